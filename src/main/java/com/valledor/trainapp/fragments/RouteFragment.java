/*
 * Shows every route from the database as a list split into one section per group. Tapping a route
 * offers its two directions in a dialog, and the chosen one opens DepartureActivity with the route
 * id, the direction label and its index. onCreateView starts GetRouteTask, which groups the routes
 * off the main thread, fills the list, hides the progress bar and reopens the dialog if the saved
 * state says it was showing. onPause records whether the dialog was open, and onSaveInstanceState
 * stores that flag with the selected route id and description.
 */
package com.valledor.trainapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valledor.trainapp.DepartureActivity;
import com.valledor.trainapp.R;
import com.valledor.trainapp.adapters.SeparatedListAdapter;
import com.valledor.trainapp.beans.Group;
import com.valledor.trainapp.beans.Route;
import com.valledor.trainapp.db.DataAccess;
import com.valledor.trainapp.db.DataBaseDAO;
import com.valledor.trainapp.utilities.QustomDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteFragment extends ListFragment {
	/**
	 * Groups mapped to their routes, filled by the background task; the LinkedHashMap keeps groups
	 * in the order they first appear in the DAO's route list.
	 */
	Map<Group, List<Route>> routeSet;
	DataBaseDAO dao;
	Route route;
	/**
	 * Set in onPause and saved with the instance state; true only when the direction dialog was on
	 * screen as the fragment paused.
	 */
	boolean showDialog = false;
	AlertDialog routeDialog;
	String routeText;
	String routeDesc;
	int routeId;
	int direction;
	RadioGroup directionGroup;
	RadioButton directionId;
	String directionString;
	/**
	 * Saved state held until GetRouteTask finishes, so the dialog is reopened only after the list
	 * exists.
	 */
	Bundle bundle;
	String source, dest;
	ListView routeList;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = DataAccess.getDAO();
		if (dao == null) {
			DataAccess.createDBAccess(getActivity());
			dao = DataAccess.getDAO();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.route_layout, container, false);
		routeList = (ListView) view.findViewById(android.R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.route_pbar);
		GetRouteTask task = new GetRouteTask(getActivity());
		task.execute("route");
		bundle = savedInstanceState;
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("name", "RouteFragment");
		outState.putBoolean("showDialog", showDialog);
		outState.putString("routeDesc", routeDesc);
		outState.putInt("routeId", routeId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * A tap passes routeId, the chosen label and its position to DepartureActivity, where position
	 * 0 is the description's own order and 1 is the reverse.
	 */
	private void showInputDialog(String routeDes) {
		final String[] routeItems = generateRoutes(routeDes);
		final QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(
				getActivity())
				.setTitle("Select Direction")
				.setTitleColor(
						getActivity().getResources().getString(
								R.string.line_color))
				.setDividerColor(
						getActivity().getResources().getString(
								R.string.line_color)).setIcon(
						R.drawable.direction_icon);

		qustomDialogBuilder.setCustomView(R.layout.dialog_list, getActivity());
		ListView listView = (ListView) qustomDialogBuilder.getCustomView();
		routeDialog = qustomDialogBuilder.create();
		ArrayAdapter<String> routeAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.dialog_route_text, routeItems);
		listView.setAdapter(routeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				direction = position;
				String routeText = routeItems[position];
				Intent routeIntent = new Intent(getActivity(),
						DepartureActivity.class);
				// routeId is read when the row is tapped, so a value restored after the dialog was
				// built is still the one sent.
				routeIntent.putExtra("routeId", routeId);
				routeIntent.putExtra("routeText", routeText);
				routeIntent.putExtra("direction", direction);
				startActivity(routeIntent);
				routeDialog.dismiss();
			}
		});
		routeDialog.show();
	}

	/**
	 * Splits on " - " and returns the first two parts in both orders, trimmed: "Central - Airport"
	 * gives "Central - Airport" and "Airport - Central". The description needs at least one
	 * separator, and any parts after the second are dropped.
	 */
	private String[] generateRoutes(String routeString) {
		String[] items = new String[2];
		String[] routeSplit = routeString.split(" - ");
		String routeText1 = routeSplit[0] + " - " + routeSplit[1];
		String routeText2 = routeSplit[1] + " - " + routeSplit[0];

		items[0] = routeText1.trim();
		items[1] = routeText2.trim();
		return items;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The cast needs the tapped row to hold a Route; its id and description are kept for the
		// dialog and for saved state.
		route = (Route) l.getItemAtPosition(position);
		routeId = route.get_id();
		routeDesc = route.getRouteDesc();
		showInputDialog(routeDesc);
	}

	@Override
	public void onPause() {
		// Records whether the dialog was open so it can be rebuilt from saved state, then dismisses
		// it while the activity pauses.
		if (routeDialog != null && routeDialog.isShowing()) {
			showDialog = true;
			routeDialog.dismiss();
		} else {
			showDialog = false;
		}
		super.onPause();
	}

	private class GetRouteTask extends
			AsyncTask<String, Void, Map<Group, List<Route>>> {
		/**
		 * Held weakly so a pending task does not keep the activity alive; nothing is done once it
		 * is gone or finishing.
		 */
		private final WeakReference<Activity> activityWeakRef;

		public GetRouteTask(Activity context) {
			activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected void onPostExecute(Map<Group, List<Route>> routeGroup) {
			if(activityWeakRef.get() != null){
				if (activityWeakRef.get().isFinishing()) {
					// If activity is in the process of going away,
					// we should abort all processing and return immediately
					return;
				}
				// One section per group, titled with the group's route text and backed by its own
				// ArrayAdapter of routes.
				SeparatedListAdapter routeAdapter = new SeparatedListAdapter(
						activityWeakRef.get(), null);
				Set<Group> GroupSet = routeGroup.keySet();
				for (Group group : GroupSet) {
					routeAdapter.addSection(group.getRouteText(),
							new ArrayAdapter<Route>(activityWeakRef.get(),
									R.layout.list_item, routeGroup.get(group)));
				}
				routeList.setAdapter(routeAdapter);
				progressBar.setVisibility(View.GONE);
				// The keys are removed after the dialog is reopened, so a later run of this task
				// will not reopen it again.
				if (bundle != null && bundle.getBoolean("showDialog")) {
					showInputDialog(bundle.getString("routeDesc"));
					routeId = bundle.getInt("routeId");
					routeDesc = bundle.getString("routeDesc");
					bundle.remove("showDialog");
					bundle.remove("routeId");
					bundle.remove("routeDesc");
				}
			}
		}

		@Override
		protected Map<Group, List<Route>> doInBackground(String... routeLine) {
			// Walks the routes once and appends each to its group's list, creating the list the
			// first time a group is seen: R1(g1), R2(g2), R3(g1) give {g1:[R1,R3], g2:[R2]}.
			routeSet = new LinkedHashMap<Group, List<Route>>();
			List<Route> routes = dao.getAllRoutes();
			for (Route r : routes) {
				Group g = r.getGroup();
				List<Route> routeGroup = routeSet.get(g);
				if (routeGroup == null) {
					routeGroup = new ArrayList<Route>();
					routeGroup.add(r);
					routeSet.put(g, routeGroup);
				} else {
					routeGroup.add(r);
					routeSet.put(g, routeGroup);
				}
			}
			return routeSet;

		}
	}
}
