package com.taltator.flitrack.vts.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.AdvancePlayBack;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.main.ImmobilizeActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that shows live vehicle positions on a map and handles the filter dropdowns, driver,
 * alert, playback and immobilize shortcuts, and location sharing. It is also the map and cluster
 * listener for this screen.
 */
public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback, com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>, com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {

    @BindView
    TextView tvCollectData;
    @BindView
    ListView lvBranch;
    @BindView
    Button btnBranch;
    @BindView
    ViewGroup driverDataPanel;
    @BindView
    ViewGroup toolTipDataPanel;
    public int markerCount = 0;
    private ViewGroup bottomPanel;
    private ViewGroup controlPanel;
    private ViewGroup alertPanel;
    private ArrayList<Vehicle> vehicleList;
    private ArrayList<Vehicle> filteredVehicles;
    private Hashtable<Integer, Vehicle> vehicleMap;
    private com.google.android.gms.maps.GoogleMap googleMap = null;
    private MainActivity mainActivity;
    private Button groupButton, companyButton, vehicleButton, deskButton;
    private Spinner mapTypeSpinner;
    private ImageView arrowImage;
    private ListView lvVehicle, lvCompany, groupListView;
    private ArrayList<String> companyIdList;
    private ArrayList<String> branchNames2;
    private ArrayList<String> alertTypes;
    private String vehicleNumber = "", currentLocation = "", driverInfo = "", speedUnit = "", sortOrder = "0";
    private String alertCount = "", batteryText = "", driverNumber = "", commandDeviceId = "", ignitionFlag = "FALSE", acFlag = "FALSE", appPackage;
    private ArrayList<JSONObject> historyJsonList;
    private ArrayList<String> branchNames;
    private ArrayList<String> companyIds;
    private com.google.maps.android.clustering.ClusterManager<Vehicle> clusterManager;
    private ArrayList<Vehicle> trackedVehicles;
    private RelativeLayout bottomPanel3 = null;
    private ViewGroup bottomPanel2, fuelPanel;
    public ArrayList<String> selectedItems;
    public Vehicle selectedVehicle;
    public boolean isActive;
    public boolean isPaused;
    ArrayList<Marker> markers;
    private String selectedVehicleId = "";
    private boolean isFiltered, isFilterApplied;
    private android.support.v7.app.AppCompatDialog shareDialog;
    private int timerTicks = 0;
    private AppCompatSpinner contactSpinner;
    private ArrayList<String> contactTypes;
    private AppCompatEditText editUserName;
    private AppCompatEditText editPassword;
    private Button sendButton;
    private android.support.v4.app.FragmentActivity hostActivity;
    private Dialog dialog;
    private int vehicleId;
    private String filterStatus, filterTo;
    private String companyIds2 = "", companyId3;
    private int checkedCount = 0;
    private double latitude = 0, longitude = 0;
    private String mobileNumber = null;
    private String emailAddress = null;
    private String contactType = null, locationCoords = null;
    LinearLayout detailsLayout;
    private String searchQuery = "";
    private String directionsUrl, locationUrl;
    private String branchFilter;
    private boolean isEmailConfigured = false;
    private boolean isShareVisible = false;
    private LatLng lastLatLng;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                stopTracking();
                break;

            case R.id.iv_add_trip:
                fetchTrip();
                break;

            case R.id.panel_share:
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    detailsLayout.setVisibility(View.GONE);
                }
                updateInputLayouts(isEmailConfigured, isShareVisible);
                shareDialog.show();
                break;

            case R.id.panel_window:
                // An id of "0" means no vehicle is being followed yet, so the selection is shown
                // and tracking is reset. Any other id means one is already followed, and the
                // unfollow dialog is offered instead.
                if(mainActivity.getSelectedVehicleId().equalsIgnoreCase("0")) {
                    tvCollectData.setVisibility(View.GONE);
                    mainActivity.showSelectedVehicle(selectedVehicle,speedUnit,sortOrder,trackedVehicles,historyJsonList);
                    resetTracking2();
                }else {
                    showUnfollowDialog();
                }
                break;

            case R.id.ttDriver:
                // this build shows the driver details in the panel
                if (appPackage.equalsIgnoreCase("com.taltator.sigvtsngt.vts")) {
                    driverDataPanel.setVisibility(View.VISIBLE);
                    toolTipDataPanel.setVisibility(View.GONE);
                    // The panel height is only known after layout, so the padding is applied in a
                    // posted runnable. The padding keeps the map type spinner visible above the
                    // driver panel.
                    driverDataPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            mapTypeSpinner.setPadding(0, 0, 0, driverDataPanel.getHeight());
                        }
                    });
                    populateTooltip();
                } else {
                    // "NONUMBER" is the sentinel for missing driver data. If parsing fails, both
                    // numbers keep the sentinel and the unavailable toast is shown.
                    if (!driverInfo.equalsIgnoreCase("NONUMBER")) {
                        String dr1 = "NONUMBER";
                        String dr2 = "NONUMBER";
                        try {
                            JSONArray arrDriverInfo = new JSONArray(driverInfo);
                            // When there are several entries, the values from the last entry win.
                            for (int j = 0; j < arrDriverInfo.length(); j++) {
                                JSONObject jsonPart = arrDriverInfo.getJSONObject(j);
                                dr1 = jsonPart.getString("DRIVER_NO");
                                if (jsonPart.has("DRIVER_NO2")) {
                                    dr2 = jsonPart.getString("DRIVER_NO2");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dr1.equalsIgnoreCase("NONUMBER") && dr2.equalsIgnoreCase("NONUMBER")) {
                            showToast(getAttachedActivity().getString(R.string.driver_number_not_available));
                        } else {
                            Intent driver_information = new Intent(hostActivity, DriverActivity.class);
                            driver_information.putExtra("DRIVER_INFO", driverInfo);
                            openIntent(driver_information);
                        }
                    } else {
                        showToast(getAttachedActivity().getString(R.string.driver_number_not_available));
                    }

                }
                break;

            case R.id.ttAlert:

                // Only the exact string "0" counts as no alerts. Any other value, including an
                // empty string, opens the alert report.
                if (alertCount.equals("0")) {
                    android.support.v4.app.FragmentActivity activity = hostActivity;
                    Toast.makeText(activity, activity.getString(R.string.no_alert_is_available), Toast.LENGTH_LONG).show();
                } else {
                    Intent alert = new Intent(hostActivity, AlertReport.class);
                    // selectedVehicleId starts out as "", not null, so vehicleId is used only
                    // after the field has been set to null explicitly.
                    if (selectedVehicleId != null) {
                        alert.putExtra("vehicleId", selectedVehicleId + "");
                    } else {
                        alert.putExtra("vehicleId", vehicleId + "");
                    }
                    openIntent(alert);
                }
                break;

            case R.id.ttPlayback:
                // Polling is stopped before leaving for playback so live requests do not run in
                // the background.
                cancelRefreshTimer();
                Intent playback = new Intent(hostActivity, AdvancePlayBack.class);
                playback.putExtra("vehicletype", batteryText);
                playback.putExtra(" ", speedUnit);
                if (selectedVehicleId != null) {
                    // Playback expects an int extra, so selectedVehicleId must hold a decimal
                    // integer at this point.
                    playback.putExtra("vehicleId", Integer.parseInt(selectedVehicleId));
                    openIntent(playback);
                } else {
                    playback.putExtra("vehicleId", vehicleId);
                    openIntent(playback);
                }
                break;

            case R.id.ttSetting:
                // Commands need a network connection. When offline, the user is sent through the
                // connectivity check instead.
                if (isConnected()) {
                    Intent immobilize_activity = new Intent(getAttachedActivity(), ImmobilizeActivity.class);
                    immobilize_activity.putExtra("vehicleNumber", vehicleNumber);
                    immobilize_activity.putExtra("imeiNo", commandDeviceId);
                    immobilize_activity.putExtra("isImmobilize", ignitionFlag);
                    immobilize_activity.putExtra("isSecurity", acFlag);
                    // The immobilize screen receives the id as a String, unlike playback, which
                    // receives an int.
                    if (selectedVehicleId != null) {
                        immobilize_activity.putExtra("vehicleId", selectedVehicleId);
                        openIntent(immobilize_activity);
                    } else {
                        immobilize_activity.putExtra("vehicleId", String.valueOf(vehicleId));
                        openIntent(immobilize_activity);
                    }
                } else {
                    checkConnectivity();
                }
                break;

            case R.id.btn_google_map:
                // Any failure to open the map link is caught and logged so the tap does not crash
                // the screen.
                try {
                    Intent intent3 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(locationUrl));
                    openIntent(intent3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_google_map_route:
                try {
                    Intent directionIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(directionsUrl));
                    openIntent(directionIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnCompany:
                // The dropdowns are mutually exclusive. Opening one closes the others, and each
                // arrow drawable mirrors whether its list is open.
                if (lvCompany.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    lvVehicle.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    checkListItems(companyIds2, lvCompany);
                    boolean flag = areAllItemsChecked(lvCompany, branchNames);
                    // Row 0 acts as "select all" and is checked only when every item in the list
                    // is checked.
                    lvCompany.setItemChecked(0, flag);
                } else {
                    lvCompany.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
                break;

            case R.id.btn_branch:
                String cid2 = "";
                if (companyId3 == null) {
                    cid2 = AppUtils.checkedItemsList(lvCompany, companyIdList);
                } else {
                    cid2 = companyId3;
                }
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else if (cid2 != null) {
                    lvCompany.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    groupListView.setVisibility(View.GONE);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    deskButton.setEnabled(true);
                    try {
                        loadBranches(cid2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    AppUtils.showToastAtEnd(hostActivity, hostActivity.getString(R.string.please_select_company));
                }
                break;

            case R.id.btnVehicle:
                String cid3 = "";
                String bid3 = "";
                String status = "";
                if (companyId3 == null) {
                    cid3 = AppUtils.checkedItemsList(lvCompany, companyIdList);
                } else {
                    cid3 = companyId3;
                }
                if (filterTo == null) {
                    bid3 = AppUtils.checkedItemsList(lvBranch, alertTypes);
                } else {
                    bid3 = filterTo;
                }
                if (filterStatus == null) {
                    status = AppUtils.checkedItemsList(groupListView, branchNames2);
                } else {
                    status = filterStatus;
                }
                lvCompany.setVisibility(View.GONE);
                companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                if (lvVehicle.getVisibility() == View.VISIBLE) {
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else if (lvVehicle.getVisibility() == View.GONE && status != null && cid3 != null && bid3 != null) {
                    loadVehicleList(cid3, status, bid3);
                } else if (lvVehicle.getVisibility() == View.GONE && status != null && cid3 != null) {
                    loadVehicleList(cid3, status, bid3);
                } else if (lvVehicle.getVisibility() == View.GONE && cid3 != null) {
                    loadVehicleList(cid3, status, bid3);
                } else {
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    AppUtils.showToastAtEnd(hostActivity, hostActivity.getString(R.string.please_select_company));
                }
                break;

            case R.id.btnGroup:
                String cid = "";
                String bid = "";
                if (companyId3 == null) {
                    cid = AppUtils.checkedItemsList(lvCompany, companyIdList);
                } else {
                    cid = companyId3;
                }
                if (filterTo == null) {
                    bid = AppUtils.checkedItemsList(lvBranch, alertTypes);
                } else {
                    bid = filterTo;
                }
                // Groups need a company. The branch id may be null, in which case the call is made
                // the same way.
                if (groupListView.getVisibility() == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else if (cid != null && bid != null && groupListView.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    deskButton.setEnabled(true);
                    try {
                        fetchGroups(cid, bid);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (cid != null && groupListView.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    deskButton.setEnabled(true);
                    try {
                        fetchGroups(cid, bid);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    groupListView.setVisibility(View.GONE);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    AppUtils.showToastAtEnd(hostActivity, hostActivity.getString(R.string.please_select_company));
                }
                break;

            case R.id.btnDone:

                // All vehicle collections and the cluster manager are reset before reloading, so
                // markers from the previous filter are not mixed into the new result.
                vehicleList.clear();
                filteredVehicles.clear();
                vehicleMap.clear();
                clusterManager.clearItems();
                // The company selection is captured only once. After that, companyId3 takes
                // priority over the company list in the branch, group and vehicle handlers.
                if (companyId3 == null) {
                    companyId3 = AppUtils.checkedItemsList(lvCompany, companyIdList);
                }
                filterTo = AppUtils.checkedItemsList(lvBranch, alertTypes);
                filterStatus = AppUtils.checkedItemsList(groupListView, branchNames2);
                branchFilter = joinCheckedItems(lvVehicle, companyIds);
                try {
                    timerTicks = 1;
                    // With exactly one vehicle checked, that vehicle's live data is loaded
                    // directly. Otherwise the overview is reloaded with the filter, the map frame
                    // and bottom panel are reset, and polling restarts.
                    if (checkedCount == 1) {
                        loadLiveData(branchFilter);
                    } else {
                        // Clearing the last position makes the next load treat the view as fresh
                        // rather than continuing from the previous vehicle.
                        lastLatLng = null;
                        isFiltered = true;
                        isFilterApplied = true;
                        // The tick counter goes back to 0 here, overriding the 1 set above, so the
                        // refresh cycle counts from the filter reload.
                        timerTicks = 0;
                        loadLiveTrackingData("Filter", getHelper().getStartDate(), "Overview", "0", getHelper().getEndDate());
                        onVehicleListChanged(branchFilter);
                        setFrameTranslation(0);
                        bottomPanel3.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                        startRefreshTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_send:
                // the send button also serves as the share button
                if (sendButton.getText().toString().equalsIgnoreCase(getAttachedActivity().getResources().getString(R.string.share))) {
                    shareDialog.cancel();
                    // A blank location or the placeholder "--" means no fix is known, so nothing
                    // is shared and the user gets a toast instead.
                    if (currentLocation.equals("") || currentLocation.trim().equalsIgnoreCase("--")) {
                        android.support.v4.app.FragmentActivity activity1 = hostActivity;
                        Toast.makeText(activity1, activity1.getString(R.string.location_not_available), Toast.LENGTH_SHORT).show();
                    } else {
                        String currentTrack = getStringRes(R.string.vehicle_number).concat(" : ").concat(vehicleNumber)
                                .concat("\n").concat(getStringRes(R.string.date_time).concat(" : ")
                                        .concat(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date())).concat("\n")
                                        .concat(getStringRes(R.string.location).concat(" : ").concat(currentLocation))
                                        .concat("\nTrack your vehicle : " + searchQuery));


                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, currentTrack);
                        sendIntent.setType("text/plain");
                        try {
                            openIntent(Intent.createChooser(sendIntent, "Select an action"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("error", "try again");
                        }
                    }
                    sendButton.setText(getAttachedActivity().getResources().getString(R.string.send_location));
                } else {
                    emailAddress = editUserName.getText().toString();
                    mobileNumber = editPassword.getText().toString();
                    contactType = contactTypes.get(contactSpinner.getSelectedItemPosition());
                    // Validation runs only if email and share are both unconfigured, or if at
                    // least one of the two fields is filled in. Otherwise the blank-input toast is
                    // shown.
                    if ((!isEmailConfigured && !isShareVisible) || !emailAddress.equalsIgnoreCase("") || !mobileNumber.equalsIgnoreCase("")) {

                        if (emailAddress.length() > 0) {
                            if (!AppUtils.isValidEmail(emailAddress)) {
                                showToast(getStringRes(R.string.enter_valid_email));
                                // Leaving the switch early keeps the dialog open and skips
                                // loadShareLink, so the user can correct the input.
                                break;
                            } else {
                                AppUtils.hideKeyboard(getContext(), editPassword);
                                // The coordinates are stored as "lat,lng" using Java's double
                                // formatting. For example, 12.5 and 77.25 become "12.5,77.25".
                                locationCoords = latitude + "," + longitude;
                            }
                        }
                        if (mobileNumber.length() > 0) {
                            // Only a lower bound of 10 characters is enforced here, even though
                            // the message mentions 10 to 15.
                            if (mobileNumber.length() < 10) {
                                showToast(getStringRes(R.string.mobile_number_must_be_between_10_to_15));
                                break;
                            }
                        }

                        loadShareLink();
                    } else {
                        showToast(getStringRes(R.string.mobile_or_email_cannot_be_blank));
                    }

                }
                break;

            case R.id.tv_discard:
                // Discard clears both fields and resets the contact type to the first entry, so a
                // later open starts from blank input.
                editUserName.setText("");
                editPassword.setText("");
                contactSpinner.setSelection(0);
                // The keyboard is hidden before dismissing, and only while the dialog is showing.
                if (shareDialog.isShowing()) {
                    AppUtils.hideKeyboard(getAttachedActivity(), editPassword);
                    shareDialog.dismiss();
                }
                break;

            case R.id.dialogExit:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Timer that polls live tracking data on every tick. onFinish does nothing, so polling stops
     * when the countdown ends unless the timer is restarted.
     */
    private class RefreshTimer extends CountDownTimer {

        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Live_Timer", "timer");
            try {
                // timerTicks counts refreshes since the last reset and is logged as the zoom-in
                // time.
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", timerTicks + "");
                // getContext is null once the fragment is detached, and the request is skipped in
                // that case.
                if (getContext() != null) {
                    if (isConnected()) {
                        loadLiveTrackingData(null, null, null, null, null);
                        // isLoadDone is cleared after a request is issued.
                        isLoadDone = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // The inner catch guards the logging call itself, since the exception message can
                // be null.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }

        @Override
        public void onFinish() {

        }
    }


}
