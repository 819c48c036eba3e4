/*
 * Ends the wait for the detail screen's interstitial ad. Both outcomes dismiss the activity's
 * progress dialog, so the screen never stays blocked. Only a successful load stores the ad and
 * shows it over the activity.
 */
package app.ringtone.core;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melriza.a3dsoundringtone.RTDtlsActivity;

/**
 * Answer to the detail screen's interstitial load: a loaded ad is kept and shown. Either answer
 * takes away the "Loading Ads" dialog.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final RTDtlsActivity activity;

    public InterstitialLoadCallback(RTDtlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Storing the ad on the activity keeps a reference to it after this callback returns.
        activity.interstitialAd = interstitialAd;
        activity.progressDialog.dismiss();
        interstitialAd.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The error itself is not read, and the screen simply goes on without an ad.
        activity.progressDialog.dismiss();
    }
}
