// Stand-in for Google Mobile Ads' AdSize: an anchored banner as wide as asked, 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// Width and context are ignored and the height is always 50, unlike the SDK, which sizes
		// it by device.
		return new AdSize(50);
	}
}
