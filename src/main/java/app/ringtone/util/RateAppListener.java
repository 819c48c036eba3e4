/*
 * Dialog button handler that sets the boolean valide to true in the private MyPref preferences
 * with a synchronous commit. It then opens the app's Play Store page through an ACTION_VIEW
 * intent, taking the package id from the app_link string resource.
 */
package app.ringtone.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melriza.a3dsoundringtone.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RateAppListener implements SweetAlertDialog.OnSweetClickListener {
    public final Activity activity;

    public RateAppListener(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onClick(SweetAlertDialog dialog) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getString(R.string.app_link)));
        editor.putBoolean("valide", true);
        editor.commit();
        activity.startActivity(intent);
    }
}
