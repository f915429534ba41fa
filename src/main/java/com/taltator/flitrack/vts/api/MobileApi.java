/*
 * Declares the client-side contract for a form-encoded HTTP service. Retrofit builds an
 * implementation at runtime that turns each method's arguments into key=value pairs named by the
 * @Field annotations. For every method but sendRawData, the "method" field picks the server
 * operation and the other fields are its arguments. Results come back as a Call that the caller
 * executes or enqueues, or as an RxJava Observable or Single, and the Rx forms work only when the
 * Retrofit instance has an RxJava call adapter registered. Bodies decode into DashboardResponse or
 * into ApiResponse wrapping a typed list or object, and many methods append the Action, ScreenId,
 * ScreenType, EntityId and SubAction group.
 */
package com.taltator.flitrack.vts.api;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.taltator.flitrack.vts.model.Landmark;
import com.taltator.flitrack.vts.model.StopRecord;
import com.taltator.flitrack.vts.model.RouteReport;
import com.taltator.flitrack.vts.model.DeviceControl;
import com.taltator.flitrack.vts.model.StopEntry;
import com.taltator.flitrack.vts.model.DailyTemperatureReport;
import com.taltator.flitrack.vts.model.TemperatureReading;
import com.taltator.flitrack.vts.model.PortTemperatureReport;
import com.taltator.flitrack.vts.model.Timezone;
import com.taltator.flitrack.vts.model.VehicleDailySummary;
import com.taltator.flitrack.vts.model.VehicleDocument;
import com.taltator.flitrack.vts.model.CommandLog;
import com.taltator.flitrack.vts.model.DailyEvents;
import com.taltator.flitrack.vts.model.PortReport;
import com.taltator.flitrack.vts.model.DriverContact;
import com.taltator.flitrack.vts.model.TelemetryRecord;
import com.taltator.flitrack.vts.model.UserProfile;
import com.taltator.flitrack.vts.model.MachineHours;
import com.taltator.flitrack.vts.model.TrackedObject;
import com.taltator.flitrack.vts.model.VehicleMarker;
import com.taltator.flitrack.vts.model.NameValue;
import com.taltator.flitrack.vts.model.TripReport;

import java.util.ArrayList;

/**
 * Every method except sendRawData posts to the same relative path "mobileservice", so the path
 * does not tell operations apart; the "method" argument does, and a wrong name reaches a different
 * operation with the same fields. Keys are sent exactly as spelled, and spelling varies (UserId,
 * userId, user_id, userid), so copy the key from the method being edited rather than a neighbour.
 * Non-String values become text before encoding: an int 42 is sent as "42" and a boolean as "true"
 * or "false".
 */
public interface MobileApi {

    // ==================== Authentication ====================
    
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<UserProfile>>> login(
        @Field("method") String method,
        @Field("UserName") String username,
        @Field("Password") String password,
        @Field("FCMKEY") String fcmKey,
        @Field("MobileIMEI") String deviceId,
        @Field("version") String appVersion,
        @Field("package") String packageId,
        @Field("devicetype") String deviceType,
        @Field("insert_fcm") boolean insertFcm,
        @Field("islicence") boolean isLicence,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction,
        @Field("project_id") String projectId
    );
    
