package com.valledor.trainapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valledor.trainapp.db.DataAccess;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Runs the screens as on the phone, each test in a fresh process: no DataAccess yet, and the
 * screens' AsyncTasks on an executor that settle() drains.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	private final PausedExecutorService background = new PausedExecutorService();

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
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError(screen.getSimpleName() + " was not started: " + next);
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
		settle();
		return controller;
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
