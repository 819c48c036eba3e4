/*
 * Drives the detail screen the way a user reaches it, through a list row's menu button. Each check
 * reads the result off the shadows: started intents, dialogs, permissions, AppOps modes, system
 * default ringtones and files on shared storage. The helpers wrap steps that every test repeats,
 * such as a click with an idle, a storage grant, the expected copy path and the latest SweetAlert
 * dialog. A stub contacts provider stands in for the contact picker's target.
 */
package com.melriza.a3dsoundringtone;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.melriza.a3dsoundringtone.Screens.iconOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The idle runs whatever the click posted to the main thread before the test checks for it.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle(20);
    }

    /**
     * The grant is made on the application, where permission checks from any activity see it.
     */
    static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The options copy track 0, "Airport Bell", to shared storage under the package name and a
     * folder that depends on the option.
     */
    static File copied(Activity activity, String folder) {
        return new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/" + folder + "/airportbell.mp3");
    }

    /**
     * This casts the latest dialog of any kind, so it fails when the last dialog shown was not a
     * SweetAlert.
     */
    static SweetAlertDialog latestSweetAlert() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Row 1 is "Alarm". It shows 0:02 because every placeholder tone reports 2000 ms. The loading
     * dialog is gone only after the load callback has answered.
     */
    @Test
    public void opensWithTheTrackOnceTheAdLoadAnswered() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(1);
        assertEquals("Alarm", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("0:02", ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());
        assertFalse(detail.progressDialog.isShowing());
        assertNotNull(detail.findViewById(R.id.ad_view_container));
    }

    @Test
    public void playPauseSwitchesTheIconAndTheRingFollows() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        click(detail, R.id.btnPlayPause);
        assertEquals(R.drawable.pause_ic_big, iconOf(detail.playPauseButton));
        // After 1100 ms the ring shows 1 whole second of 2, which is 50.
        Screens.idle(1100);
        assertEquals(50, Screens.progressOf(detail.progressBar));
        click(detail, R.id.btnPlayPause);
        assertEquals(R.drawable.play_ic_big, iconOf(detail.playPauseButton));
    }

    @Test
    public void favouriteSurvivesANewLaunchOfTheScreen() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(3);
        assertFalse(detail.favButton.isSelected());
        click(detail, R.id.btnFav);
        assertTrue(detail.favButton.isSelected());
        RTDtlsActivity again = Robolectric.buildActivity(RTDtlsActivity.class, detail.getIntent()).setup().get();
        assertTrue(again.favButton.isSelected());
    }

    @Test
    public void shareCopiesTheSoundAndOpensAChooser() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        // A device's shared storage holds Android/data.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        data.mkdirs();
        click(detail, R.id.btnShare);
        // The copy lands directly in Android/data under shared storage, named after the sound.
        assertTrue(new File(data, "airportbell.mp3").length() > 0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI, not a file path, and the read grant lets the receiving app
        // open it. Reading one byte proves the provider serves the file.
        assertEquals("content", stream.getScheme());
        assertTrue(detail.getContentResolver().openInputStream(stream).read() >= 0);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutWriteSettingsAccessTheOptionAsksForIt() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        grantStorage(detail);
        AppOpsManager appOps = (AppOpsManager) detail.getSystemService(Context.APP_OPS_SERVICE);
        // A mode of MODE_ERRORED makes the write-settings check fail, so the option asks for
        // access instead of setting the ringtone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), detail.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(detail, R.id.btnOption1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.write_setting_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(20);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
        // The prompt stops the option before any copy is made.
        assertFalse(copied(detail, "Ringtone").exists());
    }

    @Test
    public void optionsSetTheSoundAsDefaultRingtoneNotificationAndAlarm() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        grantStorage(detail);
        // The three arrays are parallel: index i pairs a button with its RingtoneManager type and
        // its copy folder. Option 2, the contact option, is tested on its own.
        int[] options = {R.id.btnOption1, R.id.btnOption3, R.id.btnOption4};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] folders = {"Ringtone", "SMSNOTIF", "Alarm"};
        for (int i = 0; i < options.length; i++) {
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(detail, types[i]));
            click(detail, options[i]);
            assertTrue(copied(detail, folders[i]).length() > 0);
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(detail, types[i]));
            // Every successful option ends with a SweetAlert showing.
            latestSweetAlert();
        }
    }

    @Test
    public void ratePromptCancelClosesItAndOkOpensTheStorePageOnce() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        grantStorage(detail);
        click(detail, R.id.btnOption1);
        SweetAlertDialog prompt = latestSweetAlert();
        assertEquals(detail.getString(R.string.messageringtones), prompt.getContentText());
        prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // The idle lets the dialog's dismiss animation finish before isShowing is checked.
        Screens.idle(1000);
        assertFalse(prompt.isShowing());

        click(detail, R.id.btnOption1);
        prompt = latestSweetAlert();
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(detail.getString(R.string.app_link), store.getData().getQueryParameter("id"));
        // Confirming the prompt opens the store page for this app id and records "valide" as true
        // in "MyPref".
        assertTrue(detail.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("valide", false));

        click(detail, R.id.btnOption3);
        // Once rated, options show their own message and no longer show the prompt.
        assertEquals(detail.getString(R.string.change_notification_msg), latestSweetAlert().getContentText());
    }

    /** The device's contacts, as the picker's answer points at them. */
    public static class Contacts extends ContentProvider {
        String ringtone;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly one value per projection column, so this answers only
            // three-column queries.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "Ada", 1});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ringtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactOptionAsksForContactsThenSetsThatContactsRingtone() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        grantStorage(detail);
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(detail, R.id.btnOption2);
        // Code 47 is the contacts permission request. Granting it and feeding back the result
        // continues the flow.
        assertEquals(47, shadowOf(detail).getLastRequestedPermission().requestCode);

        shadowOf(detail.getApplication()).grantPermissions(READ_CONTACTS);
        detail.onRequestPermissionsResult(47, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // Code 2115 is the contact pick, and its result is delivered with receiveResult.
        assertEquals(2115, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri ada = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ada));
        assertTrue(copied(detail, "RingtoneContact").length() > 0);
        // The contact is given a MediaStore content URI for the copy, not a file path.
        assertTrue(contacts.ringtone.startsWith("content://media/"));
        // The success message names the contact read from the provider's row.
        assertEquals(String.format(detail.getString(R.string.assign_rt_msg), "Ada"), latestSweetAlert().getContentText());
    }

    @Test
    public void onStorageThatCannotBeWrittenTheOptionsReportAFailure() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        grantStorage(detail);
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A file holds the app's folder's name, so no copy can be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), detail.getPackageName()).createNewFile());
        click(detail, R.id.btnOption1);
        SweetAlertDialog failure = latestSweetAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, failure.getAlertType());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));

        // Calling onActivityResult directly exercises the contact path without the permission and
        // picker steps.
        detail.onActivityResult(2115, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // A second, new error alert must appear, and the contact must stay untouched.
        assertNotSame(failure, latestSweetAlert());
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestSweetAlert().getAlertType());
        assertNull(contacts.ringtone);
    }

    @Test
    public void withoutStoragePermissionTheOptionsDoNothing() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        shadowOf(detail.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.btnOption1);
        click(detail, R.id.btnOption2);
        // With storage denied, no dialog appears after the loading one, no activity starts and
        // nothing is copied.
        assertSame(detail.progressDialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(copied(detail, "Ringtone").exists());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        RTDtlsActivity detail = Screens.openDetail(0);
        click(detail, R.id.btnBack);
        assertTrue(detail.isFinishing());
    }
}
