/*
 * Network helpers for screens: a connectivity check through ConnectivityManager, a DNS-based
 * reachability check, and two alert dialogs. The no-internet dialog offers to open the device
 * settings or to close. The no-access dialog cannot be dismissed by back or an outside touch and
 * has only an OK button. The static members need just a Context, while the reachability check and
 * the access dialog need an instance.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.taltator.tracknsync.vts.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {

    /**
     * Opens the general system Settings screen; NEW_TASK lets a non-Activity context start it.
     */
    private static void openNetworkSettings(Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showNoInternetDialog(Context context) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogStyle);
        builder.setTitle(context.getString(R.string.network_connection));
        builder.setMessage(context.getString(R.string.internet_connection_not_available));
        builder.setPositiveButton(context.getString(R.string.settings),
                (dialog, which) -> {
                    openNetworkSettings(context, dialog, which);
                });
        builder.setNegativeButton(context.getString(R.string.ok),
                (dialog, which) -> {
                    dismissDialog(dialog, which);
                });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        // Sizes the window to its content; the window exists after create() and before show().
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    public boolean isInternetReachable() {
        try {
            // Performs a blocking DNS lookup on the calling thread; a failed lookup returns false.
            InetAddress ipAddr = InetAddress.getByName("www.google.com");

            return !ipAddr.equals("");
        } catch (UnknownHostException e) {
            return false;
        }
    }

    public void showNoInternetAccessDialog(final Context context) {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogStyle);
            // Back press and outside touch do not close it, so OK is the only way out.
            builder.setCancelable(false);
            builder.setTitle(context.getString(R.string.network_connection));
            builder.setIcon(R.drawable.alert_licence);
            builder.setMessage(context.getString(R.string.no_internet_access));
            builder.setPositiveButton(context.getString(R.string.ok),
                    (dialog, which) -> {
                        dismissDialog(dialog, which);
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
