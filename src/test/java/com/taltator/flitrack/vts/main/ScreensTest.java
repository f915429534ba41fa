package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fragments.DriverInfoFragment;
import com.taltator.flitrack.vts.fragments.GpsDeviceOverview;
import com.taltator.flitrack.vts.model.GpsDeviceItem;
import com.taltator.flitrack.vts.model.TripRecord;
import com.taltator.flitrack.vts.widgets.BaseActivity;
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
    public void alertMapTitlesTheVehicleOfTheAlert() {
        AlertMap map = start(AlertMap.class, new Intent().putExtra("Lat", 12.97).putExtra("Lon", 77.59).putExtra("VehicleNo", "KA01CD5678")
                .putExtra("alerttype", "Overspeed").putExtra("Location", "MG Road").putExtra("alertdatetime", "12-06-2024 10:15"));
        assertEquals("KA01CD5678", title(map));
    }

    @Test
    public void playbackLoadsTheRouteOfTheVehicle() throws Exception {
        final AdvancePlayBack playBack = start(AdvancePlayBack.class, new Intent().putExtra("vehicleId", 1).putExtra("vehicletype", "Car"));
        await(() -> title(playBack).equals("KA01AB1234"));
        assertTrue(((TextView) playBack.findViewById(R.id.tv_from_date)).getText().toString().endsWith("\n00:00"));
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) playBack.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        Marker start = null;
        for (Marker marker : map[0].getMarkers())
            if (marker.getTag() instanceof TripRecord && ((TripRecord) marker.getTag()).getStopNo().equals("Start"))
                start = marker;
        playBack.onMarkerClick(start);
        assertEquals(((TripRecord) start.getTag()).getLocation(), ((TextView) playBack.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void immobilizeShowsTheCommandStatusOfTheVehicle() throws Exception {
        final ImmobilizeActivity screen = start(ImmobilizeActivity.class, new Intent().putExtra("imeiNo", "358000000000301")
                .putExtra("vehicleId", "1").putExtra("vehicleNumber", "KA01AB1234").putExtra("isImmobilize", "TRUE").putExtra("isSecurity", "FALSE"));
        assertEquals(View.GONE, screen.findViewById(R.id.panel_SEC).getVisibility());
        assertEquals("KA01AB1234", title(screen));
        await(() -> ((TextView) screen.findViewById(R.id.tv_immobilize)).getText().toString().startsWith("Immobilize "));
    }

    @Test
    public void addDeviceLoadsTheCompaniesOfTheReseller() throws Exception {
        final AddDeviceActivity screen = start(AddDeviceActivity.class, new Intent());
        await(() -> ((Spinner) screen.findViewById(R.id.sp_company)).getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_company).getVisibility());
    }

    @Test
    public void distanceSummaryListsTodaysDistances() throws Exception {
        final DistanceSummary screen = start(DistanceSummary.class, new Intent());
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Yesterday", String.valueOf(tabs.getTabAt(1).getText()));
        await(() -> {
            RecyclerView list = screen.findViewById(R.id.rv_distance);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void driverScreenListsTheDriversNumbers() {
        DriverActivity screen = start(DriverActivity.class, new Intent().putExtra("DRIVER_INFO",
                "[{\"DRIVER_NAME\":\"Ravi Kumar\",\"DRIVER_NO\":\"9811100001\",\"DRIVER_NO2\":\"9811100011\",\"DRIVER_IMG\":\"0\"}]"));
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.tv_driver_name)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_driver)).getAdapter().getItemCount());
    }

    @Test
    public void supportScreenOpensTheSupportPortal() {
        SupportContactActivity screen = start(SupportContactActivity.class, new Intent());
        assertEquals("https://support.trackvendor.example", shadowOf((WebView) screen.findViewById(R.id.wvSupportContact)).getLastLoadedUrl());
    }

    @Test
    public void driverInfoListsTheFleetsDrivers() throws Exception {
        final View view = show(new DriverInfoFragment());
        await(() -> ((RecyclerView) view.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void gpsDeviceOverviewListsTheDevices() throws Exception {
        final View view = show(new GpsDeviceOverview());
        await(() -> ((ExpandableListView) view.findViewById(R.id.expandable_list_view)).getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void editGpsDeviceShowsTheDevice() {
        GpsDeviceItem item = new GpsDeviceItem("301", "TK-301", "1", "Acme", "1", "HQ", "TK", "1", "358000000000301", "1",
                "KA01AB1234", "Car 1", "9000000301", "", "", "true", "4", "[]", "", "Asia/Kolkata");
        EditGpsDevice screen = start(EditGpsDevice.class, new Intent().putExtra("GpsDeviceItem", item));
        assertEquals("KA01AB1234", title(screen));
        assertEquals("9000000301", ((TextView) screen.findViewById(R.id.ed_sim_number)).getText().toString());
    }

    static View show(Fragment fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.setSupportActionBar(new Toolbar(host));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
