/*
 * Tests the daily and monthly name rankings against the look-up counts held by StandInServer.
 * Before each test the counts are cleared, eight look-ups are reported through result screens, and
 * the test waits until all eight are counted. open reaches a ranking screen from Top and waits out
 * its progress dialog, and name reads the name shown in one list row.
 */
package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class RankingTest extends AppTest {

	@Before
	public void reportLookUps() throws Exception {
		// Cleared so that counts left by earlier tests cannot change the order.
		StandInServer.fortuneAccess.clear();
		String[][] lookUps = { { "ポチ", "0" }, { "ポチ", "0" }, { "ポチ", "0" }, { "コタロウ", "0" }, { "コタロウ", "0" },
				{ "タロウ", "0" }, { "ジロウ", "0" }, { "ハナ", "1" } };
		for (String[] lookUp : lookUps) {
			// Each look-up is reported under today's date, whatever the birth date, so the daily
			// ranking sees all of them.
			InputResultTest.result(lookUp[0], Integer.parseInt(lookUp[1]), new GregorianCalendar(2020, 0, 1), true);
		}
		until(() -> {
			// Summed under the map's lock, so the values are not read while they change.
			synchronized (StandInServer.fortuneAccess) {
				// The test waits for the sum, not the number of keys, because repeated names add
				// to one entry; ポチ three times is one key with count 3.
				return StandInServer.fortuneAccess.values().stream().mapToInt(Integer::intValue).sum() == lookUps.length;
			}
		});
	}

	static <T extends AccessDailyActivity> T open(int button, Class<T> screen) throws Exception {
		TopActivity top = launch().get();
		top.findViewById(button).performClick();
		T ranking = next(top, screen);
		// the latest dialog shown is the progress dialog
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The dialog closes when the fetch ends, whether it succeeded or failed.
		until(() -> !progress.isShowing());
		return ranking;
	}

	static String name(ListView list, int position) {
		// The row is built straight from the adapter rather than taken from the list on screen, so
		// rows need no layout pass.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.namaeTextView)).getText().toString();
	}

	@Test
	public void theDailyRankingListsTodaysLookUpsAndATapOpensTheResult() throws Exception {
		AccessDailyActivity daily = open(R.id.dailyButton, AccessDailyActivity.class);
		ListView boys = daily.findViewById(R.id.list_boy);
		ListView girls = daily.findViewById(R.id.list_girl);
		ListAdapter adapter = boys.getAdapter();
		// Row 0 is the title, then one row per rank: four boys' names plus the title make five
		// rows.
		assertEquals(5, adapter.getCount());
		assertEquals("男の子", ((TextView) adapter.getView(0, null, boys).findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("女の子", ((TextView) girls.getAdapter().getView(0, null, girls).findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("ポチ", name(boys, 1));
		assertEquals("コタロウ", name(boys, 2));
		ImageView rank1 = adapter.getView(1, null, boys).findViewById(R.id.imageView);
		assertEquals(R.drawable.rank1, shadowOf(rank1.getDrawable()).getCreatedFromResId());
		View fourth = adapter.getView(4, null, boys);
		// The fourth rank is shown as text.
		assertEquals("4位", ((TextView) fourth.findViewById(R.id.rankTextView)).getText().toString());
		assertEquals("ハナ", name(girls, 1));
		// Only one girl was reported, so the girls' list has rows past the names that show an
		// empty name.
		assertEquals("", name(girls, 2));

		boys.performItemClick(null, 1, 1);
		Intent result = shadowOf(daily).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("ポチ", result.getStringExtra("namae"));
		assertEquals(0, result.getIntExtra("ownSex", -1));
		// A ranking tap opens the result without fromInput, so viewing a ranked name is not
		// reported again.
		assertFalse(result.hasExtra("fromInput"));
		girls.performItemClick(null, 1, 1);
		// Taps in the girls' list pass sex 1.
		assertEquals(1, shadowOf(daily).getNextStartedActivity().getIntExtra("ownSex", -1));

		// the title row and an empty name open nothing
		boys.performItemClick(null, 0, 0);
		girls.performItemClick(null, 2, 2);
		assertNull(shadowOf(daily).getNextStartedActivity());
	}

	@Test
	public void theMonthlyRankingCountsTheWholeMonth() throws Exception {
		Calendar otherDay = Calendar.getInstance();
		// Picks another day of this month: the 2nd if today is the 1st, otherwise the 1st. The
		// entry then counts for the month but not for today.
		otherDay.set(Calendar.DAY_OF_MONTH, otherDay.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		String date = otherDay.get(Calendar.YEAR) + "-" + (otherDay.get(Calendar.MONTH) + 1) + "-" + otherDay.get(Calendar.DAY_OF_MONTH);
		// Five look-ups put サクラ above ハナ's single one in the monthly girls' list.
		StandInServer.fortuneAccess.put(date + " 1 サクラ", 5);
		AccessMonthlyActivity monthly = open(R.id.monthlyButton, AccessMonthlyActivity.class);
		ListView girls = monthly.findViewById(R.id.list_girl);
		assertEquals("サクラ", name(girls, 1));
		assertEquals("ハナ", name(girls, 2));
		assertEquals("ポチ", name(monthly.findViewById(R.id.list_boy), 1));

		// The daily list leaves out the other day, so ハナ is first there.
		ListView dailyGirls = open(R.id.dailyButton, AccessDailyActivity.class).findViewById(R.id.list_girl);
		assertEquals("ハナ", name(dailyGirls, 1));
	}

	@Test
	public void aFailedFetchLeavesTheListsEmptyAndClosesTheDialog() throws Exception {
		// With the server stopped the fetch fails; the server is started again in finally for the
		// later tests.
		StandInServer.stop();
		try {
			AccessDailyActivity daily = open(R.id.dailyButton, AccessDailyActivity.class);
			// When the fetch fails, no adapter is set on either list.
			assertNull(((ListView) daily.findViewById(R.id.list_boy)).getAdapter());
			assertNull(((ListView) daily.findViewById(R.id.list_girl)).getAdapter());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void leavingTheScreenDuringTheFetchClosesTheDialog() {
		// The screen is only created and started, never resumed, and the dialog is still showing
		// when the screen stops.
		ActivityController<AccessDailyActivity> daily = Robolectric.buildActivity(AccessDailyActivity.class).create().start();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		daily.stop();
		// Stopping the screen closes the dialog.
		assertFalse(progress.isShowing());
	}

	@Test
	public void theMenuGoesUpToTopAndOpensAbout() throws Exception {
		AccessDailyActivity daily = open(R.id.dailyButton, AccessDailyActivity.class);
		// The home item leads up to Top.
		shadowOf(daily).clickMenuItem(android.R.id.home);
		next(daily, TopActivity.class);
		shadowOf(daily).clickMenuItem(R.id.menu_info);
		next(daily, AboutActivity.class);
		shadowOf(daily).clickMenuItem(R.id.menu_howtouse);
		next(daily, HowToUseActivity.class);
		shadowOf(daily).clickMenuItem(R.id.menu_preferences);
		next(daily, PreferenceActivity.class);
	}
}
