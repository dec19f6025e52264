/*
 * Checks when the app copies its bundled timetable into trainapp.db. Each case starts the main
 * screen as a fresh process and counts the rows of the route list. It edits the copy directly with
 * SQL to tell a kept copy from a new one, and moves the version stored through SharedPreference to
 * force a new copy. A shadow of the asset stream makes reads fail after the first one, to show
 * that a cut-off copy leaves no file behind.
 */
package com.valledor.trainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.widget.ListView;

import com.valledor.trainapp.utilities.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetInputStream;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bundled timetable is copied into the app's database file on first start, and again when
 * db_version changes.
 */
public class DatabaseCopyTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This is the same path that changeTimetable opens, so edits made there land in the file the
	 * app reads.
	 */
	private final File copy = context.getDatabasePath("trainapp.db");

	/** Starts the app's main screen as a new process would and counts the routes it lists. */
	private int routesShownOnStart() throws Exception {
		// Clears the static DataAccess instance left by the previous start, as a new process would
		// have none.
		freshProcess();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		ListView routes = (ListView) main.findViewById(android.R.id.list);
		// Header rows count too: two line headers plus three routes make 5 on the bundled
		// timetable.
		return routes.getAdapter().getCount();
	}

	@Test
	public void firstStartCopiesTheTimetableAndANewVersionCopiesItAgain() throws Exception {
		// Nothing is copied before the main screen first starts.
		assertFalse(copy.exists());
		assertEquals(5, routesShownOnStart());
		assertTrue(copy.exists());

		// Dropping the second line's routes leaves one header and two routes, so a kept copy would
		// list 3 rows instead of 5.
		changeTimetable("DELETE FROM mrts_route WHERE group_id = 2");
		// A stored 0 no longer matches the app's version, so the next start must replace the
		// edited copy.
		new SharedPreference().putDBVersion(context, 0);
		assertEquals(5, routesShownOnStart());
		// The stored value was 0 before this start, so reading 1 shows that the new copy wrote its
		// version back.
		assertEquals(1, new SharedPreference().getDBVersion(context));
	}

	@Test
	public void theSameVersionKeepsTheCopy() throws Exception {
		// The first start makes the copy; the second start finds the same stored version and keeps
		// the edited file, so the list shows 3 rows.
		routesShownOnStart();
		changeTimetable("DELETE FROM mrts_route WHERE group_id = 2");
		assertEquals(3, routesShownOnStart());
	}

	@ForType(className = "android.content.res.AssetManager$AssetInputStream")
	interface AssetRead {
		@Direct
		int read(byte[] b);
	}

	/** A read error after the first kilobyte of an asset, while broken is set. */
	@Implements(className = "android.content.res.AssetManager$AssetInputStream")
	public static class BrokenAssetRead extends ShadowArscAssetInputStream {
		/**
		 * Static, so the test can switch it before and after a start; reads is counted per stream.
		 */
		static boolean broken;
		@RealObject
		InputStream real;
		private int reads;

		@Implementation
		protected int read(byte[] b) throws IOException {
			// While broken is false, && skips the count. While it is set, the first call on each
			// stream passes and every later call throws.
			if (broken && ++reads > 1) {
				throw new IOException("read error");
			}
			return reflector(AssetRead.class, real).read(b);
		}
	}

	@Test
	@Config(shadows = BrokenAssetRead.class)
	public void aCopyCutOffByAReadErrorIsNotKept() throws Exception {
		BrokenAssetRead.broken = true;
		// The failed copy surfaces as an Error carrying "Unable to create database", not as an
		// exception, which is why Error is caught here.
		try {
			routesShownOnStart();
			fail("the cut-off copy was used");
		} catch (Error expected) {
			assertEquals("Unable to create database", expected.getMessage());
		}
		// No partly written file is left at the database path.
		assertFalse(copy.exists());
		BrokenAssetRead.broken = false;
		// Once reads succeed again, the next start copies the whole timetable and lists all five
		// rows.
		assertEquals(5, routesShownOnStart());
	}
}
