/*
 * Starts single screens directly from hand-built intents under Robolectric, after signing in
 * against a local tracking server, and checks what each screen shows from its extras. signIn
 * starts the server and the signed-in state before each test, and stopServer stops it afterwards
 * so every test begins fresh. The start helper binds each intent to its screen class and runs the
 * activity through setup before any view is read.
 */
package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TrackingServer;

/** The screens, started by their intents, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set anew by signIn for each test and stopped by stopServer.
     */
    private TrackingServer server;

    @Before
    public void signIn() throws Exception {
        server = StartChainTest.startApp();
        StartChainTest.signedIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Setting the class on the intent lets callers pass only extras; setup() runs create, start,
     * post-create, resume and visible, so views are inflated and filled before get() returns the
     * activity.
     */
    static <T extends AppCompatActivity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String title(AppCompatActivity activity) {
        // String.valueOf turns a null title into the text "null", so a missing title fails the
        // assertion instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    @Test
    public void stoppageMapTitlesTheVehicleAndHidesThePlaybackPanel() {
        // StoppageMap reads lower-case keys, while AlertMap below reads Lat, Lon and VehicleNo, so
        // each screen needs its own spelling.
        StoppageMap map = start(StoppageMap.class, new Intent().putExtra("latitude", 12.97).putExtra("longitude", 77.59).putExtra("vehicleNo", "KA01AB1234"));
        assertEquals("KA01AB1234", title(map));
        // GONE rather than INVISIBLE: the panel must take no layout space.
        assertEquals(View.GONE, map.findViewById(R.id.playbackPanel).getVisibility());
    }

    @Test
    public void alertMapTitlesTheVehicleOfTheAlert() {
        AlertMap map = start(AlertMap.class, new Intent().putExtra("Lat", 12.97).putExtra("Lon", 77.59).putExtra("VehicleNo", "KA01CD5678")
                .putExtra("alerttype", "Overspeed").putExtra("Location", "MG Road").putExtra("alertdatetime", "12-06-2024 10:15"));
        assertEquals("KA01CD5678", title(map));
    }

    @Test
    public void driverScreenListsTheDriversNumbers() {
        DriverActivity screen = start(DriverActivity.class, new Intent().putExtra("DRIVER_INFO",
                "[{\"DRIVER_NAME\":\"Ravi Kumar\",\"DRIVER_NO\":\"9811100001\",\"DRIVER_NO2\":\"9811100011\",\"DRIVER_IMG\":\"0\"}]"));
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.tv_driver_name)).getText().toString());
        // One driver entry holding DRIVER_NO and DRIVER_NO2 gives a list of two items.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_driver)).getAdapter().getItemCount());
    }

    @Test
    public void supportScreenOpensTheSupportPortal() {
        SupportContactActivity screen = start(SupportContactActivity.class, new Intent());
        // The shadow records the last URL passed to loadUrl, so the check needs no network load.
        assertEquals("https://support.trackvendor.example", shadowOf((WebView) screen.findViewById(R.id.wvSupportContact)).getLastLoadedUrl());
    }
}
