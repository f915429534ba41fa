/*
 * Runs parking mode through the app's own screens in Robolectric, against a TrackingServer started
 * for each test. Setup signs in and first clears the AppPreferences and AppDatabase singletons by
 * reflection, so both are rebuilt for this test's application. A test then seeds guarded vehicles
 * into Room with park. It starts ParkingService from the start request that MainActivity records
 * (guardService) and checks the alarm screen, notifications or parking map that follow. The static
 * guard controller and the parkingMap controller are filled by the helpers and torn down in
 * stopServer, before the database is closed and the server stopped.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.parkingmode.ParkingMapActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.main.parkingmode.ParkingViolationActivity;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.TrackingServer;

/** Parking mode against the tracking-server stand-in: choosing the guarded vehicles, the guard service, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class ParkingModeTest {

    /**
     * Started by StartChainTest.startApp in signIn and stopped last in stopServer, after the
     * database is closed.
     */
    private TrackingServer server;
    /**
     * Static because the static guardService fills it, so stopServer must null it by hand or the
     * next test would destroy a finished controller again.
     */
    private static ServiceController<ParkingService> guard;
    /**
     * Set only by openMap; JUnit makes a new test instance per test, so it is null in tests that
     * never open the map.
     */
    private ActivityController<ParkingMapActivity> parkingMap;

    @Before
    public void signIn() throws Exception {
        // The server must be up before signing in, since sign-in talks to it.
        server = StartChainTest.startApp();
        // the preference and database singletons must belong to this test's application
        for (Class<?> single : new Class<?>[] {AppPreferences.class, AppDatabase.class}) {
            // Each singleton keeps itself in a static field named instance; if that field is
            // renamed, getDeclaredField throws and every test fails in setup.
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target is allowed because the field is static; the next getInstance call
            // builds a new object bound to the current application.
            instance.set(null, null);
        }
        // Runs after the reset so the preferences written at sign-in go to the fresh singleton.
        StartChainTest.signedIn();
        // The flag is static and onTheParkingMapAViolationIsANotification sets it to true, so each
        // test starts with it off.
        ReportConstants.drawerOpen = false;
    }

    @After
    public void stopServer() {
        // the guard's and the parking map's 30 s polls would go on into the next test
        if (guard != null) guard.destroy();
        // Walks the lifecycle down in order (pause, stop, destroy) so the activity's own teardown
        // runs as it would on a device.
        if (parkingMap != null) parkingMap.pause().stop().destroy();
        guard = null;
        // The Room database is a singleton; closing it lets the next test's reset open a new one.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        server.stop();
    }

    /**
     * Looks only at the RecyclerView's attached child views, matching the tv_object_no text. It
     * returns null for a vehicle whose row is not yet bound or laid out, so the await conditions
     * can poll it.
     */
    private static View row(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_object_no)).getText().toString().equals(number))
                return list.getChildAt(i);
        return null;
    }

    /** Settings opens the parking map, which lists the user's vehicles; guarding one starts the service, unguarding it stops it. */
    @Test
    public void guardingAVehicleRunsTheParkingService() throws Exception {
        // setup() drives MainActivity through create, start and resume so the drawer exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartChainTest.tapDrawer(main, "Settings");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Consumes the recorded intent, so the next getNextStartedActivity sees only what
        // SettingActivity starts.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.panel_parking).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ParkingMapActivity.class.getName(), intent.getComponent().getClassName());

        ParkingMapActivity map = openMap(intent);
        RecyclerView list = map.findViewById(R.id.rv_object);
        // Five rows alone can be the list before binding finishes, so the wait also needs the
        // target row on screen.
        await(() -> list.getAdapter().getItemCount() == 5 && row(list, "KA02EF9012") != null);
        // only a stopped vehicle can be guarded
        assertFalse(row(list, "KA01AB1234").findViewById(R.id.sw_park).isEnabled());
        row(list, "KA02EF9012").findViewById(R.id.sw_park).performClick();
        // Robolectric only records the start request; the service does not run in this test.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(ParkingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The guarded vehicle is stored as a JSON array of one entry with the id, position and
        // IMEI that the server reports for it.
        assertEquals("[{\"object_id\":\"3\",\"lat\":\"12.845\",\"lon\":\"77.66\",\"imei_no\":\"358000000000303\"}]", prefs.getParkingObjectData());

        // The second tap on the same switch unguards the vehicle.
        row(list, "KA02EF9012").findViewById(R.id.sw_park).performClick();
        await(() -> !prefs.isParkingModeOn());
        // A stop request for ParkingService is recorded only after the flag clears, which the
        // await above ensures.
        assertEquals(ParkingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private ParkingMapActivity openMap(Intent intent) {
        parkingMap = Robolectric.buildActivity(ParkingMapActivity.class, intent).setup();
        return parkingMap.get();
    }

    /** Stores a guarded vehicle as the parking map does, off the main thread. */
    private static void park(int id, String number, double lat, double lon) throws Exception {
        // setChecked(true) marks the row as guarded, the way the map's switch would.
        ParkingObject object = new ParkingObject();
        object.setObjectId(id);
        object.setVehicleNumber(number);
        object.setChecked(true);
        object.setLatitude(lat);
        object.setLongitude(lon);
        // Room refuses queries on the main thread, so the insert runs on its own thread; join
        // makes the row visible before the service starts.
        Thread insert = new Thread(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).parkingDao().insert(object));
        insert.start();
        insert.join();
    }

    /** Starts the service that MainActivity asked for, as the host would. */
    private static ParkingService guardService() throws Exception {
        // Building MainActivity with a guarded vehicle stored is what makes the app request
        // ParkingService here.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        guard = Robolectric.buildService(ParkingService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // create() then startCommand(0, 1) run onCreate and onStartCommand with no flags and start
        // id 1.
        return guard.create().startCommand(0, 1).get();
    }

    /** A guarded vehicle that has driven off its parked spot opens the alarm screen; muting and leaving it work. */
    @Test
    public void aMovedVehicleSoundsTheAlarm() throws Exception {
        // the bus stood at the depot yesterday evening and has since driven to Electronic City
        park(3, "KA02EF9012", 12.96, 77.58);
        // the phone has an alarm tone and its alarm volume up
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Registers a 60000 ms tone with no preparation delay for the default alarm URI; without
        // it the shadow media player has no info for that source and the alarm could not play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ParkingService service = guardService();
        // The service must be in the foreground with notification id 100 before it watches the
        // vehicles.
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Parking mode is watching your vehicles",
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        // The service starts the alarm screen itself, so the request shows up on the application's
        // shadow.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParkingViolationActivity.class.getName(), alarm.getComponent().getClassName());

        ParkingViolationActivity screen = Robolectric.buildActivity(ParkingViolationActivity.class, alarm).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_violation_object);
        await(() -> list.getChildCount() == 1);
        assertEquals("KA02EF9012", ((TextView) list.getChildAt(0).findViewById(R.id.tv_object_no)).getText().toString());
        assertTrue(alarmPlaying(screen));
        CheckBox mute = screen.findViewById(R.id.chk_sound);
        // Muting stops the tone at once and disables the box, so the alarm cannot be turned back
        // on from this screen.
        mute.performClick();
        assertFalse(alarmPlaying(screen));
        assertFalse(mute.isEnabled());

        // A one-slot array lets the observer lambda hand its result out; generic arrays can only
        // be made raw, hence the unchecked List[].
        List<ParkingObject>[] violated = new List[1];
        // observeForever needs no lifecycle owner, so the observer keeps getting each new list
        // until the test ends.
        AppDatabase.getInstance(screen).parkingDao().getViolatedObjects().observeForever(objects -> violated[0] = objects);
        await(() -> violated[0] != null && violated[0].size() == 1);
        screen.findViewById(R.id.btn_exit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Leaving the screen clears the violation, so the same query's result becomes empty.
        await(() -> violated[0].isEmpty());
    }

    /** With the parking map open in the foreground a moved vehicle gets a notification instead; one still on its spot gets none. */
    @Test
    public void onTheParkingMapAViolationIsANotification() throws Exception {
        // Parked at exactly the position the server reports for vehicle 3, so that vehicle never
        // counts as moved.
        park(3, "KA02EF9012", 12.845, 77.66);
        // the tracker stood near the lake yesterday and now stands 2 km north
        park(5, "PATROL-07", 12.978, 77.57);
        // With the flag set the service behaves as if the parking map were in front and notifies
        // instead of opening the alarm screen.
        ReportConstants.drawerOpen = true;
        ParkingService service = guardService();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification id is the vehicle's object id, 5 here, so the unmoved vehicle 3 must
        // have none.
        await(() -> notifications.getNotification(5) != null);
        assertEquals("Parking violation", notifications.getNotification(5).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PATROL-07", notifications.getNotification(5).extras.getString(Notification.EXTRA_TEXT));
        assertNull(notifications.getNotification(3));
        // peek leaves the queue alone; null means no alarm screen was requested.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** "View on map" takes the moved vehicles to the parking map, where a moving one stays switchable until it is unguarded. */
    @Test
    public void viewOnMapMarksTheMovedVehicle() throws Exception {
        park(1, "KA01AB1234", 12.96, 77.58);
        guardService();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ParkingViolationActivity screen = Robolectric.buildActivity(ParkingViolationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv_violation_object)).getChildCount() == 1);
        screen.findViewById(R.id.btn_view_on_map).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The map's intent carries the moved vehicles' ids as an int array under
        // violationObjectId, here vehicle 1 first.
        assertEquals(1, intent.getIntArrayExtra("violationObjectId")[0]);

        ParkingMapActivity map = openMap(intent);
        RecyclerView list = map.findViewById(R.id.rv_object);
        await(() -> row(list, "KA01AB1234") != null);
        SwitchCompat guard = row(list, "KA01AB1234").findViewById(R.id.sw_park);
        // On the unguarded map this vehicle's switch was disabled; as a guarded, moved vehicle it
        // stays enabled and on.
        assertTrue(guard.isEnabled() && guard.isChecked());
        // bg_blink at full alpha marks the moved vehicle's row.
        assertEquals(1f, row(list, "KA01AB1234").findViewById(R.id.bg_blink).getAlpha(), 0f);
        guard.performClick();
        // Once unguarded the moving vehicle goes back to a disabled switch.
        assertFalse(guard.isEnabled());
    }

    /**
     * Reads the private alarmPlayer of the screen, then the private Ringtone named alarm inside
     * that AppUtils object; renaming either field breaks this helper with NoSuchFieldException.
     */
    private static boolean alarmPlaying(ParkingViolationActivity screen) throws Exception {
        Field player = ParkingViolationActivity.class.getDeclaredField("alarmPlayer");
        player.setAccessible(true);
        Field alarm = AppUtils.class.getDeclaredField("alarm");
        alarm.setAccessible(true);
        return ((Ringtone) alarm.get(player.get(screen))).isPlaying();
    }
}
