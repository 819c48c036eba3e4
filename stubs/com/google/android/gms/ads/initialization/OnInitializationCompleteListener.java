/*
 * Stand-in for Google Mobile Ads, which no registry here serves; no ad service is rebuilt.
 * Only the members this app calls: no ad is ever loaded or shown.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
