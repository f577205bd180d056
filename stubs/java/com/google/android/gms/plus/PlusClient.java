// Stand-in for the Google+ sign-in client of Google Play services: no account service is
// reached here, so connect() never gets a connection.
package com.google.android.gms.plus;

public class PlusClient {

	private boolean connected;

	public void connect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
