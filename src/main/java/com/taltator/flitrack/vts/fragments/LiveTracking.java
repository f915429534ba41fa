package com.taltator.flitrack.vts.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.taltator.flitrack.vts.adapters.LiveTrackVehicleListAdapter;
import com.taltator.flitrack.vts.adapters.TemperatureAdapter;
import com.taltator.flitrack.vts.adapters.VehicleClusterRenderer;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.model.TemperatureConfig;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.CustomProgressDialog;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import org.json.JSONObject;

/**
 * Map fragment showing live vehicle positions. Each refresh rebuilds the vehicle set, keeps one
 * vehicle selected, and animates its marker along the path between successive reported positions.
 */
public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>,
        com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    private static final String ICON_RUNNING = "RUNNING";

    // Periodically reloads the live vehicle data while the fragment is attached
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
                // Counted on every tick, whether or not a refresh is sent.
                LiveTracking.this.zoomTimeCount++;
                Log.e("IS_ZOOM_IN_TIME :", "" + LiveTracking.this.zoomTimeCount);
                // Refreshes only while the fragment is attached to an activity. Ticks after detach
                // do nothing.
                if (LiveTracking.this.getActivity() != null) {
                    if (LiveTracking.this.isNetworkAvailable()) {
                        LiveTracking.this.refreshLiveData(null, null, null, null, null);
                        // Marks a load as pending. onVehicleDataLoaded sets isLoadDone back to
                        // true only after a non-empty successful response.
                        LiveTracking.this.isLoadDone = false;
                    } else {
                        LiveTracking.this.showToast(LiveTracking.this.hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // getMessage() can be null, and Log.e rejects a null message, so the log call has
                // its own guard.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static boolean isCameraFollowing;
    private ViewGroup bottomPanel;
    private ViewGroup filterPanel;
    private ViewGroup filterPanel2;
    private ViewGroup bottomSheetContainer;
    private ViewGroup bottomPanel2;
    private ViewGroup infoContainer;
    private ViewGroup alertContainer;
    private ViewGroup fuelPanel;
    private ViewGroup runningPanel;
    private int screenWidth;
    private int screenHeight;
    ViewGroup rootLayout;
    Unbinder unbinder;
    Marker lastMarker;
    ArrayList<com.google.android.gms.maps.model.Circle> markerList;
    ArrayList<Marker> markers;
    ArrayList<Polyline> polygons;
    ArrayList<Polygon> circleList;
    LinearLayout detailsLayout;
    private AppCompatCheckBox selectAllCheckBox;
    private Dialog dialog;
    private ViewGroup stopPanel;
    private ViewGroup secondToolbar;
    private ViewGroup mainToolbar;
    public ArrayList<String> selectedItems;
    private ListView lvCompany;
    private ListView lvStatus;
    private String searchQuery;
    private ArrayList<String> vehicleNumberList;
    private ArrayList<String> companyNameList;
    private ArrayList<String> driverNumberList;
    private ArrayList<String> driverNameList;
    private ArrayList<String> vehicleStatusList;
    private ArrayList<String> companyIds;
    private ArrayList<String> companyNameList2;
    private ArrayList<String> branchNames;
    private ProgressBar loadingBar;
    private ProgressBar progressBarFilter;
    private SwitchButton ignitionSwitch;
    private SwitchButton securitySwitch;
    private ViewGroup ignitionPanel;
    private ViewGroup securityPanel;
    private TextView companyText;
    private TextView addressText;
    private TextView distanceText;
    private CustomProgressDialog progressDialog;
    private String selectedItem;
    private FrameLayout mapContainer;
    private boolean isDetailsLoading;
    private ViewGroup loadingLayout;
    private Button btnSave;
    private Button btnCancel;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    private Button btnRefreshOk;
    private Button btnRefreshCancel;
    private ViewGroup toolbarPanel;
    private ImageView ivArrow;
    private ImageView ivClose;
    private ListView lvVehicle;
    public boolean isLoading;
    private boolean isFiltered;
    private boolean isFilterApplied;
    private SparseBooleanArray checkedVehicles;
    private SparseBooleanArray checkedCompanies;
    private SparseBooleanArray checkedBranches;
    private SparseBooleanArray checkedStatuses;
    private ArrayList<String> branchNames2;
    private ArrayList<String> branchIds;
    private ArrayList<String> alertTypes;
    private String filterVehicleIds;
    private String filterDriverIds;
    private String filterBranchIds;
    private String filterCompanyIds;
    private TextView alertText;
    private LatLng destination;
    private ArrayList<Polyline> routePolylines;
    private ArrayAdapter<String> vehicleAdapter;
    private ArrayAdapter<String> companyAdapter;
    private ArrayAdapter<String> branchAdapter;
    private ImageView ivIgnition;
    private ImageView ivAc;
    private ImageView ivDoor;
    private ImageView ivGps;
    private ImageView ivGsm;
    private ImageView ivSpeed;
    private TextView speedText;
    private TextView dateText;
    private TextView timeText;
    private TextView durationText;
    private TextView ignitionStatusText;
    private TextView securityStatusText;
    private TextView securityLabel;
    private TextView spListText;
    private String updatedDate;
    private String updatedTime;
    private android.support.v4.app.FragmentActivity hostActivity;
    private String dateFrom;
    private String dateTo;
    private String dateTimeFormat;
    private boolean isRefreshAllowed;
    public boolean isFirstLoad;
    private TextView lastUpdateTime;
    private boolean isMenuVisible;
    private MenuItem menuItem;
    private com.google.maps.android.clustering.ClusterManager<Vehicle> clusterManager;
    private VehicleClusterRenderer clusterRenderer;
    private ReportIconProvider geoHelper;
    private BottomSheetDialog bottomSheetDialog;
    private LiveTrackVehicleListAdapter vehicleListAdapter;
    private TextView dialogTitle;
    private EditText editText;
    private Calendar calendar;
    private SimpleDateFormat dateFormatter;
    private DateSelectListener dateSelectListener;
    private AlertDialog applyFilterDialog;
    private RelativeLayout tooltipLayout;
    private TextView etaText;
    private TextView remainingText;
    private TextView maxSpeedText;
    private TextView avgText;
    private ArrayAdapter statusAdapter;
    private TemperatureAdapter temperatureAdapter;
    private ArrayList<TemperatureConfig> temperatureList;
    private ViewGroup temperaturePanel;
    private boolean isPlayback;
    private CountDownTimer mapRefreshTimer;
    private Spinner spinner;
    private ImageView ivRefresh;
    private RelativeLayout infoPanel;
    private LinearLayout bottomTooltip;
    private EditText editPhone;
    private android.support.v7.app.AppCompatDialog shareDialog;
    private ViewGroup bottomToolTipPanel;
    private View bottomToolTipView;
    private BottomSheetBehavior bottomToolTipBehavior;
    @BindView(R.id.driverDataPanel)
    ViewGroup driverDataPanel;
    private TextView runningTimeText;
    private TextView stopText;
    private TextView ignitionText;
    public Vehicle selectedVehicle;
    private boolean isConnected;
    private MainActivity mainActivity;
    private View contentView;
    private AlertDialog alertDialog;
    private android.support.v7.app.ActionBar actionBar;
    private boolean isCameraLocked;
    private LatLng parkingPoint;
    private io.reactivex.disposables.Disposable subscription;
    private com.google.android.gms.maps.model.Circle currentCircle;
    private android.support.v7.app.AppCompatDialog refreshDialog;
    private AppCompatSpinner contactSpinner;
    private FrameLayout contentFrame;
    private ArrayList<String> contactTypes;
    private AppCompatEditText editUserName;
    private AppCompatEditText editPassword;
    private TextInputLayout layoutUserName;
    private TextInputLayout emailInputLayout;
    private Button btnShare;
    private TextView addressText3;
    private TextView shareLinkText;
    private TextView statusLabel;
    private Hashtable<Integer, Vehicle> vehicleMap;
    private ArrayList<Vehicle> vehicleList;
    private ArrayList<Vehicle> filteredVehicles;
    private Marker currentMarker;
    private ArrayList<JSONObject> historyJsonList;
    private ArrayList<Vehicle> trackedVehicles;
    private LatLng lastLatLng2;
    private LatLng lastRoutePoint;
    private ArrayList<LatLng> routePoints2;
    private io.reactivex.disposables.Disposable refreshSubscription;
    private Polyline activePolyline;
    private int checkedCount;
    private boolean isSendCommand;
    private TextView headerText;
    public boolean followSelected;
    public boolean isTracking;
    @BindView(R.id.imgDriver)
    ImageView imgDriver;
    @BindView(R.id.imgSetting)
    ImageView imgSetting;
    @BindView(R.id.ivAddTrip)
    ImageView ivAddTrip;
    @BindView(R.id.lvBranch)
    ListView lvBranch;
    @BindView(R.id.mapScaleView)
    MapScaleView mapScaleView;
    @BindView(R.id.nsvTooltip)
    NestedScrollView nsvTooltip;
    @BindView(R.id.panelAlert)
    RelativeLayout panelAlert;
    @BindView(R.id.panelLicenseDate)
    ViewGroup panelLicenseDate;
    @BindView(R.id.panelMainMap)
    ViewGroup panelMainMap;
    @BindView(R.id.panelPlayBack)
    RelativeLayout panelPlayBack;
    @BindView(R.id.toolTipDataPanel)
    ViewGroup toolTipDataPanel;
    @BindView(R.id.tvBatteryPercentPersonal)
    TextView tvBatteryPercentPersonal;
    @BindView(R.id.tvCollectData)
    TextView tvCollectData;
    @BindView(R.id.tvDeviceTypePersonal)
    TextView tvDeviceTypePersonal;
    @BindView(R.id.tvDriverName)
    TextView tvDriverName;
    @BindView(R.id.tvDriverNo1)
    TextView tvDriverNo1;
    @BindView(R.id.tvDriverNo2)
    TextView tvDriverNo2;
    @BindView(R.id.tvPercentage)
    TextView tvPercentage;
    @BindView(R.id.tvPercentagePersonal)
    TextView tvPercentagePersonal;
    @BindView(R.id.tvVehicleLicenceExpire)
    TextView tvVehicleLicenceExpire;
    @BindView(R.id.tvVoltage)
    TextView tvVoltage;
    @BindView(R.id.tvVoltagePersonal)
    TextView tvVoltagePersonal;
    @BindView(R.id.viewPersonalTooltip)
    ViewGroup viewPersonalTooltip;
    @BindView(R.id.viewVtsTooltip)
    ViewGroup viewVtsTooltip;
    public String selectedVehicleId2 = "0";
    public int markerCount = 0;
    ArrayList<Polyline> leftRoute = new ArrayList<>();
    ArrayList<Polyline> oldPolylines = new ArrayList<>();
    ArrayList<LatLng> routePoints = new ArrayList<>();
    String addressFrom = "";
    String addressTo = "";
    private float zoomLevel = 15.6F;
    private GoogleMap googleMap = null;
    private ViewGroup rootView = null;
    private String vehicleNumber = "";
    private String currentLocation = "";
    private String driverNo = "";
    private String driverInfo = "";
    private String companyFilter = "";
    private String alertCount = "";
    private String driverNumber = "";
    private String acPort = "";
    private String companyId = "";
    private String durationValue = "";
    private String distanceValue = "";
    private String fuelLevel = "0";
    private String batteryPercent = "";
    private String speedUnit = "";
    private String executeTime = "";
    private String vehicleStatus = "";
    private String doorPort = "";
    private String fuelPort = "";
    private String vtsFlag = "";
    private String mobileNo = "";
    private String receivedPort = "";
    private String ignitionStatus = "FALSE";
    private String acStatus = "FALSE";
    private String gpsFitted = "FAIL";
    private String gsmSignal = "FAIL";
    private String speedLimit = "Off";
    private String doorStatus = "Off";
    private String vehicleType = "";
    private boolean hasTargetVehicle = false;
    private RelativeLayout panelMapToolbar = null;
    private String lastCommand = "";
    private int zoomTimeCount = 0;
    private double lastLat = 0.0;
    private double lastLng = 0.0;
    private Hashtable lastLatByVehicle = null;
    private Hashtable lastLngByVehicle = null;
    private Hashtable angleByVehicle = null;
    private String branch = "";
    private String company = "";
    private String contactFilter = "";
    private String lastStatus = "";
    private int selectedItemIndex = 0;
    private int pageSize = 0;
    private String tag = "LiveTracking";
    private boolean isLoadDone = true;
    private int bottomPadding = 0;
    private String direction = "";
    private String location = "";
    private String durationTxt = "";
    private String toKey = "";
    private String fromKey = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private float markerRotation = 0.0F;
    private String editMobileNumber = "";
    private String editEmailId = "";
    private String datePattern = "dd-MM-yyyy";
    private String topDate = "";
    private boolean autoRefresh = true;
    private String fuelLevelValue = "0";
    private String avgSpeedValue = "0";
    private String lastVehicleIdValue = "0";
    private double markerAngle = 0.0;
    private int followIndex = 0;
    private int endIndex = 0;
    private int pointsCount = 0;
    private int etaSeconds = 0;
    private boolean followFirst = true;
    private LatLng prevKeyElement = null;
    private LatLng currentKeyElement = null;
    private String locationValue = "0";
    private String mobile = null;
    private String email = null;
    private String value = null;
    private String qr = null;
    private String privatePhone = "";
    private boolean isDistanceShare = false;
    private boolean isLocationShare = false;

    // Great-circle (haversine) distance in meters
    private double distanceMeters(double lat1, double lat2, double lng1, double lng2) {
        // Takes the arguments as (lat1, lat2, lng1, lng2), not as two lat/lng pairs. Callers must
        // pass both latitudes first.
        Double dLat = Math.toRadians(lat2 - lat1);
        Double dLng = Math.toRadians(lng2 - lng1);
        Double a = Math.sin(dLat / 2.0) * Math.sin(dLat / 2.0) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2.0) * Math.sin(dLng / 2.0);
        Double c = Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 2.0;
        // 6371.0 km is the mean Earth radius, and the factor 1000 gives meters. For example, a
        // 0.001 degree change in latitude works out to about 111 m.
        Double d = c * 6371.0 * 1000.0;
        // sqrt(d^2) is just |d|. Since c is never negative, the result is always >= 0.
        return Math.sqrt(Math.pow(d, 2.0));
    }

    private void setFrameTranslation(float translationX) {
        mapContainer.setTranslationX(translationX);
    }

    private static void expandBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // Fetches the behavior of the dialog's own bottom sheet frame. Expanding it makes the
        // sheet open at full height and not at the peek height.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet)
        );
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void moveCamera(LatLng location, boolean animate) {
        // The animate flag is ignored. The camera always jumps to the location at the fixed zoom
        // of 15.6, and the zoomLevel field is not used here.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.6F));
    }

    private void addVehicleMarker(Vehicle vehicle, String label) {
        // Anchoring at (0.5, 0.5) centres the icon on the position, so it can turn about the
        // vehicle point. Rotation comes from markerAngle, not from the vehicle's own angle.
        currentMarker = googleMap.addMarker(new MarkerOptions()
                .position(vehicle.getPosition()).anchor(0.5F, 0.5F)
                .title(label)
                .zIndex(100.0F)
                .rotation((float) markerAngle)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(geoHelper.getMarkerIcon(vehicle.getType(), vehicle.getStatus()))));
    }

    private void onVehicleDataLoaded(DashboardResponse response1) {
        // Hidden before anything is validated, so the bar never stays up after an early return on
        // error or empty data.
        loadingBar.setVisibility(View.INVISIBLE);
        try {
            if (response1 == null) {
                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                return;
            }
            // Any result other than the exact string "SUCCESS" is treated as a server failure, and
            // existing markers are left as they are.
            if (!response1.result.equals("SUCCESS")) {
                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                return;
            }

            final ArrayList<Vehicle> vehicles = new ArrayList<>();

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // An empty data list returns before the vehicle count is updated and before isLoadDone
            // is set, so isLoadDone stays false after a refresh that returns no rows.
            if (response1.data.size() <= 0) {
                showToast(hostActivity.getString(R.string.no_data));
                return;
            }

            int allSize = response1.data.size();

            getHelper().setVehicleCount(allSize);

            for (int i = 0; i < allSize; i++) {

                final JsonObject row = response1.data.get(i);
                String vehicleId = row.get("VEHICLE_ID").getAsString();
                String vehicleStatus = row.get("VEHICLESTATUS").getAsString();
                String vehicleType = row.get("VEHICLETYPE").getAsString();
                String number = row.get("VEHICLE_NUMBER").getAsString().trim();

                // The server heading is only a fallback. Below it is replaced by a heading derived
                // from the previous position when the vehicle has moved.
                float angle = row.get("ANGLE").getAsFloat();
                double lat = row.get("LAT").getAsDouble();
                double lng = row.get("LON").getAsDouble();

                // Derive the heading from the previous position when the vehicle moved,
                // otherwise reuse the last known heading
                try {
                    Log.d("Angle", "" + angle);
                    // Previous coordinates are keyed by the vehicle id string and kept across
                    // refreshes. The first sighting of a vehicle only records the server angle.
                    if (lastLatByVehicle.containsKey(vehicleId)) {

                        double dist = distanceMeters(
                                Double.parseDouble(String.valueOf(lastLatByVehicle.get(vehicleId))),
                                lat,
                                Double.parseDouble(String.valueOf(lastLngByVehicle.get(vehicleId))),
                                lng);

                        if (dist > 0.0) {
                            // Bearing is computed from the new point toward the previous point, so
                            // the argument order decides which way the heading points.
                            angle = bearing(lat, lng, Double.parseDouble(String.valueOf(lastLatByVehicle.get(vehicleId))),
                                    Double.parseDouble(String.valueOf(lastLngByVehicle.get(vehicleId))));
                            angleByVehicle.put(vehicleId, angle);
                        } else if (angle == 0.0) {
                            // The server reported 0 and the vehicle did not move, so the last
                            // stored heading is reused and the icon does not snap to north. The
                            // cast fails with an exception if no Float was stored. The catch below
                            // absorbs that and keeps the server angle.
                            angle = (Float) angleByVehicle.get(vehicleId);
                        }
                    } else {
                        angleByVehicle.put(vehicleId, angle);
                    }

                    // Stored even when no heading was derived, so the next refresh measures
                    // movement from this point.
                    lastLatByVehicle.put(vehicleId, lat);
                    lastLngByVehicle.put(vehicleId, lng);
                    Log.d("Angle1", "" + angle);

                } catch (Exception e) {
                    Log.e("AngleProblem", e.getMessage());
                }

                // Personal tracker types ("Male"/"Female") always draw unrotated, whatever heading
                // was derived.
                if (vehicleType.equalsIgnoreCase("Male") || vehicleType.equalsIgnoreCase("Female")) {
                    angle = 0.0F;
                }

                try {
                    // Throws on a non-numeric VEHICLE_ID. The inner catch skips only that row, and
                    // the rest of the list is still processed.
                    final Vehicle vehicle = new Vehicle(Integer.parseInt(vehicleId), number, vehicleStatus, vehicleType, new LatLng(lat, lng), angle);
                    vehicles.add(vehicle);
                    builder.include(vehicle.getPosition());
                    vehicleMap.put(vehicle.getId(), vehicle);

                    // When following is on, each row in turn overwrites the selection. The
                    // selection therefore ends on the last vehicle in the response.
                    if (followSelected) {
                        selectedVehicle = vehicle;
                        selectedVehicleId2 = "" + vehicle.getId();
                    }

                    if (selectedVehicleId2.equalsIgnoreCase(vehicleId)) {

                        selectedVehicle = vehicle;

                        // Called on every refresh for the selected vehicle, so the tooltip shows
                        // the latest values.
                        loadToolTip(selectedVehicleId2);

                        if (isTracking) {

                            if (isCameraLocked) {

                                // The "collecting data" hint stays until at least two fixes have
                                // arrived while the camera is locked.
                                pointsCount++;
                                if (pointsCount > 1) {
                                    tvCollectData.setVisibility(View.GONE);
                                }

                                // Shifts the last two fixes. lastRoutePoint is the previous fix
                                // and lastLatLng2 the current one.
                                lastRoutePoint = lastLatLng2;
                                lastLatLng2 = vehicle.getPosition();

                                if (lastRoutePoint != null) {
                                    // An unchanged position is not added to the track. It only
                                    // refreshes the icon while there are fewer than 3 points.
                                    if (lastRoutePoint.equals(lastLatLng2)) {
                                        if (trackedVehicles.size() < 3) {
                                            setMarkerIcon(selectedVehicle.getStatus());
                                        }
                                    } else {
                                        trackedVehicles.add(vehicle);
                                    }
                                } else if (trackedVehicles.size() == 0) {
                                    trackedVehicles.add(vehicle);
                                }

                                // Animate the marker along the path between two tracked positions
                                if (trackedVehicles.size() > 2 && followFirst) {
                                    // endIndex must point at an existing element. If there is no
                                    // newer point yet, only the icon is refreshed.
                                    if (trackedVehicles.size() > endIndex + 1) {

                                        markerCount = 0;

                                        // On the first step, endIndex moves from 0 to 1 so the
                                        // segment runs from followIndex to a different point.
                                        if (endIndex == 0) endIndex += 1;

                                        // The segment is split into intermediate points for smooth
                                        // movement. The step count comes from the path that is
                                        // returned.
                                        routePoints2 = AppUtils.interpolatePath(trackedVehicles.get(followIndex).getPosition(),
                                                trackedVehicles.get(endIndex).getPosition());
                                        // Spreads 30000 ms across the interpolated points. For
                                        // example, 60 points give 500 ms per step. An empty path
                                        // would throw a divide-by-zero error, which the row catch
                                        // swallows.
                                        etaSeconds = (int) 30000 / routePoints2.size();

                                        // Below 15000 ms per step the vehicle counts as moving, so
                                        // a non-running end status is shown with the running icon.
                                        // Otherwise the end point's own status icon is kept.
                                        if (etaSeconds < 15000) {

                                            if (!trackedVehicles.get(endIndex).getStatus().equalsIgnoreCase(ICON_RUNNING)) {
                                                setMarkerIcon(ICON_RUNNING);
                                            } else {
                                                setMarkerIcon(trackedVehicles.get(endIndex).getStatus());
                                            }
                                        }

                                        // A per-step delay of 0 or 1 ms (more than 15000 points)
                                        // is not scheduled, and followFirst stays true so the next
                                        // refresh tries again.
                                        if (etaSeconds > 1) {
                                            followFirst = false;
                                            scheduleRouteStep(etaSeconds);
                                        }
                                    } else {
                                        setMarkerIcon(selectedVehicle.getStatus());
                                    }
                                }

                            } else {

                                // Always true here, because the enclosing branch already checked
                                // isTracking.
                                if (isTracking) {

                                    trackedVehicles.add(vehicle);

                                    // Without the camera lock, the marker jumps straight to the
                                    // new fix and heading with no interpolation. A track segment
                                    // is then drawn.
                                    if (selectedVehicle != null && currentMarker != null) {
                                        currentMarker.setPosition(selectedVehicle.getPosition());
                                        currentMarker.setRotation(selectedVehicle.getAngle());
                                    }

                                    // Placed after the null check above. If selectedVehicle were
                                    // null this would throw, and the row catch would skip the
                                    // track segment.
                                    setMarkerIcon(selectedVehicle.getStatus());

                                    addTrackSegment();
                                }

                            }
                        }
                    }

                } catch (Exception exception) {
                    showToast("error");
                    exception.printStackTrace();
                }

            }

            // Reapplies the renderer after all rows are processed, so clusters redraw with the
            // updated vehicle positions.
            clusterManager.setRenderer(clusterRenderer);

            filterVehicles();

            // The open bottom sheet list is refreshed only when this response produced at least
            // one vehicle.
            if (bottomSheetDialog.isShowing() && vehicles.size() > 0)
                vehicleListAdapter.retainVehicles(vehicles);

            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.INVISIBLE);
            }

            // Set only after a full successful pass. The timer clears it when it starts the next
            // refresh.
            isLoadDone = true;

        } catch (Exception exception) {
            showToast("error");
            exception.printStackTrace();
        }

    }

    private void showLocationText(String locationText1, String coordinates) {
        // With both shares on, "--" placeholders are hidden, and a newline is added only when both
        // parts have real text.
        if (isLocationShare && isDistanceShare) {

            layoutUserName.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.GONE);

            addressText3.setText(locationText1.equalsIgnoreCase("--") ? "" : locationText1);
            addressText3.append(!locationText1.equalsIgnoreCase("--") && !coordinates.equalsIgnoreCase("--") ? "\n" : "");
            addressText3.append(coordinates.equalsIgnoreCase("--") ? "" : coordinates);

        } else if (isLocationShare) {

            layoutUserName.setVisibility(View.GONE);
            addressText3.setText(locationText1);
        } else if (isDistanceShare) {

            emailInputLayout.setVisibility(View.GONE);
            addressText3.setText(coordinates);
        }

        // With neither share type on, the address line is hidden entirely.
        if (!isLocationShare && !isDistanceShare)
            addressText3.setVisibility(View.GONE);
        else
            addressText3.setVisibility(View.VISIBLE);

        // Resets the share form to its initial state, with cleared credentials and the first
        // contact type selected, each time location text is shown.
        contentFrame.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        setInputMode(false);
        editUserName.setText("");
        editPassword.setText("");
        contactSpinner.setSelection(0);

    }

}
