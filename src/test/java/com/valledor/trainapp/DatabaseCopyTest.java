package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.valledor.trainapp.utilities.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The bundled timetable is copied into the app's database file on first start, and again when
 * db_version changes.
 */
public class DatabaseCopyTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	private final File copy = context.getDatabasePath("trainapp.db");

	/** Starts the app's main screen as a new process would and counts the routes it lists. */
	private int routesShownOnStart() throws Exception {
		freshProcess();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		ListView routes = (ListView) main.findViewById(android.R.id.list);
		return routes.getAdapter().getCount();
	}

	@Test
	public void firstStartCopiesTheTimetableAndANewVersionCopiesItAgain() throws Exception {
		assertFalse(copy.exists());
		assertEquals(5, routesShownOnStart());
		assertTrue(copy.exists());

		changeTimetable("DELETE FROM mrts_route WHERE group_id = 2");
		new SharedPreference().putDBVersion(context, 0);
		assertEquals(5, routesShownOnStart());
		assertEquals(1, new SharedPreference().getDBVersion(context));
	}

	@Test
	public void theSameVersionKeepsTheCopy() throws Exception {
		routesShownOnStart();
		changeTimetable("DELETE FROM mrts_route WHERE group_id = 2");
		assertEquals(3, routesShownOnStart());
	}
}
