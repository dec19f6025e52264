/*
 * Checks the search tab's form and the results screen it opens. The spinners hold the routes and
 * the chosen route's stations, and the destination spinner leaves out the chosen source. The
 * buttons start SearchDetailsActivity with station ids and a direction worked out from the
 * stations' order on the route. Results are checked for all trains, and for upcoming trains
 * against a clock fixed by setClock. They must also survive recreation and the screen being
 * stopped while its query runs. The default time zone is put back after each test.
 */
package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The search tab of the main screen and the results it opens.
 */
public class SearchTest extends ScreenTestBase {

	/**
	 * The zone in force before the test, which restoreZone puts back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Reads every item through toString, so routes come back as their descriptions and stations as
	 * their names.
	 */
	private static List<String> items(Spinner spinner) {
		SpinnerAdapter adapter = spinner.getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	private static void setClock(int hour, int minute) {
		// The default zone and the instant are both UTC, so the app reads the given hour and
		// minute as local time.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(LocalDateTime.of(2026, 12, 17, hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli());
	}

	@Test
	public void formOffersTheRouteStationsAndWorksOutTheDirection() {
		openSearchTab();
		// choose returns the route spinner after selecting route 1, Alder - Iris, whose six
		// stations then fill the source spinner.
		assertEquals(Arrays.asList("Alder - Fern", "Alder - Iris", "Kiln - Pine"), items(choose(R.id.route, 1)));
		assertEquals(Arrays.asList("Alder", "Birch", "Cedar", "Grove", "Hill", "Iris"), items((Spinner) main.get().findViewById(R.id.source)));
		// Picking Cedar as the source drops it from the destination list, so destination 0 is
		// Alder and 3 is Hill.
		choose(R.id.source, 2);
		Spinner destination = (Spinner) main.get().findViewById(R.id.destination);
		assertEquals(Arrays.asList("Alder", "Birch", "Grove", "Hill", "Iris"), items(destination));

		choose(R.id.destination, 0);
		main.get().findViewById(R.id.all_trains).performClick();
		Intent towardsAlder = shadowOf(main.get()).getNextStartedActivity();
		// The second route carries id 2, Cedar id 3 and Alder id 1. A destination before the
		// source on the route gives direction 1.
		assertEquals(2, towardsAlder.getIntExtra("routeId", 0));
		assertEquals(3, towardsAlder.getIntExtra("sourceStation", 0));
		assertEquals(1, towardsAlder.getIntExtra("destStation", 0));
		assertEquals(1, towardsAlder.getIntExtra("direction", -1));

		choose(R.id.destination, 3);
		main.get().findViewById(R.id.upcoming_trains).performClick();
		Intent towardsIris = shadowOf(main.get()).getNextStartedActivity();
		// A destination after Cedar on the route gives direction 0.
		assertEquals(8, towardsIris.getIntExtra("destStation", 0));
		assertEquals(0, towardsIris.getIntExtra("direction", -1));
		// The read defaults to true, so false can only come from the upcoming button itself.
		assertEquals(false, towardsIris.getBooleanExtra("searchAll", true));
	}

	@Test
	public void allTrainsListsEveryTrainThatStopsAtBothAndKeepsThemAfterRotation() {
		// Alder to Elm: the fast trains at 05:40 and 18:05 pass Elm.
		ActivityController<SearchDetailsActivity> controller = search(0, 3, R.id.all_trains);
		SearchDetailsActivity screen = controller.get();
		assertEquals("Alder - Elm", text(screen.getWindow().getDecorView(), R.id.search_route_text));
		ListView list = (ListView) screen.findViewById(R.id.search_listview);
		// Five of the seven trains: the two fast ones do not stop at Elm.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("05:10 am", rowText(list, 0, R.id.deptime));
		assertEquals("05:35 am", rowText(list, 0, R.id.arrtime));
		assertEquals("12 Car", rowText(list, 0, R.id.scar));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ladies_service).getVisibility());
		assertEquals("07:15 am", rowText(list, 1, R.id.deptime));
		assertEquals("Ladies special", rowText(list, 1, R.id.ladies_service));
		assertEquals("Semi Fast", rowText(list, 2, R.id.sfast));
		assertEquals("", rowText(list, 3, R.id.scar));
		assertEquals("11:40 pm", rowText(list, 4, R.id.deptime));
		// The 23:40 arrives after midnight, shown as 12:05 am.
		assertEquals("12:05 am", rowText(list, 4, R.id.arrtime));

		// Every schedule row is deleted, so the rows after recreation can only come from saved
		// state.
		changeTimetable("DELETE FROM mrts_schedule");
		controller.recreate();
		settle();
		list = (ListView) controller.get().findViewById(R.id.search_listview);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void resultsComeWhenTheScreenIsLeftWithHomeWhileTheQueryRuns() {
		openSearchTab();
		choose(R.id.destination, 3);
		main.get().findViewById(R.id.all_trains).performClick();
		ActivityController<SearchDetailsActivity> controller = start(main.get(), SearchDetailsActivity.class);
		// The query has not run yet. Stopping the screen and saving its state, as pressing Home
		// does, comes before settle lets the query finish.
		controller.pause().stop().saveInstanceState(new Bundle());
		settle();
		controller.restart().resume();
		// Results that arrive while the screen is stopped still hide the progress bar and fill the
		// list once it comes back.
		assertEquals(View.GONE, controller.get().findViewById(R.id.search_pbar).getVisibility());
		assertEquals(5, ((ListView) controller.get().findViewById(R.id.search_listview)).getAdapter().getCount());
	}

	@Test
	public void upcomingTrainsLeaveOutTheTrainsAlreadyGone() {
		setClock(9, 5);
		// Fern to Alder: 06:00, 07:20, 09:05 and 21:50.
		SearchDetailsActivity screen = search(5, 0, R.id.upcoming_trains).get();
		ListView list = (ListView) screen.findViewById(R.id.search_listview);
		// At 09:05 the 09:05 train still counts as upcoming, so a departure at the current minute
		// is kept; the 06:00 and 07:20 trains are left out.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("09:05 am", rowText(list, 0, R.id.deptime));
		assertEquals("09:50 pm", rowText(list, 1, R.id.deptime));
		assertEquals("Not on Sundays", rowText(list, 1, R.id.ladies_service));
	}

	@Test
	public void noTrainsShowsNotAvailableAlsoAfterRotation() {
		setClock(23, 50);
		// At 23:50 the last train from Alder, the 23:40, has gone, so no upcoming train remains to
		// the destination.
		ActivityController<SearchDetailsActivity> controller = search(0, 4, R.id.upcoming_trains);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.not_available).getVisibility());
		// The list becomes INVISIBLE, not GONE, while the not-available text shows.
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.search_listview).getVisibility());

		controller.recreate();
		settle();
		// The empty result survives recreation as well, and the text stays shown.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.not_available).getVisibility());
	}
}
