/*
 * Tests the GPS device list reached from the drawer after signing in, along with the edit and add
 * forms opened from it. Setup starts the app and server, signs in, opens the list and waits for
 * groups to appear. Each test drives a form, waits for it to finish, then pauses and resumes
 * MainActivity so the list loads again. The helpers find entries by vehicle number rather than
 * position.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static com.taltator.flitrack.vts.main.SettingsJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.GpsDeviceItem;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.TrackingServer;

/** GPS devices from the sign-in and the drawer, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private TrackingServer server;
    private ActivityController<MainActivity> main;
    private ExpandableListView list;

    @Before
    public void openDeviceList() throws Exception {
        server = StartChainTest.startApp();
        main = SettingsJobsTest.start("demo", "demo123");
        SettingsJobsTest.drawer(main.get(), "GPS Device");
        list = main.get().findViewById(R.id.expandable_list_view);
        // The list loads asynchronously, so setup blocks until at least one group is shown.
        await(() -> list != null && list.getExpandableListAdapter().getGroupCount() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device shown in a group's detail row, found by the group's vehicle number. */
    private GpsDeviceItem device(String vehicleNumber) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            if (((GpsDeviceItem) adapter.getGroup(i)).getVehicleNumber().equals(vehicleNumber)) return (GpsDeviceItem) adapter.getGroup(i);
        // Returns null when no group has that vehicle number, and callers use the result without
        // checking.
        return null;
    }

    private View detail(String vehicleNumber) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            if (((GpsDeviceItem) adapter.getGroup(i)).getVehicleNumber().equals(vehicleNumber)) return adapter.getChildView(i, 0, true, null, list);
        return null;
    }

    /** Back from a form, the list loads again. */
    private void back() throws Exception {
        // Returning from a form resumes MainActivity, and pause followed by resume reproduces
        // that.
        main.pause().resume();
        await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
    }

    /** A listed device is edited after the form's and the server's checks, and the list shows the change. */
    @Test
    public void aListedDeviceIsEdited() throws Exception {
        // The first group is expected to be KA01AB1234, with the vehicle number at the start of
        // its label.
        assertTrue(((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_group)).getText().toString().startsWith("KA01AB1234 - "));
        assertEquals(":  9000000301", ((TextView) detail("KA01AB1234").findViewById(R.id.tv_sim_number)).getText().toString());
        detail("KA01AB1234").findViewById(R.id.fab_edit).performClick();
        EditGpsDevice edit = Robolectric.buildActivity(EditGpsDevice.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.ed_sim_number)).setText(" ");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.fill_all_fields)));
        ((TextView) edit.findViewById(R.id.ed_sim_number)).setText("9000000999");
        ((TextView) edit.findViewById(R.id.ed_imei_number)).setText("358000000000302");
        edit.findViewById(R.id.btn_save).performClick();
        SettingsJobsTest.awaitToast("IMEI 358000000000302 is already in use");
        ((TextView) edit.findViewById(R.id.ed_imei_number)).setText("358000000000301");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        back();
        assertEquals(":  9000000999", ((TextView) detail("KA01AB1234").findViewById(R.id.tv_sim_number)).getText().toString());
        // The device name was not edited, so it must be unchanged after the save.
        assertEquals("TK-301", device("KA01AB1234").getDeviceName());
    }

    /** A reload that fails, as on resume with the server gone, keeps the listed devices. */
    @Test
    public void aFailedReloadKeepsTheList() throws Exception {
        int shown = list.getExpandableListAdapter().getGroupCount();
        // With the server stopped, the reload triggered by the resume fails.
        server.stop();
        main.pause().resume();
        // The failed request must show the server-error toast and leave the earlier group count
        // unchanged.
        SettingsJobsTest.awaitToast(main.get().getString(R.string.oops_something_wrong_server));
        assertEquals(shown, list.getExpandableListAdapter().getGroupCount());
    }

    /**
     * Opens the add form and fills it in. Each spinner is awaited because its entries arrive
     * asynchronously, and index 2 is picked only once more than two entries exist. The branch
     * spinner is awaited after the company is picked.
     */
    private AddDeviceActivity addForm() throws Exception {
        main.get().findViewById(R.id.fab_add_device).performClick();
        AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        Spinner company = form.findViewById(R.id.sp_company);
        await(() -> company.getAdapter().getCount() > 2);
        company.setSelection(2);
        Spinner branch = form.findViewById(R.id.sp_branch);
        await(() -> branch.getAdapter().getCount() > 2);
        branch.setSelection(2);
        ((Spinner) form.findViewById(R.id.sp_vehicle_model)).setSelection(1);
        ((TextView) form.findViewById(R.id.ed_vehicle_number)).setText("KA09ZZ0009");
        ((TextView) form.findViewById(R.id.ed_sim_number)).setText("9000000009");
        ((TextView) form.findViewById(R.id.ed_imei)).setText("358000000000009");
        idle();
        return form;
    }

    private static void pickDeviceModel(AddDeviceActivity form) throws Exception {
        AppCompatAutoCompleteTextView model = form.findViewById(R.id.act_device_model);
        // Calls the form's item-click handler directly for suggestion 0, as a tap on the first
        // device model would. The test then waits until the port button has text and the port
        // allocation list has rows.
        form.onItemClick(null, model, 0, 0);
        await(() -> ((TextView) form.findViewById(R.id.btn_port)).getText().length() > 0 && form.findViewById(R.id.rv_port_allocation) != null
                && ((android.support.v7.widget.RecyclerView) form.findViewById(R.id.rv_port_allocation)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aDeviceIsAddedWithItsVehicleAndShowsInTheList() throws Exception {
        AddDeviceActivity form = addForm();
        pickDeviceModel(form);
        form.findViewById(R.id.btn_save).performClick();
        await(form::isFinishing);
        assertTrue(ShadowToast.showedToast(form.getString(R.string.success)));
        back();
        // The new device is found by vehicle number. Its company and location are expected to
        // match the entries picked at index 2 of the company and branch spinners.
        GpsDeviceItem added = device("KA09ZZ0009");
        assertEquals("358000000000009", added.getImeiNumber());
        assertEquals("Acme Logistics", added.getCompany());
        assertEquals("Central depot", added.getLocation());
    }

    /** The form's checks stop a save; the server's refusal is shown. */
    @Test
    public void theFormChecksAndTheServersRefusalAreShown() throws Exception {
        AddDeviceActivity form = addForm();
        ((TextView) form.findViewById(R.id.act_device_model)).setText("TK-100 vehicle tracker");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.showedToast(form.getString(R.string.select_device_model)));

        pickDeviceModel(form);
        // Ticking the vehicle licence box without an expiry date blocks the save, so it is
        // unticked again before the next attempt.
        form.findViewById(R.id.ch_vehicle_license).performClick();
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.showedToast(form.getString(R.string.select_expire_date)));

        form.findViewById(R.id.ch_vehicle_license).performClick();
        ((TextView) form.findViewById(R.id.ed_imei)).setText("358000000000301");
        form.findViewById(R.id.btn_save).performClick();
        SettingsJobsTest.awaitToast("IMEI 358000000000301 is already in use");
        assertTrue(!form.isFinishing());
    }
}
