/*
 * Stand-in for the ad banner: ads are not rebuilt. It shows a plain placeholder, the word "Ad" on a
 * solid block, and counts the ads it was asked to load.
 */
package com.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private int adsLoaded = 0;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
	}

	public void loadNextAd() {
		adsLoaded++;
	}

	public int getAdsLoaded() {
		return adsLoaded;
	}
}
