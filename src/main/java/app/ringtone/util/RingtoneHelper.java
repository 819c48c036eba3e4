/*
 * Builds a ringtone catalogue from raw resources and keeps a favorites set in private shared
 * preferences. It also reads each sound's duration with MediaMetadataRetriever, checks storage
 * permissions, and formats playback progress and time. getRingtones builds the track list once per
 * instance, caches it in the ringtones field and starts a TrackDurationLoader thread over that
 * same list. isFavorite and toggleFavorite use the same preference file and key, so a toggle shows
 * up in the next isFavorite call. The two nested listeners close a dialog when a button is
 * clicked.
 */
package app.ringtone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melriza.a3dsoundringtone.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.model.IntPair;
import app.model.Track;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class RingtoneHelper {
    public static RingtoneHelper instance;
    /**
     * Cached catalogue: null until the first getRingtones call, then the same list object is
     * returned and is refilled only while it is empty.
     */
    public ArrayList<Track> ringtones;

    /**
     * Loads the stored favorite names and checks for an exact, case-sensitive match. A missing key
     * gives null, which counts as an empty list, so nothing is a favorite until toggleFavorite has
     * saved once.
     */
    public static boolean isFavorite(Context context, String name) {
        String KEY = "RINGTONE_OFFLINE_PRO_KEY";
        String FAV = "FAV_LIST";
        SharedPreferences settings_preference = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Set<String> fav_list = settings_preference.getStringSet(FAV, null);
        ArrayList<String> list = new ArrayList<>();
        if (fav_list != null)
            list.addAll(fav_list);

        if (list.contains(name)) {
            return true;

        } else {

            return false;


        }
    }

    /**
     * Opens the raw resource whose entry name is name, such as alarm for raw/alarm, and returns
     * its duration as a string of milliseconds, or null when the file has no duration entry.
     */
    public static String getRingtoneDuration(Context context, String name) {
        String duration;

        // The URI is the package name plus the raw entry name, so name must be the bare entry
        // name, as getRingtones derives it.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name);

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        metaRetriever.setDataSource(context, uri);

        duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // Each call creates and releases its own retriever, which frees its native resources.
        // Since API 29 release() declares IOException.
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return duration;

    }

    /**
     * Flips membership: a stored name is removed and a new one is added, so two calls with the
     * same name restore the earlier state. The whole set is rewritten on every call.
     */
    public static void toggleFavorite(Context context, String name) {
        String KEY = "RINGTONE_OFFLINE_PRO_KEY";
        String FAV = "FAV_LIST";
        SharedPreferences settings_preference = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Set<String> fav_list = settings_preference.getStringSet(FAV, null);
        ArrayList<String> list = new ArrayList<>();
        if (fav_list != null)
            list.addAll(fav_list);

        if (list.contains(name)) {
            list.remove(name);


        } else {
            list.add(name);


        }
        // The stored set is never edited in place. Android forbids changing the instance returned
        // by getStringSet, so a new HashSet is built from the list and written instead.
        SharedPreferences.Editor ed = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        Set<String> fav_list_temp = new HashSet<>();
        fav_list_temp.addAll(list);
        // commit writes synchronously, so an isFavorite call right after this sees the new state.
        ed.putStringSet(FAV, fav_list_temp).commit();

    }

    /**
     * Returns the cached list when it already holds tracks. Otherwise it builds one Track per pair
     * below and appends them, so an existing empty list is filled in place rather than replaced.
     */
    public ArrayList<Track> getRingtones(Context context) {
        if (ringtones != null && ringtones.size() > 0) {
            return ringtones;
        }
        if (ringtones == null) ringtones = new ArrayList<>();

        ArrayList<Track> ringtoneArray = new ArrayList<>();
        ArrayList<IntPair> array = new ArrayList<>();
        // Each pair holds the display string id and the raw sound id. The order
        // here is the order of the returned tracks.
        array.add(new IntPair(R.string.sonn1, R.raw.airportbell));
        array.add(new IntPair(R.string.sonn2, R.raw.alarm));
        array.add(new IntPair(R.string.sonn3, R.raw.animalsmartin));
        array.add(new IntPair(R.string.sonn4, R.raw.beach));
        array.add(new IntPair(R.string.sonn5, R.raw.beautifulsms));
        array.add(new IntPair(R.string.sonn6, R.raw.beautifulsound));
        array.add(new IntPair(R.string.sonn7, R.raw.bellsbells));
        array.add(new IntPair(R.string.sonn8, R.raw.bestringtone));
        array.add(new IntPair(R.string.sonn9, R.raw.bird));
        array.add(new IntPair(R.string.sonn10, R.raw.black3d));
        array.add(new IntPair(R.string.sonn11, R.raw.cartoon));
        array.add(new IntPair(R.string.sonn12, R.raw.classical));
        array.add(new IntPair(R.string.sonn13, R.raw.closerringtone));
        array.add(new IntPair(R.string.sonn14, R.raw.coin));
        array.add(new IntPair(R.string.sonn15, R.raw.coolcellsound));
        array.add(new IntPair(R.string.sonn16, R.raw.coolringtone));
        array.add(new IntPair(R.string.sonn17, R.raw.cooltone));
        array.add(new IntPair(R.string.sonn18, R.raw.countersound));
        array.add(new IntPair(R.string.sonn19, R.raw.countryrock));
        array.add(new IntPair(R.string.sonn20, R.raw.cricket));
        array.add(new IntPair(R.string.sonn21, R.raw.crisptone));
        array.add(new IntPair(R.string.sonn22, R.raw.crystalwater));
        array.add(new IntPair(R.string.sonn23, R.raw.dbird));
        array.add(new IntPair(R.string.sonn24, R.raw.dchord));
        array.add(new IntPair(R.string.sonn25, R.raw.ddrumsmix));
        array.add(new IntPair(R.string.sonn26, R.raw.decho));
        array.add(new IntPair(R.string.sonn27, R.raw.djpop));
        array.add(new IntPair(R.string.sonn28, R.raw.djtoptone));
        array.add(new IntPair(R.string.sonn29, R.raw.dmosquito));
        array.add(new IntPair(R.string.sonn30, R.raw.dmusic));
        array.add(new IntPair(R.string.sonn31, R.raw.doorbell));
        array.add(new IntPair(R.string.sonn32, R.raw.dsms));
        array.add(new IntPair(R.string.sonn33, R.raw.dsoundeffect));
        array.add(new IntPair(R.string.sonn34, R.raw.dsoundringtone));
        array.add(new IntPair(R.string.sonn35, R.raw.earlymorning));
        array.add(new IntPair(R.string.sonn36, R.raw.echo));
        array.add(new IntPair(R.string.sonn37, R.raw.effects));
        array.add(new IntPair(R.string.sonn38, R.raw.enjoy));
        array.add(new IntPair(R.string.sonn39, R.raw.estornudo));
        array.add(new IntPair(R.string.sonn40, R.raw.fairydustsound));
        array.add(new IntPair(R.string.sonn41, R.raw.game));
        array.add(new IntPair(R.string.sonn42, R.raw.gamelevel));
        array.add(new IntPair(R.string.sonn43, R.raw.glasspeach));
        array.add(new IntPair(R.string.sonn44, R.raw.glasswatersound));
        array.add(new IntPair(R.string.sonn45, R.raw.gongsound));
        array.add(new IntPair(R.string.sonn46, R.raw.gun));
        array.add(new IntPair(R.string.sonn47, R.raw.helicopter));
        array.add(new IntPair(R.string.sonn48, R.raw.lasergun));
        array.add(new IntPair(R.string.sonn49, R.raw.latin));
        array.add(new IntPair(R.string.sonn50, R.raw.lazer3dsound));
        array.add(new IntPair(R.string.sonn51, R.raw.loudring));
        array.add(new IntPair(R.string.sonn52, R.raw.loudtone));
        array.add(new IntPair(R.string.sonn53, R.raw.loveme));
        array.add(new IntPair(R.string.sonn54, R.raw.lovesound3d));
        array.add(new IntPair(R.string.sonn55, R.raw.morningalarm));
        array.add(new IntPair(R.string.sonn56, R.raw.motorracing));
        array.add(new IntPair(R.string.sonn57, R.raw.motorway));
        array.add(new IntPair(R.string.sonn58, R.raw.mounir));
        array.add(new IntPair(R.string.sonn59, R.raw.msg));
        array.add(new IntPair(R.string.sonn60, R.raw.natureringtone));
        array.add(new IntPair(R.string.sonn61, R.raw.niceringtone));
        array.add(new IntPair(R.string.sonn62, R.raw.nokia));
        array.add(new IntPair(R.string.sonn63, R.raw.notice));
        array.add(new IntPair(R.string.sonn64, R.raw.notify));
        array.add(new IntPair(R.string.sonn65, R.raw.openeralert));
        array.add(new IntPair(R.string.sonn66, R.raw.overthehorizon));
        array.add(new IntPair(R.string.sonn67, R.raw.rainysound));
        array.add(new IntPair(R.string.sonn68, R.raw.reactive));
        array.add(new IntPair(R.string.sonn69, R.raw.ring));
        array.add(new IntPair(R.string.sonn70, R.raw.ringing));
        array.add(new IntPair(R.string.sonn71, R.raw.runningwater));
        array.add(new IntPair(R.string.sonn72, R.raw.sodasmstone));
        array.add(new IntPair(R.string.sonn73, R.raw.softalert));
        array.add(new IntPair(R.string.sonn74, R.raw.softringtone));
        array.add(new IntPair(R.string.sonn75, R.raw.sound2017));
        array.add(new IntPair(R.string.sonn76, R.raw.soundeffect));
        array.add(new IntPair(R.string.sonn77, R.raw.spartans3d));
        array.add(new IntPair(R.string.sonn78, R.raw.spiderman));
        array.add(new IntPair(R.string.sonn79, R.raw.steamship));
        array.add(new IntPair(R.string.sonn80, R.raw.superalarm));
        array.add(new IntPair(R.string.sonn81, R.raw.supertoneever));
        array.add(new IntPair(R.string.sonn82, R.raw.surround));
        array.add(new IntPair(R.string.sonn83, R.raw.tablabeatseffect));
        array.add(new IntPair(R.string.sonn84, R.raw.tensesound));
        array.add(new IntPair(R.string.sonn85, R.raw.thehorizon));
        array.add(new IntPair(R.string.sonn86, R.raw.thespectrein3d));
        array.add(new IntPair(R.string.sonn87, R.raw.toing));
        array.add(new IntPair(R.string.sonn88, R.raw.tokyodrift));
        array.add(new IntPair(R.string.sonn89, R.raw.train3d));
        array.add(new IntPair(R.string.sonn90, R.raw.train3dsound));
        array.add(new IntPair(R.string.sonn91, R.raw.trainrunning));
        array.add(new IntPair(R.string.sonn92, R.raw.tubularbells));
        array.add(new IntPair(R.string.sonn93, R.raw.uper));
        array.add(new IntPair(R.string.sonn94, R.raw.vibrate));
        array.add(new IntPair(R.string.sonn95, R.raw.waterdrop));


        for (int i = 0; i < array.size(); i++) {
            // getResourceName returns package:type/entry, for example
            // com.melriza.a3dsoundringtone:raw/alarm. Taking the part after the slash gives alarm,
            // the form getRingtoneDuration expects.
            String name = context.getResources().getResourceName(array.get(i).soundId).split("/")[1];
            // The title comes from the paired string resource, the second argument is the literal
            // "0", and the third is the resource entry name.
            Track track = new Track(context.getString(array.get(i).titleId), "0", name);
            ringtoneArray.add(track);

        }
        // Appending to the field's list, not assigning a new one, keeps the object that an earlier
        // call returned while it was empty.
        ringtones.addAll(ringtoneArray);
        System.out.println("Total items count " + ringtones.size());
        // fills in the track durations in the background
        new Thread(new TrackDurationLoader(this, ringtones, context)).start();


        return ringtones;
    }

    /**
     * Collects each storage permission not yet granted. Returns true only when both read and write
     * are granted, otherwise false, even if a request is started.
     */
    public static boolean checkStoragePermission(Activity activity, boolean requestIfMissing) {
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE),
                writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> perm = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED)
            perm.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED)
            perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (perm.isEmpty()) {
            //Permission granted
            return true;
        } else {
            // Asks only for the missing permissions, with request code 45. The user's answer
            // arrives later in the activity's permission result callback, so the caller must check
            // again there rather than trust this return value.
            if (requestIfMissing) ActivityCompat.requestPermissions(activity, perm.toArray(new String[perm.size()]), 45);
            return false;
        }
    }

    /**
     * Both values are cut to whole seconds before dividing, so 1999 ms counts as 1 s. A duration
     * under 1000 gives a zero divisor: the resulting NaN becomes 0 and infinity becomes
     * Integer.MAX_VALUE. A position past the duration gives more than 100.
     */
    public static int getPercentage(long position, long duration) {


                //  220 sec   ----     110 sec
                // 100 percent ---       50 percent
        return (int) ((double) (int) (position / 1000) / (int) (duration / 1000) * 100);

    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives 1 hour,
     * leaving 125, which gives 2 minutes and 5 seconds.
     */
    public static final String formatDuration(Context context, long seconds) {
        final long hours, minutes;
        hours = seconds / 3600;
        seconds = seconds % 3600;
        minutes = seconds / 60;
        seconds = seconds % 60;


        // The long format is chosen only when there is at least one hour, so 125 seconds uses the
        // short format.
        String durationformat = context.getResources().getString(
                hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);


        // All three values are passed whichever format was chosen. String.format ignores arguments
        // a format does not reference.
        String track_duration = String.format(durationformat, hours, minutes, seconds);
        if (track_duration == null) {
            track_duration = "0.0";
        }
        return track_duration;
    }

    /**
     * Click handler for SweetAlertDialog buttons that cancels the dialog it is attached to.
     */
    public static class CancelClickListener implements SweetAlertDialog.OnSweetClickListener {
        @Override
        public void onClick(SweetAlertDialog dialog) {
            dialog.cancel();
        }
    }

    /**
     * Click handler for standard dialog buttons that dismisses the dialog, whichever button was
     * pressed.
     */
    public static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            return;
        }
    }
}
