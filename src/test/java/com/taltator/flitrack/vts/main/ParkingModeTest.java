package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.ScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.parkingmode.ParkingMapActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import stubserver.TrackingServer;

/** Parking mode against the tracking-server stand-in: choosing the guarded vehicles, the guard service, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class ParkingModeTest {

    private TrackingServer server;

    @Before
    public void signIn() throws Exception {
        server = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        server.setNow(System.currentTimeMillis());
        // the preference and database singletons must belong to this test's application
        for (Class<?> single : new Class<?>[] {AppPreferences.class, AppDatabase.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        StartChainTest.signedIn();
        new AppPreferences(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
        ApiClient.apiInstance = null;
        ReportConstants.drawerOpen = false;
    }

    @After
    public void stopServer() {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        server.stop();
    }

    private static View row(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_object_no)).getText().toString().equals(number))
                return list.getChildAt(i);
        return null;
    }

    /** Settings opens the parking map, which lists the user's vehicles; guarding one starts the service, unguarding it stops it. */
    @Test
    public void guardingAVehicleRunsTheParkingService() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerAdapter drawer = (DrawerAdapter) ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter();
        for (int i = 0; i < drawer.getItemCount(); i++)
            if (drawer.getItemTitle(i).equals("Settings")) main.onItemClick(i);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.panel_parking).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ParkingMapActivity.class.getName(), intent.getComponent().getClassName());

        ParkingMapActivity map = Robolectric.buildActivity(ParkingMapActivity.class, intent).setup().get();
        RecyclerView list = map.findViewById(R.id.rv_object);
        await(() -> list.getAdapter().getItemCount() == 5 && row(list, "KA02EF9012") != null);
        // only a stopped vehicle can be guarded
        assertTrue(!row(list, "KA01AB1234").findViewById(R.id.sw_park).isEnabled());
        row(list, "KA02EF9012").findViewById(R.id.sw_park).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(ParkingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("[{\"object_id\":\"3\",\"lat\":\"12.845\",\"lon\":\"77.66\",\"imei_no\":\"358000000000303\"}]", prefs.getParkingObjectData());

        row(list, "KA02EF9012").findViewById(R.id.sw_park).performClick();
        await(() -> !prefs.isParkingModeOn());
        assertEquals(ParkingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
