package com.valledor.trainapp;

import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its launcher does, under Robolectric: shows the splash, taps it and prints
 * what the main screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends ScreenTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Splash: " + text(splash.getWindow().getDecorView(), R.id.splash_screen));
		splash.findViewById(R.id.splash_screen).performClick();
		MainActivity screen = waitForMainScreen(splash, 2000);

		ActionBar actionBar = screen.getSupportActionBar();
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			boolean selected = i == actionBar.getSelectedNavigationIndex();
			tabs.append(selected ? " [" : " ").append(actionBar.getTabAt(i).getText()).append(selected ? "]" : "");
		}
		System.out.println(tabs);
		ListView routes = (ListView) screen.findViewById(android.R.id.list);
		for (int i = 0; i < routes.getAdapter().getCount(); i++) {
			boolean header = !routes.getAdapter().isEnabled(i);
			System.out.println((header ? "  " : "    ") + routes.getAdapter().getItem(i));
		}
	}
}
