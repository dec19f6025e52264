/*
 * Walks the path from the route list through the direction dialog and the departures list to a
 * single trip, using ScreenTestBase's helpers to tap rows and follow started intents. It checks
 * how rows are built: headers that cannot be tapped, hour sections behind a SectionIndexer, and
 * stop and no-stop rows. It checks what each screen passes on in its intent. It also checks that
 * recreating a screen keeps its dialog, its list position or its rows. Two cases edit the database
 * copy before recreating, to show that the rows come from saved state and not from a new query.
 */
package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Route list, direction dialog, departures and trip, as the main screen leads to them.
 */
public class RouteToTripTest extends ScreenTestBase {

	@Test
	public void routeListHasLineHeadersThatCannotBeTapped() {
		// Row 2 is Alder - Iris, the second route under the Coastal Line header.
		AlertDialog dialog = tapRoute(2);
		ListView routes = routeList();
		assertEquals(5, routes.getAdapter().getCount());
		assertEquals("Coastal Line", rowText(routes, 0, R.id.list_header_title));
		// Route rows are bare TextViews, while header rows use a layout with list_header_title.
		assertEquals("Alder - Iris", ((TextView) routes.getAdapter().getView(2, null, routes)).getText().toString());
		// Both headers, at rows 0 and 3, are disabled, so taps on them open nothing; route rows
		// are enabled.
		assertFalse(routes.getAdapter().isEnabled(0));
		assertTrue(routes.getAdapter().isEnabled(2));
		assertFalse(routes.getAdapter().isEnabled(3));
		assertTrue(dialog.isShowing());
		// The first direction is the route description as stored; the reverse comes second.
		assertEquals("Alder - Iris", directions(dialog).getAdapter().getItem(0));
	}

