/*
 * Runnable that the adapter starts on a new thread: it looks up a track's duration by raw name and
 * stores it in the shared Track. It then posts TextUpdater to the UI thread, which writes the
 * formatted text only if the view's tag is still that track.
 */
package app.playlist;

import android.widget.TextView;

import app.model.Track;
import app.ringtone.util.RingtoneHelper;

public class DurationTask implements Runnable {
    public final PlaylistAdapter adapter;
    public final TextView timeView;
    public final Track track;

    public DurationTask(final PlaylistAdapter adapter, final TextView timeView, final Track track) {
        this.adapter = adapter;
        this.timeView = timeView;
        this.track = track;
    }

    public void run() {
        track.durationText = RingtoneHelper.getRingtoneDuration(adapter.activity, track.rawName);
        adapter.activity.runOnUiThread(new TextUpdater());
    }

    public class TextUpdater implements Runnable {
        @Override
        public void run() {
            // A recycled row may show another track by now; it is left to that track's lookup.
            if (timeView.getTag() == track)
                timeView.setText(RingtoneHelper.formatDuration(adapter.activity.getApplicationContext(), track.getDurationSeconds()));
        }
    }
}
