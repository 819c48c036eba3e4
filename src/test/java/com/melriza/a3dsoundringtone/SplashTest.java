/*
 * Checks the splash screen under Robolectric: after idling 2500 its progress ring must read about
 * half, a back key must be consumed without finishing or starting anything, and after idling 2600
 * more it must have started AppMainActivity and be finishing.
 */
package com.melriza.a3dsoundringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashFillsItsRingIgnoresBackThenOpensTheList() {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        Screens.idle(2500);
        int progress = Screens.progressOf(splash.progressView);
        assertTrue("about half: " + progress, progress >= 45 && progress <= 55);

        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Together with the first idle, this brackets when the list opens: nothing has started by
        // 2500, and the list has started by 5100.
        Screens.idle(2600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
