/*
 * Stand-in for Google Mobile Ads, which no registry here serves; no ad service is rebuilt.
 * Only the members this app calls: no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
