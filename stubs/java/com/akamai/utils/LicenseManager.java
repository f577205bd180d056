// Stand-in for com.akamai.utils.LicenseManager of the Akamai HLS player SDK: no licence is ever
// valid here, so every start of the player ends in its licence error (event 3).
package com.akamai.utils;

import android.content.Context;

import java.util.Date;

public class LicenseManager {

	public LicenseManager(Context context) {
	}

	public boolean checkLicense(String license) {
		return false;
	}

	public String getLicensePackageName() {
		return null;
	}

	public Date getLicenseExpirationDate() {
		return null;
	}
}
