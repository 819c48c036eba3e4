/*
 * Counts down the splash screen and mirrors the elapsed share on the splash's progress ring. When
 * the count ends, it starts the list screen and finishes the splash.
 */
package app.ringtone.core;

import android.content.Intent;
import android.os.CountDownTimer;

import com.melriza.a3dsoundringtone.AppMainActivity;
import com.melriza.a3dsoundringtone.WelcomeActivity;

/**
 * Splash countdown: each tick fills the splash ring with the share of the time already past, and
 * the end opens the ringtone list and closes the splash.
 */
public class WelcomeTimer extends CountDownTimer {
    public final WelcomeActivity activity;
    public final long total;

    public WelcomeTimer(WelcomeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.total = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The product is taken before the division so the integer result isn't truncated to 0; for
        // example, total 5000 with 2500 left gives 2500*100/5000 = 50.
        activity.progressView.setProgress((int) ((total - millisUntilFinished) * 100 / total));
    }

    @Override
    public void onFinish() {
        // The last tick comes before the count reaches zero, so the ring is set to the full 100
        // here.
        activity.progressView.setProgress(100);
        activity.startActivity(new Intent(activity, AppMainActivity.class));
        // Finishing the splash means Back from the list doesn't return to it.
        activity.finish();
    }
}
