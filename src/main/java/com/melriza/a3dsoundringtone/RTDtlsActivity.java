/*
 * Shows one Track received in the "item" extra and lets the user preview it, favorite it, share
 * it, or install it as the ringtone, notification sound, alarm or a contact's ringtone. Each
 * install copies the track's raw resource into a folder named after the package on external
 * storage. It then replaces any MediaStore row for that path with a new one and points
 * RingtoneManager or the contact's CUSTOM_RINGTONE at that row; a failed step ends in showFailure.
 * The contact path is tied together by two request codes: 47 for the READ_CONTACTS request handled
 * in onRequestPermissionsResult, and 2115 for the contact picker whose result onActivityResult
 * installs. Playback state lives in mediaPlayer and playState, shared by onClick, onCompletion,
 * ProgressUpdater and onDestroy, while a banner ad loads in onCreate and an interstitial on every
 * onStart.
 */
package com.melriza.a3dsoundringtone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import app.ringtone.core.InterstitialLoadCallback;
import app.model.Track;
import app.ringtone.util.RateAppListener;
import app.ringtone.util.RingtoneHelper;
import app.ringtone.util.WriteSettingsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick receives clicks from the views registered through findClickable in onCreate, and
 * onCompletion is called by mediaPlayer when a track ends.
 */
public class RTDtlsActivity extends ParentActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Read once in onCreate; every action takes its title, rawName, file name or raw resource from
     * it, so it must be set before any click is handled.
     */
    public Track item;
    public ImageButton favButton;

    // Audio controls
    public ImageView playPauseButton;
    /**
     * Advanced by ProgressUpdater while playing and reset to 0 by onCompletion.
     */
    public CircleProgressbar progressBar;

    /**
     * Assigned in onStart for the interstitial load; the banner in onCreate builds a separate
     * local request.
     */
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public FrameLayout adContainer;
    public AdView adView;

    /**
     * Created on the first play click and kept afterwards, so later clicks pause, resume or replay
     * the same player; onDestroy stops, releases and nulls it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Only updatePlayPauseIcon reads it; completion sets 2 rather than 0 because the player stays
     * alive for replay.
     */
    public int playState; // 0: idle, 1: playing, 2: paused

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so posted runnables may touch views.
     */
    public Handler handler = new Handler();
    public Runnable progressUpdater = new ProgressUpdater();

    public ProgressDialog progressDialog;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rt_details);

        // The completion listener is empty, so the banner load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

// Get the ad view.
        adContainer = findViewById(R.id.ad_view_container);
// Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
// Add the AdView to the view hierarchy.
        adContainer.removeAllViews();
        adContainer.addView(adView);
// Determine the screen width (less decorations) to use for the
// ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The container has not been laid out yet during onCreate, so this width can be 0.
        float adWidthPixels = adContainer.getWidth();

// If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, truncating: a 1080 px wide screen at density 2.625 gives 411.43,
        // cast to 411.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

// Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request passed here is a local that shadows the adRequest field, which stays unset
        // until onStart.
        adView.loadAd(adRequest);

        // Progress dialog
        progressDialog = new ProgressDialog(RTDtlsActivity.this);
        progressDialog.setMessage("Loading Ads.. Please Wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The back key cannot close this dialog. It stays until dismiss() is called on
        // progressDialog.
        progressDialog.show();


        // Get displayed item
        Bundle extras = getIntent().getExtras();
        item = (Track) extras.getSerializable("item");
        TextView tvTime = findViewById(R.id.tvTime);

        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(item.title);
        tvTime.setText(RingtoneHelper.formatDuration(this.getApplicationContext(), item.getDurationSeconds()));

        // fav button
        favButton = findViewById(R.id.btnFav);
        // The selected state mirrors RingtoneHelper.isFavorite for rawName; onClick toggles both
        // together so they stay in step.
        if (RingtoneHelper.isFavorite(this, item.rawName)) {
            favButton.setSelected(true);
        } else {
            favButton.setSelected(false);
        }

        // play button
        playPauseButton = findViewById(R.id.btnPlayPause);

        // progress bar
        progressBar = findViewById(R.id.btnAudioProgress);

        // setting the onclickListener on all clickable objects
        findClickable(R.id.btnPlayPause);
        findClickable(R.id.btnBack);
        findClickable(R.id.btnShare);
        findClickable(R.id.btnFav);
        findClickable(R.id.btnOption1);
        findClickable(R.id.btnOption2);
        findClickable(R.id.btnOption3);
        findClickable(R.id.btnOption4);

        // Runs after the option buttons exist, because it looks them up by id and scales them from
        // 0.
        animateOptionButtons();
    }

    /**
     * Filled only by animateOptionButtons; after onCreate it holds the four option buttons in
     * order.
     */
    public final List<View> optionViews = new ArrayList<>();

    /**
     * Ids come from the option buttons: 1 ringtone, 2 contact ringtone, 3 notification, 4 alarm.
     * Nothing happens unless RingtoneHelper.checkStoragePermission(this, false) returns true, and
     * any other id matches no case.
     */
    public final void handleOptionClick(final int id) {
        if (RingtoneHelper.checkStoragePermission(this, false)) {
            // Permissions success
            switch (id) {
                case 1:
                case 3:
                case 4:
                    installRingtone(id);
                    break;
                case 2:
                    boolean result = true;
                    // If READ_CONTACTS is missing, the request goes out with code 47 and this
                    // click stops; onRequestPermissionsResult opens the picker once it is granted.
                    // Otherwise the picker opens now with code 2115, whose result reaches
                    // onActivityResult.
                    int hasContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                    if (hasContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 47);
                    }

                    if (result) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 2115);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the track, registers it with MediaStore and sets it as the system default for the
     * type chosen by id, then shows a success dialog; a failed step shows showFailure instead.
     * Below Android 6 the write-settings check is skipped and granted stays true.
     */
    public final void installRingtone(final int id) {
        boolean granted = true;
        // On Android 6 and later we need another confirmation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = Settings.System.canWrite(this);
            // When the app may not change system settings, a dialog offers to open that setting
            // and granted stays false, so nothing is copied on this click and the user must tap
            // the option again after granting.
            if (!granted) {
                // Enable Write System permission
                new AlertDialog.Builder(this)
                        .setTitle(R.string.set_ringtone)
                        .setMessage(getString(R.string.write_setting_text))
                        .setPositiveButton(R.string.alert_ok_button, new WriteSettingsListener(this))
                        .setNegativeButton(android.R.string.cancel, new RingtoneHelper.DismissClickListener())
                        .setCancelable(false)
                        .show();
            }
        }

        if (granted) {
            boolean is_ringtone = false;
            boolean is_notification = false;
            boolean is_alarm = false;
            // The type and the three flags start as the ringtone case and are overridden per id;
            // title is replaced in every branch that sets a flag.
            int rt_type = RingtoneManager.TYPE_RINGTONE;
            String title = getStringRes(R.string.change_rt_msg);

            // Grant permission: start copying the file
            File soundFile = null;
            String folder = getPackageName();
            File directory;
            // Example: id 3 sets is_notification, TYPE_NOTIFICATION and the SMSNOTIF folder, so
            // the row is marked as a notification only.
            switch (id) {
                case 1:
                    is_ringtone = true;
                    title = getStringRes(R.string.change_rt_msg);
                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/Ringtone");
                    break;
                case 3:
                    is_notification = true;
                    title = getStringRes(R.string.change_notification_msg);
                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/SMSNOTIF");
                    rt_type = RingtoneManager.TYPE_NOTIFICATION;
                    break;
                case 4:
                    is_alarm = true;
                    title = getStringRes(R.string.change_alarm_msg);
                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/Alarm");
                    rt_type = RingtoneManager.TYPE_ALARM;
                    break;
                // handleOptionClick passes only 1, 3 or 4; this branch gives directory a value on
                // every path, which Java requires before it is used.
                default:
                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/SMSNOTIF");
                    break;
            }



            // The result of mkdirs() is ignored. A folder that cannot be created surfaces as the
            // FileOutputStream exception below, and the failure dialog is shown.
            directory.mkdirs();

            boolean saved = false;
            try {
                soundFile = new File(directory, item.getFileName());
                try (OutputStream out = new FileOutputStream(soundFile);
                     InputStream inputStream = getResources().openRawResource(item.getRawResourceId(this))) {
                    // Copies the raw resource in 1 MiB chunks until read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[1024 * 1024];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    out.close();

                    ContentValues content = new ContentValues();
                    // The row is keyed by this absolute path; the delete below matches on the same
                    // value.
                    content.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
                    content.put(MediaStore.MediaColumns.TITLE, item.rawName);
                    content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    content.put(MediaStore.Audio.Media.ARTIST, "");
                    content.put(MediaStore.Audio.Media.IS_RINGTONE, is_ringtone);
                    content.put(MediaStore.Audio.Media.IS_NOTIFICATION, is_notification);
                    content.put(MediaStore.Audio.Media.IS_ALARM, is_alarm);
                    content.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    //Insert it into the database
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
                    //Get and remove from content provider if already exists
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + soundFile.getAbsolutePath() + "\"", null);
                    // Deleting first means a repeated install of the same track leaves one row for
                    // the path instead of adding another.
                    Uri newUri = this.getContentResolver().insert(uri, content);

                    // Makes the new row the default sound for rt_type; this is the step that needs
                    // the write-settings grant checked above.
                    RingtoneManager.setActualDefaultRingtoneUri(RTDtlsActivity.this, rt_type, newUri);
                    // Reached only when copy, delete, insert and the default change all completed
                    // without throwing.
                    saved = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                // Catches failures outside the stream block, such as creating soundFile from
                // item.getFileName().
                e.printStackTrace();
            }
            if (!saved) {
                showFailure();
                return;
            }
            // The "valide" flag in MyPref only selects the dialog. When it is true, the
            // type-specific message is shown. Otherwise the rate prompt with ok and cancel is shown.
            SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
            if (preferences.getBoolean("valide", false)) {

                final SweetAlertDialog dialog = new SweetAlertDialog(RTDtlsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("");
                dialog.setContentText(title);
                dialog.show();
            } else {


                final SweetAlertDialog dialog = new SweetAlertDialog(RTDtlsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("");
                dialog.setContentText(this.getString(R.string.messageringtones));
                // Confirming runs RateAppListener with this activity; cancelling runs
                // RingtoneHelper.CancelClickListener.
                dialog.setConfirmClickListener(new RateAppListener(this));
                dialog.setConfirmText("ok");
                dialog.setCancelClickListener(new RingtoneHelper.CancelClickListener());
                dialog.setCancelText("cancel");
                dialog.show();

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        adRequest = new AdRequest.Builder().build();
        // Starts a new interstitial load on every start, including returns from the contact picker
        // or the settings screen; InterstitialLoadCallback receives this activity to handle the
        // result.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialLoadCallback(RTDtlsActivity.this));

    }

    /**
     * Polls the player every 100 ms on the handler. It reschedules itself only while the player is
     * playing, so pausing, completion or a null player end the loop; onClick posts it again after
     * play or resume.
     */
    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressBar.setProgress(RingtoneHelper.getPercentage(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
                handler.postDelayed(this, 100);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The banner is destroyed before super.onDestroy, while the player is released after it.
        if(adView!=null)
        {adView.destroy();}

        super.onDestroy();
        // Stopping and releasing frees the player's native resources; nulling it keeps later
        // checks from using a released instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playState = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the READ_CONTACTS request from handleOptionClick uses code 47.
        if (requestCode != 47) {
            return;
        }
        Map<String, Integer> perms = new HashMap<>();
        // Counts as granted unless the results say otherwise
        perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
        // An empty grantResults, which Android reports when the request is interrupted, opens
        // nothing.
        if (grantResults.length > 0) {
            // Entries overwrite the default: permissions {READ_CONTACTS} with grantResults
            // {PERMISSION_DENIED} leaves DENIED in the map, so the picker does not open.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Same picker and request code 2115 as handleOptionClick, so onActivityResult
                // handles both entry points.
                startActivityForResult(intent, 2115);
            }
        }
    }


    @Override
    public void onPause() {
        if(adView!=null){
            adView.pause();}
        super.onPause();

    }
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super; btnBack also ends here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(adView!=null){
            adView.resume();
        }
    }

    /**
     * super.onActivityResult is not called; the annotation silences the lint check that expects
     * it.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 2115) {
            // A cancelled pick returns another result code and does nothing.
            if (resultCode == Activity.RESULT_OK) {
                Uri result = data.getData();
                // The last segment of the picked contact URI is written to RAW_CONTACT_ID below.
                String rawId = result.getLastPathSegment();
                // Contact ringtones get their own RingtoneContact folder, apart from the three
                // folders used by installRingtone.
                File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/RingtoneContact");

                directory.mkdirs();

                String contactName = "";
                boolean assigned = false;
                try {
                    File soundFile = new File(directory, item.getFileName());

                    ContentValues content = new ContentValues();
                    content.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
                    content.put(MediaStore.MediaColumns.TITLE, item.rawName);
                    content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    content.put(MediaStore.MediaColumns.SIZE, soundFile.length());
                    content.put(MediaStore.Audio.Media.ARTIST, getStringRes(R.string.app_name));
                    content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    content.put(MediaStore.Audio.Media.IS_ALARM, false);
                    content.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    // Same delete-then-insert as installRingtone, so repeating the assignment for
                    // one track keeps a single row for this path.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
                    // Remove the entry if it already exists
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + soundFile.getAbsolutePath() + "\"", null);
                    Uri newUri = this.getContentResolver().insert(uri, content);
                    try (OutputStream out = new FileOutputStream(soundFile);
                         InputStream inputStream = getResources().openRawResource(item.getRawResourceId(this))) {
                        byte[] buffer = new byte[1024 * 1024];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                        out.close();


                        // Get contact name for the confirmation dialog
                        Cursor cursor = this.managedQuery(result, new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER}, null, null, null);

                        // If the cursor is empty or any step throws, nothing is assigned and the
                        // failure dialog is shown instead of the success dialog.
                        if (cursor.moveToFirst()) {

                            // The cursor comes from querying the picked contact URI for _ID,
                            // DISPLAY_NAME and HAS_PHONE_NUMBER; managedQuery leaves the cursor's
                            // lifecycle to the activity.
                            contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            // The contact to update is rebuilt from the _ID column appended to
                            // Contacts.CONTENT_URI.
                            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID)));


                            ContentValues contentValue = new ContentValues();
                            contentValue.put(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawId);
                            // The custom ringtone is the string form of the MediaStore row
                            // inserted above, not the file path.
                            contentValue.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());

                            // assigned turns true only after this update returns, so a throw
                            // anywhere earlier leads to showFailure.
                            this.getContentResolver().update(contactUri, contentValue, null, null);
                            assigned = true;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!assigned) {
                    showFailure();
                    return;
                }

                // contactName was read from the cursor before assigned became true, so the message
                // names the picked contact.
                String title = String.format(getStringRes(R.string.assign_rt_msg), contactName);

                final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("");
                dialog.setContentText(title);
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id with no case is ignored.
        int id = v.getId();

        switch(id){
            case R.id.btnFav:
                // Stored favorites and the button's selected state flip together, matching the
                // state set in onCreate.
                RingtoneHelper.toggleFavorite(this, item.rawName);
                favButton.setSelected(!favButton.isSelected());
                break;
            case R.id.btnPlayPause:
                // First click: build a player for the track's raw URI, prepare it synchronously
                // and start it. An exception is swallowed, leaving playState at 0 so the icon
                // stays play.
                if (mediaPlayer == null) {
                    try {
                        // Stop current reader and start new one
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        playState = 0;
                        Uri alert = item.getRawUri(this);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(getApplicationContext(), alert);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        playState = 1;
                        // Removing before posting keeps a single ProgressUpdater chain even after
                        // repeated clicks.
                        handler.removeCallbacks(progressUpdater);
                        handler.postDelayed(progressUpdater, 100);
                    } catch (Exception e) {
                    }
                    // Update play/pause button
                    updatePlayPauseIcon();
                } else {
                    // Play and pause logic
                    if (this.mediaPlayer.isPlaying()) {
                        // Later clicks reuse the player: pause if playing, otherwise start, which
                        // after completion plays the track again from the beginning.
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            playState = 2;
                        }
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            playState = 1;
                        }
                    }
                    updatePlayPauseIcon();
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 100);
                }
                break;
            case R.id.btnShare:
                // A failed copy is caught below; the failure dialog is shown instead of the share
                // chooser.
                String outputFile = Environment.getExternalStorageDirectory() + "/Android/data/" + item.getFileName();
                boolean copied = false;
                // Copy the file to external storage to share
                try (InputStream inputStream = getResources().openRawResource(item.getRawResourceId(this));
                     FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    // Copies the track to Android/data on external storage, named by
                    // item.getFileName(), in 1 KB chunks; read returns -1 at end of stream, which
                    // fails the > 0 test and ends the loop.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    copied = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    // Any other failure stops the share too
                }
                if (!copied) {
                    showFailure();
                    break;
                }
                // The receiving app reads the copy through this app's FileProvider.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outputFile));
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("audio/mp3");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen app read the content URI without holding storage permissions
                // itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Choose"));
                break;
            case R.id.btnOption1:
                handleOptionClick(1);
                break;
            case R.id.btnOption2:
                handleOptionClick(2);
                break;
            case R.id.btnOption3:
                handleOptionClick(3);
                break;
            case R.id.btnOption4:
                handleOptionClick(4);
                break;
            case R.id.btnBack:
                // Hides the keyboard from the focused view, if any, before leaving.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                onBackPressed();
                break;
        }

    }

    /**
     * Animates the option buttons on the screen.
     */
    public final void animateOptionButtons() {
        // Each button waits longer than the previous one; see the increment below.
        long delay = 230;

        View option1 = findViewById(R.id.btnOption1);
        View option2 = findViewById(R.id.btnOption2);
        View option3 = findViewById(R.id.btnOption3);
        View option4 = findViewById(R.id.btnOption4);

        optionViews.add(option1);
        optionViews.add(option2);
        optionViews.add(option3);
        optionViews.add(option4);

        for (int i=0; i<optionViews.size(); i++) {
            final View view = optionViews.get(i);

            // Init to zero
            view.setScaleX(0);
            view.setScaleY(0);
            // Pre-increment: the delays are 330, 430, 530 and 630 ms for the four buttons, each
            // growing from scale 0 to 1.
            view.animate().setStartDelay(delay+=100).scaleX(1).scaleY(1);
        }
    }

    /**
     * Tells the user that the sound could not be saved, so nothing was set or shared.
     */
    public final void showFailure() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("");
        dialog.setContentText(getStringRes(R.string.save_failed_msg));
        dialog.show();
    }

    /**
     * 0 (idle) and 2 (paused or finished) show the play icon, 1 shows pause; any other value
     * leaves the icon unchanged.
     */
    public final void updatePlayPauseIcon() {
        switch (playState) {
            case 0:
                playPauseButton.setImageResource(R.drawable.play_ic_big);
                break;
            case 1:
                playPauseButton.setImageResource(R.drawable.pause_ic_big);
                break;
            case 2:
                playPauseButton.setImageResource(R.drawable.play_ic_big);
                break;
        }
    }

    /**
     * Treated as paused: the player is kept, so the next click takes the resume branch in onClick
     * and plays again; ProgressUpdater has already stopped because isPlaying is false.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playState = 2;
        progressBar.setProgress(0);
        updatePlayPauseIcon();
    }
}
