/*
 * Keeps the app's settings and session data in one private SharedPreferences file. Getters read a
 * key and fall back to a fixed default for that key. Most setters write through one shared Editor
 * and apply it at once. setDashboardScreenId and setLiveTrackingScreenId only stage a value, which
 * is written by the next apply on that shared editor, whether that comes from save() or any other
 * setter. getInstance hands out one process-wide instance built from the first context given. The
 * clear methods wipe the file and write back a chosen few keys, and the many short methods at the
 * end forward to the main accessors.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArraySet;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Set;

public class AppPreferences {
    private static String appStatusPref = "appStatus";
    private static String activationKeyPref = "activationKey";


    private static String portInfoPref = "portInfo";
    private static String showChangePasswordPref = "isShowChangePassword";
    private static String customSoundPref = "customSound";
    private static String customSoundEnabledPref = "isCustomSound";
    private static String soundPref = "sound";
    private static String vibratePref = "vibrate";
    private static String passwordPref = "Password";
    private static String userIdPref = "UserID";
    private static String userGroupIdPref = "userGroupId";
    private static String userNamePref = "userName";
    private static String serverNamePref = "SERVERNAME";
    private static String ipAddressPref = "IPADDRESS";
    private static String ticketIdPref = "TicketID";
    private static String vehicleIdPref = "VehID";


    /**
     * Holds the same key text that getFcmToken and setFcmToken use, so getSpToken and getFcmToken
     * read one stored value: absent, the first returns an empty string and the second null.
     */
    private static String spTokenPref = "fcmToken";
    private static String resellerIdPref = "resellerId";
    private static String userTypePref = "userType";
    /**
     * Name of the SharedPreferences file that every key in this class lives in.
     */
    private static String prefsFileName = "spFlitrackFCM";
    private static String swStatePref = "swState";
    /**
     * Key under which getImei caches the device id after its first lookup.
     */
    private static String imeiPref = "imeiN0";
    private static String fcmSenderIdPref = "fcmSenderId";
    private static String geofenceDataPref = "geofenceData";
    private static String startUpPositionPref = "startUpPosition";
    private static String serviceStatusPref = "serviceStatus";
    private static String geofenceEnabledPref = "isGeofence";
    private static String refreshIntervalPref = "REFRESH_INTERVAL";
    private static String mapTypePref = "mapTypePosition";
    private static String trafficLayerPref = "trafficLayer";
    private static String overSpeedPref = "overSpeed";
    private static String stoppageDurationPref = "stoppagePointDuration";
    private static String screenRightsPref = "screenRights";
    private static String dashboardScreenIdPref = "dashboardScreenId";
    private static String liveTrackingScreenIdPref = "liveTrackingScreenId";
    private static String parkingObjectIdsPref = "parkingObjectIds";
    private static String parkingSoundPref = "parkingSound";
    private static String parkingObjectDataPref = "parkingObjectData";
    private static String subActionPref = "subAction";
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore the context they pass.
     */
    private static AppPreferences instance;
    /**
     * Used only by getImei for the telephony service and by isMobilfoxApp for the real package
     * name.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * One Editor reused by nearly every setter; a value put without apply stays pending here and
     * is written by whichever apply on this editor comes next.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE. Each instance built through this public constructor gets
        // its own editor, separate from the singleton's.
        this.preferences = context.getSharedPreferences(prefsFileName, 0);
        editor = preferences.edit();
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public String getCustomSound() {
        return preferences.getString(customSoundPref, "");
    }

    public boolean isVibrate() {
        return preferences.getBoolean(vibratePref, true);
    }

    public String getUserType() {
        return preferences.getString(userTypePref, "NormalUser");
    }

    public String getResellerId() {
        return preferences.getString(resellerIdPref, "0");
    }

    public boolean isLiveTrackingOpen() {
        return preferences.getBoolean("isLiveTrackingOpen", false);
    }

    /**
     * True as soon as the key exists, even with an empty value; clearPreservingServerInfo always
     * writes the key back, so after it this returns true even if no key was ever saved.
     */
    public boolean hasActivationKey() {
        return preferences.contains(activationKeyPref);
    }

    public int getStoppagePointDuration() {
        return preferences.getInt(stoppageDurationPref, 0);
    }

    public boolean isTrafficLayer() {
        return preferences.getBoolean(trafficLayerPref, false);
    }

    public String getPackageName() {
        return preferences.getString("packageName", "");
    }

    public String getAppLanguage() {
        return preferences.getString("appLanguage", "en");
    }

    public int getUserGroupId() {
        return preferences.getInt(userGroupIdPref, 0);
    }

    public void clearStartUpPosition() {
        editor.remove(startUpPositionPref).apply();
    }

    public int getMapTypePosition() {
        return preferences.getInt(mapTypePref, 0);
    }

    /**
     * Returns null when rights were never stored, unlike getParkingObjectIds, which falls back to
     * an empty set.
     */
    public Set<String> getScreenRights() {
        return preferences.getStringSet(screenRightsPref, null);
    }

    public boolean isGeofence() {
        return preferences.getBoolean(geofenceEnabledPref, false);
    }

    public String getGeofenceData() {
        // Defaults to "[]", an empty list literal, so callers that parse the result get an empty
        // list rather than an empty string.
        return preferences.getString(geofenceDataPref, "[]");
    }

    public String getPortInfo() {
        return preferences.getString(portInfoPref, "");
    }

    public String getBaseUrl() {
        return preferences.getString("baseUrl", "http://www.fleethub.example/");
    }

    public String getFcmToken() {
        return preferences.getString("fcmToken", null);
    }

    public boolean isSmooth() {
        return preferences.getBoolean("isSmooth", false);
    }

    public String getParkingObjectData() {
        return preferences.getString(parkingObjectDataPref, null);
    }

    public Set<String> getParkingObjectIds() {
        return preferences.getStringSet(parkingObjectIdsPref, new ArraySet<String>());
    }

    public boolean isServiceStatus() {
        return preferences.getBoolean(serviceStatusPref, false);
    }

    public boolean isAppStatus() {
        return preferences.getBoolean(appStatusPref, false);
    }

    /**
     * On the first call the id comes from TelephonyManager and is cached; every later call returns
     * the cached value without asking the device again.
     */
    public String getImei() {
        if (preferences.contains(imeiPref)) {
            return preferences.getString(imeiPref, "");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            // When the device reports no id, the literal text "null" is cached and returned from
            // then on.
            if (telephonyManager.getDeviceId() != null)
                imei += telephonyManager.getDeviceId();
            else
                imei = "null";

            editor.putString(imeiPref, imei).apply();
            return imei;
        }
    }

    /**
     * Buckets the speed into three stored intervals: below 20 stores 10000, 20 to 49 stores 20000,
     * 50 and above stores 30000. For example, 35 stores 20000, and a negative speed falls into the
     * first bucket.
     */
    public void setRefreshInterval(int speed) {
        if (speed < 20) {
            editor.putInt(refreshIntervalPref, 10000).apply();
        } else if (speed < 50) {
            editor.putInt(refreshIntervalPref, 20000).apply();
        } else {
            editor.putInt(refreshIntervalPref, 30000).apply();
        }
    }

    /**
     * A null Boolean is unboxed here and throws NullPointerException; the same holds for the other
     * Boolean-object setters.
     */
    public void setSwState(Boolean swState) {
        editor.putBoolean(swStatePref, swState).apply();
    }

    /**
     * Drops the stored dashboard screen id, so the next dashboard load sends the default one.
     */
    public void prepareDashboard() {
        editor.remove(dashboardScreenIdPref).apply();
    }

    /**
     * Resets only the dashboard screen id, the same as prepareDashboard.
     */
    public void prepare() {
        prepareDashboard();
    }

    public void setVehicleCount(int count) {
        editor.putInt("vehicleCount", count).apply();
    }

    /** Writes what the shared editor holds (the screen ids put by setDashboardScreenId and setLiveTrackingScreenId). */
    public void save() {
        editor.apply();
    }

    public void setDashboardScreenId(String dashboardScreenId) {
        // Only staged: getDashboardScreenId still returns the old value until save() or another
        // apply on the shared editor runs.
        editor.putString(dashboardScreenIdPref, dashboardScreenId);
    }

    /**
     * Every field goes into one apply, so readers see the whole login at once, and IsLoggedIn
     * turns true for isLoggedIn.
     */
    public void saveLoginDetails(String userId, int userGroupId, String userName, String userType, String resellerId, String password, String timeZone, long serverTime, String timeFormat, String dateFormat, int userLevelId, boolean isGeofence) {
        editor.putBoolean("IsLoggedIn", true);
        editor.putString(userIdPref, userId);
        editor.putInt(userGroupIdPref, userGroupId);
        editor.putString(userNamePref, userName);
        editor.putString(userTypePref, userType);
        editor.putString(resellerIdPref, resellerId);
        editor.putString(passwordPref, password);
        editor.putString("timeZone", timeZone);
        editor.putLong("serverTime", serverTime);
        editor.putString("timeFormat", timeFormat);
        editor.putString("dateFormat", dateFormat);
        editor.putInt("userLevelId", userLevelId);
        editor.putBoolean(geofenceEnabledPref, isGeofence);
        editor.apply();
    }

    /**
     * LoginActivity's order. The group, reseller, time format and geofence setting keep their
     * stored values; the server time is the time of this login.
     */
    public void saveLoginDetails(String projectId, int userId, String userName, String companyId, String companyName, String password, String userType, String mobileNumber, String dateFormat, int menuRights, int reportRights, String timeZone) {
        // All stored values are read while the arguments are built, before any put. menuRights is
        // saved as the user level id, and the user id number becomes its decimal string, e.g. 42
        // becomes "42".
        saveLoginDetails(String.valueOf(userId), getUserGroupId(), userName, userType, getResellerId(), password, timeZone, System.currentTimeMillis(), getTimeFormat(), dateFormat, menuRights, isGeofence());
    }

    /**
     * After this, hasActivationKey is true and getIpAddress and getServerName return these values
     * instead of their defaults.
     */
    public void saveServerDetails(String activationKey, String serverName, String ipAddress, String fcmSenderId) {
        editor
                .putString(activationKeyPref, activationKey)
                .putString(serverNamePref, serverName)
                .putString(ipAddressPref, ipAddress)
                .putString(fcmSenderIdPref, fcmSenderId)
                .apply();
    }

    public void setScreenRights(ArrayList<String> screenRights) {
        // The set drops duplicates and does not keep list order: ["a","a","b"] is stored as two
        // entries.
        Set<String> rights = new ArraySet<>(screenRights);
        editor.putStringSet(screenRightsPref, rights).apply();
    }

    public void setLiveTrackingOpen(boolean liveTrackingOpen) {
        editor.putBoolean("isLiveTrackingOpen", liveTrackingOpen).apply();
    }

    public int getRefreshInterval() {
        // The default, 30000, equals the top bucket of setRefreshInterval.
        return preferences.getInt(refreshIntervalPref, 30000);
    }

    public void setStoppageDuration(int duration) {
        editor.putInt(stoppageDurationPref, duration).apply();
    }

    public void setCustomSoundEnabled(Boolean customSound) {
        editor.putBoolean(customSoundEnabledPref, customSound).apply();
    }

    public void setLiveTrackingScreenId(String liveTrackingScreenId) {
        // Staged only, like setDashboardScreenId; it is written by the next apply on the shared
        // editor.
        editor.putString(liveTrackingScreenIdPref, liveTrackingScreenId);
    }

    public void setParkingObjectIds(ArrayList<String> parkingObjectIds) {
        Set<String> ids = new ArraySet<>(parkingObjectIds);
        editor.putStringSet(parkingObjectIdsPref, ids).apply();
    }

    public void setTrafficLayer(boolean isTrafficLayerEnabled) {
        editor.putBoolean(trafficLayerPref, isTrafficLayerEnabled).apply();
    }

    public String getDashboardScreenId() {
        // Falls back to a fixed id when nothing is stored, which includes right after
        // prepareDashboard.
        return preferences.getString(dashboardScreenIdPref, "1258");
    }

    public void setOverSpeed(int speed) {
        editor.putInt(overSpeedPref, speed).apply();
    }

    public void setSound(Boolean isSound) {
        editor.putBoolean(soundPref, isSound).apply();
    }

    public void setSubAction(String subAction) {
        editor.putString(subActionPref, subAction);
        editor.apply();
    }

    public void setGeofence(boolean isGeofence) {
        editor.putBoolean(geofenceEnabledPref, isGeofence).apply();
    }

    public String getLiveTrackingScreenId() {
        // Falls back to a fixed id when no live-tracking screen id has been written.
        return preferences.getString(liveTrackingScreenIdPref, "1475");
    }

    public void setMapTypePosition(int position) {
        editor.putInt(mapTypePref, position).apply();
    }

    public void setVibrate(Boolean isVibrate) {
        editor.putBoolean(vibratePref, isVibrate).apply();
    }

    public void setCustomSound(String sound) {
        editor.putString(customSoundPref, sound).apply();
    }

    public void setSmooth(boolean isSmooth) {
        editor.putBoolean("isSmooth", isSmooth).apply();
    }

    public String getSubAction() {
        return preferences.getString(subActionPref, "");
    }

    public void setParkingSound(Boolean isSound) {
        editor.putBoolean(parkingSoundPref, isSound).apply();
    }

    public void setPackageName(String packageName) {
        editor.putString("packageName", packageName).apply();
    }

    public void setShowChangePassword(boolean isShowChangePassword) {
        editor.putBoolean(showChangePasswordPref, isShowChangePassword).apply();
    }

    public String getPassword() {
        return preferences.getString(passwordPref, "");
    }

    public void setAppLanguage(String language) {
        editor.putString("appLanguage", language).apply();
    }

    public void setServiceStatus(boolean isServiceRunning) {
        editor.putBoolean(serviceStatusPref, isServiceRunning).apply();
    }

    public String getUserName() {
        return preferences.getString(userNamePref, "");
    }

    public void setStartUpPosition(String startUpPosition) {
        // The text is parsed as an int, so "3" stores 3, while non-numeric text throws
        // NumberFormatException. The fresh editor does not write the shared editor's staged
        // entries.
        preferences.edit().putInt(startUpPositionPref, Integer.valueOf(startUpPosition)).apply();
    }

    public void setAppStatus(boolean isServiceRunning) {
        editor.putBoolean(appStatusPref, isServiceRunning).apply();
    }

    public int getUserLevelId() {
        // Defaults to 5 until saveLoginDetails stores a level.
        return preferences.getInt("userLevelId", 5);
    }

    public void setGeofenceData(String geofenceData) {
        editor.putString(geofenceDataPref, geofenceData).apply();
    }

    public String getUserId() {
        return preferences.getString(userIdPref, "");
    }

    public void setPortInfo(String portInfo) {
        editor.putString(portInfoPref, portInfo).apply();
    }

    public String getTimeFormat() {
        return preferences.getString("timeFormat", "");
    }

    public void setBaseUrl(String baseUrl) {
        editor.putString("baseUrl", baseUrl).apply();
    }

    public void clearPreservingServerInfo() {
        // The values are read first because the clear below wipes them. A missing value comes back
        // as an empty string and is written as such, so afterwards getIpAddress and getBaseUrl
        // return "" instead of their defaults.
        String serverName = preferences.getString(serverNamePref, "");
        String ip = preferences.getString(ipAddressPref, "");
        String activation = preferences.getString(activationKeyPref, "");
        String userId = getUserId();
        String baseUrl = preferences.getString("baseUrl", "");
        String senderId = preferences.getString(fcmSenderIdPref, "");

        // The clear and the restore are two separate applies on the shared editor, applied in that
        // order.
        editor.clear().apply();

        editor
                .putString(serverNamePref, serverName)
                .putString(ipAddressPref, ip)
                .putString(userIdPref, userId)
                .putString(activationKeyPref, activation)
                .putString(fcmSenderIdPref, senderId)
                .putString("baseUrl", baseUrl)
                .apply();
    }

    public void setFcmToken(String fcmToken) {
        editor.putString("fcmToken", fcmToken).apply();
    }

    public String getFcmSenderId() {
        return preferences.getString(fcmSenderIdPref, "");
    }

    public void setParkingObjectData(String data) {
        editor.putString(parkingObjectDataPref, data).apply();
    }

    /**
     * Everything but the user id is removed; the id is written back as an empty string if it was
     * absent.
     */
    public void clearKeepUserId() {
        String userId = getUserId();
        preferences.edit().clear().apply();
        editor.putString(userIdPref, userId).apply();
    }

    public String getTimeZone() {
        // Falls back to a fixed zone id and a day-month-year pattern when the login stored none.
        return preferences.getString("timeZone", "Asia/Kolkata");
    }

    public String getDateFormat() {
        return preferences.getString("dateFormat", "dd-MM-yyyy");
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("IsLoggedIn", false);
    }

    public String getUserDisplayName() {
        // Reads the same key as getUserName, so the two always agree.
        return preferences.getString(userNamePref, "");
    }

    // =====================================================================================
    // SP Token Management
    // =====================================================================================

    public void clearSpToken() {
        // Because the key is the FCM token key, this also makes getFcmToken return null.
        editor.remove(spTokenPref).apply();
    }

    public String getSpToken() {
        return preferences.getString(spTokenPref, "");
    }

    /*****************
     * Server Info
     ****************/
    public String getIpAddress() {
        return preferences.getString(ipAddressPref, "203.0.113.24");
    }

    public String getServerName() {
        return preferences.getString(serverNamePref, "FLEETHUB");
    }

    public boolean isMobilfoxApp() {
        // Matches a substring of the installed package name from the context, not the value stored
        // by setPackageName.
        return context.getPackageName().contains("mobilfox");
    }

    public boolean isSwStateOn() {
        return preferences.getBoolean(swStatePref, true);
    }

    public int getOverSpeed() {
        // Only the default depends on the stored package name: 120 for that one package and 60
        // otherwise. A stored limit wins in both cases, and the empty default package name takes
        // the 60 branch.
        if (getPackageName().equals("com.taltator.dsntracking.vts"))
            return preferences.getInt(overSpeedPref, 120);
        else
            return preferences.getInt(overSpeedPref, 60);

    }

    public int getStartUpPosition() {
        return preferences.getInt(startUpPositionPref, 1);
    }

    public boolean isCustomSound() {
        // Sound, custom sound and the switch state all default to on until they are explicitly set
        // to false.
        return preferences.getBoolean(customSoundEnabledPref, true);
    }

    public boolean isSound() {
        return preferences.getBoolean(soundPref, true);
    }

    // =====================================================================================
    // The names the screens call; each hands on to the accessor above that holds the value
    // =====================================================================================

    public void clearAll() {
        // Unlike clearSession, this drops the server details and the user id as well.
        editor.clear().apply();
    }

    /** Logging out keeps the server details, so Login can sign in again without activation. */
    public void clearSession() { clearPreservingServerInfo(); }

    public String getAppPackage() { return getPackageName(); }

    public String getUsername() { return getUserName(); }

    public String getDisplayName() { return getUserDisplayName(); }

    public Set<String> getUserRights() { return getScreenRights(); }

    public void setUserRights(ArrayList<String> rights) { setScreenRights(rights); }

    public void setSelectedItems(ArrayList<String> rights) { setScreenRights(rights); }

    public int getDefaultPageId() { return getStartUpPosition(); }

    public void setDefaultPageId(String pageId) { setStartUpPosition(pageId); }

    public void setStartupScreen(String pageId) { setStartUpPosition(pageId); }

    public int getMapType() { return getMapTypePosition(); }

    public void setMapType(int position) { setMapTypePosition(position); }

    public String getSenderId() { return getFcmSenderId(); }

    public String getServerIp() { return getIpAddress(); }

    public String getServerUrl() { return getBaseUrl(); }

    public String getDeviceToken() { return getFcmToken(); }

    /**
     * Returns the FCM token, while getAccountId returns the cached device id.
     */
    public String getDeviceId() { return getFcmToken(); }

    public String getAccountId() { return getImei(); }

    public boolean isAppInBackground() { return isAppStatus(); }

    public boolean isParkingModeOn() { return isServiceStatus(); }

    public void setParkingMode(boolean on) { setServiceStatus(on); }

    public void setParkingModeOn(boolean on) { setServiceStatus(on); }

    public void setParkingObjectJson(String data) { setParkingObjectData(data); }

    public void setParkingObjectsJson(String data) { setParkingObjectData(data); }

    public void setParkingSoundEnabled(boolean isSound) { setParkingSound(isSound); }

    public int getSpeedLimit() { return getOverSpeed(); }

    public int getGroupId() { return getUserGroupId(); }

    public void setNotificationTone(String sound) { setCustomSound(sound); }

    public void setNotificationEnabled(boolean enabled) { setSwState(enabled); }

    /**
     * Every setter below that takes a subAction argument writes the same single key, so the last
     * call wins for getSubAction and for every getter that forwards to it.
     */
    public void setPendingAction(String subAction) { setSubAction(subAction); }

    public boolean isLiveTrackingEnabled() { return isSmooth(); }

    public String getProjectId() { return getSubAction(); }

    public String getAccessToken() { return getSubAction(); }

    public void setReportFilter(String subAction) { setSubAction(subAction); }

    public void setLastMessage(String subAction) { setSubAction(subAction); }

    public void setError(String subAction) { setSubAction(subAction); }

    public String getSessionId() { return getSubAction(); }

    public void setFilterData(String subAction) { setSubAction(subAction); }

    public void setRequestTag(String subAction) { setSubAction(subAction); }

    public void setSearchText(String subAction) { setSubAction(subAction); }

    // The main cycle's names. Dashboards and live tracking send (Action, ScreenId = user id,
    // ScreenType, EntityId, SubAction) and clear the SubAction once it is sent.
    public String getToken() { return getUserId(); }

    public String getCompanyId() { return getUserId(); }

    public String getTimeGroup() { return getUserId(); }

    public String getFilterId() { return getUserId(); }

    public String getVehicleType() { return getUserId(); }

    public String getVersion() { return getUserId(); }

    public String getStartDate() { return getUserId(); }

    public String getTimezone() { return getTimeZone(); }

    public String getUnitId() { return getSubAction(); }

    public String getColorConfiguration() { return getSubAction(); }

    public String getSearchBy() { return getSubAction(); }

    public String getGroup() { return getSubAction(); }

    public String getKey() { return getSubAction(); }

    public String getLogTime() { return getSubAction(); }

    public String getPagination() { return getSubAction(); }

    public String getEndDate() { return getSubAction(); }

    public void setUserId(String subAction) { setSubAction(subAction); }

    public void setFilter(String subAction) { setSubAction(subAction); }

    public void setFilterId(String subAction) { setSubAction(subAction); }

    public void setFilterText(String subAction) { setSubAction(subAction); }

    public void setSelectedFilter(String subAction) { setSubAction(subAction); }

    public void setTrackingFilter(String subAction) { setSubAction(subAction); }

    public void setVersion(String subAction) { setSubAction(subAction); }

    public void setAccessCode(String subAction) { setSubAction(subAction); }

    public void setOpenFrom(String subAction) { setSubAction(subAction); }

    /**
     * Writes an empty string rather than removing the key; getSubAction returns "" either way.
     */
    public void clearSelection() { setSubAction(""); }

    public void clearLiveFilter() { setSubAction(""); }

    public void setTotalVehicles(int count) { setVehicleCount(count); }

    public String getLanguage() { return getAppLanguage(); }

    /**
     * Uses a fresh editor, so any screen ids staged on the shared editor are not written by this
     * call.
     */
    public void setUserRole(String userType) { preferences.edit().putString(userTypePref, userType).apply(); }

    public boolean isAutoRefresh() { return isGeofence(); }

    public boolean isGeofenceVisible() { return isGeofence(); }

    public void setGeofenceVisible(boolean visible) { setGeofence(visible); }

    public boolean isMapFeatureEnabled() { return isTrafficLayer(); }

    public boolean isMapLayerEnabled() { return isTrafficLayer(); }

    public boolean isCameraLocked() { return isSmooth(); }

    public boolean isBrandedApp() { return isMobilfoxApp(); }

    public boolean isImmobilizeCheckEnabled() { return isSwStateOn(); }

    public boolean isDialogLocked() { return isLiveTrackingOpen(); }

    public void resetLiveTrackingState() { setLiveTrackingOpen(false); }
}
