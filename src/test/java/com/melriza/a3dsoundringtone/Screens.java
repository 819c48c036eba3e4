/*
 * Holds the shared test steps. It makes Robolectric's media shadows know every bundled sound,
 * advances the main looper, waits for worker threads and opens the list or the detail screen as a
 * user would. It also reads values off views: a row's holder, an icon's resource id and the
 * progress ring's fill. openList resets the shared RingtoneHelper so each test starts from a new
 * track list.
 */
package com.melriza.a3dsoundringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.playlist.PlaylistAdapter;
import app.ringtone.util.RingtoneHelper;

/** The host's part in the tests, and what they read off the app's screens. */
final class Screens {
    /** The bundled placeholder tones are generated 2 s long. */
    static final int TONE_MILLIS = 2000;

    private Screens() {
    }

    /** As a device's decoder would, the media player and retriever know each bundled sound. */
    static void decodeSounds() {
        Application app = RuntimeEnvironment.getApplication();
        // Every player source reports 2000 ms and a preparation delay of 0, so prepare returns at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TONE_MILLIS, 0));
        for (Field raw : R.raw.class.getFields()) {
            // The shadow looks up metadata by data source, so this URI must be built exactly as
            // the app builds its raw URIs.
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + raw.getName());
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(TONE_MILLIS));
        }
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, including the
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets worker threads finish, running what they post to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The loop waits at most 250 × 20 ms = 5 s, then fails if the condition still isn't met.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A fresh start of the app's list, with its durations loaded. */
    static AppMainActivity openList() throws InterruptedException {
        // onCreate builds a new helper only when the field is null, so this gives each test fresh
        // tracks.
        RingtoneHelper.instance = null;
        decodeSounds();
        AppMainActivity list = Robolectric.setupActivity(AppMainActivity.class);
        await(() -> list.tracks.get(list.tracks.size() - 1).getDurationSeconds() > 0);
        return list;
    }

    static PlaylistAdapter.TrackViewHolder row(AppMainActivity list, int position) {
        idle(20);
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // The result is null for a position that is off screen or not yet laid out.
        return (PlaylistAdapter.TrackViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The detail screen as the row's menu button opens it. */
    static RTDtlsActivity openDetail(int position) throws InterruptedException {
        AppMainActivity list = openList();
        row(list, position).menuButton.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Clearing the recorded start keeps this detail intent out of later getNextStartedActivity
        // checks.
        shadowOf(list).clearNextStartedActivities();
        return Robolectric.buildActivity(RTDtlsActivity.class, intent).setup().get();
    }

    static int iconOf(ImageView view) {
        // Returns the resource id the drawable was created from, which lets tests compare it with
        // drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The share of the ring that is filled (the ring keeps it to itself). */
    static int progressOf(CircleProgressbar ring) {
        try {
            // The ring keeps its fill in a private field named "progress". If that field is
            // absent, an AssertionError is thrown.
            Field field = CircleProgressbar.class.getDeclaredField("progress");
            field.setAccessible(true);
            return field.getInt(ring);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
