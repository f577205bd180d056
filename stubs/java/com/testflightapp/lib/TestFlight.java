// Stand-in for com.testflightapp.lib.TestFlight of the TestFlight beta SDK: takeOff does
// nothing; no session is reported.
package com.testflightapp.lib;

import android.app.Application;

public class TestFlight {

	public static void takeOff(Application application, String appToken) {
	}
}
