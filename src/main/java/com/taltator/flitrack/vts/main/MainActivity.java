/*
 * Runs the main screen: a navigation drawer built from the user's rights, a fragment container
 * that openPage fills, and a floating panel over a map that follows one chosen vehicle. A fragment
 * hands a vehicle and its recent fixes to showSelectedVehicle. Showing the panel starts a
 * 30-second poll in fetchLiveTrackingData, which appends each new fix to vehicleHistory and, in
 * live mode, replays it through startRouteAnimation as many small marker steps along an
 * interpolated path. The poll, the animation and the tooltip request all share the index, position
 * and history fields, so showSelectedVehicle clears them when the vehicle id changes. A 30-minute
 * timer repeats the login to check the session, and an observed list of parked objects switches
 * the parking service on or off.
 */
package com.taltator.flitrack.vts.main;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ForegroundBackgroundListener;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.fragments.AditiDashboard;
import com.taltator.flitrack.vts.fragments.AmbicaDashboard;
import com.taltator.flitrack.vts.fragments.AnsDashboard;
import com.taltator.flitrack.vts.fragments.CircleDashboardFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment2;
import com.taltator.flitrack.vts.fragments.OverviewFragment;
import com.taltator.flitrack.vts.fragments.EasySecureDashboard;
import com.taltator.flitrack.vts.fragments.EyeslineDashboard;
import com.taltator.flitrack.vts.fragments.FindNearBy;
import com.taltator.flitrack.vts.fragments.GpsDeviceOverview;
import com.taltator.flitrack.vts.fragments.IndianDashboard;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.flitrack.vts.fragments.MarutiDashboard;
import com.taltator.flitrack.vts.fragments.ReportsHome;
import com.taltator.flitrack.vts.fragments.RoutInfoDashboard;
import com.taltator.flitrack.vts.fragments.DashboardDetailFragment;
import com.taltator.flitrack.vts.fragments.WeaponTracking;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.masterreport.petrolman.MasterPetrolManSummary;
import com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeSummary;
import com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureSummary;
import com.taltator.flitrack.vts.model.DrawerItem;
import com.taltator.flitrack.vts.model.UserProfile;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.VehicleListFragment;
import com.taltator.flitrack.vts.reports.DigitalPort.DigitalPortSummary;
import com.taltator.flitrack.vts.reports.RfIdReport;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.TravelSummaryReport;
import com.taltator.flitrack.vts.reports.fuel.FuelVehicleListFragment;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, drops on the main container, touches on the panel's move
 * handle, map clicks, map readiness and drawer item clicks. The static instance lets other screens
 * reach the activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnDragListener, View.OnTouchListener, GoogleMap.OnMapClickListener, OnMapReadyCallback, DrawerAdapter.OnItemClickListener {

    @BindView(R.id.container_main)
    ViewGroup containerMain;

    @BindView(R.id.frame_left)
    FrameLayout frameLeft;

    /**
     * These are the localized drawer titles. onItemClick and getDrawerIconRes compare drawer
     * entries with these by exact string equality, so an entry opens a page or gets a matching
     * icon only when its text equals the resource text.
     */
    @BindString(R.string.DASHBOARD)
    String DASHBOARD;
    @BindString(R.string.SETTINGS)
    String SETTINGS;
    @BindString(R.string.PRIVACY_POLICY)
    String PRIVACY_POLICY;
    @BindString(R.string.LIVE_TRACKING)
    String LIVE_TRACKING;
    @BindString(R.string.VEHICALE_STATUS)
    String VEHICLE_STATUS;
    @BindString(R.string.TRAVEL_SUMMARY)
    String TRAVEL_SUMMARY;
    @BindString(R.string.DAILY_TRAVEL_DETAIL)
    String DAILY_TRAVEL_DETAIL;
    @BindString(R.string.STOPPAGE_SUMMARY)
    String STOPPAGE_SUMMARY;
    @BindString(R.string.TAG_LINE)
    String TAG_LINE;
    @BindString(R.string.ALERT)
    String ALERT;
    @BindString(R.string.DISTANCE_SUMMARY)
    String DISTANCE_SUMMARY;
    @BindString(R.string.SUPPORT)
    String SUPPORT;
    @BindString(R.string.LOG_OUT)
    String LOG_OUT;
    @BindString(R.string.SYSTEMLOG)
    String SYSTEM_LOG;
    @BindString(R.string.GPSDEVICE)
    String GPS_DEVICE;
    @BindString(R.string.FUEL_GRAPH)
    String FUEL_GRAPH;
    @BindString(R.string.Device_Settings)
    String DEVICE_SETTINGS;
    @BindString(R.string.WEAPON_TRACKING)
    String WEAPON_TRACKING;
    @BindString(R.string.rf_id_report)
    String RF_ID_REPORT;
    @BindString(R.string.Temperature_Report)
    String TEMPERATURE_REPORT;
    @BindString(R.string.reports)
    String REPORT_HOME;
    @BindString(R.string.near_by_vehicle)
    String NEAR_BY_VEHICLE;
    @BindString(R.string.machine_summary)
    String MACHINE_SUMMARY;
    @BindString(R.string.DIGITAL_PORT_SUMMARY)
    String DIGITAL_PORT_SUMMARY;
    @BindString(R.string.PETROL_MAN_REPORT)
    String PETROL_MAN_REPORT;
    @BindString(R.string.RAILWAY_EMPLOYEE_REPORT)
    String RAILWAY_EMPLOYEE_REPORT;
    /**
     * Set in onCreate. openPage closes it after each fragment change it commits, and onBackPressed
     * closes it before touching the back stack.
     */
    public DrawerLayout drawerLayout;
    @BindView(R.id.layout_drawer)
    RelativeLayout layoutDrawer;
    @BindView(R.id.tvVehicleNo)
    TextView tvVehicleNo;
    @BindView(R.id.tvVehicleSpeed)
    TextView tvVehicleSpeed;
    @BindView(R.id.tvCollectData)
    TextView tvCollectData;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_move_frame)
    ImageView ivMoveFrame;
    /**
     * Holds the tag of the page last requested through openPage. It is set even when that request
     * opens a separate activity instead of a fragment.
     */
    public String currentFragmentTag;
    /**
     * Counts poll responses for the selected vehicle since showSelectedVehicle reset it to 0. From
     * the second response on, the data-collection notice is hidden.
     */
    private int updateCount = 0;
    /**
     * Unit text that showSelectedVehicle stores and that follows every speed written into the
     * panel.
     */
    private String speedUnit = "";
    /**
     * The first back press with an empty back stack sets this, and it is cleared 2000 ms later. A
     * second press while it is set lets the activity exit.
     */
    private boolean backPressedOnce;
    /**
     * Decides whether the toolbar navigation button goes back or opens the drawer.
     */
    private boolean backArrowShown;
    private FragmentManager fragmentManager;
    /**
     * Holds the support action bar, not a drawer toggle. It is used to clear the subtitle and to
     * show or hide the bar.
     */
    private ActionBar drawerToggle;
    private FrameLayout frameContainer;
    private Toolbar toolbar;
    private DrawerAdapter drawerAdapter;
    private RecyclerView drawerRecycler;
    /**
     * Fragment last created by openPage, onItemClick or showDefaultPage. onBackPressed checks its
     * type so that a live tracking page can close its own panels first.
     */
    private Fragment currentFragment;
    private LinearLayout mainListLayout;
    private String appPackage;
    private TextView welcomeText;
    private Intent dialIntent;
    private String tollFreeNumber;
    /**
     * Static reference set in each onCreate and not cleared here, so it points at the most
     * recently created instance.
     */
    public static MainActivity instance;
    /**
     * True when the activity was launched with the notification extra. In that case a fresh login
     * supplies the rights before the menu and the first page are built.
     */
    private boolean openedFromNotification = false;
    /**
     * Id of the vehicle shown last, kept as text. A different id in showSelectedVehicle stops the
     * animation and the poll and clears the map before the new vehicle is drawn.
     */
    private String lastVehicleId = "";
    /**
     * Drawer title of the page chosen by showDefaultPage. It stays null when none of the user's
     * rights maps to a page, and then the welcome background is shown instead.
     */
    private String selectedItemsPage;
    /**
     * Polyline through the fixes passed to showSelectedVehicle. The first animation step removes
     * it and redraws its points, merged, as a past polyline.
     */
    private Polyline activePolyline;
    /**
     * routePolylines holds the short two-point segments drawn by each animation step.
     * pastPolylines holds the merged lines made by flushRouteSegments. clearVehicleMap removes
     * both kinds from the map.
     */
    private ArrayList<Polyline> routePolylines, pastPolylines;
    /**
     * routePoints holds the interpolated points of the segment being animated. pendingRoutePoints
     * collects every point drawn since the last flush, so they can be redrawn as a single
     * polyline.
     */
    private ArrayList<LatLng> routePoints, pendingRoutePoints;
    /**
     * Index of the next routePoints entry the marker moves to. It is reset to 0 whenever a new
     * segment starts.
     */
    private int routeIndex = 0;

    /**
     * previousRoutePoint and currentRoutePoint are the two ends of the step being drawn.
     * currentPosition and previousPosition are the last two polled fixes, compared to skip a fix
     * that did not move. lastPosition is the end of the trail when live tracking is off.
     */
    private LatLng previousRoutePoint = null, currentRoutePoint = null, currentPosition, previousPosition, lastPosition;
    private Marker vehicleMarker;
    /**
     * Milliseconds between animation ticks: 30000 divided by the number of interpolated points, so
     * one segment lasts about as long as one poll interval. For example, 600 points give 50 ms per
     * tick.
     */
    private int stepDuration = 0;
    /**
     * Holds the marker rotation in degrees. It starts as the vehicle's angle, then becomes the
     * heading between animation points, and is 0 for vehicle types that AppUtils.isGenderOrWeapon
     * accepts.
     */
    private double routeDistance = 0;
    /**
     * liveTrackingEnabled comes from preferences and chooses animated replay over direct jumps.
     * readyForNextSegment is false while an animation chain runs, so a poll cannot start a second
     * chain.
     */
    private boolean liveTrackingEnabled, readyForNextSegment = true;
    private GoogleMap googleMap;
    /**
     * Fixes of the selected vehicle in arrival order. speedHistory receives the matching tooltip
     * objects under the same moved/not-moved test, and the animation reads both lists at
     * currentVehicleIndex.
     */
    private ArrayList<Vehicle> vehicleHistory;
    private ArrayList<JSONObject> speedHistory;
    /**
     * currentVehicleIndex is the history entry the marker moves toward, and previousVehicleIndex
     * is the entry it starts from. While a segment runs they differ by one.
     */
    private int currentVehicleIndex = 0;
    /**
     * tickCounter counts animation ticks, and every tenth tick recentres the camera.
     */
    private int previousVehicleIndex = 0, tickCounter = 0;
    private Vehicle selectedVehicle;
    /**
     * selectedVehicleId is "0" when no vehicle is shown and is sent as the vehicle filter of the
     * poll. languageCode is replaced by the language of a failed session check and stays that way
     * for later checks.
     */
    private String selectedVehicleId = "0", languageCode = "en";
    private View frameLeftView;
    private FrameTouchListener frameTouchListener;
    /**
     * Screen sizes in pixels, read in onCreate. They keep drops and the dragged panel on screen.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    private ReportIconProvider vehicleIconHelper;
    private Context appContext;
    private AlertDialog alertDialog;
    /**
     * animationSubscription is the interval driving the current marker steps, and
     * refreshSubscription is the 30-second poll. Each is stored from onSubscribe so it can be
     * disposed later.
     */
    private io.reactivex.disposables.Disposable animationSubscription;
    private io.reactivex.disposables.Disposable refreshSubscription;
    /**
     * Session-check timer, cancelled on destroy, on a failed check and on logout.
     */
    private CountDownTimer refreshTimer;

    /**
     * Returns the static reference, which is null until the first onCreate.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * The countdown length is the current time in milliseconds, far longer than any session, so in
     * practice onTick fires every 30 minutes until the timer is cancelled. CountDownTimer also
     * delivers one tick right after start().
     */
    private void startSessionTimer() {
        refreshTimer = new CountDownTimer(System.currentTimeMillis(), 30 * 60 * 1000) {
            @Override
            public void onTick(long l) {
                // Offline ticks are skipped and not retried; the next check waits for the
                // following tick.
                if (isInternetAvailable()) {
                    verifySession();
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Repeats the login with the stored credentials as a session check; only a result other than
     * SUCCESS matters. In that case the server message is shown, the timer stops, and the user is
     * logged out: through the server when online, or by clearing the session locally when not. A
     * null response or a stream error goes to handleApiError.
     */
    private void verifySession() {
        try {
            // Network work runs on the io scheduler and results arrive on the main thread, as the
            // UI changes in onNext need. The raw Observer receives values through onNext(Object),
            // which casts them and forwards them to the typed overload.
            getApiService().login("doLogin", getAppPrefs().getUsername(), getAppPrefs().getPassword(), getAppPrefs().getDeviceToken(), getAppPrefs().getAccountId(), "2.6.9", "com.taltator.tracknsync.vts", "android", false, true, null, null, null, 0, null, "16").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                }

                public void onNext(ApiResponse<ArrayList<UserProfile>> response) {
                    if (response != null) {
                        if (!response.getResult().equalsIgnoreCase("SUCCESS")) {
                            String message = response.message;
                            // A language sent in the response replaces the stored code, which
                            // later checks keep using.
                            if (response.language != null) {
                                languageCode = response.language;
                            }
                            // For a non-English language, the alternate message is used when it
                            // exists, and no message is shown at all if AppUtils does not list
                            // that locale. For English the plain message is always shown.
                            if (!languageCode.equals("en")) {
                                if (AppUtils.isAvailableLocale(languageCode)) {
                                    if (response.alternateMessage != null) {
                                        message = response.alternateMessage;
                                    }
                                    showMessage(message);
                                }
                            } else {
                                showMessage(message);
                            }
                            // Stopping the timer first keeps further checks from running while the
                            // user is logged out.
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                            }
                            if (isInternetAvailable()) {
                                logout();
                            } else {
                                getAppPrefs().clearSession();
                                openActivity(LoginActivity.class);
                            }
                        }
                    } else {
                        handleApiError();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handleApiError();
                }

                // Receives every emission of the raw Observer and casts it, so a value that is not
                // an ApiResponse throws here.
                @Override
                public void onNext(Object value) {
                    onNext((ApiResponse) value);
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. ButterKnife.bind must run before the bound views are used, the map
     * request and the fields read from preferences come before any page opens, and the drawer
     * adapter must exist before setupDrawerMenu fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getLifecycle().addObserver(new ForegroundBackgroundListener(this));
        Log.e("savedInstanceBundle", "" + savedInstanceState);
        ButterKnife.bind(this);
        // instance and appContext both point at this activity. Later callbacks use appContext for
        // strings and intents.
        instance = MainActivity.this;
        appContext = instance;
        appPackage = getAppPrefs().getAppPackage();
        fragmentManager = getSupportFragmentManager();
        // Read only here, so a change to this preference takes effect the next time the activity
        // is created.
        liveTrackingEnabled = getAppPrefs().isLiveTrackingEnabled();
        frameContainer = (FrameLayout) findViewById(R.id.frame_container);
        welcomeText = (TextView) findViewById(R.id.tv_welcome);
        mainListLayout = (LinearLayout) findViewById(R.id.lvMain);

        TextView txtLogout = (TextView) findViewById(R.id.txtLogout);
        txtLogout.setText(getString(R.string.log_out) + " " + getAppPrefs().getDisplayName());
        txtLogout.setOnClickListener(this);
        drawerRecycler = (RecyclerView) findViewById(R.id.rv_drawer);

        containerMain.setOnDragListener(this);
        ivClose.setOnClickListener(this);

        frameTouchListener = new FrameTouchListener();
        initMapFragment();
        // The panel starts hidden. Hiding also disposes the poll, although none exists yet at this
        // point.
        setLeftFrameVisible(false);
        // The history and route lists are created before observeVehicleRecords runs and before any
        // fragment can call showSelectedVehicle.
        pendingRoutePoints = new ArrayList<>();
        routePoints = new ArrayList<>();
        routePolylines = new ArrayList<>();
        vehicleIconHelper = new ReportIconProvider(MainActivity.this);
        pastPolylines = new ArrayList<>();
        vehicleHistory = new ArrayList<>();
        speedHistory = new ArrayList<>();
        // The display metrics supply the screen bounds used by onDrag and by the panel drag.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        frameLeftView = findViewById(R.id.frame_left);
        View frameMoveView = findViewById(R.id.iv_move_frame);
        ivClose.setOnClickListener(this);
        frameMoveView.setOnTouchListener(this);
        // The test is against a fixed literal, not the stored appPackage, so whether the drawer
        // uses a 3-column grid is settled in the code itself.
        if ("com.taltator.tracknsync.vts".contains("eyesline")) {
            drawerRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            drawerRecycler.setLayoutManager(new LinearLayoutManager(this));
        }
        drawerAdapter = new DrawerAdapter(getAppPrefs().getUsername(), this, MainActivity.this);
        drawerRecycler.setAdapter(drawerAdapter);
        TextView txttollfree = (TextView) findViewById(R.id.txttollfree);
        // The toll-free label and its dial action are set up only for this one stored package. In
        // other builds the view keeps the visibility given by the layout.
        if (appPackage.equals("com.taltator.trackindia.vts")) {
            txttollfree.setText(getString(R.string.toll_free) + " : 1800-555-0199");
            txttollfree.setVisibility(View.VISIBLE);
        }
        // Rights from preferences are copied into the static list that the menu and the default
        // page read. On the notification path, loginAndLoadVehicle later replaces them with the
        // rights from the login response.
        ReportConstants.userRights = new ArrayList<>(getAppPrefs().getUserRights());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerToggle = getSupportActionBar();
        // -1 is the int form of opaque white.
        toolbar.setTitleTextColor(-1);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Any slide of the drawer hides the soft keyboard.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                hideKeyboard();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        if (appPackage.equals("com.taltator.trackindia.vts")) {
            txttollfree.setOnClickListener(v -> dialTollFree(v));
        }
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        openedFromNotification = getIntent().getBooleanExtra("openFromNotificationBar", false);
        startSessionTimer();
        // From a notification, loginAndLoadVehicle fetches the rights fresh and then builds the
        // menu and the default page. If the stored rights contain 1212, the alert report opens at
        // once, before the login answers. Offline, the activity closes after a toast.
        if (openedFromNotification) {
            if (isInternetAvailable()) {
                loginAndLoadVehicle();
                if (getAppPrefs().getUserRights().contains("1212"))
                    openActivity(AlertReport.class);
            } else {
                showToast(getString(R.string.no_internet));
                finish();
            }
        } else {
            loadRightsPages();
            loadUserDetails();
            setupDrawerMenu();
            showDefaultPage();
        }

        // Registered on both paths. The first delivery decides whether the parking service runs.
        observeVehicleRecords();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Chooses the drawer titles by the stored package. Some packages get a fixed string array, and
     * others get a list built from the user's rights.
     */
    private void setupDrawerMenu() {
        String[] drawerMenu;
        switch (appPackage) {
            case "com.taltator.tracknovate.vts":
                // Within that package, only group 100 gets its own fixed array; every other group
                // falls back to the rights-based menu.
                if (getAppPrefs().getGroupId() == 100)
                    drawerMenu = getResources().getStringArray(R.array.drawer_vender_special_group);
                else
                    drawerMenu = getDrawerMenu();
                break;
            case "com.taltator.findme.vts":
                drawerMenu = getResources().getStringArray(R.array.drawer_findme);
                break;
            case "com.taltator.gpsdeskretail.vts":
                drawerMenu = getResources().getStringArray(R.array.drawer_gps_desk_retail);
                break;
            case "com.taltator.weapon.vts":
                drawerMenu = getResources().getStringArray(R.array.drawer_weapon);
                break;
            case "com.taltator.routeinfotechtrackingsolution.vts":
                drawerMenu = getDrawerMenuWithReports();
                break;
            case "com.taltator.tracknsync.vts":
                drawerMenu = getDrawerMenuWithVersion();
                break;
            default:
                drawerMenu = getDrawerMenu();
                setDrawerItems(drawerMenu);
        }

        setDrawerItems(drawerMenu);
    }

    /**
     * Tells the server about the logout and clears local state only when the result is SUCCESS.
     * Any other result, a null body or a failed call keeps the user logged in and shows a toast.
     */
    private void logout() {
        try {
            setProgressVisible(true);
            getApiService().doLogout("doLogout", getAppPrefs().getAccountId(), "VTS", getAppPrefs().getDeviceToken(), "Logout", "0", "Overview", 0, getAppPrefs().getCompanyId()).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    setProgressVisible(false);
                    Log.e("Logout", "" + String.valueOf(response.body()));
                    try {

                        DashboardResponse responseModel = response.body();
                        if (responseModel != null) {
                            // On success it dismisses the confirmation dialog, clears the session,
                            // cancels all of the app's notifications, stops the session timer,
                            // resets the locale and replaces this activity with the login screen.
                            if (responseModel.result.equals("SUCCESS")) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }

                                getAppPrefs().clearSession();
                                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                                try {
                                    if (refreshTimer != null) {
                                        refreshTimer.cancel();
                                    }
                                    // Uses the system-wide configuration language, not the app's,
                                    // so the locale goes back to the device language. A failure
                                    // here is logged, and the logout still continues.
                                    String locale = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    LocaleHelper helper = new LocaleHelper();
                                    helper.setLocale(appContext, locale);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MainActivity.this.finish();
                                Intent intent = new Intent(appContext, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                showToast(getString(R.string.try_again));
                            }
                        } else {
                            showToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                    setProgressVisible(false);
                    showToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks on the logout label and on the panel's close icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLogout:
                // Logout goes through the server, so offline this tap does nothing.
                if (isInternetAvailable()) {
                    showLogoutDialog();
                }
                break;
            // Closing the panel stops the animation, clears the vehicle from the map and hides the
            // panel, which also stops the poll.
            case R.id.iv_close:
                tvCollectData.setVisibility(View.GONE);
                cancelAnimation();
                clearVehicleMap();
                setLeftFrameVisible(false);
                break;
        }
    }

    /**
     * Scales the icon for selectedVehicle's type and the given status so that its longer side is
     * 70 px, keeping the aspect ratio. selectedVehicle must be set, and the resource must be a
     * bitmap drawable, or the cast throws.
     */
    public Bitmap createMarkerBitmap(String status) {
        Drawable drawable = getResources().getDrawable(vehicleIconHelper.getVehicleIcon(selectedVehicle.getVehicleType(), status));
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float maxSize = 70;
        // Example: a 140x100 bitmap gives min(70/140, 70/100) = 0.5, so it becomes 70x50. A 35x35
        // bitmap gives 2, so small icons are enlarged.
        float scale = Math.min(maxSize / bitmap.getWidth(), maxSize / bitmap.getHeight());
        int newWidth = Math.round(bitmap.getWidth() * scale);
        int newHeight = Math.round(bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Maps the tapped title to a page tag for openPage, or opens an activity or fragment directly.
     * Only online taps do anything, but the subtitle is cleared in every case.
     */
    @Override
    public void onItemClick(int position) {

        String item = drawerAdapter.getItemTitle(position);
        if (isInternetAvailable()) {
            // stays null for items that open their own screen
            String iconType = null;
            if (item.equals(DASHBOARD)) {
                iconType = ReportConstants.dashboard;
            } else if (item.equals(LIVE_TRACKING)) {
                iconType = ReportConstants.liveTracking;
            } else if (item.equals(VEHICLE_STATUS)) {
                iconType = ReportConstants.vehicleStatus;
            } else if (item.equals(TRAVEL_SUMMARY)) {
                iconType = ReportConstants.travelSummary;
            } else if (item.equals(DAILY_TRAVEL_DETAIL)) {
                iconType = ReportConstants.dailyTravelDetail;
            } else if (item.equals(STOPPAGE_SUMMARY)) {
                iconType = ReportConstants.stoppageSummary;
            } else if (item.equals(DISTANCE_SUMMARY)) {
                iconType = ReportConstants.distanceSummary;
            } else if (item.equals(ALERT)) {
                openActivity(AlertReport.class);
            } else if (item.equals(SUPPORT)) {
                iconType = ReportConstants.support;
            } else if (item.equals(SYSTEM_LOG)) {
                iconType = ReportConstants.systemLog;
            } else if (item.equals(GPS_DEVICE)) {
                iconType = ReportConstants.gpsDevice;
            } else if (item.equals(FUEL_GRAPH)) {
                iconType = ReportConstants.fuelDrawerGraph;
            } else if (item.equals(SETTINGS)) {
                Intent intent = new Intent(appContext, SettingActivity.class);
                startActivity(intent);
            } else if (item.equals(PRIVACY_POLICY)) {
                Intent intent = new Intent(appContext, PrivacyPolicy.class);
                startActivity(intent);
            } else if (item.equals(WEAPON_TRACKING)) {
                currentFragment = new WeaponTracking();
                fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
            } else if (item.equals(RF_ID_REPORT)) {
                currentFragment = new RfIdReport();
                fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
            } else if (item.equals(TEMPERATURE_REPORT)) {
                iconType = ReportConstants.temperatureReport;
            } else if (item.equals(REPORT_HOME)) {
                fragmentManager.beginTransaction().replace(R.id.frame_container, new ReportsHome()).commit();
            } else if (item.equals(NEAR_BY_VEHICLE)) {
                fragmentManager.beginTransaction().replace(R.id.frame_container, new FindNearBy()).commit();
            } else if (item.equals(MACHINE_SUMMARY)) {
                openActivity(MachineSummary.class);
            } else if (item.equals(LOG_OUT)) {
                showLogoutDialog();
            } else if (item.equals(DIGITAL_PORT_SUMMARY)) {
                iconType = ReportConstants.digitalPortSummary;
            } else if (item.equals(PETROL_MAN_REPORT)) {
                iconType = ReportConstants.tagPetrolmanSummary;
            } else if (item.equals(RAILWAY_EMPLOYEE_REPORT)) {
                iconType = ReportConstants.tagRailwayEmployeeSummary;
            }
            // Entries that opened something themselves leave iconType null and skip openPage.
            // openPage closes the drawer; the direct fragment and activity branches above leave it
            // as it is.
            if (iconType != null) {
                openPage(iconType, null, false);
            }
            // Recorded for every online tap, including taps that opened a separate screen.
            getAppPrefs().setOpenFrom("From Tree");
        }
        {
            // Runs whether or not the device is online.
            if (drawerToggle.getSubtitle() != null)
                drawerToggle.setSubtitle(null);
        }

        // The version entry has no page, so tapping it only closes the drawer.
        if (item.contains("2.6.9")) {
            drawerLayout.closeDrawers();
        }


    }

    /**
     * Called once the map requested in initMapFragment is ready. Until then googleMap is null and
     * the poll skips its work. The map type is applied through a posted task.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        postMapTypeUpdate();
        this.googleMap.setOnMapClickListener(this);

    }

    /**
     * Any tap on the map switches the container to live tracking with no arguments, restores the
     * drawer icon and hides the panel, which stops the poll.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        openPage(ReportConstants.liveTracking, null, false);
        setBackArrowVisible(false);
        setLeftFrameVisible(false);
    }

    /**
     * Called by fragments to show the panel for one vehicle. It seeds the histories with the given
     * fixes, draws them, places the marker and centres the camera. A repeat call with the same id
     * keeps the map and appends to the histories; a new id clears everything first. googleMap must
     * already be ready.
     */
    public void showSelectedVehicle(Vehicle vehicle, String unit, String currentSpeed, ArrayList<Vehicle> vehicles,
                                    ArrayList<JSONObject> speedList) {
        if (!lastVehicleId.equalsIgnoreCase("" + vehicle.getVehicleId())) {
            cancelAnimation();
            cancelRefresh();
            clearVehicleMap();
        }
        // Showing the panel restarts the 30-second poll, whose first run fires at once.
        setLeftFrameVisible(true);
        updateCount = 0;
        selectedVehicle = vehicle;
        speedUnit = unit;
        // In live mode, the data-collection notice appears only for a running vehicle. updateCount
        // hides it again from the second poll response on.
        if (liveTrackingEnabled) {
            if (selectedVehicle.getStatus().equalsIgnoreCase("running")) {
                tvCollectData.setVisibility(View.VISIBLE);
            } else {
                tvCollectData.setVisibility(View.GONE);
            }
        }
        selectedVehicleId = "" + selectedVehicle.getVehicleId();
        lastVehicleId = "" + selectedVehicleId;
        // The lists are appended to, not replaced, so a repeat call for the same vehicle adds its
        // fixes again after the old ones.
        vehicleHistory.addAll(vehicles);
        speedHistory.addAll(speedList);
        // With 5 fixes and an empty history, previousVehicleIndex becomes 4 and
        // currentVehicleIndex 5, so the first animation runs from the last given fix to the first
        // polled one. A single fix gives 0 and 1, and animation starts once two moved polls have
        // come in.
        if (vehicles.size() > 1) {
            for (int i = 0; i < vehicles.size(); i++) {
                pendingRoutePoints.add(vehicles.get(i).getLatLng());
            }
            previousVehicleIndex = (vehicleHistory.size() - 1);
        } else previousVehicleIndex = 0;
        currentVehicleIndex = previousVehicleIndex + 1;
        tvVehicleNo.setText(selectedVehicle.getVehicleNumber());
        tvVehicleSpeed.setText(currentSpeed.concat(" ").concat(unit));
        // previousRoutePoint starts at the vehicle, so the first animation step draws from here.
        previousRoutePoint = selectedVehicle.getLatLng();
        // The marker starts rotated to the vehicle's reported angle, except for the types forced
        // to 0 below.
        routeDistance = selectedVehicle.getAngle();
        if (selectedVehicle != null && AppUtils.isGenderOrWeapon(selectedVehicle.getVehicleType())) {
            routeDistance = 0;
        }
        // Only one marker is kept; the old one is removed before the new one is added.
        if (vehicleMarker != null) {
            vehicleMarker.remove();
        }
        vehicleMarker = googleMap.addMarker(
                new MarkerOptions().position(selectedVehicle.getLatLng()).anchor(0.5f, 0.5f).rotation((float) routeDistance)
                        .icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(selectedVehicle.getStatus())))
        );
        // An earlier value left by a call for the same vehicle is kept, so the next step continues
        // from where the animated marker was.
        if (currentRoutePoint == null)
            currentRoutePoint = selectedVehicle.getLatLng();
        // Seeds the moved/not-moved test of the first poll with this fix.
        currentPosition = selectedVehicle.getLatLng();
        routeIndex = 0;
        if (pendingRoutePoints.size() > 0) {

            // When live tracking is off, the loop leaves lastPosition on the last given fix, which
            // is where addTrailSegment continues the trail.
            if (liveTrackingEnabled) {
                activePolyline = googleMap.addPolyline(new PolylineOptions().addAll(pendingRoutePoints).width(3f).color(Color.BLUE));
            } else {
                activePolyline = googleMap.addPolyline(new PolylineOptions().addAll(pendingRoutePoints).width(3f).color(Color.BLUE));
                for (Vehicle vehicle1 : vehicleHistory) {
                    lastPosition = vehicle1.getLatLng();
                }
            }

        }

        if (pendingRoutePoints.size() > 0) {
            activePolyline = googleMap.addPolyline(new PolylineOptions().addAll(pendingRoutePoints).width(3f).color(Color.BLUE));
        }

        // Centres on the vehicle passed in, at zoom 15.7.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicle.getLatLng(), 15.7f));
    }

    /**
     * Shows the page for a ReportConstants tag. A fragment with this tag that already exists and
     * passes the isDetached() check is reused or replaced. Otherwise a new fragment is chosen by tag and
     * committed with this tag. Tags for distance summary and alert open an activity and return
     * before the drawer is touched.
     */
    public void openPage(String iconName, Bundle data, boolean addToBackStack) {
        Fragment savedFrag = fragmentManager.findFragmentByTag(iconName);
        currentFragmentTag = iconName;
        if ((savedFrag != null) && savedFrag.isDetached()) {
            if (iconName.equals(ReportConstants.liveTracking)) {
                // The live tracking state in preferences is reset every time a live tracking page
                // is built, on both paths.
                getAppPrefs().resetLiveTrackingState();
            }
            if (iconName.equals(ReportConstants.vehicleStatus)) {
                currentFragment = new DashboardDetailFragment();
                getAppPrefs().setOpenFrom("");
                FragmentTransaction fragTransaction = (addToBackStack) ? fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, iconName).addToBackStack(null)
                        : fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, iconName);
                fragTransaction.commit();

            } else {
                // Vehicle status and live tracking are always rebuilt, even when a saved fragment
                // exists. Vehicle status keeps the back-stack choice, and live tracking takes the
                // given arguments.
                if (!iconName.equals(ReportConstants.liveTracking)) {
                    // Other pages that already exist are shown again through detach() and attach() on the
                    // saved fragment, without recreating it.
                    FragmentTransaction fragTransaction = fragmentManager.beginTransaction().detach(savedFrag).attach(savedFrag);
                    fragTransaction.commit();
                } else {
                    currentFragment = new LiveTracking();
                    if (data != null) {
                        currentFragment.setArguments(data);
                    }
                    FragmentTransaction fragTransaction = fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, iconName);
                    fragTransaction.commit();
                }
            }
        } else {
            // A saved fragment that fails isDetached() but passes isAdded() is removed before a new one is built.
            if ((savedFrag != null) && savedFrag.isAdded()) {
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction().remove(savedFrag);
                fragTransaction.commit();
            }

            if (iconName.equals(ReportConstants.dashboard)) {

                // the dashboard depends on the application id of this build
                switch ("com.taltator.tracknsync.vts") {
                    case "com.taltator.fleetsecure.vts":
                        currentFragment = new DashboardFragment2();
                        break;
                    case "com.taltator.aditi.vts":
                    case "com.taltator.uctracking.vts":
                    case "com.taltator.demyto1.vts":
                        currentFragment = new AditiDashboard();
                        break;
                    case "com.taltator.indiantrucker.vts":
                        currentFragment = new IndianDashboard();
                        break;
                    case "com.taltator.ambica.vts":
                        currentFragment = new AmbicaDashboard();
                        break;
                    case "com.taltator.sigvtsngt.vts":
                        currentFragment = new OverviewFragment();
                        break;
                    case "com.taltator.eyesline.vts":
                        currentFragment = new EyeslineDashboard();
                        break;
                    case "com.taltator.maruti.vts":
                    case "com.taltator.roadgps.vts":
                    case "com.taltator.meeragps.vts":
                        currentFragment = new MarutiDashboard();
                        break;
                    case "com.taltator.ans.vts":
                    case "com.taltator.godeye.vts":
                    case "com.taltator.sarvam.vts":
                    case "com.taltator.afh.vts":
                    case "com.taltator.roadtrack.vts":
                    case "com.taltator.gandhi.vts":
                    case "com.taltator.marveltechsoft.vts":
                    case "com.taltator.iot.vts":
                    case "com.taltator.shivgps.vts":
                    case "com.taltator.mappingvts.vts":
                    case "com.taltator.nexusa.vts":
                    case "com.taltator.sktracker.vts":
                    case "com.taltator.libigpspro.vts":
                    case "com.taltator.consistrack.vts":
                    case "com.taltator.luomeravts.vts":
                    case "com.taltator.navicon.vts":
                    case "com.taltator.gomygps.vts":
                    case "com.taltator.iwaytrackgps.vts":
                    case "com.taltator.assiantrack.vts":
                    case "com.taltator.actrack.vts":
                    case "com.taltator.dynamictrack.vts":
                    case "com.taltator.ensgpstracker.vts":
                    case "com.taltator.nactracking.vts":
                    case "com.taltator.hbgadget.vts":
                    case "com.taltator.prioschautomation.vts":
                    case "com.taltator.mtrack.vts":
                    case "com.taltator.sevendztrack.vts":
                    case "com.taltator.autokraft.vts":
                    case "com.taltator.grishaenterprises.vts":
                    case "com.taltator.mtrackers.vts":
                    case "com.taltator.anupamsecurity.vts":
                    case "com.taltator.dsntracking.vts":
                    case "com.taltator.globalgps.vts":
                    case "com.taltator.thetelephonegps.vts":
                    case "com.taltator.kwicktrackingsolutions.vts":
                    case "com.taltator.yantrickgpssolutions.vts":
                    case "com.taltator.avtrack.vts":
                    case "com.taltator.sanagpsplus.vts":
                    case "com.taltator.rcpl.vts":
                    case "com.taltator.fastlivegps.vts":
                    case "com.taltator.ogatracking.vts":
                    case "com.taltator.trackmatrixgpssolution.vts":
                    case "com.taltator.skybluegps.vts":
                    case "com.taltator.zivotrack.vts":
                    case "com.taltator.secretvisiongps.vts":
                    case "com.taltator.vtteamgps.vts":
                    case "com.taltator.sigmatrack.vts":
                    case "com.taltator.gaddisafetypro.vts":
                        currentFragment = new AnsDashboard();
                        break;
                    case "com.taltator.routeinfotechtrackingsolution.vts":
                        currentFragment = new RoutInfoDashboard();
                        break;
                    case "com.taltator.easysecuregpsindia.vts":
                        currentFragment = new EasySecureDashboard();
                        break;
                    case "com.taltator.tracknsync.vts":
                        currentFragment = new CircleDashboardFragment();
                        break;
                    default:
                        currentFragment = new DashboardFragment();
                        break;
                }
            } else if (iconName.equals(ReportConstants.liveTracking)) {
                getAppPrefs().resetLiveTrackingState();
                currentFragment = new LiveTracking();
                if (data != null)
                    currentFragment.setArguments(data);

            } else if (iconName.equals(ReportConstants.vehicleStatus)) {
                currentFragment = new DashboardDetailFragment();
                getAppPrefs().setOpenFrom("");
                if (data != null)
                    currentFragment.setArguments(data);

            } else if (iconName.equals(ReportConstants.travelSummary)) {
                currentFragment = new TravelSummaryReport();
            } else if (iconName.equals(ReportConstants.dailyTravelDetail)) {
                currentFragment = new VehicleListFragment();
            } else if (iconName.equals(ReportConstants.stoppageSummary)) {
                currentFragment = new StoppageSummaryReport();
                if (data != null)
                    currentFragment.setArguments(data);

            } else if (iconName.equals(ReportConstants.weaponTracking)) {
                currentFragment = new WeaponTracking();
            } else if (iconName.equals(ReportConstants.distanceSummary)) {
                openActivity(DistanceSummary.class);
                return;
            } else if (iconName.equals(ReportConstants.alert)) {
                openActivity(AlertReport.class);
                return;
            } else if (iconName.equals(ReportConstants.rfidReport)) {
                currentFragment = new RfIdReport();
            } else if (iconName.equals(ReportConstants.gpsDevice)) {
                currentFragment = new GpsDeviceOverview();
            } else if (iconName.equals(ReportConstants.fuelDrawerGraph)) {
                currentFragment = new FuelVehicleListFragment();
            } else if (iconName.equals(ReportConstants.temperatureReport)) {
                currentFragment = new MasterTemperatureSummary();
            } else if (iconName.equals(ReportConstants.tagMachine)) {
                openActivity(MachineSummary.class);
                return;
            } else if (iconName.equals(ReportConstants.digitalPortSummary)) {
                currentFragment = new DigitalPortSummary();
            } else if (iconName.equals(ReportConstants.digitalPortSummary)) {
                currentFragment = new DigitalPortSummary();
            } else if (iconName.equals(ReportConstants.tagRailwayEmployeeSummary)) {
                currentFragment = new MasterRailwayEmployeeSummary();
            } else if (iconName.equals(ReportConstants.tagPetrolmanSummary)) {
                currentFragment = new MasterPetrolManSummary();
            }

            if (currentFragment != null) {
                FragmentTransaction fragTransaction = (addToBackStack) ? fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, iconName).addToBackStack(null)
                        : fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, iconName);
                // This path commits with commitAllowingStateLoss(), while the other paths in this method use commit().
                fragTransaction.commitAllowingStateLoss();
            }
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Swaps the navigation icon and sets the flag that onNavigationClick reads, so the same button
     * acts either as back or as the drawer opener.
     */
    public void setBackArrowVisible(boolean value) {
        backArrowShown = value;
        toolbar.setNavigationIcon(value ? R.drawable.ic_arrow_back : R.drawable.ic_navigation);
    }

    /**
     * Hides the keyboard after either action.
     */
    private void onNavigationClick(View v) {
        if (backArrowShown) {
            onBackPressed();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        hideKeyboard();
    }

    /**
     * Pairs each title with its icon and replaces the adapter's whole list. The order of the array
     * becomes the drawer order.
     */
    public void setDrawerItems(String[] items) {
        ArrayList<DrawerItem> itemList = new ArrayList<>();
        for (String item : items) {
            itemList.add(new DrawerItem(item, getDrawerIconRes(item)));
        }
        drawerAdapter.setItems(itemList);
    }

    /**
     * Titles that match nothing keep the dashboard icon.
     */
    private int getDrawerIconRes(String title) {
        int iconRes = R.drawable.dashboard;
        if (title.equals(DASHBOARD)) {
            iconRes = R.drawable.dashboard;
        } else if (title.equals(LIVE_TRACKING)) {
            iconRes = R.drawable.live_tracking;
        } else if (title.equals(VEHICLE_STATUS)) {
            iconRes = R.drawable.status;
        } else if (title.equals(TRAVEL_SUMMARY)) {
            iconRes = R.drawable.travel_summary;
        } else if (title.equals(DAILY_TRAVEL_DETAIL)) {
            iconRes = R.drawable.daily_travel_detail;
        } else if (title.equals(STOPPAGE_SUMMARY)) {
            iconRes = R.drawable.stopage_summary;
        } else if (title.equals(ALERT)) {
            iconRes = R.drawable.drawer_alert;
        } else if (title.equals(DISTANCE_SUMMARY)) {
            iconRes = R.drawable.distance_summary;
        } else if (title.equals(SUPPORT)) {
            iconRes = R.drawable.support;
        } else if (title.equals(GPS_DEVICE)) {
            iconRes = R.drawable.gps_device;
        } else if (title.equals(SYSTEM_LOG)) {
            iconRes = R.drawable.system_log;
        } else if (title.equals(SETTINGS)) {
            iconRes = R.drawable.setting_drawer;
        } else if (title.equals(DEVICE_SETTINGS)) {
            iconRes = R.drawable.device_config;
        } else if (title.equals(PRIVACY_POLICY)) {
            iconRes = R.drawable.privacy_policy;
        } else if (title.equals(WEAPON_TRACKING)) {
            iconRes = R.drawable.live_tracking;
        } else if (title.equals(RF_ID_REPORT)) {
            iconRes = R.drawable.report;
        } else if (title.equals(TEMPERATURE_REPORT)) {
            iconRes = R.drawable.temprature_report;
        } else if (title.equals(FUEL_GRAPH)) {
            iconRes = R.drawable.fuel_drawer;
        } else if (title.equals(LOG_OUT)) {
            iconRes = R.drawable.logout;
        } else if (title.equals(NEAR_BY_VEHICLE)) {
            iconRes = R.drawable.nearby_vehicles;
        } else if (title.equals(REPORT_HOME)) {
            iconRes = R.drawable.reports;
        } else if (title.equals(DIGITAL_PORT_SUMMARY)) {
            iconRes = R.drawable.digital_port;
        } else if (title.contains("2.6.9")) {
            iconRes = R.drawable.bg_transparent;
        } else if (title.equals(MACHINE_SUMMARY)) {
            iconRes = R.drawable.daily_travel_detail;
        } else if (title.equals(PETROL_MAN_REPORT)) {
            iconRes = R.drawable.drawer_petrolman;
        } else if (title.equals(RAILWAY_EMPLOYEE_REPORT)) {
            iconRes = R.drawable.drawer_rail_employee;
        }
        return iconRes;
    }

    /**
     * Does nothing when no vehicle or marker is shown, so poll and animation callbacks can call it
     * after the panel was closed.
     */
    public void updateMarkerIcon(String status) {
        if (selectedVehicle != null && vehicleMarker != null)
            vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(status)));
    }

    /**
     * Passing true hides the action bar and passing false shows it. onBackPressed always shows it.
     */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        if (enabled) {
            drawerToggle.hide();
        } else {
            drawerToggle.show();
        }
    }


    /**
     * The poll runs only while the panel is shown. Showing disposes any running poll before
     * starting a new one, so repeated calls leave a single poll.
     */
    public void setLeftFrameVisible(boolean status) {
        if (status) {
            frameLeft.setVisibility(View.VISIBLE);
            cancelRefresh();
            startLiveRefresh();
        } else {
            cancelRefresh();
            frameLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the start page. Some stored packages get a fixed fragment. Otherwise it uses the
     * stored default page id if the user has that right, or else the first right, in the map's
     * iteration order, that has a page. Only the fixed-fragment branches reach the plain replace
     * at the end.
     */
    public void showDefaultPage() {
        if (appPackage.equals("com.taltator.gpsdeskretail.vts")) {
            currentFragment = new LiveTracking();
        } else if (appPackage.equalsIgnoreCase("com.taltator.weapon.vts")) {
            currentFragment = new WeaponTracking();
        } else if (appPackage.contains("findme")) {
            currentFragment = new LiveTracking();
        } else if (appPackage.equalsIgnoreCase("com.taltator.findlotracker.vts") && ReportConstants.userRights.contains("1475")) {
            if (ReportConstants.userRights.contains("" + getAppPrefs().getDefaultPageId())) {
                selectedItemsPage = ReportConstants.rightsPageMap.get("" + getAppPrefs().getDefaultPageId());
                openPage(selectedItemsPage, null, false);
                return;
            }
            getAppPrefs().setDefaultPageId("1475");
            currentFragment = new LiveTracking();
        } else {
            // rightsPageMap values serve both as drawer titles and as openPage tags, so the title
            // found here is passed straight to openPage.
            Set keySet = ReportConstants.rightsPageMap.keySet();
            if (!ReportConstants.userRights.contains("" + getAppPrefs().getDefaultPageId())) {
                Iterator iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String id = (String) iterator.next();
                    if (ReportConstants.userRights.contains(id)) {
                        selectedItemsPage = ReportConstants.rightsPageMap.get(id);
                        break;
                    }
                }
            } else {
                selectedItemsPage = ReportConstants.rightsPageMap.get("" + getAppPrefs().getDefaultPageId());
            }

            // With no matching right, the container shows the background and the welcome text, and
            // no fragment is added.
            if (selectedItemsPage == null) {
                frameContainer.setBackgroundResource(R.drawable.background);
                welcomeText.setVisibility(View.VISIBLE);
            } else if (selectedItemsPage.equals(TEMPERATURE_REPORT)) {
                Bundle data = new Bundle();
                data.putBoolean("isTempReport", true);
                data.putString("status", "TOTAL");
                openPage(ReportConstants.temperatureReport, data, false);
            } else {
                openPage(selectedItemsPage, null, false);
            }
            return;
        }
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
    }

    /**
     * Builds the drawer titles from the rights. Each right id with a page in rightsPageMap adds
     * its title in the map's iteration order, then distance summary follows for right 1228, then
     * settings and privacy policy. A failure part-way returns what was collected up to that point.
     */
    public String[] getDrawerMenu() {
        Set keySet;
        LinkedHashSet menuSet = new LinkedHashSet();
        try {
            keySet = ReportConstants.rightsPageMap.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String id = (String) iterator.next();
                if (ReportConstants.userRights.contains(id)) {
                    menuSet.add(ReportConstants.rightsPageMap.get(id));
                }
            }

            // The LinkedHashSet keeps first-insertion order and drops a title added twice, for
            // example when two ids map to the same page.
            if (ReportConstants.userRights.contains("1228"))
                menuSet.add(getString(R.string.DISTANCE_SUMMARY));

            menuSet.add(getString(R.string.SETTINGS));
            menuSet.add(getString(R.string.PRIVACY_POLICY));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String[]) menuSet.toArray(new String[menuSet.size()]);
    }

    /**
     * Like getDrawerMenu, but adds a logout entry and a last line holding the version string and
     * today's date as day.month.year. onItemClick and getDrawerIconRes recognise that line by the
     * version substring.
     */
    public String[] getDrawerMenuWithVersion() {
        LinkedHashSet menuSet = new LinkedHashSet();
        String dateFormat = "dd.MM.yyyy";
        String versionText = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(System.currentTimeMillis());
        try {
            Set keySet = ReportConstants.rightsPageMap.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String id = (String) iterator.next();
                if (ReportConstants.userRights.contains(id)) {
                    menuSet.add(ReportConstants.rightsPageMap.get(id));
                }
            }


            if (ReportConstants.userRights.contains("1228"))
                menuSet.add(getString(R.string.DISTANCE_SUMMARY));

            menuSet.add(getString(R.string.SETTINGS));
            menuSet.add(getString(R.string.PRIVACY_POLICY));
            menuSet.add(getString(R.string.log_out));
            // The date is formatted in the device's default locale.
            menuSet.add("V".concat(" ").concat("2.6.9").concat(" | ").concat(versionText));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String[]) menuSet.toArray(new String[menuSet.size()]);
    }

    /* drawer menu with the reports home entry */
    public String[] getDrawerMenuWithReports() {
        ArrayList<String> menuSet = new ArrayList();

        int reportHomeIndex = -1;
        try {
            Set keySet = ReportConstants.rightsPageMap.keySet();

            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String id = (String) iterator.next();
                if (ReportConstants.userRights.contains(id)) {
                    menuSet.add(ReportConstants.rightsPageMap.get(id));
                    switch (id) {
                        case "1780":
                            reportHomeIndex = menuSet.size();
                            break;
                    }
                }
            }

            if (ReportConstants.userRights.contains("1228") ||
                    ReportConstants.userRights.contains("1217") ||
                    ReportConstants.userRights.contains("1475") ||
                    ReportConstants.userRights.contains("1212") ||
                    ReportConstants.userRights.contains("1243")) {
                menuSet.add(getString(R.string.reports)); /*report home*/
            }

            if (reportHomeIndex != -1) {
                Collections.swap(menuSet, reportHomeIndex, reportHomeIndex - 1);
            }

            if (ReportConstants.userRights.contains("1292")) {
                menuSet.add(getString(R.string.near_by_vehicle)); /*near by vehicle*/
            }

            menuSet.add(getString(R.string.SETTINGS));
            menuSet.add(getString(R.string.PRIVACY_POLICY));
            menuSet.add(getString(R.string.log_out));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (String[]) menuSet.toArray(new String[menuSet.size()]);
    }

    /**
     * Yes runs onLogoutConfirmed, and No only dismisses. The dialog is kept in alertDialog so a
     * successful logout can dismiss it. Failures while building or showing it are ignored.
     */
    public void showLogoutDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            builder.setTitle(getString(R.string.log_out));
            builder.setMessage(getString(R.string.are_you_sure_want_to_log_out));

            builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> onLogoutConfirmed(dialog, which));
            builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dismissDialog(dialog, which));
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {

        }

    }

    /**
     * Requests the map once, asynchronously, and onMapReady stores it. The request is skipped when
     * a map is already held. A missing map fragment throws here, and the error is only logged.
     */
    public void initMapFragment() {
        try {
            if (googleMap == null) {
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_main)).getMapAsync((OnMapReadyCallback) this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a back press in this order. A live tracking page that is not loading closes its open
     * info or list panel first. Next, an open drawer closes. Otherwise the back stack pops, or
     * with an empty stack the first press opens a 2000 ms window in which a second press exits.
     */
    @Override
    public void onBackPressed() {
        setDrawerIndicatorEnabled(false);
        try {
            if (currentFragment instanceof LiveTracking) {
                // Found by tag, so this works only for a live tracking page added through openPage
                // with that tag.
                LiveTracking frag = (LiveTracking) fragmentManager.findFragmentByTag(ReportConstants.liveTracking);
                if (frag != null && !frag.isLoading) {
                    if (frag.isInfoPanelOpen || frag.isVehicleListOpen) {
                        frag.closePanels();
                        return;
                    }
                }
            }
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerToggle.setSubtitle(null);
                // Any back-stack entry lets the press go through at once, with no double-press
                // prompt.
                if (fragmentManager.getBackStackEntryCount() > 0
                        || backPressedOnce) {
                    super.onBackPressed();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(MainActivity.this, getString(R.string.back_again_exit), Toast.LENGTH_SHORT).show();
                    // The Handler is created on the main thread here, so the reset runs on the UI
                    // thread 2 seconds later.
                    new Handler().postDelayed(() -> resetBackPressed(), 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Offline, only a toast is shown and the user stays logged in.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        if (isInternetAvailable()) {
            logout();
        } else {
            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void dialTollFree(View view) {
        tollFreeNumber = "1800-555-0199";
        dialIntent = new Intent("android.intent.action.DIAL");
        dialIntent.setData(Uri.parse("tel:" + tollFreeNumber));
        startActivity(dialIntent);
    }

    /**
     * On a drop, moves the dragged view so its centre sits at the drop point. A y under 100 or
     * past the screen height snaps to half the height, and an x under 20 or past the width snaps
     * to half the width. On a 1080x1920 screen, a drop at (10, 50) centres the view at (540, 960).
     * The local state must be a View. Every event returns true.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            float x = event.getX(), y = event.getY();
            if ((y > screenHeight) || (y < 100)) {
                y = (float) (screenHeight / 2);
            }

            if ((x > screenWidth) || (x < 20)) {
                x = (float) (screenWidth / 2);
            }

            View view = (View) event.getLocalState();
            view.setX(x - view.getWidth() / 2);
            view.setY(y - view.getHeight() / 2);
            view.setVisibility(View.VISIBLE);
        }
        //return true to indicate a successful drop
        return true;
    }

    /**
     * Lets the user drag the floating panel and treats a press shorter than 100 ms as a tap that
     * opens the vehicle in live tracking. Longer presses only move the panel.
     */
    private class FrameTouchListener implements View.OnTouchListener {
        private int clickThresholdMs = 100;
        private long touchDownTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // These are layout params, not measured sizes, so only exact pixel values equal to the
            // screen dimensions count as full screen. MATCH_PARENT and WRAP_CONTENT are negative
            // constants and never match.
            int layoutHeight = v.getLayoutParams().height;
            int layoutWidth = v.getLayoutParams().width;
            switch (event.getActionMasked()) {
                // Records when the press began and the offset between the panel's corner and the
                // finger, so moves keep the grab point under the finger. The panel is tinted while
                // held.
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    dragOffsetX = v.getX() - event.getRawX();
                    dragOffsetY = v.getY() - event.getRawY();
                    frameLeft.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.dialog_color));
                    return true;

                // A release falls through to the tail below, which restores the background and
                // checks for a tap.
                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves the panel with the finger, then pulls it back inside the screen on
                    // each edge. With screenWidth 1080 and width 400, a target x of 800 gives 800
                    // + 400 > 1080, so x becomes 680. A target below 0 becomes 0.
                    if (!(layoutWidth == screenWidth && layoutHeight == screenHeight)) {
                        v.animate().x(event.getRawX() + dragOffsetX).y(event.getRawY() + dragOffsetY).setDuration(0).start();
                        if (event.getRawX() + dragOffsetX + layoutWidth > screenWidth) {
                            v.animate().x(screenWidth - layoutWidth).setDuration(0).start();
                        }
                        if (event.getRawX() + dragOffsetX < 0) {
                            v.animate().x(0f).setDuration(0).start();
                        }
                        if (event.getRawY() + dragOffsetY + layoutHeight > screenHeight) {
                            v.animate().y(screenHeight - layoutHeight).setDuration(0).start();
                        }
                        if (event.getRawY() + dragOffsetY < 0) {
                            v.animate().y(0f).setDuration(0).start();
                        }
                        // Returning true keeps move events coming and skips the tap check.
                        return true;
                    } else {
                        Log.e("if", "if");
                        break;
                    }

                // Other actions, such as cancel, are not handled, so a cancelled press neither
                // restores the background nor counts as a tap.
                default:
                    return false;
            }

            // a full-screen move ends here as well as a release
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                frameLeft.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.shadow_layout));
            } else {
                frameLeft.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.shadow_layout));
            }
            // A full-screen move also reaches this check, timed from the last press.
            long timeSpan = System.currentTimeMillis() - touchDownTime;
            // A tap passes this activity's own history lists to an existing live tracking page, or
            // opens a new one with the vehicle id and the openFromWindow flag. The panel is then
            // hidden and the animation stopped, while the histories stay.
            if (timeSpan < clickThresholdMs) {
                LiveTracking fragment = (LiveTracking) fragmentManager.findFragmentByTag(ReportConstants.liveTracking);
                tvCollectData.setVisibility(View.GONE);
                if (fragment != null) {
                    fragment.showSelectedVehicle(selectedVehicle, selectedVehicle.getVehicleId(), vehicleHistory, speedHistory);
                } else {
                    Bundle data = new Bundle();
                    data.putString("windowId", "" + selectedVehicle.getVehicleId());
                    data.putBoolean("openFromWindow", true);
                    openPage(ReportConstants.liveTracking, data, false);
                }
                setLeftFrameVisible(false);
                cancelAnimation();
            }

            return false;
        }
    }

    /**
     * Offsets between the panel position and the raw finger position, set on each press.
     */
    private float dragOffsetX = 0.0F, dragOffsetY = 0.0F;

    /**
     * Touches on the move handle are forwarded with the whole panel as the view, so dragging the
     * handle moves the panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return frameTouchListener.onTouch(frameLeftView, event);
    }

    /**
     * Fetches the current speed for a vehicle. The result is handled on the main thread after the
     * poll handler that asked for it has finished, so the positions it compares already include
     * the new fix. In that case the same moved test as the poll decides whether the speed object
     * is appended to speedHistory.
     */
    private void loadTooltipData(String vehicleId) {
        if (isInternetAvailable()) {
            try {
                getApiService().getToolTipData("getToolTipData", getAppPrefs().getUserId(), vehicleId, "VTS").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DashboardResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(DashboardResponse result) {
                        try {
                            if (result != null) {
                                if (result.result.equals("SUCCESS")) {
                                    if (result.data.size() > 0) {
                                        // Only the first data object is read. A missing SPEED
                                        // throws, and the catch shows a toast.
                                        JSONObject dashObj = new JSONObject(result.data.get(0).toString());
                                        String currentSpeed = dashObj.getString("SPEED");
                                        if (liveTrackingEnabled) {
                                            if (previousPosition != null) {
                                                if ((previousPosition.equals(currentPosition))) {
                                                    // An unchanged position refreshes the speed text
                                                    // only while the history has fewer than 3 entries.
                                                    if (vehicleHistory.size() < 3)
                                                        tvVehicleSpeed.setText(currentSpeed.concat(" ").concat(speedUnit));
                                                } else speedHistory.add(dashObj);
                                            } else speedHistory.add(dashObj);
                                            // When entries beyond the next target exist, the
                                            // animation is behind; the text is left for the
                                            // animation to set when it reaches that entry.
                                            if (vehicleHistory.size() > currentVehicleIndex + 1) {
                                                Log.e("", "");
                                            } else
                                                tvVehicleSpeed.setText(currentSpeed.concat(" ").concat(speedUnit));

                                        } else {
                                            tvVehicleSpeed.setText(currentSpeed.concat(" ").concat(speedUnit));
                                        }
                                    }
                                } else {
                                    showToast(appContext.getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showToast(appContext.getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            Log.e("error", "", e);
                            showToast("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(appContext.getString(R.string.oops_something_wrong_server));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The posted update runs after the work now in progress on this thread's looper. onMapReady
     * calls it, and so can other callers, since it is public.
     */
    public void postMapTypeUpdate() {
        new Handler().post(() -> applyMapType());
    }

    /**
     * Values outside 0 to 3 leave the map type unchanged. Nothing happens before the map is ready.
     */
    private void applyMapType() {
        if (googleMap != null) {
            switch (getAppPrefs().getMapType()) {
                case 0:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 1:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 2:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
            }
        }
    }

    /**
     * The reference is kept after disposal, so later calls dispose the same finished subscription
     * again without effect.
     */
    private void cancelAnimation() {
        if (animationSubscription != null) {
            animationSubscription.dispose();
        }
    }

    /**
     * Only disposes a live subscription; an already disposed one is left as it is.
     */
    private void cancelRefresh() {
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
        }
    }


    /**
     * Polls every 30 seconds, starting immediately, and delivers each tick on the main thread. A
     * tick fetches the selected vehicle only when online and once the map is ready. The
     * subscription is stored from onSubscribe so setLeftFrameVisible can dispose it.
     */
    private void startLiveRefresh() {
        try {
            Observable.interval(0L, 30L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    refreshSubscription = disposable;
                }

                public void onNext(Long l) {
                    Log.e("TIME", "CALL_TIME");
                    if (isInternetAvailable() && googleMap != null) {
                        fetchLiveTrackingData();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("TIME", "Call : " + e.getMessage());
                }

                @Override
                public void onNext(Object value) {
                    onNext((Long) value);
                }

                @Override
                public void onComplete() {
                    Log.e("TIME", "Call : onComplete");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on the notification path. It logs in with the stored credentials and, on SUCCESS, saves
     * the first profile's rights both in preferences and in the static list, then builds the page
     * list, the drawer and the default page from them. Any other result shows a toast and builds
     * no menu.
     */
    private void loginAndLoadVehicle() {
        getApiService().login("doLogin", getAppPrefs().getUsername(), getAppPrefs().getPassword(), getAppPrefs().getDeviceToken(), getAppPrefs().getAccountId(), "2.6.9", "com.taltator.tracknsync.vts", "android", false, false, null, null, null, 0, null, "16").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            public void onNext(ApiResponse<ArrayList<UserProfile>> response) {
                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                    // The server must return at least one profile with a successful result.
                    UserProfile profile = response.getData().get(0);
                    String message = response.message;
                    showMessage(message);
                    loadUserDetails();
                    getAppPrefs().setUserRights(profile.getRights());
                    ReportConstants.userRights = profile.getRights();
                    loadRightsPages();
                    setupDrawerMenu();
                    showDefaultPage();
                } else {
                    showToast(getString(R.string.oops_something_wrong_server));
                }

            }

            @Override
            public void onError(Throwable e) {
                handleApiError();
            }

            @Override
            public void onNext(Object value) {
                onNext((ApiResponse) value);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Resets all tracking state for a new vehicle, but only when a marker exists; otherwise it
     * does nothing. It disposes the animation, empties the histories and route lists, removes the
     * tracked polylines and clears the map, which removes everything else drawn on it too.
     * readyForNextSegment is set so the next poll may start an animation.
     */
    public void clearVehicleMap() {

        if (vehicleMarker != null) {
            vehicleMarker.remove();
            readyForNextSegment = true;
            vehicleMarker = null;
            cancelAnimation();
            vehicleHistory.clear();
            speedHistory.clear();
            routePoints.clear();
            pendingRoutePoints.clear();
            for (Polyline polyline : routePolylines)
                polyline.remove();

            for (Polyline polyline : pastPolylines)
                polyline.remove();

            previousRoutePoint = null;
            currentRoutePoint = null;
            selectedVehicleId = "0";
            selectedVehicle = null;
            currentPosition = null;
            previousPosition = null;
            currentVehicleIndex = 0;
            previousVehicleIndex = 0;
            if (googleMap != null)
                googleMap.clear();
        }
    }

    /**
     * Used when live tracking is off. It draws a straight segment from the previous trail end to
     * the vehicle's current position and moves the trail end there. Without a starting point,
     * nothing is drawn.
     */
    public void addTrailSegment() {
        Polyline segment;
        if (selectedVehicle != null && lastPosition != null) {
            segment = googleMap.addPolyline(new PolylineOptions().add(lastPosition, selectedVehicle.getLatLng()).width(3f).color(Color.BLUE));
            lastPosition = selectedVehicle.getLatLng(); // remember last pos
        } else segment = null;
        if (segment != null) {
            routePolylines.add(segment);
        }
    }

    /**
     * Replaces the many two-point step segments with one polyline through pendingRoutePoints,
     * which keeps the number of map objects small. Each step appends both of its ends, so shared
     * points repeat in the merged line. The pending list is emptied afterwards.
     */
    public void flushRouteSegments() {
        for (Polyline polyline : routePolylines) {
            polyline.remove();    // remove from map
        }
        routePolylines.clear();

        // Draw the pending points as one polyline
        Polyline segment = googleMap.addPolyline(new PolylineOptions().addAll(pendingRoutePoints).width(3f).color(Color.BLUE));
        pendingRoutePoints.clear();
        pastPolylines.add(segment);
    }

    public String getSelectedVehicleId() {
        return selectedVehicleId;
    }

    /**
     * These getters return the activity's own lists, not copies, so callers see later appends and
     * clears.
     */
    public ArrayList<JSONObject> getSpeedHistory() {
        return speedHistory;
    }

    public ArrayList<Vehicle> getVehicleHistory() {
        return vehicleHistory;
    }

    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    /**
     * Calls syncVehicleDatabase again on each delivery of the parking records while this
     * activity's lifecycle is active.
     */
    private void observeVehicleRecords() {

        getAppDatabase().parkingObjectDao().getParkingObjects().observe(this, parkingObjects -> {
            syncVehicleDatabase(parkingObjects);
        });
    }

    /**
     * With records present, it stores their ids and a JSON array of id, latitude, longitude and
     * IMEI in preferences, turns parking mode on and starts the service, on every delivery. An
     * empty or null list stops the service and turns parking mode off, but only when parking mode
     * was on.
     */
    private void syncVehicleDatabase(List<ParkingObject> parkingObjects) {
        if (parkingObjects != null && parkingObjects.size() > 0) {

            ArrayList<String> trackingObjs = new ArrayList<>();
            JSONArray list = new JSONArray();
            try {
                JSONObject object = null;
                for (ParkingObject parkingObject : parkingObjects) {
                    trackingObjs.add(String.valueOf(parkingObject.getObjectId()));
                    object = new JSONObject();
                    object.put("object_id", String.valueOf(parkingObject.getObjectId()));
                    object.put("lat", String.valueOf(parkingObject.getLat()));
                    object.put("lon", String.valueOf(parkingObject.getLon()));
                    object.put("imei_no", parkingObject.getImeiNo());
                    list.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON failure part-way still stores what was built so far and still starts the
            // service.
            getAppPrefs().setParkingObjectIds(trackingObjs);
            getAppPrefs().setParkingObjectsJson(list.toString());
            getAppPrefs().setParkingMode(true);
            startParkingService();
        } else {
            if (getAppPrefs().isParkingModeOn()) {
                // Clears the list object returned by the preferences and stores a null JSON.
                getAppPrefs().getParkingObjectIds().clear();
                getAppPrefs().setParkingObjectsJson(null);
                stopParkingService();
                getAppPrefs().setParkingMode(false);
            }
        }
    }

    private void startParkingService() {
        Intent serviceIntent = new Intent(MainActivity.this, ParkingService.class);
        // From Android 8 on, this must be a foreground-service start, and the service then has to
        // promote itself to the foreground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MainActivity.this.startForegroundService(serviceIntent);
        } else {
            MainActivity.this.startService(serviceIntent);
        }
    }

    private void stopParkingService() {
        Intent serviceIntent3 = new Intent(MainActivity.this, ParkingService.class);
        MainActivity.this.stopService(serviceIntent3);
    }

    /**
     * Polls the server for the selected vehicle and handles each matching entry. In live mode a
     * moved fix is appended, and once there are at least three fixes and no chain is running, the
     * segment from previousVehicleIndex to currentVehicleIndex is interpolated and animated.
     * Outside live mode the marker jumps to the fix and a trail segment is drawn. An entry missing
     * a field throws and ends the loop in the catch, which shows "error".
     */
    private void fetchLiveTrackingData() {
        try {
            if (isInternetAvailable()) {
                getApiService().getLiveTrackingData("getLiveTrackingData", getAppPrefs().getUserId(), null, null, selectedVehicleId, null, null, null, null, null, null).enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        try
                        {
                            DashboardResponse responseModel = response.body();
                            if (responseModel != null) {
                                if (responseModel.result.equals("SUCCESS") && responseModel.data.size() > 0) {
                                    int i, size = responseModel.data.size();
                                    for (i = 0; i < size; i++) {
                                        Vehicle vehicle;
                                        JsonObject obj = responseModel.data.get(i);
                                        String vehicleId = obj.get("VEHICLE_ID").getAsString();
                                        String status = obj.get("VEHICLESTATUS").getAsString();
                                        String type = obj.get("VEHICLETYPE").getAsString();
                                        String vehicleName = obj.get("VEHICLE_NUMBER").getAsString().trim();
                                        float angle = obj.get("ANGLE").getAsFloat();
                                        double lat, lng;
                                        lat = obj.get("LAT").getAsDouble();
                                        lng = obj.get("LON").getAsDouble();
                                        vehicle = new Vehicle(Integer.parseInt(vehicleId), vehicleName, status, type, new LatLng(lat, lng), angle);
                                        // Only the selected vehicle is handled on the tracking
                                        // path. Other ids in the response are ignored.
                                        if (selectedVehicleId.equalsIgnoreCase("" + vehicle.getVehicleId())) {
                                            updateCount++;
                                            if (updateCount > 1) {
                                                tvCollectData.setVisibility(View.GONE);
                                            }

                                            // The speed request goes out before the position
                                            // fields change, but its answer is handled after this
                                            // pass finishes.
                                            loadTooltipData("" + vehicle.getVehicleId());
                                            selectedVehicle = vehicle;
                                            if (liveTrackingEnabled) {
                                                // Shifting the two positions here lets both this
                                                // test and the tooltip's test compare the newest fix
                                                // with the one before it.
                                                previousPosition = currentPosition;
                                                currentPosition = vehicle.getLatLng();

                                                if (previousPosition != null) {
                                                    if (previousPosition.equals(currentPosition)) {
                                                        if (vehicleHistory.size() < 3)
                                                            updateMarkerIcon(selectedVehicle.getStatus());
                                                    } else vehicleHistory.add(vehicle);
                                                } else vehicleHistory.add(vehicle);

                                                // Example after a single-fix start, with indices 0
                                                // and 1: the first moved poll makes 2 entries and
                                                // nothing runs. The second makes 3, and 3 > 1 + 1,
                                                // so the marker animates from entry 0 to entry 1,
                                                // one fix behind the newest.
                                                if (vehicleHistory.size() > 2 && readyForNextSegment) {
                                                    if (vehicleHistory.size() > currentVehicleIndex + 1) // Check for next vehicle in history list
                                                    {
                                                        routeIndex = 0; // reset route index
                                                        if (currentVehicleIndex == 0) // check if this is initial call or not
                                                            currentVehicleIndex += 1; // increase current vehicle index to get next vehicle LatLng

                                                        routePoints = AppUtils
                                                                .interpolatePath(vehicleHistory.get(previousVehicleIndex).getLatLng(), vehicleHistory.get(currentVehicleIndex).getLatLng()); // calculate new points between two locations and keep in memory

                                                        // With 2 points the step is 15000 ms and the icon is
                                                        // left alone; with 600 points it is 50 ms. More than
                                                        // 15000 points give 0 or 1 ms, which starts no
                                                        // animation and leaves readyForNextSegment true.
                                                        stepDuration = (30 * 1000) / routePoints.size(); //get step duration in milliseconds
                                                        if (stepDuration < 15000) {
                                                            // While the marker moves, any status other than
                                                            // RUNNING is shown as RUNNING. The real status is
                                                            // applied when the segment ends.
                                                            String speedLabel = vehicleHistory.get(currentVehicleIndex).getStatus();
                                                            if (!speedLabel.equalsIgnoreCase("RUNNING")) {
                                                                speedLabel = "RUNNING";
                                                            } else {
                                                                speedLabel = vehicleHistory.get(currentVehicleIndex).getStatus();
                                                            }
                                                            updateMarkerIcon(speedLabel);
                                                        }
                                                        if (stepDuration > 1) {
                                                            readyForNextSegment = false;
                                                            startRouteAnimation(stepDuration); // start animation with calculated points and step duration
                                                        }
                                                    } else {
                                                        // With no newer fix to animate toward, only the icon
                                                        // is brought up to the current status.
                                                        updateMarkerIcon(selectedVehicle.getStatus());
                                                    }
                                                }
                                            } else {
                                            // Outside live mode the marker jumps straight to the
                                            // fix. lastPosition is set again after
                                            // addTrailSegment, which has already moved it there.
                                            vehicleHistory.add(vehicle);
                                            if (vehicleMarker != null) {
                                                vehicleMarker.setPosition(vehicle.getLatLng());
                                                vehicleMarker.setRotation(vehicle.getAngle());
                                            }
                                            updateMarkerIcon(vehicle.getStatus()); // updating marker
                                            addTrailSegment();
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(vehicle.getLatLng()));
                                            lastPosition = vehicle.getLatLng();
                                            }
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showMessage("error");
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                        showToast(appContext.getString(R.string.oops_something_wrong_server));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the marker along routePoints, one point per tick at the given interval, starting at
     * once. Each step draws a segment from the previous point, turns the marker toward the
     * heading, and every tenth tick recentres the camera. At the end of the list it applies the
     * status and speed of the entry reached, then either chains the next history segment or marks
     * the chain finished.
     */
    private void startRouteAnimation(int duration) {
        Observable.interval(0L, duration, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                animationSubscription = disposable;
            }

            public void onNext(Long tick) {
                Log.e("mainActivity", "timer start: " + tick);
                // Ticks after the list is used up, or after clearVehicleMap has removed the
                // marker, do nothing.
                if ((routePoints.size() > 0) && (routeIndex < routePoints.size()) && (vehicleMarker != null)) {

                    tvCollectData.setVisibility(View.GONE);
                    Log.e("mainActivity", "marker :  " + tick);
                    previousRoutePoint = currentRoutePoint;
                    currentRoutePoint = routePoints.get(routeIndex);

                    if ((currentRoutePoint != null) && (previousRoutePoint != null)) {
                        // On the first step after showSelectedVehicle, the initial history
                        // polyline is removed and its points are redrawn, merged, as a past
                        // polyline.
                        if (activePolyline != null) {
                            activePolyline.remove();
                            activePolyline = null;
                            flushRouteSegments();
                        }

                        // More than 50 step segments are merged into one polyline before the next
                        // one is drawn.
                        if (routePolylines.size() > 50) {
                            flushRouteSegments();
                        }
                        Polyline segment = googleMap.addPolyline(new PolylineOptions().add(previousRoutePoint, currentRoutePoint).width(3f).color(Color.BLUE));

                        routePolylines.add(segment);

                        pendingRoutePoints.add(previousRoutePoint);
                        pendingRoutePoints.add(currentRoutePoint);

                        // The heading is recomputed only between distinct points, because equal
                        // points give no direction. Vehicle types matched by isGenderOrWeapon stay
                        // unrotated.
                        if (!previousRoutePoint.equals(currentRoutePoint)) {
                            routeDistance = SphericalUtil.computeHeading(previousRoutePoint, currentRoutePoint);

                            if (selectedVehicle != null && AppUtils.isGenderOrWeapon(selectedVehicle.getVehicleType())) {
                                routeDistance = 0;
                            }

                            vehicleMarker.setRotation((float) routeDistance);
                        }

                    }
                    tickCounter++;
                    if (tickCounter == 10) {
                        tickCounter = 0;
                        // Over 400 points each tick lasts under 75 ms (30000 / 401 = 74), so the
                        // camera jumps instead of animating.
                        if (routePoints.size() > 400) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(routePoints.get(routeIndex)));
                        } else googleMap.animateCamera(CameraUpdateFactory.newLatLng(routePoints.get(routeIndex)));
                    }
                    // A flat marker lies on the map surface, so its rotation stays relative to
                    // north as the map turns.
                    vehicleMarker.setFlat(true);
                    vehicleMarker.setPosition(routePoints.get(routeIndex));
                    routeIndex++;
                    Log.e("mainActivity", "listsize Timer" + routePoints.size() + " " + routeIndex);
                    // After the last point, the segment is complete: first the status, then the
                    // speed at the same index, then either the next segment or the end of the
                    // chain.
                    if (routeIndex == routePoints.size()) {
                        if (vehicleHistory.get(currentVehicleIndex) != null) {
                            updateMarkerIcon(vehicleHistory.get(currentVehicleIndex).getStatus());
                        }
                        // The speed lookup runs only when speedHistory has an entry at
                        // currentVehicleIndex.
                        if (currentVehicleIndex < speedHistory.size())
                        {
                            if (speedHistory.get(currentVehicleIndex) != null) {
                                try {
                                    tvVehicleSpeed.setText(speedHistory.get(currentVehicleIndex).getString("SPEED").concat(" ").concat(speedUnit));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        routePoints.clear();
                        // Example: with a history of 3 and indices 0 and 1, the end of 0→1 chains
                        // 1→2. At the end of 1→2, 3 > 3 is false, so the chain stops with indices
                        // 2 and 3, and the next animation waits until polls make the history 5
                        // long.
                        if (vehicleHistory.size() > currentVehicleIndex + 1) // Check for next vehicle in history list
                        {
                            Log.d("start", "listsize Timer" + vehicleHistory.size());
                            previousVehicleIndex = currentVehicleIndex;
                            currentVehicleIndex += 1;
                            String speedLabel = vehicleHistory.get(currentVehicleIndex).getStatus();
                            if (!speedLabel.equalsIgnoreCase("RUNNING")) {
                                speedLabel = "RUNNING";
                            } else {
                                speedLabel = vehicleHistory.get(currentVehicleIndex).getStatus();
                            }
                            updateMarkerIcon(speedLabel);
                            routePoints = AppUtils
                                    .interpolatePath(vehicleHistory.get(previousVehicleIndex).getLatLng(), vehicleHistory.get(currentVehicleIndex).getLatLng()); // calculate new points between two locations and keep in memory
                            // The interval now running is disposed before the new one starts, so
                            // only one chain ticks.
                            cancelAnimation();

                            routeIndex = 0; // reset route index
                            stepDuration = (30 * 1000) / routePoints.size(); //get step duration in milliseconds
                            startRouteAnimation(stepDuration); // start animation with calculated points and step duration

                        } else {
                            Log.d("start", "isStop" + readyForNextSegment);
                            // Lets the next qualifying poll start an animation. Both indices
                            // advance, so that poll animates from the entry just reached toward
                            // the one after it.
                            readyForNextSegment = true;
                            previousVehicleIndex = currentVehicleIndex;
                            currentVehicleIndex += 1;
                            // The icon shows the status of the newest fix, which may lie beyond
                            // the entry just reached.
                            updateMarkerIcon(vehicleHistory.get(vehicleHistory.size() - 1).getStatus());
                            cancelAnimation();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("start", "listsize " + e.getMessage());
            }

            @Override
            public void onNext(Object value) {
                onNext((Long) value);
            }

            @Override
            public void onComplete() {
                Log.e("TIME", "Call : onComplete");
            }
        });
    }

}
