// Stand-in for com.akamai.media.BitrateSelector of the Akamai HLS player SDK: starts at the lowest
// variant and never asks for a switch.
package com.akamai.media;

import com.akamai.media.hls.HlsClient;
import com.akamai.media.hls.VariantItem;

class BitrateSelector {

	private VariantItem[] variants;
	private int current = -1;

	BitrateSelector(HlsClient client, VariantItem[] variants, int maxBitrate, int startingAlgorithm) {
		this.variants = variants;
	}

	/**
	 * Index of the first variant, or -1 when there is none.
	 */
	int getStartingBitrate() {
		return variants != null && variants.length > 0 ? 0 : -1;
	}

	int getCurrentBitrate() {
		return current;
	}

	void setBitrateToPlay(int index) {
		current = index;
	}

	void setManualBitrateSwitching(boolean manual) {
	}

	void setMaxBitrate(int maxBitrate) {
	}

	boolean isBitrateSwitchNeeded(String segmentUrl, int bandwidth) {
		return false;
	}

	void cancelBitrateSwitch() {
	}

	void doSwitchBitrate(String segmentUrl) {
	}

	void switchBitrateUp() {
	}

	void switchBitrateDown() {
	}
}
