package com.valledor.trainapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valledor.trainapp.db.DataAccess;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Runs the screens as on the phone, each test in a fresh process: no DataAccess yet, and the
 * screens' AsyncTasks on an executor that settle() drains.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	private final PausedExecutorService background = new PausedExecutorService();
	protected ActivityController<MainActivity> main;

	@Before
	public void freshProcess() throws Exception {
		Field dao = DataAccess.class.getDeclaredField("dao");
		dao.setAccessible(true);
		dao.set(null, null);
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the background work and the main thread until neither has anything left. */
	protected void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		while (background.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected ListView routeList() {
		return (ListView) main.get().findViewById(android.R.id.list);
	}

	/** Opens the main screen and taps the route in that row of the route list. */
	protected AlertDialog tapRoute(int row) {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		shadowOf(routeList()).performItemClick(row);
		settle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static ListView directions(AlertDialog dialog) {
		return (ListView) ((ViewGroup) dialog.findViewById(R.id.dialog_custom_panel)).getChildAt(0);
	}

	/** Opens the departures of the route in that row, in the direction picked in the dialog. */
	protected ActivityController<DepartureActivity> departures(int routeRow, int direction) {
		shadowOf(directions(tapRoute(routeRow))).performItemClick(direction);
		return follow(main.get(), DepartureActivity.class);
	}

	/** Opens the trip of the departure in that row of the route's departures. */
	protected ActivityController<TripActivity> trip(int routeRow, int direction, int departureRow) {
		DepartureActivity screen = departures(routeRow, direction).get();
		shadowOf((ListView) screen.findViewById(R.id.departure_list)).performItemClick(departureRow);
		return follow(screen, TripActivity.class);
	}

	protected void openSearchTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		main.get().getSupportActionBar().setSelectedNavigationItem(1);
		settle();
	}

	protected Spinner choose(int spinnerId, int position) {
		Spinner spinner = (Spinner) main.get().findViewById(spinnerId);
		spinner.setSelection(position);
		settle();
		return spinner;
	}

	/** Searches the first route from a source to a destination, both as spinner positions. */
	protected ActivityController<SearchDetailsActivity> search(int source, int destination, int button) {
		openSearchTab();
		choose(R.id.source, source);
		choose(R.id.destination, destination);
		main.get().findViewById(button).performClick();
		return follow(main.get(), SearchDetailsActivity.class);
	}

	/** Waits for the splash thread to start the main screen, then starts it. */
	protected MainActivity waitForMainScreen(SplashActivity splash, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		if (!splash.isFinishing()) {
			throw new AssertionError("the splash is still open");
		}
		return follow(splash, MainActivity.class).get();
	}

	/** Starts the screen that the activity asked for last, and lets it load. */
	protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
		ActivityController<T> controller = start(from, screen);
		settle();
		return controller;
	}

	/** Starts the screen that the activity asked for last; its background work has not run yet. */
	protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError(screen.getSimpleName() + " was not started: " + next);
		}
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** Changes the app's copy of the timetable behind the screens' back. */
	protected static void changeTimetable(String sql) {
		String copy = RuntimeEnvironment.getApplication().getDatabasePath("trainapp.db").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	/** The text of the view with that id in the row at that position of the list. */
	protected static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
