package com.taltator.flitrack.vts.fragments;
import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltator.flitrack.vts.adapters.LiveTrackVehicleListAdapter;
import com.taltator.flitrack.vts.adapters.TemperatureAdapter;
import com.taltator.flitrack.vts.adapters.VehicleClusterRenderer;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.model.TemperatureConfig;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.OnMapReadyCallback, com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>, com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    ArrayList<Polygon> circleList;
    ArrayList<Marker> markers;
    public boolean isFirstLoad;
    public boolean isLoading;
    public int markerCount = 0;
    ArrayList<LatLng> routePoints = new ArrayList<>();
    Marker currentMarker;
    public Vehicle selectedVehicle;
    public String selectedVehicleId2 = "0";
    @BindView
    ViewGroup toolTipDataPanel;
    @BindView
    ViewGroup driverDataPanel;
    @BindView
    MapScaleView mapScaleView;
    @BindView
    TextView tvPercentage;
    @BindView
    TextView tvVoltage;
    @BindView
    TextView tvPercentagePersonal;
    @BindView
    TextView tvVoltagePersonal;
    public boolean isTracking;
    public ArrayList<String> selectedItems;
    private com.google.android.gms.maps.GoogleMap googleMap = null;
    private String vehicleNumber = "";
    private String currentLocation = "";
    private String driverInfo = "";
    private String companyFilter = "";
    private String alertCount = "";
    private String driverNumber = "";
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
    private String ignitionFlag = "FALSE";
    private String acFlag = "FALSE";
    private String gpsStatus = "FAIL";
    private String gsmStatus = "FAIL";
    private String doorStatus = "Off";
    private String engineStatus = "Off";
    private String addressText2 = "";
    private String selectedVehicleId = "";
    private int timerTicks = 0;
    private String logTag = "LiveTracking";
    private String lastDistanceValue = "";
    private String endTime = "";
    private String lastDurationValue = "";
    private String licenceExpiry = "";
    private String internalBatteryPercent = "";
    private String batteryPercent;
    private String deviceModel;
    private String appPackage;
    private android.support.v4.app.FragmentActivity hostActivity;
    private ViewGroup filterPanel;
    private int vehicleId, vehicleId2;
    private double latitude = 0.0, longitude = 0.0;
    private String avgSpeed = "0", fuelLevel2 = "0", directionsUrl, locationUrl;
    private ViewGroup bottomSheetContainer;
    private int followIndex = 0, endIndex = 0;
    private ArrayList<JSONObject> historyJsonList;
    private ArrayList<Vehicle> trackedVehicles;
    private ViewGroup bottomPanel2;
    private ViewGroup alertContainer;
    private ViewGroup infoContainer;
    private ViewGroup fuelPanel;
    private ViewGroup lastRunDistancePanel;
    private ViewGroup controlPanel;
    private ViewGroup alertPanel;
    private ViewGroup filterPanel2;
    private ViewGroup bottomPanel;
    private LatLng lastRoutePoint;
    private Polyline activePolyline;
    private boolean isCameraLocked;
    private ViewGroup temperaturePanel;
    private TemperatureAdapter temperatureAdapter;
    private ArrayList<TemperatureConfig> temperatureList;
    private Dialog dialog;
    private ImageView alertButton;
    private TextView alertText;
    private com.google.maps.android.clustering.ClusterManager<Vehicle> clusterManager;
    private VehicleClusterRenderer clusterRenderer;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private LiveTrackVehicleListAdapter vehicleListAdapter;
    private LatLng lastLatLng;
    private TextView dateText;
    private boolean isDetailsLoading;
    private FrameLayout contentFrame;
    private TextInputLayout layoutUserName, emailInputLayout;
    private Button sendButton;

    /**
     * Runs once the map is ready. It configures the map, wires clustering, and adds the click
     * listeners. The map field is null until this runs.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        AppUtils.enableMyLocation(getActivity(), this.googleMap);
        restoreMapType();
        // This reserves 30 px of padding on the map, so its controls are not hidden under
        // overlapping UI.
        this.googleMap.setPadding(0, 30, 0, 0);
        this.googleMap.setMaxZoomPreference(18.0F);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        googleMap.setOnMapClickListener((com.google.android.gms.maps.GoogleMap.OnMapClickListener) this);

        if (getHelper().isMapFeatureEnabled())
            googleMap.setTrafficEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        clusterManager = new com.google.maps.android.clustering.ClusterManager<>(getActivity(), this.googleMap);
        clusterRenderer = new VehicleClusterRenderer(getActivity(), this.googleMap, clusterManager);

        clusterRenderer.setClusteringEnabled(true);
        // The cluster manager is registered first and this fragment second for the same callback
        // type. The fragment's registration is the one that stays in effect.
        this.googleMap.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) clusterManager);
        googleMap.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) this);
        // Both the cluster manager and the scale updater are registered through the same setter.
        // The later registration replaces the earlier one.
        this.googleMap.setOnCameraIdleListener((com.google.android.gms.maps.GoogleMap.OnCameraIdleListener) clusterManager);
        clusterManager.setOnClusterItemClickListener((com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener) this);
        clusterManager.setOnClusterClickListener((com.google.maps.android.clustering.ClusterManager.OnClusterClickListener) this);
        clusterRenderer.setOnClusterClickListener((com.google.maps.android.clustering.ClusterManager.OnClusterClickListener) this);
        this.googleMap.setOnCameraMoveListener((com.google.android.gms.maps.GoogleMap.OnCameraMoveListener) this);
        googleMap.setOnMapClickListener((com.google.android.gms.maps.GoogleMap.OnMapClickListener) this);
        //changes for scaleview
        CameraPosition cp = this.googleMap.getCameraPosition();
        mapScaleView.update(cp.zoom, cp.target.latitude);
        this.googleMap.setOnCameraIdleListener((com.google.android.gms.maps.GoogleMap.OnCameraIdleListener) () -> updateScale(googleMap));
        // Shape click listeners show a labelled marker for the clicked shape
        this.googleMap.setOnCircleClickListener(new com.google.android.gms.maps.GoogleMap.OnCircleClickListener() {

            @Override
            public void onCircleClick(com.google.android.gms.maps.model.Circle shape) {
                // Only one shape label is kept on the map at a time. The previous label is removed
                // before a new one is added.
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                // The label sits at 90 degrees from the shape's centre, at the distance given by
                // shape.b().
                currentMarker = AppUtils.addStyledMarker(AppUtils.destinationPoint(shape.getCenter(), shape.getRadius(), 90.0), hostActivity, LiveTracking.this.googleMap, "" + shape.getTag(), 3);
            }
        });

        this.googleMap.setOnPolygonClickListener(new com.google.android.gms.maps.GoogleMap.OnPolygonClickListener() {

            @Override
            public void onPolygonClick(Polygon shape) {
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                // The label goes at the point returned for the shape's bounds, so it lands on the
                // outline rather than at an arbitrary vertex.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                ArrayList<LatLng> points = (ArrayList<LatLng>) shape.getPoints();
                for (LatLng point : points) {
                    builder.include(point);
                }
                LatLngBounds bounds = builder.build();
                currentMarker = AppUtils.addStyledMarker(AppUtils.nearestPoint(bounds, points), hostActivity, LiveTracking.this.googleMap, "" + shape.getTag(), 4);
            }
        });

        // Polyline click shows a marker at the line's second point
        this.googleMap.setOnPolylineClickListener(new com.google.android.gms.maps.GoogleMap.OnPolylineClickListener() {

            @Override
            public void onPolylineClick(Polyline shape) {
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                // The clicked polyline must have at least two points. Index 1 is read directly, so
                // a one-point line throws.
                currentMarker = AppUtils.addMarker((LatLng) shape.getPoints().get(1), hostActivity, LiveTracking.this.googleMap, "" + shape.getTag());
            }
        });

    }

    /**
     * Tapping empty map stops following the vehicle.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        stopTracking();
    }

    /**
     * Appends a batch of track positions and their JSON rows, draws the route, and then selects
     * and centres on the given vehicle. The cast to MainActivity assumes the fragment is attached
     * to that activity.
     */
    public void addTrackPoints(Vehicle vehicle, int positionIndex, ArrayList<Vehicle> vehicles,
                               ArrayList<JSONObject> jsonData) {
        // Any running tracking session is reset before the new points are appended to the shared
        // lists.
        if (isTracking) {
            resetTracking2();
        }
        this.trackedVehicles.addAll(vehicles);
        this.historyJsonList.addAll(jsonData);

        if (vehicles.size() > 0) {
            for (Vehicle vehicleLocation : vehicles) {
                routePoints.add(vehicleLocation.getPosition());
                lastRoutePoint = vehicleLocation.getPosition();
            }
            // followIndex points at the last appended vehicle, and endIndex is one past it. For 5
            // vehicles: followIndex = 4 and endIndex = 5. With no vehicles both fall back to 0 and
            // 1.
            followIndex = vehicles.size() - 1;
        } else {
            followIndex = 0;
        }
        endIndex = followIndex + 1;

        if (googleMap != null) {
            PolylineOptions polylineOptions = (isCameraLocked) ? new PolylineOptions() : new PolylineOptions();
            polylineOptions.addAll(routePoints);
            polylineOptions.color(Color.BLUE);
            polylineOptions.width(3.0F);
            activePolyline = googleMap.addPolyline(polylineOptions);
        }

        // Show vehicle marker and details
        this.selectedVehicle = vehicle;
        this.selectedVehicleId2 = "" + positionIndex;
        ((MainActivity) getAttachedActivity()).onTrackDataReady();
        if (isConnected()) {
            showProgress(true);
            showVehicle(selectedVehicle);
            if (selectedVehicle != null)
                selectVehicle(selectedVehicle);
            // vehicle.a() is called without a null check, so the vehicle must not be null while
            // connected.
            moveCamera(vehicle.getPosition(), false);
        } else {
            checkConnectivity();
        }
    }

    // Checks the list rows whose items appear in the comma-separated string
    public void checkListItems(String time, ListView listView2) {
        // The previous selection is always cleared, even when time is null. In that case the
        // list's check states are left as they were.
        selectedItems.clear();
        if (time != null) {
            // Each comma-separated token must match an adapter item exactly, including spaces. For
            // "a,b", items "a" and "b" are checked and all others are unchecked.
            selectedItems.addAll(Arrays.asList(time.split(",")));
            int count = listView2.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String itemName = (String) listView2.getAdapter().getItem(i);
                if (selectedItems.contains(itemName)) {
                    listView2.setItemChecked(i, true);
                } else {
                    listView2.setItemChecked(i, false);
                }
            }
        }
    }

    /**
     * Copies one vehicle's live JSON into fields and panel visibility. getInt/getString throw on a
     * missing required key such as VEHICLE_ID, LAT, LON, SPEED, SPEEDUNIT or VEHICLETYPE. The
     * catch below then swallows the error, and the fields set before the throw keep their new
     * values.
     */
    public void updateVehicleData(JSONObject data) {
        try {
            // Temperature rows appear only when option "1611" is selected. An empty array leaves
            // the panel in its current visibility.
            if (ReportConstants.selectedItems.contains("1611") && data.has("TEMPERATURE_DATA")) {
                JSONArray temperatureData = data.getJSONArray("TEMPERATURE_DATA");
                temperatureList = new ArrayList<>();
                if (temperatureData.length() > 0) {
                    temperaturePanel.setVisibility(View.VISIBLE);
                    for (int i = 0; i < temperatureData.length(); i++) {
                        TemperatureConfig temperatureData2 = new TemperatureConfig(temperatureData.getJSONObject(i).getString("TEMPERATURE"), temperatureData.getJSONObject(i).getString("TEMPERATURE_PORT"), temperatureData.getJSONObject(i).getString("UNIT"));
                        temperatureList.add(temperatureData2);
                    }
                    temperatureAdapter.setItems(temperatureList);
                }
            } else {
                temperaturePanel.setVisibility(View.GONE);
            }
            vehicleId2 = data.getInt("VEHICLE_ID");
            vehicleNumber = data.getString("VEHICLE_NUMBER");

            latitude = data.getDouble("LAT");
            longitude = data.getDouble("LON");

            // Speed value; the speed panel is shown only when the data flags it
            sortOrder = data.getString("SPEED");
            speedUnit = data.getString("SPEEDUNIT");
            boolean isSpeedAlert = data.has("isSpeed") && data.getBoolean("isSpeed");
            if (isSpeedAlert) {
                this.filterPanel.setVisibility(View.VISIBLE);
            } else {
                this.filterPanel.setVisibility(View.GONE);
            }

            selectedVehicleId = "" + vehicleId2;
            // The port panel is shown when at least one port key is present. Each missing port is
            // stored as "na".
            if (data.has("IGNITIONPORT") || data.has("ACPORT") || data.has("POWERPORT") || data.has("POWERPORT") || data.has("GPSPORT") || data.has("DOORPORT") || data.has("FUELPORT")) {
                this.filterPanel2.setVisibility(View.VISIBLE);
            } else {
                this.filterPanel2.setVisibility(View.GONE);
            }
            driverNumber = data.has("IGNITIONPORT") ? data.getString("IGNITIONPORT") : "na";
            acPort = data.has("ACPORT") ? data.getString("ACPORT") : "na";
            companyId = data.has("POWERPORT") ? data.getString("POWERPORT") : "na";
            branchId = data.has("GPSPORT") ? data.getString("GPSPORT") : "na";
            doorPort = data.has("DOORPORT") ? data.getString("DOORPORT") : "na";
            // For the package compared here, the fuel, last-run and odometer fields are never
            // updated and keep their earlier values.
            if (!appPackage.equals("com.taltator.routeinfotechtrackingsolution.vts")) {
                if (data.has("FUELPORT")) {
                    fuelPort = data.getString("FUELPORT");
                    fuelLevel = data.getString("FUEL");
                    fuelPanel.setVisibility(View.VISIBLE);
                } else {
                    fuelPort = "na";
                    fuelLevel = "0";
                    fuelPanel.setVisibility(View.GONE);
                }
            }

            if (data.has("MAX_SPEED")) fuelLevel2 = data.getString("MAX_SPEED");
            if (data.has("AVG_SPEED")) avgSpeed = data.getString("AVG_SPEED");

            if (data.has("LOCATION")) {
                currentLocation = data.getString("LOCATION");
                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                currentLocation = "";
                bottomPanel.setVisibility(View.GONE);
            }

            if (data.has("TRAVELDURATION")) {
                infoContainer.setVisibility(View.VISIBLE);
                durationValue = data.getString("TRAVELDURATION");
            } else {
                durationValue = "";
                infoContainer.setVisibility(View.GONE);
            }
            if (!appPackage.equals("com.taltator.routeinfotechtrackingsolution.vts")) {
                // Last running distance
                if (data.has("LASTRUNNINGDISTANCE")) {
                    lastRunDistancePanel.setVisibility(View.VISIBLE);
                    lastDistanceValue = data.getString("LASTRUNNINGDISTANCE");
                } else {
                    lastDistanceValue = "";
                    lastRunDistancePanel.setVisibility(View.GONE);
                }
                if (data.has("LASTRUNNINGDURATION")) {
                    controlPanel.setVisibility(View.VISIBLE);
                    lastDurationValue = data.getString("LASTRUNNINGDURATION");
                } else {
                    lastDurationValue = "";
                    controlPanel.setVisibility(View.GONE);
                }

                if (data.has("LASTPARKDURATION")) {
                    alertPanel.setVisibility(View.VISIBLE);
                    endTime = data.getString("LASTPARKDURATION");
                } else {
                    endTime = "";
                    alertPanel.setVisibility(View.GONE);
                }

            }

            driverInfo = data.has("DRIVER_INFO") ? data.getString("DRIVER_INFO") : "NONUMBER";

            companyFilter = data.has("DATA_RECEIVED_TIME") ? data.getString("DATA_RECEIVED_TIME") : "";
            updateTitle(isTracking || isLoading);

            if (data.has("ALERT")) {
                alertCount = data.getString("ALERT");
                alertButton.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.VISIBLE);
            } else {
                alertCount = "";
                alertButton.setVisibility(View.GONE);
                alertText.setVisibility(View.GONE);
            }
            if (data.has("TRAVELDISTANCE")) {
                bottomSheetContainer.setVisibility(View.VISIBLE);
                distanceValue = data.getString("TRAVELDISTANCE");
            } else {
                distanceValue = "";
                bottomSheetContainer.setVisibility(View.GONE);
            }
            if (!appPackage.equals("com.taltator.routeinfotechtrackingsolution.vts")) {
                if (data.has("ODOMETER")) {
                    dateTo = data.getString("ODOMETER");
                    bottomPanel2.setVisibility(View.VISIBLE);
                } else {
                    dateTo = "";
                    bottomPanel2.setVisibility(View.GONE);
                }
            }

            if (data.has("STOPDURATION")) {
                addressText2 = data.getString("STOPDURATION");
                alertContainer.setVisibility(View.VISIBLE);
            } else {
                addressText2 = "";
                alertContainer.setVisibility(View.GONE);
            }
            // These keys are optional and keep their previous value when absent, unlike the fields
            // above, which are reset on every update.
            if (data.has("VEHICLESTATUS")) vehicleStatus = data.getString("VEHICLESTATUS");
            if (data.has("VEHICLETYPE")) angleText = data.getString("VEHICLETYPE");
            if (data.has("IMEINO")) commandDeviceId = data.getString("IMEINO");

            if (data.has("ISIMMOBILIZE")) ignitionFlag = data.getString("ISIMMOBILIZE");
            if (data.has("ISSECURITY")) acFlag = data.getString("ISSECURITY");
            if (data.has("IMMOBILIZESTATUS")) gsmStatus = data.getString("IMMOBILIZESTATUS");
            if (data.has("SECURITYSTATUS")) gpsStatus = data.getString("SECURITYSTATUS");
            if (data.has("IMMOBILIZE")) doorStatus = data.getString("IMMOBILIZE");
            if (data.has("SECURITY")) engineStatus = data.getString("SECURITY");

            batteryPercent = data.has("BATTERYPERCENT") ? data.getString("BATTERYPERCENT") : "NA";
            licenceExpiry = data.has("VEHICLE_LICENCE_EXPIRE") ? data.getString("VEHICLE_LICENCE_EXPIRE") : "--";
            deviceModel = data.has("DEVICEMODEL") ? data.getString("DEVICEMODEL") : "NODATA";
            internalBatteryPercent = data.has("INTERNALBATTERYPERCENTAGE") ? data.getString("INTERNALBATTERYPERCENTAGE") : "NA";

            updateTrackingButtons();

            // The default is the vehicle type. Personal trackers show GENDER instead.
            batteryText = angleText;
            if (data.getString("VEHICLETYPE").equals("Personal Tracker")) {
                batteryText = data.getString("GENDER");
            }
            // The links use the coordinates just parsed, so they always match this update.
            directionsUrl = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
            locationUrl = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
            // The parsed angle is not stored. A non-numeric ANGLE throws and ends the update
            // early, so the battery labels below are skipped.
            if (data.has("ANGLE"))
                Float.parseFloat(data.getString("ANGLE"));

            String internalBatteryPercent = data.has("INTERNALBATTERYPERCENTAGE") ? data.getString("INTERNALBATTERYPERCENTAGE") : "NA";
            String internalBatteryVoltage = data.has("INTERNALBATTERYVOLTAGE") ? data.getString("INTERNALBATTERYVOLTAGE") : "NA";

            // A missing value is shown as "NA %" or "NA v". Outside the package compared below,
            // those labels are hidden.
            tvPercentage.setText(internalBatteryPercent.concat(" %"));
            tvVoltage.setText(internalBatteryVoltage.concat(" v"));
            tvPercentagePersonal.setText(internalBatteryPercent.concat(" %"));
            tvVoltagePersonal.setText(internalBatteryVoltage.concat(" v"));

            if (!getHelper().getAppPackage().equalsIgnoreCase("com.taltator.routeinfotechtrackingsolution.vts")) {
                tvVoltage.setVisibility(internalBatteryVoltage.equalsIgnoreCase("NA") ? View.GONE : View.VISIBLE);
                tvPercentage.setVisibility(internalBatteryPercent.equalsIgnoreCase("NA") ? View.GONE : View.VISIBLE);
                tvVoltagePersonal.setVisibility(internalBatteryVoltage.equalsIgnoreCase("NA") ? View.GONE : View.VISIBLE);
                tvPercentagePersonal.setVisibility(internalBatteryPercent.equalsIgnoreCase("NA") ? View.GONE : View.VISIBLE);
            }
            // The tooltip is rebuilt only when details are not already loading, so a load in
            // progress is not overwritten.
            if (!isDetailsLoading) {

                populateTooltip();
                updateTitle(isTracking || isLoading);

            }
            updateBottomSheet(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setProgressVisible(boolean visible) {
        MainActivity activity = (MainActivity) getAttachedActivity();
        activity.setBackArrowVisible(visible);
    }

    /**
     * The two input fields are shown independently. With both flags false, only the frame and
     * button remain visible.
     */
    public void updateInputLayouts(boolean canShowEmail, boolean canShowUsername) {
        contentFrame.setVisibility(View.VISIBLE);
        sendButton.setText(getAttachedActivity().getResources().getString(R.string.send_location));
        if (canShowEmail && canShowUsername) {
            layoutUserName.setVisibility(View.VISIBLE);
            emailInputLayout.setVisibility(View.VISIBLE);
        } else if (canShowEmail) {
            emailInputLayout.setVisibility(View.VISIBLE);
            layoutUserName.setVisibility(View.GONE);
        } else if (canShowUsername) {
            layoutUserName.setVisibility(View.VISIBLE);
            emailInputLayout.setVisibility(View.GONE);
        } else {
            layoutUserName.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_filter) {
            togglePanel();
        } else if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The check starts at row 1, so row 0 is ignored. With a single item the loop never runs and
     * the result is false, and an empty list also returns false.
     */
    public boolean areAllItemsChecked(ListView listItems, ArrayList<String> items) {
        boolean result = false;
        if (items.size() > 0) {
            for (int i = 1; i < items.size(); i++) {
                result = listItems.isItemChecked(i);
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }


    /**
     * On each tick it reloads live data when connected and clears isLoadDone so the next result is
     * processed. Otherwise it shows a no-internet toast.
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
                // s() is null once the fragment has detached. Ticks after that do nothing.
                if (getActivity() != null) if (isConnected()) {
                    loadLiveTrackingData(null, null, null, null, null);
                    isLoadDone = false;
                } else showToast(hostActivity.getString(R.string.no_internet));
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // The inner try exists because e.getMessage() may be null, and Log.e rejects a
                // null message.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    public boolean onClusterClick(com.google.maps.android.clustering.Cluster<Vehicle> cluster) {
        if ("android.support.v4".contains("eyesline")) {
            ArrayList<Vehicle> vehicles = new ArrayList<>(cluster.getItems());
            dateText.setText(getString(R.string.total).concat(" - ").concat(String.valueOf(vehicles.size())));
            vehicleListAdapter.setVehicles(vehicles);
            bottomSheetDialog.show();
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Vehicle item : cluster.getItems()) {
                builder.include(item.getPosition());
            }
            final com.google.android.gms.maps.CameraUpdate geoPoint = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
            googleMap.animateCamera(geoPoint);
        }
        return false;
    }

    @Override
    public boolean onClusterItemClick(Vehicle item) {
        timerTicks++;
        try {
            if (isConnected()) {
                // When a different vehicle is tapped, the driver panel is swapped back for the
                // tooltip panel.
                if (selectedVehicleId != null && !selectedVehicleId.equalsIgnoreCase("" + item.e())) {
                    if ("android.support.v4".contains("sigvts")) {
                        if (driverDataPanel.getVisibility() == View.VISIBLE) {
                            toolTipDataPanel.setVisibility(View.VISIBLE);
                            driverDataPanel.setVisibility(View.GONE);
                        }
                    }
                }
                // isDetailsLoading is cleared before showVehicle so the next data update rebuilds
                // the tooltip.
                isDetailsLoading = false;
                lastLatLng = item.getPosition();
                selectedVehicleId = String.valueOf(item.e());
                Log.e(logTag, "call getttoolltip from Marker click");
                showProgress(true);
                showVehicle(item);
            } else checkConnectivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
