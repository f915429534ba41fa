package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Small helpers shared by the screens: units, messages, keyboard, locales, formatting. */
public class AppUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Personal trackers ("Male"/"Female") and weapons are drawn upright, never rotated. */
    public static boolean isGenderOrWeapon(String type) {
        return type != null && (type.equalsIgnoreCase("Male") || type.equalsIgnoreCase("Female") || type.equalsIgnoreCase("Weapon"));
    }

    public static boolean isFixedOrientationType(String type) {
        return isGenderOrWeapon(type);
    }

    /** Whole days from the date until now. */
    public static long daysSince(Date date) {
        return (System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
    }

    public static void dialNumber(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** True when the device offers a locale for this language code. */
    public static boolean isAvailableLocale(String language) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().equalsIgnoreCase(language))
                return true;
        }
        return false;
    }

    public static boolean isLanguageSupported(String language) {
        return isAvailableLocale(language);
    }

    public static String formatMillis(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "on" and "off", in any case, as the app's label; any other command as it is. */
    public static String getOnOffLabel(Context context, String command) {
        if (command.equalsIgnoreCase("on"))
            return context.getString(R.string.on);
        if (command.equalsIgnoreCase("off"))
            return context.getString(R.string.off);
        return command;
    }

    /** Whole days from the date to now. */
    public static long daysSince(Date date) {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }
}
