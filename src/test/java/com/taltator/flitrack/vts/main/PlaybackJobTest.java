/*
 * Runs AdvancePlayBack, the route replay screen, in Robolectric. It is reached either from the
 * live map's tooltip or started directly, and the drawn route and replayed values are checked
 * against the server's own answer to the same playback request. The static helpers
 * signedInAgainst, liveMapTooltip, fromLiveMap and mapOf are package-private so other tests in the
 * package can reuse them. Playback time is driven through the main looper: idle() runs the tasks
 * that are due, and idleFor(...) moves the clock on so steps can be counted exactly, for example
 * 3000 ms at 1x is three points.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.model.TripRecord;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.TrackingServer;

/** Route playback, from the drawer's vehicle list through the live map's tooltip. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobTest {

    /**
     * Set by signedInAgainst before each test and stopped after it.
     */
    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = signedInAgainst();
    }

    /** The stand-in (also on the command ports), and the demo user signed in against it. */
    static TrackingServer signedInAgainst() throws Exception {
        // Serves the demo data file; the second argument is passed through to
        // StartChainTest.standIn.
        TrackingServer server = StartChainTest.standIn(Paths.get("stubs/server/data/demo.json"), true);
        StartChainTest.signedIn();
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signed in: drawer "Vehicle Status", the vehicle's row, then its tooltip on the live map (returned). */
    static View liveMapTooltip(MainActivity main, String vehicleNumber) throws Exception {
        StartChainTest.tapDrawer(main, "Vehicle Status");
        final ListView[] rows = new ListView[1];
        // The drawer swaps fragments, so each poll looks the page up again. It returns false while
        // the page or its view is missing or the list adapter is still empty.
        await(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            rows[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.lvDashboardDetail);
            return rows[0] != null && rows[0].getAdapter().getCount() > 0;
        });
        // Clicks every row whose vehicle number matches; with unique numbers that is exactly one.
        for (int i = 0; i < rows[0].getAdapter().getCount(); i++)
            if (((DashboardVehicle) rows[0].getAdapter().getItem(i)).getVehicleNumber().equals(vehicleNumber))
                rows[0].performItemClick(null, i, 0);
        final View[] tooltip = new View[1];
        // The tooltip replaces the list in frame_container; the wait ends once its tv_vehicle_no
        // contains the requested number.
        await(() -> {
            tooltip[0] = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
            TextView number = tooltip[0] == null ? null : tooltip[0].findViewById(R.id.tv_vehicle_no);
            return number != null && number.getText().toString().contains(vehicleNumber);
        });
        return tooltip[0];
    }

    /** The screen that the tooltip's button opens. */
    static Intent fromLiveMap(String vehicleNumber, int button) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        liveMapTooltip(main, vehicleNumber).findViewById(button).performClick();
        // Runs the click's posted work so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The stand-in's own answer to the playback request the screen makes for today (its first load). */
    private JsonObject serverPlayback(int vehicleId, AdvancePlayBack screen) throws Exception {
        // Uses the screen's own time zone format and settings calendar so the dates match the
        // request the screen sent.
        SimpleDateFormat f = AppUtils.createTimezoneFormat(screen, "dd-MM-yyyy HH:mm:ss");
        Calendar from = AppUtils.getSettingsCalendar(screen);
        // The from date is today with hour and minute set to zero; the to date is the moment of
        // the call.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        // Both dates are URL-encoded because the dd-MM-yyyy HH:mm:ss format holds a space and
        // colons; the first row of the answer holds the PATH array.
        return StartChainTest.ask(server, "method=getPlayBackData&UserId=101&vehicleId=" + vehicleId + "&fromDate=" + URLEncoder.encode(f.format(from.getTime()), "UTF-8")
                + "&toDate=" + URLEncoder.encode(f.format(new Date()), "UTF-8")).get(0).getAsJsonObject();
    }

    static GoogleMap mapOf(AppCompatActivity screen, int container) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(container)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    private static String shown(AdvancePlayBack screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A point shows its tm value as the time, km with a "km" suffix and spd with "km/h"; a km of
     * 12.5 must read "12.5km".
     */
    private static void assertShowsPoint(AdvancePlayBack screen, JsonObject point) {
        assertEquals(point.get("tm").getAsString(), shown(screen, R.id.tv_date_time));
        assertEquals(point.get("km").getAsString() + "km", shown(screen, R.id.tv_km));
        assertEquals(point.get("spd").getAsString() + "km/h", shown(screen, R.id.tv_speed));
    }

    /** The replay's vehicle markers: the ones that are not the route's stops. */
    private static int vehicleMarkers(GoogleMap map) {
        int n = 0;
        for (Marker marker : map.getMarkers())
            if (!(marker.getTag() instanceof TripRecord)) n++;
        return n;
    }

    @Test
    public void replayFromTheLiveMap() throws Exception {
        Intent intent = fromLiveMap("KA01AB1234", R.id.ttPlayback);
        final AdvancePlayBack screen = Robolectric.buildActivity(AdvancePlayBack.class, intent).setup().get();
        await(() -> ScreensTest.title(screen).equals("KA01AB1234"));
        GoogleMap map = mapOf(screen, R.id.map_container);
        JsonArray path = serverPlayback(1, screen).getAsJsonArray("PATH");
        // the speed-coloured runs join end to start and together hold every track point
        int points = 0;
        for (Polyline line : map.getPolylines())
            points += line.getPoints().size();
        // Each speed-coloured run starts on the point where the previous one ends, so every join
        // counts one point twice; runs of 4, 5 and 3 points (12 in all, 2 joins) stand for a path
        // of 10.
        assertEquals(path.size(), points - (map.getPolylines().size() - 1));
        LatLng first = map.getPolylines().get(0).getPoints().get(0);
        assertEquals(path.get(0).getAsJsonObject().get("lat").getAsDouble(), first.latitude, 1e-9);
        List<String> stops = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            if (marker.getTag() instanceof TripRecord)
                stops.add(((TripRecord) marker.getTag()).getStopNo());
        // The list itself is the failure message, so a wrong order shows every stop label.
        assertTrue(stops.toString(), stops.get(0).equals("Start") && stops.get(stops.size() - 1).equals("End"));
        // a tapped stop shows its place in the bottom sheet
        Marker start = map.getMarkers().stream().filter(m -> m.getTag() instanceof TripRecord).findFirst().get();
        // Called directly because there is no real map to tap.
        screen.onMarkerClick(start);
        assertEquals(((TripRecord) start.getTag()).getLocation(), ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
        // geofences cached by the live map are drawn and shown as the setting says
        assertTrue(map.getCircles().size() + map.getPolygons().size() > 0);
        // The first circle is checked visible so the later assertion that it hides shows the
        // setting's effect.
        assertTrue(map.getCircles().get(0).isVisible());

        // play: one point a second at 1x, then pause, then 6x (50 ms) from where it stopped
        AppCompatCheckBox play = screen.findViewById(R.id.tg_play);
        // The first idle() shows point 0; after 3000 ms at 1x the display is on point 3, one step
        // a second.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsPoint(screen, path.get(0).getAsJsonObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertShowsPoint(screen, path.get(3).getAsJsonObject());
        // Exactly one vehicle marker moves along while playing.
        assertEquals(1, vehicleMarkers(map));
        play.performClick();
        // Paused, five more seconds change nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertShowsPoint(screen, path.get(3).getAsJsonObject());
        ((Spinner) screen.findViewById(R.id.sb_speed)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsPoint(screen, path.get(3).getAsJsonObject());
        // Resuming goes on from point 4, and at the faster speed point 5 comes 50 ms later.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsPoint(screen, path.get(4).getAsJsonObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertShowsPoint(screen, path.get(5).getAsJsonObject());
        // at the end the last distance stays, the marker goes and play is off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * path.size()));
        assertShowsPoint(screen, path.get(path.size() - 1).getAsJsonObject());
        assertFalse(play.isChecked());
        assertEquals(0, vehicleMarkers(map));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.panel_top_tool_tip).getVisibility());

        // the settings dialog hides the geofences once the stand-in has stored the choice
        screen.findViewById(R.id.img_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CompoundButton) settings.findViewById(R.id.ch_geofence)).setChecked(false);
        settings.findViewById(R.id.btn_positive).performClick();
        // The circle is hidden only after the server stores the choice, hence the wait; the
        // preference then reads false.
        await(() -> !map.getCircles().get(0).isVisible());
        assertFalse(new AppPreferences(screen).isGeofence());
    }

    /** A click, then the main looper's work (ButterKnife takes one click per looper turn). */
    private static void tap(AdvancePlayBack screen, int id) {
        // The idle() lets ButterKnife accept the next click.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a moment in the screen's SlideDatePicker behind the given date button. */
    private static void pick(AdvancePlayBack screen, int button, Calendar when) {
        tap(screen, button);
        // The dialog is found through the fragment tag slideDatePicker.
        AlertDialog dialog = (AlertDialog)
                ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("slideDatePicker")).getDialog();
        // Depends on the picker's layout: the custom frame's first child holds the DatePicker at
        // index 0 and the TimePicker at index 1.
        ViewGroup form = (ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        form = (ViewGroup) form.getChildAt(0);
        ((DatePicker) form.getChildAt(0)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) form.getChildAt(1)).setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) form.getChildAt(1)).setCurrentMinute(when.get(Calendar.MINUTE));
        // The positive button hands the moment to the screen, and idle() runs what it posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Range checks, the end of a replay, and a range without track points. */
    @Test
    public void rangeChecksReplayEndAndEmptyRange() throws Exception {
        // Starts the screen directly, with vehicle 1 and vehicle type Car as extras.
        final AdvancePlayBack screen = ScreensTest.start(AdvancePlayBack.class, new Intent().putExtra("vehicleId", 1).putExtra("vehicletype", "Car"));
        await(() -> ScreensTest.title(screen).equals("KA01AB1234"));
        JsonArray path = serverPlayback(1, screen).getAsJsonArray("PATH");
        Calendar day = AppUtils.getSettingsCalendar(screen);
        // Nine days back from now, against a to date of now, is over the seven-day limit.
        day.add(Calendar.DAY_OF_MONTH, -9);
        pick(screen, R.id.img_from_date, day);
        tap(screen, R.id.img_route);
        assertEquals(screen.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
        // seven whole days and half an hour still pass: the span counts whole days
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.add(Calendar.MINUTE, -30);
        pick(screen, R.id.img_from_date, day);
        // Clearing the toasts first makes a null latest toast prove that this tap raised none.
        ShadowToast.reset();
        tap(screen, R.id.img_route);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The to date becomes eight days and thirty minutes ago, earlier than the from date, so
        // the order check fires.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pick(screen, R.id.img_to_date, day);
        tap(screen, R.id.img_route);
        assertEquals(screen.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());

        // back to today's route: a replay that ran to its end starts again from the first point
        day = AppUtils.getSettingsCalendar(screen);
        pick(screen, R.id.img_to_date, day);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        pick(screen, R.id.img_from_date, day);
        tap(screen, R.id.img_route);
        ((Spinner) screen.findViewById(R.id.sb_speed)).setSelection(5);
        AppCompatCheckBox play = screen.findViewById(R.id.tg_play);
        // mapOf is called inside the wait, so each poll looks for the redrawn route on the current
        // map.
        await(() -> {
            GoogleMap map = mapOf(screen, R.id.map_container);
            return map.getPolylines().size() > 0;
        });
        play.performClick();
        // One 50 ms step per point plus one spare runs the replay to its end, when play turns
        // itself off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * (path.size() + 1)));
        assertFalse(play.isChecked());
        // Pressing play after the end restarts from point 0 instead of staying on the last point.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsPoint(screen, path.get(0).getAsJsonObject());
        play.performClick();

        // a day before the vehicle's first point: no route, nothing to play
        day.add(Calendar.DAY_OF_MONTH, -5);
        pick(screen, R.id.img_from_date, day);
        day.add(Calendar.HOUR_OF_DAY, 1);
        pick(screen, R.id.img_to_date, day);
        tap(screen, R.id.img_route);
        await(() -> screen.getString(R.string.playback_data_is_not_available).equals(ShadowToast.getTextOfLatestToast()));
        // With no route, play turns itself back off within a second.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(play.isChecked());
    }
}
