/*
 * Lets the user switch push notifications off and on with one checkbox whose state is kept in the
 * shared preferences. Each change sends one GET to the push server's unregister or register page,
 * carrying the saved push id and the app name, and then stores the new state.
 */
package net.midavia.petFortune;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import net.obdefen.util.network.NetworkUtil;

/**
 * Settings: push notifications can be turned off. Checked ("1" in unRegCheck) unregisters the saved
 * push id at the push server; unchecked ("") registers it again.
 */
public class PreferenceActivity extends AppCompatActivity {

	/**
	 * Sent as appName with every request, so the server can tell which app's registration is
	 * meant.
	 */
	String appName = "petFortune";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preference);

		final SharedPreferences pref = getSharedPreferences(getText(R.string.prefs_name).toString(), MODE_PRIVATE);
		CheckBox unRegCheckBox = (CheckBox) findViewById(R.id.unRegCheckBox);
		// The saved state is shown before the listener is set, so showing it sends nothing.
		unRegCheckBox.setChecked(pref.getString("unRegCheck", "").equals("1"));
		unRegCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked maps to the unregister page and unchecked to the register page.
				String url = getText(R.string.https).toString() + "push-server.example/mapp/"
						+ (isChecked ? "userPushUnRegist.htm?" : "userPushRegist.htm?");
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// oldregId holds the push id saved elsewhere; when none was saved, an empty id is
				// sent.
				nameValuePairs.add(new BasicNameValuePair("regId", pref.getString("oldregId", "")));
				nameValuePairs.add(new BasicNameValuePair("appName", appName));
				new NetworkUtil().doGetHttp(url, nameValuePairs);

				SharedPreferences.Editor editor = pref.edit();
				// commit writes synchronously, so the new state can be read back as soon as the
				// tap's listener returns.
				editor.putString("unRegCheck", isChecked ? "1" : "");
				editor.commit();
			}
		});
	}
}
