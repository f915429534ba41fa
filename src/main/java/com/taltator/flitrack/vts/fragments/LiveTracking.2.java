package com.taltator.flitrack.vts.fragments;

import io.reactivex.Observer;
import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import retrofit2.Response;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.taltator.flitrack.vts.adapters.LiveTrackVehicleListAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;

public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback, com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>, com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {

    private ViewGroup infoContainer;
    private ViewGroup panelMapToolbar;
    private ViewGroup alertContainer;
    private ViewGroup lastRunDistancePanel;
    private ViewGroup statusPanel;
    private ViewGroup summaryPanel;
    private ViewGroup fuelPanel;
    private ViewGroup panelMap;
    private ViewGroup alertPanel;
    private int vehicleId;
    private int previousVehicleId;
    ArrayList<com.google.android.gms.maps.model.Circle> geofenceCircles;
    ArrayList<Marker> geofenceMarkers;
    ArrayList<Polyline> geofencePolylines;
    ArrayList<Polygon> geofencePolygons;
    private Dialog dialog;
    private ViewGroup controlPanel;
    private ViewGroup filterPanel;
    private ViewGroup bottomPanel;
    public ArrayList<String> selectedItems;
    private ListView lvVehicle;
    private ListView groupListView;
    private ArrayList<String> companyNames;
    private ArrayList<String> companyIds;
    private ArrayList<String> vehicleNames;
    private ArrayList<String> vehicleIds;
    private ProgressBar loadingBar;
    private ProgressBar vehicleProgressBar;
    private String appPackage;
    private Button companyButton;
    private Button vehicleButton;
    @BindView
    Button btnBranch;
    private Button deskButton;
    private Button groupButton;
    private ListView lvCompany;
    public boolean isLoading;
    private String companyFilter;
    private String filterStatus;
    private String branchFilter;
    private String filterTo;
    private ArrayAdapter<String> companyAdapter;
    private ArrayAdapter<String> vehicleAdapter;
    private android.support.v4.app.FragmentActivity hostActivity;
    public boolean isFirstLoad;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private LiveTrackVehicleListAdapter vehicleListAdapter;
    private TextView vehicleListTitle;
    private boolean isDetailsLoading;
    private CountDownTimer refreshTimer;
    private Spinner mapTypeSpinner;
    private ImageView arrowImage;
    private BottomSheetBehavior bottomSheetBehavior;
    public Vehicle selectedVehicle;
    private com.google.android.gms.maps.model.Circle currentCircle;
    private Button sendButton;
    private TextView shareLinkText;
    @BindView
    ListView lvBranch;
    @BindView
    RelativeLayout panelAlert;
    public String selectedVehicleId = "0";
    public int markerCount = 0;
    private com.google.android.gms.maps.GoogleMap googleMap = null;
    private ViewGroup rootView = null;
    private String alertCount = "";
    private String commandDeviceId = "";
    private RelativeLayout filterLayout = null;
    private String companyIdsValue = "";
    private String filterDriverValue = "";
    private String filterVehicleValue = "";
    private String branchIdsValue = "";
    private String logTag = "LiveTracking";
    private String mobileNumber = null;
    private String emailAddress = null;
    private String contactType = null;
    private String locationCoords = null;
    private String shareLink = "";


    private void loadVehicleList(String companyId, String branchId, String groupId) {
        vehicleProgressBar.setVisibility(View.VISIBLE);
        try {
            getViewModel().getAllVehicle("getAllVehicle", getHelper().getUserId(), companyId, branchId, groupId).enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        // Spinners are hidden and the filter buttons re-enabled before the body is
                        // parsed, so the controls come back even if parsing throws into the catch
                        // below.
                        vehicleProgressBar.setVisibility(View.INVISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                        companyButton.setClickable(true);
                        groupButton.setClickable(true);
                        btnBranch.setClickable(true);
                        vehicleButton.setClickable(true);
                        // The desk button exists only in this package's layout flow, so it is
                        // re-enabled only there.
                        if (getHelper().getAppPackage().equals("com.taltator.gpsdeskretail.vts")) {
                            deskButton.setClickable(true);
                        }
                        filterLayout.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        DashboardResponse vehicleResponse = response.body();
                        if (vehicleResponse != null) {
                            // Both lists are cleared before the status check. A non-SUCCESS or
                            // empty response therefore leaves them empty rather than holding the
                            // previous company's vehicles.
                            vehicleNames.clear();
                            vehicleIds.clear();
                            if (vehicleResponse.status.equals("SUCCESS")) {
                                if (vehicleResponse.data.size() > 0) {
                                    // Index 0 is always the "All" entry with id "0", so
                                    // vehicleNames and vehicleIds stay parallel and real vehicles
                                    // start at index 1. The setItemChecked(0, ...) call below
                                    // depends on this.
                                    vehicleIds.add("0");
                                    vehicleNames.add("All");
                                    for (int i = 0; i < vehicleResponse.data.size(); i++) {
                                        JsonObject json = vehicleResponse.data.get(i);
                                        String vehicleIdText = json.get("VEHICLEID").getAsString();
                                        String vehicleNumber = json.get("VEHICLENO").getAsString();
                                        vehicleNames.add(vehicleNumber);
                                        vehicleIds.add(vehicleIdText);
                                    }
                                    groupListView.setVisibility(View.GONE);
                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    lvBranch.setVisibility(View.GONE);
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    lvVehicle.setVisibility(View.VISIBLE);
                                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                    vehicleAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, android.R.id.text1, vehicleNames);
                                    lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvVehicle.setAdapter(vehicleAdapter);
                                    // The previously chosen vehicles are kept as a string in
                                    // filterVehicleValue and re-applied to the new adapter,
                                    // because a new adapter starts with nothing checked.
                                    String vehicleSelection = filterVehicleValue;
                                    // When all three filter values are non-null, the saved vehicle
                                    // selection is restored and the method returns early. In that
                                    // case the "All" row at index 0 is not recomputed.
                                    if (companyIdsValue != null && filterDriverValue != null && branchIdsValue != null) {
                                        restoreCheckedItems(vehicleSelection, lvVehicle);
                                        return;
                                    }
                                    if (companyIdsValue != null && filterDriverValue != null) {
                                        restoreCheckedItems(vehicleSelection, lvVehicle);
                                    } else if (companyIdsValue != null) {
                                        restoreCheckedItems(vehicleSelection, lvVehicle);
                                    }
                                    // "All" is shown checked only when every listed vehicle is
                                    // checked.
                                    lvVehicle.setItemChecked(0, areAllItemsChecked(lvVehicle, vehicleNames));
                                } else {
                                    showToast(hostActivity.getString(R.string.no_data));
                                }
                            } else {
                                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        showToast("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                    vehicleProgressBar.setVisibility(View.INVISIBLE);
                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadLiveTrackingData(String selectedBranch, String selectedCompany, String pageName, String from, String to) {
        try {
            if (isConnected()) {
                getViewModel().getLiveTrackingData("getLiveTrackingData", getHelper().getUserId(), companyFilter, filterStatus, branchFilter, filterTo, selectedBranch, selectedCompany, pageName, from, to).enqueue(new retrofit2.Callback<DashboardResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        // The stored tracking filter is cleared on every successful response, so a
                        // one-off filter applies to a single fetch only.
                        getHelper().setTrackingFilter("");
                        onVehicleDataLoaded(response.body());
                        // isDetailsLoading is reset only after a response arrives. The failure
                        // callback leaves it unchanged.
                        isDetailsLoading = false;
                    }

                    @Override
                    public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                        showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // overlayType: 1 = circle, 2 = circle drawn as a polygon, 3 = polygon
    private void drawOverlay(ArrayList<LatLng> latLngList, Double currentRadius, int overlayType, String geofenceName) {
        com.google.android.gms.maps.model.PolygonOptions polygonOptions;
        Polygon polygonOverlay;
        com.google.android.gms.maps.model.CircleOptions circleOptions;
        try {
            // Any overlayType other than 1, 2 or 3 draws nothing.
            switch (overlayType) {
                case 1:
                    // The radius is multiplied by 1000 because CircleOptions takes metres, so
                    // currentRadius is read as kilometres. For example, 0.5 gives a 500 m circle.
                    // The stroke is red, the fill starts at 0, and the stroke width is 5 px.
                    circleOptions = new com.google.android.gms.maps.model.CircleOptions().center(latLngList.get(0)).radius(currentRadius * 1000.0).fillColor(0).strokeColor(Color.RED).clickable(true).strokeWidth(5.0F);
                    // The latest circle is also kept in currentCircle, so only the most recently
                    // drawn circle is reachable through that field.
                    currentCircle = googleMap.addCircle(circleOptions);
                    currentCircle.setTag(geofenceName);
                    currentCircle.setFillColor(hostActivity.getResources().getColor(R.color.transparent_red));
                    geofenceCircles.add(currentCircle);
                    break;
                case 2:
                    // Here the raw radius is passed to AppUtils.circlePoints without the ×1000
                    // scaling. A null point list draws nothing.
                    ArrayList<LatLng> circlePointList = AppUtils.circlePoints(latLngList.get(0), currentRadius);
                    if (circlePointList != null) {
                        polygonOptions = new com.google.android.gms.maps.model.PolygonOptions();
                        polygonOptions.fillColor(0).strokeColor(Color.BLUE).strokeWidth(5.0F).clickable(true);
                        polygonOptions.addAll(circlePointList);
                        polygonOverlay = googleMap.addPolygon(polygonOptions);
                        polygonOverlay.setTag(geofenceName);
                        polygonOverlay.setFillColor(getResources().getColor(R.color.transparent_blue));
                        geofencePolygons.add(polygonOverlay);
                    }
                    break;
                case 3:
                    polygonOptions = new com.google.android.gms.maps.model.PolygonOptions();
                    polygonOptions.fillColor(0).strokeColor(Color.BLUE).clickable(true).strokeWidth(5.0F);
                    // For polygons, the whole latLngList is used as the outline. For circles, only
                    // element 0 is used, as the centre.
                    polygonOptions.addAll(latLngList);
                    polygonOverlay = googleMap.addPolygon(polygonOptions);
                    polygonOverlay.setTag(geofenceName);
                    polygonOverlay.setFillColor(getResources().getColor(R.color.transparent_blue));
                    geofencePolygons.add(polygonOverlay);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void restoreMapType() {
        if (googleMap != null) {
            // This only runs once the map exists. It restores the saved map type through the
            // spinner's selection.
            mapTypeSpinner.setSelection(getHelper().getMapType());
        }
    }


    private void setupVehicleSheet() {
        bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(getAttachedActivity());
        View sheetView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.sheet_live_track_vehicle, null);
        bottomSheetDialog.setContentView(sheetView);

        ImageView vehicleBackImage = sheetView.findViewById(R.id.img_close_vehicle_list);
        vehicleListTitle = (TextView) sheetView.findViewById(R.id.tv_vehicle_list_title);
        vehicleBackImage.setOnClickListener(view -> closeVehicleSheet(view));

        RecyclerView recyclerView = sheetView.findViewById(R.id.rv_vehicle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));

        vehicleListAdapter = new LiveTrackVehicleListAdapter(getAttachedActivity());
        recyclerView.setAdapter(vehicleListAdapter);
        // A tap on a vehicle in the sheet goes straight to selectVehicle.
        vehicleListAdapter.setOnVehicleClickListener(vehicle -> {
            selectVehicle(vehicle);
        });

        // The sheet is expanded when it is shown, not when it is built.
        bottomSheetDialog.setOnShowListener(dialogInterface -> expandBottomSheet(dialogInterface));
    }


    private void hideAlertPanel() {
        try {
            // The alert panel stays visible only while item "1212" is among the selected items.
            if (!ReportConstants.selectedItems.contains("1212")) {
                panelAlert.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupBottomSheet() {
        try {
            bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.sheet_tootltip));
            bottomSheetBehavior.setBottomSheetCallback(new SheetStateCallback());
            // A peek height of 0 keeps the tooltip sheet out of view until it is expanded.
            bottomSheetBehavior.setPeekHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initializeMap() {
        try {
            // The map is requested only once. This fragment is registered as the map-ready
            // listener of the map fragment.
            if (googleMap == null) {
                SupportMapFragment frag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                frag.getMapAsync(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, "initializeMap" + ex.getLocalizedMessage());
        }
    }


    private void cancelRefreshTimer() {
        try {
            // If no timer exists, the resulting exception is absorbed by the catch. Setting the
            // field to null lets startRefreshTimer create a fresh timer.
            refreshTimer.cancel();
            refreshTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startRefreshTimer() {
        loadingBar.setVisibility(View.VISIBLE);
        try {
            // At most one refresh timer runs at a time. A second start while one is running does
            // nothing except show the loading bar.
            if (refreshTimer == null) {
                // the current time as duration keeps the timer ticking practically forever
                refreshTimer = new RefreshTimer(System.currentTimeMillis(), getHelper().getRefreshInterval());
                refreshTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadGeofences() {
        try {
            getViewModel().getGeofenceData("getGeofenceData", getHelper().getUserId(), "Open", getHelper().getCompanyId(), "Overview", 0, getHelper().getProjectId())
                    .enqueue(new retrofit2.Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                DashboardResponse dashboardResponse = response.body();
                                if (dashboardResponse != null) {
                                    // Overlay lists are cleared only when new non-empty data
                                    // arrives. An empty result keeps the previous lists.
                                    if (dashboardResponse.status.equals("SUCCESS") && dashboardResponse.data.size() > 0) {
                                        // Only the local lists are emptied here; the shapes
                                        // already on the map are not removed by these calls.
                                        geofenceCircles.clear();
                                        geofencePolylines.clear();
                                        geofencePolygons.clear();
                                        geofenceMarkers.clear();
                                        drawGeofences(dashboardResponse.data.toString());
                                        // Visibility follows the user's saved geofence setting
                                        // right after drawing.
                                        setOverlaysEnabled(getHelper().isGeofenceVisible());
                                        // The raw geofence JSON is cached so it can be read later
                                        // without another request.
                                        getHelper().setGeofenceData(dashboardResponse.data.toString());
                                    }
                                } else {
                                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                showToast("error geofence");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void togglePanel() {
        // The refresh timer is always stopped first. It is restarted only when the filter panel is
        // being closed, so no live refresh runs while filters are being edited.
        cancelRefreshTimer();
        resetMapPadding();
        lvCompany.setVisibility(View.GONE);
        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        groupListView.setVisibility(View.GONE);
        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        lvBranch.setVisibility(View.GONE);
        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        // A visible filter layout means this call closes the panel. Otherwise it opens it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            startRefreshTimer();
            setFrameTranslation(0.0F);
            filterLayout.setVisibility(View.INVISIBLE);
            arrowImage.setVisibility(View.GONE);
        } else {
            // In this package, the company, vehicle, group and branch buttons are hidden, and
            // vehicles are loaded for company "0" with no branch or group.
            if (appPackage.equals("com.taltator.gpsdeskretail.vts")) {
                companyButton.setVisibility(View.GONE);
                vehicleButton.setVisibility(View.GONE);
                groupButton.setVisibility(View.GONE);
                btnBranch.setVisibility(View.GONE);
                try {
                    if (isConnected()) {
                        loadVehicleList("0", null, null);
                    } else {
                        checkConnectivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filterLayout.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                filterLayout.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                // The map frame is shifted left by the filter panel's width, so both stay visible.
                setFrameTranslation((float) -filterLayout.getWidth());
                try {
                    if (isConnected()) {
                        // Companies are fetched only once; later openings reuse companyIds and
                        // companyNames.
                        if (companyIds.size() == 0) {
                            loadCompanies();
                        }
                    } else {
                        checkConnectivity();
                    }
                } catch (Exception e) {
                }
            }
            // A new adapter is built on each opening, which resets the checked rows in the company
            // list.
            companyAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, companyNames);
            lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvCompany.setAdapter(companyAdapter);
        }
    }


    private void resetMapPadding() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // An expanded or collapsed sheet is collapsed with a peek height of 0, so the map area is
        // not covered.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setPeekHeight(0);
        }
        // Only a 30 px top padding is kept on the map.
        googleMap.setPadding(0, 30, 0, 0);
        mapTypeSpinner.setPadding(0, 0, 0, 0);
    }


    private void loadShareLink() {
        if (isConnected()) {
            showProgress(true);
            getViewModel().getShareLocation("getShareLocation", getHelper().getUserId(), commandDeviceId, locationCoords,
                    contactType, selectedVehicleId, mobileNumber, emailAddress, selectedVehicle.getVehicleId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        }

                        public void handleShareResponse(ApiResponse<JsonObject> apiResponse) {
                            if (apiResponse != null) {
                                if (apiResponse.isSuccess()) {
                                    JsonObject shareData = apiResponse.getData();
                                    String smsText = shareData.get("SMS").getAsString();
                                    String emailText = shareData.get("EMAIL").getAsString();
                                    // share_link is optional. When present it is stored with a
                                    // leading space, so shareLink is never empty after a link
                                    // arrives.
                                    if (shareData.has("share_link")) {
                                        shareLink = " " + shareData.get("share_link").getAsString();
                                    }

                                    // The send button turns into a share action once the server
                                    // returns the texts.
                                    sendButton.setText(getAttachedActivity().getResources().getString(R.string.share));
                                    shareLinkText.setText(shareLink);
                                    // A length above 1 means a link exists beyond the single
                                    // leading space.
                                    if (shareLinkText.length() > 1) {
                                        shareLinkText.setVisibility(View.VISIBLE);
                                    } else {
                                        shareLinkText.setVisibility(View.GONE);
                                    }
                                    showShareMessages(smsText, emailText);
                                } else {
                                    // A response that is not a success only shows a retry message
                                    // and leaves the previous share state in place.
                                    showToast(LiveTracking.this.getString(R.string.try_again));
                                }
                            } else {
                                showToast(LiveTracking.this.getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The progress indicator is hidden only on this error path. The
                            // success handler does not hide it.
                            showProgress(false);
                            showToast(LiveTracking.this.getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onNext(Object value) {
                            handleShareResponse((ApiResponse) value);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            checkConnectivity();
        }
    }


    private class RefreshTimer extends CountDownTimer {

        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Live_Timer", "timer");
            try {
                refreshTickCount++;
                Log.e("IS_ZOOM_IN_TIME :", "" + refreshTickCount);
                // Nothing is fetched on a tick while s() returns null.
                if (getActivity() != null) {
                    if (isConnected()) {
                        // Passing all nulls makes the request use the stored filter fields only.
                        loadLiveTrackingData(null, null, null, null, null);
                        // The first-refresh flag is cleared only after a tick that actually issued
                        // a request.
                        isFirstRefresh = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // Log.e is wrapped because e.getMessage() may be null.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception logError) {
                    logError.printStackTrace();
                }
            }
        }
    }
}
