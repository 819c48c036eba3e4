/*
 * Shows the welcome screen, starts a WelcomeTimer with this activity and the values 5000 and 100,
 * and preloads ringtones on a separate thread. The back key is swallowed so the screen cannot be
 * left that way.
 */
package com.melriza.a3dsoundringtone;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import app.ringtone.core.WelcomeTimer;
import app.ringtone.util.RingtoneHelper;

public class WelcomeActivity extends AppCompatActivity {
    public CircleProgressbar progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        progressView = findViewById(R.id.progressView);

        // Start the welcome countdown
        new WelcomeTimer(this, 5000, 100).start();

        // Load the ringtones in a background thread
        new Thread(new PreloadRunnable()).start();
    }

    /**
     * Creates the shared RingtoneHelper.instance only if none exists, then calls getRingtones off
     * the main thread.
     */
    public class PreloadRunnable implements Runnable {
        @Override
        public void run() {
            if (RingtoneHelper.instance == null) {
                RingtoneHelper.instance = new RingtoneHelper();
            }

            RingtoneHelper.instance.getRingtones(WelcomeActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Returning true consumes the back key; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
