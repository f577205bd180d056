// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): where ads would be shown (the ad player, its UI
// container and the companion slots).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.Collection;

public class AdDisplayContainer {

	AdDisplayContainer() {
	}

	public void setPlayer(VideoAdPlayer player) {
	}

	public void setAdContainer(ViewGroup container) {
	}

	public void setCompanionSlots(Collection<CompanionAdSlot> slots) {
	}
}
