package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.ScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fragments.LiveTracking;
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
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.TrackingServer;

/** The live map, opened from the drawer, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        server.setNow(System.currentTimeMillis());
        java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AppPreferences(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
        ApiClient.apiInstance = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LiveTracking openLiveTracking(MainActivity main) throws Exception {
        DrawerAdapter drawer = (DrawerAdapter) ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter();
        for (int i = 0; i < drawer.getItemCount(); i++)
            if (drawer.getItemTitle(i).equals("Live Tracking"))
                main.onItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (LiveTracking) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private JsonArray serverRows(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "mobileservice?ProjectId=16").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("DATA");
    }

    private static GoogleMap mapOf(LiveTracking live) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) live.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    /** Lets the refresh timer tick once and the cluster renderer draw. */
    private static void tick() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        for (int j = 0; j < 40; j++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Zoomed in past the cluster limit, each vehicle in view is its own marker at the stand-in's position, with its status icon. */
    @Test
    public void liveMapMarksTheVehiclesWithTheirStatus() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleMap map = mapOf(openLiveTracking(main));
        await(() -> !map.getMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.969, 77.7425), 14.7f));
        tick();
        Map<String, Marker> shown = new HashMap<>();
        for (Marker m : map.getMarkers()) shown.put(m.getTitle(), m);
        int inView = 0;
        for (JsonElement e : serverRows("method=getLiveTrackingData&UserId=101")) {
            JsonObject row = e.getAsJsonObject();
            LatLng at = new LatLng(row.get("LAT").getAsDouble(), row.get("LON").getAsDouble());
            Marker m = shown.get(row.get("VEHICLE_NUMBER").getAsString());
            if (!map.getProjection().getVisibleRegion().latLngBounds.contains(at)) continue;
            inView++;
            assertEquals(at, m.getPosition());
            assertEquals(main.getResources().getIdentifier("map_default_" + row.get("VEHICLESTATUS").getAsString().toLowerCase(),
                    "drawable", main.getPackageName()), m.getIcon().resourceId);
        }
        assertTrue(inView > 1);
        assertEquals(inView, map.getMarkers().size());
    }
}
