package com.taltator.flitrack.vts.fragments;
import io.reactivex.Observer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import retrofit2.Response;

import com.google.gson.JsonObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.OnMapReadyCallback, com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>, com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    private ViewGroup bottomPanel;
    private ViewGroup bottomPanel2;
    private ViewGroup bottomPanel3;
    Marker currentMarker;
    ArrayList<com.google.android.gms.maps.model.Circle> markerList;
    ArrayList<Marker> markers;
    ArrayList<Polyline> polygons;
    ArrayList<Polygon> circleList;
    private AppCompatCheckBox autoRefreshCheckBox;
    private ViewGroup filterPanel;
    private ViewGroup filterPanel2;
    public ArrayList<String> selectedIds;
    private ListView groupListView;
    private ArrayList<String> branchIds;
    private ArrayList<String> alertTypes;
    private ProgressBar loadingBar;
    private ProgressBar branchProgressBar;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    private ListView lvCompany;
    public boolean isLoading;
    private android.support.v4.app.FragmentActivity hostActivity;
    public boolean isFirstLoad;
    private boolean isAddressLoaded;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private ArrayAdapter<String> branchAdapter;
    private boolean isDetailsLoading;
    private Spinner mapTypeSpinner;
    private BottomSheetBehavior bottomSheetBehavior;
    @BindView(R.id.driver_data_panel)
    ViewGroup driverDataPanel;
    private android.support.v7.app.ActionBar actionBar;
    private boolean isCameraLocked;
    private LatLng destination;
    private io.reactivex.disposables.Disposable subscription;
    private Marker followTimer;
    private ArrayList<JSONObject> historyJsonList;
    private ArrayList<Vehicle> trackedVehicles;
    private LatLng lastLatLng2;
    private LatLng lastRoutePoint;
    private ArrayList<LatLng> routePoints2;
    private Polyline activePolyline;
    public boolean followSelected;
    public boolean isTracking;
    @BindView(R.id.lvBranch)
    ListView lvBranch;
    public String selectedVehicleId2 = "0";
    public int markerCount = 0;
    ArrayList<Polyline> leftRoute = new ArrayList<>();
    ArrayList<Polyline> oldPolylines = new ArrayList<>();
    ArrayList<LatLng> routePoints = new ArrayList<>();
    String addressFrom = "";
    String addressTo = "";
    private com.google.android.gms.maps.GoogleMap googleMap = null;
    private String vehicleNumber = "";
    private String companyFilter = "";
    private String driverNumber = "";
    private String acPort = "";
    private String companyId = "";
    private String branchId = "";
    private String doorPort = "";
    private String fuelPort = "";
    private String angleText = "";
    private boolean hasLoadedData = false;
    private String companyIds2 = "";
    private String branchIds2 = "";
    private String logTag = "LiveTracking";
    private int followIndex = 0;
    private int endIndex = 0;
    private boolean followFirst = true;
    private LatLng previousPoint = null;
    private LatLng currentPoint = null;
    private boolean isEmailConfigured = false;
    private boolean isShareVisible = false;

    // Refreshes the live tracking data on every tick while the fragment is attached.
    private class RefreshTimer extends CountDownTimer {
        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {}

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Live_Timer", "timer");
            try {
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", "" + timerTicks);
                // s() is null once the fragment is detached; the tick then does nothing rather
                // than touching a missing activity.
                if (getActivity() != null) {
                    if (isConnected()) {
                        refreshVehicles(null, null, null, null, null);
                        // Cleared only after a refresh was actually issued, so a tick with no
                        // network or no attached activity leaves the flag set.
                        needsRefresh = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // The inner try guards the log call itself, since getMessage() may be null and
                // Log.e rejects a null message.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private void selectVehicle2(Vehicle data) {
        onClusterItemClick(data);


        bottomSheetDialog.dismiss();
    }

    private void loadGeofences(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                int geotype = o.getInt("GEOTYPE");
                // REGION is read for every geofence even if the shape type ignores it, so a record
                // without REGION throws and ends the whole load.
                Double region = o.getDouble("REGION");
                String geopoint = o.getString("GEOPOINT");
                String geoname = o.getString("GEONAME");

                // GEOPOINT holds a JSON array encoded as a string, so it is parsed a second time
                // here.
                JSONArray arr = new JSONArray(geopoint);

                ArrayList<LatLng> array = new ArrayList<>();

                for (int k = 0; k < arr.length(); k++) {
                    JSONObject obj = arr.getJSONObject(k);

                    Double lat = obj.getDouble("LAT");
                    Double lng = obj.getDouble("LON");

                    array.add(new LatLng(lat, lng));
                }

                // Each geofence is drawn as soon as it is parsed, so a malformed entry stops the
                // loop and leaves earlier shapes on the map and later ones undrawn.
                drawOverlay(array, region, geotype, geoname);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBranches(String companyId) {
        branchProgressBar.setVisibility(View.VISIBLE);

        try {
            retrofit2.Call<DashboardResponse> apiCall = getViewModel().getBranch("getBranch", getHelper().getToken(), companyId);
            apiCall.enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    try {
                        branchProgressBar.setVisibility(View.INVISIBLE);
                        DashboardResponse loginData = response.body();
                        if (loginData != null) {
                            switch (loginData.status) {
                                case "SUCCESS":
                                    if (loginData.data.size() > 0) {
                                        // alertTypes and branchIds are parallel lists: index 0 is
                                        // the "All" row (id "0"), and index i+1 holds the id and
                                        // label of branch i.
                                        alertTypes.clear();
                                        branchIds.clear();

                                        alertTypes.add("0");
                                        branchIds.add("All");

                                        for (int i = 0; i < loginData.data.size(); i++) {

                                            JsonObject jo = loginData.data.get(i);

                                            String id = jo.get("branch_id").getAsString();
                                            String name = jo.get("branch_name").getAsString();

                                            lvCompany.setVisibility(View.GONE);
                                            groupListView.setVisibility(View.GONE);
                                            // This checks a branch id against the label list, not
                                            // the id list; when it matches, a trailing space is
                                            // added to the label.
                                            if (branchIds.contains(id)) {
                                                name = name + " ";
                                            }

                                            branchIds.add(name);
                                            alertTypes.add(id);


                                            lvBranch.setVisibility(View.VISIBLE);
                                            btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);

                                        }

                                        branchAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, android.R.id.text1, branchIds);

                                        lvBranch.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                        lvBranch.setAdapter(branchAdapter);

                                        // companyIds2 is tested but branchIds2 is what is passed
                                        // on; when branchIds2 is empty, restoreFilterItems gets an
                                        // empty string.
                                        if (companyIds2 != null) {

                                            String filteredIds = branchIds2;

                                            restoreFilterItems(filteredIds, lvBranch);

                                        }


                                        // Row 0 ("All") is checked only when every branch row is
                                        // already checked, so restoring a partial filter leaves it
                                        // unchecked.
                                        lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchIds));
                                    } else {
                                        Toast toast = Toast.makeText(hostActivity, hostActivity.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.END, 50, 0);
                                        toast.show();
                                        // With no branches both parallel lists are emptied, but
                                        // the adapter set earlier is not replaced and may still
                                        // show the old rows.
                                        alertTypes.clear();
                                        branchIds.clear();
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);


                                    }
                                    break;

                                default:
                                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                    break;
                            }
                        } else {
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("error");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable error) {
                    branchProgressBar.setVisibility(View.INVISIBLE);
                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadToolTip(String locationID) {

        if (isConnected()) {

            try {

                // The request runs on the background scheduler and the result is delivered on the
                // Android main thread, so the callbacks below may touch views.
                getViewModel().getToolTipData("getToolTipData", getHelper().getToken(), locationID, "VTS").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.SingleObserver<DashboardResponse>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                // The disposable is kept so the pending tooltip request can be
                                // cancelled; each call overwrites it, so only the latest request
                                // can be cancelled.
                                subscription = d;
                            }

                            @Override
                            public void onSuccess(DashboardResponse loginData) {
                                try {
                                    if (loadingBar.getVisibility() == View.VISIBLE)
                                        loadingBar.setVisibility(View.INVISIBLE);
                                    showProgress(false);
                                    hasLoadedData = true;
                                    if (loginData != null) {
                                        switch (loginData.status) {
                                            case "SUCCESS":

                                                if (loginData.data.size() > 0) {

                                                    JSONObject dataToolTip = new JSONObject(loginData.data.get(0).toString());

                                                    // The first response after a reset always updates
                                                    // the panel and marks the address as loaded;
                                                    // updateBottomSheet opens only once isAddressLoaded
                                                    // is true.
                                                    if (isFirstLoad) {

                                                        isAddressLoaded = true;
                                                        isFirstLoad = false;
                                                        updateVehicleData(dataToolTip);

                                                    }

                                                    // While following with the camera locked, a point
                                                    // differing from the last route point is queued in
                                                    // historyJsonList so movement can be animated in
                                                    // order, not applied at once.
                                                    if (isTracking && isCameraLocked) {

                                                        if (lastRoutePoint != null) {
                                                            if (lastRoutePoint.equals(lastLatLng2)) {
                                                                // A repeated position updates the panel only while
                                                                // fewer than two vehicles are queued, so it does not
                                                                // overtake queued movement.
                                                                if (trackedVehicles.size() < 2) {
                                                                    updateVehicleData(dataToolTip);
                                                                }
                                                            } else {
                                                                historyJsonList.add(dataToolTip);
                                                            }
                                                        } else {
                                                            historyJsonList.add(dataToolTip);
                                                        }

                                                    } else {

                                                        if (isLoading) {
                                                            updateVehicleData(dataToolTip);
                                                        } else {

                                                            // Outside following, the panel is updated only when
                                                            // no queued points are left beyond endIndex; e.g.
                                                            // with endIndex 2, a list of 4 skips the update.
                                                            if (trackedVehicles.size() > endIndex + 1) {
                                                                Log.e("", "");
                                                            } else {
                                                                updateVehicleData(dataToolTip);
                                                            }

                                                        }
                                                    }


                                                    if (dataToolTip.has("is_email_configured")) {
                                                        // This flag can only go from false to true; a later
                                                        // false leaves it true until the fragment is
                                                        // recreated.
                                                        if (dataToolTip.getBoolean("is_email_configured"))
                                                            isEmailConfigured = dataToolTip.getBoolean("is_email_configured");
                                                    }
                                                    // Unlike the email flag, this one follows every
                                                    // response, true or false.
                                                    if (dataToolTip.has("is_sms_configured")) {
                                                        isShareVisible = dataToolTip.getBoolean("is_sms_configured");
                                                    }
                                                    if (dataToolTip.has("VEHICLE_NUMBER")) {
                                                        addressFrom = dataToolTip.getString("VEHICLE_NUMBER");
                                                    }
                                                    if (dataToolTip.has("VEHICLETYPE")) {
                                                        addressTo = dataToolTip.getString("VEHICLETYPE");
                                                    }
                                                }
                                                break;

                                            default:
                                                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                                break;
                                        }
                                    } else {
                                        showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                    }
                                } catch (Exception e) {
                                    Log.e("error", "", e);
                                    showToast("error");
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable error) {
                                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getStatusValue(String status) {
        // Statuses are matched in lower case, so "AC" and "ac" give the same value; unknown names
        // return "na". A null status throws.
        switch (status.toLowerCase()) {
            case "ignition":
                // "ignition", "power" and "gps" map to fields named for other things; the mapping
                // is kept as written.
                return driverNumber;
            case "ac":
                return acPort;
            case "fuel":
                return fuelPort;
            case "door":
                return doorPort;
            case "power":
                return companyId;
            case "gps":
                return branchId;
            default:
                return "na";
        }
    }


    private void loadLiveData(String vehicleId) {

        try {
            retrofit2.Call<DashboardResponse> apiCall = getViewModel()
                    .getLiveTrackingData("getLiveTrackingData", getHelper().getToken(), null, null, vehicleId, null, null, null, null, null, null);
            apiCall.enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        showProgress(false);
                        DashboardResponse loginData = response.body();
                        if (loginData != null) {
                            switch (loginData.status) {
                                case "SUCCESS":
                                    if (loginData.data.size() != 0) {
                                        // A non-empty answer only triggers resetTracking; the
                                        // returned rows are not read here.
                                        resetTracking();
                                    } else {
                                        showToast(hostActivity.getString(R.string.nodata_available));
                                    }
                                    break;
                                default:
                                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                    break;
                            }
                        } else {
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable error) {
                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOverlaysEnabled(boolean isMapCleared) {
        try {


            // The flag sets each overlay's visibility; null entries are skipped so partly filled
            // lists do not stop the loop.
            for (com.google.android.gms.maps.model.Circle marker : markerList) {
                if (marker != null) {
                    marker.setVisible(isMapCleared);
                }
            }

            for (Marker ma : markers) {
                if (ma != null) {
                    ma.setVisible(isMapCleared);
                }
            }

            for (Polyline polygon : polygons) {
                if (polygon != null) {
                    polygon.setVisible(isMapCleared);
                }
            }

            for (Polygon circle : circleList) {
                if (circle != null) {
                    circle.setVisible(isMapCleared);
                }
            }
            // currentMarker is not null-checked; if it is null the exception is caught and logged
            // after all lists above were already updated.
            currentMarker.setVisible(isMapCleared);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateTitle(boolean isFollowing) {
        try {
            actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (isFollowing) {
                actionBar.setTitle(vehicleNumber);
                // An empty company filter clears the subtitle instead of showing an empty line.
                actionBar.setSubtitle(companyFilter.equals("") ? null : companyFilter);
            } else if (!followSelected) {
                actionBar.setTitle(R.string.tracking);
                actionBar.setSubtitle((String) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateGeofenceTooltip(final boolean isEnabled) {
        showProgress(true);
        // Callbacks arrive on the main thread; the overlays are refreshed from the checkbox state
        // only after the server accepts the change.
        getViewModel().setGeofenceTooltip("setGeofenceTooltip", getHelper().getToken(), isEnabled).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            public void onNext(DashboardResponse response) {
                showProgress(false);
                // A null response or null status throws here.
                if (response.status.equals("SUCCESS")) {
                    getHelper().setGeofenceVisible(isEnabled);
                    setOverlaysEnabled(autoRefreshCheckBox.isChecked());
                } else showServerError();
            }

            @Override
            public void onError(Throwable e) {
                showProgress(false);
                Log.e(logTag, e.getMessage());
            }

            @Override
            public void onNext(Object value) {
                onNext((DashboardResponse) value);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void updateBottomSheet(boolean isVisible) {
        try {
            if (isVisible) {
                if (isAddressLoaded) {
                    // State 3 is the expanded sheet; it is set only when not already expanded, to
                    // avoid restarting the animation.
                    if (bottomSheetBehavior.getState() != 3) {
                        bottomSheetBehavior.setState(3);
                    }

                    // Padding is applied in a posted runnable so it runs after the layout pass has
                    // measured the views.
                    mapTypeSpinner.post(() ->

                            applySpinnerPadding());



                    // The peek height is set to the panel's measured height, which is 0 until the
                    // panel has been laid out.
                    bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                }


            } else {
                // Collapsing from expanded first resets the peek height to the panel height, then
                // moves to state 4 (collapsed).
                if (bottomSheetBehavior.getState() == 3) {
                    bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
                    bottomSheetBehavior.setState(4);
                    // This string test is always false, so the hide branch inside it never runs.
                    if ("android.support.v4".contains("sigvts")) {
                        if (driverDataPanel.getVisibility() == View.VISIBLE) {
                            bottomSheetBehavior.setPeekHeight(0);
                            bottomSheetBehavior.setHideable(true);
                            bottomSheetBehavior.setState(5);
                        }
                    }

                } else {
                    bottomSheetBehavior.setPeekHeight(0);
                }

                // While details load, the sheet is made hideable and hidden (state 5) with zero
                // peek, and the map keeps 30 px of top padding only.
                if (isDetailsLoading) {
                    googleMap.setPadding(0, 30, 0, 0);
                    mapTypeSpinner.setPadding(0, 0, 0, 0);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    bottomSheetBehavior.setPeekHeight(0);
                    bottomSheetBehavior.setHideable(true);
                    bottomSheetBehavior.setState(5);
                }

                // The map's bottom padding is matched to the panel only when the peek height
                // equals the panel height, so map controls sit above the visible sheet.
                if (bottomSheetBehavior.getPeekHeight() == bottomPanel.getHeight()) {
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    // Posted to run after the current layout pass, so bottomPanel.getHeight()
                    // reflects the measured size.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            googleMap.setPadding(0, 30, 0, bottomPanel.getHeight());
                        }
                    });
                    mapTypeSpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void stopFollowing(boolean refreshData) {
        // Teardown runs only while a follow timer exists, so calling this twice is harmless;
        // filtering below still runs every time refreshData is true.
        if (followTimer != null) {
            Log.d("FollowStop", "followstop");
            // The timer is stopped before the route state is cleared, so no tick can read the
            // lists midway through the reset.
            followTimer.remove();
            followFirst = true;
            followTimer = null;

            clearClusters();
            trackedVehicles.clear();
            historyJsonList.clear();

            destination = null;

            if (activePolyline != null) {
                activePolyline.remove();
            }

            routePoints2.clear();
            routePoints.clear();

            // Polylines are removed from the map, but leftRoute and oldPolylines keep their
            // entries and grow across follow sessions.
            for (Polyline p : leftRoute) {
                p.remove();
            }

            for (Polyline poly : oldPolylines) {
                poly.remove();
            }

            currentPoint = null;
            previousPoint = null;
            trackedVehicles.clear();

            lastLatLng2 = null;
            lastRoutePoint = null;
            // Index counters go back to zero with the cleared lists so loadToolTip's endIndex
            // check starts over.
            endIndex = 0;
            followIndex = 0;
        }

        if (refreshData) {
            filterVehicles();

        }
    }

    @Override
    public void onResume() {
        // On resume the map type and settings are restored before the refresh timer starts, so the
        // first tick draws on a configured map.
        super.onResume();
        restoreMapType();
        AppUtils.applyMapSettings(getActivity(), googleMap);
        startRefreshTimer();
        // Geofence visibility comes from the stored preference, not the checkbox, so it matches
        // the server-side setting saved by updateGeofenceTooltip.
        setOverlaysEnabled(getHelper().isGeofenceVisible());
    }

}