    /**
     * dateTime is a long and goes out as its decimal digits, for example 123456 becomes
     * "DateTime=123456"; the unit the server reads it in is not fixed here. ApiResponse carries no
     * type argument, so this declaration leaves the payload type open.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse> addTermsAndCondition(
        @Field("method") String method,
        @Field("MobileIMEI") String deviceId,
        @Field("UserId") String userId,
        @Field("UserName") String username,
        @Field("DateTime") long dateTime
    );

    // ==================== Device Activation ====================
    
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<DashboardResponse> activateDevice(
        @Field("method") String method,
        @Field("activationkey") String activationKey
    );

    /**
     * This returns a plain Retrofit Call, unlike the Observable and Single wrappers used elsewhere
     * in this interface. The caller must execute or enqueue it, and each Call instance can be run
     * only once. The ids are Strings here but ints in getCompanyInfo and getBranchInfo, so callers must
     * convert to match each signature.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getAllVehicle(
        @Field("method") String method,
        @Field("user_id") String userId,
        @Field("company_id") String companyId,
        @Field("group_id") String groupId,
        @Field("branch_id") String branchId
    );
    
    /**
     * companyId is a primitive int, so it is always present in the body, even as "0". It uses the
     * snake_case key company_id, which getAllVehicle also uses.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getLocation(
        @Field("method") String method,
        @Field("company_id") int companyId
    );

    /**
     * Every filter here is a String, including entityId, so callers holding numeric ids convert
     * them first. A null String is dropped from the body by Retrofit, so the server receives no
     * key at all for that filter rather than an empty value.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getLiveTrackingData(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("company") String company,
        @Field("group") String group,
        @Field("vehicle") String vehicle,
        @Field("branch") String branch,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") String entityId,
        @Field("SubAction") String subAction
    );

    /**
     * Takes a single vehicle as an int under the capitalised key VehicleId, unlike the lowercase
     * vehicleId used by the five-argument request overload.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getTrip(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("VehicleId") int vehicleId
    );
    
    /**
     * Mixes a String reseller id with int company and branch ids. Passing 0 for an int still sends
     * "0", because primitives cannot be left out the way a null String is.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getUsers(
            @Field("method") String method,
            @Field("reseller_id") String resellerId,
            @Field("company_id") int companyId,
            @Field("branch_id") int branchId
    );
    
    /**
     * datetime is sent as a plain number under the key "Datetime" with a lowercase t, which
     * differs from the "DateTime" key of addTermsAndCondition. Information is free text and is
     * form-encoded, so spaces and symbols are escaped on the wire.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> addTrip(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("VehicleId") int vehicleId,
            @Field("Datetime") long datetime,
            @Field("Information") String information
    );
    
    /**
     * With 26 parameters, Java matches arguments by position only. Swapping two neighbours of the
     * same type, such as companyName and branchName or two of the int ids, compiles and sends the
     * wrong values. portData is one String, so any structure inside it is built by the caller.
     * Keys here are camelCase (resellerId, companyId, portdata), while addDeviceRecord spells its
     * port key port_data.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> setAddDeviceData(
            @Field("method") String method,
            @Field("resellerId") String resellerId,
            @Field("companyId") int companyId,
            @Field("companyName") String companyName,
            @Field("branchId") int branchId,
            @Field("branchName") String branchName,
            @Field("UserId") int userId,
            @Field("LoginId") String loginId,
            @Field("Pwd") String pwd,
            @Field("MobileNumber") String mobileNumber,
            @Field("ThemeId") int themeId,
            @Field("UserGroupId") int userGroupId,
            @Field("VehicleNumber") String vehicleNumber,
            @Field("VehicleModelId") int vehicleModelId,
            @Field("SimNumber") String simNumber,
            @Field("ImeiNo") String imeiNo,
            @Field("DeviceModelId") int deviceModelId,
            @Field("UserName") String userName,
            @Field("ExpiryDate") String expiryDate,
            @Field("portdata") String portData,
            @Field("TimeZone") String timeZone,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * This is one of three overloads named request, and Java picks among them by argument count
     * and types. This five-argument form returns a Call and uses lowercase vehicleId, fromDate and
     * toDate keys, while the two Observable overloads use capitalised keys and carry the Action
     * group.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> request(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("vehicleId") int vehicleId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate
    );
    
    /**
     * Parameters, keys and types match getVehicleHistoryFiltered one for one. The two therefore
     * differ only by the method string the caller passes, and code written for either compiles
     * against the other.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getTravelDetails(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("vehicleId") int vehicleId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );

    /**
     * Data is one String, so any structure the server expects is serialised by the caller first.
     * The reply decodes into ApiResponse holding a TrackedObject list. SubAction precedes EntityId
     * here, the reverse of most neighbours, which only changes pair order in the body.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<TrackedObject>>> fetchViolationData(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("Data") String data,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("SubAction") String subAction,
        @Field("EntityId") String entityId
    );

    /**
     * ShowGeofence is a primitive boolean encoded as "true" or "false". The returned Observable
     * sends the POST when subscribed, and each further subscription posts again.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<DashboardResponse> setGeofenceTooltip(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("ShowGeofence") boolean showGeofence
    );

    /**
     * Latitude, Longitude and Range are boxed types, so a null in any of them drops that key from
     * the body instead of failing. A non-null value is encoded with toString, for example 12.5
     * becomes "Latitude=12.5".
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<Landmark>>> getPoiInRange(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("Latitude") Double latitude,
        @Field("Longitude") Double longitude,
        @Field("Range") Integer range
    );

    /**
     * Sends only the user and the Action group, with EntityId as a String here. The result is a
     * VehicleMarker list, a different element type from fetchViolationData even though both arrive
     * inside ApiResponse.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<VehicleMarker>>> fetchObjectData(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("SubAction") String subAction,
        @Field("EntityId") String entityId
    );

    /**
     * Sends only the method and the capitalised UserId. The reply decodes as a list of NameValue
     * inside ApiResponse.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<NameValue>>> getFilterList(
        @Field("method") String method,
        @Field("UserId") String userId
    );
    
    /**
     * Both ids are Strings under keys of mixed style, camelCase userId beside snake_case
     * reseller_id, and each key must stay spelled as the server reads it.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getCompanies(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("reseller_id") String resellerId
    );
    
    /**
     * This is the first of two requestVehicleList overloads, which differ only by the extra
     * dataFor String in the second. Calls with seven arguments reach this one and calls with eight
     * reach the other.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> requestVehicleList(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * dataFor sits between userId and action. Since the neighbouring parameters are Strings too,
     * an argument list built for the seven-argument form with one extra value inserted in the
     * wrong spot still compiles, but every later String lands under the next key.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> requestVehicleList(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("DataFor") String dataFor,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * The device id goes out under the key "MobileIMEI", the same key that login and
     * addTermsAndCondition use.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> doLogout(
            @Field("method") String method,
            @Field("MobileIMEI") String deviceId,
            @Field("AppName") String appName,
            @Field("FCMKEY") String fcmKey,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * vehicleId is a String here, while getTravelDetails and similar calls take it as an int. The
     * dates are plain Strings, so their format is whatever the caller builds, and nothing in this
     * declaration checks it.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getAlertReport(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("vehicleId") String vehicleId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * This is one of two overloads named call. This one has nine arguments: field and value
     * Strings and a String EntityId, with the user under lowercase userid. The other has ten
     * arguments including a boolean, so overload resolution never confuses them.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> call(
            @Field("method") String method,
            @Field("userid") String userId,
            @Field("field") String field,
            @Field("value") String value,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") String entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * The old and new passwords travel as ordinary form fields in the POST body, encoded like
     * every other value. The returned Call sends nothing until the caller executes or enqueues it.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> changePasswordRequest(
            @Field("method") String method,
            @Field("user_id") String userId,
            @Field("user_name") String userName,
            @Field("old_password") String oldPassword,
            @Field("new_password") String newPassword,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") String entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * Every filter is a String, including vehicleId, companyId, groupId and branchId, and callFrom
     * is one more String key; only EntityId is an int. A null filter String is left out of the
     * body rather than sent empty.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getStoppageSummary(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("vehicleId") String vehicleId,
            @Field("companyId") String companyId,
            @Field("groupId") String groupId,
            @Field("callFrom") String callFrom,
            @Field("branchId") String branchId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );

    /**
     * All nineteen parameters are Strings, so the caller formats every id as text, including
     * EntityId. With so many positional parameters of the same type, an argument-order mistake
     * compiles and surfaces only as wrong data in the server's reply.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> addDeviceRecord(
        @Field("method") String method,
        @Field("resellerId") String resellerId,
        @Field("userId") String userId,
        @Field("gpsDeviceId") String gpsDeviceId,
        @Field("companyId") String companyId,
        @Field("locationId") String locationId,
        @Field("deviceName") String deviceName,
        @Field("simNumber") String simNumber,
        @Field("imeiNo") String imeiNo,
        @Field("deviceModelId") String deviceModelId,
        @Field("vehicleId") String vehicleId,
        @Field("userName") String userName,
        @Field("port_data") String portData,
        @Field("TimeZone") String timeZone,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") String entityId,
        @Field("SubAction") String subAction
    );

    /**
     * This returns a Single instead of an Observable or a Call, so callers consume it through that
     * type's API. The payload is a single DeviceControl, not a list.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<DeviceControl>> getVehicleStatus(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("VehicleId") String vehicleId
    );

    /**
     * Returns a Single, which emits one ApiResponse holding a CommandLog list or an error, never a
     * stream. The key For carries the requestedFor argument.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<ArrayList<CommandLog>>> getVehicleDetails(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("VehicleId") String vehicleId,
        @Field("For") String requestedFor
    );
    
    /**
     * Three variants of the temperature status update exist. This one sends no audit fields, the
     * next adds them, and the one after also adds AppName. getData has the same
     * fields as the WithAction variant but returns an Observable. Pick the one whose fields the
     * server method expects.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> requestDashboardData(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("status") String status,
            @Field("temperature") boolean temperature
    );
    
    /**
     * EntityId is an int here and is always sent, while status is a String that disappears from
     * the body when null. The returned Call must be executed or enqueued to send anything.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getDashboardData(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("status") String status,
            @Field("temperature") boolean temperature,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * This is the ten-argument overload of call, with a boolean temperature and an int EntityId.
     * It sends the user under UserId, not the userid of the nine-argument call, and places AppName
     * between temperature and Action.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> call(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("status") String status,
            @Field("temperature") boolean temperature,
            @Field("AppName") String appName,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * PortId is a primitive int and is always sent, while ObjectId is a String. getPortReadings
     * has an identical parameter list and keys but decodes into DailyTemperatureReport instead of
     * TemperatureReading, so the method string must match the element type expected here.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<TemperatureReading>>> getPortHistory(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("ObjectId") String objectId,
        @Field("PortId") int portId,
        @Field("FromDate") String fromDate,
        @Field("ToDate") String toDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );

    /**
     * Unlike most date-range calls, FromDate and ToDate are longs and go out as decimal numbers,
     * for example 1000 becomes "FromDate=1000". The Call overload of getReportData has seven
     * arguments and no dates, so the two never clash.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<MachineHours>>> getReportData(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("FromDate") long fromDate,
        @Field("ToDate") long toDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );

    /**
     * This is the StopRecord overload of request, with ten arguments and an int VehicleId in third
     * place. The RouteReport overload has nine arguments and no vehicle, and the Call overload has
     * five, so argument count alone decides which one compiles.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<StopRecord>>> request(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("VehicleId") int vehicleId,
        @Field("FromDate") String fromDate,
        @Field("ToDate") String toDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("SubAction") String subAction,
        @Field("EntityId") int entityId
    );

    /**
     * ExceptionalFilterValue takes the filterValue argument. Only FromDate is sent, with no end
     * date. The reply is a TripReport list inside ApiResponse.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<TripReport>>> getReport(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("ExceptionalFilterValue") String filterValue,
        @Field("FromDate") String fromDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("SubAction") String subAction,
        @Field("EntityId") int entityId
    );

    /**
     * The payload stays a raw Gson JsonObject, so the caller reads members by name with no
     * compile-time typing. type is a primitive int and is always sent, while mobile and email are
     * Strings that drop out of the body when null.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<com.google.gson.JsonObject>> getShareLocation(
        @Field("method") String method,
        @Field("userId") String userId,
        @Field("imei") String imei,
        @Field("location") String location,
        @Field("validity") String validity,
        @Field("vehicleId") String vehicleId,
        @Field("mobile") String mobile,
        @Field("email") String email,
        @Field("type") int type
    );

    /**
     * Uses the same keys and types as getDashboardData but returns an Observable. That Observable
     * issues a new POST on each subscription, unlike a Call, which runs only once.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<DashboardResponse> getData(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("status") String status,
        @Field("temperature") boolean temperature,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );

    /**
     * This Call form of getReportData sends user_id in snake_case and no date range. Its seven
     * arguments keep it apart from the nine-argument Observable overload.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getReportData(
            @Field("method") String method,
            @Field("user_id") String userId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );

    /**
     * Sends two String ids under snake_case keys plus the Action group. The whole reply decodes
     * into one DashboardResponse.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getGpsDeviceResellerDeviceModelVehicleModel(
            @Field("method") String method,
            @Field("user_id") String userId,
            @Field("reseller_id") String resellerId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * companyId and branchId are camelCase Strings here, while getUsers sends the same kind of ids
     * as ints under company_id and branch_id.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getGroups(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("companyId") String companyId,
            @Field("branchId") String branchId
    );
    
    /**
     * The company key is spelled CompanyId with a capital C, unlike companyId and company_id
     * elsewhere, and the server receives exactly that spelling.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getBranches(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("CompanyId") String companyId
    );
    
    /**
     * Parameters mirror getTravelDetails one for one, so only the method string decides which
     * operation the server runs and what the DashboardResponse contains.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getVehicleHistoryFiltered(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("vehicleId") int vehicleId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );

    /**
     * Sends a capitalised UserId beside lowercase fromDate and toDate keys, all as Strings, with
     * no vehicle argument.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getReportDataCall(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * vehicleId and range are primitive ints and are always sent. getPoiInRange takes a
     * nullable Integer range instead.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getFindNearByData(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("vehicleId") int vehicleId,
            @Field("range") int range
    );
    
    /**
     * Sends just the device model id as a String under the snake_case key device_model_id.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getPortSpecification(
            @Field("method") String method,
            @Field("device_model_id") String deviceModelId
    );
    
    /**
     * Sends only the method name, with no user id. The Single emits one ApiResponse holding a
     * Timezone list, or an error.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<ArrayList<Timezone>>> getTimeZoneData(
        @Field("method") String method
    );
    
    /**
     * UserId is an int here, unlike the String user ids in most calls. Default is a primitive
     * boolean sent as "true" or "false".
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<ArrayList<DriverContact>>> getDriverInfo(
            @Field("method") String method,
            @Field("UserId") int userId,
            @Field("Default") boolean isDefault
    );
    
    /**
     * This is the only Single that decodes into DashboardResponse rather than ApiResponse. The
     * user id goes under the lowercase key userid, and AppName is included.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<DashboardResponse> getToolTipData(
            @Field("method") String method,
            @Field("userid") String userId,
            @Field("vehicleId") String vehicleId,
            @Field("AppName") String appName
    );
    
    /**
     * UserId is an int while vehicleId is a String, and ProjectId comes after SubAction. The
     * Single emits the whole PortReport list once, or an error.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<ArrayList<PortReport>>> getVehicleReports(
            @Field("method") String method,
            @Field("UserId") int userId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("vehicleId") String vehicleId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction,
            @Field("ProjectId") String projectId
    );
    
    /**
     * Carries getVehicleReports' fields plus PropertyId, but spells the vehicle key vehicle_id and
     * places it before the dates. Keys copied between the two methods would therefore reach the
     * server under the wrong name.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<ArrayList<DailyEvents>>> getVehiclePropertyData(
            @Field("method") String method,
            @Field("UserId") int userId,
            @Field("vehicle_id") String vehicleId,
            @Field("PropertyId") String propertyId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction,
            @Field("ProjectId") String projectId
    );
    
    /**
     * Beyond the user and the Action group, the only other argument is LanguageCode, a String.
     * EntityId is an int and is always sent.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> callWithIntId(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("LanguageCode") String languageCode,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );

    /**
     * Sends only the method and the reseller id under the snake_case key reseller_id.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getVtsTheme(
        @Field("method") String method,
        @Field("reseller_id") String resellerId
    );

    /**
     * Has the same shape as getVtsTheme, with the same key and type, so the two differ only in the
     * method string the caller supplies.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getGpsDeviceModel(
        @Field("method") String method,
        @Field("reseller_id") String resellerId
    );

    /**
     * Takes the same ten parameters as getTravelDetails and getVehicleHistoryFiltered. It returns
     * a Single that decodes straight into a StopEntry list inside ApiResponse, instead of a
     * DashboardResponse Call.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Single<ApiResponse<ArrayList<StopEntry>>> getStopDetails(
            @Field("method") String method,
            @Field("userId") String userId,
            @Field("vehicleId") int vehicleId,
            @Field("fromDate") String fromDate,
            @Field("toDate") String toDate,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );
    
    /**
     * Sends only the user and the Action group, with an int EntityId. The Call must be executed or
     * enqueued before anything is sent.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Call<DashboardResponse> getGeofenceData(
            @Field("method") String method,
            @Field("UserId") String userId,
            @Field("Action") String action,
            @Field("ScreenId") String screenId,
            @Field("ScreenType") String screenType,
            @Field("EntityId") int entityId,
            @Field("SubAction") String subAction
    );

    /**
     * Takes the same arguments as getPortHistory; only the element type of the decoded list
     * differs. The method name passed in must therefore belong to an operation whose reply fits
     * DailyTemperatureReport.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<DailyTemperatureReport>>> getPortReadings(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("ObjectId") String objectId,
        @Field("PortId") int portId,
        @Field("FromDate") String fromDate,
        @Field("ToDate") String toDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );

    /**
     * This is the only endpoint outside "mobileservice". It posts a single "data" key to the
     * relative path "data" and returns the body as a String in a Single. Turning that String into
     * a model is left to the caller and depends on the converter the Retrofit instance uses for
     * String.
     */
    @POST("data")
    @FormUrlEncoded
    Single<String> sendRawData(@Field("data") String data);

