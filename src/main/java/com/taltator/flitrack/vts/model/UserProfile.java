/*
 * Holds the signed-in user's profile as read by Gson: allowed screens, display formats, rights,
 * server time and zone, identity, company and app settings. Several getters put in a default when
 * the JSON left a value out, so callers get a usable value without checking for null or zero. A
 * group of alias getters return the same data under other names. The date format lives in the
 * nested UserRights object and is reached through getDateFormat.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.extra.ReportConstants;

import java.util.ArrayList;

public class UserProfile {

    @SerializedName("SCREENINFO")
    @Expose
    private ArrayList<String> screenInfo;
    @SerializedName("TIMEFORMAT")
    @Expose
    private String timeFormat;
    @SerializedName("USERRIGHTS")
    @Expose
    private UserRights userRights;
    @SerializedName("PRIVACYPOLICYURL")
    @Expose
    private String privacyPolicyUrl;
    @SerializedName("STARTUPSCREEN")
    @Expose
    private String startupScreen;
    @SerializedName("PORTINFO")
    @Expose
    private String portInfo;
    @SerializedName("USERTYPE")
    @Expose
    private String userType;
    @SerializedName("USERGROUPID")
    @Expose
    private String userGroupId;
    @SerializedName("RESELLERID")
    @Expose
    private String resellerId;
    @SerializedName("SERVER_TIME")
    @Expose
    private long serverTime;
    @SerializedName("TIME_ZONE")
    @Expose
    private String timeZone;
    @SerializedName("USERNAME")
    @Expose
    private String userName;
    @SerializedName("USERID")
    @Expose
    private String userId;
    @SerializedName("ACTIVATED")
    @Expose
    private boolean activated;
    @SerializedName("restrict_change_password")
    @Expose
    private boolean restrictChangePassword;
    @SerializedName("geofence_tooltip")
    @Expose
    private boolean geofenceTooltip;
    @SerializedName("is_smooth")
    @Expose
    private boolean smooth;
    @SerializedName("PACKAGENAME")
    @Expose
    private String appPackageName;
    @SerializedName("COMPANYID")
    @Expose
    private String companyId;
    @SerializedName("COMPANYNAME")
    @Expose
    private String companyName;
    @SerializedName("MOBILENUMBER")
    @Expose
    private String mobileNumber;
    @SerializedName("TERMSACCEPTED")
    @Expose
    private boolean termsAccepted;
    @SerializedName("PROJECTID")
    @Expose
    private String projectId;
    @SerializedName("NOTIFICATIONTONE")
    @Expose
    private String notificationTone;

    public String getTimeFormat() {
        // Falls back to the string 12 when the key is absent.
        return timeFormat == null ? "12" : timeFormat;
    }

    public ArrayList<String> getScreenInfo() {
        // An absent list gives a new empty list on each call, and that list is not stored, so
        // adding to it does not change the profile.
        return screenInfo == null ? new ArrayList<>() : screenInfo;
    }

    public UserRights getUserRights() {
        return userRights;
    }

    public String getPrivacyPolicyUrl() {
        // Falls back to the shared ReportConstants value when the key is absent.
        return privacyPolicyUrl == null ?
                ReportConstants.privacyPolicyUrl : privacyPolicyUrl;
    }

    public String getStartupScreen() {
        return startupScreen;
    }

    public String getPortInfo() {
        return portInfo;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getResellerId() {
        return resellerId;
    }

    public long getServerTime() {
        // A zero or missing server time is replaced by the device clock at the moment of the call,
        // so repeated calls then return different values.
        return serverTime == 0 ? System.currentTimeMillis() : serverTime;
    }

    public String getTimeZone() {
        // Defaults to the Asia/Kolkata zone ID when the key is absent.
        return timeZone == null ? "Asia/Kolkata" : timeZone;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isRestrictChangePassword() {
        return restrictChangePassword;
    }

    public boolean isGeofenceTooltip() {
        return geofenceTooltip;
    }

    public boolean isSmooth() {
        return smooth;
    }

    // The names LoginActivity and MainActivity read the same values under
    public String getUsername() { return getUserName(); }

    public String getUserRole() { return getUserType(); }

    /**
     * Same list as getScreenInfo, including its empty-list fallback; getRights below returns it
     * too.
     */
    public ArrayList<String> getSelectedItems() { return getScreenInfo(); }

    public ArrayList<String> getRights() { return getScreenInfo(); }

    /**
     * Needs userRights to be present, since a null rights object makes this call throw
     * NullPointerException; a present object with no format yields dd-MM-yyyy.
     */
    public String getDateFormat() { return getUserRights().getUserDateFormat(); }

    public String getAppPackageName() { return appPackageName; }

    public String getCompanyId() { return companyId; }

    public String getCompanyName() { return companyName; }

    public String getMobileNumber() { return mobileNumber; }

    public boolean isTermsAccepted() { return termsAccepted; }

    public String getProjectId() { return projectId; }

    public String getNotificationTone() { return notificationTone; }
}
