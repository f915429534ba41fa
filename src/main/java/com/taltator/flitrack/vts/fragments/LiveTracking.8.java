package com.taltator.flitrack.vts.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class LiveTracking extends BaseFragment implements
        TextWatcher,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<Vehicle>,
        ClusterManager.OnClusterItemClickListener<Vehicle> {

    private String dateFormat2 = "dd-MM-yyyy";
    private String timeFormat = "";
    ArrayList<Polyline> polygons;
    LinearLayout detailsLayout;
    public ArrayList<String> selectedItems;
    public boolean isTracking;

    public String selectedVehicleId2 = "0";
    public int markerCount = 0;
    ArrayList<Polyline> leftRoute = new ArrayList<>();
    ArrayList<Polyline> oldPolylines = new ArrayList<>();
    ArrayList<LatLng> routePoints = new ArrayList<>();
    String infoText = "";
    String statusText = "";
    private AppCompatDialog shareDialog;
    private GoogleMap googleMap = null;

    private String batteryText = "";
    private String commandDeviceId = "";
    public Vehicle selectedVehicle;
    private String selectedVehicleId = "";
    private boolean isAddressLoaded;

    private ArrayList<Vehicle> vehicleList;
    private ArrayList<Vehicle> filteredVehicles;

    private Hashtable<Integer, Vehicle> vehicleMap;
    public boolean isFirstLoad;

    public boolean isLoading;
    private FrameLayout contentFrame;

    private Spinner mapTypeSpinner;
    private ImageView arrowImage;
    private RelativeLayout bottomPanel3 = null;
    private TextView overSpeedMinText;
    private EditText editPhone;
    private AppCompatCheckBox autoRefreshCheckBox;
    private ViewGroup contentPanel;
    private View bottomSheetView;
    private ViewGroup detailPanel;
    private ViewGroup infoPanel;
    private ViewGroup summaryPanel;
    private ViewGroup actionPanel;
    private ViewGroup headerPanel;
    private Button sendButton;
    private TextView addressText3;
    private TextView shareLinkText;
    private AppCompatSpinner contactSpinner;
    private ArrayList<String> contactTypes;
    private TextInputLayout emailInputLayout;
    private TextInputLayout layoutUserName;
    private AppCompatEditText editPassword;
    private AppCompatEditText editUserName;
    private AppCompatDialog playbackSettingsDialog;

    private boolean isAutoRefresh = true;
    private int vehicleId2;
    private float zoomLevel = 15.6f;
    private AlertDialog addTripDialog;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private DateSelectListener datePicker;
    private EditText descriptionEdit;

    private Marker followTimer;
    private String durationValue = "";
    Marker currentMarker;
    ArrayList<Marker> markers;
    ArrayList<Polygon> shapes;
    private boolean isCameraLocked;
    private boolean isFollowing;
    private double latitude = 0;
    private double longitude = 0;
    private LatLng destination;
    private String fromAddress = "";
    private String toAddress = "";

    private Dialog dialog;
    private android.support.v4.app.FragmentActivity hostActivity;
    private ClusterManager<Vehicle> clusterManager;

    private io.reactivex.disposables.Disposable refreshSubscription;

    private class RefreshTimer extends CountDownTimer {

        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Live_Timer", "timer");
            try {
                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", "" + timerTicks);
                // A tick does nothing while s() is null, for example when the fragment is
                // detached. Each connected tick reloads the live data and marks loading as not
                // done.
                if (getActivity() != null) {
                    if (isConnected()) {
                        loadLiveTrackingData(null, null, null, null, null);
                        isLoadDone = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * selectedVehicleId is cleared only when tracking is off, so an active track keeps its target.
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

        // The camera reset is posted rather than run inline, so it happens after the current UI
        // work finishes.
        new Handler()
                .post(this::resetCameraBottom);

        try {
            isAddressLoaded = false;
            updateBottomSheet(false);
            // The refresh timer is restarted only when the bottom panel was visible, which ties
            // the restart to closing the details view.
            if (bottomPanel3.getVisibility() == View.VISIBLE) {
                bottomPanel3.setVisibility(View.INVISIBLE);
                arrowImage.setVisibility(View.GONE);
                startRefreshTimer();
            }
            setFrameTranslation(0);
        } catch (Exception e) {
            Log.e("e", "e", e);
        }
    }

    public void showPlaybackSettingsDialog() {

        playbackSettingsDialog = new AppCompatDialog(getActivity());
        playbackSettingsDialog.setContentView(R.layout.dialog_live_tracking_playback_setting);
        Window window = playbackSettingsDialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // The width is set after the gravity attributes so the dialog spans the screen while
        // staying vertically centred.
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

                // The over-speed value is checked and stored only while tracking. Otherwise the
                // field is ignored and the dialog just applies the checkbox and closes.
                if (isTracking) {
                    if (editPhone.getText().toString().trim().equals("")) {
                        showToast(hostActivity.getString(R.string.please_enter_valid_speed));
                        return;

                    } else {

                        // Parsing happens only after the empty check, so this runs on non-blank
                        // text. Speeds above 200 stop here, and then nothing is saved and the
                        // dialog stays open.
                        int overSpeed = Integer.parseInt(editPhone.getText().toString().trim());
                        if (overSpeed > 200) {
                            showToast(hostActivity.getString(R.string.overspeed_must_be_smaller_than_200));
                            return;

                        }
                        getHelper().setOverSpeed(overSpeed);
                    }
                }
                // The geofence tooltip follows the checkbox on every confirmed save, whether or
                // not tracking is on.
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
     * Draws one blue segment from the last stored point to the vehicle's current position, then
     * moves the stored point forward. Repeated calls therefore chain into a continuous trail.
     * Nothing is drawn until destination has been set.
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
     * Disposes the refresh subscription if one exists. Calling it again on the same subscription
     * is harmless only as far as that dispose allows.
     */
    public void clearClusters() {
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
    }

    /**
     * Removes the polylines in leftRoute and draws all buffered routePoints as a single line. The
     * buffer is then emptied, so each point is drawn once. The new line is kept in oldPolylines,
     * not leftRoute.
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
     * Rebuilds vehicleList from vehicleMap on every call. While tracking, the vehicle whose id
     * equals selectedVehicleId2 is left out of the list and the bounds. Any exception, including a
     * non-numeric id, is only printed.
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

            // selectedVehicleId2 is parsed as an Integer key. With the default "0", this finds a
            // vehicle only if one is stored under key 0.
            Vehicle selectedVehicle = vehicleMap.get(Integer.valueOf(selectedVehicleId2));

            // When not tracking but loading, the selected vehicle is added back and the camera is
            // centred on it. While tracking, the camera follows it unless isCameraLocked is set.
            if (!isTracking && isLoading) {
                vehicleList.add(selectedVehicle);
                builder.include(selectedVehicle.getPosition());
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedVehicle.getPosition()));
            } else if (isTracking && !isCameraLocked) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedVehicle.getPosition()));
            }

            // A non-empty list starts the tracking refresh. An empty list instead calls the
            // cluster manager to drop and redraw its items.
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

            // isFollowing makes the fit-to-vehicles camera move happen once. One vehicle gets a
            // direct move, several get bounds with 200 px padding. An empty list resets the flag
            // so the next call tries again.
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


    public void showAddTripDialog() {


        // A time format of "12" chooses the 12-hour pattern. isAutoRefresh is reused here as the
        // 24-hour flag handed to the date picker, so it must match the pattern chosen.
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

        // The pattern is the date format plus a space plus the time format, for example
        // "dd-MM-yyyy HH:mm". It uses the time zone stored in preferences, not the device zone.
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
                // The latest selectable date comes from the settings calendar, so picks later than
                // that are not offered.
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
        // Button listeners are attached in onShow, replacing the null ones given to the builder.
        // This way a tap does not dismiss the dialog by itself, and the dialog stays open until a
        // save succeeds or Cancel is pressed.
        addTripDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = addTripDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = addTripDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection the trip is not sent and the dialog remains, so the
                        // user can retry.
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

    public void saveTrip() {
        showProgress(true);
        String desc = descriptionEdit.getText().toString();

        // The trip time sent is whatever the calendar holds: the value picked in the date picker,
        // or the one loaded by fetchTrip.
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
                        // Only a "SUCCESS" status clears the description, resets the calendar to
                        // now and closes the dialog. Any other status keeps the entered data.
                        if (model.status.equals("SUCCESS")) {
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

    public void fetchTrip() {
        // Both addresses start as a single space, so a failed or empty fetch leaves that value
        // rather than the previous trip's text.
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
                        if (model.status.equals("SUCCESS")) {
                            if (model.records.size() > 0) {
                                JsonObject userRecord = model.records.get(0);
                                fromAddress = userRecord.get("DATETIME").getAsString();
                                toAddress = userRecord.get("INFORMATION").getAsString();
                                // The date and time formats from the server replace the fields
                                // that showAddTripDialog reads right after. They must therefore be
                                // assigned before that call.
                                dateFormat2 = userRecord.get("DATEFORMAT").getAsString();
                                timeFormat = userRecord.get("TIMEFORMAT").getAsString();
                                // DATETIME carries epoch milliseconds as text. An empty value or
                                // "--" means no saved time, so the calendar falls back to the
                                // current time.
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
     * Returns null when there is neither a followed marker during tracking nor a loading state.
     * Callers must handle the missing update.
     */
    public CameraUpdate getCameraUpdate() {

        LatLng latLng = null;

        if (followTimer != null && isTracking) {
            latLng = followTimer.getPosition();
        } else if (isLoading) {
            // While loading, the camera target is the stored latitude and longitude, which start
            // at 0 and 0 until set.
            latLng = new LatLng(latitude, longitude);
        } else {
            return null;
        }

        return CameraUpdateFactory.newLatLng(latLng);
    }

    /**
     * Builds the share dialog without showing it. Send and discard clicks are routed to this
     * fragment's onClick.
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
        // The spinner choices come from the validity_list string array, so their order follows
        // that resource.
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

}
