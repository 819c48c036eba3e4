/*
 * Pins the helper rules that both screens depend on: duration formatting, the whole-second
 * percentage, per-sound favourites and the parsing of a Track's duration.
 */
package com.melriza.a3dsoundringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Track;
import app.ringtone.util.RingtoneHelper;

/** The rules that the list and the detail screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The favourites use the application context, so their state carries across the calls in a
     * test.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        assertEquals("2:05", RingtoneHelper.formatDuration(context, 125));
        // 3725 s is 1 h 2 min 5 s, so the hours are shown. 125 s has no hours and shows as 2:05.
        assertEquals("1:02:05", RingtoneHelper.formatDuration(context, 3725));
    }

    @Test
    public void percentageCountsWholeSecondsAndAnUnknownLengthAsNothing() {
        // The percentage counts whole seconds. 1999 of 4000 ms is 1 of 4 seconds, which gives 25.
        // A length under a second counts as 0 s and gives 0.
        assertEquals(50, RingtoneHelper.getPercentage(110000, 220000));
        assertEquals(25, RingtoneHelper.getPercentage(1999, 4000));
        assertEquals(0, RingtoneHelper.getPercentage(0, 500));
    }

    @Test
    public void favouritesToggleOnAndOffPerSound() {
        assertFalse(RingtoneHelper.isFavorite(context, "bird"));
        // A toggle flips only its own id, so "coin" keeps its state while "bird" is turned off
        // again.
        RingtoneHelper.toggleFavorite(context, "bird");
        RingtoneHelper.toggleFavorite(context, "coin");
        assertTrue(RingtoneHelper.isFavorite(context, "bird"));
        RingtoneHelper.toggleFavorite(context, "bird");
        assertFalse(RingtoneHelper.isFavorite(context, "bird"));
        assertTrue(RingtoneHelper.isFavorite(context, "coin"));
    }

    @Test
    public void trackDurationIsWholeSecondsAndZeroWhenUnknown() {
        // The duration text holds milliseconds, so "215430" becomes 215 whole seconds. Empty or
        // null text gives 0.
        assertEquals(215, new Track("Bird", "215430", "bird").getDurationSeconds());
        assertEquals(0, new Track("Bird", "", "bird").getDurationSeconds());
        assertEquals(0, new Track("Bird", null, "bird").getDurationSeconds());
    }
}
