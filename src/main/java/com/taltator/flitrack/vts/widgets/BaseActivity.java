package com.taltator.flitrack.vts.widgets;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.MobileApi;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * Base of every activity: the preferences, the API, the database, the network check, the
 * progress dialog, messages and the toolbar. Subclasses call several of these under more than
 * one name; each other name hands on to the one member that does the work. Mirrors BaseFragment.
 * AppCompatActivity is a LifecycleOwner, which ForegroundBackgroundListener observes.
 */
public class BaseActivity extends AppCompatActivity {

    /** Permissions asked before login: the phone state (IMEI) and the location. */
    protected String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Overwritten by updateLanguage() with languageCode before applyLanguage() reads it.
     */
    protected String language = "en";
    protected String languageCode = "en";

    /**
     * Created on first use by getHelper(); read it only through getHelper(), never directly, or it
     * may still be null.
     */
    private AppPreferences helper;
    /**
     * Created on the first showProgress call, even one with false, and reused after that so show
     * and dismiss act on one dialog.
     */
    private ProgressLayoutDialog loadingDialog;
    private ReportIconProvider iconResolver;

    public AppPreferences getHelper() {
        if (helper == null)
            helper = new AppPreferences(this);
        return helper;
    }

    public AppPreferences prefs() { return getHelper(); }

    public AppPreferences getPrefs() { return getHelper(); }

    public AppPreferences getAppPrefs() { return getHelper(); }

    public AppPreferences preferences() { return getHelper(); }

    public AppPreferences getAppPreferences() { return getHelper(); }

    public AppPreferences getSession() { return getHelper(); }

    public AppPreferences getSettings() { return getHelper(); }

    public MobileApi getViewModel() {
        return ApiClient.getInstance(this).create(MobileApi.class);
    }

    public MobileApi apiService() { return getViewModel(); }

    public MobileApi getApi() { return getViewModel(); }

    public MobileApi getApiService() { return getViewModel(); }

    public MobileApi apiClient() { return getViewModel(); }

    public AppDatabase getAppDatabase() {
        return AppDatabase.getInstance(this);
    }

    public AppDatabase database() { return getAppDatabase(); }

    public AppDatabase getDatabase() { return getAppDatabase(); }

    /** Created on first use and then reused, like BaseMapFragment.getCache(). */
    public ReportIconProvider getIconResolver() {
        // The assignment inside the condition keeps the first provider, so later calls return the
        // same instance.
        return iconResolver == null ? (iconResolver = new ReportIconProvider(this)) : iconResolver;
    }

    public boolean isConnected() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public boolean isNetworkAvailable() { return isConnected(); }

    public boolean isInternetAvailable() { return isConnected(); }

    public boolean isOnline() { return isConnected(); }

    public void checkConnectivity() {
        NetworkUtils.showNoInternetDialog(this);
    }

    public void showNoNetwork() { checkConnectivity(); }

    public void showNoConnection() { checkConnectivity(); }

    public void showNoInternet() { checkConnectivity(); }

    public void showNoInternetMessage() { checkConnectivity(); }

    public void showOfflineMessage() { checkConnectivity(); }

    public void showNetworkError() { checkConnectivity(); }

