/*
 * Shared base for the Robolectric tests. Before each test StandInServer is started, and the tests
 * then drive the app through launch, next and until. launch builds the launcher activity, next
 * builds whichever activity was started last, and until spins the main looper while work on
 * background threads finishes.
 */
package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Base of the tests: the server stand-in runs, and the app starts as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		// Runs before every test, so each test starts with the server up.
		StandInServer.start();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** TopActivity, resolved and started from the manifest's launcher intent. */
	@SuppressWarnings("unchecked")
	static ActivityController<TopActivity> launch() throws Exception {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<TopActivity> launcher = (Class<TopActivity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible, as the system would.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	static SharedPreferences prefs() {
		// The same preference file the app opens through its prefs_name string.
		return context().getSharedPreferences(context().getString(R.string.prefs_name), Context.MODE_PRIVATE);
	}

	/** Today as the app sends it: Y-M-D, not zero-padded. */
	static String today() {
		Calendar cal = Calendar.getInstance();
		// MONTH is zero-based, so one is added; month index 2 prints as 3.
		return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
	}

	/** The activity that from started, built and set up as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity also takes the intent off the queue, so each started activity is
		// handled once and the next call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs the main looper until condition holds, while background threads do their work. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// The limit is ten seconds. The looper is idled before each check, so posted work runs
		// first.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The assertion fails only after the condition has been checked once more past the
			// deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until no AsyncTask runs in the background, then runs what they posted to the main thread. */
	static void tasksDone() throws InterruptedException {
		// The cast relies on the AsyncTask pool being a ThreadPoolExecutor. The final idle runs
		// whatever the finished tasks posted to the main thread after the last one stopped.
		until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
