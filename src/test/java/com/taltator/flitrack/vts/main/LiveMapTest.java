/*
 * Checks the live-tracking pages of MainActivity in Robolectric against a local TrackingServer,
 * with each test comparing what the map or panel shows against answers it fetches from the same
 * server through StartChainTest.ask. Pages are opened by tapping drawer entries, the GoogleMap is
 * obtained through getMapAsync, and main-looper time is moved by hand so that refresh timers fire
 * and the cluster renderer's background work reaches the map. follow is shared by several tests:
 * it opens vehicle 1 from Vehicle Status and leaves the live map following it. The one test that
 * replaces the Rx computation scheduler resets it in a finally block, and the near-by test starts
 * and stops its own DirectionsServer.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.ask;
import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.google.maps.android.SphericalUtil;
import com.taltator.flitrack.vts.fragments.FindNearBy;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.flitrack.vts.fragments.WeaponTracking;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.tracknsync.vts.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.DirectionsServer;
import stubserver.TrackingServer;

/** The live map, opened from the drawer, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

    /**
     * Started with the app before each test and stopped after it; tests query it directly to learn
     * the expected values.
     */
    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = StartChainTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns whatever fragment the drawer tap left in frame_container; callers cast it to the
     * page they expect, so a wrong page fails with ClassCastException.
     */
    private static Fragment open(MainActivity main, String title) {
        StartChainTest.tapDrawer(main, title);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static GoogleMap mapOf(Fragment mapFragment) throws Exception {
        // One-slot array so the callback lambda can hand the map out, since a plain local would
        // have to be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(m -> map[0] = m);
        // Waits until the callback has filled the slot.
        await(() -> map[0] != null);
        return map[0];
    }

    /** Lets the refresh timer tick once and the cluster renderer draw. */
    private static void tick() throws Exception {
        // Moves only the main looper's clock, by 31 s, so a timer posted there fires without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        for (int j = 0; j < 40; j++) {  // the renderer's thread and its marker animations
            // Real sleeps give the renderer's background thread wall time to post its results, and
            // each idleFor then runs them along with 100 ms of animation frames; the 40 rounds
            // come to about 1 s real time and 4 s of looper time.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Zoomed in past the cluster limit, each vehicle in view is its own marker at the stand-in's position, with its status icon; a tapped marker's vehicle is followed. */
    @Test
    public void liveMapMarksTheVehiclesWithTheirStatus() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = (LiveTracking) open(main, "Live Tracking");
        GoogleMap map = mapOf(live.getChildFragmentManager().findFragmentById(R.id.map));
        await(() -> !map.getMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.969, 77.7425), 14.7f));
        tick();
        // Keyed by title, which here is the vehicle number; if two markers shared a title, only
        // the last would be kept.
        Map<String, Marker> shown = new HashMap<>();
        for (Marker m : map.getMarkers()) shown.put(m.getTitle(), m);
        int inView = 0;
        // The expected rows come from the server's live-tracking query for user 101.
        for (JsonElement e : ask(server, "method=getLiveTrackingData&UserId=101")) {
            JsonObject row = e.getAsJsonObject();
            LatLng at = new LatLng(row.get("LAT").getAsDouble(), row.get("LON").getAsDouble());
            // m may be null for a vehicle outside the view; it is only used after the bounds check
            // below.
            Marker m = shown.get(row.get("VEHICLE_NUMBER").getAsString());
            if (!map.getProjection().getVisibleRegion().latLngBounds.contains(at)) continue;
            inView++;
            assertEquals(at, m.getPosition());
            // The expected icon is looked up by resource name, so a VEHICLESTATUS of, say, "IDLE"
            // must give the drawable map_default_idle; getIdentifier returns 0 when no drawable
            // has that name.
            assertEquals(main.getResources().getIdentifier("map_default_" + row.get("VEHICLESTATUS").getAsString().toLowerCase(),
                    "drawable", main.getPackageName()), m.getIcon().resourceId);
        }
        // More than one vehicle in view, and a marker count equal to that number, show that each
        // vehicle got its own marker rather than a cluster and that no marker is left over for
        // vehicles out of view.
        assertTrue(inView > 1);
        assertEquals(inView, map.getMarkers().size());
        // Calls the map's listener directly, as a tap would; the tooltip query below asks for
        // vehicleId 2, the id this test takes for KA01CD5678.
        map.getOnMarkerClickListener().onMarkerClick(shown.get("KA01CD5678"));
        JsonObject tip = ask(server, "method=getToolTipData&userid=101&vehicleId=2&AppName=VTS").get(0).getAsJsonObject();
        TextView location = live.getView().findViewById(R.id.ttLocation);
        // The panel fills only after the tooltip request returns, so its text is awaited.
        await(() -> location.getText().toString().equals(tip.get("LOCATION").getAsString()));
        assertTrue(((TextView) live.getView().findViewById(R.id.tv_vehicle_no)).getText().toString().contains("KA01CD5678"));
    }

    /**
     * Titles of the markers inside the visible bounds after the camera moves to the given point,
     * at the same zoom as the first test.
     */
    private static List<String> titlesAt(GoogleMap map, double lat, double lng) throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14.7f));
        tick();  // the markers of the camera's area are drawn on the next refresh after the move
        tick();
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers())
            if (map.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition())) titles.add(m.getTitle());
        return titles;
    }

    /** The filter's company list narrows the live map to that company's vehicles; the server's geofences are drawn in their shapes. */
    @Test
    public void filterByCompanyAndGeofenceShapes() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = (LiveTracking) open(main, "Live Tracking");
        GoogleMap map = mapOf(live.getChildFragmentManager().findFragmentById(R.id.map));
        await(() -> !map.getMarkers().isEmpty());

        for (JsonElement e : ask(server, "method=getGeofenceData&UserId=101")) {
            JsonObject g = e.getAsJsonObject();
            // GEOPOINT is a JSON array held as a string, so it is parsed a second time; its first
            // point is the centre for circles and squares.
            JsonArray pts = new JsonParser().parse(g.get("GEOPOINT").getAsString()).getAsJsonArray();
            LatLng first = new LatLng(pts.get(0).getAsJsonObject().get("LAT").getAsDouble(), pts.get(0).getAsJsonObject().get("LON").getAsDouble());
            // REGION is in kilometres while map radii and distances are in metres, hence the
            // factor 1000.
            double km = g.get("REGION").getAsDouble();
            boolean drawn = false;
            if (g.get("GEOTYPE").getAsInt() == 1) {
                // An exact double comparison, so the circle must use the first point and REGION ×
                // 1000 as given; REGION 0.5, for example, must give a radius of exactly 500.0 m.
                for (Circle c : map.getCircles()) drawn |= c.getCenter().equals(first) && c.getRadius() == km * 1000;
            } else {
                for (Polygon p : map.getPolygons()) {
                    // Polygons are matched to their geofence by a tag equal to GEONAME; drawn is
                    // set as soon as a match is found, before its points are checked.
                    if (!g.get("GEONAME").getAsString().equals(p.getTag())) continue;
                    drawn = true;
                    // Type 2 is checked by distance from the centre and any other polygon type
                    // point by point against GEOPOINT; with REGION 1, each corner of a square must
                    // lie 1414.2 m from the centre, within 1 m.
                    for (int k = 0; k < p.getPoints().size(); k++) {
                        if (g.get("GEOTYPE").getAsInt() == 2)  // the square around the centre, its corners a radius off each axis
                            assertEquals(km * 1000 * Math.sqrt(2), SphericalUtil.computeDistanceBetween(first, p.getPoints().get(k)), 1);
                        else
                            assertEquals(pts.get(k).getAsJsonObject().get("LAT").getAsDouble(), p.getPoints().get(k).latitude, 1e-9);
                    }
                }
            }
            // The geofence's JSON is the failure message, so a missing shape names itself.
            assertTrue(g.toString(), drawn);
        }

        // PATROL-07 is on the map before filtering, so its absence after Done comes from the
        // filter.
        assertTrue(titlesAt(map, 12.995, 77.564).contains("PATROL-07"));
        // The filter panel opens through the fragment's own menu handler, called directly with a
        // fake menu item.
        live.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        ListView companies = live.getView().findViewById(R.id.lvCompany);
        // Waits until the company list has loaded more than two entries.
        await(() -> companies.getAdapter().getCount() > 2);
        live.getView().findViewById(R.id.btnCompany).performClick();
        int acme = 0;
        while (!companies.getAdapter().getItem(acme).equals("Acme Logistics")) acme++;
        companies.performItemClick(null, acme, 0);
        // the company's vehicles, all checked through the list's first row
        live.getView().findViewById(R.id.btnVehicle).performClick();
        ListView vehicles = live.getView().findViewById(R.id.lvVehicle);
        await(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() > 1);
        vehicles.performItemClick(null, 0, 0);
        for (int i = 1; i < vehicles.getAdapter().getCount(); i++) assertTrue(vehicles.isItemChecked(i));
        live.getView().findViewById(R.id.btnDone).performClick();
        assertEquals(View.GONE, live.getView().findViewById(R.id.filterPanel).getVisibility());
        assertFalse(titlesAt(map, 12.995, 77.564).contains("PATROL-07"));
        assertTrue(titlesAt(map, 12.969, 77.7425).containsAll(Arrays.asList("KA01AB1234", "KA01CD5678")));
    }

    /** Follows vehicle 1 from Vehicle Status; returns the live map once its panel shows the location. */
    static LiveTracking follow(MainActivity main) throws Exception {
        ListView status = open(main, "Vehicle Status").getView().findViewById(R.id.lvDashboardDetail);
        // The list fills from the server, so it is awaited before any rows are read.
        await(() -> status.getAdapter() != null && status.getAdapter().getCount() > 0);
        int row = 0;
        while (((DashboardVehicle) status.getAdapter().getItem(row)).getVehicleId() != 1) row++;
        status.performItemClick(null, row, 0);
        // Runs the page switch queued by the row click, after which frame_container holds the
        // LiveTracking page.
        shadowOf(Looper.getMainLooper()).idle();
        LiveTracking live = (LiveTracking) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        TextView location = live.getView().findViewById(R.id.ttLocation);
        // The location text stays empty until the tooltip answer arrives, and callers rely on the
        // panel being filled.
        await(() -> location.getText().length() > 0);
        return live;
    }

    /** A vehicle tapped in Vehicle Status is followed on the live map: its panel shows the stand-in's figures, opens the driver, the external map and the directions. */
    @Test
    public void followedVehicleShowsItsDetails() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = follow(main);
        // Expected values for vehicle 1, the vehicle follow selects.
        JsonObject tip = ask(server, "method=getToolTipData&userid=101&vehicleId=1&AppName=VTS").get(0).getAsJsonObject();
        TextView location = live.getView().findViewById(R.id.ttLocation);
        assertEquals(tip.get("LOCATION").getAsString(), location.getText().toString());
        // startsWith lets the view add text after the server's speed figure.
        assertTrue(((TextView) live.getView().findViewById(R.id.ttSpeed)).getText().toString().startsWith(tip.get("SPEED").getAsString()));
        live.getView().findViewById(R.id.ttDriver).performClick();
        // getNextStartedActivity hands out started intents in order and consumes each one, so
        // every click is checked before the next.
        Intent driver = shadowOf(main).getNextStartedActivity();
        assertEquals(DriverActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals(tip.get("DRIVER_INFO").getAsString(), driver.getStringExtra("DRIVER_INFO"));
        live.getView().findViewById(R.id.btn_google_map).performClick();
        // The map link is built from the server's LAT and LON strings exactly as they were sent.
        assertEquals("http://maps.google.com/maps?q=loc:" + tip.get("LAT").getAsString() + "," + tip.get("LON").getAsString(),
                String.valueOf(shadowOf(main).getNextStartedActivity().getData()));
        live.getView().findViewById(R.id.btn_google_map_route).performClick();
        assertEquals("http://maps.google.com/maps?daddr=" + tip.get("LAT").getAsString() + "," + tip.get("LON").getAsString(),
                String.valueOf(shadowOf(main).getNextStartedActivity().getData()));
    }

    /** The followed vehicle's panel opens its stoppage summary and its alerts. */
    @Test
    public void followedVehicleOpensStoppageAndAlerts() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = follow(main);
        live.getView().findViewById(R.id.iv_stoppage).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // lets the bound click listener take taps again
        Intent stoppage = shadowOf(main).getNextStartedActivity();
        assertEquals(RoutInfoReportsActivity.class.getName(), stoppage.getComponent().getClassName());
        assertEquals("stoppageSummary", stoppage.getStringExtra("ScreenName"));
        // The vehicle id travels as a string extra.
        assertEquals("1", stoppage.getStringExtra("vehicleId"));
        live.getView().findViewById(R.id.ttAlert).performClick();
        Intent alerts = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertReport.class.getName(), alerts.getComponent().getClassName());
        assertEquals("1", alerts.getStringExtra("vehicleId"));
    }

    /** Share: a bad e-mail or a short number is refused; a number gets the stand-in's link, and share sends it. */
    @Test
    public void shareLocationChecksTheContactAndSendsTheLink() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = follow(main);
        live.getView().findViewById(R.id.panel_share).performClick();
        // The share panel opens a dialog, and the latest dialog is that one.
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        TextView email = share.findViewById(R.id.ed_email), mobile = share.findViewById(R.id.ed_mobile_number), send = share.findViewById(R.id.tv_send);
        email.setText("not-an-email");
        send.performClick();
        // Each bad input must leave a toast naming the problem.
        assertEquals(main.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        // The e-mail is cleared so that the mobile number is what gets checked next.
        email.setText("");
        // Five digits, fewer than the ten to fifteen the message asks for.
        mobile.setText("98450");
        send.performClick();
        assertEquals(main.getString(R.string.mobile_number_must_be_between_10_to_15), ShadowToast.getTextOfLatestToast());
        mobile.setText("9845012345");
        send.performClick();
        TextView link = share.findViewById(R.id.tv_share_link);
        // The send button's label turns into the share label once the link has come back; after
        // that, the same button shares.
        await(() -> send.getText().toString().equals(main.getString(R.string.share)));
        // Trimmed before the prefix check; the link must point at this server's share path with a
        // token.
        assertTrue(link.getText().toString(), link.getText().toString().trim().startsWith(server.baseUrl() + "share?token="));
        // The second click starts a chooser, and the text of its wrapped intent must end with the
        // link as shown.
        send.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link.getText().toString()));
    }

    /** The settings dialog refuses a blank or too high over-speed while following, and its geofence box hides the drawn geofences. */
    @Test
    public void settingsCheckOverSpeedAndToggleGeofences() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = follow(main);
        GoogleMap map = mapOf(live.getChildFragmentManager().findFragmentById(R.id.map));
        // The geofences must be drawn and visible first, or the hidden state later would prove
        // nothing.
        await(() -> !map.getCircles().isEmpty() && map.getCircles().get(0).isVisible());
        live.getView().findViewById(R.id.img_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        TextView speed = settings.findViewById(R.id.et_over_speed);
        android.widget.CheckBox geofences = settings.findViewById(R.id.ch_geofence);
        // A single space counts as blank.
        speed.setText(" ");
        settings.findViewById(R.id.btn_positive).performClick();
        assertEquals(main.getString(R.string.please_enter_valid_speed), ShadowToast.getTextOfLatestToast());
        // 201 is refused with the message about 200, and the dialog stays open.
        speed.setText("201");
        settings.findViewById(R.id.btn_positive).performClick();
        assertEquals(main.getString(R.string.overspeed_must_be_smaller_than_200), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isShowing());
        speed.setText("80");
        geofences.setChecked(false);
        // 80 is accepted along with the unchecked geofence box, and the dialog closes.
        settings.findViewById(R.id.btn_positive).performClick();
        assertFalse(settings.isShowing());
        // Only the first circle is awaited, after the change reaches the map; every polygon must
        // be hidden as well.
        await(() -> !map.getCircles().get(0).isVisible());
        for (Polygon p : map.getPolygons()) assertFalse(p.isVisible());
        // The accepted speed is read back from AppPreferences.
        assertEquals(80, new AppPreferences(main).getOverSpeed());
    }

    /** The followed vehicle's window button shows it on the small map beside the page, whose camera each poll brings back to it; a tap on that map opens live tracking again. */
    @Test
    public void followedVehicleOnTheFloatingMiniMap() throws Exception {
        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = follow(main);
        JsonObject tip = ask(server, "method=getToolTipData&userid=101&vehicleId=1&AppName=VTS").get(0).getAsJsonObject();
        TestScheduler polls = new TestScheduler();  // the small map's 30 s poll, run by hand
        // Installed after follow, so only work subscribed from here on runs on polls.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> polls);
        GoogleMap mini;
        // The finally block resets RxJavaPlugins even when an assertion fails, so the hook never
        // outlives this test.
        try {
            live.getView().findViewById(R.id.panel_window).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The window button shows frame_left, which holds the small map.
            assertEquals(View.VISIBLE, main.findViewById(R.id.frame_left).getVisibility());
            assertEquals(tip.get("VEHICLE_NUMBER").getAsString(), ((TextView) main.findViewById(R.id.tvVehicleNo)).getText().toString());
            mini = mapOf(main.getSupportFragmentManager().findFragmentById(R.id.map_main));
            LatLng at = new LatLng(tip.get("LAT").getAsDouble(), tip.get("LON").getAsDouble());
            assertEquals(at, mini.getMarkers().get(0).getPosition());
            // Moving the camera away to 0,0 lets the next poll prove that it recentres on the
            // vehicle.
            mini.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
            // Runs the actions due at the scheduler's current time without advancing it.
            polls.triggerActions();
            await(() -> mini.getCameraPosition().target.equals(at));
        } finally {
            RxJavaPlugins.reset();
        }
        // Calls the map's click listener directly; which point is tapped doesn't matter here.
        mini.getOnMapClickListener().onMapClick(new LatLng(0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap hides frame_left and puts the live map back in frame_container.
        assertEquals(View.GONE, main.findViewById(R.id.frame_left).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveTracking);
    }

    /** A marker turns to the compass heading of its last move; a refresh tick after the page is left sends nothing. */
    @Test
    public void markerHeadingAndDetachedRefresh() throws Exception {
        // bearing is private, so it is reached by reflection; the calls below pass the moved point
        // first and the starting point second.
        java.lang.reflect.Method bearing = LiveTracking.class.getDeclaredMethod("bearing", double.class, double.class, double.class, double.class);
        bearing.setAccessible(true);
        LiveTracking fresh = new LiveTracking();
        double[][] moves = {{1, 0, 0}, {0, 1, 90}, {-1, 0, 180}, {0, -1, 270}};  // lat step, lng step, heading
        for (double[] m : moves)
            assertEquals(m[2], ((Float) bearing.invoke(fresh, 12 + m[0] / 100, 77 + m[1] / 100, 12.0, 77.0)) % 360, 0.01);

        StartChainTest.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTracking live = (LiveTracking) open(main, "Live Tracking");
        GoogleMap map = mapOf(live.getChildFragmentManager().findFragmentById(R.id.map));
        await(() -> !map.getMarkers().isEmpty());
        // Opening another page removes the live map, so the fragment is no longer added.
        open(main, "Vehicle Status");
        assertFalse(live.isAdded());
        // RefreshTimer is an inner class, so its constructor takes the enclosing LiveTracking
        // first and then two longs, given here as 60000 and 30000.
        Class<?> timerClass = Class.forName(LiveTracking.class.getName() + "$RefreshTimer");
        java.lang.reflect.Constructor<?> make = timerClass.getDeclaredConstructor(LiveTracking.class, long.class, long.class);
        make.setAccessible(true);
        android.os.CountDownTimer timer = (android.os.CountDownTimer) make.newInstance(live, 60000L, 30000L);
        java.lang.reflect.Field loadDone = LiveTracking.class.getDeclaredField("isLoadDone");
        loadDone.setAccessible(true);
        // The flag is set true by hand and must still be true after the tick, showing that a tick
        // on the detached page left it unchanged.
        loadDone.set(live, true);
        // onTick is called directly; no real timer runs.
        timer.onTick(0);
        assertTrue((Boolean) loadDone.get(live));
    }

    /** The weapon account starts on Weapon Tracking; its drawer entry opens it again, a marker for each unit the stand-in tracks live. */
    @Test
    public void weaponTrackingFromTheDrawerMarksTheLiveUnits() throws Exception {
        // Signs in as the weapon account and keeps the first page shown, to compare it with the
        // page the drawer opens.
        ActivityController<MainActivity> screen = SettingsJobsTest.start("weapon", "weapon123");
        MainActivity main = screen.get();
        Fragment start = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        WeaponTracking tracking = (WeaponTracking) open(main, "Weapon Tracking");
        // The drawer opens a new WeaponTracking instance rather than the starting page again.
        assertTrue(start instanceof WeaponTracking && start != tracking);
        GoogleMap map = mapOf(tracking.getChildFragmentManager().findFragmentById(R.id.map_container));
        // User 107 is the id this test queries for the weapon account; the marker count must match
        // the number of rows returned.
        int units = ask(server, "method=getLiveTrackingData&UserId=107").size();
        // units > 0 keeps an empty answer from passing with zero markers.
        await(() -> units > 0 && map.getMarkers().size() == units);
        // leaving the page stops its poll timer, which would run on into the next test
        screen.pause();
    }

    /** Near-by search from a vehicle; a tapped result gets the route from the Directions stand-in, with its distance in the info window. */
    @Test
    public void nearByVehicleShowsTheRouteToATappedVehicle() throws Exception {
        // Started on port 443 with the key file before the app asks for directions, and stopped in
        // finally whatever the outcome.
        DirectionsServer directions = DirectionsServer.start(Paths.get("stubs/server/data/directions-key.p12"), 443);
        try {
            // the drawer lists it in the menu of the account's package
            MainActivity main = SettingsJobsTest.signIn("reports", "reports123");
            FindNearBy nearBy = (FindNearBy) open(main, "Near by vehicle");
            AutoCompleteTextView search = nearBy.getView().findViewById(R.id.search_src_text);
            // The search list fills from the server; more than one entry is needed to pick both a
            // start and a target.
            await(() -> search.getAdapter().getCount() > 1);
            int from = 0;
            while (!((DashboardVehicle) search.getAdapter().getItem(from)).getVehicleNumber().equals("KA01AB1234")) from++;
            // Calls the item listener directly, as a pick from the dropdown would.
            search.getOnItemClickListener().onItemClick(null, null, from, 0);
            // The plus button is pressed twice, with the main looper idled after each press so its
            // work runs before the next one.
            for (int i = 0; i < 2; i++) {
                nearBy.getView().findViewById(R.id.img_plus).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            nearBy.getView().findViewById(R.id.rb_vehicle).performClick();
            GoogleMap map = mapOf(main.getSupportFragmentManager().findFragmentById(R.id.map_container));
            LatLng to = null;
            // User 106 is the id this test queries for the reports account; the last matching row
            // gives the target's position.
            for (JsonElement e : ask(server, "method=getLiveTrackingData&UserId=106"))
                if (e.getAsJsonObject().get("VEHICLE_NUMBER").getAsString().equals("KA01CD5678"))
                    to = new LatLng(e.getAsJsonObject().get("LAT").getAsDouble(), e.getAsJsonObject().get("LON").getAsDouble());
            // Copied into a final local for the lambda, since to is reassigned above.
            LatLng target2 = to;
            // One-slot holder that the lambda fills with the marker at the target's position.
            Marker[] target = new Marker[1];
            await(() -> {
                for (Marker m : map.getMarkers()) if (m.getPosition().equals(target2)) target[0] = m;
                return target[0] != null;
            });
            assertEquals(1, map.getCircles().size());
            map.getOnMarkerClickListener().onMarkerClick(target[0]);
            // The route arrives from DirectionsServer after the tap, so the polyline is awaited.
            await(() -> !map.getPolylines().isEmpty());
            List<LatLng> route = map.getPolylines().get(0).getPoints();
            LatLng origin = ((DashboardVehicle) search.getAdapter().getItem(from)).getLatLng();
            // The route must start at the start vehicle within 1e-5 degrees and end exactly at the
            // tapped marker.
            assertEquals(origin.latitude, route.get(0).latitude, 1e-5);
            assertEquals(origin.longitude, route.get(0).longitude, 1e-5);
            assertEquals(target[0].getPosition(), route.get(route.size() - 1));
            TextView detail = map.getInfoWindowAdapter().getInfoContents(target[0]).findViewById(R.id.tv_detail);
            // The info window must start with the route length in km to one decimal, computed from
            // the drawn points and formatted with Locale.ROOT so the decimal mark is a point; a
            // 3456 m route, for example, must read "3.5 km - ".
            assertTrue(detail.getText().toString(), detail.getText().toString().startsWith(
                    String.format(Locale.ROOT, "%.1f km - ", SphericalUtil.computeLength(route) / 1000)));
        } finally {
            directions.stop();
        }
    }
}
