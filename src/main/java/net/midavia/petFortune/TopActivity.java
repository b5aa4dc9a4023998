/*
 * Implements the app's start screen, which shows remote notices, a strip of links to related apps,
 * an ad banner and a one-time popup. onCreate wires the buttons and the links page, replaces the
 * layout's banner with a sized one, creates the notification channel and sends the push token to a
 * server. Each onStart then fetches two notice lines and a popup description on background tasks,
 * storing them in fields that the post-execute steps and the tap listeners read later. A tap on an
 * app link is counted by sending it to a server, or by saving it to a local table when offline or
 * when the server does not reply "success".
 */
package net.midavia.petFortune;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.obdefen.util.network.NetworkUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopActivity extends AppCompatActivity {

	/**
	 * Notice text and its link, filled by the onStart fetch from the div with the matching id;
	 * they stay empty (and the notice stays hidden) until a fetch finds that div.
	 */
	String message = "";
	String url = "";
	String message2 = "";
	String url2= "";
	String oldregId = "";
	String unRegCheck = "";
	/**
	 * Popup fields, filled by getPopup's parse; popupImageUrl and popupLinkUrl are read after the
	 * parse loop ends, so their divs may come before or after the popupId div.
	 */
	String popupId = "";
	String popupImageUrl = "";
	String popupLinkUrl = "";
	/**
	 * Sent as the appName parameter both with the push token and with every link-tap count.
	 */
	String appName = "petFortune";
	
	private AdView adView;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    // Loads and initializes AsyncTask here on the main thread before any task below is
	    // created; a missing class is ignored.
	    try{Class.forName("android.os.AsyncTask");} catch(ClassNotFoundException e) {}
	    
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	    setContentView(R.layout.top);
				
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_tile));
				
		Button button = (Button)findViewById(R.id.nextButton);
		button.setOnClickListener(nextListener);
		
		TextView tv = (TextView)findViewById(R.id.infoTextView);
		tv.setOnClickListener(messageTextViewListener);
		
		TextView tm = (TextView)findViewById(R.id.info2TextView);
		tm.setOnClickListener(message2TextViewListener);
		
		final WebView wv = (WebView) findViewById(R.id.appsWebView);
		
		// A bundled page lists the related apps; its links are never followed inside the view but
		// go through the client below.
		wv.loadUrl("file:///android_asset/html/app/apps.html");
		
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setWebViewClient(
			new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading (WebView view, String url){
					// A null URL is swallowed (true means the WebView does not load it) and
					// nothing is counted or opened.
					if(url==null) return true;
	                // The checks run in order and only the first matching fragment is counted, so
	                // a URL containing "myojiFamilyTree" is counted as TopMyojiFamilyTreeIcon.
	                // URLs matching none are still opened, just not counted.
	                if(url.contains("myojiAndroid")) buttonLinkClick("TopMyojiAndroidIcon");
	                else if(url.contains("myojiPassed")) buttonLinkClick("TopMyojiPassedIcon");
	                else if(url.contains("myojiOmikuji")) buttonLinkClick("TopMyojiOmikujiIcon");
	                else if(url.contains("namaeOmikuji")) buttonLinkClick("TopNamaeOmikujiIcon");
	                else if(url.contains("myojiSeat")) buttonLinkClick("TopMyojiSeatIcon");
	                else if(url.contains("myojiChemistry")) buttonLinkClick("TopMyojiChemistryIcon");
	                else if(url.contains("myojiGoodLuck")) buttonLinkClick("TopMyojiGoodLuckIcon");
	                else if(url.contains("myojiFamilyTree")) buttonLinkClick("TopMyojiFamilyTreeIcon");
	                else if(url.contains("petKeizu")) buttonLinkClick("TopPetKeizuIcon");
	                else if(url.contains("namaeAndroid")) buttonLinkClick("TopNamaeAndroidIcon");
	                else if(url.contains("namaeBabyNotebook")) buttonLinkClick("TopNamaeBabyNotebookIcon");
	                else if(url.contains("namaeGoodsPrice")) buttonLinkClick("TopNamaeGoodsPriceIcon");
	                else if(url.contains("namaeVaccination")) buttonLinkClick("TopNamaeVaccinationIcon");
	                else if(url.contains("namaeLabor")) buttonLinkClick("TopNamaeLaborIcon");
	                else if(url.contains("myojiYayoi")) buttonLinkClick("TopMyojiYayoiIcon");
	                else if(url.contains("namaeFamilyTree")) buttonLinkClick("TopNamaeFamilyTreeIcon");
	                else if(url.contains("kanjiName")) buttonLinkClick("TopKanjiNameIcon");
	                
	                // Every non-null link is handed to an external viewer in a new task and true
	                // is returned, so the page itself never changes.
	                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(intent);
					
					return true;
				}
			}
		);

		wv.setVerticalScrollBarEnabled(false);

		// Keeps horizontal touch movement but cancels vertical movement, so the links strip cannot
		// be dragged up or down.
		wv.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Remembers where the finger came down; later events of the same gesture reuse
					// this Y.
					m_downY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
						// pin the vertical position to where the touch started
						event.setLocation(event.getX(), m_downY);
					break;

				}
				// Returning false lets the WebView still handle the rewritten event.
				return false;
			}});

		button = (Button)findViewById(R.id.dailyButton);
		button.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TopActivity.this, AccessDailyActivity.class);
					startActivity(intent);
				}
			}
		);

		button = (Button)findViewById(R.id.monthlyButton);
		button.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TopActivity.this, AccessMonthlyActivity.class);
					startActivity(intent);
				}
			}
		);

		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		adView = (AdView) findViewById(R.id.adView);
		
		//広告読み込み
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The AdView from the layout is removed and a new one is added to the same parent, because
	    // the adaptive size has to be set on an AdView built in code. addView without an index
	    // puts it last among the parent's children.
	    ViewGroup vg = (ViewGroup)adView.getParent();
	    vg.removeView(adView);
	    adView = new AdView(this);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdSize adSize = getAdSize();
	    adView.setAdSize(adSize);
	    vg.addView(adView);
        // adView now refers to the code-built view, which onPause, onResume and onDestroy act on.
        adView.loadAd(adRequest);
        
        // Notification channels exist only from API 26; below that this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channelId", "お知らせ",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Passing null sound makes notifications on this channel silent.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
	    	    
        FirebaseMessaging.getInstance().subscribeToTopic("mytopic");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // If the token cannot be fetched, nothing is sent or saved and the stored
                        // oldregId keeps its previous value.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String regId = task.getResult();

                        // send to server now 
                        String url = getText( R.string.https ).toString() + "push-server.example/mapp/userPushRegist.htm?";
                        try {
                            // create a list to store HTTP variables and their values
                            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            nameValuePairs.add(new BasicNameValuePair("regId", regId));
                            nameValuePairs.add(new BasicNameValuePair("appName", appName));
                            Log.v("regId", "regId POST!");
                            // The token and app name go to the registration endpoint; the
                            // preferences below are written only if this call returns without
                            // throwing.
                            new NetworkUtil().doGetHttp(url, nameValuePairs);
                            //save current push id
                            SharedPreferences pref = getSharedPreferences( getText(R.string.prefs_name).toString(), MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // Stores the token just sent and clears unRegCheck, so the prefs
                            // describe the latest registered token.
                            editor.putString("oldregId", regId);
                            editor.putString("unRegCheck", "");
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
	    
	}// create

	/**
	 * Runs on every return to the screen, so the notices and popup check are fetched each time,
	 * not only on first creation.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		//Analytics--------------------------------------
	    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(TopActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "TopActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Top");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        // Logs one select_content event per start, tagged as the top activity.
        instance.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		
        new AsyncTask<Void,Void,Void>()
        {
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params)
			{						
				
				// The client is closed at the end of the try block whatever happens inside.
				try (CloseableHttpClient httpClient = HttpClients.createDefault())
				{
					// messageTextView contents download
					String contentUrl = "https://www.content-host.example/android/petFortune.html";
					// The content page is requested with POST and its body is parsed without
					// checking the status code, so an error page with no matching divs simply
					// leaves the fields unchanged.
					HttpUriRequest request = new HttpPost(contentUrl);
					HttpResponse response = httpClient.execute(request);
					
					// parse
					Document doc = Jsoup.parse(EntityUtils.toString(response.getEntity(), "UTF-8"));
					// Every div in the page is scanned by id; if an id repeats, the last such div
					// wins.
					Elements nodes = doc.select("div");
					if (nodes.size() != 0)
					{
						for (Element element : nodes)
						{
							if (element.id().equals("message"))
							{
								message = element.text();
								// Turns Windows-style line breaks into single newlines, e.g.
								// "a\r\nb" becomes "a\nb".
								message = message.replace("\r\n", "\n");
							}
							else if(element.id().equals("url"))
							{
								url = element.text();
							}
							else if(element.id().equals("message2"))
							{
								message2 = element.text();
								message2 = message2.replace("\r\n", "\n");								
							}
							else if(element.id().equals("url2"))
							{
								url2 = element.text();								
							}
						}
					}

				}
				catch (Exception e)
				{
					// A failed download or parse leaves the four fields at their last values:
					// empty on first start, or what the previous start fetched.
					e.printStackTrace();

				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				try
				{
					//messageTextView visible
					TextView tv = (TextView)findViewById(R.id.infoTextView);
					if(message != null && message.length()!=0){
						// The text view must be focusable and single-line with MARQUEE ellipsizing
						// for the scrolling effect; an empty message hides the view instead.
						tv.setFocusableInTouchMode(true);
						tv.setSingleLine();
						tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						tv.setVisibility(View.VISIBLE);
						tv.setText(message);
						// Alpha 170 of 255 gives a white background at about two-thirds opacity.
						tv.setBackgroundColor( Color.argb(170, 255, 255, 255) );
					}else{
						tv.setVisibility(View.GONE);
					}
					// The second notice is cast to TextViewMarquee, so the layout must declare
					// that type for info2TextView or the cast throws into the empty catch below.
					TextViewMarquee tm = (TextViewMarquee)findViewById(R.id.info2TextView);
					if(message2 != null && message2.length()!=0){
						tm.setFocusableInTouchMode(true);						
						tm.setSingleLine();
						tm.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						tm.setVisibility(View.VISIBLE);
						tm.setText(message2);
						tm.setBackgroundColor( Color.argb(170, 255, 255, 255) );
					}else{
						tm.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Popup
        getPopup();
	}// start

	void getPopup() {

        // Downloads the popup page in the background and decides in onPostExecute whether to show
        // it.
        new AsyncTask<Void,Void,Void>()
        {
            // The raw page body, written in doInBackground and read in onPostExecute; it stays
            // null when the request fails.
            String result;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params)
            {

                try (CloseableHttpClient httpClient = HttpClients.createDefault())
                {
                    //request-----------------------------
                    String url = "https://www.content-host.example/popup/petFortune.html";
                    HttpGet method = new HttpGet(url);
                    HttpResponse response = httpClient.execute(method);
                    // HTTP status code
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != HttpStatus.SC_OK) {
                        // Any status other than 200 jumps to the catch, leaving result null.
                        throw new Exception("");
                    }
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                catch (Exception e)
                {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result_)
            {
                String prefsName = getText( R.string.prefs_name ).toString();
                SharedPreferences prefs = getSharedPreferences( prefsName, Context.MODE_PRIVATE );
                // The popup is shown only when a popupId div is found whose text differs from the
                // id stored from an earlier showing.
                boolean visible = false;
                try
                {

                    // parse
                    Document doc = Jsoup.parse(result);
                    Elements nodes = doc.select("div");
                    if (nodes.size() != 0)
                    {
                        for (Element element : nodes)
                        {
                            if (element.id().equals("popupId"))
                            {
                                popupId = element.text();
                                // Shows each popup id once: with "A" stored and "B" received, the
                                // popup is shown and "B" is stored, so the next start that
                                // receives "B" shows nothing.
                                if ( !prefs.getString("lastPopupId", "").equals(popupId) ) {
                                    visible = true;
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("lastPopupId", popupId);
                                    // The id is saved when it is first seen, before the popup is
                                    // built, so it counts as shown even if building the view fails
                                    // below.
                                    editor.commit();
                                }
                            }
                            else if (element.id().equals("popupImageUrl"))
                            {
                                popupImageUrl = element.text();
                            }
                            else if (element.id().equals("popupLinkUrl"))
                            {
                                popupLinkUrl = element.text();
                            }
                        }
                    }


                }
                catch (Exception e)
                {
                    e.printStackTrace();

                }
                if( visible ) {
                    try
                    {
                        //View visible
                        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.topFrameLayout);
                        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                        // The popup layout is inflated without a parent and added on top of the
                        // top-level frame's children.
                        final FrameLayout newview = (FrameLayout) inflater.inflate(R.layout.popup, null);
                        frameLayout.addView(newview);
                        ImageButton imageButton = (ImageButton) newview.findViewById(R.id.popupImageButton);
                        // The image loads in its own task and may arrive after the popup has faded
                        // in.
                        getImageAsync(popupImageUrl, imageButton);
                        //fadein
                        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                        // Fades the popup in over 300 ms.
                        fadeIn.setDuration(300);
                        newview.startAnimation(fadeIn);
                        frameLayout.invalidate();

                        ImageButton closeButton = (ImageButton) newview.findViewById(R.id.popupCloseImageButton);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing removes the popup view; it is not shown again for this
                                // id on later starts.
                                frameLayout.removeView( newview );
                            }
                        });

                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With an empty link the image tap does nothing; otherwise the
                                // link opens in an external viewer.
                                if(popupLinkUrl != null && popupLinkUrl.length()!=0){
                                    Uri uri = Uri.parse(popupLinkUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	/**
	 * Downloads the image at fileName and shows it on imageButton once decoded.
	 */
	public void getImageAsync(final String fileName, final ImageButton imageButton) {

	    new AsyncTask<String,Integer,Bitmap>() {
	        String result;
	        @Override
	        protected void onPreExecute() {
	        }
	        /* バッググラウンド処理 */
	        @Override
	        protected Bitmap doInBackground(String... params) {
	        	Bitmap image;
	            // The stream is closed after decoding; any failure to open or read it returns
	            // null.
	            try (InputStream stream = new URL(fileName).openStream()) {
       				image = BitmapFactory.decodeStream(stream);
	            } catch (Exception e){
	            	return null;
	            }
      			return image;
	        }
	        
	        /* 実行後処理 */
	        @Override
	        protected void onPostExecute(Bitmap bitmap) {
	            try{
       				// A null bitmap (failed download or undecodable data) clears the image but
       				// still makes the button visible.
       				imageButton.setImageBitmap(bitmap);
       				imageButton.setVisibility(View.VISIBLE);
	            } catch (Exception e){
	                e.printStackTrace();
	            }
	        }
	    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	

	@Override
	public void onStop(){

		super.onStop();
	}// stop

	/**
	 * Counts one tap on the named link in the background; the returned false does not depend on
	 * the outcome.
	 */
	public boolean buttonLinkClick(String buttonName){
		
		new AsyncTask<Void,Void,Void>()
		{
			String result = "";
			// set when the tap is queued offline, so onPostExecute does not queue it again
			boolean queued = false;
			Calendar cal = Calendar.getInstance();

			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params)
			{						
						
			 ConnectivityManager cm = (ConnectivityManager) 
			    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo netinfo = cm.getActiveNetworkInfo();
			
			 // With no active connection the tap is saved to the local table right away instead of
			 // being sent.
			 if (netinfo != null && netinfo.isConnected()) {
				// Calendar.MONTH starts at 0, hence the +1; the date is not zero-padded, so March
				// 5 of year Y becomes "Y-3-5".
				result = buttonLinkAccessUpdate(buttonName, cal.get(cal.YEAR) + "-" + (cal.get(cal.MONTH)+1) + "-" + cal.get(cal.DATE));
			} else {
				SqliteData sqliteData = SqliteData.getInstance(TopActivity.this, getResources().getAssets());
				// Same year, month (1-12) and day as the online path, but passed as separate
				// numbers.
				sqliteData.insertButtonLinkAccessTemp(buttonName, cal.get(cal.YEAR), cal.get(cal.MONTH)+1, cal.get(cal.DATE));
				queued = true;
			}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void params)
			{
				// Any reply other than exactly "success", including null from a failed request,
				// queues a tap that was sent.
				if(!queued && (result ==null || !result.equals("success"))){
					SqliteData sqliteData = SqliteData.getInstance(TopActivity.this, getResources().getAssets());
					sqliteData.insertButtonLinkAccessTemp(buttonName, cal.get(cal.YEAR), cal.get(cal.MONTH)+1, cal.get(cal.DATE));
				}
																		
				
			}//post
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				
		return false;
	}

	/**
	 * Sends one tap count as a GET and returns the response body, or null on any failure.
	 */
	public String buttonLinkAccessUpdate(String buttonName, String accDate) {
		
		String result=null;
		
		// The query string is appended to this base, which already ends in "?".
		String url = "http://"+getText( R.string.serverUrl )+"/mapp/buttonLinkAccessUpdate.htm?";
		try (CloseableHttpClient httpClient = HttpClients.createDefault())
		{
			//build URL
			List<NameValuePair> params = new ArrayList<NameValuePair>();			
			params.add(new BasicNameValuePair( "appName", appName));
			params.add(new BasicNameValuePair( "buttonName", buttonName));				
			params.add(new BasicNameValuePair( "accessDate", accDate));

			//request-----------------------------
			String paramString = URLEncodedUtils.format(params, "UTF-8");
			url += paramString;    	
			HttpGet method = new HttpGet(url);
			method.setHeader("ClientName", "myojiAndroid");
			HttpResponse response = httpClient.execute(method);
			
			// HTTP status code
	        int statusCode = response.getStatusLine().getStatusCode();
        	// Any status other than 200 is turned into an exception so the method returns null.
        	if (statusCode != HttpStatus.SC_OK) {
        		throw new Exception("");
        	}

        	String entity = EntityUtils.toString(response.getEntity(), "UTF-8");
			return entity;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each of the three menu items opens its own screen; true is returned for any item,
		// including unmatched ones.
		switch (item.getItemId())
		{
			case R.id.menu_howtouse:
				Intent intentHowToUse = new Intent(TopActivity.this, HowToUseActivity.class);
				startActivity(intentHowToUse);
				break;
			case R.id.menu_info:
				Intent intentInfo = new Intent(TopActivity.this, AboutActivity.class);
				startActivity(intentInfo);
				break;
			case R.id.menu_preferences:
				Intent intentPreferences = new Intent(TopActivity.this, PreferenceActivity.class);
				startActivity(intentPreferences);
				break;
		}	
		
		return true;
	}

	
    /**
     * Opens the first notice's link externally and logs an analytics event; with no link fetched,
     * the tap does nothing and nothing is logged.
     */
    View.OnClickListener messageTextViewListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
            if(url != null && url.length()!=0){	        		

				//Analytics--------------------------------------
			    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(TopActivity.this);
		        Bundle bundle = new Bundle();
		        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Message");
		        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tap");
		        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Scroll");
		        instance.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            	
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            	startActivity(intent);	
            }
		}
	};	
	
    /**
     * Same as the first notice's listener but for the second notice and its url2 link, logged as
     * "Message2".
     */
    View.OnClickListener message2TextViewListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
            if(url2 != null && url2.length()!=0){	        		

				//Analytics--------------------------------------
			    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(TopActivity.this);
		        Bundle bundle = new Bundle();
		        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Message2");
		        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tap");
		        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Scroll");
		        instance.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            	startActivity(intent);	
            }
		}
	};	
	
	/**
	 * Moves to the input screen.
	 */
	View.OnClickListener nextListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(TopActivity.this, InputActivity.class);
			startActivity(intent);
		}
	};

    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String newMessage = intent.getExtras().getString("hoge");
                }
            };

    private static final String SENDER_ID = "YOUR_SENDER_ID";
	
	//For html scrolling
	float m_downY;
		
		
/* Setting AdMob */
 
	@Override
	protected void onPause() {
	  // Pauses the ad before the activity pauses; adView is set in onCreate, so this relies on
	  // onCreate having finished.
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
	  if (adView != null) {
	    // Resumes the ad paused in onPause.
	    adView.resume();
	  }
	}
	
	/**
	 * Computes an anchored adaptive banner size that spans the full screen width.
	 */
	public AdSize getAdSize() {
		  // Determine the screen width (less decorations) to use for the ad width.
		  Display display = getWindowManager().getDefaultDisplay();
		  DisplayMetrics outMetrics = new DisplayMetrics();
		  display.getMetrics(outMetrics);

		  float widthPixels = outMetrics.widthPixels;
		  float density = outMetrics.density;

		  // Converts pixels to density-independent units, truncating: 1080 px at density 3.0 gives
		  // 360.
		  int adWidth = (int) (widthPixels / density);

		  // Get adaptive ad size and return for setting on the ad view.
		  return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
}// class
