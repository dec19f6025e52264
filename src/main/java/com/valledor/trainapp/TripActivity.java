/*
 * Shows the stops of one train run. onCreate takes the run from the Intent's "schedule" parcel,
 * fills the fast and car-rake labels, and starts GetTripTask. Its doInBackground fills the fields
 * tripList, stationList, distanceList and distanceSet from the DAO, and onPostExecute then reads
 * them on the UI thread to set the route, total distance, duration and list. onSaveInstanceState
 * parcels the loaded rows and the scroll position so the task can reuse them after re-creation.
 * The menu offers share, rate, more apps and info, and the ad view follows the activity lifecycle.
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

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valledor.trainapp.adapters.TripListAdapter;
import com.valledor.trainapp.beans.Distance;
import com.valledor.trainapp.beans.ParcelSchedule;
import com.valledor.trainapp.beans.Schedule;
import com.valledor.trainapp.beans.Station;
import com.valledor.trainapp.db.DataAccess;
import com.valledor.trainapp.db.DataBaseDAO;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TripActivity extends SherlockListActivity{

	/**
	 * Distance rows for the schedule's route number and direction, loaded in doInBackground.
	 */
	List<Distance> distanceList;
	/**
	 * Kilometre marks of those distance rows whose station is one of the run's stops, kept in
	 * distanceList order; the first entry is the zero point for the per-stop distances.
	 */
	List<Float> distanceSet;

	/**
	 * One "name (code)" label per stop, built in the same order as tripList so the adapter can
	 * pair them by index.
	 */
	List<String> stationList;
	List<Schedule> tripList;
	DataBaseDAO dao;
	Schedule schedule;
	ProgressBar progressBar;
	ListView listView;

	/**
	 * First visible list row restored from saved state and applied after the adapter is set, so a
	 * recreated screen keeps its scroll place.
	 */
	int position;

	AdView adView;

	private ShareActionProvider mShareActionProvider;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trip_layout);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			ParcelSchedule parcelSchedule = extras.getParcelable("schedule");
			schedule = parcelSchedule.getSchedule();
		}

		dao = DataAccess.getDAO();
		if(dao == null){
			DataAccess.createDBAccess(this);
			dao = DataAccess.getDAO();
		}
		
		String fast = schedule.getFast();
		int car = schedule.getCarRake();
		
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		progressBar = (ProgressBar) findViewById(R.id.trip_pbar);
		listView  = (ListView)findViewById(android.R.id.list);
		TextView fastText = (TextView) findViewById(R.id.fast1);
		TextView carRake = (TextView) findViewById(R.id.car_rake1);

		// "F" shows Fast and "SF" shows Semi Fast; empty or null clears the label, and any other
		// code leaves the layout's text.
		if(fast != null){
			if(fast.length() != 0){
				if(fast.equals("F"))
					fastText.setText("Fast");
				else if(fast.equals("SF"))
					fastText.setText("Semi Fast");
			}else{
				fastText.setText("");
			}
		}else{
			fastText.setText("");
		}
		
		// Zero means no car count and is shown as blank; for example 12 gives "12 Car".
		if(car != 0){
			carRake.setText(car + " Car");
		}else{
			carRake.setText("");
		}
		if(savedInstanceState != null){
			position  = savedInstanceState.getInt("position");
		}
		// The saved bundle goes to the task so it can reuse the parcelled rows; on a first start
		// it is null and the rows are queried.
		GetTripTask task = new GetTripTask(TripActivity.this, savedInstanceState);
		task.execute(schedule);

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
	public void onSaveInstanceState(Bundle savedInstanceState){
		ParcelSchedule parcelSchedule;
		ArrayList<ParcelSchedule> parcelSchedules = new ArrayList<ParcelSchedule>(); 
		// Before the task has read the rows the list is saved empty, and the recreated screen
		// queries them again.
		if(tripList != null){
			for(Schedule trip : tripList){
				parcelSchedule = new ParcelSchedule(trip);
				parcelSchedules.add(parcelSchedule);
			}
		}
		// The key is written even when the list is empty, so doInBackground always finds a list to
		// loop over in a bundle saved here.
		savedInstanceState.putParcelableArrayList("tripList", parcelSchedules);
		savedInstanceState.putInt("position", listView.getFirstVisiblePosition());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();

		mShareActionProvider.setShareIntent(shareIt());

		mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source,
					Intent intent) {
				TripActivity.this.startActivity(intent);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if(item.getItemId() == R.id.menu_rate){
			launchMarket();
		}else if(item.getItemId() == R.id.menu_more_apps){
			launchMoreApps();
		}else if(item.getItemId() == R.id.menu_info){
			launchInfoActivity();
		}
		return true;
	}

	private Intent shareIt() {
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = getResources().getString(R.string.share_body);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		return sharingIntent;
	}

	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.error_market_launch), Toast.LENGTH_LONG).show();
		}
	}

	private void launchMoreApps() {
		Uri uri = Uri.parse("market://search?q=pub:SamplePublisher");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.error_market_launch), Toast.LENGTH_LONG).show();
		}
	}
	
	private void launchInfoActivity() {
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
	}



	/**
	 * Loads the run's stops off the UI thread; only a weak reference to the activity is held, so a
	 * finished activity can be collected and its result is dropped.
	 */
	private class GetTripTask extends AsyncTask<Schedule, Void, List<Schedule>>{

		private final WeakReference<Activity> activityWeakRef;
		private Bundle savedInstance;

		public GetTripTask(Activity context, Bundle savedInstance){
			this.activityWeakRef = new WeakReference<Activity>(context);
			this.savedInstance = savedInstance;
		}

		@Override
		protected void onPostExecute(List<Schedule> tripList){
			
			// Nothing is drawn once the activity is gone or finishing.
			if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
				
					List<String> distList = new ArrayList<String>();
					DecimalFormat decFormat = new  DecimalFormat("###.##");
					String distance = null;
					// Per-stop distances are measured from the first matched stop and made
					// positive, so either direction reads upward: marks 30.5, 34.25, 40 become
					// "0", "3.75", "9.5". At least one stop must have a distance row, or get(0)
					// throws.
					float startDist =  distanceSet.get(0);
					for(Float dist : distanceSet){
						distance = decFormat.format(Math.abs(dist - startDist));
						distList.add(distance);
					}
					
					//total distance
					TextView distanceText = (TextView)findViewById(R.id.total_distance);
					
					//Duration
					TextView durationText = (TextView)findViewById(R.id.duration);
					
					//Selected route
					TextView routeText = (TextView)findViewById(R.id.selected_route);
					
					routeText.setText(stationList.get(0) + " - " + stationList.get(stationList.size() - 1));
					
					// After the loop, distance holds the last formatted value, the span from the
					// first to the last matched stop.
					distanceText.setText(distance + " Km");
					
					// Duration runs from the selected run's time to the time of the last stop row.
					String deptTime = tripList.get(tripList.size() - 1).getTime();
					durationText.setText(getDuration(schedule.getTime(),  deptTime));
					
					
					// The adapter reads the stop rows, distances and labels as parallel lists by
					// index.
					TripListAdapter listViewAdapter = new TripListAdapter(activityWeakRef.get(), tripList, distList, stationList);
					listView.setAdapter(listViewAdapter);
					listView.setSelection(position);
					progressBar.setVisibility(View.GONE);
				
			}
		}

		@Override
		protected List<Schedule> doInBackground(Schedule... schedules) {

			distanceSet = new ArrayList<Float>();
			stationList = new ArrayList<String>();
			tripList = new ArrayList<Schedule>();
			List<Schedule> dispTripList = new ArrayList<Schedule>();
			List<Integer> stationSet = new ArrayList<Integer>();
			Map<Integer, Station> stationMap = dao.getStationList();
			
			distanceList = dao.getDistanceList(schedule.getRouteNo(), schedule.getDirection());
			
			// On re-creation the parcelled rows are reused; an empty saved list means the screen
			// was saved before loading finished, so the rows are queried as on a first start.
			if(savedInstance != null){
				ArrayList<ParcelSchedule> parcelSchedules = savedInstance.getParcelableArrayList("tripList");
				for(ParcelSchedule parcelSchedule : parcelSchedules) {
					tripList.add(parcelSchedule.getSchedule());
				}
				if(tripList.size() == 0)
					tripList = dao.getTripList(schedule);
			}else{
				tripList = dao.getTripList(schedules[0]);
			}

			for(Schedule schedule : tripList){
				int stationId = schedule.getStationId();
				dispTripList.add(schedule);
				stationSet.add(stationId);
				Station station = stationMap.get(stationId);
				stationList.add(station.getStationName() + " (" + station.getStationCode() + ")");
			}

			// Only distance rows for visited stations are kept, so a stop without a row gives
			// distanceSet fewer entries than tripList.
			for(Distance distance : distanceList){
				int stationId = distance.getStationId();
				if(stationSet.contains(stationId))
					distanceSet.add(distance.getKm());
			}
			return dispTripList;
		}

		/**
		 * Parses both times as HH:mm and adds a day when arrival is earlier, so a run crossing
		 * midnight stays positive: 23:40 to 00:25 gives 45 minutes, "0 Hr 45 Mins".
		 */
		public String getDuration(String depTime, String arrTime){

			Date d1 = null;
			Date d2 = null;
			Locale locale = new Locale("en", "IN");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", locale);

			try {
				d1 = sdf.parse(depTime);
				d2 = sdf.parse(arrTime);

			} catch (ParseException e) {
				
			}

			long depMillis = d1.getTime();
			long arrMillis = d2.getTime();

			if(arrMillis < depMillis){
				arrMillis = arrMillis + (24*60*60*1000);
			}

			long difference = (arrMillis - depMillis) / 1000;

			// Hours are taken modulo a day; the seconds left over are dropped by the minute
			// division.
			int hour = (int) ((difference % (24 * 3600)) / 3600); 
			int minutes = (int) ((difference % 3600) / 60); 

			return hour + " Hr " + minutes + " Mins";

		}

	}

}
