/*
 * Shows the bundled how-to-use HTML page in a WebView that fills the whole screen.
 */
package net.midavia.petFortune;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows how the app is used.
 */
public class HowToUseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The WebView is built in code, not from a layout, so it has no id and is the content
		// frame's only child.
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("file:///android_asset/html/howToUse.html");
	}
}
