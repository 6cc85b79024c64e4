/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves and which is not rebuilt:
 * the banner view that the layouts place. It never has an ad to show, so it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored here, whereas the SDK fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
