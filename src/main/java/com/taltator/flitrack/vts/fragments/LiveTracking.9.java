package com.taltator.flitrack.vts.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.GeoAdrsHelper;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class LiveTracking extends BaseFragment
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>, com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    public boolean isFirstLoad;
    public boolean isLoading;
    public int markerCount = 0;
    public boolean isTracking;
    public boolean followSelected;
    public Vehicle selectedVehicle;
    public String selectedVehicleId2 = "0";
    public ArrayList<String> selectedItems;
    private int vehicleId2;
    private MainActivity mainActivity;
    ArrayList<Polyline> leftRoute = new ArrayList<>();
    ArrayList<LatLng> routePoints = new ArrayList<>();
    private Hashtable<Integer, Vehicle> vehicleMap;
    private ArrayList<Vehicle> vehicleList;
    @BindView(R.id.fragment_liveTracking_meta_divider7)
    TextView tvCollectData;
    @BindView(R.id.driver_data_panel)
    ViewGroup driverDataPanel;
    @BindView(R.id.toolTip_data_panel)
    ViewGroup toolTipDataPanel;
    // Layout Panels
    private ViewGroup bottomPanel;
    private ViewGroup controlPanel;
    private ViewGroup panelMapToolbar;
    ViewGroup rootLayout;
    Unbinder unbinder;
    private ArrayList<String> checkedVehicleItems;
    private ArrayList<String> checkedGroupItems;
    private ArrayList<String> checkedStatusItems;
    private Marker followTimer;
    private GeoAdrsHelper geoHelper;
    private com.google.maps.android.clustering.ClusterManager<Vehicle> clusterManager;

    private Dialog dialog;
    private android.support.v4.app.FragmentActivity hostActivity;
    private int checkedCount = 0;
    private ArrayList<Vehicle> trackedVehicles;
    private ProgressBar loadingBar;
    private TextView distanceText;
    private boolean isCameraLocked;
    private com.google.android.gms.maps.GoogleMap mMap = null;
    private LatLng destination;

    private boolean isDetailsLoading;
    private boolean isAddressLoaded;
    private boolean isFollowing;
    private boolean hasLoadedData = false;
    private String currentLocation = "";
    private String driverNumber = "";
    private ImageView arrowImage;
    private String commandDeviceId = "";
    private String lastCommand;
    private String lastVehicleId = "0";
    private int pointsCount = 0;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double distanceMeters = 0.0;
    private LatLng currentPoint = null;
    private AlertDialog collectDialog;
    private android.support.v7.app.ActionBar actionBar;
    private io.reactivex.disposables.Disposable compositeDisposable;

    /**
     * Builds a comma-joined string of the entries of originalList whose positions are checked in
     * listView, relying on originalList being index-aligned with the adapter. Returns null, not an
     * empty string, when nothing is checked or the adapter is missing. As a side effect
     * checkedCount ends up as the number of checked rows, e.g. rows 0 and 2 checked gives "a,c"
     * and checkedCount 2.
     */
    public String joinCheckedItems(ListView listView, ArrayList<String> originalList) {
        String temp = "";
        int length = listView.getAdapter() != null ? listView.getAdapter().getCount() : 0;
        for (int i = 0; i < length; i++) {
            if (listView.isItemChecked(i)) {
                if (temp.length() > 0) {
                    String selection = originalList.get(i);
                    temp += "," + selection;
                    checkedCount++;
                } else {
                    temp = originalList.get(i);
                    // The first checked row resets the counter to 1, so a count left over from an
                    // earlier call is discarded; if no row is checked the counter keeps its old
                    // value.
                    checkedCount = 1;
                }
            }
        }
        if (temp.equals("")) {
            return null;
        }
        return temp;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshTimer();
    }

    /**
     * A different vehicle first stops any follow in progress; the rest of the setup only runs
     * while followTimer is null, so selecting the vehicle that is already being followed changes
     * nothing.
     */
    public void selectVehicle(final Vehicle vehicle) {
        String vehicleId = String.valueOf(vehicle.getId());
        if (!lastVehicleId.equalsIgnoreCase(vehicleId)) {
            stopFollowing(false);
        }
        if (followTimer == null) {
            if (isCameraLocked) {
                // The collect-data label is only touched while the camera is locked, and is shown
                // only for a vehicle whose status is "running", compared case-insensitively.
                if (vehicle.getStatus().equalsIgnoreCase("running"))
                    tvCollectData.setVisibility(View.VISIBLE);
                else tvCollectData.setVisibility(View.GONE);
            }
            lastVehicleId = vehicleId;
            isTracking = true;
            pointsCount = 0;
            panelMapToolbar.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            filterVehicles();
            // Id "0" means no particular vehicle; in that case no position, distance or marker is
            // taken and trackedVehicles is left unchanged.
            if (!vehicleId.equalsIgnoreCase("0")) {
                // The coordinates come from selectedVehicle, not from the vehicle argument, so
                // selectedVehicle must already be set before this call.
                latitude = selectedVehicle.getLocation().latitude;
                longitude = selectedVehicle.getLocation().longitude;
                trackedVehicles.add(vehicle);
                // Throws if vehicleMap has no entry for this id, since the lookup result is
                // dereferenced without a check.
                distanceMeters = vehicleMap.get(Integer.valueOf(vehicleId)).getDistance();
                if (AppUtils.isGenderOrWeapon(vehicleMap.get(Integer.valueOf(vehicleId)).getType()))
                    distanceMeters = 0;
                // The marker is added 200 ms later on the current thread's looper, after the
                // filtering and panel changes above.
                new Handler().postDelayed(() -> addVehicleMarker(vehicle, vehicleId), 200);
                if (currentPoint == null)
                    currentPoint = vehicle.getLocation();
            }
            if (!isCameraLocked)
                if (selectedVehicle != null)
                    if (destination == null)
                        destination = selectedVehicle.getLocation();
        }
    }


    public void setMarkerIcon(String sizeType) {
        if (followTimer != null)
            followTimer.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(geoHelper.getMapIconResource(selectedVehicle.getType(), sizeType)));
    }

    /**
     * Replaces checkedVehicleItems with the comma-separated savedItems and sets every list row
     * checked or unchecked to match. A null savedItems clears the stored set but leaves the row
     * checks as they were. Adapter items are cast to String, so the adapter must hold strings.
     */
    public void restoreCheckedItems(String savedItems, ListView listView) {
        checkedVehicleItems.clear();
        if (savedItems != null) {
            checkedVehicleItems.addAll(Arrays.asList(savedItems.split(",")));
            int length = listView.getAdapter().getCount();
            for (int i = 0; i < length; i++) {
                String currentItem = (String) listView.getAdapter().getItem(i);
                if (checkedVehicleItems.contains(currentItem)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showProgress(false);
        Log.e("onDestroy", "onDestroy");
        clearClusters();
        cancelRefreshTimer();
    }

    /**
     * If the tracked vehicle's id is no longer among the given comma-separated ids, the camera is
     * set to its current position and tracking is reset. When not tracking or loading, an empty
     * vehicleList only resets the camera the same way.
     */
    public void onVehicleListChanged(String vehicleStringIds) {
        List<String> currentIds = Arrays.asList(vehicleStringIds.split(","));
        if (isTracking) {
            if (!currentIds.contains(selectedVehicleId2)) {
                tvCollectData.setVisibility(View.GONE);
                mMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(mMap.getMinZoomLevel()));
                isLoading = false;
                isFollowing = false;
                resetTracking2();
            }
        } else if (!isLoading) {
            isFollowing = false;
            if (vehicleList.size() == 0) {
                mMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(mMap.getMinZoomLevel()));
            }
        }
    }

    /**
     * Works like restoreCheckedItems but keeps its set in checkedStatusItems.
     */
    public void restoreFilterItems(String savedItems, ListView listView) {
        checkedStatusItems.clear();
        if (savedItems != null) {
            checkedStatusItems.addAll(Arrays.asList(savedItems.split(",")));
            int length = listView.getAdapter().getCount();
            for (int i = 0; i < length; i++) {
                String currentItem = (String) listView.getAdapter().getItem(i);
                if (checkedStatusItems.contains(currentItem)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTitle() != null && !marker.getTitle().equalsIgnoreCase("")) {
            isAddressLoaded = true;
            updateBottomSheet(true);
        } else {
            clusterManager.getMarkerCollection().remove(marker);
        }
        // Reselects the current vehicle when the activity reports no selection ("0") or a
        // different id from selectedVehicleId2.
        if (((MainActivity) getAttachedActivity()).getSelectedVehicleId().equalsIgnoreCase("0") || !((MainActivity) getAttachedActivity()).getSelectedVehicleId().equalsIgnoreCase(selectedVehicleId2))
            if (selectedVehicle != null)
                selectVehicle(selectedVehicle);
        return true;
    }

    /**
     * Works like restoreCheckedItems but keeps its set in checkedGroupItems.
     */
    public void restoreStatusItems(String savedItems, ListView listView) {
        checkedGroupItems.clear();
        if (savedItems != null) {
            checkedGroupItems.addAll(Arrays.asList(savedItems.split(",")));
            int length = listView.getAdapter().getCount();
            for (int i = 0; i < length; i++) {
                String currentItem = (String) listView.getAdapter().getItem(i);
                if (checkedGroupItems.contains(currentItem)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }


    /**
     * In follow-selected mode this leaves the screen and stops the timer and clusters. Otherwise
     * it only acts while tracking or loading, hiding the tracking panels and resetting state.
     */
    public void stopTracking2() {
        tvCollectData.setVisibility(View.GONE);
        if (followSelected) {
            mainActivity.onBackPressed();
            cancelRefreshTimer();
            clearClusters();

        } else if (isTracking || isLoading) {
            panelMapToolbar.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            isDetailsLoading = true;
            mMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(mMap.getMinZoomLevel()));
            isLoading = false;
            isFollowing = false;
            resetTracking2();
        }
    }

    /**
     * Reloads live data with no filters before clearing tracking. The selection and the title,
     * progress and bottom sheet are only reset when not in follow-selected mode and not loading.
     */
    public void resetTracking2() {
        loadingBar.setVisibility(View.VISIBLE);
        loadLiveTrackingData(null, null, null, null, null);
        isTracking = false;
        if (!followSelected && !isLoading) {
            selectedVehicle = null;
            selectedVehicleId2 = "0";
        }
        if (!followSelected && !isLoading) {
            updateTitle(false);
            setProgressVisible(false);
            updateBottomSheet(false);
        }
        stopFollowing(true);

    }

    public void showUnfollowDialog() {
        try {
            // Any failure while building or showing the dialog, for example a missing selected
            // vehicle, is caught and logged, so no dialog appears and nothing else changes.
            AlertDialog.Builder collectAlert = new AlertDialog.Builder(getAttachedActivity(), R.style.MyDialogStyle);
            collectAlert.setTitle(mainActivity.getSelectedVehicle().getName());
            collectAlert.setMessage(getAttachedActivity().getString(R.string.are_you_sure_want_to_unfollow).concat(" " + mainActivity.getSelectedVehicle().getName()).concat(" " + getAttachedActivity().getString(R.string.vehicle)).concat(" ?"));
            collectAlert.setPositiveButton(getAttachedActivity().getString(R.string.yes), (dialogInterface, i) -> onCollectConfirmed(dialogInterface, i));
            collectAlert.setNegativeButton(getAttachedActivity().getString(R.string.no), (dialogInterface, i) -> dismissDialog(dialogInterface, i));
            collectDialog = collectAlert.create();
            collectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hasLoadedData = false;
        // The map may not be ready yet, so the layer preference is applied only when mMap exists.
        if (mMap != null) {
            if (getHelper().isMapLayerEnabled())
                mMap.setTrafficEnabled(true);
            else
                mMap.setTrafficEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showProgress(false);
        cancelRefreshTimer();
        // The nested map fragment is removed explicitly before the views are unbound.
        SupportMapFragment fragment = ((SupportMapFragment) hostActivity.getSupportFragmentManager().findFragmentById(R.id.map));
        if (fragment != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // unbind can throw when it has already been called, so the exception is caught to let the
        // rest of the cleanup run.
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        if (actionBar != null) {
            actionBar.setSubtitle(null);
        }
        if (followSelected) {
            ((MainActivity) getAttachedActivity()).setBackArrowVisible(false);
        }
    }

    @OnClick(R.id.tv_driver_cancel)
    void onCLicCloseDriverTooltip(View view) {
        driverDataPanel.setVisibility(View.GONE);
        toolTipDataPanel.setVisibility(View.VISIBLE);
        populateTooltip();
        updateBottomSheet(true);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            // Each toggle records lastCommand and sends the matching On or Off command for
            // commandDeviceId and vehicleId2.
            case R.id.swImmobilize:
                if (b) {
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_on, 0, 0);
                    lastCommand = "immobilize on";
                    new CommandTask().execute(commandDeviceId, "On", "IMMOBILIZE", vehicleId2 + "");
                } else {
                    lastCommand = "immobilize off";
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_off, 0, 0);
                    new CommandTask().execute(commandDeviceId, "Off", "IMMOBILIZE", vehicleId2 + "");
                }
                // The dismiss timer starts only when the immobilize check setting is on.
                if (getHelper().isImmobilizeCheckEnabled()) {
                    startDismissTimer();
                }
                break;
            case R.id.swSecurity:
                if (b) {
                    lastCommand = "security on";
                    new CommandTask().execute(commandDeviceId, "On", "SECURITY", vehicleId2 + "");
                } else {
                    lastCommand = "security off";
                    new CommandTask().execute(commandDeviceId, "Off", "SECURITY", vehicleId2 + "");
                }
                break;
        }
    }

    /**
     * Each tick reloads the live data with no filters, or shows a no-internet toast while offline.
     * Ticks are skipped once the fragment has no activity.
     */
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
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", timerTicks + "");

                if (getActivity() != null)
                    if (isConnected()) {
                        loadLiveTrackingData(null, null, null, null, null);
                        isLoadDone = false;
                    } else
                        showToast(hostActivity.getString(R.string.no_internet));
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
