/*
 * Dialog button handler that opens the system screen for letting this package modify system
 * settings, targeted with a package: URI, and then dismisses the dialog.
 */
package app.ringtone.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class WriteSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public WriteSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
