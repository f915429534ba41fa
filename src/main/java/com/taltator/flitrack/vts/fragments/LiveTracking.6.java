package com.taltator.flitrack.vts.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.kyleduo.switchbutton.SwitchButton;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.adapters.TemperatureAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.CustomProgressDialog;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import org.json.JSONObject;

public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener,
        com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.OnMapReadyCallback, com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>
        , com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    public static boolean isCameraFollowing;
    private String logTag = "LiveTracking";
    public int markerCount = 0;
    private float zoomLevel = 15.6f;
    private com.google.android.gms.maps.GoogleMap googleMap = null;
    private ViewGroup rootView = null;
    private String driverInfo = "";
    private String companyId = "";
    private RelativeLayout bottomPanel3 = null;
    private String selectedVehicleId = "";
    private Hashtable lastLatByVehicle = null;
    private Hashtable lastLngByVehicle = null;
    private Hashtable angleByVehicle = null;
    ViewGroup rootLayout;
    Unbinder unbinder;
    ArrayList<com.google.android.gms.maps.model.Circle> markerList;
    ArrayList<Marker> markers;
    ArrayList<Polyline> polygons;
    ArrayList<Polygon> circleList;
    private int bottomPadding = 0;
    private String dateFormat2 = "dd-MM-yyyy";
    private String lastState = "0";
    private Dialog dialog;
    private ViewGroup filterPanel2, bottomPanel2, fuelPanel;
    private ViewGroup bottomPanel;
    private ViewGroup bottomSheetContainer;
    private ViewGroup filterPanel;
    private ViewGroup infoContainer;
    private ViewGroup alertContainer;
    private ViewGroup panelMapToolbar;
    private ViewGroup controlPanel;
    private ViewGroup alertPanel;
    private ViewGroup lastRunDistancePanel;
    private ListView lvVehicle;
    private ListView groupListView;
    private String companyId2;
    private ArrayList<String> branchNames;
    private ArrayList<String> companyIdList;
    private ArrayList<String> groupIdList;
    private ArrayList<String> companyIds;
    private ArrayList<String> driverNameList;
    private ArrayList<String> branchNames2;
    private ArrayList<String> branchIds;
    private ArrayList<String> alertTypes;
    public ArrayList<String> selectedItems;
    private ProgressBar loadingBar;
    private ProgressBar branchProgressBar;
    private SwitchButton ignitionSwitch;
    private SwitchButton securitySwitch;
    private ViewGroup ignitionPanel;
    private ViewGroup securityPanel;
    private TextView addressText;
    private TextView distanceText;
    private TextView securityLabel;
    private CustomProgressDialog progressDialog2;
    private String appPackage;
    private FrameLayout mapContainer;
    @BindView(R.id.ivAddTrip)
    ImageView ivAddTrip;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    @BindView(R.id.filter_list)
    ListView lvBranch;
    @BindView(R.id.mapScaleView)
    MapScaleView mapScaleView;
    private ViewGroup bottomControls;
    private Button companyButton;
    private Button vehicleButton;
    private Button deskButton;
    private Button groupButton;
    private ViewGroup driverPanel;
    private ImageView iconImage1;
    private ImageView alertButton;
    private ListView lvCompany;
    private ArrayList<String> checkedVehicleItems;
    private ArrayList<String> checkedGroupItems;
    private ArrayList<String> checkedStatusItems;
    private String branchFilter;
    private TextView etaText;
    private ArrayList<Polyline> polygonRoutes;
    private android.support.v4.app.FragmentActivity hostActivity;
    public boolean trackingFlag;
    private MenuItem filterMenuItem;
    private ReportIconProvider geoHelper;
    private Calendar calendar;
    private RelativeLayout sharePanel;
    private TextView statusLabel;
    private TextView dateText2;
    private TextView lastUpdateTime;
    private TextView maxSpeedText;
    private TemperatureAdapter temperatureAdapter;
    private ViewGroup temperaturePanel;
    private Spinner mapTypeSpinner;
    private ImageView arrowImage;
    private RelativeLayout noDataPanel;
    private LinearLayout bottomTooltip;
    private View emptyView;
    private boolean isNavigating;
    private MainActivity mainActivity;
    private boolean isCameraLocked;
    private AppCompatEditText editUserName;
    private AppCompatEditText editPassword;
    private TextView avgValueText;
    private Hashtable<Integer, Vehicle> vehicleMap;
    private ArrayList<Vehicle> vehicleList;
    private ArrayList<Vehicle> filteredVehicles;
    private ArrayList<JSONObject> historyJsonList;
    private ArrayList<Vehicle> trackedVehicles;
    private ArrayList<LatLng> routePoints2;
    private boolean hasTargetVehicle;
    public boolean followSelected;
    private int vehicleId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a view kept from an earlier creation is detached
        // first. Adding it to a new container while it is still attached would throw
        // IllegalStateException.
        View view = this.rootView;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }

        dateFormat2 = getHelper().getDateFormat();
        // All setup runs inside one try block. If any step throws, the remaining steps are skipped
        // and the error is only logged. The fragment then returns whatever rootView holds, which
        // can be partly wired, or the old or null value if inflation itself failed.
        try {
            if ("android.support.v4".contains("robotrackergps"))
                zoomLevel = 17f;
            mainActivity = (MainActivity) getAttachedActivity();
            rootView = (ViewGroup) inflater.inflate(R.layout.live_tracking, container, false);
            // This bind must run after inflation and before the @BindView fields are used.
            // btnBranch, lvBranch and ivAddTrip are touched further down, and mapScaleView is used
            // in the camera callback.
            unbinder = ButterKnife.bind(this, rootView);
            // hostActivity is assigned in onAttach, which the framework runs before onCreateView,
            // so it is already set here.
            geoHelper = new ReportIconProvider(hostActivity);
            calendar = AppUtils.getSettingsCalendar(getAttachedActivity());
            showPlaybackSettingsDialog();
            initializeMap();
            updateTitle(false);
            progressDialog2 = new CustomProgressDialog(getActivity());
            appPackage = getHelper().getAppPackage();
            loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_liveTracking);
            branchProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFilter);
            mapContainer = (FrameLayout) rootView.findViewById(R.id.map_container);
            temperatureAdapter = new TemperatureAdapter(getAttachedActivity());
            // Every lookup table and list is recreated on each view creation. Any markers, shapes
            // or vehicles held from a previous view are dropped.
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
            // The map toolbar starts hidden.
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
            branchNames = new ArrayList<>();
            companyIdList = new ArrayList<>();
            groupIdList = new ArrayList<>();
            companyIds = new ArrayList<>();
            driverNameList = new ArrayList<>();
            branchNames2 = new ArrayList<>();
            alertTypes = new ArrayList<>();
            branchIds = new ArrayList<>();
            selectedItems = new ArrayList<>();
            checkedVehicleItems = new ArrayList<>();
            checkedGroupItems = new ArrayList<>();
            checkedStatusItems = new ArrayList<>();
            polygonRoutes = new ArrayList<>();
            bindTooltipViews();
            setupVehicleSheet();
            // Without arguments, vehicleId defaults to 0 and both open flags default to false.
            vehicleId = (getArguments() != null ? getArguments().getInt("vehicleId") : 0);
            followSelected = (getArguments() != null && getArguments().getBoolean("openFromVehicleStatus", false));
            if (followSelected) {
                isNavigating = true;
                ((MainActivity) getAttachedActivity()).setBackArrowVisible(true);
            }
            // Bundle.getString returns null when the key is absent, so lastState can be null even
            // when arguments exist. The "0" default applies only when there are no arguments at
            // all.
            lastState = (getArguments() != null ? getArguments().getString("windowId") : "0");

            hasTargetVehicle = (getArguments() != null && getArguments().getBoolean("openFromWindow", false));

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_immobilizer);
            dialog.setCancelable(false);
            // These widgets live in the dialog's content view, so they are looked up on the dialog
            // and not on rootView.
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
            // Runs before every frame and records the current height of the tooltip panel as
            // bottomPadding. Returning true lets the frame draw; returning false would cancel it.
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

            // The group button is hidden only for this package combined with user type 100.
            if (getHelper().getAppPackage().equalsIgnoreCase("com.taltator.tracknovate.vts") && getHelper().getUserType() == 100) {
                if (groupButton != null)
                    groupButton.setVisibility(View.GONE);
            }
            // 0 is the default when no vehicleId argument was passed. Only a non-zero id becomes
            // the selected vehicle and the filter.
            if (followSelected) {
                if (vehicleId != 0) {
                    selectedVehicleId = String.valueOf(vehicleId);
                    branchFilter = String.valueOf(vehicleId);
                }
                Log.e(logTag, "call getttoolltip from Single vehicle from vehicle status");
            }
            if (getHelper().getAppPackage().equalsIgnoreCase("com.taltator.tracknovate.vts")){
                ivAddTrip.setVisibility(View.VISIBLE);
            }
            // editUserName and editPassword must be non-null by the time the listeners are added.
            // Otherwise the NullPointerException is caught by the block above and only logged.
            updateBottomSheet(true);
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
        // This log runs outside the try block, so an exception raised here is not caught by the
        // handler below.
        Log.e("CAMERA_ZOOM", googleMap.getCameraPosition().zoom + "");
        // While the camera is in following mode, every camera move also runs handlePanelTap.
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
        // The cast requires the host to be an android.support.v4.app.i. Any other host throws
        // ClassCastException before super.onAttach runs.
        hostActivity = (android.support.v4.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // The menu is inflated only when the package name does not contain "findme". In that
            // case filterMenuItem stays null.
            if (!appPackage.contains("findme")) {
                inflater.inflate(R.menu.menu_livetracking, menu);
                // The notification action is always hidden. The filter action is hidden only when
                // the screen was opened for a single vehicle.
                menu.findItem(R.id.action_notification).setVisible(false);
                filterMenuItem = menu.findItem(R.id.menu_filter);
                if (followSelected) {
                    filterMenuItem.setVisible(false);
                }
            }

            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            // Appending "" turns a null message into the string "null". Log rejects a null
            // message.
            Log.d("create option menu ", e.getMessage() + "");
        }
    }

    /**
     * A countdown that runs a live-data refresh on each tick. onFinish does nothing, so refreshing
     * stops once millisInFuture has elapsed.
     */
    private class RefreshTimer extends CountDownTimer {
        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Live_Timer", "timer");
            try {
                // timerTicks counts every tick, including ticks that skip the request because s()
                // returned null or there is no connection.
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", timerTicks + "");

                // When s() returns null, the tick only logs and makes no request.
                if (getActivity() != null) {
                    if (isConnected()) {
                        // isLoadDone is reset right after each request is started. With no
                        // connection, a toast is shown instead and the flag is left unchanged.
                        loadLiveTrackingData(null, null, null, null, null);
                        isLoadDone = false;
                    } else
                        showToast(hostActivity.getString(R.string.no_internet));
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                // The inner try protects against a null exception message, because Log.e throws
                // NullPointerException for a null msg. Without it, that exception would escape
                // onTick.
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
}
