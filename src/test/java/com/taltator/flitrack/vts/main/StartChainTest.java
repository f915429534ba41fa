/*
 * Drives the app's start chain under Robolectric against a local stub tracking server started for
 * each test, and holds helpers that the report tests reuse. startApp, run before each test, starts
 * the server from the demo data and resets the preferences singleton and the API client so they
 * pick up this application and the server's address. Screens are built one after another, and next
 * and await pump the main looper in 25 ms steps, up to 200 rounds (about five seconds), until an
 * activity starts or a condition holds. ask posts a form straight to the server, so assertions
 * compare the screen with the server's own answer instead of fixed numbers. signedIn writes a
 * logged-in user into preferences, so MainActivity can be built without going through login.
 */
package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.TrackingServer;

/** The start: splash, activation with the stand-in's key, login with the demo account, dashboard counts. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * The server for the running test; each test gets a new one, and stopServer stops it.
     */
    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = startApp();
    }

    /** Starts the demo stand-in and points a fresh app at it. */
    public static TrackingServer startApp() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run from.
        return standIn(Paths.get("stubs/server/data/demo.json"));
    }

    /** The stand-in on a free port, with the app's settings pointing at it. */
    static TrackingServer standIn(Path data) throws Exception {
        return standIn(data, false);
    }

    /** The same, the stand-in also listening on the command ports the app's code fixes (2131, 81). */
    static TrackingServer standIn(Path data, boolean commandPorts) throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl then reports the address actually
        // used.
        TrackingServer server = TrackingServer.start(data, 0, commandPorts);
        server.setNow(System.currentTimeMillis());
        // the preferences singleton must read this test's application, not an earlier one's
        java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field is set with null as the target object, so the next AppPreferences built
        // starts from this application.
        instance.set(null, null);
        // the activation server's address is the one setting the app starts from
        new AppPreferences(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
        // Cleared so that a client kept from an earlier test, built for another server address, is
        // not reused.
        ApiClient.apiInstance = null;
        // Granted up front so the app's permission checks pass without a system dialog to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits until the activity has started another one, then checks its class and returns the
     * intent. The loop only peeks, while getNextStartedActivity takes the intent off the queue, so
     * a later call sees the next start. If nothing starts within about five seconds, intent is
     * null and getComponent throws instead of an assertion failing.
     */
    static Intent next(Activity activity, Class<?> expected) throws Exception {
        // The sleep gives the server's thread time to answer while the looper delivers whatever
        // has arrived.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper until the condition holds, waiting for the server's answers. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked once more here, so a timeout is reported as a plain assertion
        // failure.
        assertTrue(condition.call());
    }

    /** The stand-in's answer to a form, as its DATA rows. */
    public static JsonArray ask(TrackingServer server, String form) throws Exception {
        // setDoOutput turns the request into a POST, and its body is the form, for example
        // "method=getDashboardData&UserId=101".
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "mobileservice?ProjectId=16").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The response is parsed as JSON, and only its DATA array is returned.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("DATA");
    }

    /** Taps the drawer entry with this title and runs the main looper. */
    public static void tapDrawer(MainActivity main, String title) {
        // Every entry whose title matches is clicked; with no match nothing is clicked and only
        // the looper runs.
        DrawerAdapter drawer = (DrawerAdapter) ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter();
        for (int i = 0; i < drawer.getItemCount(); i++)
            if (drawer.getItemTitle(i).equals(title)) main.onItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashActivationLoginDashboard() throws Exception {
        // setup takes the activity through create, start and resume; the three seconds of looper
        // time let the splash's delayed step run.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = next(splash, Activation.class);

        Activation activation = Robolectric.buildActivity(Activation.class, intent).setup().get();
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText("DEMO-2026");
        activation.findViewById(R.id.btnActivate).performClick();
        intent = next(activation, LoginActivity.class);
        // Activation must have stored the key before it moves on to login.
        assertTrue(new AppPreferences(activation).hasActivationKey());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.edPassword)).setText("demo123");
        login.findViewById(R.id.btnLogin).performClick();
        intent = next(login, MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The expected counts come from the same server, so the test follows whatever the demo
        // data holds.
        JsonObject counts = ask(server, "method=getDashboardData&UserId=101").get(0).getAsJsonObject();
        TextView running = main.findViewById(R.id.txtRunning);
        // The view is looked up again each round because it can be missing until the dashboard's
        // layout has been inflated.
        for (int i = 0; i < 200 && (running == null || running.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            running = main.findViewById(R.id.txtRunning);
        }
        assertEquals(counts.get("RUNNING").getAsString(), running.getText().toString());
        assertEquals(counts.get("STOP").getAsString(), ((TextView) main.findViewById(R.id.txtStop)).getText().toString());
        assertEquals(counts.get("IDLE").getAsString(), ((TextView) main.findViewById(R.id.txtIdle)).getText().toString());
        assertEquals(counts.get("INACTIVE").getAsString(), ((TextView) main.findViewById(R.id.txtInactive)).getText().toString());
        assertEquals(counts.get("NODATA").getAsString(), ((TextView) main.findViewById(R.id.txtNodata)).getText().toString());
        assertEquals(counts.get("ALERTS").getAsString(), ((TextView) main.findViewById(R.id.txtDasAlert)).getText().toString());
        // the session check at start signs in again with the stored name and keeps the user in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real sleep lets the server thread answer the session check, and the next idle delivers
        // that answer.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        // the next start resumes the stored session: the splash signs in again and opens the main screen
        next(Robolectric.buildActivity(SplashScreen.class).setup().get(), MainActivity.class);
    }

    /**
     * Stores user 101 with the demo name and password as signed in. The screen-rights codes decide
     * which drawer entries appear, and drawerEntriesOpenTheirScreens depends on them.
     */
    public static void signedIn() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.saveLoginDetails("101", 1, "demo", "reseller", "1", "demo123", "Asia/Kolkata", 0, "HH:mm", "dd-MM-yyyy", 1, true);
        prefs.setPackageName("com.taltator.tracknsync.vts");
        prefs.setScreenRights(new ArrayList<>(Arrays.asList("1258", "1475", "1243", "1228", "1279", "1217", "1212", "1137", "1453",
                "1611", "1785", "1285", "2569", "2570", "9999")));
    }

    /** Each drawer title of the demo rights reaches its screen through the rights map and openPage. */
    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerAdapter drawer = (DrawerAdapter) ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter();
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < drawer.getItemCount(); i++) {
            // Each entry either starts an activity or puts a fragment into the frame container;
            // the loop below gives it ten rounds of 20 ms to do so.
            main.onItemClick(i);
            for (int k = 0; k < 10; k++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Taking the intent off the queue keeps an entry's activity from being credited to a
            // later entry.
            Intent started = shadowOf(main).getNextStartedActivity();
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            opened.append(drawer.getItemTitle(i)).append('=')
                    .append(started != null ? started.getComponent().getShortClassName().replaceAll(".*\\.", "") : page.getClass().getSimpleName()).append(';');
        }
        // startsWith lets entries after Privacy Policy exist without failing, and the message
        // shows the whole list when it does fail.
        assertTrue(opened.toString(), opened.toString().startsWith("Dashboard=CircleDashboardFragment;Live Tracking=LiveTracking;"
                + "Vehicle Status=DashboardDetailFragment;Travel Summary=TravelSummaryReport;"
                + "Daily Travel Detail=VehicleListFragment;Stoppage Summary=StoppageSummaryReport;Alert=AlertReport;GPS Device=GpsDeviceOverview;"
                + "Fuel Graph=FuelVehicleListFragment;Temperature Report=MasterTemperatureSummary;RFID Report=RfIdReport;"
                + "Digital Port Summary=DigitalPortSummary;Patrolman Report=MasterPetrolManSummary;"
                + "Railway Employee Report=MasterRailwayEmployeeSummary;Machine Summary=MachineSummary;Distance Summary=DistanceSummary;"
                + "Settings=SettingActivity;Privacy Policy=PrivacyPolicy;"));
    }

    /** A tapped notification signs in again, keeps the user in, opens the alerts and the start page. */
    @Test
    public void notificationTapReloadsTheSession() throws Exception {
        signedIn();
        // The extra marks the start as coming from a notification tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("openFromNotificationBar", true)).setup().get();
        next(main, com.taltator.flitrack.vts.reports.AlertReport.class);
        // The start page's fragment can arrive after the alerts screen has started, so this waits
        // up to 100 rounds for it.
        for (int i = 0; i < 100 && main.getSupportFragmentManager().findFragmentById(R.id.frame_container) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("CircleDashboardFragment", main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName());
        assertFalse(main.isFinishing());
    }
}
