/*
 * Checks the list screen through its adapter, its view holders and the shared Track objects: row
 * contents, the alternating stripes, preview taps that play, pause, resume and switch, a late
 * duration lookup and the row menu. Each test opens a fresh list with durations already loaded.
 */
package com.melriza.a3dsoundringtone;

import static com.melriza.a3dsoundringtone.Screens.iconOf;
import static com.melriza.a3dsoundringtone.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Track;
import app.playlist.DurationTask;
import app.playlist.PlaylistAdapter.TrackViewHolder;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    @Test
    public void listShowsEverySoundWithItsTitleDurationAndStripe() throws Exception {
        AppMainActivity list = Screens.openList();
        // All 95 bundled sounds are listed in order, and the last one is "Water Drop".
        assertEquals(95, list.adapter.getItemCount());
        assertEquals("Water Drop", list.tracks.get(94).title);
        TrackViewHolder first = row(list, 0);
        TrackViewHolder second = row(list, 1);
        assertEquals("Airport Bell", first.nameView.getText().toString());
        assertEquals("0:02", first.timeView.getText().toString());
        // The stripes alternate: row 0 gets a translucent white and row 1 a fully transparent one.
        assertEquals(0x20ffffff, ((ColorDrawable) first.layoutBody.getBackground()).getColor());
        assertEquals(0x00ffffff, ((ColorDrawable) second.layoutBody.getBackground()).getColor());
        // The storage permission that the detail screen's options need is asked for here.
        assertEquals(45, shadowOf(list).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aLateDurationLookupLeavesARowNowBoundToAnotherSound() throws Exception {
        AppMainActivity list = Screens.openList();
        // A holder is created by hand so the test controls exactly which track it is bound to.
        TrackViewHolder holder = list.adapter.onCreateViewHolder((ViewGroup) list.findViewById(R.id.recyclerView), 0);
        // Setting the text to "5000" makes track 1 show 0:05, which sets it apart from track 0's
        // 0:02.
        list.tracks.get(1).durationText = "5000";
        list.adapter.onBindViewHolder(holder, 1);
        // The lookup for track 0 finishes after the holder was rebound to track 1. The text must
        // stay 0:05.
        new DurationTask(list.adapter, holder.timeView, list.tracks.get(0)).run();
        assertEquals("0:05", holder.timeView.getText().toString());
    }

    @Test
    public void tappingRowsPlaysPausesResumesAndSwitches() throws Exception {
        AppMainActivity list = Screens.openList();
        row(list, 0).layoutBody.performClick();
        Screens.idle(1100);
        TrackViewHolder first = row(list, 0);
        assertEquals(R.drawable.pause_btn, iconOf(first.playButton));
        assertEquals(View.VISIBLE, first.progressBar.getVisibility());
        // After 1100 ms the ring shows 1 whole second of 2, which is 50.
        assertEquals(50, Screens.progressOf(first.progressBar));

        first.layoutBody.performClick();
        assertEquals(R.drawable.play_btn, iconOf(row(list, 0).playButton));
        // A pause hides the ring and brings back the play icon.
        assertEquals(View.INVISIBLE, row(list, 0).progressBar.getVisibility());
        row(list, 0).layoutBody.performClick();
        assertEquals(R.drawable.pause_btn, iconOf(row(list, 0).playButton));

        row(list, 1).layoutBody.performClick();
        // Switching rows moves the pause icon and resets the old row.
        assertEquals(R.drawable.play_btn, iconOf(row(list, 0).playButton));
        assertEquals(R.drawable.pause_btn, iconOf(row(list, 1).playButton));

        // An idle of 2100 ms runs the 2000 ms tone to its end. onCompletion then restores the play
        // icon and resets the progress to 0.
        Screens.idle(2100);
        assertEquals(R.drawable.play_btn, iconOf(row(list, 1).playButton));
        assertEquals(0, list.tracks.get(1).progress);
    }

    @Test
    public void rowMenuPausesThePreviewAndOpensTheDetailScreen() throws Exception {
        AppMainActivity list = Screens.openList();
        row(list, 2).layoutBody.performClick();
        row(list, 2).menuButton.performClick();
        // The menu pauses the preview before the detail screen starts.
        assertFalse(list.player.isPlaying());
        assertEquals(R.drawable.play_btn, iconOf(row(list, 2).playButton));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RTDtlsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Animals Martin", ((Track) intent.getSerializableExtra("item")).title);
    }
}
