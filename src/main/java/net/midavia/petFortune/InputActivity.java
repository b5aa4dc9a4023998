/*
 * Input screen where the user enters a name, picks a sex and a birth date, and moves on to
 * ResultActivity. Name and sex are restored from the app's SharedPreferences file and saved back
 * to it. They are also passed as Intent extras, together with the date as a GregorianCalendar. A
 * bundled WebView lists other apps; buttonLinkClick counts each recognised link tap by sending it
 * to a server in the background, or stores it in SqliteData when offline or when the request
 * fails, and the link then opens in an external viewer. An adaptive banner ad is built in onCreate
 * and follows the activity lifecycle.
 */
package net.midavia.petFortune;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class InputActivity extends Activity {

    private AdView adView;

    /**
     * Y of the last ACTION_DOWN on the apps WebView; later events of the same gesture are moved
     * back to this height.
     */
    float m_downY;
    ProgressDialog progressDialog;
    /**
     * Guards submit against double taps: set on the first tap, cleared by the empty-name dialog's
     * OK button or in onResume when the user comes back.
     */
    boolean isTapped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.input);

        Button submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(submitListener);

        WebView appsWebView = (WebView)findViewById(R.id.appsWebView);
        appsWebView.loadUrl("file:///android_asset/html/app/apps.html");
        appsWebView.setBackgroundColor(Color.TRANSPARENT);
        appsWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if(url==null) return true;
                // Keys are tested with contains in this fixed order, so the first match wins; a
                // URL containing both "myojiFamilyTree" and "namaeFamilyTree" is counted as
                // InputMyojiFamilyTreeIcon. A URL that matches no key is opened without being
                // counted.
                if(url.contains("myojiAndroid")) {
                    buttonLinkClick("InputMyojiAndroidIcon");
                } else if(url.contains("myojiPassed")) {
                    buttonLinkClick("InputMyojiPassedIcon");
                } else if(url.contains("myojiOmikuji")) {
                    buttonLinkClick("InputMyojiOmikujiIcon");
                } else if(url.contains("namaeOmikuji")) {
                    buttonLinkClick("InputNamaeOmikujiIcon");
                } else if(url.contains("myojiSeat")) {
                    buttonLinkClick("InputMyojiSeatIcon");
                } else if(url.contains("myojiChemistry")) {
                    buttonLinkClick("InputMyojiChemistryIcon");
                } else if(url.contains("myojiGoodLuck")) {
                    buttonLinkClick("InputMyojiGoodLuckIcon");
                } else if(url.contains("myojiFamilyTree")) {
                    buttonLinkClick("InputMyojiFamilyTreeIcon");
                } else if(url.contains("petKeizu")) {
                    buttonLinkClick("InputPetKeizuIcon");
                }else if(url.contains("namaeAndroid")) {
                    buttonLinkClick("InputNamaeAndroidIcon");
                }else if(url.contains("namaeBabyNotebook")) {
                    buttonLinkClick("InputNamaeBabyNotebookIcon");
                } else if(url.contains("namaeGoodsPrice")) {
                    buttonLinkClick("InputNamaeGoodsPriceIcon");
                }else if(url.contains("namaeVaccination")) {
                    buttonLinkClick("InputNamaeVaccinationIcon");
                } else if(url.contains("namaeLabor")) {
                    buttonLinkClick("InputNamaeLaborIcon");
                }else if(url.contains("myojiYayoi")) {
                    buttonLinkClick("InputMyojiYayoiIcon");
                }else if(url.contains("namaeFamilyTree")) {
                    buttonLinkClick("InputNamaeFamilyTreeIcon");
                } else if(url.contains("kanjiName")) {
                    buttonLinkClick("InputKanjiNameIcon");
                }
                // Every non-null link, counted or not, opens outside this WebView; NEW_TASK with
                // MULTIPLE_TASK starts it in a separate task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
        });
        appsWebView.setVerticalScrollBarEnabled(false);
        appsWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Touches are still passed on (return false), but MOVE, UP and CANCEL get their Y
                // reset to the down position, so drags cannot scroll vertically while taps land
                // where pressed.
                switch(e.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        m_downY = e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        e.setLocation(e.getX(), m_downY);
                        break;
                }
                return false;
            }
        });

        // Hardware volume keys adjust media volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // 保存されていれば、名前や性別を復元
        SharedPreferences pref = getSharedPreferences(getText(R.string.prefs_name).toString(), MODE_PRIVATE);
        // Fields are filled only when their key was saved before, so layout defaults stay on first
        // launch.
        if(pref.contains("namae")) {
            EditText namaeText = (EditText) findViewById(R.id.namaeText);
            namaeText.setText(pref.getString("namae", ""));
        }

        RadioGroup ownSexRadioGroup = (RadioGroup) findViewById(R.id.ownSexRadioGroup);
        if(pref.contains("ownSex")) {
            // A stored 0 selects sexRadio0 and any other value selects sexRadio1, matching the 0
            // or 1 written on submit.
            if(pref.getInt("ownSex", 0) == 0) {
                ownSexRadioGroup.check(R.id.sexRadio0);
            } else {
                ownSexRadioGroup.check(R.id.sexRadio1);
            }
        }

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The layout's AdView is swapped for one built in code in the same parent, so its unit id
        // and the adaptive size from getAdSize are set before loadAd runs.
        ViewGroup adViewGroup = (ViewGroup) adView.getParent();
        adViewGroup.removeView(adView);
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adViewGroup.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get the Analytics instance
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Add parameters
        Bundle bundle = new Bundle();
        // Logged on every start, including each return from ResultActivity or another screen, not
        // only on first creation.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "InputActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Input");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");

        // Send event to Google Analytics via Firebase
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_howtouse:
                startActivity(new Intent(this, HowToUseActivity.class));
                break;
            case R.id.menu_preferences:
                startActivity(new Intent(this, PreferenceActivity.class));
                break;
            case R.id.menu_info:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
        // Returns true even for unknown items, so the event counts as handled.
        return true;
    }



    View.OnClickListener submitListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // A second tap before the flag is cleared is ignored, so one press starts at most one
            // ResultActivity.
            if(isTapped)
                return;
            isTapped = true;
            EditText namaeText = (EditText) findViewById(R.id.namaeText);
            String strNamae = namaeText.getText().toString();

            // An empty name shows a dialog instead of continuing; isTapped stays true until its OK
            // button clears it.
            if(strNamae == null || strNamae.length() == 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InputActivity.this);
                alertDialogBuilder.setMessage("名前を入力してください").setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        isTapped = false;
                    }
                }).show();
            } else {
                DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
                int year = datePicker.getYear();
                // getMonth is zero-based, the same base GregorianCalendar takes, so no adjustment
                // is needed; 5 March gives month 2.
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                GregorianCalendar date = new GregorianCalendar(year, month, day);

                SharedPreferences.Editor edit = getSharedPreferences(getText(R.string.prefs_name).toString(), MODE_PRIVATE).edit();

                Intent intent = new Intent(InputActivity.this, ResultActivity.class);

                RadioButton ownSexRadio0 = (RadioButton)findViewById(R.id.sexRadio0);
                intent.putExtra("namae", strNamae);
                edit.putString("namae", strNamae);

                // Anything other than sexRadio0 being checked, including neither button checked,
                // is sent and stored as 1.
                if(ownSexRadio0.isChecked()) {
                    intent.putExtra("ownSex", 0);
                    edit.putInt("ownSex", 0);
                } else {
                    intent.putExtra("ownSex", 1);
                    edit.putInt("ownSex", 1);
                }

                // commit writes synchronously before the next screen starts, so the restore in
                // onCreate sees this input.
                edit.commit();

                // GregorianCalendar is Serializable and travels as a serializable extra; fromInput
                // marks the Intent as coming from this screen.
                intent.putExtra("date", date);
                intent.putExtra("fromInput", true);
                startActivity(intent);
            }
        }
    };

    /**
     * Starts the tracking task and returns false at once; the return value never reflects the
     * outcome.
     */
    public boolean buttonLinkClick(String buttonName) {

        AsyncTask<Void, Void, Void> myTask =  new AsyncTask<Void, Void, Void>() {

            String result = "";
            // set when the tap is queued offline, so onPostExecute does not queue it again
            boolean queued = false;
            // The date is captured when the task is built, so the online and offline paths record
            // the same day even if the task runs after midnight.
            Calendar cal = Calendar.getInstance();

            @Override
            protected void onPreExecute() {
            }

            // 非同期での処理
            // 戻り値は onPostExecute() に渡される
            @Override
            protected Void doInBackground(Void... voids) {

                ConnectivityManager connection = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connection.getActiveNetworkInfo();

                // Online, the tap is sent now with the date as year-month-day, a one-based month
                // and no zero padding; month index 0 and day 5 give "<year>-1-5".
                if(netInfo != null && netInfo.isConnected()) {
                    result = buttonLinkAccessUpdate(buttonName, cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH));
                } else {
                    // Offline, the tap is stored in SqliteData with year, one-based month and day
                    // as separate values, and queued stops onPostExecute from storing it twice.
                    SqliteData databaseData = SqliteData.getInstance(InputActivity.this, getResources().getAssets());
                    databaseData.insertButtonLinkAccessTemp(buttonName, cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));
                    queued = true;
                }
                return null;

            }

            // UIの処理
            // 戻り値とともに呼び出される
            // 指定したメソッドの中からのみ UI を操作できる
            // 第1引数には doInBackground ( ) の戻り値が入る
            @Override
            protected void onPostExecute(Void v) {

                // Runs on the UI thread after doInBackground. A null result means the request
                // failed or did not return HTTP 200. A tap queued offline is not queued again.
                if(!queued && (result == null || !result.equals("success"))) {
                    // A failed or unexpected server answer falls back to the same local store, so
                    // a tap is kept locally unless the body was exactly "success".
                    SqliteData databaseData = SqliteData.getInstance(InputActivity.this, getResources().getAssets());
                    databaseData.insertButtonLinkAccessTemp(buttonName, cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));
                }

            }

        };
        // The thread pool lets tap tasks run in parallel instead of waiting behind other
        // AsyncTasks on the serial executor.
        myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return false;

    }

    // ボタンリンクのアクセスをサーバーへ送信
    public String buttonLinkAccessUpdate(String buttonName, String accessDate) {

        String result = "";
        StringBuilder urlString = new StringBuilder();
        // The URL is the serverUrl string resource plus the form-encoded appName, buttonName and
        // accessDate parameters.
        urlString.append("http://" + getText(R.string.serverUrl) + "/mapp/buttonLinkAccessUpdate.htm?");
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // パラメータを指定する
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("appName", "petFortune"));
            params.add(new BasicNameValuePair("buttonName", buttonName));
            params.add(new BasicNameValuePair("accessDate", accessDate));

            // URLEncodedUtils joins the pairs with & and encodes them as UTF-8, so callers need
            // not escape button names or dates.
            String paramString = URLEncodedUtils.format(params, "UTF-8");
            urlString.append(paramString);

            HttpGet request = new HttpGet(urlString.toString());
            request.setHeader("ClientName", "myojiMarriage");

            HttpResponse httpResponse = client.execute(request);
            // Returns the body on HTTP 200 and null on any other status or any exception, such as
            // a connection error; try-with-resources closes the client either way.
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } else {
                throw new Exception("");
            }
        } catch(Exception e) {
            return null;
        }
        return result;

    }

    @Override
    protected void onPause() {
        // adView points to the code-built banner from onCreate, so pause, resume and destroy act
        // on the banner actually shown.
        adView.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 広告の表示
        if (adView != null) {
            adView.resume();
        }
        // Clearing the flag here re-enables submit after returning from ResultActivity.
        isTapped = false;
    }

    // Request for ad size.
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, the unit the adaptive size takes; 1080 px at density 2.625 gives
        // 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
