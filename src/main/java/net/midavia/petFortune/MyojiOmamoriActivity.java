/*
 * Hosts the surname charm screens and starts them on the help fragment. The surname is read from
 * the launching Intent and, on first creation only, handed as an argument to
 * HowToUseMyojiOmamoriFragment, which is added to the container. An adaptive banner ad is built in
 * onCreate and follows the activity lifecycle.
 */
package net.midavia.petFortune;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyojiOmamoriActivity extends TemplateOmamoriActivity {

    private AdView adView;
    String myojiKanji = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.omamori_template_activity);

        // When restored from a non-empty saved state the surname is not re-read; the fragment the
        // FragmentManager recreates keeps the arguments it was given.
        if(savedInstanceState == null || savedInstanceState.isEmpty()) {
            if (getIntent().getExtras() != null && getIntent().getExtras().get("myojiKanji") != null) {
                myojiKanji = getIntent().getExtras().getString("myojiKanji");
            }
        }
        // Adding only when savedInstanceState is null avoids a second copy, since the
        // FragmentManager restores the existing fragment itself.
        if (savedInstanceState == null) {
            // Activityの起動最初だけ。
            HowToUseMyojiOmamoriFragment fragment = new HowToUseMyojiOmamoriFragment();
            Bundle bundle = new Bundle();
            bundle.putString("myojiKanji", myojiKanji);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "HowToUseMyojiOmamoriFragment").commit();
        }

        // 広告の表示
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The layout's AdView is replaced by one built in code in the same parent, so the unit id
        // and size are set before loadAd.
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
    protected void onPause() {
        // Each lifecycle call checks for null first, so it is skipped if onCreate never set
        // adView.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 広告の表示
        if (adView != null) {
            adView.resume();
        }
    }
}
