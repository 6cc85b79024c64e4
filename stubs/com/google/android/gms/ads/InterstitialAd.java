/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves and which is not rebuilt:
 * a full-screen ad. It never has an ad to show, so no load completes and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * This is always false here, while the SDK gives true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
