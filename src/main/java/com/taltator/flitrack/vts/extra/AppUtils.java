package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.taltator.tracknsync.vts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Small helpers shared by the screens: units, messages, keyboard, locales, formatting. */
public class AppUtils {

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 10 dp at density 1.5 gives 15 px, and at density 1.33 gives 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Personal trackers ("Male"/"Female") and weapons are drawn upright, never rotated. */
    public static boolean isGenderOrWeapon(String type) {
        // Null gives false; the match ignores case.
        return type != null && (type.equalsIgnoreCase("Male") || type.equalsIgnoreCase("Female") || type.equalsIgnoreCase("Weapon"));
    }

    public static boolean isFixedOrientationType(String type) {
        return isGenderOrWeapon(type);
    }

    /** Whole days from the date until now. */
    public static long daysSince(Date date) {
        // Fixed 24-hour days with integer division: a date 36 hours ago gives 1. A future date
        // gives 0 or less.
        return (System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
    }

    public static void dialNumber(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no call permission.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** True when the device offers a locale for this language code. */
    public static boolean isAvailableLocale(String language) {
        for (Locale locale : Locale.getAvailableLocales()) {
            // Codes compare ignoring case, so "EN" matches "en". A null code gives false.
            if (locale.getLanguage().equalsIgnoreCase(language))
                return true;
        }
        return false;
    }

    public static boolean isLanguageSupported(String language) {
        return isAvailableLocale(language);
    }

    public static String formatMillis(String pattern, long millis) {
        // in the zone of the user's settings, as getSettingsCalendar picks the dates (the application made the preferences)
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(AppPreferences.getInstance(null).getTimeZone()));
        return format.format(new Date(millis));
    }

    public static boolean isValidEmail(String email) {
        // Null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showToast(Context context, String message) {
        try {
            // A failing toast, such as one made on a thread without a looper, is printed and
            // dropped.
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
        // Without a view there is no window token, so nothing is hidden.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "on" and "off", in any case, as the app's label; any other command as it is. */
    public static String getOnOffLabel(Context context, String command) {
        // A null command throws.
        if (command.equalsIgnoreCase("on"))
            return context.getString(R.string.on);
        if (command.equalsIgnoreCase("off"))
            return context.getString(R.string.off);
        return command;
    }

    /** Now, in the time zone of the user's settings; a new calendar on each call. */
    public static Calendar getSettingsCalendar(Context context) {
        // A zone id that TimeZone does not know yields GMT.
        return Calendar.getInstance(TimeZone.getTimeZone(AppPreferences.getInstance(context).getTimeZone()));
    }

    /** A date format with the pattern, in the time zone of the user's settings. */
    public static SimpleDateFormat createTimezoneFormat(Context context, String pattern) {
        // English, so month and AM/PM names stay English whatever the device language. Each call
        // gives its own instance, since SimpleDateFormat must not be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(AppPreferences.getInstance(context).getTimeZone()));
        return format;
    }

    /** True when the user's time format counts hours 0-23. */
    public static boolean is24HourFormat(Context context) {
        // Any upper-case H counts: "HH:mm" gives true and "hh:mm a" gives false.
        return AppPreferences.getInstance(context).getTimeFormat().contains("H");
    }

    /**
     * A report range must end after it starts and span at most seven days; otherwise a toast says
     * why and the result is false.
     */
    public static boolean isRangeValid(Context context, Calendar from, Calendar to) {
        // Integer division drops seconds. Equal times pass.
        long minutes = (to.getTimeInMillis() - from.getTimeInMillis()) / 60000;
        if (minutes < 0) {
            Toast.makeText(context, context.getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        }
        // Whole days by integer division: a span of 7 days 23 hours gives 7 and passes, while 8
        // days fails.
        if (minutes / 60 / 24 > 7) {
            Toast.makeText(context, context.getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean isCalendarRangeValid(Calendar from, Calendar to, Context context) {
        return isRangeValid(context, from, to);
    }

    /** Shows the text with the part from start to end in bold and in the accent colour. */
    public static void highlightText(String text, int start, int end, TextView textView) {
        SpannableString spannable = new SpannableString(text);
        // Only end is clamped. start must lie between 0 and the clamped end, or setSpan throws.
        int last = Math.min(end, text.length());
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1B9FCF")), start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /** A short toast at the end edge of the screen, beside the filter panel. */
    public static void showToastAtEnd(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * The texts of the checked rows of a filter list, comma separated; row 0, the "All" row, is
     * left out. Empty when none is checked.
     */
    public static String checkedItemsText(ListView list) {
        StringBuilder text = new StringBuilder();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // Starts at 1 to skip "All". A list with no choice mode has no checked positions and gives
        // "".
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (checked != null && checked.get(i)) {
                text.append(text.length() > 0 ? "," : "").append(list.getAdapter().getItem(i));
            }
        }
        return text.toString();
    }

    /**
     * The ids (ids.get(position)) of the checked rows of a filter list, comma separated; row 0,
     * the "All" row, is left out. Null when none is checked.
     */
    public static String checkedItemsList(ListView list, ArrayList<String> ids) {
        StringBuilder text = new StringBuilder();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // Bounded by ids, not the adapter. ids must line up with the rows, with an entry at index
        // 0 for "All".
        for (int i = 1; i < ids.size(); i++) {
            if (checked != null && checked.get(i)) {
                text.append(text.length() > 0 ? "," : "").append(ids.get(i));
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }

    /** False, with the message in a snackbar on the view, when the field holds only blanks. */
    public static boolean validateNotEmpty(EditText field, String message, View view) {
        if (field.getText().toString().trim().isEmpty()) {
            showSnackbar(view, message);
            return false;
        }
        return true;
    }

    /** An "HH:mm" duration in minutes. */
    public static int parseTimeToMinutes(String time) {
        String[] parts = time.trim().split(":");
        // Example: "01:30" gives 90. Hours are not capped, so "25:00" gives 1500. A string without
        // a colon throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /** The midnight that starts the date's day, in the time zone of the user's settings. */
    public static Date startOfDay(Date date, Context context) {
        // The calendar is in the settings zone, so midnight is that zone's midnight, not the
        // device's.
        Calendar calendar = getSettingsCalendar(context);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The last second of the date's day, in the time zone of the user's settings. */
    public static Date endOfDay(Date date, Context context) {
        Calendar calendar = getSettingsCalendar(context);
        // One day forward, then one second back, so a day of 23 or 25 hours still ends at
        // 23:59:59. Milliseconds stay 0, so 23:59:59.500 is later than the result.
        calendar.setTime(startOfDay(date, context));
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }

    /** The corners of the square around a centre, each side two radii long (the radius in km). */
    public static ArrayList<LatLng> circlePoints(LatLng center, Double radiusKm) {
        // Either argument null gives null, not an empty list.
        if (center == null || radiusKm == null)
            return null;
        ArrayList<LatLng> corners = new ArrayList<>();
        // Half the diagonal of a square whose half-side is the radius: 1 km gives 1414.2 m. The
        // corners come in the order of headings 45, 135, 225 and 315.
        double diagonal = radiusKm * 1000 * Math.sqrt(2);
        for (int heading = 45; heading < 360; heading += 90)
            corners.add(SphericalUtil.computeOffset(center, diagonal, heading));
        return corners;
    }

    /** The heading from one point to the next, in degrees; playback turns its marker by it. */
    public static float distanceMeters(LatLng from, LatLng to) {
        return (float) SphericalUtil.computeHeading(from, to);
    }

    /** The point the given distance (metres) away in the given heading (degrees). */
    public static LatLng destinationPoint(LatLng from, double distance, double heading) {
        return SphericalUtil.computeOffset(from, distance, heading);
    }

    /** Of the points, the one nearest to the middle of the bounds. */
    public static LatLng nearestPoint(LatLngBounds bounds, ArrayList<LatLng> points) {
        LatLng center = bounds.getCenter(), nearest = null;
        // Empty points give null. On a tie, the earlier point is kept.
        for (LatLng point : points)
            if (nearest == null || SphericalUtil.computeDistanceBetween(center, point) < SphericalUtil.computeDistanceBetween(center, nearest))
                nearest = point;
        return nearest;
    }

    /** Shows the user's position on the map once location access is granted. */
    @SuppressLint("MissingPermission")
    public static void enableMyLocation(Context context, GoogleMap map) {
        // Only fine location is checked; nothing is requested from the user here.
        if (map != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(true);
    }

    /** A label marker with the text, in an IconGenerator style (IconGenerator.STYLE_RED, ...). */
    public static Marker addStyledMarker(LatLng position, Context context, GoogleMap map, String text, int style) {
        IconGenerator generator = new IconGenerator(context);
        generator.setStyle(style);
        // The anchor comes from the generator, so the bubble's tip sits on the position rather
        // than its centre.
        return map.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon(text)))
                .anchor(generator.getAnchorU(), generator.getAnchorV()));
    }

    public static Marker addMarker(LatLng position, Context context, GoogleMap map, String text) {
        return addStyledMarker(position, context, map, text, IconGenerator.STYLE_DEFAULT);
    }

    // ---- the main cycle's helpers (splash, login, settings, live tracking, find near by, parking alarm) ----

    private Context context;
    private Ringtone alarm;

    /** An alarm player for the parking-violation screen. */
    public AppUtils(Context context) {
        // Kept for building the ringtone in startAlarm.
        this.context = context;
    }

    /** Plays the device's alarm sound, on the alarm stream so a silenced ringer does not mute it, until stopAlarm. */
    public void startAlarm() {
        // The ringtone is made once and reused. With no alarm sound on the device it stays null,
        // and nothing plays.
        if (alarm == null) {
            alarm = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (alarm != null) alarm.setStreamType(android.media.AudioManager.STREAM_ALARM);
        }
        if (alarm != null) alarm.play();
    }

    public void stopAlarm() {
        // The ringtone is kept, so a later startAlarm plays the same one.
        if (alarm != null && alarm.isPlaying()) alarm.stop();
    }

    public void setStatusBarColor(Activity activity, int colorRes) {
        // Status bar colour exists from API 21; earlier versions keep their colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void showMessage(View view, String message) {
        showSnackbar(view, message);
    }

    /** The clock pattern for the server's time format: "24" counts hours 0-23, anything else 1-12. */
    public static String getTimePattern(String timeFormat) {
        // Only the exact string "24" selects 24 hours; null gives the 12-hour clock.
        return "24".equals(timeFormat) ? "HH:mm:ss" : "hh:mm:ss a";
    }

    /** A server date pattern written with upper-case day or year letters, as Java reads it. */
    public static String convertDateFormat(String dateFormat) {
        // In Java "DD" is day of year and "YYYY" is week year. Example: "DD/MM/YYYY" becomes
        // "dd/MM/yyyy". Lower-case letters such as "mm" are left as they are. Null gives
        // "dd-MM-yyyy".
        return dateFormat == null ? "dd-MM-yyyy" : dateFormat.replace("DD", "dd").replace("YYYY", "yyyy").replace("YY", "yy");
    }

    /** The day of a "dd-MM-yyyy HH:mm:ss" server time, in the user's date pattern. */
    public static String reformatDate(String datePattern, String serverTime) throws ParseException {
        return reformatDateTo("dd-MM-yyyy HH:mm:ss", serverTime, datePattern);
    }

    /** Reads the time with the first pattern and writes it with the second. */
    public static String reformatDateTo(String fromPattern, String time, String toPattern) throws ParseException {
        // Both formats use the device zone, so the clock time is carried over unshifted. A time
        // that does not fit the first pattern throws ParseException.
        Date date = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(time);
        return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
    }

    public static boolean containsSpace(EditText field) {
        // Only the space character counts; tabs and other blanks do not.
        return field.getText().toString().contains(" ");
    }

    /** Points one metre apart (at most 100 steps) from start to end, both included. */
    public static ArrayList<LatLng> interpolatePath(LatLng start, LatLng end) {
        // One step per whole metre, clamped to 1..100. 40.7 m gives 40 steps and 41 points. 250 m
        // gives 100 steps, 2.5 m apart. Equal points give two copies of the same point.
        int steps = (int) Math.max(1, Math.min(100, SphericalUtil.computeDistanceBetween(start, end)));
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            points.add(SphericalUtil.interpolate(start, end, (double) i / steps));
        }
        return points;
    }

    /** The square that holds a circle of the radius (metres) around the centre. */
    public static LatLngBounds boundingBox(LatLng center, Double radiusMeters) {
        // Corners at radius·√2 toward 225° and 45° are the southwest and northeast ones, in the
        // order LatLngBounds takes them. Each side is two radii long.
        double corner = radiusMeters * Math.sqrt(2);
        return new LatLngBounds(SphericalUtil.computeOffset(center, corner, 225), SphericalUtil.computeOffset(center, corner, 45));
    }

    /** The traffic layer as the user's setting asks, once the map is ready. */
    public static void applyMapSettings(Context context, GoogleMap map) {
        // A null map is ignored.
        if (map != null) map.setTrafficEnabled(AppPreferences.getInstance(context).isTrafficLayer());
    }

    /**
     * The settings screen hides rows for white-label variants named by the app id; the ids of
     * those variants are not in this tree, so only an id other than this build's is one of them.
     */
    public static boolean isOtherVariant(String appId) {
        return !com.taltator.tracknsync.vts.BuildConfig.APPLICATION_ID.equals(appId);
    }

    public static boolean isAppVariant1(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant2(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant3(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant4(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant5(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant6(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant7(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant8(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant9(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant10(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant11(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant12(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant13(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant14(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant16(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant17(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant18(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant19(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant20(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant21(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant22(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant23(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant24(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant25(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant26(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant27(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant28(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant29(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant30(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant31(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant32(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant33(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant34(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant35(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant36(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant37(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant38(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant39(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant40(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant41(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant42(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant43(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant44(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant45(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant46(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant47(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant48(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant49(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant50(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant51(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant52(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant53(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant54(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant55(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant56(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant57(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant58(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant59(String appId) { return isOtherVariant(appId); }

    public static boolean isAppVariant60(String appId) { return isOtherVariant(appId); }
}
