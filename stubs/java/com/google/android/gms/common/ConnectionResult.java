// Stand-in for Google Play services' connection result (the failed Google+ sign-in).
package com.google.android.gms.common;

public class ConnectionResult {
}
