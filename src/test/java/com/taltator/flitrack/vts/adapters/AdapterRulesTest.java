/*
 * Robolectric tests of the list and table adapters' rules: search filtering, ordering, which
 * controls are enabled and what each row shows. Each test gets a fresh AppCompatActivity as
 * context, feeds model objects built by constructors or by Gson from JSON, and reads results back
 * through small helpers. Filtering runs asynchronously, so filter() starts it and idleUntil polls
 * the main looper until the listener reports completion. RecyclerView adapters are attached to a
 * real list by show(), whose settle() runs layout so view holders exist before rows are inspected.
 */
package com.taltator.flitrack.vts.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.masteradapter.PetrolManSummaryTableAdapter;
import com.taltator.flitrack.vts.model.CommandLog;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.model.IdLabel;
import com.taltator.flitrack.vts.model.NotificationItem;
import com.taltator.flitrack.vts.model.PortSpecification;
import com.taltator.flitrack.vts.model.TripReport;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.model.VehicleDailySummary;
import com.taltator.flitrack.vts.model.VehicleMarker;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.tracknsync.vts.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * Gson fills the models from JSON keys, so tests can set fields that have no constructor or
     * setter.
     */
    private static final Gson GSON = new Gson();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it can host the
        // RecyclerViews that show() attaches.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void searchMatchesVehicleNumberOrLocationIgnoringCase() {
        PlaybackOverviewAdapter adapter = new PlaybackOverviewAdapter(activity);
        adapter.setItems(list(new DashboardVehicle(1, "KA01", "RUNNING", "Main Road", "car"),
                new DashboardVehicle(2, "MH02", "STOP", "Ka Station", "bus")));
        // "ka0" matches only KA01's number; "STATION" matches MH02 through its location "Ka
        // Station", ignoring case; "ka" matches KA01 by number and MH02 by location; "zz" matches
        // nothing; an empty query brings both back.
        filter(adapter, "ka0");
        assertEquals(Arrays.asList("KA01"), numbers(adapter));
        filter(adapter, "STATION");
        assertEquals(Arrays.asList("MH02"), numbers(adapter));
        filter(adapter, "ka");
        assertEquals(Arrays.asList("KA01", "MH02"), numbers(adapter));
        filter(adapter, "zz");
        assertEquals(0, adapter.getCount());
        filter(adapter, "");
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void travelSummarySearchListsVehicleMatchesBeforeCompanyOnlyMatches() {
        TravelSummaryAdapter adapter = new TravelSummaryAdapter(activity);
        adapter.setItems(list(summary("ZZ9", "Abco"), summary("AB1", "Other"), summary("AB2", "Abco")));
        // "ab" matches AB1 and AB2 by number and ZZ9 only through its company Abco, so ZZ9 is
        // expected last; the empty query restores the order the items were set in.
        adapter.applyFilter("ab");
        assertEquals(Arrays.asList("AB1", "AB2", "ZZ9"), summaryNumbers(adapter));
        adapter.applyFilter("");
        assertEquals(Arrays.asList("ZZ9", "AB1", "AB2"), summaryNumbers(adapter));
    }

    @Test
    public void nearbySearchWithoutMatchesKeepsTheShownVehicles() {
        DeviceListAdapter adapter = new DeviceListAdapter(activity);
        adapter.setItems(list(new DashboardVehicle(1, "KA01", "car", "RUNNING", "12.9", "77.6"),
                new DashboardVehicle(2, "MH02", "bus", "STOP", "0.0", "0.0")));
        filter(adapter, "mh");
        assertEquals(1, adapter.getCount());
        // "xyz" matches nothing, yet the adapter is expected to keep showing the previous result,
        // MH02, rather than an empty list.
        filter(adapter, "xyz");
        assertEquals("MH02", adapter.getItemAt(0).getVehicleNumber());
    }

    @Test
    public void parkingListShowsActiveObjectsFirstThenFilters() {
        ParkingObjectAdapter adapter = new ParkingObjectAdapter(activity, null);
        ArrayList<VehicleMarker> objects = list(marker(1, "KA01", "run"), marker(2, "KA02", "run"), marker(3, "MH03", "stop"));
        // list(3) names object 3 as active; the check on objects.get(0) expects setData to move it
        // to the front of the very list passed in. setData completes asynchronously, hence the
        // wait.
        adapter.setData(objects, list(3), "");
        idleUntil(() -> adapter.getItemCount() == 3);
        assertEquals(3, objects.get(0).getObjectId());
        // "ka" drops MH03, leaving KA01 and KA02.
        adapter.getFilter().filter("ka");
        idleUntil(() -> adapter.getItemCount() == 2);
    }

    @Test
    public void parkSwitchIsUsableOnlyForStoppedOrActiveObjects() {
        ParkingObjectAdapter adapter = new ParkingObjectAdapter(activity, null);
        // Object 1 is running and not active, 2 is stopped, 3 is running but active; only object 1
        // should have its switch disabled.
        adapter.setData(list(marker(1, "KA01", "run"), marker(2, "KA02", "stop"), marker(3, "KA03", "run")), list(3), "");
        idleUntil(() -> adapter.getItemCount() == 3);
        RecyclerView list = show(adapter);
        boolean[] enabled = new boolean[3];
        for (int i = 0; i < 3; i++) {
            SwitchCompat park = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.sw_park);
            TextView number = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_object_no);
            // Rows may be reordered with active objects first, so the switch state is stored by
            // the id taken from the shown number, e.g. "KA03".substring(3) is "3", stored at index
            // 2.
            enabled[Integer.parseInt(number.getText().toString().substring(3)) - 1] = park.isEnabled();
        }
        assertFalse(enabled[0]);
        assertTrue(enabled[1]);
        assertTrue(enabled[2]);
    }

    @Test
    public void liveTrackingListKeepsOnlyKnownVehiclesInTheNewOrder() {
        LiveTrackVehicleListAdapter adapter = new LiveTrackVehicleListAdapter(activity);
        adapter.setVehicles(list(vehicle(201), vehicle(202), vehicle(203)));
        // 202 is missing from the new list and is dropped; 204 was never shown and is not added;
        // the survivors follow the new list's order, 203 then 201.
        adapter.retainVehicles(list(vehicle(203), vehicle(204), vehicle(201)));
        assertEquals(2, adapter.getItemCount());
        assertEquals(203, adapter.getVehicle(0).getVehicleId());
        assertEquals(201, adapter.getVehicle(1).getVehicleId());
    }

    @Test
    public void tableHeaderTapSortsAscendingAndTheNextTapReverses() {
        // An empty attribute set builds the table without layout attributes.
        FixTableLayout table = new FixTableLayout(activity, Robolectric.buildAttributeSet().build());
        PetrolManSummaryTableAdapter adapter = new PetrolManSummaryTableAdapter(table,
                TripReport.createColumns(activity), new ArrayList<>(), "Employee");
        // Each header tap calls sort with a case-insensitive route comparator; the second call on
        // the same column is expected to reverse the order.
        adapter.setOnTitleClickListener((column, title, view) ->
                adapter.sort(column, (a, b) -> a.getRouteName().compareToIgnoreCase(b.getRouteName())));
        adapter.setItems(list(trip("B"), trip("c"), trip("A")));
        // The cell at index 1 of the title row's first LinearLayout is taken as the route column's
        // header.
        View routeHeader = ((LinearLayout) ((ViewGroup) table.findViewById(R.id.titleView)).getChildAt(0)).getChildAt(1);
        routeHeader.performClick();
        // Ignoring case puts "A" before "B" before "c"; the second tap gives the reverse.
        assertEquals(Arrays.asList("A", "B", "c"), routes(adapter));
        routeHeader.performClick();
        assertEquals(Arrays.asList("c", "B", "A"), routes(adapter));
    }

    /** A report's reload after a search that matched nothing replaces the table's rows, not adds to them. */
    @Test
    public void tableReloadAfterASearchWithoutMatchesReplacesTheRows() {
        PetrolManSummaryTableAdapter adapter = new PetrolManSummaryTableAdapter(new FixTableLayout(activity, Robolectric.buildAttributeSet().build()),
                TripReport.createColumns(activity), new ArrayList<>(), "Employee");
        // Searches compare the query against each trip's route name only.
        adapter.setFilterCriteria(TripReport::getRouteName);
        adapter.setItems(list(trip("A"), trip("B")));
        // "zz" matches neither route, leaving no rows shown; the reload that follows must not
        // bring "A" or "B" back once the search is cleared.
        filter(adapter, "zz");
        adapter.clearItems();
        adapter.setItems(list(trip("C")));
        filter(adapter, "");
        assertEquals(Arrays.asList("C"), routes(adapter));
    }

    @Test
    public void choosingPortsMakesInsertsAndClearingAChoiceDropsIt() {
        PortAllocationAdapter adapter = new PortAllocationAdapter(activity, false);
        // Position 0 with id 0 is the placeholder choice; picking it later counts as clearing the
        // port.
        ArrayList<IdLabel> ports = list(new IdLabel(0, "--Select--"), new IdLabel(11, "DIN1"), new IdLabel(12, "DIN2"));
        adapter.setPortSpecifications(list(new PortSpecification(5, "IGNITION", "DIGITAL", ports),
                new PortSpecification(6, "DOOR", "DIGITAL", ports)));
        RecyclerView list = show(adapter);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The first specification's check box is ticked before its spinner is used.
        row.findViewById(R.id.ch_property_name).performClick();
        Spinner ignition = row.findViewById(R.id.sp_port);
        // Robolectric's spinner reports a choice at once; the layout pass would report it a second time.
        ignition.setSelection(1);
        // Choosing DIN1 for IGNITION is one change, serialized with mode "I" and the chosen port
        // name.
        assertEquals(1, adapter.countChangedPorts());
        assertTrue(adapter.buildPortDataJson().contains("\"MODE\":\"I\""));
        assertTrue(adapter.buildPortDataJson().contains("\"PORTNAME\":\"DIN1\""));
        ignition.setSelection(0);
        // Going back to the placeholder removes the change, so the count falls to zero.
        assertEquals(0, adapter.countChangedPorts());
    }

    @Test
    public void dashboardRowShowsPortsForVehiclesAndBatteryForPersonalTrackers() {
        // Two ports are configured, so the car row is expected to hold exactly two port views.
        AppPreferences.getInstance(activity).setPortInfo("IGNITION,GPS");
        VehicleDetailAdapter adapter = new VehicleDetailAdapter(activity, false);
        // A "car" row shows ports, a "Male" row the personal-tracker panel, and the NODATA status
        // hides the date and speed panel.
        adapter.setItems(list(dashboardVehicle("car", "RUNNING"), dashboardVehicle("Male", "RUNNING"),
                dashboardVehicle("car", "NODATA")));
        FrameLayout parent = new FrameLayout(activity);
        View car = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, car.findViewById(R.id.panel_ports).getVisibility());
        assertEquals(2, ((ViewGroup) car.findViewById(R.id.panel_ports)).getChildCount());
        assertEquals(View.GONE, car.findViewById(R.id.panel_personal_tracker).getVisibility());
        View person = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, person.findViewById(R.id.panel_personal_tracker).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.panel_ports).getVisibility());
        // The helper's last argument "80" is expected to appear with a percent sign.
        assertEquals("80%", ((TextView) person.findViewById(R.id.tv_battery_percent_personal)).getText().toString());
        View noData = adapter.getView(2, null, parent);
        assertEquals(View.GONE, noData.findViewById(R.id.panel_date_speed).getVisibility());
    }

    @Test
    public void playbackRowsWithoutDataHideTheirPlayButton() {
        PlaybackOverviewAdapter adapter = new PlaybackOverviewAdapter(activity);
        adapter.setItems(list(new DashboardVehicle(1, "KA01", "RUNNING", "Road", "car"),
                new DashboardVehicle(2, "KA02", "nodata", "Road", "car")));
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.img_play).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.img_play).getVisibility());
    }

    @Test
    public void commandHistoryRowShowsTheResultAndWhereItWasSentFrom() throws Exception {
        HistoryAdapter adapter = new HistoryAdapter(activity);
        // The first command has status SUCCESS and remark W; the second has an empty status and
        // remark X, expected to read "Sent" and to leave the origin icon invisible.
        adapter.setItems(list(command("on", "SUCCESS", "W"), command("off", "", "X")));
        RecyclerView list = show(adapter);
        View sent = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Result : Success", ((TextView) sent.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("On", ((TextView) sent.findViewById(R.id.tv_command)).getText().toString());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.img_from).getVisibility());
        View unknown = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Result : Sent", ((TextView) unknown.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.img_from).getVisibility());
    }

    @Test
    public void savedPortOrderComesFirstAndReorderingChangesTheSavedSetting() {
        PortSettingAdapter adapter = new PortSettingAdapter(activity, holder -> { });
        // The saved order "GPS,ignition" is read back upper-cased; moving item 0 to 1 swaps the
        // two ports; an empty saved order selects none.
        adapter.applyPortOrder("GPS,ignition");
        assertEquals("GPS,IGNITION", adapter.getSelectedPorts());
        adapter.moveItem(0, 1);
        assertEquals("IGNITION,GPS", adapter.getSelectedPorts());
        adapter.applyPortOrder("");
        assertEquals("", adapter.getSelectedPorts());
    }

    @Test
    public void notificationRowsBindAndADeleteRemovesItsRow() {
        ArrayList<Integer> deleted = new ArrayList<>();
        // The first notification carries the current time in milliseconds and the second none; the
        // delete callback appends what it is given to deleted.
        NotificationAdapter adapter = new NotificationAdapter(activity, list(notification("KA01",
                String.valueOf(System.currentTimeMillis())), notification("KA02", "")), deleted::add);
        RecyclerView list = show(adapter);
        View timed = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, timed.findViewById(R.id.tv_header).getVisibility());
        // A row with a timestamp shows its header and a non-empty time text.
        assertFalse(((TextView) timed.findViewById(R.id.tv_time)).getText().toString().isEmpty());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete_old).performClick();
        // Tapping the second row's delete icon is expected to hand 1 to the callback and remove
        // that row.
        assertEquals(list(1), deleted);
        assertEquals(1, adapter.getItemCount());
    }

    // --- helpers

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Copies into a resizable ArrayList, because Arrays.asList alone gives a fixed-size list
        // and adapters may change what they are given.
        return new ArrayList<>(Arrays.asList(items));
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the layout passes and the callbacks they post, such as a spinner's selection. */
    private static void settle() {
        // Advancing the looper clock by 100 ms also runs delayed posts, such as those queued by
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Polls for up to five seconds of wall time, since filter results come back through the
        // main looper; the final assertion fails the test if the condition never held.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void filter(Filterable adapter, String query) {
        boolean[] done = {false};
        // The listener fires after results are published, so counts read after the wait reflect
        // the new query.
        adapter.getFilter().filter(query, count -> done[0] = true);
        idleUntil(() -> done[0]);
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Setting the list as content attaches it to the window; without that no layout happens
        // and findViewHolderForAdapterPosition returns null.
        activity.setContentView(list);
        settle();
        return list;
    }

    /**
     * Reads through getCount and getItem, so it sees only the rows the current filter leaves.
     */
    private static ArrayList<String> numbers(Adapter adapter) {
        ArrayList<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            numbers.add(((DashboardVehicle) adapter.getItem(i)).getVehicleNo());
        return numbers;
    }

    private static ArrayList<String> summaryNumbers(TravelSummaryAdapter adapter) {
        ArrayList<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            numbers.add(((VehicleDailySummary) adapter.getItem(i)).getVehicleNumber());
        return numbers;
    }

    private static ArrayList<String> routes(PetrolManSummaryTableAdapter adapter) {
        ArrayList<String> routes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            routes.add(adapter.getItem(i).getRouteName());
        return routes;
    }

    private static VehicleDailySummary summary(String number, String company) {
        // Values are concatenated into the JSON unescaped, so numbers and company names must not
        // contain quotes.
        return GSON.fromJson("{\"VEHICLE_NUMBER\":\"" + number + "\",\"COMPANY\":\"" + company + "\"}", VehicleDailySummary.class);
    }

    private static VehicleMarker marker(int id, String number, String status) {
        return GSON.fromJson("{\"object_id\":" + id + ",\"object_number\":\"" + number + "\",\"object_status\":\""
                + status + "\",\"object_type\":\"car\",\"location\":\"Depot\"}", VehicleMarker.class);
    }

    private static NotificationItem notification(String number, String timestamp) {
        return GSON.fromJson("{\"vehicleNo\":\"" + number + "\",\"timestamp\":\"" + timestamp + "\"}", NotificationItem.class);
    }

    private static TripReport trip(String route) {
        // The employee name is "E" plus the route, so each trip also differs in its employee
        // column.
        return GSON.fromJson("{\"employee_name\":\"E" + route + "\",\"route_name\":\"" + route + "\"}", TripReport.class);
    }

    private static CommandLog command(String command, String status, String remark) throws Exception {
        // JSONObject escapes the values before Gson parses the string.
        return GSON.fromJson(new JSONObject().put("command", command).put("status", status).put("remark", remark)
                .put("user_name", "admin").put("time", "10:00").toString(), CommandLog.class);
    }

    private static Vehicle vehicle(int id) {
        return new Vehicle(id, "V" + id, "RUNNING", "car", new LatLng(12.9, 77.6), 0f);
    }

    private static DashboardVehicle dashboardVehicle(String type, String status) {
        // Every other field is fixed; only type and status vary between rows.
        return new DashboardVehicle(1, "KA01", status, "Road", type, "", "12.9", "77.6", "", "on", "off", "off",
                "on", "", "off", "", "on", "Off", "Off", "10:00", "", "40 km/h", "", "C", "", "80");
    }
}
