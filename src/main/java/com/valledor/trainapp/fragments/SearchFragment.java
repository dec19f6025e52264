/*
 * Lets the user pick a route, a source station and a destination from three chained spinners. It
 * then opens SearchDetailsActivity with those ids, a direction id looked up from the DAO, and
 * whether to list all trains or only upcoming ones. GetSearchTask fills the route spinner.
 * Choosing a route fills the source spinner from that route's distance list, and choosing a source
 * fills the destination spinner with the route's other stations. The listeners write the selected
 * ids into fields that the two buttons read. Saved spinner positions are reapplied one step at a
 * time as each spinner is filled.
 */
package com.valledor.trainapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.valledor.trainapp.R;
import com.valledor.trainapp.SearchDetailsActivity;
import com.valledor.trainapp.beans.Distance;
import com.valledor.trainapp.beans.Route;
import com.valledor.trainapp.beans.Station;
import com.valledor.trainapp.db.DataAccess;
import com.valledor.trainapp.db.DataBaseDAO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFragment extends Fragment{
	Spinner route, source, destination;
	ArrayAdapter<Route> adapter;
	DataBaseDAO dao;
	/**
	 * Ids of the current selections, written by the spinner listeners and read by the search
	 * buttons; each stays 0 until its spinner reports a selection.
	 */
	int routeId, sourceStation, destStation, directionId;
	/**
	 * Set by getSourceStations for the chosen route and read by the source listener, so a route
	 * must be selected before destinations can be built.
	 */
	List<Distance> distanceList;
	Map<Integer, Station> stationList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = DataAccess.getDAO();
		if(dao == null){
			DataAccess.createDBAccess(getActivity());
			dao = DataAccess.getDAO();
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Positions rather than ids are stored; each is reapplied when that spinner's adapter is
		// filled again.
		savedInstanceState.putInt("route_spinner", route.getSelectedItemPosition());
		savedInstanceState.putInt("source_spinner", source.getSelectedItemPosition());
		savedInstanceState.putInt("dest_spinner", destination.getSelectedItemPosition());
		super.onSaveInstanceState(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_layout, container, false);
		route = (Spinner) view.findViewById(R.id.route);
		source = (Spinner) view.findViewById(R.id.source);
		destination = (Spinner) view.findViewById(R.id.destination);
		Button allSearch = (Button) view.findViewById(R.id.all_trains);
		Button upcomingSearch = (Button) view.findViewById(R.id.upcoming_trains);
		// Every route choice rebuilds the source spinner. The saved source position is applied
		// once and its key removed, so later route changes are not forced back to it.
		route.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Route route;
				route = (Route) parent.getItemAtPosition(position);
				routeId = route.get_id();
				ArrayAdapter<Station> sourceAdapter = new ArrayAdapter<Station>(
						getActivity(), R.layout.list_item, getSourceStations(routeId));
				source.setAdapter(sourceAdapter);
				if(savedInstanceState != null && savedInstanceState.containsKey("source_spinner")) {
					source.setSelection(savedInstanceState.getInt("source_spinner"));
					savedInstanceState.remove("source_spinner");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Station station;
				List<Station> stations = new ArrayList<>();
				int ssDist = 0;
				station = (Station) parent.getItemAtPosition(position);
				sourceStation = station.get_id();
				// Finds the distance entry for the chosen source; if the station appears more than
				// once, the last match wins.
				for(Distance dist : distanceList){
					if(sourceStation == dist.getStationId()){
						ssDist = dist.get_id();
					}
				}
				// Adds every station on the route except the source's entry, in route order:
				// stations A, B, C with source B give A, C. The remove call changes the list only
				// if that station was already added.
				for(Distance dist : distanceList){
					if(dist.get_id() == ssDist)
						stations.remove(stationList.get(dist.getStationId()));
					else
						stations.add(stationList.get(dist.getStationId()));
				}
				ArrayAdapter<Station> destinationAdapter = new ArrayAdapter<Station>(
						getActivity(), R.layout.list_item, stations);
				destination.setAdapter(destinationAdapter);
				// If being restored from previously saved state, then try to
				// restore destination spinner's position
				if(savedInstanceState != null && savedInstanceState.containsKey("dest_spinner")) {
					int sel = savedInstanceState.getInt("dest_spinner");
					// The destination list can differ in length from the one that was saved, so
					// the saved position is used only when it is in range.
					if(sel < destinationAdapter.getCount())
						destination.setSelection(savedInstanceState.getInt("dest_spinner"));
					savedInstanceState.remove("dest_spinner");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		destination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Station station;
				
				station = (Station) parent.getItemAtPosition(position);
				destStation = station.get_id();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		
		allSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The direction is looked up when the button is clicked, from the current route
				// and station ids; the two buttons differ only in the searchAll flag.
				directionId = dao.getDirectionId(routeId, sourceStation, destStation);

				Intent searchIntent = new Intent(getActivity(),
						SearchDetailsActivity.class);
				searchIntent.putExtra("routeId", routeId);
				searchIntent.putExtra("sourceStation", sourceStation);
				searchIntent.putExtra("destStation", destStation);
				searchIntent.putExtra("direction", directionId);
				searchIntent.putExtra("searchAll", true);
				startActivity(searchIntent);
			}
		});
		
		upcomingSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				directionId = dao.getDirectionId(routeId, sourceStation, destStation);

				Intent searchIntent = new Intent(getActivity(),
						SearchDetailsActivity.class);
				searchIntent.putExtra("routeId", routeId);
				searchIntent.putExtra("sourceStation", sourceStation);
				searchIntent.putExtra("destStation", destStation);
				searchIntent.putExtra("direction", directionId);
				searchIntent.putExtra("searchAll", false);
				startActivity(searchIntent);
			}
		});
		
		// The saved state goes to the task so the route position can be restored once the routes
		// arrive.
		GetSearchTask task = new GetSearchTask(savedInstanceState, getActivity());
		task.execute();
		return view;
	}
	
	
	/**
	 * Loads the route's distance list (second argument 0) and the station map into fields for the
	 * source listener, then maps each distance entry to its station in order.
	 */
	private List<Station> getSourceStations(int routeId) {
		distanceList = dao.getDistanceList(routeId, 0);
		stationList = dao.getStationList();
		List<Station> stations = new ArrayList<>();
		for(Distance dist : distanceList){
			stations.add(stationList.get(dist.getStationId()));
		}
		return stations;
	}

	private class GetSearchTask extends AsyncTask<Void, Void, List<Route>> {
		Bundle restore;
		private final WeakReference<Activity> activityWeakRef;
		public GetSearchTask(Bundle restore, Context context) {
			this.restore = restore;
			// The context is cast to Activity and held weakly, so the task does not keep it alive.
			activityWeakRef = new WeakReference<Activity>((Activity)context);
		}
		
		@Override
		protected void onPostExecute(List<Route> routes) {
			if(activityWeakRef.get() != null){
				if (activityWeakRef.get().isFinishing()) {
					// If activity is in the process of going away,
					// we should abort all processing and return immediately	
					return;
				}
				adapter = new ArrayAdapter<Route>(activityWeakRef.get(),
						R.layout.list_item, routes);
				route.setAdapter(adapter);
				// Restores the saved route position; the route listener, once it runs for the
				// selection, restores the source position in turn.
				if(restore != null){
					route.setSelection(restore.getInt("route_spinner"));
				}
			}	
		}

		@Override
		protected List<Route> doInBackground(Void... params) {
			List<Route> routeList = dao.getAllRoutes();
			return routeList;
		}

	}
}
