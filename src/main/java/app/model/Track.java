/*
 * Serializable playlist entry holding a title, a duration in milliseconds kept as text and a raw
 * resource name, from which it derives a resource id, an android.resource URI and an .mp3 file
 * name; the list rows read playing and progress.
 */
package app.model;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public class Track implements Serializable {
    public String title;
    public String durationText;
    public String rawName;
    public boolean playing;
    public int progress;

    // durationText holds milliseconds; empty or missing counts as 0
    public int getDurationSeconds() {
        // Integer division truncates, so "2500" gives 2 and "800" gives 0; text that is not a
        // whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt((durationText == null || durationText.length() == 0) ? "0" : durationText) / 1000;
    }

    public int getRawResourceId(Context context) {
        // getIdentifier returns 0 when no raw resource has this name.
        return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
    }

    public Uri getRawUri(Context context) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + rawName);
    }

    public Track(String title, String durationText, String rawName) {
        this.title = title;
        this.durationText = durationText;
        this.rawName = rawName;
    }

    public String getFileName() {
        return rawName + ".mp3";
    }
}
