// Stand-in for the Google Mobile Ads request (no ad service here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
