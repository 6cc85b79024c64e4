/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves and which is not rebuilt:
 * told when an interstitial has loaded, which in the stand-in never happens.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
