/*
 * Builds the settings screen and handles everything on it. onCreate binds the views and copies the
 * saved screen rights into ReportConstants.selectedItems. It then prebuilds the port, alert,
 * start-up and map-setting dialogs and hides rows that the rights or the app variant do not allow.
 * The activity is itself the listener for every switch, checkbox, radio group and panel, so
 * onCheckedChanged and onClick branch on view ids. Changes the server must accept (logout,
 * password, port order, start-up screen, language) go through Retrofit callbacks that dismiss
 * their dialog only on a "SUCCESS" result, while local toggles write straight to preferences. A
 * Room observation of parked vehicles mirrors them into preferences and starts or stops
 * ParkingService.
 */
package com.taltator.flitrack.vts.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.taltator.flitrack.vts.adapters.AppLanguageAdapter;
import com.taltator.flitrack.vts.adapters.PortSettingAdapter;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.parkingmode.ParkingMapActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.flitrack.vts.widgets.dragdrop.DragStartListener;
import com.taltator.flitrack.vts.widgets.dragdrop.ItemTouchCallback;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements DragStartListener, so the port list can hand a row to itemTouchHelper to drag.
 * That helper exists only after showPortDialog has run in onCreate.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, DragStartListener {
    /**
     * Request code that onActivityResult matches to recognise the ringtone picker's reply; results
     * for any other request code are passed to super and otherwise ignored.
     */
    private static final int RINGTONE_REQUEST_CODE = 999;

    @BindView(R.id.view_map_setting)
    View lineMapSettings;
    @BindView(R.id.view_permission)
    View linePermission;
    @BindView(R.id.panelPermission)
    RelativeLayout panelPermission;
    @BindView(R.id.view_sup_contact)
    View lineSupportContact;
    @BindView(R.id.panelSupportContact)
    RelativeLayout panelSupportContact;
    @BindView(R.id.panel_parking)
    RelativeLayout panelParking;
    @BindView(R.id.vg_language)
    ViewGroup vgLanguage;
    @BindView(R.id.line_start_up)
    View lineStartUp;
    @BindView(R.id.tvStartUp)
    RelativeLayout tvStartUp;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    /**
     * Starts as "en" and is overwritten only by a password-change response that carries a language
     * code; changePassword then uses it to decide whether the server's localized failure message
     * replaces the plain one.
     */
    private String languageCode = "en";
    /**
     * Only deactivateSwitch comes from the activity layout. The other four live in the alert
     * dialog and stay null until showAlertDialog has looked them up during onCreate.
     */
    private SwitchCompat deactivateSwitch, soundSwitch, vibrateSwitch, notificationSwitch,
            customNotificationSwitch;
    /**
     * portDialog, alertDialog, mapSettingDialog and startUpDialog are built once in onCreate and
     * only shown later. The disconnect, password and language dialogs are rebuilt each time they
     * open. All are kept as fields so that callbacks and button handlers can dismiss them.
     */
    private AlertDialog disconnectDialog, changePasswordDialog, portDialog, alertDialog,
            mapSettingDialog, startUpDialog, languageDialog;
    private ViewGroup mapSettingPanel;
    private AlertDialog.Builder portSettingBuilder, changePasswordBuilder;
    TextView ringtoneText;
    /**
     * Set to this activity in onCreate before any dialog is built; used for inflating dialog
     * views, hiding the keyboard and LocaleHelper calls.
     */
    private Context context;
    private AppCompatRadioButton dashboardRadio, liveTrackingRadio, statusRadio;
    private PortSettingAdapter portAdapter;
    /**
     * Screen-right code picked in the start-up radio group. It stays "0" until a radio is checked,
     * is sent as-is by saveStartUpScreen, and is written to preferences only after the server
     * replies SUCCESS.
     */
    private String startUpScreen = "0";
    private ItemTouchHelper itemTouchHelper;
    /**
     * Ringtone row inside the alert dialog: visible only while custom sound is on, and a tap on it
     * reaches onClick, which opens the picker.
     */
    ConstraintLayout  notificationLayout;


    private AppLanguageAdapter languageAdapter;
    private ViewGroup alertPanel;
    /**
     * Reassigned every time the password dialog is rebuilt, so the show-password checkbox and
     * validateAndChangePassword always act on the fields of the dialog currently open.
     */
    private PasswordEditText oldPasswordEdit, newPasswordEdit, retypePasswordEdit;

    /**
     * Asks the server to log this device out, sending the stored IMEI and FCM token with fixed
     * action strings. Only a "SUCCESS" body tears down the local session; anything else leaves the
     * user signed in.
     */
    private void logout() {
        showProgress(true);
        try {
            final Call<DashboardResponse> messageCall = apiClient().doLogout("doLogout", preferences().getImei(), "VTS",
                    preferences().getFcmToken(), "Logout", "0", "Overview",
                    0, preferences().getSubAction());
            messageCall.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> apiResponse) {
                    showProgress(false);
                    Log.e("Logout", "" + apiResponse.body());
                    try {
                        DashboardResponse response = apiResponse.body();
                        if (response != null) {
                            // On success: dismiss the dialog, clear all notifications, clear the
                            // session except the user id, reset the locale, close MainActivity and
                            // this screen, and open Activation.
                            if (response.result.equals("SUCCESS")) {
                                if (disconnectDialog != null && disconnectDialog.isShowing()) {
                                    disconnectDialog.dismiss();
                                }

                                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                manager.cancelAll();


                                preferences().clearKeepUserId();
                                ApiClient.clearSession(SettingActivity.this);
                                try {
                                    // Reads the system-wide configuration rather than this app's,
                                    // so the locale goes back to the device language and any
                                    // in-app language choice is not reapplied here.
                                    String languageToLoad = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    new LocaleHelper().setLocale(context, languageToLoad);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If this call or anything after it throws, the catch below prints
                                // the error and neither Activation nor finish runs, so the user
                                // stays on this screen with the session already cleared.
                                MainActivity.getInstance().finish();

                                startActivity(new Intent(SettingActivity.this, Activation.class));
                                finish();

                            } else {
                                // After a non-SUCCESS reply the deactivate switch stays checked,
                                // because only the No button of the disconnect dialog unchecks it.
                                showMessage(getString(R.string.try_again));
                            }
                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LiveData observation bound to this activity's lifecycle. Each change to the parking table,
     * including the first emission after subscribing, runs onParkingLocationsLoaded.
     */
    private void observeParkedVehicles() {
        database().dao().getAll().observe(this, this::onParkingLocationsLoaded);
    }

    private void startParkingService() {
        // From Android 8.0 (API 26) a service started this way must use startForegroundService,
        // which obliges the service to call startForeground soon after; earlier versions use plain
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(SettingActivity.this, ParkingService.class));
        } else {
            startService(new Intent(SettingActivity.this, ParkingService.class));
        }
    }

    private void stopParkingService() {
        stopService(new Intent(SettingActivity.this, ParkingService.class));
    }

    /**
     * Dialog buttons exist only once the dialog is shown, so the Close listener is attached from
     * the show callback instead of through the builder.
     */
    private void onMapSettingsShow(DialogInterface dialog) {
        mapSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::onMapSettingsCloseClick);
    }

    /**
     * Handles the No button of the disconnect dialog. setChecked(false) re-enters
     * onCheckedChanged, where an unchecked swDeactivate does nothing, so no second dialog opens.
     */
    private void onDisconnectCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        deactivateSwitch.setChecked(false);
    }

    private void onMapSettingsCloseClick(View v) {
        mapSettingDialog.dismiss();
    }


    /**
     * Sends the old and new passwords for the stored user. On success preferences are cleared
     * except server info, this screen and MainActivity close, and LoginActivity opens so the user
     * signs in again.
     */
    private void changePassword(final String oldPassword, final String newPassword) {
        try {
            showProgress(true);
            final Call<DashboardResponse> messageCall = apiClient().changePasswordRequest("changePassword", preferences().getUserId(),
                    preferences().getUserDisplayName(), oldPassword,
                    newPassword, "Update", "0", "Detail", preferences().getUserId(), preferences().getSubAction());
            messageCall.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> apiResponse) {
                    showProgress(false);
                    try {
                        DashboardResponse response = apiResponse.body();
                        String message = "";
                        if (response != null) {
                            // Captured before the result is checked, so the failure branch below
                            // can already use the language the server reported.
                            if (response.languageCode != null) {
                                languageCode = response.languageCode;
                            }

                            if (response.result.equals("SUCCESS")) {
                                // Success path: the dialog is dismissed first, then the locale is
                                // reset to the system language before preferences are cleared and
                                // screens closed.
                                if (changePasswordDialog != null && changePasswordDialog.isShowing()) {
                                    changePasswordDialog.dismiss();
                                }
                                try {
                                    String languageToLoad = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    new LocaleHelper().setLocale(context, languageToLoad);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                preferences().clearPreservingServerInfo();
                                finish();
                                MainActivity.getInstance().finish();
                                openActivity(LoginActivity.class);

                                message = getString(R.string.password_change_successfully);

                            } else {
                                // On failure the server's plain message is used. It is replaced by
                                // languageMessage when AppUtils reports languageCode as an
                                // available locale and the response carries one.
                                message = response.message;
                                if (AppUtils.isAvailableLocale(languageCode)) {
                                    if (response.languageMessage != null)
                                        message = response.languageMessage;
                                }
                            }
                        } else {
                            message = getString(R.string.oops_something_wrong_server);
                        }
                        showMessage(message);
                    } catch (Exception e) {
                        // Any exception while handling the body shows the literal "error". A null
                        // result field would fail at the equals call and end up here.
                        showMessage("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the port and start-up dialogs. Key "port_info" marks a port save; any other key is
     * handled as the start-up screen, so a new key would fall into the start-up branch.
     */
    private void updateMobileSetting(final String key, final String value, final String id) {
        try {
            showProgress(true);
            final Call<DashboardResponse> call = apiClient().call("setMobilesetting", preferences().getUserId(), key, value, "Update",
                    id, "Detail", preferences().getUserId(), preferences().getSubAction());
            call.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    showProgress(false);
                    // The message starts as the server error and is replaced only on SUCCESS. A
                    // null body or a non-SUCCESS result therefore shows the error and leaves the
                    // dialog open for a retry.
                    String message = getString(R.string.oops_something_wrong_server);
                    try {
                        DashboardResponse dashboardResponse = response.body();
                        if (dashboardResponse != null) {
                            if (dashboardResponse.result.equals("SUCCESS")) {
                                Log.e("Success : ", "Success port update");
                                if (key.equalsIgnoreCase("port_info")) {
                                    // Stores the adapter's selection as it stands when the reply
                                    // arrives, not the string captured when the request was sent.
                                    preferences().setPortInfo(portAdapter.getSelectedPorts());
                                    portDialog.dismiss();
                                    message = getString(R.string.port_save_successfully);

                                } else {
                                    // Stores the startUpScreen field as it stands now, the code
                                    // that saveStartUpScreen sent unless a radio changed
                                    // meanwhile.
                                    preferences().setStartUpPosition(startUpScreen);
                                    startUpDialog.dismiss();
                                    message = getString(R.string.startup_screen_changed_successfully);
                                }
                            }
                        }
                        showMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the parking table into preferences. A non-empty list stores every object id plus a
     * JSON array of id, latitude, longitude and IMEI, marks the service as running and starts
     * ParkingService.
     */
    private void onParkingLocationsLoaded(List<ParkingObject> data) {
        if (data != null && data.size() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            JSONArray dataArray = new JSONArray();
            try {
                // Example: one row with object id 7 at lat 12.5, lon 77.1 gives ids ["7"] and data
                // [{"object_id":"7","lat":"12.5","lon":"77.1","imei_no":...}]. Every value except
                // the IMEI is stored as a string.
                for (ParkingObject object : data) {
                    ids.add(String.valueOf(object.getObjectId()));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("object_id", String.valueOf(object.getObjectId()));
                    jsonObject.put("lat", String.valueOf(object.getLat()));
                    jsonObject.put("lon", String.valueOf(object.getLon()));
                    jsonObject.put("imei_no", object.getImeiNo());
                    dataArray.put(jsonObject);
                }

            } catch (JSONException e) {
                // A JSONException ends the loop early, but the ids and array built so far are
                // still saved and the service is still started.
                e.printStackTrace();
            }
            preferences().setParkingObjectIds(ids);
            preferences().setParkingObjectData(dataArray.toString());
            preferences().setServiceStatus(true);
            // Runs on every non-empty emission, so the service receives a new start request each
            // time the table changes while it already runs.
            startParkingService();
        } else {
            // A null or empty list stops the service only when the stored flag says it is running,
            // so repeated empty emissions do nothing.
            if (preferences().isServiceStatus()) {
                preferences().getParkingObjectIds().clear();
                preferences().setParkingObjectData(null);
                stopParkingService();
                preferences().setServiceStatus(false);
            }
        }
    }

    /**
     * Replaces the default button handlers so that Save does not auto-dismiss: the dialog closes
     * only after updateMobileSetting gets SUCCESS, while Close dismisses it directly.
     */
    private void onStartUpDialogShow(DialogInterface dialog) {
        startUpDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(this::dismissStartUpDialog);
        startUpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::saveStartUpScreen);
    }

    private void onDisconnectConfirmed(DialogInterface dialog, int which) {
        logout();
    }

    /**
     * Sends the last radio choice with id "0". If no radio has been checked since this activity
     * started, the value sent is "0".
     */
    private void saveStartUpScreen(View v) {
        updateMobileSetting("startupscreen", startUpScreen, "0");
    }

    private void dismissStartUpDialog(View v) {
        startUpDialog.dismiss();
    }

    /**
     * Shows a version string fixed in code, "V 2.6.9", rather than one read from the installed
     * package.
     */
    private void showAppVersion() {
        tvAppVersion.setText(("V").concat(" ").concat("2.6.9"));
    }


    /**
     * Hides start-up choices and related rows whose screen-right codes are missing from
     * selectedItems. It only hides views, except that the dashboard radio can also be made visible
     * again.
     */
    private void updateStartUpOptions() {
        try {
            // The dashboard radio is visible when any one of the codes 1258, 1694, 1697 or 1749 is
            // present.
            if (ReportConstants.selectedItems.contains("1258") || ReportConstants.selectedItems.contains("1694") ||
                    ReportConstants.selectedItems.contains("1697") || ReportConstants.selectedItems.contains("1749")) {
                dashboardRadio.setVisibility(View.VISIBLE);
            } else {
                dashboardRadio.setVisibility(View.GONE);
            }

            // When neither 1243 nor 1475 is present, the status radio, the port row and the alert
            // row are hidden; either code alone keeps them.
            if (!ReportConstants.selectedItems.contains("1243") && !ReportConstants.selectedItems.contains("1475")) {
                statusRadio.setVisibility(View.GONE);
                findViewById(R.id.tvPort).setVisibility(View.GONE);
                findViewById(R.id.view_alert).setVisibility(View.GONE);
            }

            // Without code 1475, the live-tracking radio, the map-settings panel and its divider
            // are hidden.
            if (!ReportConstants.selectedItems.contains("1475")) {
                liveTrackingRadio.setVisibility(View.GONE);
                mapSettingPanel.setVisibility(View.GONE);
                lineMapSettings.setVisibility(View.GONE);
            }

            if ("com.taltator.tracknsync.vts".equalsIgnoreCase("com.taltator.findlotracker.vts")) {
                dashboardRadio.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system notification-sound picker with the device's current default notification
     * sound preselected, not the saved custom sound. Silent is not offered; the default entry is.
     */
    private void openRingtonePicker() {
        Uri currentUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);

        Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);

        // The choice comes back through onActivityResult under RINGTONE_REQUEST_CODE.
        startActivityForResult(pickerIntent, RINGTONE_REQUEST_CODE);

    }

    /**
     * Applies the adapter's chosen language through LocaleHelper and saves it, then closes this
     * screen and MainActivity and opens LoginActivity. Any exception, including one from
     * MainActivity.getInstance(), is printed and the screen stays open.
     */
    private void applySelectedLanguage(){
        try {
            new LocaleHelper().setLocale(context, languageAdapter.getSelectedLanguage());
            preferences().setAppLanguage(languageAdapter.getSelectedLanguage());

            finish();
            MainActivity.getInstance().finish();
            openActivity(LoginActivity.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Checks the radio that matches the saved start-up position. Checking a radio also fires
     * onCheckedChanged(RadioGroup, int), so startUpScreen is set before the dialog is shown.
     */
    private void selectStartUpRadio() {
        // The int position is compared as a string. For example, a saved 1697 that is no longer in
        // selectedItems is cleared before the choice below.
        if (!ReportConstants.selectedItems.contains("" + preferences().getStartUpPosition())) {
            preferences().clearStartUpPosition();
        }
        // A position of 1 picks the first group whose codes are present, in the order dashboard,
        // status, live tracking. Example: with codes 1243 and 2032 present, statusRadio is
        // checked.
        if (preferences().getStartUpPosition() == 1) {
            if (ReportConstants.selectedItems.contains("1258") || ReportConstants.selectedItems.contains("1694") ||
                    ReportConstants.selectedItems.contains("1697") || ReportConstants.selectedItems.contains("1749")) {
                dashboardRadio.setChecked(true);
            } else if (ReportConstants.selectedItems.contains("1243")) {
                statusRadio.setChecked(true);
            } else if (ReportConstants.selectedItems.contains("1475") || ReportConstants.selectedItems.contains("2032")) {
                liveTrackingRadio.setChecked(true);
            }
        } else {
            // Otherwise the saved code selects its radio directly; a code matching no case checks
            // nothing, so the group keeps whatever was checked before.
            switch ("" + preferences().getStartUpPosition()) {
                case "1258":
                case "1694":
                case "1697":
                case "1749":
                    dashboardRadio.setChecked(true);
                    break;
                case "1243":
                    statusRadio.setChecked(true);
                    break;
                case "1475":
                case "2032":
                    liveTrackingRadio.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Copies the saved notification preferences into the alert dialog's switches and ringtone
     * title. onClick detaches the switch listeners first, so these setChecked calls do not write
     * back to preferences.
     */
    private void refreshNotificationSettings() {

        // The title of the stored custom sound is shown even while custom sound is turned off.
        Uri soundUri = Uri.parse(preferences().getCustomSound());

        Ringtone ringtone = RingtoneManager.getRingtone(this, soundUri);

        String title = ringtone.getTitle(this);

        ringtoneText.setText(title);


        if (preferences().isCustomSound()) {

            customNotificationSwitch.setChecked(true);
            notificationLayout.setVisibility(View.VISIBLE);

        } else {
            customNotificationSwitch.setChecked(false);
            notificationLayout.setVisibility(View.GONE);
        }


        if (preferences().isSound()) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }
        if (preferences().isVibrate()) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }
        // With the master switch off, the saved sound and vibrate values are overridden in the
        // dialog only: all three child switches are unchecked and disabled and the ringtone row is
        // hidden, while preferences stay unchanged.
        if (preferences().isSwStateOn()) {
            notificationSwitch.setChecked(true);
        } else {

            soundSwitch.setEnabled(false);
            vibrateSwitch.setEnabled(false);
            soundSwitch.setChecked(false);
            vibrateSwitch.setChecked(false);
            notificationSwitch.setChecked(false);
            customNotificationSwitch.setChecked(false);
            customNotificationSwitch.setEnabled(false);
            notificationLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Non-cancelable confirmation opened when the deactivate switch is turned on. Yes runs logout
     * and No unchecks the switch, so the checked state lasts only until the user answers.
     */
    private void showDisconnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(R.string.disconnect);
        builder.setMessage(R.string.are_you_want_to_dicconnect);
        builder.setPositiveButton(R.string.yes, this::onDisconnectConfirmed);
        builder.setNegativeButton(R.string.no, this::onDisconnectCancelled);
        disconnectDialog = builder.create();
        disconnectDialog.show();
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @OnClick(R.id.tv_select_language)
    public void onClickLanguage() {
        showLanguageDialog();
    }

    /**
     * Builds a fresh language list and dialog on each call. The buttons are created without
     * handlers and wired in onShow, so Apply can keep the dialog open while the request runs or
     * after it fails.
     */
    public void showLanguageDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View portView = LayoutInflater.from(context).inflate(R.layout.dialog_app_language, null);
        builder1.setCancelable(false);
        RecyclerView rvLanguage = (RecyclerView) portView.findViewById(R.id.rv_language);
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));
        languageAdapter = new AppLanguageAdapter(this);
        rvLanguage.setAdapter(languageAdapter);


        builder1.setNegativeButton(R.string.cancel, null);
        builder1.setPositiveButton(R.string.apply, null);
        builder1.setView(portView);
        languageDialog = builder1.create();

        languageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                languageDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        languageDialog.dismiss();
                    }
                });
                languageDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::submitLanguage);
            }

            // Sends the selected language to the server first and applies it locally only after
            // SUCCESS. Offline, nothing is sent, a message is shown and the dialog stays open.
            private void submitLanguage(View view) {
                if (isNetworkAvailable()) {
                    showProgress(true);
                    // The stored user id is passed both as a string and parsed to an int, filling
                    // the two id parameters of callWithIntId.
                    apiClient().callWithIntId("setUserLanguage", preferences().getUserId(), languageAdapter.getSelectedLanguage(),
                            "Update", "", "Detail", Integer.parseInt(preferences().getUserId()), preferences().getSubAction()).enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            showProgress(false);
                            DashboardResponse dashboardResponse = response.body();
                            if (dashboardResponse != null && dashboardResponse.result.equals("SUCCESS")) {
                                showMessage(getString(R.string.language_has_been_changed_successfully));
                                // applySelectedLanguage finishes this activity and opens
                                // LoginActivity before the dialog is dismissed.
                                applySelectedLanguage();
                                languageDialog.dismiss();

                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable t) {
                            showMessage(getString(R.string.oops_something_wrong_server));
                            showProgress(false);
                        }
                    });
                } else {
                    showMessage(getString(R.string.please_turn_on_internet));
                }

            }
        });

        languageDialog.setTitle(getString(R.string.language));
        languageDialog.show();
    }

    /**
     * Built once in onCreate around the shared portAdapter; onClick reapplies the saved port order
     * to that adapter before each show.
     */
    public void showPortDialog() {
        try {
            portSettingBuilder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View portView = LayoutInflater.from(context).inflate(R.layout.dialog_setting, null);

            portSettingBuilder.setPositiveButton(R.string.apply, null);
            portSettingBuilder.setNegativeButton(R.string.cancel, null);
            portSettingBuilder.setView(portView);
            portSettingBuilder.setCancelable(false);

            portSettingBuilder.setTitle(getString(R.string.settings));

            RecyclerView rvPortSetting = (RecyclerView) portView.findViewById(R.id.rv_ports);
            // Tells RecyclerView that its own size does not depend on adapter changes, so moving
            // items while dragging does not trigger a full relayout of the list.
            rvPortSetting.setHasFixedSize(true);
            rvPortSetting.setAdapter(portAdapter);
            rvPortSetting.setLayoutManager(new LinearLayoutManager(this));

            // Lets the user reorder ports by dragging
            ItemTouchCallback callback = new ItemTouchCallback(portAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rvPortSetting);

            // Without code 1243 the note under the port list is hidden.
            if (!ReportConstants.selectedItems.contains("1243")) {
                portView.findViewById(R.id.tv_port_note).setVisibility(View.GONE);
            }

            portDialog = portSettingBuilder.create();
            portDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {

                    // Apply sends the adapter's selection with key "port_info". Offline, nothing
                    // is sent and no message appears, and the dialog stays open.
                    Button b = portDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Log.e("CHECKDE_ITEM", portAdapter.getSelectedPorts());

                            if (isNetworkAvailable()) {
                                updateMobileSetting("port_info", portAdapter.getSelectedPorts(), "0");
                            }
                        }
                    });

                    Button b2 = portDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            portDialog.dismiss();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog with new edit fields each time the change-password row is tapped, and
     * shows it at once.
     */
    public void showChangePasswordDialog() {
        try {
            changePasswordBuilder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View portView = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null);

            changePasswordBuilder.setPositiveButton(R.string.apply, null);
            changePasswordBuilder.setNegativeButton(R.string.cancel, null);
            changePasswordBuilder.setView(portView);
            changePasswordBuilder.setCancelable(false);

            oldPasswordEdit = (PasswordEditText) portView.findViewById(R.id.txtOldPass);
            newPasswordEdit = (PasswordEditText) portView.findViewById(R.id.txtNewPass);
            retypePasswordEdit = (PasswordEditText) portView.findViewById(R.id.reyTypeNewPass);
            Button buttonSavePass = (Button) portView.findViewById(R.id.btnSavePass);
            Button buttonCanPass = (Button) portView.findViewById(R.id.btnCanPass);
            AppCompatCheckBox chShowPassword = (AppCompatCheckBox) portView.findViewById(R.id.chShowPassword);

            // The show-password checkbox is handled in onCheckedChanged under chShowPassword,
            // which switches all three fields between masked and plain text.
            chShowPassword.setOnCheckedChangeListener(this);
            buttonSavePass.setOnClickListener(this);
            buttonCanPass.setOnClickListener(this);

            changePasswordDialog = changePasswordBuilder.create();

            if (oldPasswordEdit.length() > 0 || retypePasswordEdit.length() > 0 || newPasswordEdit.length() > 0) {
                oldPasswordEdit.setCursorVisible(true);
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                retypePasswordEdit.setText("");
            }

            changePasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    // Apply only validates and sends the request; the dialog is dismissed only
                    // after the server accepts the change.
                    changePasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            validateAndChangePassword();
                        }
                    });
                    changePasswordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The keyboard is hidden before dismissing; an exception while
                                // hiding it is printed and the dismiss still happens.
                                AppUtils.hideKeyboard(context, oldPasswordEdit);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            changePasswordDialog.dismiss();
                        }
                    });
                }
            });
            changePasswordDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Built once in onCreate. It only looks up the switches and the ringtone row; their values and
     * listeners are set by onClick each time the alert row is opened.
     */
    public void showAlertDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View settingView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        alertBuilder.setCancelable(false);
        soundSwitch = (SwitchCompat) settingView.findViewById(R.id.swSound);
        customNotificationSwitch = (SwitchCompat) settingView.findViewById(R.id.swCustomNotification);
        ringtoneText = (TextView) settingView.findViewById(R.id.tv_ringtone);
        vibrateSwitch = (SwitchCompat) settingView.findViewById(R.id.swVibrate);
        notificationSwitch = (SwitchCompat) settingView.findViewById(R.id.swNotification);
        notificationLayout = (ConstraintLayout) settingView.findViewById(R.id.lay_change_notification);
        alertBuilder.setPositiveButton(R.string.close, null);
        alertBuilder.setView(settingView);
        alertDialog = alertBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a confirmed pick from the ringtone picker. A null picked URI leaves the
        // saved sound and the shown title unchanged.
        if (requestCode == RINGTONE_REQUEST_CODE && resultCode == RESULT_OK) {
            assert data != null;
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (uri != null) {
                // Stores the URI as a string, which refreshNotificationSettings later parses back,
                // and shows the sound's title at once.
                String ringtoneUrl = uri.toString();
                preferences().setCustomSound(ringtoneUrl);
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                String title = ringtone.getTitle(this);
                ringtoneText.setText(title);
                Log.e("ringtone", ringtoneUrl + "\t" + title);

            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.swDeactivate:
                // Only turning the switch on asks for confirmation. Turning it off, including from
                // the No button, does nothing.
                if (isChecked) {
                    showDisconnectDialog();
                }
                break;

            case R.id.swSound:

                preferences().setSound(isChecked ? true : false);
                break;

            case R.id.swVibrate:
                preferences().setVibrate(isChecked ? true : false);
                break;

            case R.id.swCustomNotification:

                preferences().setCustomSoundEnabled(isChecked);
                if (isChecked) {
                    notificationLayout.setVisibility(View.VISIBLE);
                } else {
                    notificationLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.swNotification:
                // The master switch also flips the three child switches. Their listeners are
                // attached at this point, so each child whose state changes re-enters this method
                // and saves sound, vibrate or custom sound, and shows or hides the ringtone row.
                if (isChecked) {
                    soundSwitch.setEnabled(true);
                    vibrateSwitch.setEnabled(true);
                    customNotificationSwitch.setEnabled(true);
                    soundSwitch.setChecked(true);
                    vibrateSwitch.setChecked(true);
                    customNotificationSwitch.setChecked(true);

                } else {
                    soundSwitch.setEnabled(false);
                    vibrateSwitch.setEnabled(false);
                    customNotificationSwitch.setEnabled(false);
                    soundSwitch.setChecked(false);
                    vibrateSwitch.setChecked(false);
                    customNotificationSwitch.setChecked(false);
                }
                // The master state is saved after the child switches have written theirs.
                preferences().setSwState(isChecked);
                break;
            case R.id.chShowPassword:
                // Unchecked masks all three password fields; checked shows them as plain text.
                if (!isChecked) {
                    oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    retypePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    retypePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            // Checkbox in the map-setting dialog; its state is saved as soon as it changes, not
            // when Close is pressed.
            case R.id.chk_traffic:
                preferences().setTrafficLayer(isChecked);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rbDashboard:
                if (ReportConstants.selectedItems.contains("1258")) {
                    startUpScreen = "1258";
                } else if (ReportConstants.selectedItems.contains("1694")) {
                    startUpScreen = "1694";
                } else if (ReportConstants.selectedItems.contains("1697")) {
                    startUpScreen = "1697";
                } else if (ReportConstants.selectedItems.contains("1749")) {
                    startUpScreen = "1749";
                }
                break;

            case R.id.rbStatus:
                startUpScreen = "1243";
                break;

            case R.id.rbLiveTracking:
                if (ReportConstants.selectedItems.contains("2032")) {
                    startUpScreen = "2032";
                } else if (ReportConstants.selectedItems.contains("1475")) {
                    startUpScreen = "1475";
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Class target = null;
        switch (view.getId()) {
            case R.id.tvAlert:

                // Detach listeners so restoring the saved state does not write it back
                soundSwitch.setOnCheckedChangeListener(null);
                vibrateSwitch.setOnCheckedChangeListener(null);
                notificationSwitch.setOnCheckedChangeListener(null);
                customNotificationSwitch.setOnCheckedChangeListener(null);
                alertDialog.show();
                // The dialog is shown first and then filled; the listeners are reattached
                // afterward.
                refreshNotificationSettings();

                soundSwitch.setOnCheckedChangeListener(this);
                vibrateSwitch.setOnCheckedChangeListener(this);
                notificationSwitch.setOnCheckedChangeListener(this);
                customNotificationSwitch.setOnCheckedChangeListener(this);
                // Registered here rather than in showAlertDialog, so the ringtone row only
                // responds after the alert dialog has been opened once.
                notificationLayout.setOnClickListener(this);

                break;
            case R.id.tvChangePass:
                showChangePasswordDialog();
                break;
            case R.id.tvPort:
                // The saved port order is applied to the shared adapter before every show.
                portAdapter.applyPortOrder(preferences().getPortInfo());
                portDialog.show();
                break;
            case R.id.vg_map_Setting:
                mapSettingDialog.show();
                break;

            case R.id.tvStartUp:
                // Checking the radio before show also sets startUpScreen through the radio-group
                // callback.
                selectStartUpRadio();
                startUpDialog.show();
                break;
            case R.id.panelPermission:
                target = PermissionActivity.class;
                break;
            case R.id.panelSupportContact:
                if (isNetworkAvailable()) {
                    target = SupportContactActivity.class;
                } else {
                    showNoInternetMessage();
                    return;
                }
                break;
            case R.id.panel_parking:
                if (isNetworkAvailable()) {
                    // Sets the static drawer flag before the parking map opens.
                    ReportConstants.drawerOpen = true;
                    target = ParkingMapActivity.class;
                } else {
                    showNoInternetMessage();
                    return;
                }
                break;

            case R.id.lay_change_notification:
                openRingtonePicker();
                break;
        }
        if (target != null) {
            openActivity(target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Must be set before the dialog builders below inflate with it.
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.settings);
        }
        // Created before showPortDialog, which attaches it to the dialog's list.
        portAdapter = new PortSettingAdapter(this, this);
        deactivateSwitch = (SwitchCompat) findViewById(R.id.swDeactivate);
        ViewGroup tvPassChange = (ViewGroup) findViewById(R.id.tvChangePass);
        deactivateSwitch.setOnCheckedChangeListener(this);
        tvPassChange.setOnClickListener(this);
        ViewGroup tvStartUp = (ViewGroup) findViewById(R.id.tvStartUp);
        mapSettingPanel = (ViewGroup) findViewById(R.id.vg_map_Setting);
        tvStartUp.setOnClickListener(this);

        ViewGroup tvPort = (ViewGroup) findViewById(R.id.tvPort);
        tvPort.setOnClickListener(this);

        // The language row and the map-settings divider start hidden, and nothing in this class
        // shows them again.
        vgLanguage.setVisibility(View.GONE);
        lineMapSettings.setVisibility(View.GONE);

        alertPanel = (ViewGroup) findViewById(R.id.tvAlert);
        alertPanel.setOnClickListener(this);

        panelPermission.setOnClickListener(this);

        // The permissions row appears only from API 23 (Android 6.0), where runtime permissions
        // exist.
        if (Build.VERSION.SDK_INT < 23) {
            panelPermission.setVisibility(View.GONE);
            linePermission.setVisibility(View.GONE);
        } else {
            panelPermission.setVisibility(View.VISIBLE);
            linePermission.setVisibility(View.VISIBLE);
        }

        // The support-contact row and its divider show only for user level 2.
        if (preferences().getUserLevelId() == 2) {
            panelSupportContact.setVisibility(View.VISIBLE);
            lineSupportContact.setVisibility(View.VISIBLE);
        } else {
            panelSupportContact.setVisibility(View.GONE);
            lineSupportContact.setVisibility(View.GONE);
        }

        panelSupportContact.setOnClickListener(this);
        panelParking.setOnClickListener(this);

        try {
            // Copies the saved screen rights into the static list that every visibility rule and
            // radio method here reads, so it must come before them.
            ReportConstants.selectedItems = new ArrayList<>(preferences().getScreenRights());
            findViewById(R.id.vg_map_Setting).setOnClickListener(this);

            // The dialogs must be built before updateStartUpOptions and onClick use their radios,
            // switches and dialog fields. An exception anywhere in this block skips all later
            // visibility rules in it.
            showPortDialog();
            showAlertDialog();
            showStartUpDialog();
            // For one specific package with user group 100, the status radio is hidden.
            if (preferences().getPackageName().equalsIgnoreCase("com.taltator.tracknovate.vts") && preferences().getUserGroupId() == 100) {
                statusRadio.setVisibility(View.GONE);
            }
            showMapSettingDialog();
            // The change-password row requires code 1824.
            if (!ReportConstants.selectedItems.contains("1824")) {
                tvPassChange.setVisibility(View.GONE);
            }

            // The start-up row appears if any dashboard, live-tracking or status code is present.
            if (ReportConstants.selectedItems.contains("1258") ||
                    ReportConstants.selectedItems.contains("1694") ||
                    ReportConstants.selectedItems.contains("1697") ||
                    ReportConstants.selectedItems.contains("1749") ||
                    ReportConstants.selectedItems.contains("1475") ||
                    ReportConstants.selectedItems.contains("1243")) {
                tvStartUp.setVisibility(View.VISIBLE);
                lineStartUp.setVisibility(View.VISIBLE);
            } else {
                tvStartUp.setVisibility(View.GONE);
                lineStartUp.setVisibility(View.GONE);
            }

            updateStartUpOptions();


            // For the variants AppUtils matches with this package name, start-up and port settings
            // are hidden regardless of rights.
            if (AppUtils.isAppVariant10("com.taltator.tracknsync.vts") || AppUtils.isAppVariant12("com.taltator.tracknsync.vts")) {
                tvStartUp.setVisibility(View.GONE);
                findViewById(R.id.line_start_up).setVisibility(View.GONE);
                findViewById(R.id.view_port).setVisibility(View.GONE);
                findViewById(R.id.tvPort).setVisibility(View.GONE);
            }

            // Another variant hides the port and start-up rows plus the port and change-password
            // dividers.
            if (AppUtils.isAppVariant11("com.taltator.tracknsync.vts")) {
                findViewById(R.id.tvPort).setVisibility(View.GONE);
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.view_port).setVisibility(View.GONE);
                findViewById(R.id.view_change_pwd).setVisibility(View.GONE);
            }
            // These app variants do not offer deactivation
            if (AppUtils.isAppVariant1("com.taltator.tracknsync.vts") || AppUtils.isAppVariant2("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant3("com.taltator.tracknsync.vts") || AppUtils.isAppVariant4("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant5("com.taltator.tracknsync.vts") || AppUtils.isAppVariant6("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant7("com.taltator.tracknsync.vts") || AppUtils.isAppVariant8("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant9("com.taltator.tracknsync.vts") || AppUtils.isAppVariant13("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant14("com.taltator.tracknsync.vts") || AppUtils.isAppVariant16("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant17("com.taltator.tracknsync.vts") || AppUtils.isAppVariant18("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant19("com.taltator.tracknsync.vts") || AppUtils.isAppVariant20("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant21("com.taltator.tracknsync.vts") || AppUtils.isAppVariant22("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant23("com.taltator.tracknsync.vts") || AppUtils.isAppVariant24("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant25("com.taltator.tracknsync.vts") || AppUtils.isAppVariant26("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant27("com.taltator.tracknsync.vts") || AppUtils.isAppVariant28("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant29("com.taltator.tracknsync.vts") || AppUtils.isAppVariant30("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant31("com.taltator.tracknsync.vts") || AppUtils.isAppVariant32("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant35("com.taltator.tracknsync.vts") || AppUtils.isAppVariant34("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant33("com.taltator.tracknsync.vts") || AppUtils.isAppVariant36("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant37("com.taltator.tracknsync.vts") || AppUtils.isAppVariant38("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant39("com.taltator.tracknsync.vts") || AppUtils.isAppVariant40("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant42("com.taltator.tracknsync.vts") || AppUtils.isAppVariant41("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant44("com.taltator.tracknsync.vts") || AppUtils.isAppVariant45("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant46("com.taltator.tracknsync.vts") || AppUtils.isAppVariant43("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant47("com.taltator.tracknsync.vts") || AppUtils.isAppVariant48("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant49("com.taltator.tracknsync.vts") || AppUtils.isAppVariant50("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant51("com.taltator.tracknsync.vts") || AppUtils.isAppVariant52("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant54("com.taltator.tracknsync.vts") || AppUtils.isAppVariant53("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant55("com.taltator.tracknsync.vts") || AppUtils.isAppVariant56("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant58("com.taltator.tracknsync.vts") || AppUtils.isAppVariant57("com.taltator.tracknsync.vts")
                    || AppUtils.isAppVariant59("com.taltator.tracknsync.vts") || AppUtils.isAppVariant60("com.taltator.tracknsync.vts")) {
                findViewById(R.id.viewDeactivate).setVisibility(View.GONE);
                findViewById(R.id.tvDeactivation).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("rrrrrrrrrrrrrr", String.valueOf(e.getMessage()));
        }

        // Runs outside the try, so the version appears even if setup above failed.
        showAppVersion();

        Log.e("setting", savedInstanceState + "\nsize=" + ReportConstants.selectedItems.size());
        // Parking observation starts after setup and lasts as long as this activity is alive.
        observeParkedVehicles();
        // The sub action is reset once setup is done; the request methods above read it when they
        // are called, not when they are built.
        preferences().setSubAction("");
    }

    /**
     * Built once in onCreate. It also assigns the three radio fields that updateStartUpOptions and
     * selectStartUpRadio use, so it must run before them.
     */
    public void showStartUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View startUpDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_start_up, null);
        builder.setCancelable(false);
        RadioGroup rgStartUp = (RadioGroup) startUpDialogView.findViewById(R.id.rgStartUp);
        rgStartUp.setOnCheckedChangeListener(this);
        dashboardRadio = (AppCompatRadioButton) startUpDialogView.findViewById(R.id.rbDashboard);
        liveTrackingRadio = (AppCompatRadioButton) startUpDialogView.findViewById(R.id.rbLiveTracking);
        statusRadio = (AppCompatRadioButton) startUpDialogView.findViewById(R.id.rbStatus);

        builder.setNegativeButton(R.string.close, null);
        builder.setPositiveButton(R.string.save, null);

        builder.setView(startUpDialogView);
        startUpDialog = builder.create();
        startUpDialog.setOnShowListener(this::onStartUpDialogShow);
    }

    public void showMapSettingDialog() {
        // The checkbox is seeded from the saved traffic flag before its listener is attached, so
        // seeding does not write back to preferences.
        boolean trafficLayer = preferences().isTrafficLayer();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View mapSettingDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_map_setting, null);
        builder.setCancelable(false);
        AppCompatCheckBox chkTraffic = (AppCompatCheckBox) mapSettingDialogView.findViewById(R.id.chk_traffic);
        chkTraffic.setChecked(trafficLayer);
        chkTraffic.setOnCheckedChangeListener(this);


        builder.setPositiveButton(R.string.close, null);

        builder.setView(mapSettingDialogView);
        mapSettingDialog = builder.create();
        mapSettingDialog.setOnShowListener(this::onMapSettingsShow);
    }

    /**
     * Checks in order: old password not blank, new and retyped not empty, both equal after
     * trimming, no spaces. The first failure picks the message. Example: old "a", new "abc",
     * retype "abd" gives retype_password_doesn_match.
     */
    public void validateAndChangePassword() {
        int errorMsg = 0;
        // Only the old password is trimmed for the emptiness test, so a new password made of
        // spaces passes the next steps and reaches the containsSpace check.
        if (oldPasswordEdit.getText().toString().trim().equals("")) {
            errorMsg = R.string.please_enter_old_password;
        } else if (newPasswordEdit.getText().toString().equals("")) {
            errorMsg = R.string.please_enter_new_password;
        } else if (retypePasswordEdit.getText().toString().equals("")) {
            errorMsg = R.string.please_retype_new_password;
        } else if (!newPasswordEdit.getText().toString().trim().equals(retypePasswordEdit.getText().toString().trim())) {
            errorMsg = R.string.retype_password_doesn_match;
        } else if (AppUtils.containsSpace(newPasswordEdit) || AppUtils.containsSpace(retypePasswordEdit)) {
            errorMsg = R.string.space_not_allowed_in_password;
        } else {
            try {
                AppUtils.hideKeyboard(context, oldPasswordEdit);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isNetworkAvailable()) {
                // The retyped value is sent as the new password; at this point it equals the new
                // one after trimming.
                changePassword(oldPasswordEdit.getText().toString().trim(), retypePasswordEdit.getText().toString().trim());
            } else {
                showNoInternetMessage();
            }
            // Returning here skips the error message; errorMsg is still 0 only on this path.
            return;
        }
        showMessage(getString(errorMsg));
    }
}
