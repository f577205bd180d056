// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): a slot for a companion ad.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class CompanionAdSlot {

	CompanionAdSlot() {
	}

	public void setContainer(ViewGroup container) {
	}

	public void setSize(int width, int height) {
	}
}
