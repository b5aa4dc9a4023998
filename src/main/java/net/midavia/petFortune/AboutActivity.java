/*
 * Shows an about screen made of a web view with a bundled HTML page, a second transparent web view
 * listing apps from another bundled page, two buttons that open fixed-text dialogs, and an
 * adaptive banner ad. onCreate wires all of this together. The ad view found in the layout is
 * replaced by one built in code, and the pause, resume and destroy callbacks act on that
 * replacement. onStart logs an analytics select-content event each time the screen becomes
 * visible. The options menu opens this screen, the preferences screen or the how-to screen.
 */
package net.midavia.petFortune;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends Activity  {

	/**
	 * Holds the banner built in onCreate, not the one inflated from the layout; the lifecycle
	 * methods act on whichever instance this field points to when they run.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// タイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title-bar request above must come before this call, because Android rejects window
		// feature requests once content has been set.
		setContentView(R.layout.about);

		// ---------------------------------------------------------
		WebView wv = (WebView) findViewById(R.id.aboutWebView);
		// The page is packaged in the app's assets, so this view does not depend on a network
		// connection.
		wv.loadUrl("file:///android_asset/html/about.html");


		// Both buttons must exist in the about layout; if either is missing, findViewById returns
		// null and setting its listener throws.
		final Button privacyButton = (Button) findViewById(R.id.privacyButton);
		// privacyListener and termsListener are instance field initializers, so they are already
		// assigned when onCreate runs, even though they are declared further down.
		privacyButton.setOnClickListener(privacyListener);
		final Button termsButton = (Button) findViewById(R.id.termsButton);
		termsButton.setOnClickListener(termsListener);


		// ---------------------------------------------------------
		WebView appsWebView = (WebView)findViewById(R.id.appsWebView);
		appsWebView.loadUrl("file:///android_asset/html/app/apps.html");
	    // 背景色の設定
	    appsWebView.setBackgroundColor(Color.TRANSPARENT);
	    // スクロールバーの非表示
	    appsWebView.setVerticalScrollBarEnabled(false);

	    // 縦方向の位置を押下時のY座標に固定する
	    appsWebView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // On ACTION_DOWN the press height is stored in m_downY. Every later move, up or
	            // cancel event then has its Y rewritten to that value, so the web view sees only
	            // horizontal finger motion and cannot scroll vertically. For example, a press at
	            // y=120 followed by a drag to y=300 reaches the web view as a drag that stays at
	            // y=120. Other action types pass through unchanged.
	            switch(event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                m_downY = event.getY();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                /* フォールスルー */
	            case MotionEvent.ACTION_UP:
	                /* フォールスルー */
	            case MotionEvent.ACTION_CANCEL:
	                // ACTION_MOVE and ACTION_UP fall through to this case, so all three actions
	                // share the same rewrite and keep the X coordinate as it is.
	                event.setLocation(event.getX(), m_downY);
	                break;
	            }
	            // Returning false leaves the event unconsumed, so the web view still handles taps
	            // and horizontal drags with the altered coordinates. Returning true would stop the
	            // web view from receiving them at all.
	            return false;
	        }
	    });

		// ------------------------
	    // バナー広告
	    adView = (AdView) findViewById(R.id.adView);
		// 広告のロード
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The ad view from the layout only supplies a parent. It is removed, and a new AdView
	    // created here is appended as the parent's last child, so its unit id and adaptive size
	    // can be set in code before loading.
	    ViewGroup layout = (ViewGroup)adView.getParent();
	    layout.removeView(adView);
	    adView = new AdView(this);
	    // The Mobile Ads SDK needs both the unit id and the ad size set before loadAd is called,
	    // which is why both are assigned first.
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    // アダプティブ広告サイズの設定
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		layout.addView(adView);
	    // The request carries no extra targeting, and it is sent only after the new view has been
	    // attached to the parent.
	    adView.loadAd(adRequest);
	}

    @Override
    public void onStart(){
      super.onStart();

      // Runs on every start, so the event is logged again whenever the user returns to this screen
      // from another activity or from the background.
      final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( this );

      final Bundle bdl = new Bundle();
      // These three fixed values identify this screen in the analytics reports; the other screens
      // can be told apart by their own values.
      bdl.putString( FirebaseAnalytics.Param.ITEM_ID, "AboutActivity" );
      bdl.putString( FirebaseAnalytics.Param.ITEM_NAME, "About" );
      bdl.putString( FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity" );
      firebaseAnalytics.logEvent( FirebaseAnalytics.Event.SELECT_CONTENT, bdl );
    }
    @Override
    public void onStop(){
      super.onStop();
    }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Fills the menu from the main_menu resource; returning true lets the menu be displayed.
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch launches a new activity without finishing this one, so Back returns here.
        // menu_info starts another copy of this screen on top of the current one. An item id that
        // matches no case falls through the switch and is still reported as handled by the true
        // return.
        switch (item.getItemId()) {

        case R.id.menu_info:
        	Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            break;
        case R.id.menu_preferences:
        	Intent intent2 = new Intent(this, PreferenceActivity.class);
            startActivity(intent2);
            break;
        case R.id.menu_howtouse:
        	Intent intent3 = new Intent(this, HowToUseActivity.class);
            startActivity(intent3);
            break;
        }

        return true;
    }


    @Override
    protected void onPause() {
        // Pauses ad refreshing before the superclass call. adView is given a new instance in
        // onCreate, so it is already set when this runs.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down; after this the ad view must not be
        // reused.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Unlike the pause and destroy callbacks, this one checks for null before forwarding to
        // the ad view.
        if (adView != null) {
            adView.resume();
        }
    }

    // タッチイベント用
    float m_downY;

	// -----------------------------------------------------------------------------------------------
	// 個人情報保護に関する方針
	View.OnClickListener privacyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The text is rebuilt on every click. Each section starts with a bracketed heading,
			// and the empty appends add blank lines between sections, so editing the policy means
			// editing these append calls.
			StringBuilder privacy = new StringBuilder();
			privacy.append("【基本理念】"+"\n");
			privacy.append("サンプル商事（以下「当社」といいます）は、システム・アプリ開発や名字、名前、家系図サービス事業における最先を担う事業活動を推進するにあたり、顧客情報をはじめとする個人情報を適正に管理保護することが、「２５０年企業となり、愛と平和で公明正大に地球上の多くの人間を豊かにする」というビジョン達成や経営理念である「人間を豊かにする」「正義（正法則）を貫く」「三つの喜び（買う喜び・売る喜び・つくる喜び）」の貫徹、業界の発展、また社会的信用の維持向上において極めて重要であると理解しております。"+"\n");
			privacy.append("そのため、この理念のもと、個人情報保護の重要性を十分認識し、顧客満足・社内管理システム向上のために、以下に個人情報保護方針を定め、これを実行し、個人情報保護マネジメントシステムを推進して参ります。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報の利用目的】"+"\n");
			privacy.append("当社は、個人情報を利用目的達成に必要な範囲内に限り利用いたします。利用目的を超えて個人情報を利用する際は、あらかじめご本人の同意を得るなど適切に実施いたします。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報の取り扱いに関する法令、指針およびその他の規範の遵守】"+"\n");
			privacy.append("当社は、個人情報の取り扱いに関する法令、国が定める指針およびその他の規範を遵守いたします。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報保護マネジメントシステムの継続的改善】"+"\n");
			privacy.append("当社は､個人情報の漏洩､紛失､毀損および改竄の防止､その他の個人情報の安全管理が計られるよう､適切な情報セキュリティ対策ならびに従業員に対する必要かつ適切な監督を行います。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報の苦情および相談対応】"+"\n");
			privacy.append("当社は、個人情報の取り扱いに関するご本人または代理人からの苦情、相談を受けつけ、適切かつ迅速に対応いたします。"+"\n");
			privacy.append("\n");
			privacy.append("【継続的改善】"+"\n");
			privacy.append("当社は、個人情報保護体制を適切に維持する為、コンプライアンス・プログラムを定期的に見直し、その改善に努めます。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報の取得】"+"\n");
			privacy.append("当社は、個人情報の利用目的などを明確にし、通知または公表いたします。また書面により、ご本人から直接個人情報を取得する場合は、ご本人の同意を得た上で取得いたします。不正の手段により取得することはございません。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報の第三者への提供】"+"\n");
			privacy.append("当社が保有するお客様の個人情報の全部または一部を､利用目的遂行のために外部に委託する場合は､委託先の選定に配慮するとともに､個人情報保護に関する契約を締結した上行います｡当社は､予めお客様の同意を得ずに､個人情報を第三者に提供いたしません｡ただし､法令に定める場合､国の機関もしくは公共団体またはその委託を受けた者からの協力の要請があった場合はその限りではございません。"+"\n");
			privacy.append("\n");
			privacy.append("【個人情報保護に関する社内教育の徹底】"+"\n");
			privacy.append("当社は、全ての従業者に対する教育と率先垂範を行い、本方針の周知徹底ならびに個人情報保護意識の向上を図ります。"+"\n");
			privacy.append("\n");
			privacy.append("【お問い合わせ窓口】"+"\n");
			privacy.append("個人情報保護管理者"+"\n");
			privacy.append("事業開発グループ　グループマネージャー"+"\n");
			privacy.append("電話番号 000-000-0000"+"\n");
			privacy.append("\n");
			privacy.append("2007年1月4日制定・施行"+"\n");
			privacy.append("2017年4月5日最終改訂"+"\n");
			privacy.append("サンプル商事"+"\n");
			privacy.append("代表取締役　山田 太郎 "+"\n");
			// The OK button has no listener, and AlertDialog dismisses itself when any of its
			// buttons is pressed, so the button just closes the dialog. The message area scrolls,
			// which keeps the long text readable.
			new AlertDialog.Builder(AboutActivity.this)
			.setTitle("個人情報保護に関する方針")
			.setMessage(privacy.toString())
			.setNeutralButton(
					"OK",
					null)
			.show();
		}
	};

	// -----------------------------------------------------------------------------------------------
	// 利用規約
	View.OnClickListener termsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Follows the same pattern as the privacy dialog. The fixed text is assembled clause
			// by clause, each append ending in a newline, but with no blank lines between the
			// numbered sections.
			StringBuilder terms = new StringBuilder();
			terms.append("ペット占いとは、サンプル運営会(以下「当会」という)が運営するサイト及びアプリです。ユーザー「利用規約（以下「本規約」という）」を以下の通り定めます。"+"\n");
			terms.append("ペット占いは本規約に基づき運営され、ペット占いの各サービスの利用を希望し、かつ本規約に同意した方（以下「ユーザー」という）に対して各サービスを提供します。また、ユーザーは各サービスを利用したことにより、本規約の内容を承諾したものとみなします。"+"\n");
			terms.append("1.本則の適用範囲および変更"+"\n");
			terms.append("(1)本則は、全てのペット占いの利用に関し適用されるものとします。"+"\n");
			terms.append("(2)当会が必要と判断した場合には、ユーザーに通知することなくいつでも本規約の内容を改定することができるものとします。変更後の本規約の内容は本ページ上にアップロードされた時点より有効となります。ご利用の際には本ページに掲載されております最新の利用規約を参照してください。"+"\n");
			terms.append("2.個人情報の考え方"+"\n");
			terms.append("個人情報保護法に基づき、以下の通り個人情報保護ポリシーを制定いたします。"+"\n");
			terms.append("(1)個人情報に関する法令及びその他の規範を遵守いたします。"+"\n");
			terms.append("(2)収集した個人情報は、本サービス(ペット占い)の各アプリ・各サイトで利用いたします。"+"\n");
			terms.append("(3)法令に定める場合を除き、個人情報を、本人の同意を得ることなく、第三者に提供いたしません。"+"\n");
			terms.append("3.IDならびにパスワードの管理"+"\n");
			terms.append("(1)ユーザーは、IDならびにパスワードの管理責任を負うものとします。"+"\n");
			terms.append("(2)ユーザーによるIDならびにパスワードの管理不十分、使用上の過誤、第三者の使用等による損害はユーザーが負担するものとし、当会は一切責任を負わないものとします。"+"\n");
			terms.append("(3)ユーザーは、IDならびにパスワードが第三者に使用されていることが判明した場合、直ちに当会にその旨連絡するとともに、当会からの指示がある場合にはこれに従うものとします。"+"\n");
			terms.append("(4)ユーザーが、IDならびにパスワードを当会に無断で第三者に提供し、これを第三者が利用した場合、ユーザーに通知することなくアカウントを削除し、サービスの利用を禁止します。"+"\n");
			terms.append("4.登録の削除"+"\n");
			terms.append("当会は、ユーザーが以下のいずれかに該当すると判断した場合、ユーザーに通知することなくアカウントを削除し、サービスの利用を禁止することができるものとします。"+"\n");
			terms.append("(1) 過去に本規約違反などによりユーザー登録の抹消処分を受けていることが判明した場合。"+"\n");
			terms.append("(2) ユーザーが本規約に違反したと当会が判断した場合。"+"\n");
			terms.append("5.設備等の準備"+"\n");
			terms.append("(1)ユーザーは、携帯電話、通信機器、その他これらに付随して必要となる全ての機器の準備、設置、接続および設定、回線、利用契約の締結ならびに携帯電話サービス、インターネット接続サービスへの加入、その他ユーザー自身の利用するペット占いのサービスを利用するために必要な準備を、ユーザー自身の費用と責任において行うものとします"+"\n");
			terms.append("6.禁止事項"+"\n");
			terms.append("ユーザーはペット占いの利用にあたって以下の行為を行ってはならないものとします。"+"\n");
			terms.append("(1)サービスまたはサービスに接続しているサーバーもしくはネットワークを妨害したり、混乱させたりすること、あるいはサービスに接続しているネットワークの使用条件、操作手順、諸規約、規定に従わないこと。"+"\n");
			terms.append("(2)法令、裁判所の判決、決定もしくは命令、または法令上拘束力のある行政措置に違反すること。"+"\n");
			terms.append("(3)公の秩序または善良の風俗を害するおそれのあること(過度に暴力的な表現、露骨な性的表現、その他反社会的な内容を含み他人に不快感を与える表現を投稿、掲載、公開、送信する行為などを含みます。)。"+"\n");
			terms.append("(4)当会または第三者になりすますこと、または意図的に虚偽の情報を流布させること。"+"\n");
			terms.append("(5)当会の事前の同意を得ずに営利を目的として本サービスを利用すること、異性との出会い、交際等を希望することが主な目的と認められること、その他本サービスが予定している利用目的と異なる目的で本サービスを利用すること。"+"\n");
			terms.append("(6)反社会的勢力に対する利益供与その他協力すること。"+"\n");
			terms.append("(7)宗教活動または宗教団体へ勧誘すること。"+"\n");
			terms.append("(8)当会および利用者に無断で、利用者の個人情報、登録情報、利用履歴情報などを収集、開示または提供すること。"+"\n");
			terms.append("(9)「情報の流用や加工を目的とした不正なアクセス」「不正なＩＰアドレス」「同一人物が他人を装い、いくつものアカウントを使用し、不正なアクセスや当サイトに混乱をきたすような行為」「他サイトなどで根拠のない誹謗中傷などが発見された場合」「他の文献等の内容を無断転載する」など、当会による本サービスの運営または他の利用者による本サービスの利用を妨害し、これらに支障を与えること。"+"\n");
			terms.append("(10)サイト内に蓄積された情報を不正に書き換え、又は消去すること。"+"\n");
			terms.append("(11)上記(1)から(9)のいずれかに該当する行為を援助または助長すること。"+"\n");
			terms.append("(12)その他、当会が不適当と判断したこと。"+"\n");
			terms.append("7.サービスの利用"+"\n");
			terms.append("(1)ユーザーがペット占いを利用する際は、その利用に関する一切の責任とリスク（不利益を被るなど）をユーザー自身が負担することを承知したうえで行うことに同意するものとします。"+"\n");
			terms.append("(2)当会は、必要に応じてユーザーのサービスの利用に関する諸規定を作成し、利用の制約をする権利を保有しています。"+"\n");
			terms.append("(3)当会は、ユーザーの通信内容やサービス上のコンテンツを削除すること、または保存しなかったことについて一切責任を負いません。"+"\n");
			terms.append("8.サービスの変更等"+"\n");
			terms.append("当会は、ユーザーに予告無くサービス内容を変更する場合があります。"+"\n");
			terms.append("変更した場合にも、ユーザーに対しては一切責任を負わないものとします。"+"\n");
			terms.append("9.当会の責任の免除"+"\n");
			terms.append("(1)当会は、本サービスに起因して利用者に生じたあらゆる損害について一切の責任を負いません。ただし、本サービスに関する当会と利用者との間の契約(本規約を含みます。)が消費者契約法に定める消費者契約となる場合、本項の免責規定は適用されません。"+"\n");
			terms.append("(2)前項ただし書に定める場合であっても、当会は、当会の過失(重過失を除きます。以下、本項において同じ。)による債務不履行または不法行為により利用者に生じた損害のうち特別な事情から生じた損害(当会または利用者が損害発生につき予見し、または予見し得た場合を含みます。)について一切の責任を負いません。また、当会の過失による債務不履行または不法行為により利用者に生じた損害の賠償は利用者から当該損害が発生した月に受領した利用料の額を上限とします。"+"\n");
			terms.append("10.補償"+"\n");
			terms.append("(1)以下に起因または関連して生じたすべてのクレームや請求については、ユーザーの費用と責任で解決するものとします。"+"\n");
			terms.append("1)ユーザーの本規約違反"+"\n");
			terms.append("2)ユーザーがサービス中に送信および発信したコンテンツ"+"\n");
			terms.append("3)ユーザーによるサービスの利用、またはこれに関連した一切の行動"+"\n");
			terms.append("4)ユーザーによる第三者の権利侵害"+"\n");
			terms.append("(2)(1)のクレームや請求への対応に関連して当会に費用が発生した場合または賠償金等の支払いを行った場合については、ユーザーは当該費用および賠償金等(当会が支払った弁護士費用を含む)を負担するものとします。"+"\n");
			terms.append("(3)ユーザーが他人の名誉を毀損した場合、プライバシー権を侵害した場合、許諾なく第三者の個人情報を開示した場合、著作権法（昭和45年法律第48号）に違反する行為を行った場合その他他人の権利を侵害した場合には、当該ユーザーは自身の責任と費用において解決しなければならず、当会は一切の責任を負いません。"+"\n");
			terms.append("11.リンクの扱いについて"+"\n");
			terms.append("第三者が、サービス上から他のウェブサイトやリソースへのリンクを提供することがありますが、当会はこれらの外部リソースの有用性に対して一切責任を負いません。"+"\n");
			terms.append("ユーザーは、当該サイトやリソースの利用について、ユーザー自身の責任において行うものとします。"+"\n");
			terms.append("12.財産権"+"\n");
			terms.append("(1)ユーザーが送信および発信したものを含め、サービスのすべてのページに関する財産権は当会が所有しています。"+"\n");
			terms.append("(2)サービスに関連して使用されるすべてのソフトウェアは、知的財産権に関する法令等により保護されている財産権および営業秘密を包含しています。"+"\n");
			terms.append("(3)サービス内のコンテンツは、著作権法、商標法、意匠法等により保護されています。"+"\n");
			terms.append("13.安全"+"\n");
			terms.append("当会は、当ウェブサイトの安全の確保に全力を尽くしますが、それを保証することはできません。当ウェブサイトの安全を保つには、皆様のご協力が不可欠です。"+"\n");
			terms.append("(1)当ウェブサイトで不正な商用メッセージ(迷惑メールなど)を投稿することはできません。"+"\n");
			terms.append("(2)利用者は他の人のコンテンツまたは情報を収集することはできません。また、弊社から事前に許可を得ることなく、自動化された手段(情報収集ボット、ロボット、スパイダー、スクレーパーなど)を使用して、当ウェブサイトにアクセスすることはできません。"+"\n");
			terms.append("(3)当ウェブサイトで、ピラミッド商法など、非合法なマルチ商法を行うことはできません。"+"\n");
			terms.append("(4)ウイルスまたはその他の悪質なコードをアップロードしないものとします。"+"\n");
			terms.append("(5)他の人のログイン情報を求めたり、他の人のアカウントにアクセスすることはできません。"+"\n");
			terms.append("(6)他の利用者に対するいじめ、脅迫、嫌がらせに当たる行為は禁止します。"+"\n");
			terms.append("(7)次のようなコンテンツを投稿することはできません。差別的、脅迫的、またはわいせつなコンテンツや、暴力を誘発するようなコンテンツ、ヌード、露骨な、あるいは根拠のない暴力の描写が含まれるコンテンツ。"+"\n");
			terms.append("(8)適切な年齢制限を設けることなく、アルコール関連、出会い目的、またはその他の成人向けコンテンツ(広告を含む)を含む外部のアプリケーションを開発または運営することはできません。"+"\n");
			terms.append("(9)当ウェブサイトを使用して、非合法な行為、誤解を招く行為、悪質な行為、差別的な行為を行わないものとします。"+"\n");
			terms.append("(10)本規約または当会ポリシーの違反を助長または推奨しないものとします。"+"\n");
			terms.append("14.準拠法、裁判管轄"+"\n");
			terms.append("ウェブサイトの利用ならびに本利用規定の解釈および適用は、他に別段の定めのない限り、日本国法に準拠するものとします。また、このウェブサイトの利用に関わる全ての紛争については、他に別段の定めのない限り、東京地方裁判所を第一審の専属管轄裁判所とします。"+"\n");
			terms.append("15.利用規約違反について"+"\n");
			terms.append("ユーザーが、本利用規約に違反するような行為等を発見された場合には当会までご連絡ください。"+"\n");
			terms.append("2011年9月30日制定"+"\n");
			terms.append("2016年8月18日改訂"+"\n");

			// The dialog is built against the activity rather than the clicked view, because
			// AlertDialog needs an activity context to attach its window.
			new AlertDialog.Builder(AboutActivity.this)
			.setTitle("利用規約")
			.setMessage(terms.toString())
			.setNeutralButton(
					"OK",
					null)
			.show();
		}
	};



    /**
     * デバイスのスクリーンサイズに基づいて適応的なバナー広告サイズを決定する。
     *
     * @return 広告の適応的なバナーサイズ
     */
    public AdSize getAdSize() {
        // アダプティブ広告サイズを決める
        Display display = getWindowManager().getDefaultDisplay();
        // The display metrics are filled into this object by the next call; its fields stay at
        // their defaults until then.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to density-independent pixels, the unit the
        // adaptive banner call expects. For example, 1080 pixels at density 3.0 gives 360. The int
        // cast truncates any fraction, so 1440 pixels at density 3.5 gives 411.4, which becomes
        // 411.
        int adWidth = (int) (widthPixels / density);

        // 広告サイズを取得できる
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
