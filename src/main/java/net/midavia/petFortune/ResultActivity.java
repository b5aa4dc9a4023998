/*
 * Turns the name, sex and birth date from the starting intent into a fortune. A string hash of
 * them picks one luck and one message from two string-array resources, so equal input always gives
 * equal text. The name is also handed to the omamori screen on a button tap. When the screen is
 * started from the input screen, and only on its first creation, it reports the look-up with
 * today's date to the server. onStart logs a screen view to Firebase Analytics, and the options
 * menu opens the help, about and settings screens.
 */
package net.midavia.petFortune;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;

import net.obdefen.util.network.NetworkUtil;

/**
 * Shows the fortune of the pet named namae, of sex ownSex (0 boy, 1 girl), born on date. The same
 * name, sex and day always give the same fortune. Started from InputActivity (fromInput), the
 * look-up is reported to the server, which ranks the names by these reports.
 */
public class ResultActivity extends AppCompatActivity {

	String appName = "petFortune";
	/**
	 * Kept as a field because the omamori button's listener reads it after onCreate has returned.
	 */
	String namae = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.result);

		Intent intent = getIntent();
		namae = intent.getStringExtra("namae");
		int ownSex = intent.getIntExtra("ownSex", 0);
		Calendar date = (Calendar) intent.getSerializableExtra("date");

		// The seed depends on the day only, not on the time of day.
		int seed = (namae + "/" + ownSex + "/" + date.get(Calendar.YEAR) + "-"
				+ date.get(Calendar.MONTH) + "-" + date.get(Calendar.DAY_OF_MONTH)).hashCode();
		// The luck is seed mod lucks.length and the message is (seed / lucks.length) mod
		// messages.length, both through Math.floorMod, so a negative hash still gives an index in
		// range. For example, with 5 lucks and 10 messages, a seed of -7 gives luck 3 and, since
		// -7 / 5 is -1 in Java, message 9.
		String[] lucks = getResources().getStringArray(R.array.fortune_luck);
		String[] messages = getResources().getStringArray(R.array.fortune_message);

		((TextView) findViewById(R.id.namaeTextView)).setText(namae + (ownSex == 0 ? " くん" : " ちゃん"));
		((TextView) findViewById(R.id.luckTextView)).setText(lucks[Math.floorMod(seed, lucks.length)]);
		((TextView) findViewById(R.id.messageTextView)).setText(
				messages[Math.floorMod(seed / lucks.length, messages.length)]);

		Button omamoriButton = (Button) findViewById(R.id.omamoriButton);
		omamoriButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent omamoriIntent = new Intent(ResultActivity.this, MyojiOmamoriActivity.class);
				// The name travels under the myojiKanji key, the key the omamori screen reads.
				omamoriIntent.putExtra("myojiKanji", namae);
				startActivity(omamoriIntent);
			}
		});

		// Reported once per look-up: not again when the activity is recreated.
		if (savedInstanceState == null && intent.getBooleanExtra("fromInput", false)) {
			// The report date is today, not the birth date. MONTH is zero-based, so one is added
			// (month index 2 is sent as 3), and no field is zero-padded.
			Calendar cal = Calendar.getInstance();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appName", appName));
			params.add(new BasicNameValuePair("namae", namae));
			params.add(new BasicNameValuePair("ownSex", String.valueOf(ownSex)));
			params.add(new BasicNameValuePair("accessDate", cal.get(Calendar.YEAR) + "-"
					+ (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH)));
			// Goes to the host named by the serverUrl string, over plain http.
			new NetworkUtil().doGetHttp("http://" + getText(R.string.serverUrl) + "/mapp/fortuneAccessUpdate.htm?", params);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Logged on every start, so coming back to this screen logs the view again.
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ResultActivity");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Result");
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not listed here fall through and are still reported as handled, because true is
		// returned.
		switch (item.getItemId()) {
			case R.id.menu_howtouse:
				startActivity(new Intent(this, HowToUseActivity.class));
				break;
			case R.id.menu_info:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.menu_preferences:
				startActivity(new Intent(this, PreferenceActivity.class));
				break;
		}
		return true;
	}
}
