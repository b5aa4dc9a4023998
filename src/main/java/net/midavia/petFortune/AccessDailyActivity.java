/*
 * Shows a daily name ranking as two lists, one built from each entry's boy field and one from its
 * girl field, above an adaptive banner ad. Each onStart shows a spinner dialog and starts a thread
 * on this activity's run method. That thread fetches the JSON named by jsonName with doGet and
 * turns it into dailyList with parseJSON. It then signals handler, which on the main thread binds
 * both ListViews to adapters over the shared dailyList and jsonText fields and dismisses the
 * dialog. Tapping a name opens ResultActivity for it.
 */
package net.midavia.petFortune;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessDailyActivity extends AppCompatActivity implements Runnable {

	private AdView adView;

	private ProgressDialog progressDialog;

	/**
	 * Rows built by parseJSON, each a map with the keys rank, namaeDailyBoy and namaeDailyGirl;
	 * written by the background thread and read by the adapters.
	 */
	List<Map<String, String>> dailyList;
	/**
	 * Raw body from the last fetch, or null; handler tests it again to decide whether to build the
	 * lists.
	 */
	String jsonText;

	ListView listViewBoy;
	ListView listViewGirl;

	// the ranking fetched by doGet; AccessMonthlyActivity sets its own
	String jsonName = "fortuneAccessDailyJSON.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.access_daily);

		//ActionBar setup
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_tile));
		actionBar.setHomeButtonEnabled(true);

		listViewBoy = (ListView) findViewById(R.id.list_boy);
		listViewGirl = (ListView) findViewById(R.id.list_girl);

		this.adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The parent is taken before removal so the new view can go into the same container;
		// addView appends it as the parent's last child.
		ViewGroup parentGroup = (ViewGroup) this.adView.getParent();

		// replace the layout's ad view with one created in code
		parentGroup.removeView(this.adView);
		this.adView = new AdView(this);

        this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        //幅可変型
		AdSize adSize = this.getAdSize();

		// The size, like the ad unit, is set before loadAd, which needs both.
		this.adView.setAdSize(adSize);
		parentGroup.addView(adView);
		adView.loadAd(adRequest);
	}

	@Override
	public void onStart() {
		super.onStart();
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();

		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AccessDailyActivity");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AccessDaily");
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		//show the progress dialog
		progressDialog = new ProgressDialog(this);
		// The dialog stays up until handler or onStop dismisses it.
		progressDialog.setTitle("\u901a\u4fe1\u4e2d");
		progressDialog.setMessage("\u30c7\u30fc\u30bf\u53d6\u5f97\u4e2d\u30fb\u30fb\u30fb");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		//load the data in a background thread
		new Thread(this).start();
	}

	@Override
	public void onStop() {
		// the dialog of a fetch still running goes with the screen; onStart shows a new one
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent homeintent = new Intent(
						AccessDailyActivity.this,
						TopActivity.class);
				startActivity(homeintent);
				break;

			case R.id.menu_info:
				Intent infointent = new Intent(
						AccessDailyActivity.this,
						AboutActivity.class);
				startActivity(infointent);
				break;
			case R.id.menu_howtouse:
				Intent ruleintent = new Intent(
						AccessDailyActivity.this,
						HowToUseActivity.class);
				startActivity(ruleintent);
				break;
			case R.id.menu_preferences:
				Intent presintent = new Intent(
						AccessDailyActivity.this,
						PreferenceActivity.class);
				startActivity(presintent);
				break;

			default:
				break;
		}

		// After any of the cases above, the item still goes to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		// Pauses ad activity while the screen is not in front; onResume resumes it.
		this.adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity goes away.
		this.adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adView != null) {

			this.adView.resume();
		}
	}

	//fetch and parse the daily ranking in the background
	@Override
	public void run() {
		// On any failure doGet returns null, so no parse happens and dailyList keeps whatever an
		// earlier run left in it.
		jsonText = doGet();
		if (!(jsonText == null || jsonText.length() == 0 || jsonText.equals("fail"))) {
			dailyList = parseJSON(jsonText);
		}
		//update the UI on the main thread
		handler.sendEmptyMessage(0);
	}

	//returns the response body, or null on failure
	public String doGet() {
		String jsonText = null;
		// Host comes from the serverUrl string resource, followed by /mapp/ and jsonName.
		String endPoint = "https://" + getText(R.string.serverUrl) + "/mapp/" + jsonName;

		// try-with-resources closes the client on every path, including the thrown one.
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpGet requestGet = new HttpGet(endPoint);
			requestGet.setHeader("ClientName", "myojiAndroid");

			HttpResponse response = client.execute(requestGet);

			// Only status 200 yields a body; any other status throws into the empty catch, as does
			// a network error, so the method returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				jsonText = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {

				throw new Exception("");
			}
		} catch (Exception e) {
		}

		return jsonText;
	}

	//JSON parsing
	public List<Map<String, String>> parseJSON(String jsonText) {
		// A fresh list each call; on a JSONException the entries added before the bad one are
		// still returned, and if the list key is missing it comes back empty.
		List<Map<String, String>> dailyList = new ArrayList<Map<String, String>>();

		try {
			JSONObject jsonRoot = new JSONObject(jsonText);
			JSONArray dailyArray = jsonRoot.getJSONArray("list");

			for (int i = 0; i < dailyArray.length(); i++) {
				Map<String, String> nameMap = new HashMap<String, String>();
				// getString also accepts numbers, so a rank of 1 in the JSON is stored as "1".
				nameMap.put("rank", dailyArray.getJSONObject(i).getString("rank"));
				nameMap.put("namaeDailyBoy", dailyArray.getJSONObject(i).getString("namaeDailyBoy"));
				nameMap.put("namaeDailyGirl", dailyArray.getJSONObject(i).getString("namaeDailyGirl"));
				dailyList.add(nameMap);
			}

		} catch (JSONException e) {
		}
		return dailyList;
	}

	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where the
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Final so the anonymous adapters below can use it.
			final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			// Same test as in run: the lists are built only when a body arrived; otherwise they
			// are left as they were and only the dialog is dismissed.
			if (!(jsonText == null || jsonText.length() == 0 || jsonText.equals("fail"))) {
				//Adapter
				listViewBoy.setAdapter(new BaseAdapter() {

					@Override
					public Object getItem(int position) {
						// Position 0 is the title row, so data positions shift down by one;
						// position 0 returns the Integer 0 instead of a map.
						if (position != 0) {
							return dailyList.get(position - 1);
						} else {
							return position;
						}
					}

					@Override
					public int getCount() {
						// one extra row for the title
						return dailyList.size() + 1;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView,
										ViewGroup parent) {
						View view;

						// Rows use three layouts: the title at 0, picture cells at positions 1 to
						// 3, and text cells after that. With ten entries there are 11 rows, and
						// position 5 shows dailyList.get(4).
						if (position == 0) {
							//title row
							view = layoutInflater.inflate(R.layout.access_title_cell, null);
							TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
							titleTextView.setText("\u7537\u306e\u5b50");
						} else if (position < 4) {
							//top three ranks
							view = layoutInflater.inflate(R.layout.access_top_cell, null);

							TextView namaeTextView = (TextView) view.findViewById(R.id.namaeTextView);
							namaeTextView.setText(dailyList.get(position - 1).get("namaeDailyBoy"));

							ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
							// The picture is looked up by name: a rank of "2" gives the drawable
							// name rank2, and getIdentifier returns 0 if no drawable has that
							// name.
							String rankStr = "rank" + dailyList.get(position - 1).get("rank");
							Resources resources = getResources();
							imageView.setImageResource(resources.getIdentifier(rankStr, "drawable", getPackageName()));

						} else {
							//regular rows
							view = layoutInflater.inflate(R.layout.access_cell, null);

							TextView namaeTextView = (TextView) view.findViewById(R.id.namaeTextView);
							namaeTextView.setText(dailyList.get(position - 1).get("namaeDailyBoy"));
							TextView rankTextView = (TextView) view.findViewById(R.id.rankTextView);
							// The rank text is the rank value with a fixed suffix appended.
							rankTextView.setText(dailyList.get(position - 1).get("rank") + "\u4f4d");
						}

						// Even positions, the title included, get texture2_tile and odd ones get
						// texture_tile, giving alternating stripes.
						if (position % 2 == 0) {
							view.setBackgroundResource(R.drawable.texture2_tile);
						} else {
							view.setBackgroundResource(R.drawable.texture_tile);
						}
						return view;
					}
				});
				//open the result screen for the tapped name
				listViewBoy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Taps on the title row do nothing, and an empty name opens nothing
						// either.
						if (position != 0) {
							String namae = dailyList.get(position - 1).get("namaeDailyBoy");
							if (!(namae.length() == 0)) {
								Intent intent = new Intent(
										AccessDailyActivity.this, ResultActivity.class);
								intent.putExtra("namae",
										namae);
								// ownSex is 0 for this boy list and 1 for the girl list; date
								// passes the current time as a Calendar extra.
								intent.putExtra("ownSex", 0);
								intent.putExtra("date", Calendar.getInstance());
								startActivity(intent);
							}
						}

					}
				});
				//Adapter
				listViewGirl.setAdapter(new BaseAdapter() {

					// Same scheme as the boy adapter, reading namaeDailyGirl instead.
					@Override
					public Object getItem(int position) {
						if (position != 0) {
							return dailyList.get(position - 1);
						} else {
							return position;
						}

					}

					@Override
					public int getCount() {
						// one extra row for the title
						return dailyList.size() + 1;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView,
										ViewGroup parent) {
						View view;

						if (position == 0) {
							//title row
							view = layoutInflater.inflate(R.layout.access_title_cell, null);
							TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
							titleTextView.setText("\u5973\u306e\u5b50");
						} else if (position < 4) {
							//top three ranks
							view = layoutInflater.inflate(R.layout.access_top_cell, null);

							TextView namaeTextView = (TextView) view.findViewById(R.id.namaeTextView);
							namaeTextView.setText(dailyList.get(position - 1).get("namaeDailyGirl"));

							ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
							String rankStr = "rank" + dailyList.get(position - 1).get("rank");
							Resources resources = getResources();
							imageView.setImageResource(resources.getIdentifier(rankStr, "drawable", getPackageName()));

						} else {
							//regular rows
							view = layoutInflater.inflate(R.layout.access_cell, null);

							TextView namaeTextView = (TextView) view.findViewById(R.id.namaeTextView);
							namaeTextView.setText(dailyList.get(position - 1).get("namaeDailyGirl"));
							TextView rankTextView = (TextView) view.findViewById(R.id.rankTextView);
							rankTextView.setText(dailyList.get(position - 1).get("rank") + "\u4f4d");
						}

						if (position % 2 == 0) {
							view.setBackgroundResource(R.drawable.texture2_tile);
						} else {
							view.setBackgroundResource(R.drawable.texture_tile);
						}
						return view;
					}
				});
				//open the result screen for the tapped name
				listViewGirl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (position != 0) {
							String namae = dailyList.get(position - 1).get("namaeDailyGirl");
							if (!(namae.length() == 0)) {
								Intent intent = new Intent(
										AccessDailyActivity.this, ResultActivity.class);
								intent.putExtra("namae",
										namae);
								// 1 marks the girl list, against 0 for the boy list.
								intent.putExtra("ownSex", 1);
								intent.putExtra("date", Calendar.getInstance());
								startActivity(intent);
							}
						}

					}
				});
			}

			//dismiss the progress dialog
			if (progressDialog != null) {
				// Runs after both success and failure, so the spinner does not outlive the fetch.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	public AdSize getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float adWidthPixels = outMetrics.widthPixels;

		// Converts pixels to dp: a screen 1080 pixels wide at density 2.75 gives 392.7, which is
		// truncated to 392.
		int adWidth = (int) (adWidthPixels / outMetrics.density);
		// The anchored adaptive size takes the width in dp and picks a height for the current
		// orientation.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
}
