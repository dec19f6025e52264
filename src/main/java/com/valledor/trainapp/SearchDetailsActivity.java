/*
 * Shows the trains that run between two stations on a route, as found by the DAO's schedule
 * search. onCreate reads the route, both stations, the direction and the searchAll flag from the
 * intent, then loads the station map on the UI thread to build the header. It then either rebuilds
 * the list from schedules saved in the bundle or runs GetScheduleTask. The task writes its result
 * to the schedules field as well as returning it, which lets onSaveInstanceState parcel the list
 * so a recreated screen skips the query. An empty result replaces the list with the not-available
 * view.
 */
package com.valledor.trainapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.valledor.trainapp.adapters.SearchListAdapter;
import com.valledor.trainapp.beans.ParcelSchedule;
import com.valledor.trainapp.beans.Schedule;
import com.valledor.trainapp.beans.Station;
import com.valledor.trainapp.db.DataAccess;
import com.valledor.trainapp.db.DataBaseDAO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchDetailsActivity extends SherlockActivity {

	int position;
	int routeId;
	int sourceStation;
	int destStation;
	int direction;
	DataBaseDAO dao;
	ProgressBar progressBar;
	ListView searchView;
	TextView header;
	String searchRouteText;
	View errorView;
	/**
	 * Kept so onDestroy can cancel it; stays null when the list was restored from saved state.
	 */
	GetScheduleTask scheduleTask;
	Map<Integer, Station> stationList;
	/**
	 * Last search result, written on the worker thread in doInBackground and read on the UI thread
	 * by onSaveInstanceState; null until a search finishes or a saved list is restored.
	 */
	List<Schedule> schedules;
	boolean isSet;
	boolean searchAll;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_details);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			routeId = extras.getInt("routeId");
			sourceStation = extras.getInt("sourceStation");
			destStation = extras.getInt("destStation");
			direction = extras.getInt("direction");
			searchAll = extras.getBoolean("searchAll");

		}

		dao = DataAccess.getDAO();
		if (dao == null) {
			DataAccess.createDBAccess(this);
			dao = DataAccess.getDAO();
		}

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
				
		progressBar = (ProgressBar) findViewById(R.id.search_pbar);
		searchView = (ListView) findViewById(R.id.search_listview);
		header = (TextView) findViewById(R.id.search_route_text);	
		errorView =  findViewById(R.id.not_available);
		// Hidden until a search returns nothing; INVISIBLE keeps its space in the layout.
		errorView.setVisibility(View.INVISIBLE);		
		stationList = dao.getStationList();
		// The header is set only when both station ids are in the map; otherwise it keeps its
		// layout text.
		if (stationList != null && stationList.get(sourceStation) != null
				&& stationList.get(destStation) != null) {
			setHeader();
		}
		
		if (savedInstanceState != null) {
			// There are three cases. A saved non-empty list is shown at once at the saved row, and
			// a saved empty list goes straight to the error view. A bundle without the list, saved
			// before any search result existed, runs the query again.
			ArrayList<ParcelSchedule> parcelSchedules = savedInstanceState
					.getParcelableArrayList("scheduleList");
			position = savedInstanceState.getInt("position");
			if (parcelSchedules != null) {
				schedules = new ArrayList<Schedule>();
				for (ParcelSchedule p : parcelSchedules) {
					schedules.add(p.getSchedule());
				}

				if (schedules.size() != 0) {
					SearchListAdapter s = new SearchListAdapter(this, schedules);
					searchView.setAdapter(s);
					progressBar.setVisibility(View.GONE);
					searchView.setSelection(position);
				} else {
					showErrorView();					
				}
			} else {
				scheduleTask = new GetScheduleTask(this,
						savedInstanceState);
				scheduleTask.execute();
			}
		} else {
			scheduleTask = new GetScheduleTask(this,
					savedInstanceState);
			scheduleTask.execute();
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		if(adView!= null){
			adView.resume();
		}
	}
	@Override
    public void onPause(){
    	if(adView!= null)
			{
				adView.pause(); 
			}
    	super.onPause();
    }
	@Override
	public void onDestroy() {
		if(adView!= null)
		{
			adView.destroy();
		}
		// A running query is cancelled only when the screen goes, so one left with Home still
		// shows its result.
		if (scheduleTask != null) {
			scheduleTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// If doInBackground has already assigned schedules, that list is saved even though
		// onPostExecute may not have run yet.
		if (schedules != null) {
			ArrayList<ParcelSchedule> parcelSchedules = new ArrayList<ParcelSchedule>();
			for (Schedule s : this.schedules) {
				ParcelSchedule p = new ParcelSchedule(s);
				parcelSchedules.add(p);
			}
			savedInstanceState.putParcelableArrayList("scheduleList", parcelSchedules);
		}

		savedInstanceState.putInt("position", searchView.getFirstVisiblePosition());
		super.onSaveInstanceState(savedInstanceState);
	}
	private void setHeader() {
		// Reloads the station map if it was never loaded; onCreate calls this only after checking
		// that both ids are present.
		if (stationList == null) {
			stationList = dao.getStationList();
		}
		searchRouteText = stationList.get(sourceStation).getStationName()
				+ " - " + stationList.get(destStation).getStationName();
		header.setText(searchRouteText);
	}
	/**
	 * Used for an empty result both after a search and after a restore; it hides the spinner and
	 * the list together.
	 */
	private void showErrorView(){
		progressBar.setVisibility(View.GONE);
		searchView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.VISIBLE);
	}
		
	private class GetScheduleTask extends
			AsyncTask<Void, Void, List<Schedule>> {

		private final WeakReference<Activity> activityWeakRef;

		public GetScheduleTask(Activity context, Bundle savedInstance) {
			this.activityWeakRef = new WeakReference<Activity>(context);

		}

		@Override
		protected void onPostExecute(List<Schedule> scheduleList) {
			if (activityWeakRef.get() != null
					&& !activityWeakRef.get().isFinishing()) {
				// Zero results shows the error view instead of an empty list, and the saved
				// position is applied only when there are rows to select.
				if (scheduleList.size() != 0) {
					SearchListAdapter s = new SearchListAdapter(
							this.activityWeakRef.get(), scheduleList);
					searchView.setAdapter(s);
					progressBar.setVisibility(View.GONE);
					searchView.setSelection(position);
				} else {
					showErrorView();					
				}	

			}
		}

		@Override
		protected List<Schedule> doInBackground(Void... params) {
			
			// The field is assigned as well as returned, so a state save during or after the
			// search can see the result.
			schedules = dao.searchSchedule(routeId, sourceStation,
					destStation, direction,searchAll);

			return schedules;
		}
	}
	
	private ShareActionProvider mShareActionProvider;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();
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
		// Every item counts as handled, including ones that match no branch.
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
		// shown instead.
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
