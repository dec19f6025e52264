/*
 * Checks the options menu shared by the departure, trip and search results screens. A share button
 * sends a plain-text intent to a fake mail target. Two market items send view intents naming the
 * app and a publisher, and an info item opens InfoActivity. The mail target is registered with the
 * package manager before any screen opens, so the share chooser has exactly one target to pick.
 * Without a market app, both market items show a toast instead.
 */
package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The menu of the departure, search results and trip screens, and the info screen it opens.
 */
public class MenuTest extends ScreenTestBase {

	/** Picks the first share target, as the share button's chooser does. */
	private static Intent shareThroughFirstTarget(Activity screen) throws Exception {
		// ActivityChooserModel is reached by reflection. Choosing index 0 starts the send intent
		// for its first target, which shadowOf then reports as the next started activity.
		Class<?> chooser = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		Method get = chooser.getMethod("get", Context.class, String.class);
		Method chooseActivity = chooser.getMethod("chooseActivity", int.class);
		get.setAccessible(true);
		chooseActivity.setAccessible(true);
		// The model is looked up by the default share history file name, the one the share button
		// uses.
		Object model = get.invoke(null, screen, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		chooseActivity.invoke(model, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void checkMenu(Activity screen, String publisher) throws Exception {
		Intent shared = shareThroughFirstTarget(screen);
		// The intent must be a plain-text send with the app's subject and share body, addressed to
		// the registered mail package.
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		assertEquals("Suburban train timetable", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(R.string.share_body), shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("com.example.mail", shared.getComponent().getPackageName());

		// Rate opens a market view intent for the app's own package.
		shadowOf(screen).clickMenuItem(R.id.menu_rate);
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.valledor.mumbaisuburban", market.getDataString());
		shadowOf(screen).clickMenuItem(R.id.menu_more_apps);
		// The publisher differs between screens, so each call passes the name it expects.
		assertEquals("market://search?q=pub:" + publisher, shadowOf(screen).getNextStartedActivity().getDataString());
		shadowOf(screen).clickMenuItem(R.id.menu_info);
		assertEquals(InfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Without a market app both market items show the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowToast.reset();
		shadowOf(screen).clickMenuItem(R.id.menu_rate);
		shadowOf(screen).clickMenuItem(R.id.menu_more_apps);
		// One toast per market item, both with the same text.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No market app is installed.", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
	}

	@Test
	public void everyScreenSharesRatesShowsMoreAppsAndInfo() throws Exception {
		// A fake activity resolving ACTION_SEND for text/plain; its package is the one checkMenu
		// expects as the share target.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);

		checkMenu(departures(1, 0).get(), "valleDor");
		// The trip screen's more-apps item searches a different publisher from the other two
		// screens.
		checkMenu(trip(1, 0, 1).get(), "SamplePublisher");
		checkMenu(search(0, 4, R.id.all_trains).get(), "valleDor");
	}

	@Test
	public void infoShowsTheAppsInfoText() {
		DepartureActivity departures = departures(1, 0).get();
		shadowOf(departures).clickMenuItem(R.id.menu_info);
		InfoActivity info = follow(departures, InfoActivity.class).get();
		// The info layout's first child is the TextView with the info text.
		TextView shown = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown.getText().toString().startsWith("Suburban train timetable. Pick a route"));
	}
}
