/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves and which is not rebuilt:
 * a request for an ad. It carries nothing, since the stand-in never has an ad to show.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
