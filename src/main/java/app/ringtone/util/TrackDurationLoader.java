package app.ringtone.util;

import android.content.Context;

import java.util.ArrayList;

import app.model.Track;

/**
 * Fills durationText for every track in turn, in list order.
 */
public class TrackDurationLoader implements Runnable {
    public final ArrayList<Track> tracks;
    public final Context context;

    public TrackDurationLoader(RingtoneHelper helper, ArrayList<Track> tracks, Context context) {
        this.tracks = tracks;
        this.context = context;
    }

    public void run() {
        // The size is read once, so the list must not shrink while this runs.
        int length = this.tracks.size();
        for (int i = 0; i < length; ++i) {
            Track track = this.tracks.get(i);
            track.durationText = RingtoneHelper.getRingtoneDuration(context, track.rawName);
        }
    }
}
