/*
 * Shows a bundled HTML help page in a WebView and turns link taps inside it into in-app
 * navigation. The surname string arrives as a fragment argument in onCreate and is kept in
 * myojiKanji. A link whose URL contains "omamori.html" replaces this fragment with
 * MyojiOmamoriSelectFragment in the container view and passes that string on unchanged. Every
 * other link is swallowed, so the WebView never leaves the help page. The action bar title is set
 * once the host activity exists.
 */
package net.midavia.petFortune;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class HowToUseMyojiOmamoriFragment extends Fragment {

    /**
     * Bundle key used both to read this fragment's own argument and to write the argument handed
     * to MyojiOmamoriSelectFragment.
     */
    private static final String ARG_MYOJI_KANJI = "myojiKanji";
    private OnFragmentInteractionListener mListener;
    /**
     * Stays empty when no arguments were set, but getString yields null if a bundle exists without
     * this key.
     */
    String myojiKanji = "";

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            myojiKanji = getArguments().getString(ARG_MYOJI_KANJI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View myView = inflater.inflate(R.layout.howtouse_myoji_omamori, container, false);

        WebView webView = (WebView) myView.findViewById(R.id.howToUseWebView);
        webView.loadUrl("file:///android_asset/html/howToUseMyojiOmamori.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Every branch returns true, so the WebView never loads the tapped URL itself.
                if(url==null) return true;
                if(url.contains("omamori.html")) {
                    FragmentTransaction tran = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString(ARG_MYOJI_KANJI, myojiKanji);
                    Fragment fragment = new MyojiOmamoriSelectFragment();
                    fragment.setArguments(bundle);
                    // replace plus addToBackStack lets the back button return to this help page.
                    tran.replace(R.id.container, fragment);
                    tran.addToBackStack(null);
                    tran.commit();
                }
                return true;
            }
        });

        return myView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast and getSupportActionBar fail when the host is not an AppCompatActivity or has
        // no action bar; such an exception is only logged, and the title stays unchanged.
        try {
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle("名前御守について");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
