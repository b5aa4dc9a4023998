/*
 * Gives the omamori screens a helper that sizes an anchored adaptive banner to the full screen
 * width in density-independent pixels.
 */
package net.midavia.petFortune;

import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

/**
 * Base of the omamori screens.
 */
public class TemplateOmamoriActivity extends AppCompatActivity {

	public AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Pixels divided by density gives dp; for example, 1080 px at density 3.0 is 360 dp. The
		// cast truncates any fraction.
		int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
}
