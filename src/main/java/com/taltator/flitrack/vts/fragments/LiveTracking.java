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
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Toast;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.AdvancePlayBack;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.main.ImmobilizeActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.ImageTransformation;
import com.taltator.flitrack.vts.widgets.TooltipPortView;
import io.reactivex.Observable;
import io.reactivex.Observer;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>,
        com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    /**
     * Status text that selects the running icon for the follow marker while it moves between two
     * tracked positions; compared ignoring case with the status of each tracked vehicle.
     */
    private static final String ICON_RUNNING = "RUNNING";

    // Periodically reloads the live vehicle data while the fragment is attached
    private class RefreshTimer extends CountDownTimer {
        /**
         * millisInFuture is the total lifetime and countDownInterval the time between onTick
         * calls; startRefreshTimer passes the refresh interval from settings as the second value.
         */
        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {}

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick counts itself in timerTicks, then asks for a fresh poll with no extra
            // arguments, so the request uses only the current company, group, vehicle and branch
            // filter fields.
            Log.e("Live_Timer", "timer");
            try {
                LiveTracking.this.timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", "" + LiveTracking.this.timerTicks);
                // A null activity means the fragment has been detached; the tick then does nothing
                // rather than touch views or start a request.
                if (LiveTracking.this.getActivity() != null) {
                    if (LiveTracking.this.isConnected()) {
                        LiveTracking.this.loadLiveTrackingData(null, null, null, null, null);
                        // Cleared right after the request is queued; onVehicleDataLoaded sets it
                        // back to true only after it has handled a successful response.
                        LiveTracking.this.isLoadDone = false;
                    } else {
                        // Offline ticks only show a toast, and the timer keeps running, so polling
                        // resumes by itself on a later tick once a connection exists.
                        LiveTracking.this.showToast(LiveTracking.this.hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // Logging is wrapped in its own try so a failure while reporting the first
                // exception cannot escape onTick and stop the CountDownTimer.
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, so one value is shared by every instance of this fragment; while it is true each
     * camera move calls handlePanelTap.
     */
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
    /**
     * Geofence circles drawn by drawOverlay for type 1; setOverlaysEnabled shows or hides every
     * entry, and loadGeofences empties the list before redrawing.
     */
    ArrayList<com.google.android.gms.maps.model.Circle> markerList;
    /**
     * Cleared with the other overlay lists in loadGeofences and shown or hidden together with them
     * in setOverlaysEnabled.
     */
    ArrayList<Marker> markers;
    /**
     * Polyline overlays whose visibility setOverlaysEnabled switches along with the circles and
     * polygons.
     */
    ArrayList<Polyline> polygons;
    /**
     * Holds the Polygon overlays drawn for geofence types 2 and 3, so that setOverlaysEnabled can
     * show or hide them.
     */
    ArrayList<Polygon> circleList;
    LinearLayout detailsLayout;
    private AppCompatCheckBox selectAllCheckBox;
    private Dialog dialog;
    private ViewGroup stopPanel;
    private ViewGroup secondToolbar;
    private ViewGroup mainToolbar;
    /**
     * Scratch list refilled by checkListItems each time it runs; its contents matter only during
     * that call.
     */
    public ArrayList<String> selectedItems;
    private ListView lvCompany;
    private ListView lvStatus;
    private String searchQuery = "";
    private ArrayList<String> vehicleNumberList;
    private ArrayList<String> companyNameList;
    private ArrayList<String> driverNumberList;
    private ArrayList<String> groupLabels;
    private ArrayList<String> vehicleStatusList;
    private ArrayList<String> vehicleIdList;
    private ArrayList<String> companyNameList2;
    private ArrayList<String> companyLabels;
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
    /**
     * Set true by stopTracking2 and false when a poll response arrives or a vehicle is tapped;
     * while true, updateVehicleData skips populateTooltip and updateBottomSheet(false) hides the
     * sheet completely.
     */
    private boolean isDetailsLoading;
    private ViewGroup loadingLayout;
    private Button btnSave;
    private Button btnCancel;
    @BindView(R.id.btn_branch)
    Button btnBranch;
    private Button btnRefreshOk;
    private Button btnRefreshCancel;
    private ViewGroup toolbarPanel;
    private ImageView ivArrow;
    private ImageView ivClose;
    private ListView lvVehicle;
    /**
     * True from focusVehicle until stopTracking2 or onVehicleListChanged clears it; while true and
     * not tracking, filterVehicles keeps the selected vehicle in the cluster list and pans the
     * camera to it.
     */
    public boolean isLoading;
    private boolean isFiltered;
    private boolean isFilterApplied;
    private SparseBooleanArray checkedVehicles;
    private SparseBooleanArray checkedCompanies;
    private SparseBooleanArray checkedBranches;
    private SparseBooleanArray checkedStatuses;
    private ArrayList<String> groupIdList;
    private ArrayList<String> branchLabels;
    private ArrayList<String> branchIdList;
    /**
     * The four ids strings below are declared but the poll builds its request from
     * companyFilterIds, groupFilterIds, vehicleFilterIds and branchFilterIds.
     */
    private String filterVehicleIds;
    private String filterDriverIds;
    private String filterBranchIds;
    private String filterCompanyIds;
    private TextView alertText;
    /**
     * End point of the straight-line track drawn when the camera is not locked; selectVehicle
     * seeds it and addTrackSegment draws from it to the newest position, then moves it forward.
     */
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
    /**
     * Assigned in onAttach before the base class runs, so callbacks that build toasts and adapters
     * from it have an activity as soon as the fragment is attached.
     */
    private android.support.v4.app.FragmentActivity hostActivity;
    private String dateFrom;
    private String dateTo = "";
    private String dateTimeFormat;
    private boolean isRefreshAllowed;
    /**
     * Set by focusVehicle; the first tooltip response after that applies its data at once through
     * updateVehicleData and clears this flag.
     */
    public boolean isFirstLoad;
    private TextView lastUpdateTime;
    private boolean isMenuVisible;
    private MenuItem menuItem;
    /**
     * Created in onMapReady, so it is null until the map is ready; polls, filters and clicks that
     * reach it before then throw inside their try blocks.
     */
    private com.google.maps.android.clustering.ClusterManager<Vehicle> clusterManager;
    private VehicleClusterRenderer clusterRenderer;
    private ReportIconProvider geoHelper;
    /**
     * List sheet built in setupVehicleSheet and opened from onClusterClick; onVehicleDataLoaded
     * refreshes its adapter only while it is showing.
     */
    private BottomSheetDialog bottomSheetDialog;
    private LiveTrackVehicleListAdapter vehicleListAdapter;
    private TextView dialogTitle;
    private EditText editText;
    /**
     * Date and time chosen for a trip note; fetchTrip seeds it, the date picker changes it, and
     * saveTrip sends its millisecond value.
     */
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
    @BindView(R.id.driver_data_panel)
    ViewGroup driverDataPanel;
    private TextView runningTimeText;
    private TextView stopText;
    private TextView ignitionText;
    /**
     * Vehicle whose details the tooltip shows and which the follow marker tracks; null after
     * resetTracking2 when the fragment was not opened for a single vehicle.
     */
    public Vehicle selectedVehicle;
    private boolean isConnected;
    private MainActivity mainActivity;
    private View contentView;
    private AlertDialog alertDialog;
    private android.support.v7.app.ActionBar actionBar;
    /**
     * Read once from settings in onCreateView. When true, the marker animates between collected
     * positions along interpolated paths; when false, each poll moves the marker straight to the
     * new position and adds one line segment.
     */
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
    /**
     * Every vehicle seen in any poll, keyed by numeric id; a later row with the same id replaces
     * the earlier one, and only the btnDone filter action empties it.
     */
    private Hashtable<Integer, Vehicle> vehicleMap;
    /**
     * Rebuilt from vehicleMap by filterVehicles on each poll; it leaves out the followed vehicle
     * while tracking.
     */
    private ArrayList<Vehicle> vehicleList;
    /**
     * Copy of vehicleList read by refreshMarkers, which adds to the cluster only those entries
     * inside the visible map bounds.
     */
    private ArrayList<Vehicle> filteredVehicles;
    /**
     * Label marker for the last geofence shape the user tapped; each shape tap removes the
     * previous one first, so at most one label shows.
     */
    private Marker currentMarker;
    /**
     * Tooltip JSON for tracked positions, read by index endIndex when an animated segment finishes
     * so the panel shows the data of the point the marker has just reached.
     */
    private ArrayList<JSONObject> historyJsonList;
    /**
     * Ordered positions of the followed vehicle; an animation segment always runs from index
     * followIndex to index endIndex in this list.
     */
    private ArrayList<Vehicle> trackedVehicles;
    /**
     * Newest polled position of the followed vehicle; on each poll the old value moves to
     * lastRoutePoint so the two can be compared for movement.
     */
    private LatLng lastLatLng2;
    private LatLng lastRoutePoint;
    /**
     * Interpolated points of the segment being animated; markerCount indexes the next one to
     * place, and the list is cleared when the segment ends.
     */
    private ArrayList<LatLng> routePoints2;
    /**
     * Handle to the interval stream that moves the follow marker; each new segment replaces it,
     * and stopRouteSteps disposes whichever one it holds.
     */
    private io.reactivex.disposables.Disposable routeStepSubscription;
    /**
     * Blue polyline of the history route drawn by showSelectedVehicle; the first animation step
     * removes it and redraws the collected points through redrawTrail.
     */
    private Polyline activePolyline;
    /**
     * Number of rows joinCheckedItems found checked; btnDone takes the single-vehicle path when it
     * equals 1.
     */
    private int checkedCount;
    private boolean isSendCommand;
    private TextView headerText;
    /**
     * Taken from the openFromVehicleStatus argument. When true, every poll row becomes the
     * selected vehicle, the filter menu is hidden and stopping the follow returns to the previous
     * screen.
     */
    public boolean followSelected;
    /**
     * True from selectVehicle until resetTracking2; while set, filterVehicles leaves the followed
     * vehicle out of the cluster because the follow marker stands in for it.
     */
    public boolean isTracking;
    // Read by MainActivity.onBackPressed: while the tooltip sheet or the filter panel is open, a
    // back press calls closePanels() instead of leaving the screen.
    public boolean isInfoPanelOpen;
    /**
     * True while the filter side panel is open, as set by togglePanel, and cleared when it closes
     * or closePanels runs.
     */
    public boolean isVehicleListOpen;
    @BindView(R.id.img_driver)
    ImageView imgDriver;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.iv_add_trip)
    ImageView ivAddTrip;
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    @BindView(R.id.map_scale_view)
    MapScaleView mapScaleView;
    @BindView(R.id.nsv_tooltip)
    NestedScrollView nsvTooltip;
    @BindView(R.id.panel_alert)
    RelativeLayout panelAlert;
    @BindView(R.id.panel_license_date)
    ViewGroup panelLicenseDate;
    @BindView(R.id.panel_main_map)
    ViewGroup panelMainMap;
    @BindView(R.id.panel_play_back)
    RelativeLayout panelPlayBack;
    @BindView(R.id.tooltip_data_panel)
    ViewGroup toolTipDataPanel;
    @BindView(R.id.tv_battery_percent_personal)
    TextView tvBatteryPercentPersonal;
    @BindView(R.id.tv_collect_data)
    TextView tvCollectData;
    @BindView(R.id.tv_device_type_personal)
    TextView tvDeviceTypePersonal;
    @BindView(R.id.tv_driver_name)
    TextView tvDriverName;
    @BindView(R.id.tv_driver_no_1)
    TextView tvDriverNo1;
    @BindView(R.id.tv_driver_no_2)
    TextView tvDriverNo2;
    @BindView(R.id.tv_percentage)
    TextView tvPercentage;
    @BindView(R.id.tv_percentage_personal)
    TextView tvPercentagePersonal;
    @BindView(R.id.tv_vehicle_licence_expire)
    TextView tvVehicleLicenceExpire;
    @BindView(R.id.tv_voltage)
    TextView tvVoltage;
    @BindView(R.id.tv_voltage_personal)
    TextView tvVoltagePersonal;
    @BindView(R.id.view_personal_tooltip)
    ViewGroup viewPersonalTooltip;
    @BindView(R.id.view_vts_tooltip)
    ViewGroup viewVtsTooltip;
    /**
     * Id of the selected vehicle as text, "0" when none; filterVehicles and moveCameraToVehicle
     * turn it back into an Integer key for vehicleMap.
     */
    public String selectedVehicleId2 = "0";
    /**
     * Index of the next point in routePoints2 to place; reset to 0 at the start of every segment.
     */
    public int markerCount = 0;
    /**
     * Short two-point polylines drawn per animation step; redrawTrail removes them and replaces
     * them with one polyline once more than 50 pile up or a segment ends.
     */
    ArrayList<Polyline> leftRoute = new ArrayList<>();
    /**
     * Merged trails and straight segments that stay on the map until stopFollowing removes them.
     */
    ArrayList<Polyline> oldPolylines = new ArrayList<>();
    /**
     * Points of the trail drawn so far in the current run; redrawTrail turns them into one
     * polyline and then empties the list.
     */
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
    private String dataReceivedTime = "";
    private String alertCount = "";
    private String driverNumber = "";
    private String acPort = "";
    private String companyId = "";
    private String durationValue = "";
    private String distanceValue = "";
    private String fuelLevel = "";
    private String batteryPercent = "";
    private String speedUnit = "";
    private String executeTime = "";
    private String vehicleStatus = "";
    private String doorPort = "";
    private String fuelPort = "";
    private String vtsFlag = "";
    private String mobileNo = "";
    private String receivedPort = "";
    /**
     * The four defaults below are not the values the command icons read; updateToggleIcons works
     * from gsmStatus, gpsStatus, doorStatus and engineStatus.
     */
    private String ignitionStatus = "FALSE";
    private String acStatus = "FALSE";
    private String gpsFitted = "FAIL";
    private String gsmSignal = "FAIL";
    private String speedLimit = "Off";
    /**
     * Holds the IMMOBILIZE value from tooltip data; updateToggleIcons compares it with "On" to set
     * the immobilize switch.
     */
    private String doorStatus = "Off";
    private String vehicleType = "";
    /**
     * Taken from the openFromWindow argument; startTrackingRefresh clears it once the vehicle
     * named by lastState has arrived in vehicleMap and been selected.
     */
    private boolean hasTargetVehicle = false;
    private ViewGroup panelMapToolbar;
    private String lastCommand = "";
    /**
     * The three tables below hold, per vehicle id string, the last latitude, longitude and heading
     * seen in a poll; onVehicleDataLoaded compares each new row with them to derive a heading.
     */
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
    /**
     * False from the timer tick that sends a poll until onVehicleDataLoaded finishes handling a
     * successful response.
     */
    private boolean isLoadDone = true;
    /**
     * Height of bottomControls, refreshed on every pre-draw pass by the listener set in
     * onCreateView and used by applySpinnerPadding.
     */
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
    /**
     * Index in trackedVehicles where the animated segment starts; endIndex below is where it ends.
     */
    private int followIndex = 0;
    private int endIndex = 0;
    /**
     * Polls counted while following with the camera locked; from the second one on, the
     * collect-data label is hidden.
     */
    private int pointsCount = 0;
    /**
     * Milliseconds between animation steps, worked out as 30000 divided by the number of
     * interpolated points so each segment takes about 30 seconds; 60 points give 500 ms per step.
     */
    private int stepMillis = 0;
    /**
     * True while no segment is animating; set false when scheduleRouteStep starts and true again
     * when the animation runs out of collected positions, which lets the next poll start a new
     * run.
     */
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
    private ViewGroup lastRunDistancePanel;
    private ViewGroup statusPanel;
    private ViewGroup summaryPanel;
    private ViewGroup panelMap;
    private ViewGroup alertPanel;
    /**
     * Vehicle id from the launch arguments, 0 when none; used as a fallback id when
     * selectedVehicleId is null.
     */
    private int vehicleId;
    private int previousVehicleId;
    ArrayList<com.google.android.gms.maps.model.Circle> geofenceCircles;
    ArrayList<Marker> geofenceMarkers;
    ArrayList<Polyline> geofencePolylines;
    ArrayList<Polygon> geofencePolygons;
    private ViewGroup controlPanel;
    private ListView groupListView;
    private ArrayList<String> companyNames;
    private ArrayList<String> vehicleNames;
    private ArrayList<String> vehicleIds;
    private ProgressBar vehicleProgressBar;
    private String appPackage;
    private Button companyButton;
    private Button vehicleButton;
    private Button deskButton;
    private Button groupButton;
    /**
     * Comma-separated group, vehicle and branch ids sent with every poll; null leaves that level
     * unfiltered. btnDone sets them, and clearFilters and the list taps reset them.
     */
    private String groupFilterIds;
    private String vehicleFilterIds;
    private String branchFilterIds;
    private TextView vehicleListTitle;
    /**
     * Null while polling is stopped; startRefreshTimer creates a timer only when this is null, so
     * at most one RefreshTimer runs at a time.
     */
    private CountDownTimer refreshTimer;
    private Spinner mapTypeSpinner;
    private ImageView arrowImage;
    /**
     * Behaviour of the tooltip sheet inside the layout; its peek height and state decide how much
     * of the vehicle details shows above the map.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private Button sendButton;
    /**
     * Id of the vehicle whose details are shown; stopTracking blanks it when no vehicle is being
     * followed, and the report, playback and settings buttons pass it on.
     */
    private String selectedVehicleId = "";
    /**
     * IMEINO value from tooltip data; it goes with commands and share requests as the device id.
     */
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
    /**
     * "lat,lng" of the shown vehicle, sent with the share request; filled only when an email
     * address has been entered.
     */
    private String locationCoords = null;
    /**
     * Share link from the server with a leading space so it reads cleanly after the label in the
     * shared text; stays "" when the response has none.
     */
    private String shareLink = "";
    /**
     * Holds the SPEED value from tooltip data; populateTooltip shows it with speedUnit.
     */
    private String sortOrder = "0";
    private String batteryText = "";
    /**
     * Values copied from tooltip data: ignitionFlag takes ISIMMOBILIZE and acFlag takes ISSECURITY
     * (either "TRUE" enables the command button), gsmStatus takes IMMOBILIZESTATUS, gpsStatus
     * takes SECURITYSTATUS and engineStatus takes SECURITY.
     */
    private String ignitionFlag = "FALSE";
    private String acFlag = "FALSE";
    private String gpsStatus = "FAIL";
    private String gsmStatus = "FAIL";
    private String engineStatus = "Off";
    private String addressText2 = "";
    private RelativeLayout bottomPanel3 = null;
    /**
     * Comma-joined labels of the checked rows in the company, group, vehicle and branch lists;
     * they restore the checks when a list is fetched again, and "" means nothing checked.
     */
    private String checkedCompanyNames = "";
    private String checkedGroupNames = "";
    private String filterVehicle = "";
    private String checkedBranchNames = "";
    private String lastDistanceValue = "";
    private String endTime = "";
    private String lastDurationValue = "";
    private String licenceExpiry = "";
    private float bearing = 0f;
    /**
     * Holds MAX_SPEED from tooltip data; populateTooltip writes it into the max-speed field.
     */
    private String fuelLevel2 = "0";
    private String deviceModel;
    private ArrayList<String> vehicleLabels;
    private TextView dateText2, lastParkingText, lastDistanceText, lastDurationText, infoText1, infoText2, infoText3, infoText4, infoText5, infoText6, infoText7, avgValueText, etaLabel;
    private ViewGroup peekPanel;
    /**
     * VEHICLE_ID of the latest tooltip data; immobilize and security commands and trip notes are
     * sent for this id.
     */
    private int vehicleId2;
    private RelativeLayout noDataPanel;
    private ImageView iconImage1;
    /**
     * Set once by btnDone from the checked company rows and reset by clearFilters; while non-null
     * it takes priority over the company list in the branch, group and vehicle buttons.
     */
    private String companyFilterIds;
    /**
     * Company ids in the same order as companyLabels, with "0" for the "All" row at index 0.
     */
    private ArrayList<String> companyIdList;
    public boolean isZoomToVehicle;
    public boolean isMapLoaded;
    private CustomProgressDialog progressDialog2;
    private ArrayAdapter<String> driverAdapter, groupAdapter;
    private ProgressBar branchProgressBar;
    private ImageView imgIcon1, imgIcon2, imgIcon3, imgIcon4, imgIcon5, imgIcon6;

    private android.app.AlertDialog collectDialog;
    private String branchId = "";
    private String angleText = "";

    private String appliedVehicleFilterIds = "";
    private boolean isFilterReset;
    /**
     * Gate for expanding the tooltip sheet: updateBottomSheet(true) expands only while it is true.
     * Selections set it and the sheet collapsing clears it.
     */
    private boolean isAddressLoaded;
    /**
     * Set when the fragment opens for one vehicle; the first marker refresh afterwards focuses
     * that vehicle, starts following it and then clears this flag.
     */
    private boolean isNavigating;
    /**
     * The single marker for the followed vehicle; null when nothing is followed. setMarkerIcon and
     * the animation steps do nothing to the map while it is null.
     */
    private Marker followTimer;
    /**
     * Rotation in degrees for the follow marker: selectVehicle seeds it from the vehicle, each
     * animation step sets it to the heading between points, and gender or weapon types force it to
     * 0.
     */
    private double distanceMeters = 0;
    /**
     * Animation steps since the last recentre; at 20 the camera follows the marker and the count
     * restarts.
     */
    private int pointCount;
    private LatLng previousPoint = null;
    private LatLng currentPoint = null;
    /**
     * windowId from the launch arguments, compared with vehicle ids to find the vehicle to select;
     * set to "0" once found.
     */
    private String lastState = "0";
    private ViewGroup bottomControls;
    private LatLng lastLatLng;
    /**
     * Checkbox in the settings dialog; its state is sent to the server and, on success, decides
     * whether geofence overlays show.
     */
    private AppCompatCheckBox autoRefreshCheckBox;
    public ArrayList<String> selectedIds;
    private boolean hasLoadedData = false;
    /**
     * Filled from tooltip data; these two decide which of the email and mobile inputs the share
     * dialog shows and how the server reply is laid out.
     */
    private boolean isEmailConfigured = false;
    private boolean isShareVisible = false;
    /**
     * Date pattern from settings at view creation; fetchTrip may replace it with the DATEFORMAT
     * from the stored trip.
     */
    private String dateFormat2 = "dd-MM-yyyy";
    private String companyId2;
    private ViewGroup driverPanel;
    private ImageView alertButton;
    private ArrayList<String> checkedVehicleItems;
    private ArrayList<String> checkedGroupItems;
    private ArrayList<String> checkedStatusItems;
    private ArrayList<Polyline> polygonRoutes;
    public boolean trackingFlag;
    private MenuItem filterMenuItem;
    private RelativeLayout sharePanel;
    private View emptyView;
    /**
     * Incremented on each timer tick and each vehicle tap; btnDone sets it to 1 or 0 before
     * reloading.
     */
    private int timerTicks = 0;
    private String internalBatteryPercent = "";
    private String avgSpeed = "0", directionsUrl, locationUrl;
    private String timeFormat = "";
    String infoText = "";
    String statusText = "";
    private TextView overSpeedMinText;
    private ViewGroup contentPanel;
    private View bottomSheetView;
    private ViewGroup detailPanel;
    private ViewGroup actionPanel;
    private ViewGroup headerPanel;
    private AppCompatDialog playbackSettingsDialog;

    /**
     * Used as the 24-hour flag for the trip date picker: false when the time format setting is
     * "12", true otherwise.
     */
    private boolean isAutoRefresh = true;
    private AlertDialog addTripDialog;
    private SimpleDateFormat dateFormat;
    private DateSelectListener datePicker;
    private EditText descriptionEdit;
    ArrayList<Polygon> shapes;
    /**
     * Guards the one-time camera fit in filterVehicles; cleared when filters or tracking change so
     * the next refresh fits the camera again.
     */
    private boolean isFollowing;
    private String fromAddress = "";
    private String toAddress = "";
    private com.google.android.gms.maps.GoogleMap mMap = null;
    /**
     * Id of the vehicle last passed to selectVehicle; choosing a different one tears down the
     * previous follow first.
     */
    private String lastVehicleId = "0";
    /**
     * Latest tooltip request; each new request overwrites it, and onDestroyView disposes the one
     * it holds.
     */
    private io.reactivex.disposables.Disposable compositeDisposable;
    public boolean isActive;
    public boolean isPaused;
    private SparseBooleanArray checkedTypes;
    private SparseBooleanArray branchCheckedItems;

    // Great-circle (haversine) distance in meters
    private double distanceMeters(double lat1, double lat2, double lng1, double lng2) {
        // Arguments come as lat1, lat2, lng1, lng2, not as two lat/lng pairs. Example: 10.0,10.001
        // at the same longitude gives dLat about 1.745e-5 rad, c about the same, and d = c × 6371
        // km × 1000, about 111 m.
        Double dLat = Math.toRadians(lat2 - lat1);
        Double dLng = Math.toRadians(lng2 - lng1);
        Double a = Math.sin(dLat / 2.0) * Math.sin(dLat / 2.0) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2.0) * Math.sin(dLng / 2.0);
        Double c = Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 2.0;
        Double d = c * 6371.0 * 1000.0;
        return Math.sqrt(Math.pow(d, 2.0));
    }

    private void setFrameTranslation(float translationX) {
        // togglePanel passes minus the filter panel width to slide the map left as the panel
        // opens; the other callers pass 0 to put it back.
        mapContainer.setTranslationX(translationX);
    }

    private static void expandBottomSheet(DialogInterface dialogInterface) {
        // Run from the show listener, so the dialog's design_bottom_sheet frame exists; expanding
        // it shows the whole vehicle list instead of only the peek height.
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet)
        );
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        // Negative-button handler for the unfollow alert; it only closes the dialog and leaves the
        // follow running.
        dialogInterface.dismiss();
    }

    private void moveCamera(LatLng location, boolean animate) {
        // Jumps without animation to a fixed zoom of 15.6, so each call resets any zoom the user
        // chose.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.6F));
    }

    /**
     * Builds the follow marker at the vehicle's position with zIndex 100 so it draws above cluster
     * markers. The title is the vehicle id string from selectVehicle, and onMarkerClick treats a
     * titled marker as the follow marker.
     */
    private void addVehicleMarker(Vehicle vehicle, String label) {
        // Anchoring at (0.5, 0.5) centres the icon on the position, so it can turn about the
        // vehicle point. Rotation comes from distanceMeters, not from the vehicle's own angle.
        followTimer = googleMap.addMarker(new MarkerOptions()
                .position(vehicle.getPosition()).anchor(0.5F, 0.5F)
                .title(label)
                .zIndex(100.0F)
                .rotation((float) distanceMeters)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(geoHelper.getMapIconResource(vehicle.getType(), vehicle.getStatus()))));
    }

    /**
     * Handles one poll response: each row becomes a Vehicle with a derived heading and is stored
     * in vehicleMap. When the row is the selected vehicle, its tooltip is reloaded and follow mode
     * moves forward; filterVehicles then redraws the markers.
     */
    private void onVehicleDataLoaded(DashboardResponse response1) {
        // Done before the try so every outcome, including the early returns below, hides the
        // loading bar.
        loadingBar.setVisibility(View.INVISIBLE);
        try {
            if (response1 == null) {
                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                return;
            }
            // Only an exact "SUCCESS" is accepted; a null result throws and lands in the outer
            // catch, which shows the "error" toast.
            if (!response1.result.equals("SUCCESS")) {
                showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                return;
            }

            final ArrayList<Vehicle> vehicles = new ArrayList<>();

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (response1.data.size() <= 0) {
                showToast(hostActivity.getString(R.string.no_data));
                return;
            }

            int allSize = response1.data.size();

            // Records the raw row count from the server, before any vehicle is left out by the
            // tracking filter.
            getHelper().setVehicleCount(allSize);

            for (int i = 0; i < allSize; i++) {

                final JsonObject row = response1.data.get(i);
                // These reads sit outside the inner try; a row missing any of these keys throws to
                // the outer catch, which abandons the remaining rows and skips filterVehicles for
                // this poll.
                String vehicleId = row.get("VEHICLE_ID").getAsString();
                String vehicleStatus = row.get("VEHICLESTATUS").getAsString();
                String vehicleType = row.get("VEHICLETYPE").getAsString();
                String number = row.get("VEHICLE_NUMBER").getAsString().trim();

                float angle = row.get("ANGLE").getAsFloat();
                double lat = row.get("LAT").getAsDouble();
                double lng = row.get("LON").getAsDouble();

                // Derive the heading from the previous position when the vehicle moved,
                // otherwise reuse the last known heading
                try {
                    Log.d("Angle", "" + angle);
                    // The tables are keyed by the id string, so the first poll for each vehicle
                    // takes the else branch and only stores the server angle.
                    if (lastLatByVehicle.containsKey(vehicleId)) {

                        double dist = distanceMeters(
                                Double.parseDouble(String.valueOf(lastLatByVehicle.get(vehicleId))),
                                lat,
                                Double.parseDouble(String.valueOf(lastLngByVehicle.get(vehicleId))),
                                lng);

                        // A distance above 0 means the vehicle moved, so a heading from the old
                        // point to the new one replaces the server angle and is stored for later
                        // polls.
                        if (dist > 0.0) {
                            angle = bearing(lat, lng, Double.parseDouble(String.valueOf(lastLatByVehicle.get(vehicleId))),
                                    Double.parseDouble(String.valueOf(lastLngByVehicle.get(vehicleId))));
                            angleByVehicle.put(vehicleId, angle);
                        } else if (angle == 0.0) {
                            angle = (Float) angleByVehicle.get(vehicleId);
                        }
                    } else {
                        angleByVehicle.put(vehicleId, angle);
                    }

                    // Stored after the heading work so the next poll measures movement from this
                    // row's position.
                    lastLatByVehicle.put(vehicleId, lat);
                    lastLngByVehicle.put(vehicleId, lng);
                    Log.d("Angle1", "" + angle);

                } catch (Exception e) {
                    Log.e("AngleProblem", String.valueOf(e.getMessage()));
                }

                // These person types are drawn without rotation whatever heading was derived.
                if (vehicleType.equalsIgnoreCase("Male") || vehicleType.equalsIgnoreCase("Female")) {
                    angle = 0.0F;
                }

                try {
                    // A non-numeric VEHICLE_ID throws here; the inner catch shows the "error"
                    // toast and goes on with the next row.
                    final Vehicle vehicle = new Vehicle(Integer.parseInt(vehicleId), number, vehicleStatus, vehicleType, new LatLng(lat, lng), angle);
                    vehicles.add(vehicle);
                    builder.include(vehicle.getPosition());
                    vehicleMap.put(vehicle.getId(), vehicle);

                    // Opened for one vehicle, the polls are filtered to that id, so each row,
                    // normally the only one, becomes the selection; with several rows the last row
                    // wins.
                    if (followSelected) {
                        selectedVehicle = vehicle;
                        selectedVehicleId2 = "" + vehicle.getId();
                    }

                    // The selected vehicle's tooltip is fetched again on every poll so its details
                    // follow the live data.
                    if (selectedVehicleId2.equalsIgnoreCase(vehicleId)) {

                        selectedVehicle = vehicle;

                        loadToolTip(selectedVehicleId2);

                        if (isTracking) {

                            // Camera-locked follow: positions are collected and the marker is
                            // animated between them instead of jumping.
                            if (isCameraLocked) {

                                pointsCount++;
                                if (pointsCount > 1) {
                                    tvCollectData.setVisibility(View.GONE);
                                }

                                // Shifts the previous newest position back so the two can be
                                // compared.
                                lastRoutePoint = lastLatLng2;
                                lastLatLng2 = vehicle.getPosition();

                                // Only a changed position is appended to trackedVehicles; a repeat
                                // only refreshes the icon, and only while fewer than three
                                // positions are held.
                                if (lastRoutePoint != null) {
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
                                    // A segment can start only if a position exists beyond
                                    // endIndex. Example: with 4 positions and endIndex 2, the test
                                    // 4 > 3 passes.
                                    if (trackedVehicles.size() > endIndex + 1) {

                                        markerCount = 0;

                                        // On the first run endIndex is still 0, so it moves to 1
                                        // and the first segment runs from index 0 to index 1.
                                        if (endIndex == 0) endIndex += 1;

                                        routePoints2 = AppUtils.interpolatePath(trackedVehicles.get(followIndex).getPosition(),
                                                trackedVehicles.get(endIndex).getPosition());
                                        // Example: 60 interpolated points give 30000 / 60 = 500 ms
                                        // per step, so the segment lasts about 30 seconds.
                                        stepMillis = 30000 / routePoints2.size();

                                        // Below 15000 ms per step means more than two points.
                                        // Integer division gives 30000 / 2 = 15000, which fails,
                                        // and 30000 / 3 = 10000, which passes.
                                        if (stepMillis < 15000) {

                                            // Both branches leave the running icon in place:
                                            // either ICON_RUNNING itself, or a status equal to it
                                            // ignoring case.
                                            if (!trackedVehicles.get(endIndex).getStatus().equalsIgnoreCase(ICON_RUNNING)) {
                                                setMarkerIcon(ICON_RUNNING);
                                            } else {
                                                setMarkerIcon(trackedVehicles.get(endIndex).getStatus());
                                            }
                                        }

                                        // A step of 1 ms or less, from more than 15000 points, is
                                        // not animated, and followFirst stays true.
                                        if (stepMillis > 1) {
                                            followFirst = false;
                                            scheduleRouteStep(stepMillis);
                                        }
                                    } else {
                                        // No position beyond endIndex yet, so only the icon is
                                        // brought up to date.
                                        setMarkerIcon(selectedVehicle.getStatus());
                                    }
                                }

                            } else {

                                // Unlocked follow: every poll appends the position, moves the
                                // marker straight to it and draws one segment from the previous
                                // point.
                                if (isTracking) {

                                    trackedVehicles.add(vehicle);

                                    // The follow marker is created 200 ms after selectVehicle, so
                                    // a poll arriving in that gap skips the move.
                                    if (selectedVehicle != null && followTimer != null) {
                                        followTimer.setPosition(selectedVehicle.getPosition());
                                        followTimer.setRotation(selectedVehicle.getAngle());
                                    }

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

            // The renderer is set again on each poll before filterVehicles re-clusters the
            // markers.
            clusterManager.setRenderer(clusterRenderer);

            filterVehicles();

            // The list sheet is refreshed only while open and only when this response produced
            // vehicles.
            if (bottomSheetDialog.isShowing() && vehicles.size() > 0)
                vehicleListAdapter.retainVehicles(vehicles);

            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.INVISIBLE);
            }

            isLoadDone = true;

        } catch (Exception exception) {
            showToast("error");
            exception.printStackTrace();
        }

    }

    /**
     * Shows the server's share texts in the share dialog and switches it from input mode to result
     * mode. locationText1 holds the SMS text and coordinates the email text from loadShareLink;
     * either is dropped when it equals "--".
     */
    private void showLocationText(String locationText1, String coordinates) {
        if (isShareVisible && isEmailConfigured) {

            layoutUserName.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.GONE);

            // With both channels on, the texts go on two lines. Example: SMS "--" and email "sent"
            // give just "sent", with no newline, because the newline is added only when both are
            // real.
            addressText3.setText(locationText1.equalsIgnoreCase("--") ? "" : locationText1);
            addressText3.append(!locationText1.equalsIgnoreCase("--") && !coordinates.equalsIgnoreCase("--") ? "\n" : "");
            addressText3.append(coordinates.equalsIgnoreCase("--") ? "" : coordinates);

        } else if (isShareVisible) {

            layoutUserName.setVisibility(View.GONE);
            addressText3.setText(locationText1);
        } else if (isEmailConfigured) {

            emailInputLayout.setVisibility(View.GONE);
            addressText3.setText(coordinates);
        }

        if (!isShareVisible && !isEmailConfigured)
            addressText3.setVisibility(View.GONE);
        else
            addressText3.setVisibility(View.VISIBLE);

        // Hides the input frame, shows the result layout and clears the inputs and spinner so the
        // next send starts blank.
        contentFrame.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        showProgress(false);
        editUserName.setText("");
        editPassword.setText("");
        contactSpinner.setSelection(0);

    }


    /**
     * Fetches the vehicles for the given company, group and branch ids and fills vehicleLabels and
     * vehicleIdList as parallel lists, with "All" and id "0" at index 0, then opens the vehicle
     * list with saved checks restored.
     */
    private void loadVehicleList(String companyId, String groupId, String branchId) {
        branchProgressBar.setVisibility(View.VISIBLE);
        try {
            getViewModel().getAllVehicle("getAllVehicle", getHelper().getUserId(), companyId, groupId, branchId).enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        branchProgressBar.setVisibility(View.INVISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                        // Filter buttons are enabled only once a vehicle load returns, so they
                        // stay disabled until then.
                        companyButton.setClickable(true);
                        groupButton.setClickable(true);
                        btnBranch.setClickable(true);
                        vehicleButton.setClickable(true);
                        if (getHelper().getAppPackage().equals("com.taltator.gpsdeskretail.vts")) {
                            deskButton.setClickable(true);
                        }
                        bottomPanel3.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        DashboardResponse vehicleResponse = response.body();
                        if (vehicleResponse != null) {
                            // Both lists are cleared before the result is checked, so a failed or
                            // empty reply leaves the vehicle list empty.
                            vehicleLabels.clear();
                            vehicleIdList.clear();
                            if (vehicleResponse.result.equals("SUCCESS")) {
                                if (vehicleResponse.data.size() > 0) {
                                    vehicleIdList.add("0");
                                    vehicleLabels.add("All");
                                    for (int i = 0; i < vehicleResponse.data.size(); i++) {
                                        JsonObject json = vehicleResponse.data.get(i);
                                        String vehicleIdText = json.get("VEHICLEID").getAsString();
                                        String vehicleNumber = json.get("VEHICLENO").getAsString();
                                        vehicleLabels.add(vehicleNumber);
                                        vehicleIdList.add(vehicleIdText);
                                    }
                                    groupListView.setVisibility(View.GONE);
                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    lvBranch.setVisibility(View.GONE);
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    lvVehicle.setVisibility(View.VISIBLE);
                                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                    vehicleAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, android.R.id.text1, vehicleLabels);
                                    lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvVehicle.setAdapter(vehicleAdapter);
                                    String vehicleSelection = filterVehicle;
                                    // When all three saved-name strings are non-null, checks are
                                    // restored and the method returns before the "All" row is
                                    // recomputed.
                                    if (checkedCompanyNames != null && checkedGroupNames != null && checkedBranchNames != null) {
                                        restoreCheckedItems(vehicleSelection, lvVehicle);
                                        return;
                                    }
                                    if (checkedCompanyNames != null && checkedGroupNames != null) {
                                        restoreCheckedItems(vehicleSelection, lvVehicle);
                                    } else if (checkedCompanyNames != null) {
                                        restoreCheckedItems(vehicleSelection, lvVehicle);
                                    }
                                    // Row 0 is checked only when every real vehicle row is
                                    // checked; see areAllItemsChecked.
                                    lvVehicle.setItemChecked(0, areAllItemsChecked(lvVehicle, vehicleLabels));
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
                    branchProgressBar.setVisibility(View.INVISIBLE);
                    showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues the main poll using the four filter id fields plus optional arguments: the timer
     * passes all nulls, and btnDone passes "Filter", the stored start date, "Overview", "0" and
     * the stored end date. Offline, nothing is sent.
     */
    private void loadLiveTrackingData(String selectedBranch, String selectedCompany, String pageName, String from, String to) {
        try {
            if (isConnected()) {
                getViewModel().getLiveTrackingData("getLiveTrackingData", getHelper().getUserId(), companyFilterIds, groupFilterIds, vehicleFilterIds, branchFilterIds, selectedBranch, selectedCompany, pageName, from, to).enqueue(new retrofit2.Callback<DashboardResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        // Each response clears the stored tracking filter in the helper before the
                        // rows are handled.
                        getHelper().setTrackingFilter("");
                        onVehicleDataLoaded(response.body());
                        // A poll response ends the hidden-sheet state that stopTracking2 started.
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
            // Type 1 radius is multiplied by 1000, so a REGION of 0.5 gives a 500 m circle. Type 2
            // passes REGION unchanged to circlePoints, and any other type draws nothing.
            switch (overlayType) {
                case 1:
                    circleOptions = new com.google.android.gms.maps.model.CircleOptions().center(latLngList.get(0)).radius(currentRadius * 1000.0).fillColor(0).strokeColor(Color.RED).clickable(true).strokeWidth(5.0F);
                    currentCircle = googleMap.addCircle(circleOptions);
                    // The geofence name goes into the shape tag; the click listeners in onMapReady
                    // show it on a label marker.
                    currentCircle.setTag(geofenceName);
                    currentCircle.setFillColor(hostActivity.getResources().getColor(R.color.transparent_red));
                    markerList.add(currentCircle);
                    break;
                case 2:
                    ArrayList<LatLng> circlePointList = AppUtils.circlePoints(latLngList.get(0), currentRadius);
                    if (circlePointList != null) {
                        polygonOptions = new com.google.android.gms.maps.model.PolygonOptions();
                        polygonOptions.fillColor(0).strokeColor(Color.BLUE).strokeWidth(5.0F).clickable(true);
                        polygonOptions.addAll(circlePointList);
                        polygonOverlay = googleMap.addPolygon(polygonOptions);
                        polygonOverlay.setTag(geofenceName);
                        polygonOverlay.setFillColor(getResources().getColor(R.color.transparent_blue));
                        circleList.add(polygonOverlay);
                    }
                    break;
                case 3:
                    polygonOptions = new com.google.android.gms.maps.model.PolygonOptions();
                    polygonOptions.fillColor(0).strokeColor(Color.BLUE).clickable(true).strokeWidth(5.0F);
                    polygonOptions.addAll(latLngList);
                    polygonOverlay = googleMap.addPolygon(polygonOptions);
                    polygonOverlay.setTag(geofenceName);
                    polygonOverlay.setFillColor(getResources().getColor(R.color.transparent_blue));
                    circleList.add(polygonOverlay);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void restoreMapType() {
        if (googleMap != null) {
            // The spinner selection makes onItemSelected apply the saved map type; before
            // onMapReady, googleMap is null and nothing happens.
            mapTypeSpinner.setSelection(getHelper().getMapType());
        }
    }


    private void setupVehicleSheet() {
        // Builds the vehicle list sheet once; onClusterClick fills and shows it, and the close
        // icon dismisses it.
        bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(getAttachedActivity());
        View sheetView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.sheet_live_track_vehicle, null);
        bottomSheetDialog.setContentView(sheetView);

        ImageView vehicleBackImage = sheetView.findViewById(R.id.img_close_vehicle_list);
        vehicleListTitle = (TextView) sheetView.findViewById(R.id.tv_vehicle_list_title);
        vehicleBackImage.setOnClickListener(view -> dismissFilterSheet(view));

        RecyclerView recyclerView = sheetView.findViewById(R.id.rv_vehicle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));

        vehicleListAdapter = new LiveTrackVehicleListAdapter(getAttachedActivity());
        recyclerView.setAdapter(vehicleListAdapter);
        // A tap on a vehicle in the sheet acts as a tap on its marker and closes the sheet.
        vehicleListAdapter.setOnVehicleClickListener(vehicle -> {
            selectVehicle2(vehicle);
        });

        // Expansion runs on show so the sheet opens at full height instead of its peek.
        bottomSheetDialog.setOnShowListener(dialogInterface -> expandBottomSheet(dialogInterface));
    }


    private void hideAlertPanel() {
        try {
            // The alert panel stays visible only when ReportConstants.selectedItems contains
            // "1212".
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
            // Peek height 0 keeps the tooltip sheet off screen until a vehicle selection raises
            // it.
            bottomSheetBehavior.setPeekHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initializeMap() {
        try {
            if (googleMap == null) {
                SupportMapFragment frag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                // The map loads asynchronously; onMapReady receives it later and sets googleMap,
                // so nothing here can use the map yet.
                frag.getMapAsync(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, "initializeMap" + ex.getLocalizedMessage());
        }
    }


    private void cancelRefreshTimer() {
        try {
            // Setting the field back to null lets startRefreshTimer create a new timer. When it is
            // already null, cancel throws inside the try and is caught.
            refreshTimer.cancel();
            refreshTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startRefreshTimer() {
        // The loading bar shows on every call, even when a timer is already running and none is
        // created.
        loadingBar.setVisibility(View.VISIBLE);
        try {
            if (refreshTimer == null) {
                // the current time as duration keeps the timer ticking practically forever
                refreshTimer = new RefreshTimer(System.currentTimeMillis(), getHelper().getRefreshInterval());
                refreshTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the user's geofences, redraws them from the JSON, applies the saved visibility and
     * stores the raw data in the helper.
     */
    private void loadGeofences() {
        try {
            getViewModel().getGeofenceData("getGeofenceData", getHelper().getUserId(), "Open", getHelper().getCompanyId(), "Overview", 0, getHelper().getProjectId())
                    .enqueue(new retrofit2.Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                DashboardResponse dashboardResponse = response.body();
                                if (dashboardResponse != null) {
                                    if (dashboardResponse.result.equals("SUCCESS") && dashboardResponse.data.size() > 0) {
                                        // The lists are emptied before drawGeofences refills them,
                                        // so setOverlaysEnabled afterwards acts on the newly drawn
                                        // shapes.
                                        markerList.clear();
                                        polygons.clear();
                                        circleList.clear();
                                        markers.clear();
                                        drawGeofences(dashboardResponse.data.toString());
                                        setOverlaysEnabled(getHelper().isGeofenceVisible());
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


    /**
     * Opens or closes the filter side panel. Polling stops while it is open and resumes when it
     * closes, and all drop-down lists are collapsed in both directions.
     */
    private void togglePanel() {
        // Cancelling first means the open path leaves polling stopped, and the close path starts a
        // fresh timer.
        cancelRefreshTimer();
        resetMapPadding();
        lvCompany.setVisibility(View.GONE);
        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        groupListView.setVisibility(View.GONE);
        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        lvBranch.setVisibility(View.GONE);
        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        if (bottomPanel3.getVisibility() == View.VISIBLE) {
            startRefreshTimer();
            setFrameTranslation(0.0F);
            bottomPanel3.setVisibility(View.INVISIBLE);
            arrowImage.setVisibility(View.GONE);
            isVehicleListOpen = false;
        } else {
            isVehicleListOpen = true;
            // In one app package the filter buttons are hidden and the panel goes straight to
            // every vehicle, with company "0".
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
                bottomPanel3.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                bottomPanel3.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                // Slides the map left by the panel's width so the panel does not cover it.
                setFrameTranslation((float) -bottomPanel3.getWidth());
                try {
                    if (isConnected()) {
                        // Companies are fetched only once; later openings reuse companyIdList and
                        // companyLabels.
                        if (companyIdList.size() == 0) {
                            loadCompanies();
                        }
                    } else {
                        checkConnectivity();
                    }
                } catch (Exception e) {
                }
            }
            // The adapter is rebuilt from companyLabels each time the panel opens, and
            // multi-choice mode lets several companies be checked.
            companyAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, companyLabels);
            lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvCompany.setAdapter(companyAdapter);
        }
    }


    private void resetMapPadding() {
        // Collapses the tooltip sheet to peek 0 and restores the default map and spinner padding,
        // so the filter panel opens over a clear map.
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setPeekHeight(0);
        }
        googleMap.setPadding(0, 30, 0, 0);
        mapTypeSpinner.setPadding(0, 0, 0, 0);
    }


    /**
     * Asks the server to share the selected vehicle's location by SMS, email or both. The work
     * runs on the io scheduler and the callbacks on the main thread; selectedVehicle must not be
     * null here.
     */
    private void loadShareLink() {
        if (isConnected()) {
            showProgress(true);
            getViewModel().getShareLocation("getShareLocation", getHelper().getUserId(), commandDeviceId, locationCoords,
                    contactType, selectedVehicleId2, mobileNumber, emailAddress, selectedVehicle.getVehicleId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        }

                        // Called from onNext rather than overriding anything; a success fills the
                        // link and texts and switches the send button to share mode.
                        public void handleShareResponse(ApiResponse<JsonObject> apiResponse) {
                            if (apiResponse != null) {
                                if (apiResponse.isSuccess()) {
                                    JsonObject shareData = apiResponse.getData();
                                    String smsText = shareData.get("SMS").getAsString();
                                    String emailText = shareData.get("EMAIL").getAsString();
                                    if (shareData.has("share_link")) {
                                        shareLink = " " + shareData.get("share_link").getAsString();
                                    }

                                    sendButton.setText(getAttachedActivity().getResources().getString(R.string.share));
                                    shareLinkText.setText(shareLink);
                                    // The link carries a leading space, so length above 1 means a
                                    // real link. An empty shareLink has length 0 and hides the
                                    // field.
                                    if (shareLinkText.length() > 1) {
                                        shareLinkText.setVisibility(View.VISIBLE);
                                    } else {
                                        shareLinkText.setVisibility(View.GONE);
                                    }
                                    showLocationText(smsText, emailText);
                                } else {
                                    showToast(LiveTracking.this.getString(R.string.try_again));
                                }
                            } else {
                                showToast(LiveTracking.this.getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The success path hides the progress in showLocationText.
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

    /**
     * Sets both command switches and their icons from the last reported status. setCheckedNoEvent
     * changes a switch without calling onCheckedChanged, so refreshing the display never sends a
     * command.
     */
    private void updateToggleIcons() {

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
     * Enables the command button when either command type is available and shows the matching
     * panels in the command dialog. In a branded app an INACTIVE vehicle keeps the button
     * disabled.
     */
    private void updateTrackingButtons() {
        addressText.setText(vehicleNumber);
        try {
            iconImage1.setEnabled(false);
            if (ignitionFlag.equalsIgnoreCase("TRUE") | acFlag.equalsIgnoreCase("TRUE")) {
                iconImage1.setEnabled(true);
            }
            if (ignitionFlag.equalsIgnoreCase("TRUE")) {
                ignitionPanel.setVisibility(View.VISIBLE);
            }
            if (acFlag.equalsIgnoreCase("TRUE")) {
                securityPanel.setVisibility(View.VISIBLE);
            }
            if (getHelper().isBrandedApp() && vehicleStatus.equalsIgnoreCase("INACTIVE")) {
                iconImage1.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startDismissTimer() {
        // A 60-second timer whose only effect is to close the command progress dialog if the
        // response has not closed it first.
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

    /**
     * Binds the tooltip views that populateTooltip and updateVehicleData write to; these must
     * exist before any tooltip data arrives.
     */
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
     * Called on every company row tap, so changing the company throws away branch, group and
     * vehicle choices and the lists below it.
     */
    private void clearFilters() {
        // Reset filter state and refresh all dropdown adapters
        checkedCompanyNames = "";
        checkedGroupNames = "";
        filterVehicle = "";
        checkedBranchNames = "";
        companyFilterIds = null;
        Log.e("clearfilter", "comapyid " + companyFilterIds);
        groupFilterIds = null;
        vehicleFilterIds = null;
        branchFilterIds = null;
        branchIdList.clear();
        branchLabels.clear();
        groupIdList.clear();
        groupLabels.clear();
        vehicleLabels.clear();
        vehicleIdList.clear();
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
     * Requests the company list for the current user and fills companyLabels and companyIdList as
     * two parallel lists, where the same index holds a company's name and its id.
     */
    private void loadCompanies() {
        branchProgressBar.setVisibility(View.VISIBLE);
        try {// fetch the company list and fill the company name and id lists
            getViewModel().getCompanies("getCompany", getHelper().getUserId(), null).enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        branchProgressBar.setVisibility(View.INVISIBLE);
                        bottomPanel3.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        DashboardResponse res = response.body();
                        if (res == null) {
                            showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                            return;
                        }
                        switch (res.result) {
                            case "SUCCESS":
                                if (res.data.size() > 0) {
                                    companyLabels.clear();
                                    companyIdList.clear();
                                    companyIdList.add("0");
                                    companyLabels.add("All");
                                    for (int i = 0; i < res.data.size(); i++) {
                                        JsonObject jsonRecord = res.data.get(i);
                                        String companyId = jsonRecord.get("COMPANYID").getAsString();
                                        String companyName = jsonRecord.get("COMPANYNAME").getAsString();
                                        // Duplicate names get a trailing space so each row label
                                        // stays distinct when checks are saved and restored by
                                        // text. Two "Alpha" entries become "Alpha" and "Alpha ".
                                        if (companyLabels.contains(companyName)) {
                                            companyName = companyName + " ";
                                        }
                                        companyLabels.add(companyName);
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
     * Copies the fields set by updateVehicleData into the tooltip views, picks the personal or
     * vehicle layout, and rebuilds the port status icons. Failures in the first part are caught
     * apart from the icon part, so one cannot stop the other.
     */
    private void populateTooltip() {
        try {
            infoText4.setText(currentLocation);
            // The parked label shows only when the helper's parking id list contains this
            // vehicle's id.
            etaLabel.setVisibility(getHelper().getParkingObjectIds().contains(String.valueOf(vehicleId2)) ? View.VISIBLE : View.INVISIBLE);

            // Check if it is a Personal Tracker or Smart Watch
            if (batteryText.equalsIgnoreCase("Personal Tracker") || batteryText.equalsIgnoreCase("Male") || batteryText.equalsIgnoreCase("Female")) {
                viewPersonalTooltip.setVisibility(View.VISIBLE);
                viewVtsTooltip.setVisibility(View.GONE);
                tvBatteryPercentPersonal.setText(batteryPercent.concat("%"));
                tvBatteryPercentPersonal.setVisibility(batteryPercent.equalsIgnoreCase("NA") ? View.GONE : View.VISIBLE);
                tvDeviceTypePersonal.setText(deviceModel);
                if (bearing < 2) {
                    nsvTooltip.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else { // Else show VTS tooltip
                viewPersonalTooltip.setVisibility(View.GONE);
                viewVtsTooltip.setVisibility(View.VISIBLE);
            }

            // iconImage1's enabled state comes from updateTrackingButtons. With the command button
            // the bottom row divides into five parts, without it into four, so the remaining icons
            // share the width evenly.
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
                // A failure in either date conversion skips the other date line and shows the
                // date-format toast; the fields after this block are still filled.
                dateText2.setText(AppUtils.reformatDate(getHelper().getDateFormat(), dataReceivedTime));
                // Parses dataReceivedTime with the fixed "dd-MM-yyyy zzhh:mm:ss" pattern. A value
                // in any other shape raises an exception, which shows the date-format toast.
                lastUpdateTime.setText(AppUtils.reformatDateTo("dd-MM-yyyy zzhh:mm:ss", dataReceivedTime, getHelper().getTimeFormat()));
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

            if (appPackage.contains("balin") || appPackage.contains("routeinfotechtrackingsolution")) {

                if (imgIcon6 != null)
                    imgIcon6.setVisibility(View.GONE);
                if (fuelPanel != null)
                    fuelPanel.setVisibility(View.GONE);
            }

            // "--" is the value updateVehicleData stores when the licence expiry key is missing,
            // so the row is hidden.
            if (!licenceExpiry.equals("--")) {
                panelLicenseDate.setVisibility(View.VISIBLE);
                tvVehicleLicenceExpire.setText(" : " + licenceExpiry);
            } else {
                panelLicenseDate.setVisibility(View.GONE);
            }

            if (appPackage.equalsIgnoreCase("com.taltator.sigvtsngt.vts") && driverDataPanel.getVisibility() == View.VISIBLE) {
                try {
                    JSONArray jsonArray = new JSONArray(driverInfo);
                    String driverNo1 = "", driverNo2 = "", driverName = "", imgId = "0";
                    // Only the last driver entry's values survive the loop and reach the views.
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
                    // "" or "NONUMBER" hides that driver number.
                    if (driverNo1.equalsIgnoreCase("") || driverNo1.equalsIgnoreCase("NONUMBER"))
                        tvDriverNo1.setVisibility(View.GONE);
                    if (driverNo2.equalsIgnoreCase("") || driverNo2.equalsIgnoreCase("NONUMBER"))
                        tvDriverNo2.setVisibility(View.GONE);
                    if (imgId.equals("0")) {
                        imgDriver.setImageResource(R.drawable.delivery_man);
                    } else {
                        String serverUrl = AppPreferences.getInstance(hostActivity).getServerUrl();
                        // Adds a trailing slash when missing. Example: "host/app" becomes
                        // "host/app/", so the image path joins cleanly.
                        if (!String.valueOf(serverUrl.charAt(serverUrl.length() - 1)).equals("/"))
                            serverUrl += "/";
                        // Memory and network caching are both off, so a changed driver image is
                        // fetched anew each time.
                        com.squareup.picasso.Picasso.with(getAttachedActivity()).load(serverUrl + "jsp/showimage.jsp?imageId=" + imgId).memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE).noPlaceholder().networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE).resize(200, 200).transform(new ImageTransformation()).into(imgDriver, new com.squareup.picasso.Callback() {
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
                    if (isTracking)
                        bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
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
            // Port names come from preferences as a comma-separated string; "" adds no icons and
            // leaves the old ones in place.
            if (!ports.equals("")) {
                String[] portsArray = ports.split(",");
                // Cleared first so repeated tooltip refreshes do not stack duplicate icons.
                filterPanel2.removeAllViews();
                for (String portName : portsArray) {
                    if (portName.equalsIgnoreCase("FUEL") && !ReportConstants.selectedItems.contains("1449")) {
                        continue; // skip the FUEL icon unless id 1449 is present
                    }
                    TooltipPortView portView = new TooltipPortView(hostActivity);
                    // Each icon's state text comes from getStatusValue, which maps the port name
                    // to the field set from tooltip data.
                    portView.setPortState(portName, geoHelper.getPortStateDrawable(portName, getStatusValue(portName)));
                    filterPanel2.addView(portView);
                }
            }
        } catch (Exception ex) {
            Log.e(logTag, "Ex_In_Tooltip_icon : " + ex.getMessage(), ex);
        }
    }

    private void updateScale(com.google.android.gms.maps.GoogleMap map) {
        // Runs on camera idle. refreshMarkers adds only vehicles inside the visible bounds, so
        // each pan or zoom re-clusters to show the ones now in view.
        mapScaleView.update(map.getCameraPosition().zoom, map.getCameraPosition().target.latitude);
        if (vehicleList.size() > 0) {
            startTrackingRefresh();
        }
    }

    /**
     * Applies a single-vehicle filter after loadLiveData confirms the vehicle has data: stores the
     * applied ids, closes the panel, clears the helper's filter and restarts polling, whose first
     * tick fetches the filtered list.
     */
    private void resetTracking() {
        lastLatLng = null;
        isFilterReset = true;
        isAddressLoaded = true;
        appliedVehicleFilterIds = vehicleFilterIds;
        setFrameTranslation(0f);
        getHelper().clearLiveFilter();
        bottomPanel3.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        onVehicleListChanged(vehicleFilterIds);
        startRefreshTimer();
    }

    private void handlePanelTap() {
        if ("android.support.v4".contains("sigvts") && driverDataPanel.getVisibility() == View.VISIBLE) {
            bottomSheetBehavior.setPeekHeight(0);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setHideable(true);
            mapTypeSpinner.setPadding(0, 0, 0, 0);
        } else {
            // A collapsed sheet drops to peek 0 and the paddings are reset after layout; any other
            // state goes to toggleBottomSheet.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setPeekHeight(0);
                mapTypeSpinner.post(this::clearSpinnerPadding);
                new Handler().post(this::resetCameraPadding);
            } else {
                toggleBottomSheet();
            }
        }
    }

    /**
     * Swaps the sheet between expanded and collapsed. Padding updates are posted so they run after
     * the new layout and read current panel heights, and zoom controls are hidden while the sheet
     * is expanded.
     */
    private void toggleBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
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
        // With no subscribeOn, refreshMarkers runs on the calling thread, which is the main thread
        // for every caller here, before onComplete re-clusters.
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
                        double zoom = googleMap.getCameraPosition().zoom;
                        // Above zoom 14.6 clustering is turned off so each vehicle has its own
                        // marker; at 14.6 or below nearby vehicles merge.
                        if (zoom > 14.6) {
                            clusterRenderer.setClusteringEnabled(false);
                        } else {
                            clusterRenderer.setClusteringEnabled(true);
                        }
                        clusterManager.cluster();
                        if (hasTargetVehicle) {

                            // lastState holds the windowId argument. Once that id is in
                            // vehicleMap, the vehicle is selected, its history from MainActivity
                            // is applied, and the flag is cleared so this runs once.
                            if (lastState != null) {
                                Vehicle selected = vehicleMap.get(Integer.valueOf(lastState));
                                if (selected != null && lastState.equalsIgnoreCase("" + selected.getVehicleId())) {
                                    selectedVehicle = selected;
                                    selectedVehicleId2 = String.valueOf(selected.getVehicleId());
                                    new Handler().post(() -> applyVehicleSelection());
                                    isAddressLoaded = true;
                                    lastState = "0";
                                    hasTargetVehicle = false;
                                }
                            }
                        } else {
                            // On the first refresh after opening for one vehicle, it is focused,
                            // and following starts unless MainActivity already holds this vehicle
                            // as its selection.
                            if (isNavigating) {
                                showProgress(true);
                                focusVehicle(selectedVehicle);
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

                    // Takes the selection and its history from MainActivity and replays them
                    // through showSelectedVehicle.
                    private void applyVehicleSelection() {
                        showSelectedVehicle(
                                mainActivity.getSelectedVehicle(),
                                Integer.valueOf(mainActivity.getSelectedVehicleId()),
                                mainActivity.getVehicleHistory(),
                                mainActivity.getSpeedHistory());
                    }
                });
    }

    /**
     * Rebuilds the cluster items from filteredVehicles, keeping only those inside the visible
     * region. Example: of 50 vehicles, the 8 in view are added, and the others wait until a pan
     * brings them in.
     */
    private boolean refreshMarkers() {
        try {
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
        // The four padding helpers below are posted so they run after layout and read the panels'
        // current heights; the top padding of 30 matches the rest of the fragment.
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

    /**
     * Converts the movement from end to start into a marker rotation in degrees. North gives
     * atan2(+,0) = 90°, and 360 − 90 + 90 = 360; east gives 450, the same as 90; south gives 180;
     * west gives 270.
     */
    private float bearing(double startLat, double startLng, double endLat, double endLng) {
        try {
            // Each difference passes through String and Float, so the angle is worked out at float
            // precision.
            double radians = Math.atan2(
                    Float.parseFloat(String.valueOf(startLat - endLat)),
                    Float.parseFloat(String.valueOf(startLng - endLng)));
            return (float) (360 - ((((float) ((float) radians * 57.29577951308232)) + 360) % 360) + 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Positive button of the unfollow alert: online, it passes the collected positions and tooltip
     * data to MainActivity and resets tracking; offline, the dialog stays open and a toast shows.
     */
    private void onCollectConfirmed(DialogInterface dialog, int which) {
        if (isConnected()) {
                tvCollectData.setVisibility(View.GONE);
                mainActivity.showSelectedVehicle(selectedVehicle, speedUnit, sortOrder, trackedVehicles, historyJsonList);
                resetTracking2();
                collectDialog.dismiss();
        } else {
            showToast(getAttachedActivity().getString(R.string.no_internet));
        }
    }

    private void resetCameraBottom() {
        googleMap.setPadding(0, 30, 0, 0);
    }

    private void clearSpinnerBottom() {
        mapTypeSpinner.setPadding(0, 0, 0, 0);
    }




    private void dismissFilterSheet(View view) {
        // Back icon of the vehicle list sheet.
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
        // The interval emits at once and then every interval ms on the io scheduler, observed on
        // the main thread so marker and polyline changes happen there.
        Observable.interval(0L, interval, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // Only the newest stream is held here; stopRouteSteps disposes that one.
                        routeStepSubscription = disposable;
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
                        // Steps run only while points remain and the follow marker exists;
                        // otherwise ticks pass with no effect.
                        if (routePoints2.size() > 0) {
                            if (markerCount < routePoints2.size()) {
                                if (followTimer != null) {
                                    animateMarker();
                                }
                            }
                        }
                    }

                    // One animation step: draws a short blue line from the previous point to this
                    // one, turns the marker toward it, moves the marker and, at the end of the
                    // path, chains the next segment.
                    private void animateMarker() {
                        tvCollectData.setVisibility(View.GONE);
                        Log.e("TIME", "Marker");
                        previousPoint = currentPoint;
                        currentPoint = routePoints2.get(markerCount);
                        if (currentPoint != null && previousPoint != null) {
                            // The history route from showSelectedVehicle is removed on the first
                            // step and redrawn from the collected points.
                            if (activePolyline != null) {
                                activePolyline.remove();
                                activePolyline = null;
                                redrawTrail();
                            }

                            // More than 50 short segments are merged into one polyline to keep the
                            // number of map objects low.
                            if (leftRoute.size() > 50) {
                                redrawTrail();
                            }
                            Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                                    .add(previousPoint, currentPoint)
                                    .width(3f)
                                    .color(Color.BLUE));

                            leftRoute.add(polyline);
                            // Both ends are kept so redrawTrail can redraw the whole run as one
                            // line.
                            routePoints.add(previousPoint);
                            routePoints.add(currentPoint);
                            // Equal points have no heading, so the marker keeps its last rotation.
                            if (!previousPoint.equals(currentPoint)) {
                                distanceMeters = com.google.maps.android.SphericalUtil.computeHeading(previousPoint, currentPoint);
                                if ((selectedVehicle != null) && AppUtils.isGenderOrWeapon(selectedVehicle.getVehicleType())) {
                                    distanceMeters = 0;
                                }
                                followTimer.setRotation((float) distanceMeters);
                            }

                        }

                        pointCount++;
                        // The camera follows every 20 steps: a path of more than 400 points jumps,
                        // a shorter one animates. Example: 600 points at 50 ms per step jump once
                        // a second.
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

                        // At the end of a segment the end position's icon and saved tooltip data
                        // are applied, then the next segment starts if a later position exists.
                        if (markerCount == routePoints2.size()) {
                            if (trackedVehicles.get(endIndex) != null) {
                                setMarkerIcon(trackedVehicles.get(endIndex).getStatus());
                            }

                            // The data row is applied only when historyJsonList holds a non-null
                            // entry at endIndex.
                            if (historyJsonList.size() > endIndex
                                    && historyJsonList.get(endIndex) != null) {
                                updateVehicleData(historyJsonList.get(endIndex));
                            }

                            // The next path is built from followIndex to endIndex, both moved one
                            // position forward.
                            routePoints2.clear();
                            if (trackedVehicles.size() > endIndex + 1) {
                                Log.d("start", "listsize Timer" + trackedVehicles.size());
                                followIndex = endIndex;
                                endIndex++;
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
                                redrawTrail();
                                markerCount = 0;
                                stepMillis = 30000 / routePoints2.size();
                                // Disposes the current interval stream, then starts a fresh one
                                // for the next segment; routeStepSubscription holds the newest one.
                                stopRouteSteps();
                                scheduleRouteStep(stepMillis);
                            } else {
                                // No later position yet, so the run stops and followFirst lets a
                                // later poll restart it. Example: with positions 0..2 and segment
                                // 1→2 done, followIndex becomes 2 and endIndex 3, and the next run
                                // waits for more than 4 positions.
                                Log.d("start", "isStop" + followFirst);
                                followFirst = true;
                                followIndex = endIndex;
                                endIndex++;
                                setMarkerIcon(trackedVehicles.get(trackedVehicles.size() - 1).getStatus());
                                redrawTrail();
                            }
                        }
                    }
                });
    }

    private void moveCameraToVehicle() {
        // Run 1 s after focusVehicle when opened from a window; selectedVehicleId2 must be a key
        // in vehicleMap by then.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(vehicleMap.get(Integer.valueOf(selectedVehicleId2)).getPosition(), 15.6f));
    }

    /**
     * Makes the vehicle the selection, marks its details as loading so the first tooltip response
     * applies at once, fetches the tooltip and moves the camera. When opened from a window, the
     * camera move waits 1 s.
     */
    private void focusVehicle(Vehicle vehicle) {
        isLoading = true;
        isFirstLoad = true;
        latitude = 0;
        longitude = 0;
        setProgressVisible(true);
        this.selectedVehicle = vehicle;
        selectedVehicleId2 = "" + this.selectedVehicle.getVehicleId();
        if (isConnected()) {
            loadToolTip("" + vehicle.getVehicleId());
        } else {
            checkConnectivity();
        }
        if (hasTargetVehicle) {
            showProgress(true);
            new Handler().postDelayed(this::moveCameraToVehicle, 1000L);
        } else {
            moveCamera(vehicleMap.get(Integer.valueOf(selectedVehicleId2)).getPosition(), false);
        }
    }

    private void applySpinnerPadding() {
        mapTypeSpinner.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Fetches the groups for the given company and branch ids into parallel groupLabels and
     * groupIdList, with "All" at index 0, then opens the group list with saved checks restored.
     */
    private void fetchGroups(String companyIds, String branchIds) {
        branchProgressBar.setVisibility(View.VISIBLE);
        try {
            getViewModel().getGroups("getGroup", getHelper().getUserId(), companyIds, branchIds)
                    .enqueue(new Callback<DashboardResponse>() {

                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                branchProgressBar.setVisibility(View.INVISIBLE);
                                DashboardResponse body = response.body();
                                if (body != null) {
                                    if (!body.result.equals("SUCCESS")) {
                                        showToast(hostActivity.getString(R.string.oops_something_wrong_server));
                                        return;
                                    }
                                    if (body.data.size() > 0) {
                                        groupIdList.clear();
                                        groupLabels.clear();
                                        groupIdList.add("0");
                                        groupLabels.add("All");
                                        for (int i = 0; i < body.data.size(); i++) {
                                            JsonObject record = body.data.get(i);
                                            String groupId = record.get("GROUPID").getAsString();
                                            String groupName = record.get("GROUPNAME").getAsString();
                                            lvCompany.setVisibility(View.GONE);
                                            if (groupLabels.contains(groupName)) {
                                                // A duplicate group name gets a trailing space so
                                                // checks restored by label text still tell the rows
                                                // apart.
                                                groupName = groupName + " ";
                                            }
                                            groupLabels.add(groupName);
                                            groupIdList.add(groupId);
                                            groupListView.setVisibility(View.VISIBLE);
                                            groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        }
                                        groupAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, android.R.id.text1, groupLabels);
                                        groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        groupListView.setAdapter(groupAdapter);
                                        // Checks are restored unless both company and branch names
                                        // are null.
                                        if (checkedCompanyNames == null || checkedBranchNames == null) {
                                            if (checkedCompanyNames != null) {
                                                restoreCheckedItems(checkedGroupNames, groupListView);
                                            }
                                        } else {
                                            restoreCheckedItems(checkedGroupNames, groupListView);
                                        }
                                        groupListView.setItemChecked(0, areAllItemsChecked(groupListView, groupLabels));
                                    } else {
                                        Toast toast = Toast.makeText(hostActivity, hostActivity.getString(R.string.no_group_available), Toast.LENGTH_SHORT);
                                        // Shown at the end edge so the message sits beside the
                                        // side panel.
                                        toast.setGravity(Gravity.END, 50, 0);
                                        toast.show();
                                        groupIdList.clear();
                                        groupLabels.clear();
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

    private void selectVehicle2(Vehicle data) {
        // Handled as a tap on the vehicle's marker; the sheet then closes.
        onClusterItemClick(data);


        bottomSheetDialog.dismiss();
    }

    /**
     * Parses the geofence array: each object gives GEOTYPE, REGION, GEONAME and GEOPOINT, which is
     * itself a JSON string of LAT/LON objects. The try surrounds the whole loop, so one bad entry
     * stops the rest from being drawn.
     */
    private void drawGeofences(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                int geotype = o.getInt("GEOTYPE");
                Double region = o.getDouble("REGION");
                String geopoint = o.getString("GEOPOINT");
                String geoname = o.getString("GEONAME");

                JSONArray arr = new JSONArray(geopoint);

                ArrayList<LatLng> array = new ArrayList<>();

                for (int k = 0; k < arr.length(); k++) {
                    JSONObject obj = arr.getJSONObject(k);

                    Double lat = obj.getDouble("LAT");
                    Double lng = obj.getDouble("LON");

                    array.add(new LatLng(lat, lng));
                }

                drawOverlay(array, region, geotype, geoname);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the branches for the given company ids into parallel branchLabels and branchIdList
     * and opens the branch list with saved checks restored.
     */
    private void loadBranches(String companyId) {
        branchProgressBar.setVisibility(View.VISIBLE);

        try {
            retrofit2.Call<DashboardResponse> apiCall = getViewModel().getBranches("getBranch", getHelper().getUserId(), companyId);
            apiCall.enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    try {
                        branchProgressBar.setVisibility(View.INVISIBLE);
                        DashboardResponse loginData = response.body();
                        if (loginData != null) {
                            switch (loginData.result) {
                                case "SUCCESS":
                                    if (loginData.data.size() > 0) {
                                        // branchIdList and branchLabels are parallel lists: index 0
                                        // is the "All" row (id "0"), and index i+1 holds the id and
                                        // label of branch i.
                                        branchIdList.clear();
                                        branchLabels.clear();

                                        branchIdList.add("0");
                                        branchLabels.add("All");

                                        for (int i = 0; i < loginData.data.size(); i++) {

                                            JsonObject jo = loginData.data.get(i);

                                            String id = jo.get("branch_id").getAsString();
                                            String name = jo.get("branch_name").getAsString();

                                            lvCompany.setVisibility(View.GONE);
                                            groupListView.setVisibility(View.GONE);
                                            if (branchLabels.contains(id)) {
                                                name = name + " ";
                                            }

                                            branchLabels.add(name);
                                            branchIdList.add(id);


                                            lvBranch.setVisibility(View.VISIBLE);
                                            btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);

                                        }

                                        // Built after the loop so the adapter sees the full list,
                                        // with the "All" row first.
                                        branchAdapter = new ArrayAdapter<>(hostActivity, R.layout.lay_live_track_filter, android.R.id.text1, branchLabels);

                                        lvBranch.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                        lvBranch.setAdapter(branchAdapter);

                                        // checkedCompanyNames is tested but checkedBranchNames is what
                                        // is passed on; when checkedBranchNames is empty,
                                        // restoreFilterItems gets an empty string.
                                        if (checkedCompanyNames != null) {

                                            restoreFilterItems(checkedBranchNames, lvBranch);

                                        }


                                        // Row 0 shows as checked only when every real branch is
                                        // checked.
                                        lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchLabels));
                                    } else {
                                        Toast toast = Toast.makeText(hostActivity, hostActivity.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.END, 50, 0);
                                        toast.show();
                                        branchIdList.clear();
                                        branchLabels.clear();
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

    /**
     * Fetches tooltip data for one vehicle id. Where it goes depends on the mode: applied at once
     * on the first load, queued in historyJsonList during animated following, or applied directly
     * otherwise. Offline, nothing is requested.
     */
    private void loadToolTip(String locationID) {

        if (isConnected()) {

            try {

                getViewModel().getToolTipData("getToolTipData", getHelper().getUserId(), locationID, "VTS").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.SingleObserver<DashboardResponse>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                // Overwritten by every request; onDestroyView disposes the latest.
                                compositeDisposable = d;
                            }

                            @Override
                            public void onSuccess(DashboardResponse loginData) {
                                try {
                                    if (loadingBar.getVisibility() == View.VISIBLE)
                                        loadingBar.setVisibility(View.INVISIBLE);
                                    showProgress(false);
                                    hasLoadedData = true;
                                    if (loginData != null) {
                                        switch (loginData.result) {
                                            case "SUCCESS":

                                                if (loginData.data.size() > 0) {

                                                    JSONObject dataToolTip = new JSONObject(loginData.data.get(0).toString());

                                                    if (isFirstLoad) {

                                                        isAddressLoaded = true;
                                                        isFirstLoad = false;
                                                        updateVehicleData(dataToolTip);

                                                    }

                                                    // In animated follow, data for a moved position is
                                                    // queued so it is shown when the marker reaches that
                                                    // point; while fewer than 2 positions exist, a
                                                    // repeat position updates the panel at once.
                                                    if (isTracking && isCameraLocked) {

                                                        if (lastRoutePoint != null) {
                                                            if (lastRoutePoint.equals(lastLatLng2)) {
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

                                                            // Outside animated follow, the panel updates only
                                                            // when no segment is pending. Example: 5 positions
                                                            // and endIndex 2 means 5 > 3, so the update waits.
                                                            if (trackedVehicles.size() > endIndex + 1) {
                                                                Log.e("", "");
                                                            } else {
                                                                updateVehicleData(dataToolTip);
                                                            }

                                                        }
                                                    }


                                                    if (dataToolTip.has("is_email_configured")) {
                                                        // Only a true value is copied, so once email is on
                                                        // it stays on for this fragment's life.
                                                        if (dataToolTip.getBoolean("is_email_configured"))
                                                            isEmailConfigured = dataToolTip.getBoolean("is_email_configured");
                                                    }
                                                    if (dataToolTip.has("is_sms_configured")) {
                                                        isShareVisible = dataToolTip.getBoolean("is_sms_configured");
                                                    }
                                                    // These two hold the VEHICLE_NUMBER and VEHICLETYPE
                                                    // strings from the tooltip data.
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
        // Maps a port name, ignoring case, to the field holding its state from tooltip data; for
        // example "power" gives the POWERPORT value and "gps" the GPSPORT value. Unknown names
        // give "na".
        switch (status.toLowerCase()) {
            case "ignition":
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


    /**
     * Checks that a single-vehicle filter returns data. Only then does resetTracking apply it; an
     * empty reply shows "no data" and leaves the old filter in effect.
     */
    private void loadLiveData(String vehicleId) {

        try {
            retrofit2.Call<DashboardResponse> apiCall = getViewModel()
                    .getLiveTrackingData("getLiveTrackingData", getHelper().getUserId(), null, null, vehicleId, null, null, null, null, null, null);
            apiCall.enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        showProgress(false);
                        DashboardResponse loginData = response.body();
                        if (loginData != null) {
                            switch (loginData.result) {
                                case "SUCCESS":
                                    if (loginData.data.size() != 0) {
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

    /**
     * The parameter is the visibility applied to every geofence shape. currentMarker comes last,
     * so when it is null the exception is caught only after every list has been updated.
     */
    private void setOverlaysEnabled(boolean isMapCleared) {
        try {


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
            currentMarker.setVisible(isMapCleared);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateTitle(boolean isFollowing) {
        try {
            // The action bar is looked up on each call from the current activity.
            actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
            // Following shows the vehicle number with its data time as subtitle, "" becoming no
            // subtitle; otherwise the plain title returns unless the fragment was opened for one
            // vehicle.
            if (isFollowing) {
                actionBar.setTitle(vehicleNumber);
                actionBar.setSubtitle(dataReceivedTime.equals("") ? null : dataReceivedTime);
            } else if (!followSelected) {
                actionBar.setTitle(R.string.tracking);
                actionBar.setSubtitle(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the geofence visibility setting on the server; on success it stores the flag locally
     * and shows or hides the overlays by the checkbox. The raw Observer's onNext(Object) hands
     * each value to the typed onNext.
     */
    private void updateGeofenceTooltip(final boolean isEnabled) {
        showProgress(true);
        getViewModel().setGeofenceTooltip("setGeofenceTooltip", getHelper().getUserId(), isEnabled).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            public void onNext(DashboardResponse response) {
                showProgress(false);
                if (response.result.equals("SUCCESS")) {
                    getHelper().setGeofenceVisible(isEnabled);
                    setOverlaysEnabled(autoRefreshCheckBox.isChecked());
                } else showServerError();
            }

            @Override
            public void onError(Throwable e) {
                showProgress(false);
                Log.e(logTag, String.valueOf(e.getMessage()));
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

    /**
     * Shows or hides the tooltip sheet and keeps map padding in line with it. Expanding needs
     * isAddressLoaded. A collapse keeps a peek the height of the location row, unless the sheet
     * was not expanded or details are loading, in which case it disappears.
     */
    private void updateBottomSheet(boolean isVisible) {
        isInfoPanelOpen = isVisible;
        try {
            if (isVisible) {
                if (isAddressLoaded) {
                    // 3 is STATE_EXPANDED, 4 STATE_COLLAPSED and 5 STATE_HIDDEN in
                    // BottomSheetBehavior.
                    if (bottomSheetBehavior.getState() != 3) {
                        bottomSheetBehavior.setState(3);
                    }

                    mapTypeSpinner.post(() ->

                            applySpinnerPadding());



                    // The peek matches the location row so that row stays visible when the sheet
                    // collapses.
                    bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                }


            } else {
                if (bottomSheetBehavior.getState() == 3) {
                    bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
                    bottomSheetBehavior.setState(4);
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

                if (isDetailsLoading) {
                    googleMap.setPadding(0, 30, 0, 0);
                    mapTypeSpinner.setPadding(0, 0, 0, 0);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    bottomSheetBehavior.setPeekHeight(0);
                    bottomSheetBehavior.setHideable(true);
                    bottomSheetBehavior.setState(5);
                }

                // A peek the height of the location row means it still shows, so map and spinner
                // padding are raised above it after layout.
                if (bottomSheetBehavior.getPeekHeight() == bottomPanel.getHeight()) {
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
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


    /**
     * Tears down following when a follow marker exists: removes it, stops the animation, clears
     * positions, queued data and drawn lines, and resets the indexes to 0. With refreshData,
     * filterVehicles puts the vehicle back in the cluster.
     */
    private void stopFollowing(boolean refreshData) {
        if (followTimer != null) {
            Log.d("FollowStop", "followstop");
            followTimer.remove();
            followFirst = true;
            followTimer = null;

            // The interval must stop before the lists are cleared; otherwise a later tick would
            // index into emptied lists.
            stopRouteSteps();
            trackedVehicles.clear();
            historyJsonList.clear();

            destination = null;

            if (activePolyline != null) {
                activePolyline.remove();
            }

            routePoints2.clear();
            routePoints.clear();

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
            endIndex = 0;
            followIndex = 0;
        }

        if (refreshData) {
            // Needed because filterVehicles leaves the followed vehicle out while tracking;
            // re-filtering shows it as a normal marker again.
            filterVehicles();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreMapType();
        AppUtils.applyMapSettings(getActivity(), googleMap);
        // onPause cancels polling, so each resume restarts it, with a poll at once.
        startRefreshTimer();
        setOverlaysEnabled(getHelper().isGeofenceVisible());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier creation is detached from its old parent before the
        // layout is built again.
        View view = this.rootView;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }

        dateFormat2 = getHelper().getDateFormat();
        try {
            if ("android.support.v4".contains("robotrackergps"))
                zoomLevel = 17f;
            mainActivity = (MainActivity) getAttachedActivity();
            rootView = (ViewGroup) inflater.inflate(R.layout.live_tracking, container, false);
            // ButterKnife binds the @BindView fields, so they are usable from here on and unbound
            // in onDestroyView.
            unbinder = ButterKnife.bind(this, rootView);
            geoHelper = new ReportIconProvider(hostActivity);
            calendar = AppUtils.getSettingsCalendar(getAttachedActivity());
            // Only builds the settings dialog; onSettingClick shows it.
            showPlaybackSettingsDialog();
            // The map arrives later in onMapReady; code below must not touch googleMap.
            initializeMap();
            updateTitle(false);
            progressDialog2 = new CustomProgressDialog(getActivity());
            appPackage = getHelper().getAppPackage();
            loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_liveTracking);
            branchProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFilter);
            mapContainer = (FrameLayout) rootView.findViewById(R.id.map_container);
            temperatureAdapter = new TemperatureAdapter(getAttachedActivity());
            // These collections are created before any request is sent, since poll and tooltip
            // callbacks write to them.
            lastLatByVehicle = new Hashtable<>();
            lastLngByVehicle = new Hashtable<>();
            angleByVehicle = new Hashtable<>();
            markerList = new ArrayList<>();
            polygons = new ArrayList<>();
            circleList = new ArrayList<>();
            markers = new ArrayList<>();
            vehicleMap = new Hashtable<>();
            vehicleList = new ArrayList<>();
            filteredVehicles = new ArrayList<>();
            historyJsonList = new ArrayList<>();
            trackedVehicles = new ArrayList<>();
            routePoints2 = new ArrayList<>();
            mapTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerMapType);
            mapTypeSpinner.setAdapter(new MapTypeAdapter(getActivity()));
            mapTypeSpinner.setOnItemSelectedListener(this);
            filterPanel2 = (ViewGroup) rootView.findViewById(R.id.panel_ports);
            bottomPanel2 = (ViewGroup) rootView.findViewById(R.id.panelOdometer);
            fuelPanel = (ViewGroup) rootView.findViewById(R.id.panelFuel);
            bottomPanel = (ViewGroup) rootView.findViewById(R.id.panelLocation);
            bottomSheetContainer = (ViewGroup) rootView.findViewById(R.id.panelDistance);
            filterPanel = (ViewGroup) rootView.findViewById(R.id.panelSpeed);
            infoContainer = (ViewGroup) rootView.findViewById(R.id.panelDuration);
            alertContainer = (ViewGroup) rootView.findViewById(R.id.panelParking);
            panelMapToolbar = (ViewGroup) rootView.findViewById(R.id.panel_map_toolbar);
            panelMapToolbar.setVisibility(View.GONE);
            rootLayout = (ViewGroup) rootView.findViewById(R.id.cd_imgSetting);
            emptyView = rootView.findViewById(R.id.panel_window);
            emptyView.setOnClickListener(this);

            emptyView.setVisibility(View.GONE);

            temperaturePanel = (ViewGroup) rootView.findViewById(R.id.lay_temperature);
            RecyclerView temperatureList = (RecyclerView) rootView.findViewById(R.id.rv_temperature);
            temperatureList.setLayoutManager(new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.HORIZONTAL, false));
            temperatureList.setAdapter(temperatureAdapter);
            controlPanel = (ViewGroup) rootView.findViewById(R.id.panal_last_time_duration);
            alertPanel = (ViewGroup) rootView.findViewById(R.id.panal_last_time_parking);
            lastRunDistancePanel = (ViewGroup) rootView.findViewById(R.id.panal_last_km);
            companyId2 = getHelper().getCompanyId();
            bottomControls = (ViewGroup) rootView.findViewById(R.id.tooltip_panel);
            bottomPanel3 = (RelativeLayout) rootView.findViewById(R.id.filterPanel);
            companyButton = (Button) rootView.findViewById(R.id.btnCompany);
            // The company, vehicle and group buttons stay unclickable until a vehicle list load
            // enables them.
            companyButton.setClickable(false);
            vehicleButton = (Button) rootView.findViewById(R.id.btnVehicle);
            vehicleButton.setClickable(false);
            groupButton = (Button) rootView.findViewById(R.id.btnGroup);
            groupButton.setClickable(false);
            btnBranch.setOnClickListener(this);
            btnBranch.setClickable(true);
            deskButton = (Button) rootView.findViewById(R.id.btnDone);
            arrowImage = (ImageView) rootView.findViewById(R.id.img_back);
            companyButton.setOnClickListener(this);
            vehicleButton.setOnClickListener(this);
            groupButton.setOnClickListener(this);
            deskButton.setOnClickListener(this);
            arrowImage.setOnClickListener(this);
            isCameraLocked = getHelper().isCameraLocked();

            lvCompany = (ListView) rootView.findViewById(R.id.lvCompany);
            groupListView = (ListView) rootView.findViewById(R.id.lvGroup);
            lvVehicle = (ListView) rootView.findViewById(R.id.lvVehicle);
            lvCompany.setOnItemClickListener(this);
            groupListView.setOnItemClickListener(this);
            lvVehicle.setOnItemClickListener(this);
            lvBranch.setOnItemClickListener(this);
            driverPanel = (ViewGroup) rootView.findViewById(R.id.ttDriver);
            iconImage1 = (ImageView) rootView.findViewById(R.id.ttSetting);
            noDataPanel = (RelativeLayout) rootView.findViewById(R.id.linear_ttSetting);
            sharePanel = (RelativeLayout) rootView.findViewById(R.id.panel_share);
            sharePanel.setOnClickListener(this);
            statusLabel = (TextView) rootView.findViewById(R.id.tv_vehicle_no);
            dateText2 = (TextView) rootView.findViewById(R.id.tv_date);
            lastUpdateTime = (TextView) rootView.findViewById(R.id.tv_time);
            maxSpeedText = (TextView) rootView.findViewById(R.id.tv_max_value);
            avgValueText = (TextView) rootView.findViewById(R.id.tv_avg_value);
            alertButton = (ImageView) rootView.findViewById(R.id.ttAlert);
            etaText = (TextView) rootView.findViewById(R.id.text_immobilize);

            bottomTooltip = (LinearLayout) rootView.findViewById(R.id.ll_bottom_tooltip);
            ImageView playbackIcon = (ImageView) rootView.findViewById(R.id.ttPlayback);
            iconImage1.setOnClickListener(this);
            hideAlertPanel();
            playbackIcon.setOnClickListener(this);
            alertButton.setOnClickListener(this);
            driverPanel.setOnClickListener(this);
            ivAddTrip.setOnClickListener(this);
            // Arrays
            companyLabels = new ArrayList<>();
            companyIdList = new ArrayList<>();
            vehicleLabels = new ArrayList<>();
            vehicleIdList = new ArrayList<>();
            groupLabels = new ArrayList<>();
            groupIdList = new ArrayList<>();
            branchIdList = new ArrayList<>();
            branchLabels = new ArrayList<>();
            selectedItems = new ArrayList<>();
            checkedVehicleItems = new ArrayList<>();
            checkedGroupItems = new ArrayList<>();
            checkedStatusItems = new ArrayList<>();
            polygonRoutes = new ArrayList<>();
            bindTooltipViews();
            setupVehicleSheet();
            // Launch arguments: vehicleId, openFromVehicleStatus for one-vehicle mode, windowId
            // and openFromWindow for selecting a vehicle on first refresh.
            vehicleId = (getArguments() != null ? getArguments().getInt("vehicleId") : 0);
            followSelected = (getArguments() != null && getArguments().getBoolean("openFromVehicleStatus", false));
            if (followSelected) {
                isNavigating = true;
                ((MainActivity) getAttachedActivity()).setBackArrowVisible(true);
            }
            lastState = (getArguments() != null ? getArguments().getString("windowId") : "0");

            hasTargetVehicle = (getArguments() != null && getArguments().getBoolean("openFromWindow", false));

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_immobilizer);
            dialog.setCancelable(false);
            ignitionSwitch = (SwitchButton) dialog.findViewById(R.id.swImmobilize);
            securitySwitch = (SwitchButton) dialog.findViewById(R.id.swSecurity);
            ignitionSwitch.setOnCheckedChangeListener(this);
            securitySwitch.setOnCheckedChangeListener(this);
            addressText = (TextView) dialog.findViewById(R.id.dialogNumber);
            distanceText = (TextView) dialog.findViewById(R.id.imgImmbilizer);
            securityLabel = (TextView) dialog.findViewById(R.id.imgSecurity);
            ((Button) dialog.findViewById(R.id.dialogExit)).setOnClickListener(this);
            ignitionPanel = (ViewGroup) dialog.findViewById(R.id.panel_IMB);
            securityPanel = (ViewGroup) dialog.findViewById(R.id.panel_SEC);
            iconImage1.setEnabled(false);

            setupBottomSheet();
            // Records the controls' height before every draw so applySpinnerPadding uses the
            // current value.
            bottomControls.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    LiveTracking another = LiveTracking.this;
                    another.bottomPadding = another.bottomControls.getHeight();
                    return true;
                }
            });
            loadGeofences();
            rootView.findViewById(R.id.btn_google_map).setOnClickListener(this);
            rootView.findViewById(R.id.btn_google_map_route).setOnClickListener(this);

            if (getHelper().getAppPackage().equalsIgnoreCase("com.taltator.tracknovate.vts") && getHelper().getGroupId() == 100) {
                if (groupButton != null)
                    groupButton.setVisibility(View.GONE);
            }
            if (followSelected) {
                if (vehicleId != 0) {
                    // One-vehicle mode limits every poll to this vehicle's id.
                    selectedVehicleId = String.valueOf(vehicleId);
                    vehicleFilterIds = String.valueOf(vehicleId);
                }
                Log.e(logTag, "call getttoolltip from Single vehicle from vehicle status");
            }
            if (getHelper().getAppPackage().equalsIgnoreCase("com.taltator.tracknovate.vts")){
                ivAddTrip.setVisibility(View.VISIBLE);
            }
            // isAddressLoaded is still false here, so this only marks the info panel as open.
            updateBottomSheet(true);
            // Builds the share dialog now so editUserName and editPassword exist for the listeners
            // below.
            showShareLocationDialog();
            editUserName.addTextChangedListener(this);
            editPassword.addTextChangedListener(this);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "Inflating ::" + e.getMessage());
        }

        return rootView;
    }


    // Camera callback: refreshes the scale bar for the current zoom and latitude.
    @Override
    public void onCameraMove() {
        Log.e("CAMERA_ZOOM", googleMap.getCameraPosition().zoom + "");
        // While the static follow flag is set, any camera move also adjusts the sheet through
        // handlePanelTap.
        if (isCameraFollowing) {
            handlePanelTap();
        }
        try {
            CameraPosition pos = googleMap.getCameraPosition();
            mapScaleView.update(pos.zoom, pos.target.latitude);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("E", "On camera move sacale view", e);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Assigned before the base class runs so it is ready for code that runs during attach.
        hostActivity = (android.support.v4.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // App packages whose name contains "findme" get no menu; in one-vehicle mode the
            // filter item is hidden.
            if (!appPackage.contains("findme")) {
                inflater.inflate(R.menu.menu_livetracking, menu);
                menu.findItem(R.id.action_notification).setVisible(false);
                filterMenuItem = menu.findItem(R.id.menu_filter);
                if (followSelected) {
                    filterMenuItem.setVisible(false);
                }
            }

            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            Log.d("create option menu ", e.getMessage() + "");
        }
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        AppUtils.enableMyLocation(getActivity(), this.googleMap);
        restoreMapType();
        // The top padding of 30 keeps map controls clear of the top edge; other methods restore
        // this same value.
        this.googleMap.setPadding(0, 30, 0, 0);
        // Caps zoom at 18.
        this.googleMap.setMaxZoomPreference(18.0F);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        googleMap.setOnMapClickListener((com.google.android.gms.maps.GoogleMap.OnMapClickListener) this);

        if (getHelper().isMapFeatureEnabled())
            googleMap.setTrafficEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The cluster manager and renderer need the ready map, so they are created here rather
        // than in onCreateView.
        clusterManager = new com.google.maps.android.clustering.ClusterManager<>(getActivity(), this.googleMap);
        clusterRenderer = new VehicleClusterRenderer(getActivity(), this.googleMap, clusterManager);

        clusterRenderer.setClusteringEnabled(true);
        // The cluster manager is registered first and this fragment second for the same callback
        // type. The fragment's registration stays in effect and hands each tap on to the cluster manager.
        this.googleMap.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) clusterManager);
        googleMap.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) this);
        this.googleMap.setOnCameraIdleListener((com.google.android.gms.maps.GoogleMap.OnCameraIdleListener) clusterManager);
        clusterManager.setOnClusterItemClickListener((com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener) this);
        clusterManager.setOnClusterClickListener((com.google.maps.android.clustering.ClusterManager.OnClusterClickListener) this);
        clusterRenderer.setOnClusterClickListener((com.google.maps.android.clustering.ClusterManager.OnClusterClickListener) this);
        this.googleMap.setOnCameraMoveListener((com.google.android.gms.maps.GoogleMap.OnCameraMoveListener) this);
        googleMap.setOnMapClickListener((com.google.android.gms.maps.GoogleMap.OnMapClickListener) this);
        //changes for scaleview
        CameraPosition cp = this.googleMap.getCameraPosition();
        mapScaleView.update(cp.zoom, cp.target.latitude);
        // GoogleMap keeps one camera-idle listener, so this replaces the cluster manager's;
        // updateScale re-clusters through startTrackingRefresh instead.
        this.googleMap.setOnCameraIdleListener((com.google.android.gms.maps.GoogleMap.OnCameraIdleListener) () -> updateScale(googleMap));
        // Shape click listeners show a labelled marker for the clicked shape
        this.googleMap.setOnCircleClickListener(new com.google.android.gms.maps.GoogleMap.OnCircleClickListener() {

            @Override
            public void onCircleClick(com.google.android.gms.maps.model.Circle shape) {
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                // The label sits at 90 degrees from the shape's centre, at the distance given by
                // shape.getRadius().
                currentMarker = AppUtils.addStyledMarker(AppUtils.destinationPoint(shape.getCenter(), shape.getRadius(), 90.0), hostActivity, LiveTracking.this.googleMap, "" + shape.getTag(), 3);
            }
        });

        this.googleMap.setOnPolygonClickListener(new com.google.android.gms.maps.GoogleMap.OnPolygonClickListener() {

            @Override
            public void onPolygonClick(Polygon shape) {
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The label goes at AppUtils.nearestPoint of the polygon's bounds and points.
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
                // Reads index 1 of the line's points.
                currentMarker = AppUtils.addMarker((LatLng) shape.getPoints().get(1), hostActivity, LiveTracking.this.googleMap, "" + shape.getTag());
            }
        });

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the tooltip and the filter panel; the follow marker is left in
        // place.
        stopTracking();
    }

    /**
     * Starts following with known history: the history positions seed trackedVehicles and
     * historyJsonList and are drawn as one blue line, and animation resumes from the last of them.
     * An earlier follow is reset first.
     */
    public void showSelectedVehicle(Vehicle vehicle, int positionIndex, ArrayList<Vehicle> vehicles,
                               ArrayList<JSONObject> jsonData) {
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
            // Example: 5 history positions give followIndex 4 and endIndex 5, so the next segment
            // runs from the last known point to the next polled one; no history gives 0 and 1.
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
        // The id comes from the caller's int argument, not from the vehicle object.
        this.selectedVehicleId2 = "" + positionIndex;
        ((MainActivity) getAttachedActivity()).clearVehicleMap();
        if (isConnected()) {
            showProgress(true);
            focusVehicle(selectedVehicle);
            if (selectedVehicle != null)
                selectVehicle(selectedVehicle);
            // vehicle.getPosition() is called without a null check, so the vehicle must not be null while
            // connected.
            moveCamera(vehicle.getPosition(), false);
        } else {
            checkConnectivity();
        }
    }

    // Checks the list rows whose items appear in the comma-separated string
    public void checkListItems(String time, ListView listView2) {
        // Rows are matched by exact label text. Example: "A,B" checks the rows labelled A and B
        // and unchecks the rest, so "A " with a trailing space does not match "A". A null argument
        // leaves the checks untouched.
        selectedItems.clear();
        if (time != null) {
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
     * Copies one tooltip record into the fields and section visibility, then fills the views
     * through populateTooltip unless details are loading, and raises the sheet. VEHICLE_ID,
     * VEHICLE_NUMBER, LAT, LON, SPEED, SPEEDUNIT and VEHICLETYPE are required; if one is missing
     * the rest is skipped.
     */
    public void updateVehicleData(JSONObject data) {
        try {
            // Temperature rows show only when the id "1611" is in ReportConstants.selectedItems
            // and the record has TEMPERATURE_DATA; an empty array leaves the panel as it was.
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
            // The ports panel shows when any port key is present; missing ports become "na" below.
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
            // For one app package, fuel, last-run and odometer fields are not updated and keep
            // their earlier values.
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
            if (data.has("AVG_SPEED")) avgSpeedValue = data.getString("AVG_SPEED");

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

            dataReceivedTime = data.has("DATA_RECEIVED_TIME") ? data.getString("DATA_RECEIVED_TIME") : "";
            // The title shows the vehicle while it is followed or loading.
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
            if (data.has("VEHICLESTATUS")) vehicleStatus = data.getString("VEHICLESTATUS");
            if (data.has("VEHICLETYPE")) angleText = data.getString("VEHICLETYPE");
            if (data.has("IMEINO")) commandDeviceId = data.getString("IMEINO");

            if (data.has("ISIMMOBILIZE")) ignitionFlag = data.getString("ISIMMOBILIZE");
            if (data.has("ISSECURITY")) acFlag = data.getString("ISSECURITY");
            // Status keys that are absent keep their last values, so the switch icons show the
            // last state reported.
            if (data.has("IMMOBILIZESTATUS")) gsmStatus = data.getString("IMMOBILIZESTATUS");
            if (data.has("SECURITYSTATUS")) gpsStatus = data.getString("SECURITYSTATUS");
            if (data.has("IMMOBILIZE")) doorStatus = data.getString("IMMOBILIZE");
            if (data.has("SECURITY")) engineStatus = data.getString("SECURITY");

            batteryPercent = data.has("BATTERYPERCENT") ? data.getString("BATTERYPERCENT") : "NA";
            licenceExpiry = data.has("VEHICLE_LICENCE_EXPIRE") ? data.getString("VEHICLE_LICENCE_EXPIRE") : "--";
            deviceModel = data.has("DEVICEMODEL") ? data.getString("DEVICEMODEL") : "NODATA";
            internalBatteryPercent = data.has("INTERNALBATTERYPERCENTAGE") ? data.getString("INTERNALBATTERYPERCENTAGE") : "NA";

            updateTrackingButtons();

            // The type string decides the tooltip layout; for a Personal Tracker the GENDER value
            // is used instead.
            batteryText = angleText;
            if (data.getString("VEHICLETYPE").equals("Personal Tracker")) {
                batteryText = data.getString("GENDER");
            }
            // Built from this record's coordinates for the two external map buttons.
            directionsUrl = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
            locationUrl = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
            if (data.has("ANGLE"))
                Float.parseFloat(data.getString("ANGLE"));

            String internalBatteryPercent = data.has("INTERNALBATTERYPERCENTAGE") ? data.getString("INTERNALBATTERYPERCENTAGE") : "NA";
            String internalBatteryVoltage = data.has("INTERNALBATTERYVOLTAGE") ? data.getString("INTERNALBATTERYVOLTAGE") : "NA";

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
            // While details are loading, the fields are stored but the views are left as they
            // were.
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
        // Shows or hides MainActivity's back arrow.
        MainActivity activity = (MainActivity) getAttachedActivity();
        activity.setBackArrowVisible(visible);
    }

    /**
     * Switches the share dialog to input mode and shows the email input, the mobile input, both or
     * neither, as the two flags allow.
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
        // The filter item opens or closes the side panel; home acts as the back key.
        if (itemId == R.id.menu_filter) {
            togglePanel();
        } else if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether every row after index 0 is checked, skipping the "All" row. Example: [All,
     * A, B] with A and B checked gives true; a list holding only "All", or an empty one, gives
     * false.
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

    @Override
    public boolean onClusterClick(com.google.maps.android.clustering.Cluster<Vehicle> cluster) {
        if ("android.support.v4".contains("eyesline")) {
            ArrayList<Vehicle> vehicles = new ArrayList<>(cluster.getItems());
            vehicleListTitle.setText(getString(R.string.total).concat(" - ").concat(String.valueOf(vehicles.size())));
            vehicleListAdapter.setVehicles(vehicles);
            bottomSheetDialog.show();
        } else {
            // Zooms to fit every vehicle in the cluster with 150 px padding. Returning false means
            // onMarkerClick goes on past the cluster manager's check.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Vehicle item : cluster.getItems()) {
                builder.include(item.getPosition());
            }
            final com.google.android.gms.maps.CameraUpdate geoPoint = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
            googleMap.animateCamera(geoPoint);
        }
        return false;
    }

    /**
     * A tap on one vehicle: switching to a new vehicle returns from the driver panel to the normal
     * tooltip, then the vehicle is focused and its tooltip loaded. Returning true makes
     * onMarkerClick stop at the cluster manager's check.
     */
    @Override
    public boolean onClusterItemClick(Vehicle item) {
        timerTicks++;
        try {
            if (isConnected()) {
                if (selectedVehicleId != null && !selectedVehicleId.equalsIgnoreCase("" + item.getVehicleId())) {
                    if ("android.support.v4".contains("sigvts")) {
                        if (driverDataPanel.getVisibility() == View.VISIBLE) {
                            toolTipDataPanel.setVisibility(View.VISIBLE);
                            driverDataPanel.setVisibility(View.GONE);
                        }
                    }
                }
                isDetailsLoading = false;
                lastLatLng = item.getPosition();
                selectedVehicleId = String.valueOf(item.getVehicleId());
                Log.e(logTag, "call getttoolltip from Marker click");
                showProgress(true);
                focusVehicle(item);
            } else checkConnectivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Closes the tooltip sheet and filter panel and resets the padding; the follow marker stays.
     * The selected id is blanked only when nothing is followed.
     */
    public void stopTracking() {
        if (currentMarker != null) {
            currentMarker.remove();
        }
        if (!isTracking) {
            selectedVehicleId = "";
        }
        mapTypeSpinner.post(this::clearSpinnerBottom);

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        new Handler()
                .post(this::resetCameraBottom);

        try {
            // Cleared first so updateBottomSheet(false) collapses the sheet instead of keeping it
            // expanded.
            isAddressLoaded = false;
            updateBottomSheet(false);
            if (bottomPanel3.getVisibility() == View.VISIBLE) {
                bottomPanel3.setVisibility(View.INVISIBLE);
                arrowImage.setVisibility(View.GONE);
                // Polling stopped while the filter panel was open, so closing it restarts the
                // timer.
                startRefreshTimer();
            }
            setFrameTranslation(0);
        } catch (Exception e) {
            Log.e("e", "e", e);
        }
    }

    /**
     * Builds the settings dialog once. On save, an over-speed value is required and checked only
     * while tracking: blank or above 200 is refused. The geofence checkbox is then sent to the
     * server.
     */
    public void showPlaybackSettingsDialog() {

        playbackSettingsDialog = new AppCompatDialog(getActivity());
        playbackSettingsDialog.setContentView(R.layout.dialog_live_tracking_playback_setting);
        Window window = playbackSettingsDialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        playbackSettingsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        playbackSettingsDialog.setCancelable(false);

        editPhone = playbackSettingsDialog.findViewById(R.id.et_over_speed);
        overSpeedMinText = playbackSettingsDialog.findViewById(R.id.tv_over_speed_min);
        autoRefreshCheckBox = playbackSettingsDialog.findViewById(R.id.ch_geofence);
        ViewGroup stopagePanel = playbackSettingsDialog.findViewById(R.id.panel_stoppage);
        stopagePanel.setVisibility(View.GONE);
        contentPanel = playbackSettingsDialog.findViewById(R.id.panel_over_speed);
        bottomSheetView = playbackSettingsDialog.findViewById(R.id.line_geofence);
        Button sendButton = playbackSettingsDialog.findViewById(R.id.btn_positive);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isTracking) {
                    if (editPhone.getText().toString().trim().equals("")) {
                        showToast(hostActivity.getString(R.string.please_enter_valid_speed));
                        return;

                    } else {

                        int overSpeed = Integer.parseInt(editPhone.getText().toString().trim());
                        if (overSpeed > 200) {
                            showToast(hostActivity.getString(R.string.overspeed_must_be_smaller_than_200));
                            return;

                        }
                        getHelper().setOverSpeed(overSpeed);
                    }
                }
                updateGeofenceTooltip(autoRefreshCheckBox.isChecked());


                try {
                    AppUtils.hideKeyboard(getActivity(), editPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playbackSettingsDialog.isShowing()) {
                    playbackSettingsDialog.dismiss();
                }
            }
        });

        playbackSettingsDialog.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtils.hideKeyboard(getActivity(), editPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playbackSettingsDialog.isShowing()) {
                    playbackSettingsDialog.dismiss();
                }
            }
        });


    }

    /**
     * Draws a straight line from destination to the vehicle's current position and moves
     * destination forward. The first call after selectVehicle starts from the point it stored;
     * with no destination, nothing is drawn.
     */
    public void addTrackSegment() {
        Polyline temp = null;
        if (selectedVehicle != null && destination != null) {
            temp = googleMap.addPolyline(new PolylineOptions()
                    .add(destination, selectedVehicle.getPosition())
                    .width(3f)
                    .color(Color.BLUE));
            destination = selectedVehicle.getPosition();
        }
        if (temp != null) {
            oldPolylines.add(temp);
        }
    }

    /**
     * Disposes the route step subscription if one exists. Calling it again on the same
     * subscription is harmless only as far as that dispose allows.
     */
    public void stopRouteSteps() {
        if (routeStepSubscription != null) {
            routeStepSubscription.dispose();
        }
    }

    /**
     * Replaces the short step lines with one polyline through routePoints, then empties
     * routePoints so the next trail starts fresh; the merged line stays in oldPolylines.
     */
    public void redrawTrail() {
        for (Polyline oldPoly : leftRoute) {
            oldPoly.remove();
        }

        leftRoute.clear();
        Polyline temp = googleMap.addPolyline(new PolylineOptions()
                .addAll(routePoints)
                .width(3f)
                .color(Color.BLUE));
        routePoints.clear();
        oldPolylines.add(temp);
    }

    /**
     * Rebuilds the marker list from vehicleMap, leaving out the followed vehicle while tracking,
     * then re-clusters. On its first useful run it fits the camera to the vehicles.
     */
    public void filterVehicles() {

        Log.d("FollowStop", "Filter");
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Set<Integer> keys = vehicleMap.keySet();

            vehicleList.clear();
            for (Integer key : keys) {
                Vehicle v = vehicleMap.get(key);
                if (isTracking &&
                        selectedVehicleId2.equalsIgnoreCase(
                                v.getVehicleId() + ""
                        )) {
                    Log.e("", "");
                } else {
                    vehicleList.add(v);
                    builder.include(v.getPosition());
                }
            }

            // Local copy from vehicleMap; a missing id such as "0" gives null, and it is used only
            // in the loading or tracking branches below.
            Vehicle selectedVehicle = vehicleMap.get(Integer.valueOf(selectedVehicleId2));

            // While loading without tracking, the selected vehicle is kept in the list and the
            // camera pans to it; while tracking unlocked, only the camera follows.
            if (!isTracking && isLoading) {
                vehicleList.add(selectedVehicle);
                builder.include(selectedVehicle.getPosition());
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedVehicle.getPosition()));
            } else if (isTracking && !isCameraLocked) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedVehicle.getPosition()));
            }

            if (vehicleList.size() > 0) {
                if (filteredVehicles != null) {
                    filteredVehicles.clear();
                    filteredVehicles.addAll(vehicleList);
                }
                startTrackingRefresh();
            } else {
                clusterManager.clearItems();
                clusterManager.cluster();
            }

            // One vehicle gets a fixed zoom, several are fitted with 200 px padding, and none
            // zooms out fully and clears isFollowing so the next refresh tries again.
            if (!isFollowing) {
                isFollowing = true;
                if (vehicleList.size() == 1) {
                    Vehicle value = vehicleList.get(0);
                    moveCamera(value.getPosition(), false);
                } else if (vehicleList.size() > 0) {
                    Log.d("FollowStop", "Zoom");
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                } else if (vehicleList.size() == 0) {
                    isFollowing = false;
                    googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getMinZoomLevel()));
                }
            }

            if ("android.support.v4".equalsIgnoreCase("com.taltator.findlotracker.vts")) {
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(3.6f));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Opens the trip-note dialog with the date and text from fetchTrip. The pattern joins the date
     * format with a 12- or 24-hour time and uses the time zone from settings.
     */
    public void showAddTripDialog() {


        String timeFormat = getHelper().getTimeFormat();
        isAutoRefresh = true;
        String timeFormat1 = "";
        // "12" selects the 12-hour clock
        if (timeFormat.equals("12")) {
            timeFormat1 = "hh:mm a";
            isAutoRefresh = false;
        } else {
            timeFormat1 = "HH:mm";
            isAutoRefresh = true;
        }

        dateFormat = new SimpleDateFormat(dateFormat2 + " " + timeFormat1, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone(AppPreferences.getInstance(hostActivity).getTimeZone()));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View dialogView = inflater.inflate(R.layout.dailog_add_trip, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final TextView dateText = dialogView.findViewById(R.id.tv_date_time);

        descriptionEdit = dialogView.findViewById(R.id.ed_description);
        Drawable date = ContextCompat.getDrawable(getActivity(), R.drawable.from_date);
        date.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        dateText.setCompoundDrawablesWithIntrinsicBounds(date, null, null, null);
        descriptionEdit.setText(toAddress);
        // The date starts at the calendar fetchTrip set and changes through the picker's listener.
        dateText.setText(dateFormat.format(calendar.getTimeInMillis()));

        datePicker = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                calendar.setTime(date);
                dateText.setText(dateFormat.format(date));
            }
        };

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlideDatePicker.DatePickerBuilder(getChildFragmentManager())
                        .setListener(datePicker)
                        .setInitialDate(calendar.getTime())
                        .setTheme(2)
                        .setIs24HourTime(isAutoRefresh)
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.save), null);

        addTripDialog = builder.create();
        // Button listeners are attached on show so a tap runs saveTrip without the AlertDialog
        // closing by itself; the dialog closes only on success or cancel.
        addTripDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = addTripDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = addTripDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isConnected()) {
                            saveTrip();
                        } else {
                            checkConnectivity();
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(getActivity(), descriptionEdit);
                        addTripDialog.dismiss();
                    }
                });
            }
        });

        addTripDialog.show();
    }

    /**
     * Sends a trip note for vehicleId2 with the calendar's millisecond time and the text; success
     * clears the text, resets the calendar to now and closes the dialog.
     */
    public void saveTrip() {
        showProgress(true);
        String desc = descriptionEdit.getText().toString();

        Call<DashboardResponse> call = getViewModel()
                .addTrip("addTrip",
                        getHelper().getUserId(),
                        vehicleId2, calendar.getTimeInMillis(), desc);
        call.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                try {
                    DashboardResponse model = response.body();
                    if (model != null) {
                        showProgress(false);
                        if (model.result.equals("SUCCESS")) {
                            descriptionEdit.setText("");

                            calendar.setTime(new Date(System.currentTimeMillis()));
                            showToast(getString(R.string.success));
                            AppUtils.hideKeyboard(getActivity(), descriptionEdit);
                            addTripDialog.dismiss();
                        } else {
                            showToast(getString(R.string.try_again));
                        }
                    }
                } catch (Exception e) {
                    showProgress(false);
                    showToast("error");
                }

            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                showToast(getString(R.string.oops_something_wrong_server_internet));
            }
        });
    }

    /**
     * Loads the stored trip note for vehicleId2, sets the calendar from its DATETIME millis or to
     * now when absent, "" or "--", then opens the trip dialog.
     */
    public void fetchTrip() {
        toAddress = " ";
        fromAddress = " ";
        showProgress(true);

        Call<DashboardResponse> call = getViewModel()
                .getTrip("getTracknovateTrip", getHelper().getUserId(), vehicleId2);

        call.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                try {
                    DashboardResponse model = response.body();
                    if (model != null) {
                        showProgress(false);
                        if (model.result.equals("SUCCESS")) {
                            if (model.data.size() > 0) {
                                JsonObject userRecord = model.data.get(0);
                                fromAddress = userRecord.get("DATETIME").getAsString();
                                toAddress = userRecord.get("INFORMATION").getAsString();
                                dateFormat2 = userRecord.get("DATEFORMAT").getAsString();
                                timeFormat = userRecord.get("TIMEFORMAT").getAsString();
                                if (!fromAddress.equalsIgnoreCase("") && !(fromAddress.equalsIgnoreCase("--"))) {
                                    calendar.setTime(new Date(Long.valueOf(fromAddress)));
                                } else {
                                    calendar.setTime(new Date(System.currentTimeMillis()));
                                }

                            } else {
                                calendar.setTime(new Date(System.currentTimeMillis()));
                            }
                            showAddTripDialog();

                        } else {
                            showToast(getString(R.string.try_again));
                        }
                    }
                } catch (Exception e) {
                    showProgress(false);
                    showToast("error");
                }

            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                showToast(getString(R.string.oops_something_wrong_server_internet));
            }
        });
    }

    /**
     * The point to recentre on when the sheet changes: the follow marker while tracking, the
     * tooltip coordinates while loading, otherwise null so callers skip the animation.
     */
    public CameraUpdate getCameraUpdate() {

        LatLng latLng = null;

        if (followTimer != null && isTracking) {
            latLng = followTimer.getPosition();
        } else if (isLoading) {
            latLng = new LatLng(latitude, longitude);
        } else {
            return null;
        }

        return CameraUpdateFactory.newLatLng(latLng);
    }

    /**
     * Builds the share dialog once; the send and discard buttons go to onClick by view id.
     */
    public void showShareLocationDialog() {

        shareDialog = new AppCompatDialog(getActivity());
        shareDialog.setCancelable(false);
        Window window = shareDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_share_location, null);
        shareDialog.setContentView(view);
        sendButton = view.findViewById(R.id.tv_send);
        addressText3 = view.findViewById(R.id.tv_email_sms_msg);
        shareLinkText = view.findViewById(R.id.tv_share_link);
        Button cancelButton = view.findViewById(R.id.tv_discard);
        emailInputLayout = view.findViewById(R.id.input_lay_email);
        layoutUserName = view.findViewById(R.id.input_lay_mobile_nuber);
        contactSpinner = view.findViewById(R.id.spiner_Validity);
        contentFrame = view.findViewById(R.id.lay_spinner);
        detailsLayout = view.findViewById(R.id.lay_share_link);
        contactTypes = new ArrayList<>(Arrays.asList(getAttachedActivity()
                .getResources().getStringArray(R.array.validity_list)));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getAttachedActivity(), R.layout.spinner_dropdown_item, contactTypes);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        contactSpinner.setAdapter(adapter);


        editUserName = view.findViewById(R.id.ed_email);
        editPassword = view.findViewById(R.id.ed_mobile_number);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Joins values from originalList at the checked positions, so ids go in and come out, not
     * labels. Example: ids ["0","12","15"] with rows 1 and 2 checked give "12,15" and checkedCount
     * 2; nothing checked gives null.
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
        // Polling stops whenever the fragment is not in the foreground.
        cancelRefreshTimer();
    }

    /**
     * Starts following a vehicle unless a follow marker already exists; choosing a different
     * vehicle tears down the old follow first. The marker is created 200 ms later, and an unlocked
     * follow gets its straight-line starting point here.
     */
    public void selectVehicle(final Vehicle vehicle) {
        String vehicleId = String.valueOf(vehicle.getId());
        if (!lastVehicleId.equalsIgnoreCase(vehicleId)) {
            stopFollowing(false);
        }
        if (followTimer == null) {
            if (isCameraLocked) {
                if (vehicle.getStatus().equalsIgnoreCase("running"))
                    tvCollectData.setVisibility(View.VISIBLE);
                else tvCollectData.setVisibility(View.GONE);
            }
            lastVehicleId = vehicleId;
            isTracking = true;
            pointsCount = 0;
            panelMapToolbar.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            // Re-filters now that isTracking is set, so the followed vehicle leaves the cluster.
            filterVehicles();
            if (!vehicleId.equalsIgnoreCase("0")) {
                latitude = selectedVehicle.getLocation().latitude;
                longitude = selectedVehicle.getLocation().longitude;
                trackedVehicles.add(vehicle);
                // The vehicle's getDistance value becomes the marker's first rotation; gender or
                // weapon types use 0.
                distanceMeters = vehicleMap.get(Integer.valueOf(vehicleId)).getDistance();
                if (AppUtils.isGenderOrWeapon(vehicleMap.get(Integer.valueOf(vehicleId)).getType()))
                    distanceMeters = 0;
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
        // Does nothing until the follow marker exists; the icon comes from the selected vehicle's
        // type and the given status.
        if (followTimer != null)
            followTimer.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(geoHelper.getMapIconResource(selectedVehicle.getType(), sizeType)));
    }

    /**
     * Same label matching as checkListItems, using its own scratch list.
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
        // The animation stream and timer are stopped so neither touches the map after the fragment
        // is destroyed.
        stopRouteSteps();
        cancelRefreshTimer();
    }

    /**
     * Runs after a filter is applied. If the followed vehicle's id is not among the new ids, the
     * camera zooms out and tracking resets. Example: ids "12,15" while following "20" stops
     * following.
     */
    public void onVehicleListChanged(String vehicleStringIds) {
        List<String> currentIds = Arrays.asList(vehicleStringIds.split(","));
        if (isTracking) {
            if (!currentIds.contains(selectedVehicleId2)) {
                tvCollectData.setVisibility(View.GONE);
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(googleMap.getMinZoomLevel()));
                isLoading = false;
                isFollowing = false;
                resetTracking2();
            }
        } else if (!isLoading) {
            isFollowing = false;
            if (vehicleList.size() == 0) {
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(googleMap.getMinZoomLevel()));
            }
        }
    }

    /**
     * Same label matching again, with a third scratch list.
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
        // The cluster manager handles its own markers first; a titled marker, the follow marker,
        // raises the sheet.
        if (clusterManager.onMarkerClick(marker)) return true;
        if (marker.getTitle() != null && !marker.getTitle().equalsIgnoreCase("")) {
            isAddressLoaded = true;
            updateBottomSheet(true);
        } else {
            // Untitled markers that reach here are removed from the cluster manager's marker
            // collection.
            clusterManager.getMarkerCollection().remove(marker);
        }
        // Following starts unless MainActivity already holds this vehicle as its selection.
        if (((MainActivity) getAttachedActivity()).getSelectedVehicleId().equalsIgnoreCase("0") || !((MainActivity) getAttachedActivity()).getSelectedVehicleId().equalsIgnoreCase(selectedVehicleId2))
            if (selectedVehicle != null)
                selectVehicle(selectedVehicle);
        return true;
    }

    /**
     * Same label matching, with the group scratch list.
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
     * Closes the tooltip and filter panel and marks both panels closed.
     */
    public void closePanels() {
        stopTracking();
        isInfoPanelOpen = false;
        isVehicleListOpen = false;
    }

    /**
     * Ends following. In one-vehicle mode it leaves the screen and stops timers; otherwise it
     * hides the tracking toolbar, zooms out and resets, with details hidden until the next poll.
     */
    public void stopTracking2() {
        tvCollectData.setVisibility(View.GONE);
        if (followSelected) {
            mainActivity.onBackPressed();
            cancelRefreshTimer();
            stopRouteSteps();

        } else if (isTracking || isLoading) {
            panelMapToolbar.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            isDetailsLoading = true;
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(googleMap.getMinZoomLevel()));
            isLoading = false;
            isFollowing = false;
            resetTracking2();
        }
    }

    /**
     * Ends follow mode and asks for a poll at once. The selection is kept in one-vehicle mode or
     * while loading; otherwise it is cleared along with the title and sheet.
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
        // Called last so filterVehicles runs with isTracking already false and shows the vehicle
        // as a normal marker.
        stopFollowing(true);

    }

    /**
     * Asks whether to stop following MainActivity's selected vehicle; yes runs onCollectConfirmed.
     */
    public void showUnfollowDialog() {
        try {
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
        if (googleMap != null) {
            // The traffic layer is set from settings on every start, after any change made on
            // another screen.
            if (getHelper().isMapLayerEnabled())
                googleMap.setTrafficEnabled(true);
            else
                googleMap.setTrafficEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showProgress(false);
        cancelRefreshTimer();
        // The map fragment is looked up in the activity's fragment manager and removed if found
        // there.
        SupportMapFragment fragment = ((SupportMapFragment) hostActivity.getSupportFragmentManager().findFragmentById(R.id.map));
        if (fragment != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disposes the latest tooltip request so its reply does not touch destroyed views.
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        if (actionBar != null) {
            actionBar.setSubtitle(null);
        }
        if (followSelected) {
            ((MainActivity) getAttachedActivity()).setBackArrowVisible(false);
        }
    }

    @OnClick(R.id.iv_close_driver)
    void onCLicCloseDriverTooltip(View view) {
        // Goes back from the driver panel to the normal tooltip and refreshes it.
        driverDataPanel.setVisibility(View.GONE);
        toolTipDataPanel.setVisibility(View.VISIBLE);
        populateTooltip();
        updateBottomSheet(true);
    }


    /**
     * Runs only for user toggles, since updateToggleIcons sets the switches without events. Each
     * toggle sends IMMOBILIZE or SECURITY On or Off with the device id and vehicle id.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.swImmobilize:
                if (b) {
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_on, 0, 0);
                    lastCommand = "immobilize on";
                    // CommandTask arguments, in order: device id, action, command type, vehicle
                    // id.
                    new CommandTask().execute(commandDeviceId, "On", "IMMOBILIZE", vehicleId2 + "");
                } else {
                    lastCommand = "immobilize off";
                    distanceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_off, 0, 0);
                    new CommandTask().execute(commandDeviceId, "Off", "IMMOBILIZE", vehicleId2 + "");
                }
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
                // Switches the dialog back to input mode before showing it.
                updateInputLayouts(isEmailConfigured, isShareVisible);
                shareDialog.show();
                break;

            case R.id.panel_window:
                // "0" means MainActivity has no selection, so the history is handed over at once;
                // otherwise the user confirms first.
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
                    driverDataPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            mapTypeSpinner.setPadding(0, 0, 0, driverDataPanel.getHeight());
                        }
                    });
                    populateTooltip();
                } else {
                    // Other packages open DriverActivity only when the last driver entry has a
                    // number other than "NONUMBER".
                    if (!driverInfo.equalsIgnoreCase("NONUMBER")) {
                        String dr1 = "NONUMBER";
                        String dr2 = "NONUMBER";
                        try {
                            JSONArray arrDriverInfo = new JSONArray(driverInfo);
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
                            startActivity(driver_information);
                        }
                    } else {
                        showToast(getAttachedActivity().getString(R.string.driver_number_not_available));
                    }

                }
                break;

            case R.id.ttAlert:

                // An alert count of "0" only shows a toast; any other value opens the alert report
                // for the vehicle.
                if (alertCount.equals("0")) {
                    android.support.v4.app.FragmentActivity activity = hostActivity;
                    Toast.makeText(activity, activity.getString(R.string.no_alert_is_available), Toast.LENGTH_LONG).show();
                } else {
                    Intent alert = new Intent(hostActivity, AlertReport.class);
                    if (selectedVehicleId != null) {
                        alert.putExtra("vehicleId", selectedVehicleId + "");
                    } else {
                        alert.putExtra("vehicleId", vehicleId + "");
                    }
                    startActivity(alert);
                }
                break;

            case R.id.ttPlayback:
                // Polling stops before the playback screen opens.
                cancelRefreshTimer();
                Intent playback = new Intent(hostActivity, AdvancePlayBack.class);
                playback.putExtra("vehicletype", batteryText);
                playback.putExtra(" ", speedUnit);
                if (selectedVehicleId != null) {
                    // selectedVehicleId must hold a number here; an empty value fails in parseInt.
                    playback.putExtra("vehicleId", Integer.parseInt(selectedVehicleId));
                    startActivity(playback);
                } else {
                    playback.putExtra("vehicleId", vehicleId);
                    startActivity(playback);
                }
                break;

            case R.id.ttSetting:
                if (isConnected()) {
                    Intent immobilize_activity = new Intent(getAttachedActivity(), ImmobilizeActivity.class);
                    immobilize_activity.putExtra("vehicleNumber", vehicleNumber);
                    immobilize_activity.putExtra("imeiNo", commandDeviceId);
                    immobilize_activity.putExtra("isImmobilize", ignitionFlag);
                    immobilize_activity.putExtra("isSecurity", acFlag);
                    if (selectedVehicleId != null) {
                        immobilize_activity.putExtra("vehicleId", selectedVehicleId);
                        startActivity(immobilize_activity);
                    } else {
                        immobilize_activity.putExtra("vehicleId", String.valueOf(vehicleId));
                        startActivity(immobilize_activity);
                    }
                } else {
                    checkConnectivity();
                }
                break;

            case R.id.btn_google_map:
                try {
                    Intent intent3 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(locationUrl));
                    startActivity(intent3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_google_map_route:
                try {
                    Intent directionIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(directionsUrl));
                    startActivity(directionIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnCompany:
                if (lvCompany.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    lvVehicle.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    // Restores the company checks from the saved names, then sets the "All" row.
                    checkListItems(checkedCompanyNames, lvCompany);
                    boolean flag = areAllItemsChecked(lvCompany, companyLabels);
                    lvCompany.setItemChecked(0, flag);
                } else {
                    lvCompany.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
                break;

            case R.id.btn_branch:
                String cid2 = "";
                // The saved company filter wins; otherwise the checked company rows are used. Null
                // means no company is chosen, so a prompt shows.
                if (companyFilterIds == null) {
                    cid2 = AppUtils.checkedItemsList(lvCompany, companyIdList);
                } else {
                    cid2 = companyFilterIds;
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
                String groupIds = "";
                // Each level falls back to the checked rows when no saved filter exists. All three
                // load branches make the same call, so any non-null company list loads vehicles.
                if (companyFilterIds == null) {
                    cid3 = AppUtils.checkedItemsList(lvCompany, companyIdList);
                } else {
                    cid3 = companyFilterIds;
                }
                if (branchFilterIds == null) {
                    bid3 = AppUtils.checkedItemsList(lvBranch, branchIdList);
                } else {
                    bid3 = branchFilterIds;
                }
                if (groupFilterIds == null) {
                    groupIds = AppUtils.checkedItemsList(groupListView, groupIdList);
                } else {
                    groupIds = groupFilterIds;
                }
                lvCompany.setVisibility(View.GONE);
                companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                if (lvVehicle.getVisibility() == View.VISIBLE) {
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else if (lvVehicle.getVisibility() == View.GONE && groupIds != null && cid3 != null && bid3 != null) {
                    loadVehicleList(cid3, groupIds, bid3);
                } else if (lvVehicle.getVisibility() == View.GONE && groupIds != null && cid3 != null) {
                    loadVehicleList(cid3, groupIds, bid3);
                } else if (lvVehicle.getVisibility() == View.GONE && cid3 != null) {
                    loadVehicleList(cid3, groupIds, bid3);
                } else {
                    lvVehicle.setVisibility(View.GONE);
                    vehicleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    AppUtils.showToastAtEnd(hostActivity, hostActivity.getString(R.string.please_select_company));
                }
                break;

            case R.id.btnGroup:
                String cid = "";
                String bid = "";
                // Groups load whenever a company is chosen; the branch ids may be null.
                if (companyFilterIds == null) {
                    cid = AppUtils.checkedItemsList(lvCompany, companyIdList);
                } else {
                    cid = companyFilterIds;
                }
                if (branchFilterIds == null) {
                    bid = AppUtils.checkedItemsList(lvBranch, branchIdList);
                } else {
                    bid = branchFilterIds;
                }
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

                // Clears all vehicle data so the map shows only what the new filter returns.
                vehicleList.clear();
                filteredVehicles.clear();
                vehicleMap.clear();
                clusterManager.clearItems();
                // The company selection is captured only once. After that, companyFilterIds takes
                // priority over the company list in the branch, group and vehicle handlers.
                if (companyFilterIds == null) {
                    companyFilterIds = AppUtils.checkedItemsList(lvCompany, companyIdList);
                }
                branchFilterIds = AppUtils.checkedItemsList(lvBranch, branchIdList);
                groupFilterIds = AppUtils.checkedItemsList(groupListView, groupIdList);
                // Vehicle ids come from joinCheckedItems, which also sets checkedCount.
                vehicleFilterIds = joinCheckedItems(lvVehicle, vehicleIdList);
                try {
                    timerTicks = 1;
                    // One checked vehicle goes through loadLiveData, which applies the filter only
                    // if it has data; otherwise polling resumes at once with the "Filter"
                    // arguments.
                    if (checkedCount == 1) {
                        loadLiveData(vehicleFilterIds);
                    } else {
                        lastLatLng = null;
                        isFiltered = true;
                        isFilterApplied = true;
                        timerTicks = 0;
                        loadLiveTrackingData("Filter", getHelper().getStartDate(), "Overview", "0", getHelper().getEndDate());
                        onVehicleListChanged(vehicleFilterIds);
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
                    if (currentLocation.equals("") || currentLocation.trim().equalsIgnoreCase("--")) {
                        android.support.v4.app.FragmentActivity activity1 = hostActivity;
                        Toast.makeText(activity1, activity1.getString(R.string.location_not_available), Toast.LENGTH_SHORT).show();
                    } else {
                        String currentTrack = getString(R.string.vehicle_number).concat(" : ").concat(vehicleNumber)
                                .concat("\n").concat(getString(R.string.date_time).concat(" : ")
                                        .concat(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date())).concat("\n")
                                        .concat(getString(R.string.location).concat(" : ").concat(currentLocation))
                                        .concat("\nTrack your vehicle : " + shareLink));


                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, currentTrack);
                        sendIntent.setType("text/plain");
                        try {
                            startActivity(Intent.createChooser(sendIntent, "Select an action"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("error", "try again");
                        }
                    }
                    sendButton.setText(getAttachedActivity().getResources().getString(R.string.send_location));
                } else {
                    emailAddress = editUserName.getText().toString();
                    mobileNumber = editPassword.getText().toString();
                    contactType = contactTypes.get(contactSpinner.getSelectedItemPosition());
                    // Proceeds when neither channel is configured or at least one field has text.
                    // An email must be valid, a mobile number at least 10 characters; break leaves
                    // the handler without sending.
                    if ((!isEmailConfigured && !isShareVisible) || !emailAddress.equalsIgnoreCase("") || !mobileNumber.equalsIgnoreCase("")) {

                        if (emailAddress.length() > 0) {
                            if (!AppUtils.isValidEmail(emailAddress)) {
                                showToast(getString(R.string.enter_valid_email));
                                break;
                            } else {
                                AppUtils.hideKeyboard(getContext(), editPassword);
                                // Coordinates are attached only when an email is entered.
                                locationCoords = latitude + "," + longitude;
                            }
                        }
                        if (mobileNumber.length() > 0) {
                            if (mobileNumber.length() < 10) {
                                showToast(getString(R.string.mobile_number_must_be_between_10_to_15));
                                break;
                            }
                        }

                        loadShareLink();
                    } else {
                        showToast(getString(R.string.mobile_or_email_cannot_be_blank));
                    }

                }
                break;

            case R.id.tv_discard:
                editUserName.setText("");
                editPassword.setText("");
                contactSpinner.setSelection(0);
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

    @OnClick({R.id.tv_driver_no_1, R.id.tv_driver_no_2})
    void onClickMobile(View v) {
        String mobileNo = "";
        switch (v.getId()) {
            case R.id.tv_driver_no_1:
                mobileNo = tvDriverNo1.getText().toString();
                break;
            case R.id.tv_driver_no_2:
                mobileNo = tvDriverNo2.getText().toString();

                break;

            default:
                break;
        }
        // ACTION_DIAL opens the dialer with the number filled in; nothing is dialled until the
        // user confirms.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobileNo));
        startActivity(callIntent);
    }

    @OnClick(R.id.panelLocation)
    void onClickPanelLocation() {
        toggleBottomSheet();
    }

    @OnClick(R.id.iv_stoppage)
    void onClickStoppage(View view) {
        if (isConnected()) {
            // Opens the stoppage report only when the id "1217" is in
            // ReportConstants.selectedItems and a connection exists.
            if (ReportConstants.selectedItems.contains("1217")) {
                cancelRefreshTimer();
                try {
                    MainActivity.getInstance().getSupportActionBar().setSubtitle("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String reportVehicleId = selectedVehicleId == null ? String.valueOf(vehicleId) : selectedVehicleId;
                Intent intent = new Intent(getAttachedActivity(), RoutInfoReportsActivity.class);
                intent.putExtra("ScreenName", "stoppageSummary").putExtra("vehicleId", reportVehicleId);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 is "All" in every list: unchecking it clears every check, checking it checks all
        // rows, and a tap on any other row unchecks it. It is then set again from
        // areAllItemsChecked.
        switch (parent.getId()) {
            case R.id.lvCompany:
                // A company change first wipes everything below it.
                clearFilters();
                if (position == 0 && !lvCompany.isItemChecked(0)) {
                    lvCompany.clearChoices();
                    lvCompany.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < companyLabels.size(); i++) {
                            lvCompany.setItemChecked(i, true);
                        }
                    else {
                        lvCompany.setItemChecked(0, false);
                    }
                }

                checkedBranches = lvCompany.getCheckedItemPositions();
                if (checkedBranches != null) {
                    checkedCompanyNames = AppUtils.checkedItemsText(lvCompany);
                }
                lvCompany.setItemChecked(0, areAllItemsChecked(lvCompany, companyLabels));
                break;
            case R.id.lv_branch:
                // A branch change resets the group and vehicle choices and lists that depend on
                // it.
                filterVehicle = "";
                groupFilterIds = null;
                vehicleFilterIds = null;
                branchFilterIds = null;
                vehicleLabels.clear();
                vehicleIdList.clear();
                branchFilterIds = null;
                checkedGroupNames = "";

                groupLabels.clear();
                groupIdList.clear();

                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    lvBranch.clearChoices();
                    lvBranch.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < branchLabels.size(); i++) {
                            lvBranch.setItemChecked(i, true);
                        }
                    else {
                        lvBranch.setItemChecked(0, false);
                    }
                }
                branchCheckedItems = lvBranch.getCheckedItemPositions();
                if (branchCheckedItems != null) {
                    checkedBranchNames = AppUtils.checkedItemsText(lvBranch);
                }
                lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchLabels));
                break;
            case R.id.lvVehicle:
                vehicleFilterIds = null;
                // Resets the vehicle filter and count so joinCheckedItems recomputes both when
                // Done is tapped.
                checkedCount = 0;
                if (position == 0 && !lvVehicle.isItemChecked(0)) {
                    lvVehicle.clearChoices();
                    lvVehicle.requestLayout();
                    lvVehicle.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < vehicleLabels.size(); i++) {
                            lvVehicle.setItemChecked(i, true);
                        }
                    else {
                        lvVehicle.setItemChecked(0, false);
                    }
                }
                checkedTypes = lvVehicle.getCheckedItemPositions();
                if (checkedTypes != null) {
                    filterVehicle = AppUtils.checkedItemsText(lvVehicle);
                }
                lvVehicle.setItemChecked(0, areAllItemsChecked(lvVehicle, vehicleLabels));
                break;
            case R.id.lvGroup:
                // A group change resets the vehicle choices and list.
                filterVehicle = "";
                groupFilterIds = null;
                vehicleFilterIds = null;
                vehicleLabels.clear();
                vehicleIdList.clear();

                if (position == 0 && !groupListView.isItemChecked(0)) {
                    groupListView.clearChoices();
                    groupListView.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < groupLabels.size(); i++) {
                            groupListView.setItemChecked(i, true);
                        }
                    else {
                        groupListView.setItemChecked(0, false);

                    }
                }
                checkedStatuses = groupListView.getCheckedItemPositions();
                if (checkedStatuses != null) {
                    checkedGroupNames = AppUtils.checkedItemsText(groupListView);
                }
                groupListView.setItemChecked(0, areAllItemsChecked(groupListView, groupLabels));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (googleMap != null) {
            // The position is saved and MainActivity notified before the map type changes;
            // GoogleMap types are 1 normal, 2 satellite, 3 terrain and 4 hybrid.
            getHelper().setMapType(position);
            mainActivity.postMapTypeUpdate();
            // spinner order: normal, hybrid, satellite, terrain
            switch (position) {
                case 0:
                    googleMap.setMapType(1);
                    break;
                case 1:
                    googleMap.setMapType(4);
                    break;
                case 2:
                    googleMap.setMapType(2);
                    break;
                case 3:
                    googleMap.setMapType(3);
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @OnClick(R.id.img_setting)
    void onSettingClick(View v) {
        // Fills the dialog from settings and hides the over-speed and geofence rows before showing
        // it.
        autoRefreshCheckBox.setChecked(getHelper().isAutoRefresh());
        editPhone.setText(String.valueOf(getHelper().getSpeedLimit()));
        contentPanel.setVisibility(View.GONE);
        bottomSheetView.setVisibility(View.GONE);
        if (!playbackSettingsDialog.isShowing()) {
            playbackSettingsDialog.show();
            overSpeedMinText.setText(speedUnit);
        }
        playbackSettingsDialog.show();
        overSpeedMinText.setText(speedUnit);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Sends an immobilize or security command through a SOAP call on a background thread, with a
     * progress dialog from start to result.
     */
    private class CommandTask extends AsyncTask<String, Integer, Object> {
        Object result;

        protected Object submitCommand(String... params) {
            SoapObject request;
            String SOAP_ACTION;
            String methodName;


            try {
                // params[2] selects the SOAP method: "SECURITY" sends the security command, any
                // other value the immobilize command.
                if (params[2].equals("SECURITY")) {

                    SOAP_ACTION = "http://tempuri.org/SubmitSecurityCommand";
                    methodName = "SubmitSecurityCommand";
                } else {

                    SOAP_ACTION = "http://tempuri.org/SubmitImmobilizeCommand";
                    methodName = "SubmitImmobilizeCommand";

                }
                String NAMESPACE = "http://tempuri.org/";
                request = new SoapObject(NAMESPACE, methodName);
                request.addProperty("imeino", params[0]);
                request.addProperty("action", params[1]);
                request.addProperty("vehicleid", params[3]);
                // The sender is recorded as the company id saved in onCreateView.
                request.addProperty("actionby", companyId2);
                request.addProperty("commandfrom", "Mobile");

                SoapSerializationEnvelope envelope;
                // 110 is the SOAP 1.1 envelope version in ksoap2; dotNet adjusts serialization for
                // a .NET service.
                envelope = new SoapSerializationEnvelope(110);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                String ip = getHelper().getServerIp();
                String URL = "";
                // One app package calls the service on the default port, the others on port 81.
                if (appPackage.equals("com.taltator.balin.vts")) {
                    URL = ("http://" + ip + "/WebService.asmx");
                } else {
                    URL = ("http://" + ip + ":81/WebService.asmx");
                }

                HttpTransportSE androidHttpTransport = new
                        HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse();
            } catch (Exception e) {
                // Any failure, network or parsing, becomes the text "Error", which onPostExecute
                // shows as a toast.
                result = "Error";
            }
            return result;
        }

        @Override
        protected Object doInBackground(String... params) {
            return submitCommand(params);
        }

        @Override
        protected void onPostExecute(Object s) {
            // When the dialog lock setting is on, the progress stays up until startDismissTimer
            // closes it.
            if (!getHelper().isDialogLocked()) {
                if (progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }
            // A reply whose text contains "anyType" shows no toast; any other reply is shown.
            if (!s.toString().contains("anyType")) {
                Toast.makeText(hostActivity, result.toString(), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog2.setMessage(getString(R.string.please_wait));
            progressDialog2.show();
        }
    }

    /**
     * Keeps map and spinner padding in line with the tooltip sheet as it moves. Expanding hides
     * zoom controls and recentres on the followed vehicle; collapsing clears isAddressLoaded so
     * only a new selection expands it again.
     */
    private class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(final View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    if ("android.support.v4".contains("sigvts"))
                        if (driverDataPanel.getVisibility() == View.VISIBLE) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            new Handler().post(() -> setMapPadding());
                            mapTypeSpinner.post(new Runnable() {
                                @Override
                                public void run() {
                                    mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
                                }
                            });
                        }
                    else {
                        googleMap.getUiSettings().setZoomControlsEnabled(true);
                        new Handler().post(() -> setMapPadding());
                        mapTypeSpinner.post(new Runnable() {
                            @Override
                            public void run() {
                                mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
                            }
                        });
                    }
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:

                    if (appPackage.equals("com.taltator.tracknsync.vts")) {
                        infoText4.setSingleLine(false);
                        infoText4.setSelected(false);
                    }
                    // Pads the map by the controls' height so its content stays above the expanded
                    // sheet.
                    googleMap.setPadding(0, 30, 0, bottomControls.getHeight());
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    mapTypeSpinner.post(() -> setContentPadding());
                    if (getCameraUpdate() != null)
                        googleMap.animateCamera(getCameraUpdate());
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    // In one app package the location line scrolls on one line when collapsed, and
                    // the peek is set again after 250 ms once the line has settled.
                    if (appPackage.equals("com.taltator.tracknsync.vts")) {
                        infoText4.setSingleLine(true);
                        infoText4.setSelected(true);
                        bottomSheet.postDelayed(() -> applyPeekHeight(), 250L);
                    }
                    // Cleared so updateBottomSheet(true) does not expand the sheet again until a
                    // selection sets it.
                    isAddressLoaded = false;
                    if (getCameraUpdate() != null)
                        googleMap.animateCamera(getCameraUpdate());
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
            }
        }

        private void setMapPadding() {
            googleMap.setPadding(0, 30, 0, bottomPanel.getHeight());

        }

        private void setContentPadding() {
            mapTypeSpinner.setPadding(0, 0, 0, bottomControls.getHeight());
        }

        private void applyPeekHeight() {
            bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
            mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
        }


    }

}
