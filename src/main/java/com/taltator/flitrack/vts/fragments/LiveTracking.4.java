package com.taltator.flitrack.vts.fragments;

import io.reactivex.Observable;
import io.reactivex.Observer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import butterknife.BindView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltator.flitrack.vts.adapters.VehicleClusterRenderer;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"})
public class LiveTracking extends BaseFragment implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>,
        com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {


    private android.app.Dialog dialog;

    @BindView(R.id.tvCollectData)
    TextView tvCollectData;

    private android.app.AlertDialog collectDialog;
    private ListView lvCompany;
    private ArrayAdapter<String> groupAdapter;

    private ArrayList<String> branchNames2,driverNameList;

    private ListView groupListView;
    private Button groupButton;
    @BindView(R.id.mapScaleView)
    MapScaleView mapScaleView;
    private ImageView arrowImage;

    private com.google.android.gms.maps.GoogleMap googleMap = null;
    private RelativeLayout bottomPanel3 = null;
    private ArrayList<Vehicle> vehicleList;
    private ArrayList<Vehicle> filteredVehicles;
    private Hashtable<Integer, Vehicle> vehicleMap;
    private ArrayList<Vehicle> trackedVehicles;
    public ArrayList<String> selectedItems;
    private String acPort = "";
    private String companyId = "";
    private String branchId = "";
    private String durationValue = "";
    private String distanceValue = "";
    private String sortOrder = "0";
    private String speedUnit = "";
    private String dateTo = "";
    private String fuelLevel = "";
    private String doorPort = "";
    private String fuelPort = "";
    private String vehicleStatus = "";
    private String angleText = "";
    private String batteryText = "";
    private String commandDeviceId = "";

    public String selectedVehicleId2="0";
    public int markerCount=0;
    ArrayList<Polyline> leftRoute = new ArrayList<>();
    ArrayList<Polyline> oldPolylines = new ArrayList<>();
    ArrayList<LatLng> routePoints = new ArrayList<>();
    public Vehicle selectedVehicle;

    private String appliedBranchFilter = "";
    private String companyIds2 = "";
    private String filterDriver = "";
    private String branchFilter;
    private String branchIds2 = "";

    public boolean isLoading;
    private int bottomPadding = 0;
    public boolean isFirstLoad;
    private boolean isFilterReset;
    private boolean isAddressLoaded;
    private boolean hasTargetVehicle;
    private boolean isNavigating;

    private Polyline activePolyline;

    private double latitude = 0, longitude = 0;

    private io.reactivex.disposables.Disposable refreshSubscription;
    private Marker followTimer;
    private double distanceMeters = 0;
    private int followIndex = 0;
    private int endIndex = 0;
    private int pointCount;
    private int etaSeconds = 0;
    private boolean followFirst = true;
    private LatLng previousPoint = null;
    private LatLng currentPoint = null;
    private ArrayList<LatLng> routePoints2;
    private String lastState = "0";
    private MainActivity mainActivity;
    private ProgressBar branchProgressBar;
    private ArrayList<JSONObject> historyJsonList;
    @BindView(R.id.driver_data_panel)
    ViewGroup driverDataPanel;
    private ViewGroup bottomControls;
    private ViewGroup fuelPanel,alertPanel,filterPanel2;
    private ViewGroup bottomPanel;
    private ViewGroup bottomPanel2;
    private Spinner mapTypeSpinner;
    private BottomSheetBehavior bottomSheetBehavior;
    private LatLng lastLatLng;
    private com.google.maps.android.clustering.ClusterManager<Vehicle> clusterManager;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private android.support.v4.app.FragmentActivity hostActivity;
    private VehicleClusterRenderer clusterRenderer;

    private void updateScale(com.google.android.gms.maps.GoogleMap map) {
        mapScaleView.update(map.getCameraPosition().zoom, map.getCameraPosition().target.latitude);
        // A camera change triggers a marker refresh only when vehicles are loaded.
        if (vehicleList.size() > 0) {
            startTrackingRefresh();
        }
    }

    private void resetTracking() {
        lastLatLng = null;
        isFilterReset = true;
        isAddressLoaded = true;
        appliedBranchFilter = branchFilter;
        setFrameTranslation(0f);
        getSessionManager().clearLiveFilter();
        bottomPanel3.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        // The branch filter is reapplied before the refresh timer restarts, so the first tick
        // loads data under the reset filter.
        onVehicleListChanged(branchFilter);
        startRefreshTimer();
    }

    private void handlePanelTap() {
        // This literal contains check is always false, so the else branch always runs.
        if ("android.support.v4".contains("sigvts") && driverDataPanel.getVisibility() == View.VISIBLE) {
            bottomSheetBehavior.setPeekHeight(0);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setHideable(true);
            mapTypeSpinner.setPadding(0, 0, 0, 0);
        } else {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setPeekHeight(0);
                mapTypeSpinner.post(this::clearSpinnerPadding);
                // Camera padding is posted so it is applied after the sheet state change has been
                // laid out.
                new Handler().post(this::resetCameraPadding);
            } else {
                toggleBottomSheet();
            }
        }
    }

    private void toggleBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Posted so bottomPanel.getHeight() is read after layout, not as 0 before it.
            new Handler().post(this::adjustCameraForPanel);
            mapTypeSpinner.post(this::padSpinnerForBottom);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            new Handler().post(this::animateCameraForSheet);
            mapTypeSpinner.post(this::padSpinnerForSheet);
        }
    }

    private void startTrackingRefresh() {
        Observable.fromCallable(this::refreshMarkers)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean result) {

                    }

                    @Override
                    public void onError(Throwable t) {}

                    @Override
                    public void onComplete() {
                        // Runs on completion of refreshMarkers, after the cluster contents have
                        // been rebuilt, so the renderer mode and redraw reflect the new set.
                        double zoom = googleMap.getCameraPosition().zoom;
                        // Above zoom 14.6 every vehicle is drawn individually. At 14.6 and below,
                        // markers are clustered.
                        if (zoom > 14.6) {
                            clusterRenderer.setClusteringEnabled(false);
                        } else {
                            clusterRenderer.setClusteringEnabled(true);
                        }
                        clusterManager.cluster();
                        if (hasTargetVehicle) {

                            // A pending target vehicle is applied only once it is present in
                            // vehicleMap. Until then hasTargetVehicle stays set and later
                            // refreshes try again. Integer.valueOf throws on a non-numeric
                            // lastState.
                            if (lastState != null) {
                                Vehicle selected = vehicleMap.get(Integer.valueOf(lastState));
                                if (selected != null && lastState.equalsIgnoreCase("" + selected.getVehicleId())) {
                                    selectedVehicle = selected;
                                    selectedVehicleId2 = String.valueOf(selected.getVehicleId());
                                    new Handler().post(() -> applyVehicleSelection());
                                    isAddressLoaded = true;
                                    // Resets lastState to "0" and clears the flag so the target is
                                    // selected exactly once.
                                    lastState = "0";
                                    hasTargetVehicle = false;
                                }
                            }
                        } else {
                            if (isNavigating) {
                                showProgress(true);
                                focusVehicle(selectedVehicle);
                                // Calls selectVehicle only when the activity has no selection
                                // ("0") or holds a different vehicle than this fragment.
                                if (mainActivity.getSelectedVehicleId().equalsIgnoreCase("0") ||
                                        !mainActivity.getSelectedVehicleId().equalsIgnoreCase(selectedVehicleId2)) {
                                    if (selectedVehicle != null) {
                                        selectVehicle(selectedVehicle);
                                    }
                                }
                                isNavigating = false;
                            }
                        }
                    }

                    private void applyVehicleSelection() {
                        addTrackPoints(
                                mainActivity.getLatitude(),
                                Integer.valueOf(mainActivity.getSelectedVehicleId()),
                                mainActivity.getLongitude(),
                                mainActivity.getBearing());
                    }
                });
    }

    private boolean refreshMarkers() {
        try {
            // Clears all cluster items before adding again, so the manager holds only the filtered
            // vehicles inside the current bounds.
            clusterManager.clearItems();
            for (Vehicle vehicle : filteredVehicles) {
                // only vehicles inside the visible map bounds are clustered
                if (googleMap.getProjection().getVisibleRegion().latLngBounds.contains(vehicle.getPosition())) {
                    clusterManager.addItem(vehicle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void padSpinnerForBottom() {
        mapTypeSpinner.setPadding(0, 0, 0, bottomControls.getHeight());
    }

    private void padSpinnerForSheet() {
        mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
    }

    private void animateCameraForSheet() {
        googleMap.setPadding(0, 30, 0, bottomPanel.getHeight());
    }

    private void adjustCameraForPanel() {
        googleMap.setPadding(0, 30, 0, bottomPanel.getHeight());
    }

    private float bearing(double startLat, double startLng, double endLat, double endLng) {
        try {
            // The deltas are passed through Float.parseFloat(String.valueOf(...)), so precision
            // drops to float. A parse failure lands in the catch, and the method then returns 0.
            double radians = Math.atan2(
                    Float.parseFloat(String.valueOf(startLat - endLat)),
                    Float.parseFloat(String.valueOf(startLng - endLng)));
            // Converts the atan2 result from radians to degrees (57.2957... = 180/π), folds it
            // into 0..360 with +360 and %360, then flips it and shifts it by 90 so it reads as a
            // compass bearing. For a target due north of the start, the lat difference is negative
            // and the lng difference is zero, so atan2 gives -π/2, that is -90°; (-90+360)%360 =
            // 270, and 360-270+90 = 180.
            return (float) (360 - ((((float) ((float) radians * 57.29577951308232)) + 360) % 360) + 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void onCollectConfirmed(DialogInterface dialog, int which) {
        if (isNetworkAvailable()) {
                tvCollectData.setVisibility(View.GONE);
                mainActivity.collectVehicleData(selectedVehicle, speedUnit, sortOrder, trackedVehicles, historyJsonList);
                resetTracking2();
                collectDialog.dismiss();
        } else {
            showToast(getAppContext().getString(R.string.no_internet));
        }
    }

    private void resetCameraBottom() {
        googleMap.setPadding(0, 30, 0, 0);
    }

    private void clearSpinnerBottom() {
        mapTypeSpinner.setPadding(0, 0, 0, 0);
    }




    private void dismissFilterSheet(View view) {
        bottomSheetDialog.dismiss();
    }
    private void resetCameraPadding() {
        googleMap.setPadding(0, 30, 0, 0);
    }

    private void clearSpinnerPadding() {
        mapTypeSpinner.setPadding(0, 0, 0, 0);
    }

    // steps the marker along the interpolated route, one point per tick
    private void scheduleRouteStep(int interval) {
        Observable.interval(0L, interval, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        refreshSubscription = disposable;
                    }

                    @Override
                    public void onComplete() {
                        Log.e("TIME", "Call : onComplete");
                    }

                    @Override
                    public void onError(Throwable o) {
                        Log.d("start", "listsize " + o.getMessage());
                    }

                    @Override
                    public void onNext(Long tick) {
                        Log.e("TIME", "Call : " + tick);
                        // A tick does nothing when the route is empty, the index has run past its
                        // end, or followTimer is unset. This keeps ticks that arrive after a
                        // segment is cleared from indexing past the list.
                        if (routePoints2.size() > 0) {
                            if (markerCount < routePoints2.size()) {
                                if (followTimer != null) {
                                    animateMarker();
                                }
                            }
                        }
                    }

                    private void animateMarker() {
                        tvCollectData.setVisibility(View.GONE);
                        Log.e("TIME", "Marker");
                        // Shifts the window forward by one point. On the first tick previousPoint
                        // is null, so no line is drawn, but the marker still moves.
                        previousPoint = currentPoint;
                        currentPoint = routePoints2.get(markerCount);
                        if (currentPoint != null && previousPoint != null) {
                            if (activePolyline != null) {
                                activePolyline.remove();
                                activePolyline = null;
                                redrawTrail();
                            }

                            // Once more than 50 trail segments have built up, the trail is redrawn
                            // so polylines don't pile up without limit.
                            if (leftRoute.size() > 50) {
                                redrawTrail();
                            }
                            Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                                    .add(previousPoint, currentPoint)
                                    .width(3f)
                                    .color(Color.BLUE));

                            leftRoute.add(polyline);
                            routePoints.add(previousPoint);
                            routePoints.add(currentPoint);
                            // Zero-length steps are skipped, so the follow marker is never handed
                            // a 0 m move from duplicate consecutive points.
                            if (!previousPoint.equals(currentPoint)) {
                                distanceMeters = com.google.maps.android.SphericalUtil.computeHeading(previousPoint, currentPoint);
                                // For vehicle types matching isGenderOrWeapon, the reported
                                // distance is forced to 0.
                                if ((selectedVehicle != null) && AppUtils.isGenderOrWeapon(selectedVehicle.getVehicleType())) {
                                    distanceMeters = 0;
                                }
                                followTimer.setRotation((float) distanceMeters);
                            }

                        }

                        pointCount++;
                        // Recentres the camera every 20 steps instead of every tick. Routes longer
                        // than 400 points use the other camera call.
                        if (pointCount == 20) {
                            pointCount = 0;
                            if (routePoints2.size() > 400) {
                                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(routePoints2.get(markerCount)));
                            } else {
                                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(routePoints2.get(markerCount)));
                            }
                        }
                        followTimer.setFlat(true);
                        followTimer.setPosition(routePoints2.get(markerCount));
                        markerCount++;
                        Log.d("start", "listsize Timer" + routePoints2.size() + " " + markerCount);

                        // When the last interpolated point of a segment is reached, the code
                        // closes the segment. It sets the end vehicle's icon and data, then either
                        // starts the next segment or stops at the final tracked vehicle.
                        if (markerCount == routePoints2.size()) {
                            if (trackedVehicles.get(endIndex) != null) {
                                setMarkerIcon(trackedVehicles.get(endIndex).getStatus());
                            }

                            // This size test is true for any sizes, so only the null check on
                            // historyJsonList.get(endIndex) matters. get still throws if endIndex
                            // is past the end of historyJsonList.
                            if ((trackedVehicles.size() >= historyJsonList.size() || trackedVehicles.size() < historyJsonList.size())
                                    && historyJsonList.get(endIndex) != null) {
                                updateVehicleData(historyJsonList.get(endIndex));
                            }

                            routePoints2.clear();
                            // Moves on only while a later tracked vehicle exists. Otherwise
                            // endIndex is still incremented, leaving it one past the last index.
                            if (trackedVehicles.size() > endIndex + 1) {
                                Log.d("start", "listsize Timer" + trackedVehicles.size());
                                followIndex = endIndex;
                                endIndex++;
                                // Both branches leave iconType as "RUNNING", so the next segment
                                // always starts with the running icon.
                                String iconType = "RUNNING";
                                if (!trackedVehicles.get(endIndex).getStatus().equalsIgnoreCase(iconType)) {
                                    iconType = "RUNNING";
                                } else {
                                    iconType = trackedVehicles.get(endIndex).getStatus();
                                }
                                setMarkerIcon(iconType);
                                routePoints2 = AppUtils.interpolatePath(
                                        trackedVehicles.get(followIndex).getPosition(),
                                        trackedVehicles.get(endIndex).getPosition());
                                drawRouteTrail();
                                markerCount = 0;
                                // Spreads one segment's replay over about 30 seconds. With 150
                                // interpolated points each tick is 200 ms. This throws
                                // ArithmeticException if interpolatePath returns an empty list,
                                // and it reaches 0 ms once the list holds more than 30000 points.
                                etaSeconds = 30000 / routePoints2.size();
                                // Starts a fresh interval stream for the next segment. The earlier
                                // stream's subscription is not shown being disposed here; only
                                // refreshSubscription is overwritten with the newest one.
                                scheduleRouteStep(etaSeconds);
                            } else {
                                Log.d("start", "isStop" + followFirst);
                                followFirst = true;
                                followIndex = endIndex;
                                endIndex++;
                                setMarkerIcon(trackedVehicles.get(trackedVehicles.size() - 1).getStatus());
                                drawRouteTrail();
                            }
                        }
                    }
                });
    }

    private void moveCameraToVehicle() {
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(vehicleMap.get(Integer.valueOf(selectedVehicleId2)).getPosition(), 15.6f));
    }

    private void focusVehicle(Vehicle vehicle) {
        isLoading = true;
        isFirstLoad = true;
        latitude = 0;
        longitude = 0;
        setProgressVisible(true);
        this.selectedVehicle = vehicle;
        selectedVehicleId2 = "" + this.selectedVehicle.getVehicleId();
        if (isNetworkAvailable()) {
            loadVehicleDetails("" + vehicle.getVehicleId());
        } else {
            checkConnectivity();
        }
        // With a pending target, the camera move waits 1 s so vehicleMap can be filled by the
        // refresh. moveCameraToVehicle throws if the id is still missing.
        if (hasTargetVehicle) {
            showProgress(true);
            new Handler().postDelayed(this::moveCameraToVehicle, 1000L);
        } else {
            // Assumes the vehicle is already in vehicleMap; a missing id throws here.
            moveCamera(vehicleMap.get(Integer.valueOf(selectedVehicleId2)).getPosition(), false);
        }
    }

    private void applySpinnerPadding() {
        mapTypeSpinner.setPadding(0, 0, 0, bottomPadding);
    }

    private void loadBranches(String companyIds, String branchIds) {
        branchProgressBar.setVisibility(View.VISIBLE);
        try {
            getApiService().getGroupList("getGroup", getSessionManager().getUserId(), companyIds, branchIds)
                    .enqueue(new Callback<DashboardResponse>() {

                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                branchProgressBar.setVisibility(View.INVISIBLE);
                                DashboardResponse body = response.body();
                                if (body != null) {
                                    // A non-SUCCESS status shows a server error and leaves the
                                    // previous lists untouched.
                                    if (!body.status.equals("SUCCESS")) {
                                        showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                        return;
                                    }
                                    if (body.data.size() > 0) {
                                        branchNames2.clear();
                                        driverNameList.clear();
                                        // Index 0 of both lists is the synthetic "All" entry with
                                        // id "0", keeping ids and names aligned one to one.
                                        branchNames2.add("0");
                                        driverNameList.add("All");
                                        for (int i = 0; i < body.data.size(); i++) {
                                            JsonObject record = body.data.get(i);
                                            String groupId = record.get("GROUPID").getAsString();
                                            String groupName = record.get("GROUPNAME").getAsString();
                                            lvCompany.setVisibility(View.GONE);
                                            // A name already in the list gets a trailing space so
                                            // duplicate group names stay distinct in the list. A
                                            // third copy collides with the second, because only
                                            // one space is added.
                                            if (driverNameList.contains(groupName)) {
                                                groupName = groupName + " ";
                                            }
                                            driverNameList.add(groupName);
                                            branchNames2.add(groupId);
                                            groupListView.setVisibility(View.VISIBLE);
                                            groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        }
                                        groupAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, android.R.id.text1, driverNameList);
                                        groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        groupListView.setAdapter(groupAdapter);
                                        String tag = filterDriver;
                                        // Checks are restored unless both company and branch ids
                                        // are null.
                                        if (companyIds2 == null || branchIds2 == null) {
                                            if (companyIds2 != null) {
                                                restoreCheckedItems(tag, groupListView);
                                            }
                                        } else {
                                            restoreCheckedItems(tag, groupListView);
                                        }
                                        // Row 0 ("All") is checked exactly when every item is
                                        // checked.
                                        groupListView.setItemChecked(0, areAllItemsChecked(groupListView, driverNameList));
                                    } else {
                                        Toast toast = Toast.makeText(hostActivity, hostActivity.getString(R.string.no_group_available), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.END, 50, 0);
                                        toast.show();
                                        // With no groups, both lists are emptied, and the "All"
                                        // row is not re-added.
                                        branchNames2.clear();
                                        driverNameList.clear();
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    }
                                } else {
                                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showToast("error");
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable t) {
                            branchProgressBar.setVisibility(View.INVISIBLE);
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private class RefreshTimer extends CountDownTimer {

        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {}

        @Override
        public void onTick(long millis) {
            Log.e("Live_Timer", "timer");
            try {
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", "" + timerTicks);
                // Loads only while the fragment is attached, since s() returns the host. Offline
                // ticks just show a toast and the timer keeps running.
                if (getActivity() != null) {
                    if (isNetworkAvailable()) {
                        loadLiveTrackingData(null, null, null, null, null);
                        isLoadDone = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // A log with a null message can throw too, so it is guarded separately to keep
                // exceptions from escaping the timer callback.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