    /**
     * VehicleId comes before UserId here, the reverse of most calls. Because vehicleId is an int
     * and userId a String, swapping them at a call site does not compile, and on the wire both are
     * named keys.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<TelemetryRecord>>> requestChartData(
        @Field("method") String method,
        @Field("VehicleId") int vehicleId,
        @Field("UserId") String userId,
        @Field("FromDate") String fromDate,
        @Field("ToDate") String toDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );

    /**
     * This is the RouteReport overload of request, with nine arguments, no vehicle, and SubAction
     * before an int EntityId. A call without a vehicle id resolves here.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<RouteReport>>> request(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("FromDate") String fromDate,
        @Field("ToDate") String toDate,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("SubAction") String subAction,
        @Field("EntityId") int entityId
    );

    /**
     * ProjectId and ObjectId are adjacent Strings after the dates. Swapping them compiles and
     * sends each value under the other's key.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<PortTemperatureReport>>> getProjectObjectLogs(
        @Field("method") String method,
        @Field("UserId") String userId,
        @Field("FromDate") String fromDate,
        @Field("ToDate") String toDate,
        @Field("ProjectId") String projectId,
        @Field("ObjectId") String objectId,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );

    /**
     * Filters by company, branch and group as Strings in that order, while getStoppageSummary
     * takes company, group, then branch. Matching arguments by position across the two would mix
     * up group and branch.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<VehicleDailySummary>>> getTravelSummary(
        @Field("method") String method,
        @Field("userId") String userId,
        @Field("fromDate") String fromDate,
        @Field("toDate") String toDate,
        @Field("companyId") String companyId,
        @Field("branchId") String branchId,
        @Field("groupId") String groupId,
        @Field("Action") String action,
        @Field("ScreenId") String screenId,
        @Field("ScreenType") String screenType,
        @Field("EntityId") int entityId,
        @Field("SubAction") String subAction
    );


    
    /**
     * Sends only the method and the capitalised UserId, and decodes the reply as a VehicleDocument
     * list inside ApiResponse. The Observable posts again on every subscription.
     */
    @POST("mobileservice")
    @FormUrlEncoded
    Observable<ApiResponse<ArrayList<VehicleDocument>>> getVehicleServices(
        @Field("method") String method,
        @Field("UserId") String userId
    );
}
