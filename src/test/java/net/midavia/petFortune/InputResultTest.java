/*
 * Drives the input screen from Top and the result screen from hand-built intents. The tests check
 * what reaches the next intent, the saved preferences and StandInServer. result and fortune are
 * shared with the ranking and omamori tests, which build result screens the same way.
 */
package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class InputResultTest extends AppTest {

	/**
	 * Reaches the input screen the way a user does, through Top's next button.
	 */
	static InputActivity openInput() throws Exception {
		TopActivity top = launch().get();
		top.findViewById(R.id.nextButton).performClick();
		return next(top, InputActivity.class);
	}

	@Test
	public void submitStartsTheResultAndTheNameAndSexAreRestored() throws Exception {
		InputActivity input = openInput();
		((EditText) input.findViewById(R.id.namaeText)).setText("モモ");
		((RadioGroup) input.findViewById(R.id.ownSexRadioGroup)).check(R.id.sexRadio1);
		((DatePicker) input.findViewById(R.id.datePicker)).updateDate(2020, 2, 9);
		input.findViewById(R.id.submitButton).performClick();

		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("モモ", result.getStringExtra("namae"));
		assertEquals(1, result.getIntExtra("ownSex", -1));
		// DatePicker months are zero-based, so month 2 here matches the calendar's month 2. The
		// date must equal a calendar at midnight, so no time of day is carried.
		assertEquals(new GregorianCalendar(2020, 2, 9), result.getSerializableExtra("date"));
		assertTrue(result.getBooleanExtra("fromInput", false));
		assertEquals("モモ", prefs().getString("namae", null));
		assertEquals(1, prefs().getInt("ownSex", -1));

		// A second input screen shows the saved name and sex again.
		InputActivity again = openInput();
		assertEquals("モモ", ((EditText) again.findViewById(R.id.namaeText)).getText().toString());
		assertEquals(R.id.sexRadio1, ((RadioGroup) again.findViewById(R.id.ownSexRadioGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void anEmptyNameShowsTheAlertAndStartsNothing() throws Exception {
		InputActivity input = openInput();
		input.findViewById(R.id.submitButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("名前を入力してください", shadowOf(alert).getMessage().toString());
		// Nothing is started and nothing is saved while the name is empty.
		assertNull(shadowOf(input).getNextStartedActivity());
		assertFalse(prefs().contains("namae"));

		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The alert is closed and waited out before the retry.
		until(() -> !alert.isShowing());
		((EditText) input.findViewById(R.id.namaeText)).setText("ポチ");
		input.findViewById(R.id.submitButton).performClick();
		assertEquals("ポチ", shadowOf(input).getNextStartedActivity().getStringExtra("namae"));
	}

	@Test
	public void inputsAppLinkIsCountedUnderItsOwnName() throws Exception {
		InputActivity input = openInput();
		WebView apps = input.findViewById(R.id.appsWebView);
		// The link is passed to the WebView client, as a tap on a link in the page would be.
		shadowOf(apps).getWebViewClient().shouldOverrideUrlLoading(apps, "market://details?id=net.midavia.kanjiName");
		assertEquals("market://details?id=net.midavia.kanjiName", shadowOf(input).getNextStartedActivity().getDataString());
		// The link counts are keyed as text ending in the button name and today's date; the part
		// before them is not checked.
		until(() -> StandInServer.buttonLinkAccess.keySet().stream()
				.anyMatch(k -> k.endsWith(" InputKanjiNameIcon " + today())));

		// offline, the tap is queued once
		shadowOf(input.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(apps).getWebViewClient().shouldOverrideUrlLoading(apps, "market://details?id=net.midavia.petKeizu");
		// TopActivityTest.queued counts the rows for that button in the local queue table.
		until(() -> TopActivityTest.queued("InputPetKeizuIcon") == 1);
		tasksDone();
		// Checked again after all background tasks have ended, so a late second insert would show
		// up here.
		assertEquals(1, TopActivityTest.queued("InputPetKeizuIcon"));
	}

	static ResultActivity result(String namae, int ownSex, Calendar date, boolean fromInput) {
		Intent intent = new Intent(context(), ResultActivity.class).putExtra("namae", namae)
				.putExtra("ownSex", ownSex).putExtra("date", date);
		if (fromInput) {
			// The extra is added only when true, so the false case carries no fromInput at all, as
			// a ranking tap sends it.
			intent.putExtra("fromInput", true);
		}
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	static String fortune(ResultActivity result) {
		return ((TextView) result.findViewById(R.id.luckTextView)).getText() + " "
				+ ((TextView) result.findViewById(R.id.messageTextView)).getText();
	}

	@Test
	public void theSameInputAlwaysGivesTheSameFortune() {
		ResultActivity first = result("モモ", 1, new GregorianCalendar(2020, 2, 9), false);
		assertTrue(((TextView) first.findViewById(R.id.namaeTextView)).getText().toString().contains("モモ"));
		// A different time of day on the same date gives the same fortune.
		assertEquals(fortune(first), fortune(result("モモ", 1, new GregorianCalendar(2020, 2, 9, 18, 30), false)));

		Set<String> fortunes = new HashSet<String>();
		for (String namae : new String[] { "モモ", "ポチ", "タマ", "ハナ", "コタロウ", "ミケ" }) {
			fortunes.add(fortune(result(namae, 1, new GregorianCalendar(2020, 2, 9), false)));
		}
		// The six names need not all differ, but they must not all share one fortune.
		assertTrue(fortunes.size() > 1);
	}

	@Test
	public void aLookUpIsReportedOnlyFromInput() throws Exception {
		result("ランキング", 0, Calendar.getInstance(), false);
		result("ニュウリョク", 1, new GregorianCalendar(2019, 0, 1), true);
		until(() -> StandInServer.fortuneAccess.containsKey(today() + " 1 ニュウリョク"));
		// Checked only after the reported look-up has arrived, so the unreported one would have
		// had time to arrive too.
		assertFalse(StandInServer.fortuneAccess.containsKey(today() + " 0 ランキング"));
	}

	@Test
	public void theOmamoriButtonOpensTheOmamoriWithTheName() {
		ResultActivity result = result("モモ", 1, new GregorianCalendar(2020, 2, 9), false);
		result.findViewById(R.id.omamoriButton).performClick();
		Intent omamori = shadowOf(result).getNextStartedActivity();
		assertEquals(MyojiOmamoriActivity.class.getName(), omamori.getComponent().getClassName());
		assertEquals("モモ", omamori.getStringExtra("myojiKanji"));
	}
}
