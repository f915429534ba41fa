package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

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

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.TrackingServer;

/** The screens, started by their intents, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private TrackingServer server;

    @Before
    public void signIn() throws Exception {
        server = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setBaseUrl(server.baseUrl());
        prefs.saveLoginDetails("101", 1, "demo", "reseller", "1", "demo123", "Asia/Kolkata", 0, "HH:mm", "dd-MM-yyyy", 1, true);
        ApiClient.apiInstance = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, waiting for the server's answers. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    static <T extends AppCompatActivity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String title(AppCompatActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    @Test
    public void stoppageMapTitlesTheVehicleAndHidesThePlaybackPanel() {
        StoppageMap map = start(StoppageMap.class, new Intent().putExtra("latitude", 12.97).putExtra("longitude", 77.59).putExtra("vehicleNo", "KA01AB1234"));
        assertEquals("KA01AB1234", title(map));
        assertEquals(View.GONE, map.findViewById(R.id.playbackPanel).getVisibility());
    }

    @Test
    public void playbackLoadsTheRouteOfTheVehicle() throws Exception {
        final AdvancePlayBack playBack = start(AdvancePlayBack.class, new Intent().putExtra("vehicleId", 1).putExtra("vehicletype", "Car"));
        await(() -> title(playBack).equals("KA01AB1234"));
        assertTrue(((TextView) playBack.findViewById(R.id.tv_from_date)).getText().toString().endsWith("\n00:00"));
    }
}
