/*
 * Shows every departure of one route and direction, grouped under hourly section headers. onCreate
 * reads the route from the intent extras, gets the shared DAO and starts GetDepartureTask. The
 * task loads the station map and the departure list off the UI thread. Back on the UI thread,
 * setDepartureList buckets the departures by hour, groupHour builds one label per bucket, and a
 * SeparatedListAdapter gets one MyScheduleAdapter section per hour. Tapping a departure opens
 * TripActivity, and the first visible row is saved and restored when the activity is recreated.
 */
package com.valledor.trainapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valledor.trainapp.adapters.MyScheduleAdapter;
import com.valledor.trainapp.adapters.SeparatedListAdapter;
import com.valledor.trainapp.beans.ParcelSchedule;
import com.valledor.trainapp.beans.Schedule;
import com.valledor.trainapp.beans.Station;
import com.valledor.trainapp.db.DataAccess;
import com.valledor.trainapp.db.DataBaseDAO;
import com.valledor.trainapp.utilities.FasterScrollerView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DepartureActivity extends SherlockActivity {

	/**
	 * First visible list row, read from the saved state in onCreate and applied with setSelection
	 * once the adapter is set; it counts rows of the sectioned adapter, headers included.
	 */
	int position;
	int routeId;
	int direction;
	String routeText;
	DataBaseDAO dao;
	ProgressBar progressBar;
	ListView listView;
	/**
	 * Departures keyed by hour in insertion order; rebuilt by setDepartureList each time results
	 * arrive and read together with groups when sections are added.
	 */
	Map<Integer, List<Schedule>> departureSet;
	AdView adView;
	/**
	 * Section labels, one per key of departureSet and in the same order, so groups.get(i) labels
	 * the hour keyHours.get(i).
	 */
	List<String> groups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.departure_layout);

		// Without extras, routeId and direction stay 0 and the header text stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			routeId = extras.getInt("routeId");
			routeText = extras.getString("routeText");
			direction = extras.getInt("direction");
		}
		// The DAO is shared through DataAccess; if none exists yet it is created from this
		// activity first, since the task below needs it.
		dao = DataAccess.getDAO();
		if (dao == null) {
			DataAccess.createDBAccess(this);
			dao = DataAccess.getDAO();
		}

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		progressBar = (ProgressBar) findViewById(R.id.dept_pbar);
		listView = (ListView) findViewById(R.id.departure_list);
		fastScrollView = (FasterScrollerView) findViewById(R.id.fastscroll);
		fastScrollView.setFastScrollEnabled(true);
		TextView header = (TextView) findViewById(R.id.selectedRoute);
		header.setText(routeText);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View component,
					int position, long id) {
				Schedule selectedSchedule = (Schedule) adapterView
						.getItemAtPosition(position);

				// The selected item is wrapped in ParcelSchedule so it can travel to TripActivity
				// as an intent extra.
				Intent depIntent = new Intent(getApplicationContext(),
						TripActivity.class);
				ParcelSchedule parcelSchedule = new ParcelSchedule(
						selectedSchedule);
				depIntent.putExtra("schedule", parcelSchedule);
				startActivity(depIntent);
			}
		});
		if (savedInstanceState != null) {
			this.position = savedInstanceState.getInt("position");
		}
		// The query runs on every creation, recreation included; only the scroll position comes
		// from the saved state.
		GetDepartureTask task = new GetDepartureTask(this);
		task.execute(routeId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("position",
				listView.getFirstVisiblePosition());
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Holds the activity only weakly so a pending task does not keep it alive; its callbacks still
	 * use the outer fields directly.
	 */
	private class GetDepartureTask extends
			AsyncTask<Integer, Void, List<Schedule>> {

		Map<Integer, Station> stationList;
		private final WeakReference<Activity> activityWeakRef;

		public GetDepartureTask(Activity context) {
			activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected void onPostExecute(List<Schedule> schedule) {
			// Views are touched only while the activity exists and is not finishing, so results
			// that arrive after the screen is left are dropped.
			if (activityWeakRef.get() != null
					&& !activityWeakRef.get().isFinishing()) {

				setDepartureList(schedule);
				List<Integer> keyHours = new ArrayList<Integer>(departureSet
						.keySet());
				groupHour(keyHours);
				SeparatedListAdapter deptAdapter = new SeparatedListAdapter(
						activityWeakRef.get(), schedule);
				for (int i = 0; i < keyHours.size(); i++) {
					deptAdapter.addSection(groups.get(i),
							new MyScheduleAdapter(activityWeakRef.get(),
									departureSet.get(keyHours.get(i)),
									stationList));

				}
				listView.setAdapter(deptAdapter);
				// The saved row is restored only after the adapter is set, since before that there
				// is nothing to select.
				listView.setSelection(position);
				progressBar.setVisibility(View.GONE);

			}
		}

		@Override
		protected List<Schedule> doInBackground(Integer... params) {
			// Both queries run on the worker thread; direction is read from the outer field set in
			// onCreate.
			stationList = dao.getStationList();
			List<Schedule> schedule = dao.getDepartureList(params[0],
					direction);

			return schedule;
		}
	}

	/**
	 * Buckets departures by the number before the first colon of their time, e.g. 07:15 and 07:40
	 * both go under key 7. Blank times are skipped, and the keys keep the order in which their
	 * first departure appears in the DAO's list.
	 */
	private void setDepartureList(List<Schedule> schedule) {
		departureSet = new LinkedHashMap<Integer, List<Schedule>>();
		for (Schedule s : schedule) {
			String time = s.getTime();
			if (!time.trim().equals("")) {
				int hour = Integer.parseInt((time.split(":"))[0]);
				List<Schedule> scheduleInHour = departureSet.get(hour);
				if (scheduleInHour != null) {
					scheduleInHour.add(s);
				} else {
					List<Schedule> list = new ArrayList<Schedule>();
					list.add(s);
					departureSet.put(hour, list);
				}
			}

		}
	}

	/**
	 * Each label runs from one hour key to the next, and the last runs one hour past its key, e.g.
	 * keys 5, 6, 8 give 5-6, 6-8 and 8-9 in 12-hour form. With no keys, a single label from hour 0
	 * to 1 is still added.
	 */
	private void groupHour(List<Integer> keyHours) {

		groups = new ArrayList<String>();
		int i = 0;
		Integer hour1 = 0;
		for (Integer hour : keyHours) {
			if (i == 0) {
				hour1 = hour;
			} else {
				groups.add(timeConv(hour1) + " - " + timeConv(hour));
				hour1 = hour;
			}
			i++;
		}
		// The last key has no successor, so hour + 1 closes its label; for 23 the lenient parse
		// turns 24 into midnight.
		groups.add(timeConv(hour1) + " - " + timeConv(hour1 + 1));
	}

	/**
	 * Turns a 24-hour number into a 12-hour label by parsing it with the HH pattern and formatting
	 * it with h aa, e.g. 14 becomes 2 with the en-IN PM marker. Returns null if the parse fails.
	 */
	public String timeConv(Integer time) {
		String formattedTime = null;
		Locale loc = new Locale("en", "IN");
		SimpleDateFormat format = new SimpleDateFormat("HH", loc);
		try {
			Date date = format.parse(time.toString());
			SimpleDateFormat df = new SimpleDateFormat("h aa", loc);
			formattedTime = df.format(date);

		} catch (ParseException ex) {
		}
		return formattedTime;
	}

	private FasterScrollerView fastScrollView;

	private ShareActionProvider mShareActionProvider;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();
		// The share intent is fixed when the menu is built, from the share_subject and share_body
		// strings.
		mShareActionProvider.setShareIntent(shareIt());

		mShareActionProvider
				.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
					@Override
					public boolean onShareTargetSelected(
							ShareActionProvider source, Intent intent) {

						startActivity(intent);
						return true;
					}

				});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_rate) {
			launchMarket();
		} else if (item.getItemId() == R.id.menu_more_apps) {
			launchMoreApps();
		} else if (item.getItemId() == R.id.menu_info) {
			launchInfoActivity();
		}
		// Every item is reported as handled, including ones that match no branch.
		return true;
	}

	private Intent shareIt() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = getResources().getString(R.string.share_body);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
				.getString(R.string.share_subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		return sharingIntent;
	}

	private void launchMarket() {
		// Opens this app's store page by package name; if no app handles market links, a toast is
		// shown instead of letting the exception escape.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					this,
					getResources().getString(R.string.error_market_launch),
					Toast.LENGTH_LONG).show();
		}
	}

	private void launchMoreApps() {
		Uri uri = Uri.parse("market://search?q=pub:valleDor");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					this,
					getResources().getString(R.string.error_market_launch),
					Toast.LENGTH_LONG).show();
		}
	}
	private void launchInfoActivity() {
		Intent intent=  new Intent(this,InfoActivity.class);
		startActivity(intent);
	}
}