	@Test
	public void directionDialogComesBackAfterRotationAndStartsTheDepartures() {
		AlertDialog dialog = tapRoute(4);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		assertEquals("Select Direction", title.getText().toString());
		// The title view is QustomDialogBuilder's own, coloured from the "#33B5E5" string through
		// Color.parseColor.
		assertEquals(Color.parseColor("#33B5E5"), title.getCurrentTextColor());

		main.recreate();
		settle();
		// Recreation shows a new dialog, so the latest dialog is fetched again.
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView directions = directions(dialog);
		assertEquals("Kiln - Pine", directions.getAdapter().getItem(0));
		assertEquals("Pine - Kiln", directions.getAdapter().getItem(1));

		// Item 1 is the reversed direction. The intent carries route id 3, the reversed text and
		// direction 1, and the dialog closes.
		shadowOf(directions).performItemClick(1);
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DepartureActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("routeId", 0));
		assertEquals("Pine - Kiln", started.getStringExtra("routeText"));
		assertEquals(1, started.getIntExtra("direction", 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void departuresComeInHourSectionsWithFastScrollAndKeepTheirPlace() throws Exception {
		ActivityController<DepartureActivity> controller = departures(1, 0);
		DepartureActivity screen = controller.get();
		assertEquals("Alder - Fern", text(screen.getWindow().getDecorView(), R.id.selectedRoute));
		ListView list = (ListView) screen.findViewById(R.id.departure_list);
		// 05:10 05:40 | 07:15 07:45 | 08:30 | 18:05 | 23:40
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("5 am - 7 am", list.getAdapter().getItem(0));
		assertEquals("7 am - 8 am", list.getAdapter().getItem(3));
		assertEquals("8 am - 6 pm", list.getAdapter().getItem(6));
		assertEquals("11 pm - 12 am", list.getAdapter().getItem(10));
		assertFalse(list.getAdapter().isEnabled(3));

		assertEquals("05:40 am", rowText(list, 2, R.id.time));
		assertEquals("Alder", rowText(list, 2, R.id.source_station));
		assertEquals("-", rowText(list, 2, R.id.to));
		assertEquals("Fern", rowText(list, 2, R.id.dest_station));
		// Row 2 is the 05:40; row 5, the 07:45, is semi-fast; row 7, the 08:30, has no car count,
		// so its text is empty.
		assertEquals("12 Car", rowText(list, 2, R.id.car_rake));
		assertEquals("Fast", rowText(list, 2, R.id.fast));
		assertEquals("3 cars for ladies, not on Sundays", rowText(list, 2, R.id.ladies_service));
		assertEquals("Semi Fast", rowText(list, 5, R.id.fast));
		assertEquals("", rowText(list, 7, R.id.car_rake));
		View noNote = list.getAdapter().getView(1, null, list).findViewById(R.id.ladies_service);
		// Row 1, the 05:10, has no ladies note, so that view is hidden rather than left blank.
		assertEquals(View.GONE, noNote.getVisibility());

		// Laid out on the phone's screen, the list takes the room below the header.
		assertTrue(list.getHeight() > 0);
		// On screen, child 0 is the first header and child 1 the 05:10 row.
		assertEquals("5 am - 7 am", text(list.getChildAt(0), R.id.list_header_title));
		assertEquals("05:10 am", text(list.getChildAt(1), R.id.time));

		// The list's own switch: its thumb shows only on a list of four screens or more.
		Field fastScroll = AbsListView.class.getDeclaredField("mFastScrollEnabled");
		// The private field is read to see the switch as it was set, whatever the length of this
		// short list.
		fastScroll.setAccessible(true);
		assertTrue(fastScroll.getBoolean(list));
		SectionIndexer indexer = (SectionIndexer) list.getAdapter();
		assertEquals(5, indexer.getSections().length);
		for (int section = 0; section < 5; section++) {
			// Every section starts at a disabled header row, and the row just after it maps back
			// to the same section.
			int header = indexer.getPositionForSection(section);
			assertFalse("header row for section " + section, list.getAdapter().isEnabled(header));
			assertEquals(section, indexer.getSectionForPosition(header + 1));
		}

		// Position 6 is the 8 am header; the recreated list must open with that row first.
		list.setSelection(6);
		settle();
		controller.recreate();
		settle();
		assertEquals(6, ((ListView) controller.get().findViewById(R.id.departure_list)).getFirstVisiblePosition());
	}

	@Test
	public void tripShowsEveryStationWithItsStopOrNoStopAndKeepsItsRowsAfterRotation() {
		// The 05:40 fast train from Alder, which passes Birch and Elm.
		ActivityController<TripActivity> controller = trip(1, 0, 2);
		// trip(1, 0, 2) taps row 2 of the departures, the 05:40 from Alder.
		TripActivity screen = controller.get();
		View header = screen.getWindow().getDecorView();
		assertEquals("Alder (ALD) - Fern (FRN)", text(header, R.id.selected_route));
		assertEquals("21 Km", text(header, R.id.total_distance));
		// 05:40 to 06:13 gives 33 minutes; the 21 Km is the distance at the last station.
		assertEquals("0 Hr 33 Mins", text(header, R.id.duration));
		assertEquals("Fast", text(header, R.id.fast1));
		assertEquals("12 Car", text(header, R.id.car_rake1));

		ListView list = screen.getListView();
		// Six rows, one per station of the route, including the two the train passes.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Alder (ALD)", rowText(list, 0, R.id.station_name));
		assertEquals("05:40 am", rowText(list, 0, R.id.time));
		assertEquals("0 Km", rowText(list, 0, R.id.distance));
		assertEquals("Stop #1", rowText(list, 0, R.id.stopno));
		TextView passed = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.stopno);
		assertEquals("No stop", passed.getText().toString());
		// Passed stations show "No stop" in red. Stop numbers count only the stations where the
		// train stops, so Cedar, the third row, is Stop #2.
		assertEquals(Color.RED, passed.getCurrentTextColor());
		// Distances count from the first station: Birch at 4.3 Km, Fern at 21 Km.
		assertEquals("4.3 Km", rowText(list, 1, R.id.distance));
		assertEquals("Cedar (CED)", rowText(list, 2, R.id.station_name));
		assertEquals("Stop #2", rowText(list, 2, R.id.stopno));
		assertEquals("06:13 am", rowText(list, 5, R.id.time));

		// Rows after rotation come from the saved state, not from the database.
		changeTimetable("DELETE FROM mrts_schedule WHERE trip_no = 102");
		controller.recreate();
		settle();
		list = controller.get().getListView();
		// Still six rows, although that trip's schedule rows are gone from the copy.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Fern (FRN)", rowText(list, 5, R.id.station_name));
	}

	@Test
	public void tripRotatedBeforeItsRowsAreReadStillShowsThem() {
		DepartureActivity departures = departures(1, 0).get();
		shadowOf((ListView) departures.findViewById(R.id.departure_list)).performItemClick(2);
		// start, unlike follow, does not settle, so the trip's background read has not run when
		// the screen is recreated.
		ActivityController<TripActivity> controller = start(departures, TripActivity.class);
		controller.recreate();
		settle();
		// After settle, the recreated screen still lists all six stations.
		assertEquals(6, controller.get().getListView().getAdapter().getCount());
	}

	@Test
	public void lateTrainRunsIntoTheNextDay() {
		// The 23:40 from Alder reaches Fern at 00:13.
		ActivityController<TripActivity> controller = trip(1, 0, 11);
		View header = controller.get().getWindow().getDecorView();
		// The duration wraps past midnight: 23:40 to 00:13 counts as 33 minutes.
		assertEquals("0 Hr 33 Mins", text(header, R.id.duration));
		// Arriving at 00:13 is shown as 12:13 am.
		assertEquals("12:13 am", rowText(controller.get().getListView(), 5, R.id.time));
	}

	@Test
	public void directionOneListsTheStationsAndDistancesTheOtherWay() {
		// Direction 1 starts from Fern, and distances restart at 0 there: Elm is 5.2 Km and Alder
		// 21 Km.
		ActivityController<TripActivity> controller = trip(1, 1, 1);
		ListView list = controller.get().getListView();
		assertEquals("Fern (FRN)", rowText(list, 0, R.id.station_name));
		assertEquals("0 Km", rowText(list, 0, R.id.distance));
		assertEquals("Elm (ELM)", rowText(list, 1, R.id.station_name));
		assertEquals("5.2 Km", rowText(list, 1, R.id.distance));
		assertEquals("Alder (ALD)", rowText(list, 5, R.id.station_name));
		assertEquals("21 Km", rowText(list, 5, R.id.distance));
	}
}
