// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): SDK settings (none are used).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
