/*
 * Runs the report screens as a user would, through MainActivity's drawer against the stub server,
 * reusing StartChainTest's helpers. Before each test the server is started, a signed-in user is
 * stored and MainActivity is built; after each test the server is stopped and the API client
 * cleared. A test opens a screen with open, sets days through pickDay's date dialog, then compares
 * list rows, table cells, tabs or chart points with what ask fetches from the server for the same
 * form. Expectations therefore follow the demo data instead of fixed values. The table helpers
 * read screens whose fixed table has recyclerView for the cells, leftViews for the fixed first
 * column and titleView for the headers.
 */
package com.taltator.flitrack.vts.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.StartChainTest;
import com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeDetail;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.TrackingServer;

/** The report jobs as the user runs them from the drawer: pick a range or filter, run, sort, open a row. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private TrackingServer server;
    /**
     * Built fresh for each test in signIn, after the stored sign-in, so its drawer reflects the
     * demo rights.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = StartChainTest.startApp();
        StartChainTest.signedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared after each test as well, so no client built for this test's server is kept.
        ApiClient.apiInstance = null;
    }

    /**
     * Taps the drawer title, then waits until the frame container holds an instance of the given
     * fragment whose view exists. The view is checked too because it is null until the fragment
     * has created it, and the callers look views up in it right away.
     */
    private View open(String title, Class<? extends Fragment> screen) throws Exception {
        StartChainTest.tapDrawer(main, title);
        StartChainTest.await(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                && main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /** Taps the button and answers the date picker with the day that many days back; gives that day as the server reads it. */
    private static String pickDay(View button, int daysBack) {
        // Assumes the click opens an AlertDialog containing a DatePicker, the latest dialog shown.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // The day comes from the app's settings calendar, so the picker and the returned string
        // use the same calendar; with daysBack 1 it is the day before today.
        Calendar day = AppUtils.getSettingsCalendar(RuntimeEnvironment.getApplication());
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Formatted as "dd-MM-yyyy" through the app's own formatter, so it can be sent in the
        // forms given to ask.
        return AppUtils.createTimezoneFormat(RuntimeEnvironment.getApplication(), "dd-MM-yyyy").format(day.getTime());
    }

    private static RecyclerView.LayoutManager layout(RecyclerView list) {
        // Both measure specs are 0, meaning unspecified, and the 4000 by 4000 layout then gives
        // the list room to lay out its rows. Without this, findViewByPosition returns null for
        // rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 4000, 4000);
        return list.getLayoutManager();
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, or null when there
     * is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private JsonArray ask(String form) throws Exception {
        // Every form carries UserId=101, the user id signedIn stores.
        return StartChainTest.ask(server, "UserId=101&" + form);
    }

    private static RecyclerView rows(View table) {
        return table.findViewById(R.id.recyclerView);
    }

    private static String cell(View table, int row, int col) {
        // The row view's col-th child holds the cell, and its text sits in a text1 view.
        return ((TextView) ((ViewGroup) layout(rows(table)).findViewByPosition(row)).getChildAt(col).findViewById(android.R.id.text1)).getText().toString();
    }

    private static void sortBy(View table, int col) {
        // The header row is titleView's first child; clicking its col-th child sorts by that
        // column.
        LinearLayout titles = (LinearLayout) ((ViewGroup) table.findViewById(R.id.titleView)).getChildAt(0);
        titles.getChildAt(col).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row of the fixed first column. */
    private static void tapRow(View table, int row) {
        RecyclerView left = table.findViewById(R.id.leftViews);
        // The row must already be laid out, which layout ensures.
        View child = layout(left).findViewByPosition(row);
        // One pixel below the row's top keeps the touch inside that row.
        float y = child.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at x 5 make the tap go through the list's own touch
        // handling instead of performClick.
        left.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void digitalPortSummaryOpensThePortsDays() throws Exception {
        View page = open("Digital Port Summary", com.taltator.flitrack.vts.reports.DigitalPort.DigitalPortSummary.class);
        RecyclerView list = page.findViewById(R.id.rv_digital_port);
        StartChainTest.await(() -> list.getAdapter().getItemCount() > 0);  // today's first load, so it can't land after the picked day's
        // Yesterday is picked, and the same string is sent in the server form below.
        String day = pickDay(page.findViewById(R.id.btnFromDate), 1);
        page.findViewById(R.id.btnApply).performClick();
        StartChainTest.await(() -> list.getAdapter().getItemCount() > 0);
        // The first vehicle of the server's summary should be the first row shown.
        JsonObject truck = ask("method=getDigitalPortSummary&fromDate=" + day).get(0).getAsJsonObject();
        View row = layout(list).findViewByPosition(0);
        assertEquals(truck.get("VEHICLE_NO").getAsString(), ((TextView) row.findViewById(R.id.tv_vehicle_no)).getText().toString());
        ViewGroup ports = row.findViewById(R.id.panel_trip_view);
        JsonArray expected = truck.getAsJsonArray("PORTS");
        // One child view per PORTS entry, in the same order.
        assertEquals(expected.size(), ports.getChildCount());
        for (int i = 0; i < expected.size(); i++) {
            JsonObject port = expected.get(i).getAsJsonObject();
            // Labels read "Open (n)" and "Close (n)" with the counts from the summary.
            assertEquals("Open (" + port.get("NO_OF_OPEN").getAsString() + ")", ((TextView) ports.getChildAt(i).findViewById(R.id.tv_open)).getText().toString());
            assertEquals("Close (" + port.get("NO_OF_CLOSE").getAsString() + ")", ((TextView) ports.getChildAt(i).findViewById(R.id.tv_close)).getText().toString());
        }
        // Tapping the first port starts the detail screen, which is then built from the captured
        // intent.
        ports.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DigitalPortDetailActivity.class.getName(), detail.getComponent().getClassName());
        DigitalPortDetailActivity screen = Robolectric.buildActivity(DigitalPortDetailActivity.class, detail).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // one tab a day, titled with the day's sessions; the day's sessions end in opens the summary counted
        JsonArray days = ask("method=getDigitalPortDetailsData&vehicle_id=2&PropertyId=" + expected.get(0).getAsJsonObject().get("PORT_NO").getAsString() + "&fromDate=" + day);
        // The form uses vehicle 2 and the first port's PORT_NO; the test waits until there is one
        // tab per day the server returns.
        StartChainTest.await(() -> tabs.getTabCount() == days.size());
        int sessions = 0;
        for (int i = 0; i < days.size(); i++) {
            int n = days.get(i).getAsJsonObject().getAsJsonArray("events").size();
            // A tab title is the day's DATE, a newline, then that day's number of events.
            assertEquals(days.get(i).getAsJsonObject().get("DATE").getAsString() + "\n" + n, tabs.getTabAt(i).getText().toString());
            sessions += n;
        }
        assertEquals(expected.get(0).getAsJsonObject().get("NO_OF_OPEN").getAsInt(), sessions);
        RecyclerView firstDay = find(screen.findViewById(R.id.view_pager), RecyclerView.class);
        // The first pager page's list must show the first day's events.
        StartChainTest.await(() -> firstDay.getAdapter().getItemCount() == days.get(0).getAsJsonObject().getAsJsonArray("events").size());
    }
    @Test
    public void patrolmanReportFiltersADay() throws Exception {
        View page = open("Patrolman Report", com.taltator.flitrack.vts.masterreport.petrolman.MasterPetrolManSummary.class);
        RecyclerView filters = page.findViewById(R.id.rv_filter);
        // The filter list has one more item than the server's filters, and item f matches server
        // filter f-1, as the loop below uses.
        StartChainTest.await(() -> filters.getAdapter().getItemCount() == ask("method=getPatrolmanExceptionalFilter").size() + 1);
        View table = page.findViewById(R.id.fixTableLayout);
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() > 0);  // today's first load, so it can't land after the picked day's
        String day = pickDay(page.findViewById(R.id.btnDate), 1);
        JsonArray all = ask("method=getPatrolmanReport&ExceptionalFilterValue=all&FromDate=" + day);
        // No apply button is pressed here; picking the day alone must reload the table with the
        // full list for that day.
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == all.size());
        assertEquals(all.get(0).getAsJsonObject().get("employee_name").getAsString(), ((TextView) layout(table.findViewById(R.id.leftViews))
                .findViewByPosition(0).findViewById(android.R.id.text1)).getText().toString());
        for (int f = 1; f < filters.getAdapter().getItemCount(); f++) {
            View choice = layout(filters).findViewByPosition(f).findViewById(R.id.rb_petrol_man_filter);
            String value = ask("method=getPatrolmanExceptionalFilter").get(f - 1).getAsJsonObject().get("value").getAsString();
            int expected = ask("method=getPatrolmanReport&ExceptionalFilterValue=" + value + "&FromDate=" + day).size();
            choice.performClick();
            // Each filter choice must also hide the filter panel once its rows are in.
            StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == expected && page.findViewById(R.id.panelFilter).getVisibility() == View.GONE);
        }
    }

    /** A search typed while the day loads is applied to its rows; an emptied search lists them all again. */
    @Test
    public void patrolmanSearchDuringALoadAndCleared() throws Exception {
        View page = open("Patrolman Report", com.taltator.flitrack.vts.masterreport.petrolman.MasterPetrolManSummary.class);
        View table = page.findViewById(R.id.fixTableLayout);
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() > 0);
        String day = pickDay(page.findViewById(R.id.btnDate), 1);
        JsonArray all = ask("method=getPatrolmanReport&ExceptionalFilterValue=all&FromDate=" + day);
        EditText search = page.findViewById(R.id.edSearch);
        // The search is typed right after the day is picked, while that day's rows are still
        // loading.
        search.setText(all.get(0).getAsJsonObject().get("employee_name").getAsString());
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == all.size());
        // A name that matches no row must leave the list empty.
        search.setText("no such name");
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == 0);
        // Emptying the search brings every row of the day back.
        search.setText("");
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == all.size());
    }

    @Test
    public void railwayEmployeeSummaryOpensTheDetail() throws Exception {
        View page = open("Railway Employee Report", com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeSummary.class);
        View table = page.findViewById(R.id.fixTableLayout);
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() > 0);  // today's first load, so it can't land after the picked day's
        // Three days back, then applied.
        String day = pickDay(page.findViewById(R.id.btnFromDate), 3);
        page.findViewById(R.id.btnApply).performClick();
        // This report's FromDate carries " 00:00:00" after the day.
        JsonArray summary = ask("method=getRailwayEmployeeSummary&FromDate=" + day + " 00:00:00");
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == summary.size());
        // the actual end time column sorts by that time ("--" first), a second tap turns it round
        JsonObject done = null;
        // done ends up as the last row whose actual end time is not "--"; the sort checks below
        // rely on such a row existing.
        for (int i = 0; i < summary.size(); i++) if (!summary.get(i).getAsJsonObject().get("actual_end_time").getAsString().equals("--")) done = summary.get(i).getAsJsonObject();
        sortBy(table, 4);
        // After the first tap, "--" sorts to the top and done's end time is in the last row.
        assertEquals(done.get("actual_end_time").getAsString(), cell(table, summary.size() - 1, 4));
        assertEquals("--", cell(table, 0, 4));
        sortBy(table, 4);
        assertEquals(done.get("actual_end_time").getAsString(), cell(table, 0, 4));
        // Column 7 is compared as a number within 0.001, so a formatting difference like "12.5"
        // against 12.50 does not fail.
        assertEquals(done.get("actual_total_km").getAsDouble(), Double.parseDouble(cell(table, 0, 7)), 0.001);
        // After the second sort done is the first row, so tapping it opens done's detail.
        tapRow(table, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MasterRailwayEmployeeDetail.class.getName(), detail.getComponent().getClassName());
        MasterRailwayEmployeeDetail screen = Robolectric.buildActivity(MasterRailwayEmployeeDetail.class, detail).setup().get();
        View stops = screen.findViewById(R.id.fixTableLayout);
        // The detail form uses done's vehicle_id and its detail start and end times, matching what
        // the screen should request.
        JsonArray expected = ask("method=getRailwayEmployeeDetail&VehicleId=" + done.get("vehicle_id").getAsString()
                + "&FromDate=" + done.get("detail_start_time").getAsString() + "&ToDate=" + done.get("detail_end_time").getAsString());
        StartChainTest.await(() -> rows(stops).getAdapter().getItemCount() == expected.size());
        assertEquals(expected.get(0).getAsJsonObject().get("start_time").getAsString(), cell(stops, 0, 1));
    }

    @Test
    public void fuelGraphFromTheVehicleList() throws Exception {
        View page = open("Fuel Graph", com.taltator.flitrack.vts.reports.fuel.FuelVehicleListFragment.class);
        ListView list = page.findViewById(R.id.lvDashboardDetail);
        JsonArray vehicles = ask("method=getVehicleList&DataFor=FuelCalibration");
        // The adapter can be absent until the vehicle list arrives, hence the null check.
        StartChainTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == vehicles.size());
        // A click on position 0 with no view is enough for the list's item click handler.
        list.performItemClick(null, 0, 0);
        Intent graph = shadowOf(main).getNextStartedActivity();
        assertEquals(FuelGraphActivity.class.getName(), graph.getComponent().getClassName());
        FuelGraphActivity screen = Robolectric.buildActivity(FuelGraphActivity.class, graph).setup().get();
        LineChart chart = screen.findViewById(R.id.chart);
        String day = pickDay(screen.findViewById(R.id.btnFromDate), 1);
        screen.findViewById(R.id.btnApply).performClick();
        // ToDate is today in the same app format, since only the from day was picked.
        JsonArray readings = ask("method=getChartData&VehicleId=" + vehicles.get(0).getAsJsonObject().get("VEHICLEID").getAsString()
                + "&FromDate=" + day + "&ToDate=" + AppUtils.createTimezoneFormat(RuntimeEnvironment.getApplication(), "dd-MM-yyyy").format(new java.util.Date()));
        StartChainTest.await(() -> chart.getData() != null && chart.getData().getEntryCount() == readings.size());
        float max = 0;
        for (int i = 0; i < readings.size(); i++) max = Math.max(max, readings.get(i).getAsJsonObject().get("fuel").getAsFloat());
        // The left axis maximum must equal the largest fuel reading, computed here from the
        // server's rows.
        assertEquals(max, chart.getAxisLeft().getAxisMaximum(), 0.01);
        // Index 3 requires at least four readings; the chart point's Y must equal that reading's
        // fuel value.
        assertEquals(readings.get(3).getAsJsonObject().get("fuel").getAsFloat(), ((com.github.mikephil.charting.data.LineDataSet) chart.getData().getDataSetByIndex(0)).getValues().get(3).getY(), 0.01);
    }

    @Test
    public void temperatureReportTablesThePorts() throws Exception {
        View page = open("Temperature Report", com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureSummary.class);
        View table = page.findViewById(R.id.fixTableLayout);
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() > 0);  // today's first load, so it can't land after the picked day's
        String day = pickDay(page.findViewById(R.id.btnFromDate), 1);
        page.findViewById(R.id.btnApply).performClick();
        // FromDate again carries " 00:00:00".
        JsonArray ports = ask("method=getTemperatureReport&FromDate=" + day + " 00:00:00");
        StartChainTest.await(() -> rows(table).getAdapter().getItemCount() == ports.size());
        JsonObject t1 = ports.get(0).getAsJsonObject();
        String unit = t1.get("temperature_unit").getAsString();
        assertEquals(t1.get("object_name").getAsString(), cell(table, 0, 0));
        // The double is turned into text before the unit is added, so an avg_temp of 4 must appear
        // as "4.0" followed by the unit.
        assertEquals(t1.get("avg_temp").getAsDouble() + unit, cell(table, 0, 1));
        assertEquals(t1.get("min_temp").getAsDouble() + unit, cell(table, 0, 2));
        assertEquals(t1.get("max_temp").getAsDouble() + unit, cell(table, 0, 3));
        assertEquals(t1.get("port_name").getAsString(), cell(table, 0, 7));
    }

    /** The fuel graph runs a range of at most seven days that does not run backwards; others are refused with a message. */
    @Test
    public void fuelGraphRefusesRangesOverAWeekOrBackwards() throws Exception {
        // Built directly with vehicle extras instead of through the drawer; the first load fills
        // the chart before any range is picked.
        FuelGraphActivity screen = Robolectric.buildActivity(FuelGraphActivity.class, new Intent().putExtra("vehicleId", 2).putExtra("vehicleNo", "KA01CD5678")).setup().get();
        LineChart chart = screen.findViewById(R.id.chart);
        StartChainTest.await(() -> chart.getData() != null);
        // The first load's point count, which the accepted seven-day range must exceed.
        int shown = chart.getData().getEntryCount();
        // A from day nine days back, with the to day left as it was, is over seven days and must
        // be refused with the toast.
        pickDay(screen.findViewById(R.id.btnFromDate), 9);
        screen.findViewById(R.id.btnApply).performClick();
        assertEquals(screen.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
        pickDay(screen.findViewById(R.id.btnFromDate), 7);
        // Seven days back to today is accepted, so a span of exactly seven days is allowed.
        pickDay(screen.findViewById(R.id.btnToDate), 0);
        screen.findViewById(R.id.btnApply).performClick();
        StartChainTest.await(() -> chart.getData().getEntryCount() > shown);
        pickDay(screen.findViewById(R.id.btnFromDate), 0);
        // From today to yesterday runs backwards and must be refused with its own message.
        pickDay(screen.findViewById(R.id.btnToDate), 1);
        screen.findViewById(R.id.btnApply).performClick();
        assertEquals(screen.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
    }
}
