package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends ScreenTestBase {

	@Test
	public void tapOnSplashOpensTheTabsWithTheRoutesUnderTheirLines() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_screen).performClick();
		MainActivity main = waitForMainScreen(splash, 2000);

		ActionBar actionBar = main.getSupportActionBar();
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Routes", actionBar.getTabAt(0).getText());
		assertEquals("Search", actionBar.getTabAt(1).getText());
		assertEquals(0, actionBar.getSelectedNavigationIndex());
		ListView routes = (ListView) main.findViewById(android.R.id.list);
		assertEquals("Coastal Line", rowText(routes, 0, R.id.list_header_title));
		assertEquals("Alder - Fern", routes.getAdapter().getItem(1).toString());
		assertEquals("Valley Line", rowText(routes, 3, R.id.list_header_title));
		assertEquals("Kiln - Pine", routes.getAdapter().getItem(4).toString());
	}

	@Test
	public void splashMovesOnByItselfAfterFiveSeconds() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Thread.sleep(4000);
		assertFalse(splash.isFinishing());
		waitForMainScreen(splash, 3000);
	}

	@Test
	public void rotationKeepsTheChosenTabAndTheSearchForm() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		controller.get().getSupportActionBar().setSelectedNavigationItem(1);
		settle();
		((Spinner) controller.get().findViewById(R.id.route)).setSelection(2);
		settle();
		((Spinner) controller.get().findViewById(R.id.source)).setSelection(3);
		settle();
		((Spinner) controller.get().findViewById(R.id.destination)).setSelection(2);
		settle();

		controller.recreate();
		settle();

		MainActivity main = controller.get();
		assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Kiln - Pine", ((Spinner) main.findViewById(R.id.route)).getSelectedItem().toString());
		assertEquals("Nook", ((Spinner) main.findViewById(R.id.source)).getSelectedItem().toString());
		assertEquals("Mill", ((Spinner) main.findViewById(R.id.destination)).getSelectedItem().toString());
	}
}
