// Stand-in for com.akamai.android.analytics.EndReasonCodes of the Akamai Media Analytics plugin.
package com.akamai.android.analytics;

public enum EndReasonCodes {
	Application_Close, Play_End_Detected
}
