/*
 * End-to-end Robolectric tests of the dashboard, the alert report, the alert map and push
 * notifications, run against a local TrackingServer. Before each test StartChainTest.startApp
 * starts the server and signedIn stores a login; after each test the server is stopped. Tests
 * build activities, tap views, and wait with StartChainTest.await until the asynchronous loads
 * show their results. Activities started through intents are only recorded by Robolectric, so each
 * test reads the recorded intent and builds the next activity itself.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fcm.FirebaseMessegingReceiver;
import com.taltator.flitrack.vts.fragments.AditiDashboard;
import com.taltator.flitrack.vts.fragments.AmbicaDashboard;
import com.taltator.flitrack.vts.fragments.AnsDashboard;
import com.taltator.flitrack.vts.fragments.CircleDashboardFragment;
import com.taltator.flitrack.vts.fragments.DashboardDetailFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment2;
import com.taltator.flitrack.vts.fragments.EasySecureDashboard;
import com.taltator.flitrack.vts.fragments.EyeslineDashboard;
import com.taltator.flitrack.vts.fragments.IndianDashboard;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.flitrack.vts.fragments.MarutiDashboard;
import com.taltator.flitrack.vts.fragments.OverviewFragment;
import com.taltator.flitrack.vts.fragments.RoutInfoDashboard;
import com.taltator.flitrack.vts.model.AlertItem;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubserver.TrackingServer;

/** The dashboard's statuses and alerts, the alert report and a push alert, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardAlertsTest {

    /**
     * A fresh server per test, so server clock changes and login state do not leak between tests.
     */
    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = StartChainTest.startApp();
        StartChainTest.signedIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        // An absent view reads as "", so await conditions can poll before the page is built
        // without a null pointer.
        return view == null ? "" : view.getText().toString();
    }

    private static Fragment page(MainActivity main) {
        // The fragment currently shown in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void tapRow(ListView list, int row) {
        // The row view is built through the adapter and passed to performItemClick, which calls
        // the list's item click listener with that position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Picks a date in the report's date dialog, opened by the button. */
    private static void pickDate(AlertReport report, int button, Calendar date) {
        report.findViewById(button).performClick();
        // Idling lets the dialog opened by the click be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker is nested inside the dialog, so it is found by walking the view tree.
        DatePicker picker = find(dialog.getWindow().getDecorView());
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the callbacks that store the confirmed date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DatePicker find(View view) {
        // Depth-first search: returns the first DatePicker found, or null when the tree has none.
        if (view instanceof DatePicker) return (DatePicker) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** A status segment lists its vehicles, the search narrows them, a row opens the vehicle on the live map. */
    @Test
    public void aStatusListsItsVehiclesAndOneOpensOnTheLiveMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the stop count "2" shows that the dashboard data has arrived.
        await(() -> text(main, R.id.txtStop).equals("2"));
        ((ViewGroup) main.findViewById(R.id.circle_menu)).getChildAt(1).performClick();
        await(() -> page(main) instanceof DashboardDetailFragment && ((ListView) main.findViewById(R.id.lvDashboardDetail)).getCount() == 2);
        ListView list = main.findViewById(R.id.lvDashboardDetail);
        ((EditText) main.findViewById(R.id.edSearch)).setText("patrol");
        await(() -> list.getCount() == 1);
        assertEquals("PATROL-07", ((DashboardVehicle) list.getAdapter().getItem(0)).getVehicleNumber());
        tapRow(list, 0);
        await(() -> page(main) instanceof LiveTracking);
        // The tapped row's vehicle id, 5, is handed to LiveTracking as its "vehicleId" argument.
        assertEquals(5, page(main).getArguments().getInt("vehicleId"));
        await(() -> "PATROL-07".equals(String.valueOf(main.getSupportActionBar().getTitle())));
    }

    /** The dashboard's alert icon opens today's alerts; a wider range, the search, and a row on the map. */
    @Test
    public void theAlertIconOpensTheAlertsAndOneShowsOnTheMap() throws Exception {
        // the "now-20" alert falls on the server's today, also just after midnight
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Kolkata"));
        // Between 00:00 and 00:25 Kolkata time the server clock is moved back 30 minutes: at 00:10
        // the server's now is 23:40 and the alert lands at 23:20, both on the same date.
        server.setNow(now.toInstant().toEpochMilli() - (now.getHour() == 0 && now.getMinute() < 25 ? 30 * 60000 : 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !text(main, R.id.txtDasAlert).isEmpty());
        main.findViewById(R.id.imgAlert).performClick();
        // Robolectric records the started activity instead of launching it, so the report is built
        // from this intent below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertReport.class.getName(), intent.getComponent().getClassName());

        AlertReport report = Robolectric.buildActivity(AlertReport.class, intent).setup().get();
        ListView list = report.findViewById(R.id.lv_alert);
        // Waits for the initial load to finish before the date range is changed.
        await(() -> report.findViewById(R.id.pb_alert).getVisibility() != View.VISIBLE);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(report, R.id.btnFromDate, yesterday);
        report.findViewById(R.id.btnApply).performClick();
        // Widening the range back to yesterday is expected to give six alerts.
        await(() -> list.getCount() == 6);
        ((EditText) report.findViewById(R.id.edSearch)).setText("ka01cd");
        await(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("KA01CD5678", ((TextView) row.findViewById(R.id.tv_VehicleNo)).getText().toString());
        // The alert type is shown after a tab-dash-tab separator.
        assertTrue(((TextView) row.findViewById(R.id.tv_AlertType)).getText().toString().endsWith("\t-\tDoor opened"));
        tapRow(list, 0);
        Intent toMap = shadowOf(report).getNextStartedActivity();
        assertEquals("Door opened", toMap.getStringExtra("alerttype"));
        // The map intent carries the same location text that the row shows.
        assertEquals(((TextView) row.findViewById(R.id.tv_Location)).getText().toString(), toMap.getStringExtra("Location"));

        AlertMap map = Robolectric.buildActivity(AlertMap.class, toMap).setup().get();
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        await(() -> googleMap[0] != null && !googleMap[0].getMarkers().isEmpty());
        Marker marker = googleMap[0].getMarkers().get(0);
        assertEquals(toMap.getDoubleExtra("Lat", 0), marker.getPosition().latitude, 1e-9);
        // The marker must sit exactly at the Lat and Lon extras, within 1e-9.
        assertEquals(toMap.getDoubleExtra("Lon", 0), marker.getPosition().longitude, 1e-9);
    }

    /** The rules: a status with no vehicles and an alert-less dashboard open nothing; refresh reloads; a range must run forwards and span at most seven days. */
    @Test
    public void emptyStatusesRefreshAndDateRanges() throws Exception {
        // the patrol supervisor's fleet is one stopped vehicle
        new AppPreferences(RuntimeEnvironment.getApplication()).saveLoginDetails("105", 3, "patrol", "", "1", "patrol123",
                "Asia/Kolkata", 0, "hh:mm a", "dd-MM-yyyy", 3, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> text(main, R.id.txtStop).equals("1"));
        // This login saves the patrol user's details, so the dashboard loads that fleet of one
        // stopped vehicle and shows no running ones.
        assertEquals("0", text(main, R.id.txtRunning));
        ((TextView) main.findViewById(R.id.txtStop)).setText("");
        ((CircleDashboardFragment) page(main)).onRefresh();
        await(() -> text(main, R.id.txtStop).equals("1"));
        ((ViewGroup) main.findViewById(R.id.circle_menu)).getChildAt(0).performClick();
        main.findViewById(R.id.imgAlert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof CircleDashboardFragment);
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // the live map's alert button asks for one vehicle's alerts
        StartChainTest.signedIn();
        // The vehicle id arrives as a string extra and limits the report to that vehicle's alerts.
        AlertReport report = Robolectric.buildActivity(AlertReport.class, new Intent().putExtra("vehicleId", "2")).setup().get();
        await(() -> report.findViewById(R.id.pb_alert).getVisibility() != View.VISIBLE);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(report, R.id.btnFromDate, yesterday);
        report.findViewById(R.id.btnApply).performClick();
        ListView list = report.findViewById(R.id.lv_alert);
        await(() -> list.getCount() == 2);
        for (int i = 0; i < 2; i++) assertEquals("KA01CD5678", ((AlertItem) list.getAdapter().getItem(i)).getVehicleNo());
        Calendar eightDaysAgo = Calendar.getInstance();
        eightDaysAgo.add(Calendar.DATE, -8);
        // A to-date eight days ago is before the from-date of yesterday, so apply is refused with
        // the to-date message.
        pickDate(report, R.id.btnToDate, eightDaysAgo);
        report.findViewById(R.id.btnApply).performClick();
        assertEquals(report.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
        // From eight days ago to today spans more than seven days, so this range is refused too.
        pickDate(report, R.id.btnFromDate, eightDaysAgo);
        pickDate(report, R.id.btnToDate, Calendar.getInstance());
        report.findViewById(R.id.btnApply).performClick();
        assertEquals(report.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
        // The hidden progress bar shows that no request was started for the refused range.
        assertFalse(report.findViewById(R.id.pb_alert).getVisibility() == View.VISIBLE);
    }

    /** A push alert of a signed-in user is posted, and its tap opens MainActivity for the alerts; with alerts switched off nothing is posted. */
    @Test
    public void aPushAlertPostsANotificationThatOpensTheAlerts() {
        FirebaseMessegingReceiver receiver = Robolectric.setupService(FirebaseMessegingReceiver.class);
        // The push carries its text only in the "body" data entry.
        receiver.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", "KA01AB1234 Overspeed")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("KA01AB1234 Overspeed", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The notification's content intent is checked without firing it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("openFromNotificationBar", false));

        new AppPreferences(RuntimeEnvironment.getApplication()).setSwState(false);
        // With alerts switched off the same push is ignored, so the count stays at one.
        receiver.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", "KA01AB1234 Overspeed")));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /** Each dashboard of the other application ids still builds its view in the shell, and outlives leaving and coming back twice. */
    @Test
    public void theOtherDashboardsShowTheirLayouts() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        StringBuilder failed = new StringBuilder();
        // Each fragment is created through its no-argument constructor; failures are collected
        // instead of thrown so one run reports every broken dashboard.
        for (Class<?> c : new Class<?>[] {AditiDashboard.class, AmbicaDashboard.class, AnsDashboard.class, IndianDashboard.class,
                MarutiDashboard.class, EyeslineDashboard.class, RoutInfoDashboard.class, EasySecureDashboard.class,
                DashboardFragment.class, DashboardFragment2.class, OverviewFragment.class}) {
            try {
                Fragment f = (Fragment) c.newInstance();
                main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, f).commitNow();
                // Twenty idle rounds with short sleeps give background loads time to post their
                // results.
                for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
                if (f.getView() == null) failed.append(c.getSimpleName()).append(" no view; ");
                // Pausing and resuming twice runs each dashboard's pause and resume handling.
                shell.pause().resume().pause().resume();
            } catch (Throwable t) {
                failed.append(c.getSimpleName()).append(": ").append(t).append("; ");
            }
        }
        assertEquals("", failed.toString());
    }

    /** A dashboard made while offline loads its counts once the network is back and the screen resumes. */
    @Test
    public void aDashboardMadeOfflineLoadsOnceOnline() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after each offline commit.
        NetworkInfo online = network.getActiveNetworkInfo();
        // The expected total comes from asking the server directly for user 101's dashboard data.
        String total = StartChainTest.ask(server, "UserId=101&method=getDashboardData").get(0).getAsJsonObject().get("TOTAL").getAsString();
        Fragment[] dashboards = {new IndianDashboard(), new AmbicaDashboard(), new OverviewFragment()};
        // The ids of the total fields, parallel to the dashboards array.
        int[] totalIds = {R.id.tv_total, R.id.tv_total, R.id.txtTotal};
        for (int i = 0; i < dashboards.length; i++) {
            // The fragment is committed with no active network, so its first load cannot happen.
            shadowOf(network).setActiveNetworkInfo(null);
            main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, dashboards[i]).commitNow();
            shadowOf(network).setActiveNetworkInfo(online);
            // Back online, the resume is expected to trigger the load.
            shell.pause().resume();
            TextView shown = dashboards[i].getView().findViewById(totalIds[i]);
            // startsWith allows for text shown after the number.
            await(() -> shown.getText().toString().startsWith(total));
        }
    }
}
