package com.taltator.flitrack.vts.fragments;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import retrofit2.Response;

import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.CustomProgressDialog;
import com.taltator.flitrack.vts.widgets.ImageTransform;
import com.taltator.flitrack.vts.widgets.TooltipPortView;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live tracking screen. It handles the map, marker-cluster, filter dropdown and switch callbacks,
 * and fills the vehicle tooltip and bottom sheet from the string fields below.
 */
public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.OnMapReadyCallback, com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>, com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {

    public int markerCount = 0;
    private ViewGroup rootView = null;
    private String vehicleNumber = "";
    private String currentLocation = "";
    private String driverInfo = "";
    private String companyFilter = "";
    private String alertCount = "";
    private String driverNumber = "";
    private String durationValue = "";
    private String distanceValue = "";
    private String sortOrder = "0";
    private String speedUnit = "";
    private String dateTo = "";
    private String fuelLevel = "";
    private String vehicleStatus = "";
    private String batteryText = "";
    private String ignitionFlag = "FALSE";
    private String acFlag = "FALSE";
    private String gpsStatus = "FAIL";
    private String gsmStatus = "FAIL";
    private String doorStatus = "Off";
    private String engineStatus = "Off";
    private String addressText2 = "";
    private RelativeLayout bottomPanel3 = null;
    private String companyIds2 = "";
    private String filterDriver = "";
    private String filterVehicle = "";
    private String branchIds2 = "";
    private String logTag = "LiveTracking";
    private String lastDistanceValue = "";
    private String endTime = "";
    private String lastDurationValue = "";
    private String licenceExpiry = "";
    private float bearing = 0f;
    private String avgSpeedValue = "0";
    private String fuelLevel2 = "0";
    private String deviceModel;
    private String batteryPercent;
    private ArrayList<String> alertTypes;
    private ArrayList<String> groupIdList;
    private String filterStatus;
    private ReportIconProvider geoHelper;
    private Dialog dialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private android.support.v4.app.FragmentActivity hostActivity;
    private TextView addressText, distanceText, securityLabel, statusLabel, dateText2, lastUpdateTime,
            lastParkingText, lastDistanceText, lastDurationText, infoText1, infoText2,
            infoText3, infoText4, infoText5, infoText6, infoText7, avgValueText, maxSpeedText, etaText,
            alertText, etaLabel;
    /** Views bound via ButterKnife. */
    @BindView
    TextView tvVehicleLicenceExpire, tvDriverNo1, tvDriverNo2, tvDriverName;
    private ViewGroup bottomPanel, ignitionPanel, securityPanel, fuelPanel, peekPanel;
    private int vehicleId2;
    private LinearLayout bottomTooltip;
    private RelativeLayout noDataPanel;
    private ImageView iconImage1;
    /** Tooltip views bound via ButterKnife. */
    @BindView
    ImageView imgDriver;
    @BindView
    ViewGroup panelLicenseDate, viewPersonalTooltip, viewVtsTooltip;
    @BindView
    NestedScrollView nsvTooltip;
    @BindView
    TextView tvBatteryPercentPersonal, tvDeviceTypePersonal;
    private ProgressBar loadingBar;
    private String companyId3, branchFilter, filterTo;
    private ArrayList<String> companyIdList;
    private String appPackage;
    public ArrayList<String> selectedItems;
    public boolean isZoomToVehicle;
    public boolean isMapLoaded;
    public boolean isTracking;
    /** Ignition and security toggle switches. */
    private SwitchButton securitySwitch, ignitionSwitch;
    private CustomProgressDialog progressDialog2;
    private ArrayList<String> branchNames;
    private ArrayList<String> branchIds;
    private ArrayList<String> branchNames2;
    private ArrayList<String> driverNameList;
    private ArrayList<String> companyIds;
    private ArrayAdapter<String> driverAdapter, groupAdapter, vehicleAdapter;
    private ArrayAdapter branchAdapter;
    private ProgressBar branchProgressBar;
    private ImageView imgIcon1, imgIcon2, imgIcon3, imgIcon4, imgIcon5, imgIcon6, arrowImage;
    @BindView
    ViewGroup driverDataPanel;

    /**
     * Sets the ignition and security switches and their icons from the status strings. The GSM
     * status drives the ignition switch, using doorStatus as its on/off value. The GPS status
     * drives the security switch, using engineStatus. setCheckedNoEvent changes the switch without
     * calling this fragment's onCheckedChanged, so a refresh never acts as if the user had toggled
     * it.
     */
    private void updateToggleIcons() {

        // The status is upper-cased so "success" and "Success" also match. Any other value,
        // including the initial "" state, falls to the yellow default.
        switch (gsmStatus.toUpperCase()) {
            case "SUCCESS":  // ignition toggle: ON = green, OFF = black
                if (doorStatus.equals("On")) {
                    ignitionSwitch.setCheckedNoEvent(true);
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_green_on, 0, 0);
                } else {
                    ignitionSwitch.setCheckedNoEvent(false);
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_black, 0, 0);
                }
                break;
            // On FAIL the switch is set opposite to doorStatus, while the red icon still shows the
            // reported state.
            case "FAIL":  // ignition toggle: red, switch shows the opposite state
                if (doorStatus.equals("On")) {
                    ignitionSwitch.setCheckedNoEvent(false);
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_red_off, 0, 0);
                } else {
                    ignitionSwitch.setCheckedNoEvent(true);
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_red_on, 0, 0);
                }
                break;
            default:  // yellow default
                if (doorStatus.equals("On")) {
                    ignitionSwitch.setCheckedNoEvent(true);
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_on, 0, 0);
                } else {
                    ignitionSwitch.setCheckedNoEvent(false);
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_off, 0, 0);
                }
                break;
        }

        // ── Security toggle logic (same pattern) ──
        switch (gpsStatus.toUpperCase()) {
            case "SUCCESS":  // security toggle: ON = green
                if (engineStatus.equals("On")) {
                    securitySwitch.setCheckedNoEvent(true);
                    securityLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_green_on, 0, 0);
                } else {
                    securitySwitch.setCheckedNoEvent(false);
                    securityLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.security, 0, 0);
                }
                break;
            // Same inversion as the ignition FAIL case: the switch is the reverse of engineStatus.
            case "FAIL":  // security toggle: red, switch shows the opposite state
                if (engineStatus.equals("On")) {
                    securitySwitch.setCheckedNoEvent(false);
                    securityLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_red_off, 0, 0);
                } else {
                    securitySwitch.setCheckedNoEvent(true);
                    securityLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_red_on, 0, 0);
                }
                break;
            default:  // yellow default
                if (engineStatus.equals("On")) {
                    securitySwitch.setCheckedNoEvent(true);
                    securityLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_yellow_on, 0, 0);
                } else {
                    securitySwitch.setCheckedNoEvent(false);
                    securityLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_yellow_off, 0, 0);
                }
                break;
        }
    }

    /**
     * Decides whether the control icon is usable and which control panels appear. This method only
     * ever makes panels visible, so a panel shown for an earlier vehicle stays shown.
     */
    private void updateTrackingButtons() {
        addressText.setText(vehicleNumber);
        try {
            iconImage1.setEnabled(false);
            // Non-short-circuit OR, so both flags are always evaluated. The icon is enabled when
            // either the ignition or the AC flag is "TRUE", in any letter case.
            if (ignitionFlag.equalsIgnoreCase("TRUE") | acFlag.equalsIgnoreCase("TRUE")) {
                iconImage1.setEnabled(true);
            }
            if (ignitionFlag.equalsIgnoreCase("TRUE")) {
                ignitionPanel.setVisibility(View.VISIBLE);
            }
            if (acFlag.equalsIgnoreCase("TRUE")) {
                securityPanel.setVisibility(View.VISIBLE);
            }
            // This check must stay after the enabling above, because it overrides it: in a branded
            // app an INACTIVE vehicle never gets the control icon.
            if (getHelper().isBrandedApp() && vehicleStatus.equalsIgnoreCase("INACTIVE")) {
                iconImage1.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog after 60000 ms (60 s) if it is still open. Ticks every 1000 ms do
     * nothing. If the dialog was already dismissed, onFinish does nothing.
     */
    private void startDismissTimer() {
        new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (progressDialog2.isShowing()) {
                    progressDialog2.dismiss();

                }
            }
        }.start();

    }

    private void bindTooltipViews() {
        imgIcon1 = rootView.findViewById(R.id.ttPWR);
        imgIcon2 = rootView.findViewById(R.id.ttGPS);
        imgIcon3 = rootView.findViewById(R.id.ttAC);
        imgIcon4 = rootView.findViewById(R.id.ttIGN);
        imgIcon5 = rootView.findViewById(R.id.ttDoor);
        imgIcon6 = rootView.findViewById(R.id.ttFual);
        infoText1 = rootView.findViewById(R.id.ttParking);
        infoText2 = rootView.findViewById(R.id.ttDuration);
        infoText3 = rootView.findViewById(R.id.ttDistance);
        infoText4 = rootView.findViewById(R.id.ttLocation);
        etaLabel = rootView.findViewById(R.id.tv_parked);
        infoText5 = rootView.findViewById(R.id.ttSpeed);
        infoText6 = rootView.findViewById(R.id.ttOdometer);
        infoText7 = rootView.findViewById(R.id.txtFual);
        alertText = rootView.findViewById(R.id.badge);
        fuelPanel = rootView.findViewById(R.id.panelFuel);
        lastDurationText = rootView.findViewById(R.id.tv_last_duration);
        lastParkingText = rootView.findViewById(R.id.tv_last_parking);
        lastDistanceText = rootView.findViewById(R.id.tv_last_distance);
    }

    /**
     * Empties every filter selection and the backing lists, then notifies the adapters so the
     * dropdowns show no items. Id strings go back to "" and the single selections to null. The
     * adapters are null-checked because they may not have been created yet.
     */
    private void clearFilters() {
        // Reset filter state and refresh all dropdown adapters
        companyIds2 = "";
        filterDriver = "";
        filterVehicle = "";
        branchIds2 = "";
        companyId3 = null;
        Log.e("clearfilter", "comapyid " + companyId3);
        filterStatus = null;
        branchFilter = null;
        filterTo = null;
        alertTypes.clear();
        branchIds.clear();
        branchNames2.clear();
        driverNameList.clear();
        groupIdList.clear();
        companyIds.clear();
        if (driverAdapter != null) {
            driverAdapter.notifyDataSetChanged();
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        if (vehicleAdapter != null) {
            vehicleAdapter.notifyDataSetChanged();
        }
        if (branchAdapter != null) {
            branchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the company list for the current user and fills branchNames and companyIdList as
     * two parallel lists, where the same index holds a company's name and its id.
     */
    private void loadCompanies() {
        branchProgressBar.setVisibility(View.VISIBLE);
        try {// fetch the company list and fill the company name and id lists
            getViewModel().a("getCompany", getHelper().getUserId(), null).enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        branchProgressBar.setVisibility(View.INVISIBLE);
                        bottomPanel3.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        // A response with no body counts as a server error; the spinner and panels
                        // are already updated above.
                        DashboardResponse res = response.body();
                        if (res == null) {
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                            return;
                        }
                        switch (res.result) {
                            case "SUCCESS":
                                // The lists are cleared only when data arrives, so an empty result
                                // keeps the previous list on screen.
                                if (res.data.size() > 0) {
                                    branchNames.clear();
                                    companyIdList.clear();
                                    // Slot 0 is always "All" with id "0", so a dropdown position
                                    // maps directly to companyIdList. For example, position 2 is
                                    // the second company returned.
                                    companyIdList.add("0");
                                    branchNames.add("All");
                                    for (int i = 0; i < res.data.size(); i++) {
                                        JsonObject jsonRecord = res.data.get(i);
                                        String companyId = jsonRecord.get("COMPANYID").getAsString();
                                        String companyName = jsonRecord.get("COMPANYNAME").getAsString();
                                        // A repeated company name gets a trailing space so that
                                        // each dropdown entry is a distinct string.
                                        if (branchNames.contains(companyName)) {
                                            companyName = companyName + " ";
                                        }
                                        branchNames.add(companyName);
                                        companyIdList.add(companyId);
                                    }
                                }
                                break;
                            default:
                                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        showToast("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable e) {
                    branchProgressBar.setVisibility(View.INVISIBLE);
                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Countdown used as a repeating refresh. Every tick reloads live data with no filter
     * arguments, and onFinish does nothing.
     */
    private class RefreshTimer extends CountDownTimer {

        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            Log.e("Live_Timer", "timer");
            try {
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", "" + timerTicks);
                // Refreshing is skipped while s() returns null. Without a connection the user gets
                // a toast for that tick instead.
                if (getActivity() != null) {
                    if (isConnected()) {
                        loadLiveTrackingData(null, null, null, null, null);
                        // isLoadDone is cleared after the reload is requested, marking a load as
                        // in progress.
                        isLoadDone = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception ex) {
                try {
                    Log.e("TRACKING_RESUME", ex.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Copies the selected vehicle's cached values into the tooltip views. The first try block
     * covers the text and driver data; the second covers the port icons, so a failure in one still
     * lets the other run.
     */
    private void populateTooltip() {
        try {
            infoText4.setText(currentLocation);
            // Shows the parked marker only when this vehicle's id is in the stored parking id
            // list.
            etaLabel.setVisibility(getHelper().getParkingObjectIds().contains(String.valueOf(vehicleId2)) ? View.VISIBLE : View.INVISIBLE);

            // Check if it is a Personal Tracker or Smart Watch
            if (batteryText.equalsIgnoreCase("Personal Tracker") || batteryText.equalsIgnoreCase("Male") || batteryText.equalsIgnoreCase("Female")) {
                viewPersonalTooltip.setVisibility(View.VISIBLE);
                viewVtsTooltip.setVisibility(View.GONE);
                tvBatteryPercentPersonal.setText(batteryPercent.concat("%"));
                // A battery value of "NA" hides the percentage instead of showing "NA%".
                tvBatteryPercentPersonal.setVisibility(batteryPercent.equalsIgnoreCase("NA") ? View.GONE : View.VISIBLE);
                tvDeviceTypePersonal.setText(deviceModel);
                // For a bearing below 2, the scroll area shrinks to fit its content.
                if (bearing < 2) {
                    nsvTooltip.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else { // Else show VTS tooltip
                viewPersonalTooltip.setVisibility(View.GONE);
                viewVtsTooltip.setVisibility(View.VISIBLE);
            }

            // The weight sum must match the number of visible items: 5 with the control icon, 4
            // without it.
            if (iconImage1.isEnabled()) {
                iconImage1.setVisibility(View.VISIBLE);
                etaText.setVisibility(View.VISIBLE);
                noDataPanel.setVisibility(View.VISIBLE);
                bottomTooltip.setWeightSum(5f);
            } else {
                iconImage1.setVisibility(View.GONE);
                etaText.setVisibility(View.GONE);
                noDataPanel.setVisibility(View.GONE);
                bottomTooltip.setWeightSum(4f);
            }
            updateToggleIcons();
            loadingBar.setVisibility(View.INVISIBLE);
            infoText6.setText(dateTo);
            infoText5.setText(sortOrder + " " + speedUnit);

            infoText2.setText(durationValue);
            infoText3.setText(distanceValue);
            infoText1.setText(addressText2);
            statusLabel.setText(vehicleNumber);
            try {
                dateText2.setText(AppUtils.reformatDate(getHelper().getDateFormat(), companyFilter));
                // Parses companyFilter with the fixed "dd-MM-yyyy zzhh:mm:ss" pattern. A value in
                // any other shape raises an exception, which shows the date-format toast.
                lastUpdateTime.setText(AppUtils.reformatDateTo("dd-MM-yyyy zzhh:mm:ss", companyFilter, getHelper().getTimeFormat()));
            } catch (Exception ex) {
                Toast.makeText(hostActivity, "Improper date formate", Toast.LENGTH_SHORT).show();
            }
            avgValueText.setText(avgSpeedValue + " " + speedUnit);
            maxSpeedText.setText(fuelLevel2 + " " + speedUnit);
            alertText.setText(alertCount);
            infoText7.setText(fuelLevel);
            lastDurationText.setText(lastDurationValue);
            lastParkingText.setText(endTime);
            lastDistanceText.setText(lastDistanceValue);

            // Packages whose name contains either of these strings never show the fuel icon or
            // panel.
            if (appPackage.contains("balin") || appPackage.contains("routeinfotechtrackingsolution")) {

                if (imgIcon6 != null)
                    imgIcon6.setVisibility(View.GONE);
                if (fuelPanel != null)
                    fuelPanel.setVisibility(View.GONE);
            }

            // "--" means there is no licence expiry, so the row is hidden.
            if (!licenceExpiry.equals("--")) {
                panelLicenseDate.setVisibility(View.VISIBLE);
                tvVehicleLicenceExpire.setText(" : " + licenceExpiry);
            } else {
                panelLicenseDate.setVisibility(View.GONE);
            }

            // Driver details are read only for this package, and only when the driver panel is
            // already visible.
            if (appPackage.equalsIgnoreCase("com.taltator.sigvtsngt.vts") && driverDataPanel.getVisibility() == View.VISIBLE) {
                try {
                    JSONArray jsonArray = new JSONArray(driverInfo);
                    String driverNo1 = "", driverNo2 = "", driverName = "", imgId = "0";
                    // When there are several records, the last one overwrites the earlier ones. A
                    // missing DRIVER_NO2 leaves "", and a missing DRIVER_IMG leaves "0".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        driverName = jsonObject.getString("DRIVER_NAME");
                        driverNo1 = jsonObject.getString("DRIVER_NO");
                        if (jsonObject.has("DRIVER_NO2")) driverNo2 = jsonObject.getString("DRIVER_NO2");
                        if (jsonObject.has("DRIVER_IMG")) imgId = jsonObject.getString("DRIVER_IMG");
                    }
                    tvDriverNo1.setVisibility(View.VISIBLE);
                    tvDriverNo2.setVisibility(View.VISIBLE);
                    tvDriverName.setText(driverName);
                    tvDriverNo1.setText(driverNo1);
                    tvDriverNo2.setText(driverNo2);
                    // Empty or "NONUMBER" phone values hide their row.
                    if (driverNo1.equalsIgnoreCase("") || driverNo1.equalsIgnoreCase("NONUMBER"))
                        tvDriverNo1.setVisibility(View.GONE);
                    if (driverNo2.equalsIgnoreCase("") || driverNo2.equalsIgnoreCase("NONUMBER"))
                        tvDriverNo2.setVisibility(View.GONE);
                    // Image id "0" means no photo, so the bundled default image is used.
                    if (imgId.equals("0")) {
                        imgDriver.setImageResource(R.drawable.delivery_man);
                    } else {
                        String serverUrl = AppPreferences.getInstance(hostActivity).getServerUrl();
                        // Adds the "/" separator before the image path when the server URL lacks
                        // one. For example, "host/app" becomes
                        // "host/app/jsp/showimage.jsp?imageId=…".
                        if (!String.valueOf(serverUrl.charAt(serverUrl.length() - 1)).equals("/"))
                            serverUrl += "/";
                        // The photo bypasses both caches and is resized to 200x200 before the
                        // transform is applied.
                        com.squareup.picasso.Picasso.with(getAttachedActivity()).load(serverUrl + "jsp/showimage.jsp?imageId=" + imgId).memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE).noPlaceholder().networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE).resize(200, 200).transform(new ImageTransform()).into(imgDriver, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.e("dsds", "dsd");
                            }

                            @Override
                            public void onError() {
                                Log.e("dsds", "dsd");
                            }
                        });
                    }
                    // While tracking, the bottom sheet peek height is reset to the peek panel's
                    // current height, since the driver rows may have changed it.
                    if (isTracking)
                        bottomSheetBehavior.setPeekHeight(peekPanel.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(logTag, "error_in_Driver : " + e.getMessage());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Add a port status icon for each configured port to the tooltip panel
            String ports = AppPreferences.getInstance(hostActivity).getPortInfo();
            // Ports are a comma-separated list. An empty list skips this step and leaves any
            // existing icons in place.
            if (!ports.equals("")) {
                String[] portsArray = ports.split(",");
                // Old icons are removed first so that repeated refreshes don't pile up duplicates.
                bottomPanel.removeAllViews();
                for (String portName : portsArray) {
                    // The FUEL port is shown only when report id "1449" is present.
                    if (portName.equalsIgnoreCase("FUEL") && !ReportConstants.reportIds.contains("1449")) {
                        continue; // skip the FUEL icon unless id 1449 is present
                    }
                    TooltipPortView portView = new TooltipPortView(hostActivity);
                    portView.setPortState(portName, geoHelper.getPortStateDrawable(portName, getStatusValue(portName)));
                    bottomPanel.addView(portView);
                }
            }
        } catch (Exception ex) {
            Log.e(logTag, "Ex_In_Tooltip_icon : " + ex.getMessage(), ex);
        }
    }

}
