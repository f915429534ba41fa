/*
 * Drives a form screen that registers a GPS tracking device. It loads resellers, companies,
 * branches, users, themes, vehicle models, device models and time zones from the server, lets the
 * user pick or type each value, and sends everything in one save request. onCreate builds the
 * adapters and starts loadInitialData and loadTimeZones; the spinner and device-model listeners
 * are attached only once the initial response has been handled. After that, each selection
 * cascades into further fetches: reseller to companies, device models and themes; company to
 * branches and users; branch to users. The selected ids live in instance fields that onClick reads
 * when save is pressed, and picking a device model loads its ports into a bottom sheet whose
 * collapse updates the count shown on the port button.
 */
package com.taltator.flitrack.vts.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.adapters.ItemListAdapter;
import com.taltator.flitrack.vts.adapters.SpinnerItemAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.model.IdLabel;
import com.taltator.flitrack.vts.model.PortSpecification;
import com.taltator.flitrack.vts.model.Timezone;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LockableBottomSheetBehavior;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.tracknsync.vts.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for Adding a GPS Device.
 * Which list out DeviceModels, vehicleModels, Company, user, etc with
 * respect of resellerId and companyId
 */
public class AddDeviceActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Points at this activity; the selection handler and the button handlers use it for toasts and
     * network checks.
     */
    private Context context;

    /**
     * Company name typed by the user, read on save. It is required only while the company panel is
     * visible and the company spinner is on its Add New entry.
     */
    @BindView(R.id.ed_company)
    PasswordEditText edCompany;

    /**
     * Branch name typed by the user, required only when the branch spinner is on Add New. Its
     * trimmed text is always sent as the location name, whatever the spinner choice.
     */
    @BindView(R.id.ed_branch)
    PasswordEditText edBranch;

    @BindView(R.id.ed_vehicle_number)
    PasswordEditText edVehicleNumber;

    @BindView(R.id.ed_mobile_number)
    AppCompatEditText edMobileNumber;

    @BindView(R.id.ed_loginId)
    PasswordEditText edLoginId;

    @BindView(R.id.ed_password)
    PasswordEditText edPassword;

    @BindView(R.id.ed_re_type_password)
    PasswordEditText edReTypePassword;

    @BindView(R.id.ed_sim_number)
    AppCompatEditText edSimNumber;

    @BindView(R.id.sp_reseller)
    AppCompatSpinner spReseller;

    @BindView(R.id.sp_company)
    AppCompatSpinner spCompany;

    @BindView(R.id.sp_branch)
    AppCompatSpinner spBranch;

    @BindView(R.id.sp_user)
    AppCompatSpinner spUser;

    @BindView(R.id.sp_user_group)
    AppCompatSpinner spUserGroup;

    @BindView(R.id.sp_vehicle_model)
    AppCompatSpinner spVehicleModel;

    /**
     * When checked, the expiry date panel is shown and save refuses to continue until an expiry
     * date has been picked.
     */
    @BindView(R.id.ch_vehicle_license)
    AppCompatCheckBox chVehicleLicence;

    /**
     * Shows the picked expiry in the session's display format; the value actually sent to the
     * server is kept separately in expireDate.
     */
    @BindView(R.id.ed_expire_date)
    PasswordEditText edExpireDate;

    @BindView(R.id.ed_imei)
    AppCompatEditText edImei;

    /**
     * Device model field. Typed text filters the model list, picking an entry fetches that model's
     * ports, and emptying the text clears them through onTextChanged.
     */
    @BindView(R.id.act_device_model)
    AppCompatAutoCompleteTextView actDeviceModel;

    /**
     * Its label reads the port specification string followed by the number of ports the allocation
     * adapter reports as changed.
     */
    @BindView(R.id.btn_port)
    Button btnPort;

    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.rv_port_allocation)
    RecyclerView rvPortAllocation;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tbPortAllocation)
    Toolbar tbPortAllocation;

    /**
     * Made visible only for session user types other than reseller and company admin. Save checks
     * the reseller spinner only while this panel is visible.
     */
    @BindView(R.id.panel_reseller)
    ViewGroup panelReseller;

    @BindView(R.id.panel_expire_date)
    ViewGroup panelExpireDate;

    /**
     * Holds the new company name field, shown only while the company spinner sits on Add New.
     */
    @BindView(R.id.panel_company_name)
    ViewGroup panelCompanyName;

    /**
     * Made visible by loadInitialData unless the session user is a company admin. Save checks the
     * company spinner only while this panel is visible.
     */
    @BindView(R.id.panel_company)
    ViewGroup panelCompany;

    /**
     * Holds the new branch name field, shown only while the branch spinner sits on Add New.
     */
    @BindView(R.id.panel_branch_name)
    ViewGroup panelBranchName;

    @BindView(R.id.panel_add_user)
    ViewGroup panelAddUser;

    @BindView(R.id.sp_theme)
    AppCompatSpinner spTheme;

    @BindView(R.id.sp_time_zone)
    AppCompatSpinner spTimeZone;

    /**
     * Dimming overlay behind the expanded port sheet. Tapping it collapses the sheet in the same
     * way the select-port image does.
     */
    @BindView(R.id.img_blur)
    ImageView imgBlur;

    @BindView(R.id.img_select_port)
    ImageView imgSelectPort;

    /**
     * Controls the port specification sheet. Its state changes, reported to PortSheetCallback,
     * hide or show the main toolbar and the overlay, and collapsing the sheet recounts the changed
     * ports.
     */
    private BottomSheetBehavior portSheetBehavior;

    /**
     * One adapter per spinner. The reseller, company, branch, user and vehicle model lists built
     * in this class start with a --Select-- entry of id 0, and the company and branch lists add an
     * Add New entry that also has id 0. For that reason the handlers tell these entries apart by
     * label, not by id.
     */
    private SpinnerItemAdapter resellerAdapter, branchAdapter, companyAdapter, userAdapter, userGroupAdapter, vehicleModelAdapter, timeZoneAdapter;

    private SpinnerItemAdapter themeAdapter;
    //Adapter for Device Models
    private ItemListAdapter deviceModelAdapter;

    /**
     * Ids of the current selections, sent as they are on save. A value of 0 means no real choice,
     * because every placeholder entry built here carries id 0. companyId and branchId are also
     * request parameters for fetchLocations and fetchUsers, so they must be set before those
     * calls.
     */
    private int themeId, deviceModelId, branchId, companyId, userGroupId, userId, vehicleModelId;

    /**
     * resellerId starts from the session and is replaced either by the reseller spinner or by the
     * first reseller in the initial data. deviceModelName holds the label of the last picked
     * device model. Comparing it with the field text detects a name that was typed or edited by
     * hand, and such a name blocks both the port sheet and save.
     */
    private String resellerId, deviceModelName = "";


    /**
     * apiDateFormat renders year-month-day followed by a fixed midnight time, because digits and
     * colons in a SimpleDateFormat pattern are copied literally. displayDateFormat uses the date
     * pattern stored in the session.
     */
    private SimpleDateFormat displayDateFormat, apiDateFormat;
    /**
     * Backs the date picker. Its current fields seed the dialog, a picked date is written into it,
     * and unchecking the licence box replaces it with a fresh settings calendar.
     */
    private Calendar calendar;

    /**
     * Language code taken from the last save response. It decides whether the localized server
     * message is shown in place of the plain one.
     */
    private String language = "en";

    /**
     * Expiry date in apiDateFormat. It is null until a date is picked, is reset to null when the
     * licence box is unchecked, and is sent unchanged on save.
     */
    private String expireDate;

    /**
     * Ports of the picked device model, rebuilt by fetchPortSpecifications and emptied when the
     * device model text becomes empty. While the list is empty, the port button will not open the
     * sheet.
     */
    private ArrayList<PortSpecification> portSpecifications;
    /**
     * Shows the port rows inside the sheet, counts the changed rows for the button label, and
     * builds the port JSON that save sends.
     */
    private PortAllocationAdapter portAllocationAdapter;

    /**
     * Order matters here. Views must be bound before anything touches them, and the adapters must
     * be attached before the loaders fill them. The spinner selection listeners are not set here
     * but later, in loadInitialData's response. Without network the screen shows a message and
     * finishes at once, so no request is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        context = this;
        //bind the View via ButterKnife
        ButterKnife.bind(this);
        calendar = AppUtils.getSettingsCalendar(AddDeviceActivity.this);

        calendar = AppUtils.getSettingsCalendar(AddDeviceActivity.this);
        apiDateFormat = AppUtils.createTimezoneFormat(AddDeviceActivity.this,"yyyy-MM-dd 00:00:00");
        displayDateFormat = AppUtils.createTimezoneFormat(this,getSession().getDateFormat());

        // BottomSheetBehavior.from requires the sheet view's layout params to carry a bottom sheet
        // behavior and throws otherwise. A peek height of 0 makes the collapsed state fully
        // hidden.
        portSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_port_specification));
        portSheetBehavior.setPeekHeight(0);
        portSheetBehavior.setBottomSheetCallback(new PortSheetCallback());

        tbPortAllocation.setTitle(getString(R.string.port_specification));
        //initialize the toolbar
        setupToolbar(getString(R.string.add_device));

        //initialize adapter
        resellerAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        branchAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        companyAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        themeAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        userAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        userGroupAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        vehicleModelAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        timeZoneAdapter = new SpinnerItemAdapter(AddDeviceActivity.this);
        deviceModelAdapter = new ItemListAdapter(AddDeviceActivity.this);
        portAllocationAdapter = new PortAllocationAdapter(AddDeviceActivity.this, false);
        portSpecifications = new ArrayList<>();

        spReseller.setAdapter(resellerAdapter);
        spCompany.setAdapter(companyAdapter);
        spBranch.setAdapter(branchAdapter);
        spUser.setAdapter(userAdapter);
        spTheme.setAdapter(themeAdapter);
        spTimeZone.setAdapter(timeZoneAdapter);
        spUserGroup.setAdapter(userGroupAdapter);
        spVehicleModel.setAdapter(vehicleModelAdapter);

        // A single typed character is enough to filter the device model list. Touch and focus also
        // open the full list, through onTouchDeviceModel and onFocusChange.
        actDeviceModel.setThreshold(1);
        actDeviceModel.setAdapter(deviceModelAdapter);

        rvPortAllocation.setAdapter(portAllocationAdapter);


        // The save button goes to onClick; the other buttons use the ButterKnife handlers.
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The text watcher clears the ports whenever the field is emptied, and the focus listener
        // opens the list when the field gains focus.
        actDeviceModel.addTextChangedListener(this);
        actDeviceModel.setOnFocusChangeListener(this);

        Log.e("AddDevice", getSession().getResellerId() + "  : ResellerId");
        // A session default, kept until the reseller spinner or the initial data supplies another
        // id.
        resellerId = getSession().getResellerId();

        //set default port count
        updatePortCount(0);
        //other UI and data data must be loaded only when internet access available
        if (isInternetAvailable()) {
            // Both loaders are asynchronous, so they can complete in either order.
            loadInitialData();

            loadTimeZones();
        } else {
            showMessage(getString(R.string.no_internet));
            finish();
        }
    }

    /**
     * Keeps the screen in step with the port sheet. While the sheet is expanded, the main toolbar
     * is hidden, the overlay is shown and a lockable behavior is locked. When it collapses, the
     * toolbar returns, the overlay goes and the button count is refreshed. Any drag is forced back
     * to expanded, so the sheet closes only through the setState calls made by onBackPressed and
     * by the overlay and select-port taps.
     */
    private class PortSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    //keep the sheet open while it is dragged
                    portSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case BottomSheetBehavior.STATE_SETTLING:

                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    setToolbarVisible(true);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.VISIBLE);
                    if (portSheetBehavior instanceof LockableBottomSheetBehavior) {
                        LockableBottomSheetBehavior lockableBehavior = (LockableBottomSheetBehavior) portSheetBehavior;
                        lockableBehavior.setLocked(true);
                    }
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    setToolbarVisible(false);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.GONE);
                    // Counting here means every way of closing the sheet refreshes the button,
                    // including the back key.
                    int portSpecificationCount = portAllocationAdapter.countChangedPorts();
                    updatePortCount(portSpecificationCount);
                    break;
            }
        }

        @Override
        public void onSlide(View view, float v) {

        }
    }

    /**
     * The flag means hidden. Passing true removes the main toolbar while the port sheet, which has
     * its own toolbar, is open; passing false shows it again.
     */
    private void setToolbarVisible(boolean hidden) {
        if (hidden) {
            toolbar.setVisibility(View.GONE);

        } else {
            toolbar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The label is the port specification string followed directly by the count in parentheses.
     * For example, a count of 3 ends the label with (3).
     */
    private void updatePortCount(int portSpecificationCount) {
        btnPort.setText(getString(R.string.port_specification) + "(" + portSpecificationCount + ")");
    }

    /**
     * Picks the adapter by spinner id and falls back to the vehicle model adapter for any other
     * id, which is how the vehicle model spinner is resolved. onClick compares the returned label
     * with the placeholder texts.
     */
    private String getSpinnerItemName(Spinner spinner, int position) {
        SpinnerItemAdapter mAdapter = vehicleModelAdapter;
        switch (spinner.getId()) {
            case R.id.sp_reseller:
                mAdapter = resellerAdapter;
                break;
            case R.id.sp_company:
                mAdapter = companyAdapter;
                break;
            case R.id.sp_branch:
                mAdapter = branchAdapter;
                break;
            case R.id.sp_user:
                mAdapter = userAdapter;
                break;

        }
        return mAdapter.getSpinnerItem(position).getLabel();
    }

    /**
     * Selects the first entry whose id is 0 and stops there. If no entry has id 0, the current
     * selection stays. In the time zone list the ids are zone values, so it picks the first zone
     * whose value is 0.
     */
    private void selectDefaultItem(Spinner spinner) {
        SpinnerItemAdapter adapter = (SpinnerItemAdapter) spinner.getAdapter();
        ArrayList<IdLabel> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            IdLabel idLabel = items.get(i);
            if (idLabel.getId() == 0) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs on every edit of the device model field, including setText(null) from
     * populateDeviceModels and onItemClick. Once the text is empty, the port list, the adapter's
     * rows and the button count all go back to zero. Partial edits keep the ports, which is why
     * save and the port button also compare the text with deviceModelName.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String imeiStr = charSequence.toString();
        if (imeiStr.equals("")) {

            portAllocationAdapter.clearPorts();
            portSpecifications.clear();
            updatePortCount(0);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Posting delays the drop-down until the current touch has been processed. Returning false
     * lets the touch reach the field, so it is still handled the normal way.
     */
    @OnTouch
    public boolean onTouchDeviceModel() {
        actDeviceModel.post(new Runnable() {
            @Override
            public void run() {
                actDeviceModel.showDropDown();
                actDeviceModel.requestFocus();
            }
        });
        return false;
    }

    /**
     * Unchecking clears both the stored expiry and the displayed text and resets the calendar, so
     * the next picker opens on the settings calendar's date rather than on the old choice.
     */
    @OnCheckedChanged
    void onChekedVehicleLicence(CompoundButton view, boolean isChecked) {
        if (isChecked) {

            panelExpireDate.setVisibility(View.VISIBLE);

        } else {

            expireDate = null;
            edExpireDate.setText(null);
            panelExpireDate.setVisibility(View.GONE);

            calendar = AppUtils.getSettingsCalendar(AddDeviceActivity.this);
        }
    }

    /**
     * Opens the picker on the calendar's current date. DatePicker months are zero-based like
     * Calendar.MONTH, so they are copied straight across. The positive button uses the dialog
     * itself as its listener, which reports the date through OnDateSetListener; the negative
     * button only dismisses the dialog.
     */
    @OnClick
    void onClickExpireDate(View view) {
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);
                // The API form goes into expireDate and the display form into the field; both are
                // read from the same calendar time.
                expireDate = apiDateFormat.format(calendar.getTime());

                edExpireDate.setText(displayDateFormat.format(calendar.getTime()));
                Log.e("Seeeeee", expireDate);
            }
        }, currentYear, currentMonth, currentDay);
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), pickerDialog);
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        pickerDialog.show();
    }

    /**
     * Back closes an expanded port sheet first, and the collapse then refreshes the count through
     * PortSheetCallback. Only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (portSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            portSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
            super.onBackPressed();
    }

    /**
     * Gaining focus opens the full device model list without any typing.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b)
            actDeviceModel.showDropDown();
    }

    /**
     * Attached in loadInitialData's response. Records the picked id and label, hides the keyboard
     * and loads the ports of that model. Setting the text to the label makes it equal
     * deviceModelName, which the save check requires. When offline, the text is cleared instead,
     * and through onTextChanged that also clears any ports already loaded.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isInternetAvailable()) {
            IdLabel item = deviceModelAdapter.getItemAt(position);
            deviceModelId = item.getId();
            actDeviceModel.setText(item.getLabel());
            deviceModelName = item.getLabel();
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(actDeviceModel.getWindowToken(), 0);
            String qry = "GETPORTSPECIFICAION|" + deviceModelId + "|";

            // A new model selection always replaces the port list with the server's result.
            fetchPortSpecifications(String.valueOf(deviceModelId));
        } else {
            actDeviceModel.setText(null);
            showNoInternet();
        }
    }

    /**
     * The overlay case has no break, so it shares the select-port handling: both collapse the
     * sheet and recount the ports. The port button opens the sheet only if the field still matches
     * the picked model and ports were loaded. For example, picking a model and then typing one
     * more character shows the select-device-model toast.
     */
    @OnClick
    void onMyButtonClick(View view) {
        switch (view.getId()) {
            case R.id.img_blur:

            case R.id.img_select_port:
                portSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                int portSpecificationCount = portAllocationAdapter.countChangedPorts();
                updatePortCount(portSpecificationCount);
                break;
            case R.id.btn_port_allocation:
                //check device model name modified by typing
                if (!deviceModelName.equals(actDeviceModel.getText().toString().trim())) {
                    AppUtils.showToast(context, getString(R.string.select_device_model));
                } else if (portSpecifications.size() == 0) {
                    AppUtils.showToast(context, getString(R.string.device_model_data_not_available));

                } else {
                    //show the port specifications
                    portSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Parses a JSON array of objects with DEVICEMODELID and DEVICEMODEL. The adapter is emptied
     * first and refilled only if every entry parses, so one bad entry leaves the list empty.
     * Clearing non-empty field text makes onTextChanged drop the ports of the previous model.
     */
    private void populateDeviceModels(String data) {
        deviceModelAdapter.clearItems();
        ArrayList<IdLabel> items = new ArrayList<>();
        try {

            JSONArray deviceModels = new JSONArray(data);
            items.clear();
            if (actDeviceModel.getText().length() > 0)
                actDeviceModel.setText(null);
            for (int i = 0; i < deviceModels.length(); i++) {
                JSONObject deviceModel = deviceModels.getJSONObject(i);
                IdLabel item = new IdLabel(deviceModel.getInt("DEVICEMODELID"), deviceModel.getString("DEVICEMODEL"));
                items.add(item);
            }
            deviceModelAdapter.setItems(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The list starts with a --Select-- entry of id 0, so vehicleModelId stays 0 until a real
     * model is chosen. If parsing fails, the adapter is left as resetWithAddNew set it.
     */
    private void populateVehicleModels(String data) {
        vehicleModelAdapter.resetWithAddNew();
        ArrayList<IdLabel> items = new ArrayList<>();
        items.add(new IdLabel(0, "--Select--"));
        try {
            JSONArray vehicleModels = new JSONArray(data);
            for (int i = 0; i < vehicleModels.length(); i++) {
                JSONObject vehicleModel = vehicleModels.getJSONObject(i);
                IdLabel item = new IdLabel(vehicleModel.getInt("VEHICLEMODELID"), vehicleModel.getString("VEHICLEMODEL"));
                items.add(item);
            }
            vehicleModelAdapter.setItems(items);
        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /**
     * Builds --Select-- plus one entry per RESELLERID and RESELLERNAME pair. If parsing fails,
     * setItems is never reached and the adapter keeps its earlier items.
     */
    private void populateResellers(String data) {
        ArrayList<IdLabel> items = new ArrayList<>();
        items.add(new IdLabel(0, "--Select--"));
        try {
            JSONArray resellers = new JSONArray(data);
            for (int i = 0; i < resellers.length(); i++) {
                JSONObject reseller = resellers.getJSONObject(i);
                IdLabel item = new IdLabel(reseller.getInt("RESELLERID"), reseller.getString("RESELLERNAME"));
                items.add(item);
            }
            resellerAdapter.setItems(items);
        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /**
     * Both leading entries have id 0; only their labels, --Select-- and Add New, tell them apart
     * in onItemSelected and onClick. Companies are read from COMPANYID and COMPANYNAME.
     */
    private void populateCompanies(String data) {
        ArrayList<IdLabel> items = new ArrayList<>();
        items.add(new IdLabel(0, "--Select--"));
        items.add(new IdLabel(0, "Add New"));

        try {

            JSONArray companies = new JSONArray(data);
            for (int i = 0; i < companies.length(); i++) {
                JSONObject company = companies.getJSONObject(i);
                IdLabel item = new IdLabel(company.getInt("COMPANYID"), company.getString("COMPANYNAME"));
                items.add(item);
            }
            companyAdapter.setItems(items);
        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /**
     * Dispatches on the spinner id. The reseller, company and branch spinners form a cascade: each
     * change resets the lists below it and fetches them again for the new choice. If the
     * connection is lost, the changed spinner is put back on its first entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.sp_reseller:

                // Picking the --Select-- entry turns resellerId into "0".
                resellerId = resellerAdapter.getSpinnerItem(position).getId() + "";

                String selectedResellerName = resellerAdapter.getSpinnerItem(position).getLabel();
                // Everything below the reseller is reset before any fetch, so stale companies,
                // branches, users and user groups are never left on screen for a different
                // reseller.
                branchAdapter.resetWithAddNew();
                userAdapter.resetSelectOnly();
                companyAdapter.resetWithAddNew();

                spBranch.setSelection(0);
                spUser.setSelection(0);
                spCompany.setSelection(0);

                userGroupAdapter.clearItems();
                // Only a real reseller triggers fetches; the placeholder leaves the lower lists in
                // their reset state.
                if (!selectedResellerName.equals("--Select--")) {

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        fetchCompanies();
                        fetchDeviceModels();

                        fetchThemes();

                    } else {
                        AppUtils.showToast(context, getString(R.string.internet_connection_not_available));
                        spReseller.setSelection(0);
                    }
                }
                break;
            case R.id.sp_company:
                String selectedCompanyName = companyAdapter.getSpinnerItem(position).getLabel();

                // Both --Select-- and Add New give companyId 0, since both carry id 0; the label
                // switch below tells them apart.
                companyId = companyAdapter.getSpinnerItem(position).getId();


                branchAdapter.resetWithAddNew();
                userAdapter.resetSelectOnly();

                spBranch.setSelection(0);
                spUser.setSelection(0);
                // branchId is set to 0 here, so the fetchUsers call below is made with the new
                // companyId and a branchId of 0.
                branchId = 0;

                switch (selectedCompanyName) {

                    case "--Select--":

                        panelCompanyName.setVisibility(View.GONE);


                        break;
                    case "Add New":
                        panelCompanyName.setVisibility(View.VISIBLE);
                        break;
                    default:
                        panelCompanyName.setVisibility(View.GONE);

                        if (NetworkUtils.isNetworkAvailable(context)) {
                            fetchLocations();
                            fetchUsers();

                        } else {
                            AppUtils.showToast(context, getString(R.string.internet_connection_not_available));
                            spCompany.setSelection(0);
                        }
                        break;

                }

                break;
            case R.id.sp_branch:
                String selectedBranchName = branchAdapter.getSpinnerItem(position).getLabel();

                // Like the company case, both placeholder labels give branchId 0.
                branchId = branchAdapter.getSpinnerItem(position).getId();

                switch (selectedBranchName) {

                    case "--Select--":
                        panelBranchName.setVisibility(View.GONE);
                        break;
                    case "Add New":
                        panelBranchName.setVisibility(View.VISIBLE);
                        break;
                    default:

                        if (isInternetAvailable()) {
                            panelBranchName.setVisibility(View.GONE);
                            // The users are fetched again, now with the chosen branchId.
                            fetchUsers();
                        } else {
                            AppUtils.showToast(context, getString(R.string.internet_connection_not_available));
                            spBranch.setSelection(0);
                        }
                        break;

                }

                break;
            case R.id.sp_user:
                // The placeholder maps to 0 by its label, whatever id it carries.
                if (userAdapter.getSpinnerItem(position).getLabel().equalsIgnoreCase("--Select--")) {
                    userId = 0;
                } else {
                    userId = userAdapter.getSpinnerItem(position).getId();
                }

                break;

            case R.id.sp_theme:
                themeId = themeAdapter.getSpinnerItem(position).getId();
                break;

            case R.id.sp_user_group:
                userGroupId = userGroupAdapter.getSpinnerItem(position).getId();
                break;

            case R.id.sp_vehicle_model:
                vehicleModelId = vehicleModelAdapter.getSpinnerItem(position).getId();

                break;
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Checks run in form order and stop at the first failure: reseller (only with its panel
     * visible), company and a new company name (only with the company panel visible), branch and a
     * new branch name, vehicle number, vehicle model, SIM, IMEI, device model, a hand-edited
     * device model name, expiry date when licensed, and matching passwords. Failures that set msg
     * fall through to the snackbar at the end; the others report through validateNotEmpty, a toast
     * or showMessage and then return. Any exception thrown is only logged.
     */
    @Override
    public void onClick(View view) {

        try {
            String msg = "";

            switch (view.getId()) {
                case R.id.btn_save:

                    if (panelReseller.getVisibility() == View.VISIBLE && getSpinnerItemName(spReseller, spReseller.getSelectedItemPosition()).equals("--Select--")) {
                        msg = getString(R.string.select_reseller);
                    } else {


                        if (panelCompany.getVisibility() == View.VISIBLE) {

                            if (getSpinnerItemName(spCompany, spCompany.getSelectedItemPosition()).equals("--Select--")) {
                                msg = getString(R.string.select_company);
                                AppUtils.showSnackbar(view, msg);
                                return;
                            } else if (getSpinnerItemName(spCompany, spCompany.getSelectedItemPosition()).equals("Add New")) {
                                if (!AppUtils.validateNotEmpty(edCompany, getString(R.string.enter_company_name), view)) {
                                    return;
                                }

                            }
                        }


                        if (getSpinnerItemName(spBranch, spBranch.getSelectedItemPosition()).equals("--Select--")) {
                            msg = getString(R.string.select_branch);
                        } else {
                            if (getSpinnerItemName(spBranch, spBranch.getSelectedItemPosition()).equals("Add New")) {
                                if (!AppUtils.validateNotEmpty(edBranch, getString(R.string.enter_branch_name), view)) {
                                    // break leaves the switch, so the final snackbar is skipped
                                    // just as it would be with a return.
                                    break;
                                }
                            }
                            if (!AppUtils.validateNotEmpty(edVehicleNumber, getString(R.string.enter_vehicle_number), view)) {
                                return;
                            }

                            if (getSpinnerItemName(spVehicleModel, spVehicleModel.getSelectedItemPosition()).equals("--Select--")) {
                                msg = getString(R.string.select_vehicle_model);
                            } else if (!AppUtils.validateNotEmpty(edSimNumber, getString(R.string.enter_valid_sim_number), view)) {
                                return;
                            } else if (!AppUtils.validateNotEmpty(edImei, getString(R.string.enter_imei_number), view)) {
                                return;
                            } else if (!AppUtils.validateNotEmpty(actDeviceModel, getString(R.string.select_device_model), view)) {
                                return;
                            } else if (!deviceModelName.equals(actDeviceModel.getText().toString().trim())) {
                                AppUtils.showToast(context, getString(R.string.select_device_model));
                                return;
                            } else if (chVehicleLicence.isChecked() && edExpireDate.getText().toString().trim().equals("")) {

                                showMessage(getString(R.string.select_expire_date));
                                return;
                            } else if (!edPassword.getText().toString().trim().equals(edReTypePassword.getText().toString().trim())) {
                                showMessage(getString(R.string.retype_password_doesn_match));
                                return;
                            } else {
                                //everything is ok
                                //make api call to save the data


                                String location = edBranch.getText().toString().trim();
                                // Both typed names are sent whatever the spinner choices are,
                                // together with the selected ids.
                                String company = edCompany.getText().toString().trim();
                                String loginId = edLoginId.getText().toString().trim();
                                String password = edPassword.getText().toString().trim();
                                String mobileNumber = edMobileNumber.getText().toString().trim();
                                String vehicleNo = edVehicleNumber.getText().toString().trim();
                                String simNo = edSimNumber.getText().toString().trim();
                                String imeiNo = edImei.getText().toString().trim();
                                // The item id is the zone value set in loadTimeZones, sent as a
                                // string.
                                IdLabel item = timeZoneAdapter.getSpinnerItem(spTimeZone.getSelectedItemPosition());
                                String selectedTimeZoneName = String.valueOf(item.getId());

                                if (isInternetAvailable()) {
                                    showProgress(true);

                                    // Every id comes from the fields set by the selection
                                    // handlers, expireDate may be null, and the port choices are
                                    // serialized by the adapter at the moment of the call.
                                    getApiService().setAddDeviceData("setAddDeviceData", resellerId, companyId, company, branchId, location, userId, loginId, password, mobileNumber, themeId, userGroupId, vehicleNo, vehicleModelId, simNo, imeiNo, deviceModelId, getSession().getUserName(), expireDate, portAllocationAdapter.buildPortDataJson()
                                            , selectedTimeZoneName, "Insert", "1131", "Detail", 0, getSession().getSubAction()).enqueue(new Callback<DashboardResponse>() {
                                        @Override
                                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                                            try {
                                                showProgress(false);

                                                DashboardResponse dashboardResponse = response.body();
                                                String message = "";
                                                // A missing body counts as a server error. On
                                                // SUCCESS a message is shown and the screen
                                                // finishes; any other result leaves the form open
                                                // for correction.
                                                if (dashboardResponse != null) {
                                                    // The language code is kept in the field, so it also
                                                    // applies to later save responses that omit it.
                                                    if (dashboardResponse.languageCode != null) {
                                                        language = dashboardResponse.languageCode;
                                                    }

                                                    if (dashboardResponse.result.equals("SUCCESS")) {
                                                        showMessage(getString(R.string.success));
                                                        finish();
                                                    } else {
                                                        message = dashboardResponse.message;
                                                        // The localized message is used only when the
                                                        // language is an available locale and
                                                        // languageMessage is set; every other case falls
                                                        // back to the plain message.
                                                        if (AppUtils.isAvailableLocale(language)) {
                                                            //check for the language
                                                            if (dashboardResponse.languageMessage != null) {
                                                                message = dashboardResponse.languageMessage;
                                                            } else {
                                                                message = dashboardResponse.message;
                                                            }
                                                        } else {
                                                            message = dashboardResponse.message;
                                                        }

                                                        showMessage(message);
                                                    }
                                                } else {
                                                    message = getString(R.string.oops_something_wrong_server);
                                                    showMessage(message);
                                                }
                                            } catch (Exception ex) {

                                                ex.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<DashboardResponse> call, Throwable t) {

                                            showProgress(false);
                                            String message = getString(R.string.oops_something_wrong_server);
                                            showMessage(message);
                                        }
                                    });

                                } else {
                                    showNoInternet();
                                }

                                // Returning here skips the snackbar, which is meant only for the
                                // validation messages gathered in msg.
                                return;
                            }
                        }
                    }
                    // Reached for the reseller, branch and vehicle model placeholder failures,
                    // with msg holding the matching prompt.
                    AppUtils.showSnackbar(view, msg);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("e", ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Closes the screen without saving anything.
     */
    @OnClick
    public void onClickCancel() {
        finish();
    }

    /**
     * Loads the ports of a device model id. Each record becomes one PortSpecification with its
     * property name, its category and a port list that starts with --Select-- of id 0, followed by
     * PORTALLOCATIONID and PORTNAME pairs. A non-empty result hides the main toolbar and opens the
     * sheet. A non-SUCCESS result, a missing body or a network failure shows a server error, and a
     * malformed record shows error.
     */
    private void fetchPortSpecifications(String modelId) {
        showProgress(true);

        getApiService().getPortSpecification("getPortSpecification", modelId).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                String msg = "";
                showProgress(false);
                try {

                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {

                            // Earlier ports and their pending choices are always cleared. An empty
                            // result leaves the sheet closed, with no message shown.
                            portSpecifications.clear();
                            // The adapter is handed the emptied list before the records are read,
                            // so a result with no records leaves the sheet with no rows.
                            portAllocationAdapter.setPortSpecifications(portSpecifications);
                            updatePortCount(0);
                            if (dashboardResponse.data.size() > 0) {
                                // Old ports are cleared, so the lists are replaced rather than
                                // appended to.
                                if (portSpecifications.size() > 0) {
                                    portSpecifications.clear();
                                    portAllocationAdapter.clearPorts();
                                }
                                for (int i = 0; i < dashboardResponse.data.size(); i++) {
                                    JsonObject records = dashboardResponse.data.get(i);
                                    int specificationId = records.get("MODELPORTSPECIFICATIONID").getAsInt();
                                    String propertyName = records.get("PROPERTYNAME").getAsString();
                                    String propertyCategory = records.get("PROPERTYCATEGORY").getAsString();
                                    ArrayList<IdLabel> ports = new ArrayList<>();
                                    ports.add(new IdLabel(0, "--Select--"));
                                    JsonArray portData = records.get("PORTALLOCATIONDATA").getAsJsonArray();
                                    for (int j = 0; j < portData.size(); j++) {
                                        JsonObject port = portData.get(j).getAsJsonObject();
                                        int portId = port.get("PORTALLOCATIONID").getAsInt();
                                        String portName = port.get("PORTNAME").getAsString();
                                        ports.add(new IdLabel(portId, portName));
                                    }
                                    portSpecifications.add(new PortSpecification(specificationId, propertyName, propertyCategory, ports));
                                }
                                // The toolbar is hidden before expanding; the STATE_EXPANDED
                                // callback hides it as well.
                                setToolbarVisible(true);
                                portAllocationAdapter.setPortSpecifications(portSpecifications);
                                portSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }

                        } else {
                            msg = getString(R.string.oops_something_wrong_server);
                            showMessage(msg);
                        }
                    } else {
                        msg = getString(R.string.oops_something_wrong_server);
                        showMessage(msg);
                    }
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                String msg = getString(R.string.oops_something_wrong_server);
                showMessage(msg);
            }
        });
    }

    /**
     * Sends the session's user and reseller ids and reads only the first data record, which holds
     * four JSON arrays: device models, resellers, vehicle models and companies. The session user
     * type decides the layout. A reseller or company admin takes the first reseller's id and its
     * themes, and the reseller panel stays hidden. A company admin also takes the first company's
     * id and loads its branches and users without the company panel. Every other type sees both
     * panels and chooses from the lists.
     */
    private void loadInitialData() {
        showProgress(true);

        getApiService().getGpsDeviceResellerDeviceModelVehicleModel("getGpsDeviceResellerDeviceModelVehicleModel", getSession().getUserId(), getSession().getResellerId(), "Open", "1131", "Detail", 0,getSession().getSubAction()).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                String msg = "";
                showProgress(false);
                try {

                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {

                            if (dashboardResponse.data.size() > 0) {
                                JsonObject records = dashboardResponse.data.get(0);


                                // JsonElement.toString gives JSON text that the populate methods
                                // parse again. If a key is missing, get returns null and the
                                // toString call throws, and the catch below then shows error.
                                String deviceModelJson = records.get("DEVICEMODELDATA").toString();
                                String resellerjson = records.get("RESELLERDATA").toString();
                                String vehicleModelJson = records.get("VEHICLEMODELDATA").toString();
                                String companyJson = records.get("COMPANYDATA").toString();

                                if (deviceModelJson != null) {
                                    populateDeviceModels(deviceModelJson);
                                }
                                if (vehicleModelJson != null) {
                                    populateVehicleModels(vehicleModelJson);
                                }
                                if (resellerjson != null) {

                                    if (getSession().getUserType().equals("reseller") || getSession().getUserType().equals("company admin")) {
                                        // getJSONObject(0) throws on an empty array, which ends
                                        // the handling in the catch.
                                        JSONObject reseller = new JSONArray(resellerjson).getJSONObject(0);
                                        resellerId = reseller.getString("RESELLERID");
                                        String qry = "GETVTSTHEME|" + resellerId + "|";
                                        fetchThemes();

                                    } else {
                                        panelReseller.setVisibility(View.VISIBLE);
                                        panelCompany.setVisibility(View.VISIBLE);
                                        populateResellers(resellerjson);
                                    }
                                }


                                if (companyJson != null) {
                                    if (getSession().getUserType().equals("company admin")) {
                                        // The company admin is tied to the first company returned;
                                        // companyId must be set before fetchLocations and
                                        // fetchUsers, because both send it.
                                        JSONObject company = new JSONArray(companyJson).getJSONObject(0);
                                        companyId = company.getInt("COMPANYID");
                                        fetchLocations();
                                        fetchUsers();
                                    } else {
                                        panelCompany.setVisibility(View.VISIBLE);
                                        populateCompanies(companyJson);
                                    }
                                }

                            }
                        } else {
                            msg = getString(R.string.oops_something_wrong_server);
                            showMessage(msg);
                        }
                    } else {
                        msg = getString(R.string.oops_something_wrong_server);
                        showMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showMessage("error");
                }

                // The listeners are attached only here, after the response has been handled on
                // both the SUCCESS path and the error path. Selection handlers therefore run only
                // once the initial lists have been filled.
                spReseller.setOnItemSelectedListener(AddDeviceActivity.this);
                spCompany.setOnItemSelectedListener(AddDeviceActivity.this);
                spBranch.setOnItemSelectedListener(AddDeviceActivity.this);
                spUser.setOnItemSelectedListener(AddDeviceActivity.this);
                spTheme.setOnItemSelectedListener(AddDeviceActivity.this);
                spUserGroup.setOnItemSelectedListener(AddDeviceActivity.this);
                spVehicleModel.setOnItemSelectedListener(AddDeviceActivity.this);
                actDeviceModel.setOnItemClickListener(AddDeviceActivity.this);
                actDeviceModel.setOnClickListener(AddDeviceActivity.this);


            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                String message = getString(R.string.oops_something_wrong_server);
                showMessage(message);

            }
        });
    }

    /**
     * Loads the companies of the current resellerId and passes the data array, as JSON text, to
     * populateCompanies. That method rebuilds the list with its two leading entries.
     */
    private void fetchCompanies() {


        showProgress(true);

        getApiService().getCompanies("getCompany", getSession().getUserId(), String.valueOf(resellerId)).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                String msg = "";
                try {

                    showProgress(false);
                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {

                            String companiesJson = dashboardResponse.data.toString();
                            populateCompanies(companiesJson);


                        } else {
                            msg = getString(R.string.oops_something_wrong_server);
                            showMessage(msg);
                        }
                    } else {
                        msg = getString(R.string.oops_something_wrong_server);
                        showMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                String msg = getString(R.string.oops_something_wrong_server);
                showMessage(msg);
            }
        });
    }

    /**
     * Builds the theme list without any placeholder, so the first theme becomes the selection. If
     * the data is empty, the adapter keeps its earlier items. themeId is set only by
     * onItemSelected, and this request does not call showProgress.
     */
    private void fetchThemes() {

        getApiService().getVtsTheme("getVTSTheme", resellerId).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                String msg = "";
                try {

                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {
                            ArrayList<IdLabel> itemList = new ArrayList<>();
                            if (dashboardResponse.data.size() > 0) {
                                for (int i = 0; i < dashboardResponse.data.size(); i++) {
                                    JsonObject records = dashboardResponse.data.get(i);
                                    IdLabel item = new IdLabel(records.get("THEMEID").getAsInt(), records.get("THEMENAME").getAsString());
                                    itemList.add(item);
                                }
                                themeAdapter.setItems(itemList);

                            }

                        } else {
                            msg = getString(R.string.oops_something_wrong_server);
                            showMessage(msg);
                        }
                    } else {
                        msg = getString(R.string.oops_something_wrong_server);
                        showMessage(msg);
                    }
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                String message = getString(R.string.oops_something_wrong_server);
                showMessage(message);
            }
        });
    }

    /**
     * Loads the branches of the current companyId. On success, the branch list is always rebuilt
     * with --Select-- and Add New first, even when the company has no branches, so a new branch
     * can still be entered.
     */
    private void fetchLocations() {

        getApiService().getLocation("getLocation", companyId).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                String msg = "";
                try {

                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {
                            ArrayList<IdLabel> itemList = new ArrayList<>();
                            itemList.add(new IdLabel(0, "--Select--"));
                            itemList.add(new IdLabel(0, "Add New"));
                            if (dashboardResponse.data.size() > 0) {
                                for (int i = 0; i < dashboardResponse.data.size(); i++) {
                                    JsonObject records = dashboardResponse.data.get(i);
                                    IdLabel item = new IdLabel(records.get("LOCATIONID").getAsInt(), records.get("LOCATIONNAME").getAsString());
                                    itemList.add(item);
                                }

                            }
                            branchAdapter.setItems(itemList);

                        } else {
                            msg = getString(R.string.oops_something_wrong_server);
                            showMessage(msg);
                        }
                    } else {
                        msg = getString(R.string.oops_something_wrong_server);
                        showMessage(msg);
                    }
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                String message = getString(R.string.oops_something_wrong_server);
                showMessage(message);
            }
        });
    }

    /**
     * Reloads the device models for the current resellerId. populateDeviceModels clears the field
     * text, which also drops any ports loaded for an earlier model.
     */
    private void fetchDeviceModels() {

        showProgress(true);

        getApiService().getGpsDeviceModel("getGPSDeviceModel", resellerId).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                String msg = "";
                showProgress(false);
                try {

                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {

                            String deviceJson = dashboardResponse.data.toString();
                            populateDeviceModels(deviceJson);


                        } else {
                            msg = getString(R.string.oops_something_wrong_server);
                            showMessage(msg);
                        }
                    } else {
                        msg = getString(R.string.oops_something_wrong_server);
                        showMessage(msg);
                    }
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                String msg = getString(R.string.oops_something_wrong_server);
                showMessage(msg);
            }
        });
    }

    /**
     * Uses resellerId, companyId and branchId as they stand when it is called, so callers must set
     * them first; for example, a company change sets branchId to 0 before calling. On success the
     * user list always starts with --Select-- of id 0.
     */
    private void fetchUsers() {
        try {
            getApiService().getUsers("getUsers", resellerId, companyId, branchId)
                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            String msg = "";
                            try {

                                DashboardResponse dashboardResponse = response.body();
                                if (dashboardResponse != null) {
                                    if (dashboardResponse.result.equals("SUCCESS")) {

                                        ArrayList<IdLabel> itemList = new ArrayList<>();
                                        itemList.add(new IdLabel(0, "--Select--"));
                                        for (int i = 0; i < dashboardResponse.data.size(); i++) {
                                            JsonObject records = dashboardResponse.data.get(i);
                                            IdLabel item = new IdLabel(records.get("USERID").getAsInt(), records.get("USERNAME").getAsString());
                                            itemList.add(item);
                                        }
                                        userAdapter.setItems(itemList);

                                    } else {
                                        msg = getString(R.string.oops_something_wrong_server);
                                        showMessage(msg);
                                    }
                                } else {
                                    msg = getString(R.string.oops_something_wrong_server);
                                    showMessage(msg);
                                }
                            } catch (Exception ex) {
                                showMessage("error");
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable t) {
                            String message = getString(R.string.oops_something_wrong_server);
                            showMessage(message);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the request on the io scheduler and handles the result on the main thread, where
     * adapters and views may be changed. Each zone becomes an item whose id is its value and whose
     * label is its name, and selectDefaultItem then picks a default. An empty list changes
     * nothing. A failed response or an error calls showServerError, and with no connection an
     * alert is shown and no request is made.
     */
    public void loadTimeZones() {

        if (isInternetAvailable()) {

            getApiService().getTimeZoneData("getTimeZoneData")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<ArrayList<Timezone>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {


                }


                @Override
                public void onSuccess(ApiResponse<ArrayList<Timezone>> timeZoneApiResponse) {
                    if(timeZoneApiResponse.isSuccess()){

                        ArrayList<IdLabel> itemList = new ArrayList<>();

                        if (timeZoneApiResponse.getData().size() > 0) {
                            for (Timezone zone:timeZoneApiResponse.getData()) {

                                IdLabel item = new IdLabel(zone.getTimezoneValue(),zone.getTimezoneName());
                                itemList.add(item);
                            }
                            timeZoneAdapter.setItems(itemList);
                            selectDefaultItem(spTimeZone);
                        }
                    }  else {
                        showServerError();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    showServerError();

                }
            });
        } else {
            showAlert(getString(R.string.no_internet));
        }

    }
}
