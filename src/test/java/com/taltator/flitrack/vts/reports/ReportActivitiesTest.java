package com.taltator.flitrack.vts.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeDetail;
import com.taltator.flitrack.vts.model.RouteReport;
import com.taltator.flitrack.vts.reports.DigitalPort.DigitalPortDetailActivity;
import com.taltator.flitrack.vts.reports.fuel.FuelGraphActivity;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.TrackingServer;

/** The report activities, started by intent as their list screens start them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivitiesTest {

    private TrackingServer server;

    @Before
    public void logIn() throws Exception {
        server = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        // each test has a new Application: the preferences singleton must follow it
        java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setBaseUrl(server.baseUrl());
        prefs.saveLoginDetails("101", 1, "demo", "reseller", "1", "demo123", "Asia/Kolkata", 0, "HH:mm", "dd-MM-yyyy", 1, false);
        ApiClient.apiInstance = null;
    }

    @After
    public void stopServer() {
        server.stop();
        ApiClient.apiInstance = null;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    @Test
    public void travelDetailListsOneRowPerDay() throws Exception {
        final TravelDetail screen = start(TravelDetail.class, new Intent()
                .putExtra("vehicle_id", 1).putExtra("vehicleNo", "KA01AB1234")
                .putExtra("fromdate", today("dd-MM-yyyy") + " 00:00:00").putExtra("todate", today("dd-MM-yyyy HH:mm:ss")));
        final ListView list = screen.findViewById(R.id.lv_TravelDetailList);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("KA01AB1234", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void dailyTravelDetailListsTheLastSevenDays() throws Exception {
        final DailyTravelDetail screen = start(DailyTravelDetail.class, new Intent()
                .putExtra("vehicleId", 1).putExtra("vehicleNo", "KA01AB1234"));
        final ListView list = screen.findViewById(R.id.lv_TravelDetailList);
        waitFor(() -> list.getAdapter().getCount() == 7);
    }

    @Test
    public void stopDetailListsTheStops() throws Exception {
        final StopDetail screen = start(StopDetail.class, new Intent()
                .putExtra("vehicle_id", 1).putExtra("vehicleNo", "KA01AB1234")
                .putExtra("fromdate", String.valueOf(System.currentTimeMillis() - 2 * 86400000L))
                .putExtra("todate", String.valueOf(System.currentTimeMillis())));
        final ListView list = screen.findViewById(R.id.lv_StopDetailList);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.txtNoDataAvalable).getVisibility());
    }

    @Test
    public void reportHostShowsTheNamedReport() throws Exception {
        RoutInfoReportsActivity screen = start(RoutInfoReportsActivity.class, new Intent().putExtra("ScreenName", "vehicleInfo"));
        final RecyclerView rows = screen.findViewById(R.id.rv_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(screen.getString(R.string.vehicle_info), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void fuelGraphPlotsTheFuelReadings() throws Exception {
        FuelGraphActivity screen = start(FuelGraphActivity.class, new Intent()
                .putExtra("vehicleId", 2).putExtra("vehicleNo", "KA01CD5678").putExtra(" ", "km/h"));
        final LineChart chart = screen.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
    }

    @Test
    public void digitalPortDetailHasATabPerDay() throws Exception {
        long now = System.currentTimeMillis();
        DigitalPortDetailActivity screen = start(DigitalPortDetailActivity.class, new Intent()
                .putExtra(ReportConstants.fromKey, now - 86400000L).putExtra(ReportConstants.toKey, now)
                .putExtra("vehicleId", "2").putExtra("vehicleNo", "KA01CD5678")
                .putExtra("name", "Door").putExtra("portNo", "door").putExtra("events", "3"));
        final TabLayout tabs = screen.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Door", ((TextView) screen.findViewById(R.id.tv_port_name)).getText().toString());
    }

    @Test
    public void railwayEmployeeDetailTablesTheStops() throws Exception {
        long now = System.currentTimeMillis();
        RouteReport employee = new Gson().fromJson("{\"vehicle_id\":5,\"detail_start_time\":\"" + (now - 2 * 86400000L)
                + "\",\"detail_end_time\":\"" + now + "\"}", RouteReport.class);
        MasterRailwayEmployeeDetail screen = start(MasterRailwayEmployeeDetail.class, new Intent()
                .putExtra(ReportConstants.railwayEmployeeSummaryData, employee));
        final RecyclerView rows = screen.findViewById(R.id.fixTableLayout).findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
    }
}
