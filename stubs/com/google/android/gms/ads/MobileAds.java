/*
 * Stand-in for Google Mobile Ads, which no registry here serves; no ad service is rebuilt.
 * Only the members this app calls: no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Reports completion to the listener at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs inside initialize, before it returns, while the real SDK reports
        // completion later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