    /** Show and dismiss are idempotent; a window that is already gone is printed and swallowed. */
    public void showProgress(boolean show) {
        try {
            if (loadingDialog == null)
                loadingDialog = new ProgressLayoutDialog(this, R.style.CustomDialogTheme);
            if (show) {
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
            } else if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoading(boolean show) { showProgress(show); }

    public void setProgressVisible(boolean show) { showProgress(show); }

    public void showToast(String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String msg) { showToast(msg); }

    public void showError(String msg) { showToast(msg); }

    public void showAlert(String msg) { showToast(msg); }

    public void showInfo(String msg) { showToast(msg); }

    public void showServerError() {
        // The message comes from the string resources, so it follows the locale that applyLanguage
        // set.
        showToast(getString(R.string.oops_something_wrong_server));
    }

    public void showApiError() { showServerError(); }

    public void showErrorMessage() { showServerError(); }

    public void showRequestFailed() { showServerError(); }

    public void handleApiError() { showServerError(); }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openScreen(Class<?> cls) { openActivity(cls); }

    /** The app's page in the system settings, where a denied permission can be granted. */
    public void openAppSettings() {
        // The URI has the form "package:<this app's package>", which is what the details screen
        // expects.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    /** The layout's R.id.toolbar becomes the action bar, with a back arrow. */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar keeps whatever action bar the theme gives, and the back
        // arrow is still asked for on that.
        if (toolbar != null)
            setSupportActionBar(toolbar);
        enableBackButton();
    }

    public void setupToolbar(String title) {
        // The toolbar must become the action bar first, or the title would go to the theme's bar
        // or nowhere.
        setupToolbar();
        setToolbarTitle(title);
    }

    public void initToolbar() { setupToolbar(); }

    public void initActionBar() { setupToolbar(); }

    public void enableBackButton() {
        ActionBar actionBar = getSupportActionBar();
        // With no action bar at all, nothing happens and no arrow is shown.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void setupHomeButton() { enableBackButton(); }

    /** The up arrow that enableBackButton shows goes back, as the back key does. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    public void setActionBarTitle(String title) { setToolbarTitle(title); }

    public void setVehicleTitle(String vehicleNumber) { setToolbarTitle(vehicleNumber); }

    public void setVehicleNumber(String vehicleNumber) { setToolbarTitle(vehicleNumber); }

    /**
     * Nothing to store here: the session token that SplashScreen checks (spToken) is the FCM token
     * Login stored before signing in, and saveLoginDetails, which follows, marks the login.
     */
    public void onLoginComplete() {
    }

    /**
     * Does nothing, like onLoginComplete.
     */
    public void markLoginSuccess() { onLoginComplete(); }

    /**
     * Stores the dashboard screen id among the user's rights (1258, 1694, 1697, 1749, in
     * Settings' order), sent as the ScreenId of the dashboard requests; with none, the stored id
     * stays. The next apply() on the preferences writes it.
     */
    public void applyScreenRights(ArrayList<String> rights) {
        // The first id in this list that the user holds wins, whatever its place in rights. For
        // example, rights ["1749", "1694"] gives 1694. rights must not be null.
        for (String id : new String[]{"1258", "1694", "1697", "1749"}) {
            if (rights.contains(id)) {
                getHelper().setDashboardScreenId(id);
                break;
            }
        }
    }

    /** The same for the live-tracking screen id: 2032 before 1475, as Settings prefers. */
    public void applyMenuRights(ArrayList<String> rights) {
        // For example, rights ["1475", "2032"] gives 2032; with neither id present, the stored id
        // stays.
        for (String id : new String[]{"2032", "1475"}) {
            if (rights.contains(id)) {
                getHelper().setLiveTrackingScreenId(id);
                break;
            }
        }
    }

    /**
     * Only applies the screen rights; no activity is opened.
     */
    public void openActivityWithItems(ArrayList<String> rights) { applyScreenRights(rights); }

    /**
     * Only sets the live-tracking id; ReportConstants.selectedItems is left as it is.
     */
    public void updateSelectedItems(ArrayList<String> rights) { applyMenuRights(rights); }

    /**
     * Fills ReportConstants.rightsPageMap, screen-right id to drawer title, in drawer order. The
     * titles are the strings MainActivity compares drawer clicks with; page titles equal the
     * ReportConstants page tags that openPage takes.
     */
    public void loadRightsPages() {
        // Four ids share the dashboard title and two the live-tracking title; which of them is
        // used is picked by applyScreenRights and applyMenuRights.
        String[][] pages = {{"1258", getString(R.string.DASHBOARD)}, {"1694", getString(R.string.DASHBOARD)},
                {"1697", getString(R.string.DASHBOARD)}, {"1749", getString(R.string.DASHBOARD)},
                {"2032", getString(R.string.LIVE_TRACKING)}, {"1475", getString(R.string.LIVE_TRACKING)},
                {"1243", getString(R.string.VEHICALE_STATUS)}, {"1228", getString(R.string.TRAVEL_SUMMARY)},
                {"1279", getString(R.string.DAILY_TRAVEL_DETAIL)}, {"1217", getString(R.string.STOPPAGE_SUMMARY)},
                {"1212", getString(R.string.ALERT)}, {"1137", getString(R.string.GPSDEVICE)},
                {"1453", getString(R.string.FUEL_GRAPH)}, {"1611", getString(R.string.Temperature_Report)},
                {"1785", getString(R.string.rf_id_report)}, {"1285", getString(R.string.DIGITAL_PORT_SUMMARY)},
                {"2569", getString(R.string.PETROL_MAN_REPORT)}, {"2570", getString(R.string.RAILWAY_EMPLOYEE_REPORT)},
                {"9999", getString(R.string.machine_summary)}};
        // Cleared first, so ids from an earlier call do not remain when this is called again.
        ReportConstants.rightsPageMap.clear();
        for (String[] page : pages) {
            ReportConstants.rightsPageMap.put(page[0], page[1]);
        }
    }

    /** The stored rights back in ReportConstants.selectedItems, which the pages read, after a restart. */
    public void loadUserDetails() {
        // A new list, so adding to or removing from selectedItems does not change the list object
        // the preferences returned.
        ReportConstants.selectedItems = new ArrayList<>(getHelper().getScreenRights());
    }

    /** The server's language (field language) for the app, when the device offers it. */
    public void applyLanguage() {
        // With a null or unavailable language, neither the stored language nor the locale changes.
        if (language != null && AppUtils.isAvailableLocale(language)) {
            // Stored before the locale is set, so the saved language and the applied one agree.
            getHelper().setAppLanguage(language);
            new LocaleHelper().setLocale(this, language);
        }
    }

    /** The same for Login's field languageCode. */
    public void updateLanguage() {
        // From here on, language holds the code, not the server's language.
        language = languageCode;
        applyLanguage();
    }

    /** Writes the screen ids the rights chose (applyScreenRights, applyMenuRights). */
    public void applyStartupSettings() {
        getHelper().save();
    }

    /**
     * Clears nothing itself; it only saves the preferences.
     */
    public void clearPendingState() { applyStartupSettings(); }
}
