/*
 * Checks the way into the main screen and what it first shows. The splash leads there on a tap, or
 * by itself once its delay runs out. The route list puts each line's header above its routes.
 * Recreating the screen keeps both the selected tab and the search form's spinner choices.
 */
package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends ScreenTestBase {

	@Test
	public void tapOnSplashOpensTheTabsWithTheRoutesUnderTheirLines() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The tap makes the splash start the main screen; waitForMainScreen polls for that start
		// for up to two seconds.
		splash.findViewById(R.id.splash_screen).performClick();
		MainActivity screen = waitForMainScreen(splash, 2000);

		ActionBar actionBar = screen.getSupportActionBar();
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Routes", actionBar.getTabAt(0).getText());
		assertEquals("Search", actionBar.getTabAt(1).getText());
		// The Routes tab is selected first, so android.R.id.list finds the route list.
		assertEquals(0, actionBar.getSelectedNavigationIndex());
		ListView routes = (ListView) screen.findViewById(android.R.id.list);
		// Rows 0 and 3 are line headers. Rows 1 and 4 are routes, read through Route.toString as
		// their descriptions.
		assertEquals("Coastal Line", rowText(routes, 0, R.id.list_header_title));
		assertEquals("Alder - Fern", routes.getAdapter().getItem(1).toString());
		assertEquals("Valley Line", rowText(routes, 3, R.id.list_header_title));
		assertEquals("Kiln - Pine", routes.getAdapter().getItem(4).toString());
	}

	@Test
	public void splashMovesOnByItselfAfterFiveSeconds() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At four seconds the splash is still open. Waiting up to three seconds more spans the
		// five-second mark.
		Thread.sleep(4000);
		assertFalse(splash.isFinishing());
		waitForMainScreen(splash, 3000);
	}

	@Test
	public void rotationKeepsTheChosenTabAndTheSearchForm() {
		openSearchTab();
		// The route is picked first, because the source and destination spinners list that route's
		// stations; after recreation they read back as Nook and Mill.
		choose(R.id.route, 2);
		choose(R.id.source, 3);
		choose(R.id.destination, 2);

		// recreate saves and restores the instance state, which is where MainActivity keeps the
		// tab index.
		main.recreate();
		settle();

		assertEquals(1, main.get().getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Kiln - Pine", ((Spinner) main.get().findViewById(R.id.route)).getSelectedItem().toString());
		assertEquals("Nook", ((Spinner) main.get().findViewById(R.id.source)).getSelectedItem().toString());
		assertEquals("Mill", ((Spinner) main.get().findViewById(R.id.destination)).getSelectedItem().toString());
	}
}
