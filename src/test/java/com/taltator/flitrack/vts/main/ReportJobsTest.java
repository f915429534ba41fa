/*
 * Runs the report screens that the drawer opens in Robolectric. Each test picks its range through
 * the app's date dialogs and applies it. It then checks the rows shown against the server's own
 * answer to the same method and range, fetched through StartChainTest.ask. open builds
 * MainActivity once per test and keeps it in main, so later drawer taps reuse the same screen. day
 * builds the same dd-MM-yyyy HH:mm:ss strings in Asia/Kolkata time that the pickers set, so the
 * test's request matches the app's. started polls for the next activity, follow checks its class
 * and builds it, and item lays a RecyclerView out so the holder at a position can be read.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.reports.DailyTravelDetail;
import com.taltator.flitrack.vts.reports.StopDetail;
import com.taltator.flitrack.vts.reports.TravelDetail;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.TrackingServer;

/** The report jobs from the drawer, each range picked and run as the user does, against the stand-in's figures. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Started in signIn and stopped after each test.
     */
    private TrackingServer server;
    /**
     * Created lazily by open, or set first by reportsMenuOpensItsCards so that open reuses a
     * screen signed in as another user.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = StartChainTest.startApp();
        StartChainTest.signedIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's answer to a method, as a list of rows. */
    private JsonArray ask(String form) throws Exception {
        // Every request is sent as the demo user, id 101.
        return StartChainTest.ask(server, "UserId=101&" + form);
    }

    private static String q(String s) throws Exception {
        // Needed because the date strings hold a space and colons.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Taps the drawer entry with the title (the main screen signed in as demo) and returns the page shown. */
    private Fragment open(String title) throws Exception {
        // Only the first call per test builds the activity; later calls tap the drawer of the same
        // one.
        if (main == null)
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartChainTest.tapDrawer(main, title);
        // Returns whatever fragment sits in frame_container right after the tap.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the date button and picks the day (days from today) at the time in the dialog. */
    private static void pick(View button, int days, int hour, int minute) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The date is counted from today in Asia/Kolkata so it matches the strings that day
        // produces.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        c.add(Calendar.DATE, days);
        // The picker widgets are searched in the dialog's whole view tree rather than taken from
        // fixed positions.
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the work the positive button posts, so the new date is on the button before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and in child order, so the first match wins; null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Seconds are zeroed, so day(-1, 23, 59) gives yesterday's date followed by 23:59:00.
     */
    private static String day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(c.getTimeZone());
        return f.format(c.getTime());
    }

    /** The list row's views hold the stand-in's values under the keys. */
    private static void row(ListView list, int i, JsonObject want, int[] ids, String... keys) {
        // Asks the adapter for a fresh row view with no recycled view, so no layout pass is
        // needed; each failed assertion names its key.
        View row = list.getAdapter().getView(i, null, list);
        for (int k = 0; k < ids.length; k++)
            assertEquals(keys[k], want.get(keys[k]).getAsString(), text(row, ids[k]));
    }

    /**
     * Paired with SUMMARY_KEYS by index, nine entries each; the keys must match the server's
     * spelling exactly.
     */
    private static final int[] SUMMARY = {R.id.tv_vehicle, R.id.tv_distanceValue, R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue,
            R.id.tv_inactiveValue, R.id.tv_avgValue, R.id.tv_maxValue, R.id.tv_alertValue};
    private static final String[] SUMMARY_KEYS = {"VEHICLE_NUMBER", "RUNNINGDISTANCE", "RUNNINGTIME", "IDELTIME", "STOPTIME", "INACTIVETIME",
            "AVGSPEED", "MAXSPEED", "ALERT"};

    /** The next screen the app started, waited for. */
    private Intent started() throws Exception {
        // At most 100 rounds of idle() plus a 20 ms sleep, about two seconds; if nothing starts in
        // that time it returns null.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        // A wrong screen fails here by class name before any setup runs.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Two days' travel summary, a search, then one vehicle's rows per day. */
    @Test
    public void travelSummaryThenItsDaysForOneVehicle() throws Exception {
        View root = open("Travel Summary").getView();
        ListView list = root.findViewById(R.id.travelList);
        await(() -> list.getAdapter().getCount() > 0);
        pick(root.findViewById(R.id.btnFromDate), -2, 0, 0);
        pick(root.findViewById(R.id.btnToDate), -1, 23, 59);
        root.findViewById(R.id.btnApply).performClick();
        // The same range as the two pickers, so the server is asked exactly what the screen asked.
        String range = "&fromDate=" + q(day(-2, 0, 0)) + "&toDate=" + q(day(-1, 23, 59));
        JsonArray rows = ask("method=getTravelSummary" + range);
        // The adapter starts with the default load, so the wait is for the count of the picked
        // range.
        await(() -> list.getAdapter().getCount() == rows.size());
        for (int i = 0; i < rows.size(); i++)
            row(list, i, rows.get(i).getAsJsonObject(), SUMMARY, SUMMARY_KEYS);
        ((EditText) root.findViewById(R.id.edSearch)).setText("cd56");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        TravelDetail detail = follow(started(), TravelDetail.class);
        ListView days = detail.findViewById(R.id.lv_TravelDetailList);
        // The one vehicle left is vehicle 2, asked for over the same two-day range, so it shows
        // one row per day.
        JsonArray perDay = ask("method=getTravelDetailSummary&vehicleId=2" + range);
        await(() -> days.getAdapter() != null && days.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++)
            row(days, i, perDay.get(i).getAsJsonObject(), new int[]{R.id.tv_DateValue, R.id.tv_distanceValue, R.id.tv_runningValue, R.id.tv_stopValue},
                    "DATE", "RUNNINGDISTANCE", "RUNNINGTIME", "STOPTIME");
        // The home button finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    /** Yesterday's stoppage summary, narrowed by company, branch and group; the vehicle's stops; one stop on the map. */
    @Test
    public void stoppageSummaryThenStopsThenTheMap() throws Exception {
        Fragment report = open("Stoppage Summary");
        View root = report.getView();
        ListView list = root.findViewById(R.id.lv_Stopreportlist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        pick(root.findViewById(R.id.btnFromDate), -1, 0, 0);
        pick(root.findViewById(R.id.btnToDate), -1, 23, 59);
        root.findViewById(R.id.btnApply).performClick();
        String range = "&fromDate=" + q(day(-1, 0, 0)) + "&toDate=" + q(day(-1, 23, 59));
        JsonArray rows = ask("method=getStopPageSummary" + range);
        // The default load can have as many rows as the picked range, so the wait also needs the
        // first row's total stops to match.
        await(() -> list.getAdapter().getCount() == rows.size() && text(list.getAdapter().getView(0, null, list), R.id.tv_total_stop)
                .equals(rows.get(0).getAsJsonObject().get("TOTALSTOP").getAsString()));
        for (int i = 0; i < rows.size(); i++)
            row(list, i, rows.get(i).getAsJsonObject(), new int[]{R.id.tv_vehicle, R.id.tv_distanceValue, R.id.tv_stopValue, R.id.tv_total_stop},
                    "VEHICLE_NUMBER", "RUNNINGDISTANCE", "STOPTIME", "TOTALSTOP");
        // the filter panel: company, then a branch of it, then a group of that branch
        report.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        ListView companies = root.findViewById(R.id.lvCompany), branches = root.findViewById(R.id.lv_branch), groups = root.findViewById(R.id.lvGroup);
        await(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
        // Each list loads only after the level above it is chosen, hence the wait before each
        // pick.
        companies.performItemClick(null, 1, 0);
        root.findViewById(R.id.btn_branch).performClick();
        await(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 3);
        branches.performItemClick(null, 1, 0);
        root.findViewById(R.id.btnGroup).performClick();
        await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        groups.performItemClick(null, 2, 0);
        root.findViewById(R.id.btnFilterApply).performClick();
        // The picks are checked against the request with company 1, branch 11 and group 23, which
        // the server answers with one vehicle.
        JsonArray picked = ask("method=getStopPageSummary&companyId=1&branchId=11&groupId=23" + range);
        assertEquals(1, picked.size());
        await(() -> list.getAdapter().getCount() == 1);
        row(list, 0, picked.get(0).getAsJsonObject(), new int[]{R.id.tv_vehicle, R.id.tv_total_stop}, "VEHICLE_NUMBER", "TOTALSTOP");

        list.performItemClick(null, 0, 0);
        StopDetail detail = follow(started(), StopDetail.class);
        ListView stops = detail.findViewById(R.id.lv_StopDetailList);
        // The stops are asked for the filtered vehicle's VEHICLE_ID over the same range.
        JsonArray want = ask("method=getStopPageDetailSummary&vehicleId=" + picked.get(0).getAsJsonObject().get("VEHICLE_ID").getAsInt() + range);
        await(() -> stops.getAdapter() != null && stops.getAdapter().getCount() == want.size());
        for (int i = 0; i < want.size(); i++)
            row(stops, i, want.get(i).getAsJsonObject(), new int[]{R.id.tv_ArrTime, R.id.tv_DepTime, R.id.tv_ParkingValue, R.id.tv_DistanceValue},
                    "ARRIVALTIME", "DEPARTURETIME", "PARKING", "DISTANCE");
        stops.performItemClick(null, 0, 0);
        StoppageMap map = follow(started(), StoppageMap.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        await(() -> shown[0] != null && !shown[0].getMarkers().isEmpty());
        Marker stop = shown[0].getMarkers().get(0);
        // The stop marker sits at the first stop's LAT and LON and is titled with the vehicle
        // number.
        assertEquals(want.get(0).getAsJsonObject().get("LAT").getAsDouble(), stop.getPosition().latitude, 1e-9);
        assertEquals(want.get(0).getAsJsonObject().get("LON").getAsDouble(), stop.getPosition().longitude, 1e-9);
        assertEquals(picked.get(0).getAsJsonObject().get("VEHICLE_NUMBER").getAsString(), stop.getTitle());
    }

    /** The row at the position, as the list lays it out. */
    private static View item(RecyclerView list, int i) {
        // Measures and lays out at 1080 by 20000 pixels so every row gets bound;
        // findViewHolderForAdapterPosition returns null for a position that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A tap; the card listeners take one tap per looper turn. */
    private static void tap(View view) {
        view.performClick();
        // idle() lets the card listener accept the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The yesterday tab lists each vehicle's distance, longest first. */
    @Test
    public void distanceSummaryYesterdayLongestFirst() throws Exception {
        open("Distance Summary");
        // This drawer entry starts its own activity instead of swapping a fragment.
        DistanceSummary summary = follow(started(), DistanceSummary.class);
        ((ViewPager) summary.findViewById(R.id.view_pager)).setCurrentItem(1);
        // substring(0, 17) keeps "dd-MM-yyyy 23:59:" and "59" is appended, so the range ends at
        // 23:59:59, not 23:59:00.
        JsonArray rows = ask("method=getTravelSummary&fromDate=" + q(day(-1, 0, 0)) + "&toDate=" + q(day(-1, 23, 59).substring(0, 17) + "59"));
        List<JsonObject> want = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++)
            want.add(rows.get(i).getAsJsonObject());
        // Sorted by RUNNINGDISTANCE in descending order, the order the tab is expected to show.
        want.sort((x, y) -> Double.compare(y.get("RUNNINGDISTANCE").getAsDouble(), x.get("RUNNINGDISTANCE").getAsDouble()));
        ViewPager pager = summary.findViewById(R.id.view_pager);
        await(() -> {
            RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rv_distance);
            // The first row's distance is checked too, so the wait ends only when the sorted data
            // is bound, not just when the count matches.
            return list.getAdapter().getItemCount() == want.size()
                    && text(item(list, 0), R.id.tv_distance).equals(want.get(0).get("RUNNINGDISTANCE").getAsString() + "km");
        });
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rv_distance);
        for (int i = 0; i < want.size(); i++) {
            assertEquals(want.get(i).get("VEHICLE_NUMBER").getAsString(), text(item(list, i), R.id.tv_vehicle_no));
            assertEquals(want.get(i).get("RUNNINGDISTANCE").getAsString() + "km", text(item(list, i), R.id.tv_distance));
        }
        // The first ten characters of day are the dd-MM-yyyy date, yesterday here.
        assertEquals(day(-1, 0, 0).substring(0, 10), ((TextView) summary.findViewById(R.id.tv_from_date)).getText().toString());
    }

    /** A vehicle of the daily travel list, its last seven days. */
    @Test
    public void dailyTravelDetailOfAVehicle() throws Exception {
        View root = open("Daily Travel Detail").getView();
        ListView list = root.findViewById(R.id.lvDashboardDetail);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The second row of the list is opened.
        list.performItemClick(null, 1, 0);
        Intent intent = started();
        DailyTravelDetail detail = follow(intent, DailyTravelDetail.class);
        ListView days = detail.findViewById(R.id.lv_TravelDetailList);
        // The vehicle id comes from the started intent. The range runs from six days ago at
        // midnight to today at 23:59, seven calendar days.
        JsonArray want = ask("method=getTravelDetailSummary&vehicleId=" + intent.getIntExtra("vehicleId", 0)
                + "&fromDate=" + q(day(-6, 0, 0)) + "&toDate=" + q(day(0, 23, 59)));
        await(() -> days.getAdapter() != null && days.getAdapter().getCount() == 7);
        // Only the first six of the seven rows are compared.
        for (int i = 0; i < 6; i++)
            row(days, i, want.get(i).getAsJsonObject(), new int[]{R.id.tv_DateValue, R.id.tv_distanceValue, R.id.tv_runningValue, R.id.tv_stopValue},
                    "DATE", "RUNNINGDISTANCE", "RUNNINGTIME", "STOPTIME");
        // The action bar title is the vehicleNo extra that the list passed on.
        assertEquals(intent.getStringExtra("vehicleNo"), detail.getSupportActionBar().getTitle());
    }

    /** The RFID reads of yesterday. */
    @Test
    public void rfidReportOfYesterday() throws Exception {
        View root = open("RFID Report").getView();
        pick(root.findViewById(R.id.btnFromDate), -1, 0, 0);
        pick(root.findViewById(R.id.btnToDate), -1, 23, 59);
        root.findViewById(R.id.btnApply).performClick();
        // Both the app and the test ask for yesterday from 00:00 to 23:59.
        JsonArray want = ask("method=getRFIDData&fromDate=" + q(day(-1, 0, 0)) + "&toDate=" + q(day(-1, 23, 59)));
        RecyclerView rows = root.findViewById(R.id.rv_report);
        await(() -> rows.getAdapter().getItemCount() == want.size());
        for (int i = 0; i < want.size(); i++) {
            JsonObject w = want.get(i).getAsJsonObject();
            // The row's tv_person is checked against the BRANCHNAME value.
            View row = item(rows, i);
            assertEquals(w.get("RFID").getAsString(), text(row, R.id.tv_rf_id));
            assertEquals(w.get("BRANCHNAME").getAsString(), text(row, R.id.tv_person));
            assertEquals(w.get("DATETIME").getAsString(), text(row, R.id.tv_date_time));
        }
    }

    /** The machine hours of each vehicle, a row a day over the last seven days. */
    @Test
    public void machineSummaryListsTheHoursOfTheWeek() throws Exception {
        open("Machine Summary");
        MachineSummary summary = follow(started(), MachineSummary.class);
        RecyclerView rows = summary.findViewById(R.id.rvMachine);
        // This method takes epoch milliseconds, not date strings: the from date is day's string
        // for six days ago at midnight, parsed back in Asia/Kolkata time.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // ToDate is the test's own current time, read after the screen has made its request.
        JsonArray want = ask("method=getVehicleReportSatcop&FromDate=" + f.parse(day(-6, 0, 0)).getTime() + "&ToDate=" + System.currentTimeMillis());
        await(() -> rows.getAdapter().getItemCount() == want.size());
        for (int i = 0; i < want.size(); i++) {
            JsonObject w = want.get(i).getAsJsonObject();
            View row = item(rows, i);
            assertEquals(w.get("vehicle_no").getAsString(), text(row, R.id.tv_vehicle_no));
            assertEquals(w.get("machine_hour").getAsString(), text(row, R.id.tv_machine_value));
            assertEquals(w.get("working_hour").getAsString(), text(row, R.id.tv_working_hr_value));
            assertEquals(w.get("inactive_hour").getAsString(), text(row, R.id.tv_inactive_value));
        }
    }

    /** The reports menu (the account's package has it) opens its cards; a vehicle played back; documents; a driver's call. */
    @Test
    public void reportsMenuOpensItsCards() throws Exception {
        // Signs in as a different user whose package has the Reports entry; open then reuses this
        // screen.
        main = SettingsJobsTest.signIn("reports", "reports123");
        View root = open("Reports").getView();
        tap(root.findViewById(R.id.cv_distance_summary));
        assertEquals(DistanceSummary.class.getName(), started().getComponent().getClassName());
        tap(root.findViewById(R.id.cv_stoppage_summary));
        // The stoppage card starts a screen marked by the ScreenName extra stoppageSummary.
        assertEquals("stoppageSummary", started().getStringExtra("ScreenName"));

        tap(root.findViewById(R.id.cv_playback_report));
        ListView vehicles = follow(started(), RoutInfoReportsActivity.class).findViewById(R.id.lvDashboardDetail);
        // The vehicle list must hold the whole fleet, as many rows as the TOTAL dashboard request
        // returns.
        int fleet = ask("method=getDashboardData&status=TOTAL").size();
        await(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == fleet);
        for (int i = 0; i < fleet; i++)
            if (((DashboardVehicle) vehicles.getAdapter().getItem(i)).getVehicleNumber().equals("KA02EF9012"))
                vehicles.performItemClick(null, i, 0);
        assertEquals(3, follow(started(), AdvancePlayBack.class).getIntent().getIntExtra("vehicleId", 0));

        tap(root.findViewById(R.id.cv_vehicle_info));
        // The same activity class serves the documents list and the driver list below; each is
        // checked by its own RecyclerView.
        RoutInfoReportsActivity documents = follow(started(), RoutInfoReportsActivity.class);
        RecyclerView rows = documents.findViewById(R.id.rv_view);
        JsonArray want = ask("method=getVehicleService");
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == want.size());
        for (int i = 0; i < want.size(); i++) {
            JsonObject w = want.get(i).getAsJsonObject();
            View row = item(rows, i);
            assertEquals(w.get("VEHICLENO").getAsString(), text(row, R.id.tv_vehicle_no));
            assertEquals(w.get("INSURANCE").getAsString(), text(row, R.id.tv_insurance));
            assertEquals(w.get("TAX").getAsString(), text(row, R.id.tv_tax));
        }

        tap(root.findViewById(R.id.cv_driver_info));
        RoutInfoReportsActivity drivers = follow(started(), RoutInfoReportsActivity.class);
        RecyclerView list = drivers.findViewById(R.id.rv_list);
        JsonObject first = ask("method=getDriverInfoFleetGraud").get(0).getAsJsonObject();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View row = item(list, 0);
        assertEquals(first.get("employee").getAsString(), text(row, R.id.tv_driver_name));
        // The call icon opens the dialer with the first driver's contact_no1 as a tel: URI rather
        // than placing the call.
        row.findViewById(R.id.img_call).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + first.get("contact_no1").getAsString(), call.getDataString());
    }

    /** The range checks of the travel, stoppage and RFID screens: to after from, at most seven days; a bad range opens no detail. */
    @Test
    public void rangesAreCheckedBeforeRunning() throws Exception {
        View root = open("Travel Summary").getView();
        ListView list = root.findViewById(R.id.travelList);
        await(() -> list.getAdapter().getCount() > 0);
        // A from date eight days back is over the limit, so Apply only shows the toast.
        pick(root.findViewById(R.id.btnFromDate), -8, 0, 0);
        root.findViewById(R.id.btnApply).performClick();
        assertEquals(main.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
        // While the range is bad, tapping a row opens nothing; the idle() makes sure a posted
        // start would have been recorded.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Seven days back is allowed, and the same row tap now opens TravelDetail without another
        // Apply.
        pick(root.findViewById(R.id.btnFromDate), -7, 0, 0);
        list.performItemClick(null, 0, 0);
        assertEquals(TravelDetail.class.getName(), started().getComponent().getClassName());

        root = open("Stoppage Summary").getView();
        // The to date is yesterday at midnight while the from date keeps what the screen set, so
        // the order check fires.
        pick(root.findViewById(R.id.btnToDate), -1, 0, 0);
        root.findViewById(R.id.btnApply).performClick();
        assertEquals(main.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());

        root = open("RFID Report").getView();
        pick(root.findViewById(R.id.btnFromDate), -1, 0, 0);
        // From yesterday at midnight to two days ago at 23:59 puts the to date before the from
        // date.
        pick(root.findViewById(R.id.btnToDate), -2, 23, 59);
        root.findViewById(R.id.btnApply).performClick();
        assertEquals(main.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
    }
}
