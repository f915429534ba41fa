/*
 * Loads a vehicle's recorded path and stop records for a chosen date range from the server and
 * draws the path on a Google Map. The path is split into over-speed and normal-speed polylines,
 * with markers for the stops, and a vehicle marker is then moved along the points on a timer. Date
 * pickers and the route button lead to fetchPlayBackData, whose callback fills trackPoints and
 * stopPoints and calls drawPlayBack; the Play toggle drives startPlayback, which shows one point
 * per tick at playIndex. pendingPlay links the two: after a date change the next Play tap reloads,
 * and the camera callback after drawing starts playback by itself. A settings dialog changes the
 * stop and over-speed limits and redraws, geofences cached in settings are drawn once the map is
 * ready, and a bottom sheet shows a tapped stop's details.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.MarkerIconFactory;
import com.taltator.flitrack.vts.model.TrackPoint;
import com.taltator.flitrack.vts.model.TripRecord;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays back the recorded route of a vehicle on the map
 */

public class AdvancePlayBack extends BaseActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnPolylineClickListener, OnMapReadyCallback {

    private static final String TAG = AdvancePlayBack.class.getSimpleName();
    @BindView(R.id.tg_play)
    AppCompatCheckBox tgPlay;
    @BindView(R.id.img_from_date)
    ViewGroup imgFromDate;
    @BindView(R.id.sb_speed)
    Spinner sbSpeed;
    @BindView(R.id.img_to_date)
    ViewGroup imgToDate;
    @BindView(R.id.img_stop)
    ImageView imgStop;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.tv_km)
    TextView tvKm;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_parking)
    TextView tvParking;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.img_route)
    ImageView imgRoute;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_arr_time)
    TextView tvArrTime;
    @BindView(R.id.tv_dep_time)
    TextView tvDepTime;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_avg_speed)
    TextView tvAvgSpeed;
    @BindView(R.id.tv_alert)
    TextView tvAlert;
    @BindView(R.id.tv_total_distance)
    TextView tvTotalDistance;
    @BindView(R.id.tv_total_duration)
    TextView tvTotalDuration;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.nsv_tooltip)
    NestedScrollView nsvTooltip;
    @BindView(R.id.panel_tooltip)
    ViewGroup panelTooltip;
    @BindView(R.id.panel_top_tool_tip)
    ViewGroup panelTopToolTip;
    @BindView(R.id.sp_map_type)
    Spinner spMapType;
    /**
     * Maps each PATH and STOPPAGE JSON element to a TrackPoint or a TripRecord.
     */
    private Gson gson;
    /**
     * apiDateFormat builds the dd-MM-yyyy HH:mm:ss strings sent with the request;
     * displayDateFormat puts the user's date and time formats on two lines for the date labels.
     */
    private SimpleDateFormat apiDateFormat, displayDateFormat;
    /**
     * Hold the selected range: the date listeners write them, and validateDateRange and
     * fetchPlayBackData read them.
     */
    private Calendar fromCalendar, toCalendar;
    private FromDateListener fromDateListener;
    private ToDateListener toDateListener;
    /**
     * Dialog views assigned by showSettingsDialog in onCreate; onSettingClick, applySettings and
     * hideKeyboard rely on that having run.
     */
    private EditText stoppageInput;
    private EditText overSpeedInput;
    private AppCompatCheckBox geofenceCheckBox;
    private BottomSheetBehavior bottomSheet;
    /**
     * Set when either date is picked. While it is true, checking Play reloads data instead of
     * playing, and the camera callback in drawPlayBack clears it and checks Play to start
     * playback.
     */
    private boolean pendingPlay;
    /**
     * Built once in onCreate and shown again on each settings click, so the same input views are
     * reused.
     */
    private AppCompatDialog settingsDialog;
    private TextView overSpeedMinLabel;
    /**
     * Path points in server order; both the drawing pass and the playback timer walk this list by
     * index.
     */
    private ArrayList<TrackPoint> trackPoints;
    /**
     * Stop records keyed by getMillis(); a repeated key replaces the earlier record but keeps its
     * first position in iteration order.
     */
    private LinkedHashMap<String, TripRecord> stopPoints;
    /**
     * Overlay lists that setOverlaysVisible shows or hides together; addGeoFence fills circles and
     * polygons.
     */
    ArrayList<Polyline> polylines;
    ArrayList<Polygon> polygons;
    ArrayList<Circle> circles;
    ArrayList<Marker> markers;
    /**
     * The moving vehicle marker; while it is null, the next tick adds a new one.
     */
    private Marker vehicleMarker;
    /**
     * Per-tick marker values; an anchor of 0.5 on both axes centers the icon on the point, so a
     * rotation turns it in place.
     */
    private float markerAnchor;
    private float bearing;
    /**
     * Index of the next track point the timer will show. At 0, startPlayback removes the old
     * vehicle marker and begins from the first point.
     */
    private int vehicleId, playIndex = 0;
    /**
     * Text for the label under the over-speed field, read from the intent in onCreate.
     */
    private String extraLabel = "";
    private String vehicleType;
    /**
     * Tick intervals in milliseconds, picked by the speed spinner's position: position 0 gives
     * 1000 ms per point and position 5 gives 50 ms.
     */
    private Integer[] speedDelays;
    /**
     * Last point handled by the drawing pass or the timer; null marks the first point, which
     * drawSpeedSegment and the bearing step handle differently.
     */
    private LatLng previousLatLng;
    /**
     * The stop marker last tapped, kept so the sheet callback can center the camera on it.
     */
    private Marker selectedMarker;
    /**
     * State of the run being collected in pathPoints: true while points are at or below the
     * over-speed limit, false while they are above it and at the start of each drawing pass.
     */
    private boolean segmentIsRed;
    /**
     * Points of the current same-state run; each new run starts with the last point of the
     * previous one, so consecutive lines join.
     */
    private ArrayList<LatLng> pathPoints = new ArrayList<>();
    /**
     * Every run polyline drawn, kept so clearRouteOverlays can remove them before a redraw.
     */
    private ArrayList<Polyline> speedPolylines;
    /**
     * Builds the bitmaps used for stop markers on the map and for the header image in the detail
     * sheet.
     */
    private MarkerIconFactory iconProvider;
    private CountDownTimer playTimer;
    /**
     * Stop markers currently on the map, cleared by clearRouteOverlays.
     */
    private ArrayList<Marker> stopMarkers;
    /**
     * The single label marker for the last tapped geofence or polyline; each click handler removes
     * it before adding a new one.
     */
    Marker tooltipMarker;
    protected GoogleMap map;
    private SupportMapFragment mapFragment;


    /**
     * Bound to the dialog's negative button; it closes the dialog without saving any input.
     */
    private void dismissSettings(View view) {
        settingsDialog.dismiss();
    }

    /**
     * Shows a value followed by its unit, with only the number enlarged to 20 dp, converted to
     * pixels by AppUtils.dpToPx. For "45" and "km/h" the span covers characters 0 to 2, so "45" is
     * large and "km/h" keeps the view's own size.
     */
    private void setSpannedText(TextView tvSpeed, String number, String unit) {
        Spannable spannable = new SpannableString(number + unit);
        spannable.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(getApplicationContext(), 20)), 0, number.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvSpeed.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Places a marker for one stop record and keeps it in stopMarkers for later removal. Start,
     * Continue and End records are always shown. Any other stop is shown only when its parking
     * time in minutes reaches the configured stop duration: 12 minutes against a setting of 10 is
     * shown, 8 is skipped. The record is stored as the marker tag, which onMarkerClick reads back.
     */
    private void addStopMarker(TripRecord tripRecord) {
        try {
            int settingsStoppageMins = AppUtils.parseTimeToMinutes(tripRecord.getParking());
            String tagType = tripRecord.getStopNo();
            Marker m = null;
            // These three kinds use anchor (0.1, 1.0), near the bottom-left of the icon, instead
            // of the default anchor used for numbered stops.
            if (tagType.equalsIgnoreCase("Start") || tagType.equalsIgnoreCase("Continue") || tagType.equalsIgnoreCase("End")) {
                m = map.addMarker(new MarkerOptions().zIndex(1.0f)
                        .anchor(0.1f, 1.0f)
                        .icon(BitmapDescriptorFactory.fromBitmap(iconProvider.createStoppageMarker(tagType, true)))
                        .position(new LatLng(tripRecord.getLatitude(), tripRecord.getLongitude())));
                m.setTag(tripRecord);

            } else {
                if (settingsStoppageMins >= getSettings().getStoppagePointDuration()) {
                    m = map.addMarker(new MarkerOptions()
                            .zIndex(1.0f)
                            .icon(BitmapDescriptorFactory.fromBitmap(iconProvider.createStoppageMarker(tagType, true)))
                            .position(new LatLng(tripRecord.getLatitude(), tripRecord.getLongitude())));
                    m.setTag(tripRecord);
                } else {
                    // Leaves without touching stopMarkers, since no marker was made.
                    return;
                }
            }
            stopMarkers.add(m);
        } catch (Exception e) {
            // Any exception while building the marker is only logged, and that record gets no
            // marker.
            Log.e("e", "error in place marker");
        }

    }

    /**
     * Called by drawPlayBack once per track point, in order, with previousLatLng holding the prior
     * point; it splits the path into runs by comparing speed with the over-speed setting. When the
     * state flips, the collected run is drawn and a new run starts from the previous point. With
     * limit 60 and speeds 70, 80, 40, 30: the 40 flushes a red line over the first two points, and
     * drawPlayBack later draws a blue line over points two to four.
     */
    private void drawSpeedSegment(TrackPoint tripRecord) {
        LatLng ll = new LatLng(tripRecord.latitude, tripRecord.longitude);
        Log.e("SPEED_POLYLINE", tripRecord.speed);
        if (previousLatLng == null)
            pathPoints.add(ll);
        // Speed is read with Integer.parseInt; a non-integer value throws, which the inner catch
        // in drawPlayBack logs, ending the drawing loop at that point.
        if (Integer.parseInt(tripRecord.speed) > getSettings().getOverSpeed()) {
            /*SKIP THE FIRST RECORD, IT HAS NO PREVIOUS LAT/LNG*/
            if (previousLatLng == null)
                return;
            // A run collected while at or below the limit is drawn blue as soon as a point above
            // the limit arrives.
            if (segmentIsRed) {
                Polyline blueLine = map.addPolyline(new PolylineOptions()
                        .addAll(pathPoints)
                        .width(5f)
                        .color(Color.BLUE));
                speedPolylines.add(blueLine);
                Log.e("red", tripRecord.speed);
                pathPoints.clear();
                // Seeding the new run with the previous point makes the blue and red lines share
                // an endpoint, so the route shows no gap.
                pathPoints.add(0, previousLatLng);
            }
            segmentIsRed = false;
        } else {
            /*SKIP THE FIRST RECORD, IT HAS NO PREVIOUS LAT/LNG*/
            if (previousLatLng == null)
                return;
            // A run collected while above the limit, or before the first flip, is drawn red when a
            // point at or below the limit arrives.
            if (!segmentIsRed) {
                Polyline redLine = map.addPolyline(new PolylineOptions()
                        .addAll(pathPoints)
                        .width(5f)
                        .color(Color.RED));
                speedPolylines.add(redLine);
                pathPoints.clear();
                pathPoints.add(0, previousLatLng);
            }
            segmentIsRed = true;
        }
        pathPoints.add(ll);
    }

    /**
     * Parses the cached geofence JSON: a top-level array of objects with GEOTYPE, REGION, GEONAME
     * and GEOPOINT. GEOPOINT is itself a JSON array held as a string, so it is parsed a second
     * time into LAT/LON pairs. Each fence is drawn as soon as its points are read. An exception on
     * any element stops the loop and leaves the fences drawn before it on the map.
     */
    private void parseGeoFences(String geoCords) {
        try {
            JSONArray topArray = new JSONArray(geoCords);
            for (int i = 0; i < topArray.length(); i++) {
                JSONObject geoElement = topArray.getJSONObject(i);
                int geoType = geoElement.getInt("GEOTYPE");
                Double region = geoElement.getDouble("REGION");
                String geoPointsJSON = geoElement.getString("GEOPOINT");
                String geoName = geoElement.getString("GEONAME");
                JSONArray pointsTopArray = new JSONArray(geoPointsJSON);
                ArrayList<LatLng> coordinates = new ArrayList<>();
                for (int j = 0; j < pointsTopArray.length(); j++) {
                    JSONObject p = pointsTopArray.getJSONObject(j);
                    Double lat = p.getDouble("LAT");
                    Double lng = p.getDouble("LON");
                    coordinates.add(new LatLng(lat, lng));
                }
                addGeoFence(coordinates, region, geoType, geoName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws one fence by type. Type 1 is a circle around the first point, type 2 a polygon built
     * by AppUtils.circlePoints around the first point, and type 3 a polygon through all given
     * points; other types draw nothing. The name goes in the shape's tag for the click labels, and
     * the shape is added to circles or polygons so setOverlaysVisible can toggle it.
     */
    private void addGeoFence(ArrayList<LatLng> coordinates, Double region, int geoType, String name) {
        switch (geoType) {
            /*SHOW CIRCLE GEOFENCE*/
            case 1:
                try {
                    // CircleOptions takes metres, so REGION is scaled by 1000; a region of 0.5
                    // gives a 500 m circle. An empty coordinate list makes get(0) throw, and the
                    // catch skips this fence.
                    CircleOptions circleOptions = new CircleOptions()
                            .center(coordinates.get(0))
                            .radius(region * 1000).fillColor(0)
                            .strokeColor(Color.RED).clickable(true).strokeWidth(5.0f);
                    Circle mapCircle = map.addCircle(circleOptions);
                    mapCircle.setTag(name);
                    // The options start with fill 0, which is fully transparent, and the resource
                    // color is applied once the circle exists.
                    mapCircle.setFillColor(getResources().getColor(R.color.transparent_red));
                    circles.add(mapCircle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            /*SHOW SQUARE GEOFENCE*/
            case 2:
                try {
                    ArrayList<LatLng> squarePoints = AppUtils.circlePoints(coordinates.get(0), region);
                    // With no points to draw, this fence is left out.
                    if (squarePoints == null)
                        return;
                    PolygonOptions squarePolyLine = new PolygonOptions()
                            .fillColor(0)
                            .strokeColor(Color.BLUE)
                            .strokeWidth(5.0f)
                            .clickable(true);
                    squarePolyLine.addAll(squarePoints);
                    Polygon squarePolygon = map.addPolygon(squarePolyLine);
                    squarePolygon.setTag(name);
                    squarePolygon.setFillColor(getResources().getColor(R.color.transparent_blue));
                    polygons.add(squarePolygon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            /*SHOW CUSTOM GEOFENCE*/
            case 3:
                try {
                    PolygonOptions polylineOptions = new PolygonOptions()
                            .fillColor(0)
                            .strokeColor(Color.BLUE)
                            .strokeWidth(5.0f)
                            .clickable(true);
                    polylineOptions.addAll(coordinates);
                    Polygon polygon = map.addPolygon(polylineOptions);
                    polygon.setTag(name);
                    polygon.setFillColor(getResources().getColor(R.color.transparent_blue));
                    polygons.add(polygon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows or hides all geofence and extra overlays at once, skipping null entries. tooltipMarker
     * is handled last; while it is still null the call throws there, and the catch absorbs it
     * after the lists have already been updated.
     */
    private void setOverlaysVisible(boolean visible) {
        try {
            for (Circle overlay : circles)
                if (overlay != null)
                    overlay.setVisible(visible);
            for (Marker overlay : markers)
                if (overlay != null)
                    overlay.setVisible(visible);
            for (Polyline overlay : polylines)
                if (overlay != null)
                    overlay.setVisible(visible);
            for (Polygon overlay : polygons)
                if (overlay != null)
                    overlay.setVisible(visible);
            tooltipMarker.setVisible(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the dialog inputs, saves them and redraws the already loaded route with the new
     * limits, without a new request. An empty field, a stop time above 300 or an over speed above
     * 199 shows a message and keeps the dialog open. Text that parseInt cannot read throws from
     * here. On success playIndex goes back to 0, so the next Play starts from the first point.
     */
    private void applySettings(View v) {
        if (stoppageInput.getText().toString().trim().equals("")) {
            showMessage(getString(R.string.please_enter_valid_stoppage));
            return;
        }
        int stoppage = Integer.parseInt(stoppageInput.getText().toString().trim());
        if (stoppage > 300) {
            showMessage(getString(R.string.stoppage_time_toast));
            return;
        }
        if (overSpeedInput.getText().toString().trim().equals("")) {
            showMessage(getString(R.string.please_enter_valid_speed));
            return;
        }
        int overSpeed = Integer.parseInt(overSpeedInput.getText().toString().trim());
        if (overSpeed > 199) {
            showMessage(getString(R.string.over_speed_time_toast));
            return;
        }
        playIndex = 0;
        getSettings().setStoppageDuration(stoppage);
        getSettings().setOverSpeed(overSpeed);
        // Sends the geofence choice to the server; the saved flag and overlay visibility change
        // only if the reply is SUCCESS.
        updateGeofenceSetting(geofenceCheckBox.isChecked());
        if (settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
        hideKeyboard();
        // Removes the current route drawing before drawPlayBack redraws it with the new stop
        // duration and speed limit.
        clearRouteOverlays();
        drawPlayBack();

    }

    /**
     * Runs the request on the io scheduler and receives the reply on the main thread, where map
     * overlays can be changed. On SUCCESS the flag is saved and the overlays follow the checkbox;
     * any other result shows the failure message, and an error only hides the loader and logs.
     */
    private void updateGeofenceSetting(boolean geofenceStatus) {
        setLoading(true);
        getApiService().setGeofenceTooltip("setGeofenceTooltip", getSettings().getUserId(), geofenceStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DashboardResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DashboardResponse response) {
                        setLoading(false);
                        if (response.result.equals("SUCCESS")) {
                            getSettings().setGeofence(geofenceStatus);
                            setOverlaysVisible(geofenceCheckBox.isChecked());

                        } else {
                            showRequestFailed();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called from onCreate. After a configuration change the fragment manager already holds the
     * map fragment, and adding another would place a second map in the same container.
     */
    private void setupMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuse the map fragment if it already exists
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            // Create a new Fragment to be placed in the activity layout
            mapFragment = createMapFragment();
            // Add the fragment to the activity
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.map_container, mapFragment);
            ft.commit();
        }

    }

    /**
     * Asks for the map only while none is held; onMapReady then sets map, so later resumes don't
     * request it again.
     */
    private void loadMap() {
        if (map == null)
            mapFragment.getMapAsync(this);
    }


    /**
     * Removes the vehicle marker, stop markers and speed lines before a redraw or a new fetch, and
     * leaves geofence overlays in place. Removing a marker doesn't null the field, so callers set
     * vehicleMarker to null themselves.
     */
    private void clearRouteOverlays() {
        if (vehicleMarker != null)
            vehicleMarker.remove();
        if (stopMarkers.size() > 0) {
            for (Marker routeOverlay : stopMarkers)
                if (routeOverlay != null)
                    routeOverlay.remove();
            stopMarkers.clear();
        }
        if (speedPolylines.size() > 0) {
            for (Polyline stripeOverlay : speedPolylines)
                if (stripeOverlay != null)
                    stripeOverlay.remove();
        }
    }

    /**
     * Requests the path and stop data for vehicleId between the two selected times, after
     * resetting playback state. The reply's first data object gives PATH for trackPoints, STOPPAGE
     * for stopPoints and VECHICLEINFO for the toolbar title, and drawPlayBack then draws it. A
     * path of zero or one point, an empty data list, a non-SUCCESS result or a null body ends in a
     * message, with the old route lines already removed.
     */
    private void fetchPlayBackData() {
        String startDate = apiDateFormat.format(fromCalendar.getTime());
        String endDate = apiDateFormat.format(toCalendar.getTime());
        clearRouteOverlays();

        setLoading(true);
        playIndex = 0;
        panelTopToolTip.setVisibility(View.INVISIBLE);
        previousLatLng = null;
        vehicleMarker = null;
        // Retrofit delivers this callback on the Android main thread, so the map and view calls
        // inside it run on the UI thread.
        getApiService().request("getPlayBackData", getSettings().getUserId(), vehicleId, startDate, endDate)
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        try {
                            setLoading(false);
                            DashboardResponse playbackResponse = response.body();
                            if (playbackResponse != null) {
                                if (playbackResponse.result.equals("SUCCESS")) {
                                    //clear liveData and marker
                                    if (trackPoints.size() > 0) {
                                        trackPoints.clear();
                                        stopPoints.clear();
                                        vehicleMarker = null;
                                        clearRouteOverlays();
                                    }
                                    if (playbackResponse.data.size() > 0) {
                                        JsonObject jsonRecord = playbackResponse.data.get(0);
                                        JsonArray pathArray = jsonRecord.getAsJsonArray("PATH");
                                        JsonArray stoppageArray = jsonRecord.getAsJsonArray("STOPPAGE");
                                        // A missing key anywhere in this chain throws; the catch
                                        // below shows a generic error and logs it.
                                        String vehicleNo = jsonRecord.getAsJsonArray("VECHICLEINFO").get(0).getAsJsonObject().get("VehicleNumber").getAsString();
                                        setToolbarTitle(vehicleNo);
                                        // A path needs at least two points; a single point is
                                        // reported as no data.
                                        if (pathArray.size() > 1) {
                                            for (int i = 0; i < pathArray.size(); i++) {
                                                TrackPoint point = gson.fromJson(pathArray.get(i).toString(), TrackPoint.class);
                                                trackPoints.add(point);
                                            }
                                            if (stoppageArray.size() > 0) {
                                                for (int i = 0; i < stoppageArray.size(); i++) {
                                                    TripRecord stoppage = gson.fromJson(stoppageArray.get(i).toString(), TripRecord.class);
                                                    // Keyed by time, so two stops with the same
                                                    // getMillis() value leave only the later record.
                                                    stopPoints.put(stoppage.getMillis(), stoppage);
                                                }
                                            }
                                            drawPlayBack();
                                        } else {
                                            showMessage(getString(R.string.playback_data_is_not_available));
                                        }
                                    } else {
                                        showMessage(getString(R.string.playback_data_is_not_available));
                                    }
                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }


                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("error");
                            Log.e("e", "error in get playback data " + e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        setLoading(false);
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }
                });
    }

    /**
     * Stops ticking but keeps playIndex, so the next startPlayback continues from the same point.
     */
    private void cancelPlayTimer() {
        if (playTimer != null)
            playTimer.cancel();
    }

    /**
     * A peek height of 0 hides the sheet fully when collapsed, so it appears only when
     * onMarkerClick expands it. If the view is missing, the exception is logged and bottomSheet
     * stays null.
     */
    private void setupBottomSheet() {

        try {
            ViewGroup sheet = findViewById(R.id.bottomsheet_playback);
            bottomSheet = BottomSheetBehavior.from(sheet);
            bottomSheet.setBottomSheetCallback(new SheetCallback());
            bottomSheet.setPeekHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole route from trackPoints: speed lines through drawSpeedSegment, then stop
     * markers, then a camera fit to all points with 100 px padding. It unchecks Play and resets
     * the run state first, so a redraw never runs alongside playback. When the camera move ends or
     * is cancelled, a pending play flag becomes an automatic Play; this is how a reload after a
     * date change starts playing.
     */
    private void drawPlayBack() {
        try {
            pathPoints.clear();
            segmentIsRed = false;
            setLoading(true);
            clearRouteOverlays();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            tgPlay.setChecked(false);
            previousLatLng = null;
            vehicleMarker = null;
            try {
                for (int i = 0; i < trackPoints.size(); i++) {
                    TrackPoint tripRecord = trackPoints.get(i);
                    LatLng ll = new LatLng(tripRecord.latitude, tripRecord.longitude);
                    Log.e("lat", tripRecord.latitude+"\t lng"+tripRecord.longitude+"\t"+trackPoints.size());
                    builder.include(ll);
                    drawSpeedSegment(tripRecord);
                    previousLatLng = ll;
                    // On the last point the remaining run is drawn: blue if it is a run at or
                    // below the limit, red otherwise, matching the colors drawSpeedSegment uses.
                    if (trackPoints.size() - 1 == i) {
                        // Reset so the timer later starts with no prior point.
                        previousLatLng = null;
                        Polyline blueLine = map.addPolyline(new PolylineOptions()
                                .addAll(pathPoints)
                                .width(5f)
                                .color(segmentIsRed ? Color.BLUE : Color.RED));
                        speedPolylines.add(blueLine);
                        pathPoints.clear();
                    }
                }
            } catch (Exception e) {
                Log.e("e", "error in draw polyline", e);
            }
            // Stops are drawn in the map's insertion order, which is their order in the STOPPAGE
            // array.
            ArrayList<TripRecord> stops = new ArrayList<>(stopPoints.values());
            for (int i = 0; i < stops.size(); i++) {
                addStopMarker(stops.get(i));
            }
            setLoading(false);

            try {
                // builder.build() throws when trackPoints is empty, since no point was included;
                // the catch below then hides the loader and skips the camera move.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (pendingPlay) {
                            pendingPlay = false;
                            /*play auto start*/
                            tgPlay.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (pendingPlay) {
                            pendingPlay = false;
                            /*play auto start*/
                            tgPlay.setChecked(true);
                        }
                    }
                });
            } catch (Exception e) {
                setLoading(false);
                e.printStackTrace();
            }
        } catch (Exception e) {
            setLoading(false);
            showMessage("error");
            e.printStackTrace();
            Log.e("e", "error in set playback data" + e.getLocalizedMessage(), e);
        }
    }


    /**
     * Starts a repeating timer that moves the vehicle marker one track point per tick, beginning
     * at playIndex, at the interval in speedDelays for the speed spinner's position; position 3
     * ticks every 250 ms. The countdown length is the current epoch time in milliseconds, so ticks
     * continue until the end branch cancels the timer. With no track points it resets the play
     * state and unchecks Play instead.
     */
    private void startPlayback() {
        if (trackPoints.size() > 0) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Only a start from the beginning removes the old marker; a resume after pause keeps
            // it and continues from playIndex.
            if (playIndex == 0) {
                if (vehicleMarker != null)
                    vehicleMarker.remove();
                previousLatLng = null;
            }
            if (panelTopToolTip.getVisibility() != View.VISIBLE) {
                panelTopToolTip.setVisibility(View.VISIBLE);
            }

            try {
                // Each call makes a new timer, so callers cancel the previous one first, as
                // onItemSelected does on a speed change.
                playTimer = new CountDownTimer(System.currentTimeMillis(), speedDelays[sbSpeed.getSelectedItemPosition()]) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // playIndex equal to the size means every point has been shown; the else
                        // branch ends playback and rewinds to 0.
                        if (playIndex != trackPoints.size()) {
                            TrackPoint tripRecord = trackPoints.get(playIndex);
                            LatLng ll = new LatLng(tripRecord.latitude, tripRecord.longitude);
                            // When AppUtils.isGenderOrWeapon accepts vehicleType, bearing stays 0
                            // and the icon is not rotated; otherwise the record's angle string
                            // sets it.
                            if (AppUtils.isGenderOrWeapon(vehicleType)) {
                                bearing = 0f;
                            } else {
                                bearing = Float.parseFloat(tripRecord.angle);
                                if (bearing == 0f && previousLatLng != null && (previousLatLng != ll)) {
                                    Log.e("new Angle", "" + AppUtils.distanceMeters(previousLatLng, ll));
                                    bearing = AppUtils.distanceMeters(previousLatLng, ll);
                                }
                            }


                            markerAnchor = .5f;
                            previousLatLng = ll;
                            /*IGNORE LAST NULL LAT/LNG*/
                            if (trackPoints.size() - 1 == playIndex) {
                                previousLatLng = null;
                            }
                            tvDateTime.setText(tripRecord.time);
                            // The distance unit is the text before "/" in the speed unit, so
                            // "km/h" shows kilometres as "km".
                            setSpannedText(tvKm, tripRecord.kilometers, tripRecord.speedUnit.split("/")[0]);
                            setSpannedText(tvSpeed, tripRecord.speed, tripRecord.speedUnit);
                            if (vehicleMarker == null) {
                                vehicleMarker = map.addMarker(new MarkerOptions()
                                        .position(ll)
                                        .rotation(bearing)
                                        .anchor(markerAnchor, markerAnchor)
                                        .zIndex(2.0f)
                                        .icon(BitmapDescriptorFactory.fromResource(getIconResolver()
                                                .resolveIcon(vehicleType, tripRecord.status))));
                            } else {
                                // A hidden marker is replaced with a new one rather than moved.
                                if (vehicleMarker.isVisible()) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(getIconResolver()
                                            .resolveIcon(vehicleType, tripRecord.status)));
                                    vehicleMarker.setPosition(ll);
                                    vehicleMarker.setRotation(bearing);
                                } else {
                                    vehicleMarker = map.addMarker(new MarkerOptions()
                                            .position(ll)
                                            .rotation(bearing)
                                            .anchor(markerAnchor, markerAnchor)
                                            .zIndex(2.0f)
                                            .icon(BitmapDescriptorFactory.fromResource(getIconResolver()
                                                    .resolveIcon(vehicleType, tripRecord.status))));
                                }

                            }


                            playIndex++;
                            // The camera follows the vehicle but keeps whatever zoom the user has
                            // set.
                            map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(ll, map.getCameraPosition().zoom)));

                        } else {
                            // End of the path: remove the marker, rewind, uncheck Play and hide
                            // the live panel so the next Play starts over.
                            if (vehicleMarker != null)
                                vehicleMarker.remove();
                            vehicleMarker = null;
                            playIndex = 0;
                            tgPlay.setChecked(false);
                            panelTopToolTip.setVisibility(View.INVISIBLE);
                            cancelPlayTimer();

                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                playTimer.start();
            } catch (Exception e) {
                showMessage("error in play ");
                Log.e("e", "error in play", e);
                e.printStackTrace();
            }
        } else {
            vehicleMarker = null;
            playIndex = 0;
            tgPlay.setChecked(false);
            panelTopToolTip.setVisibility(View.INVISIBLE);
            cancelPlayTimer();
        }
    }

    /**
     * Restores the saved map type position on the spinner; onItemSelected applies map types only
     * when map is set, which holds from onMapReady onward.
     */
    private void syncMapTypeSpinner() {
        if (map != null) {
            int mapType = getSettings().getMapTypePosition();
            spMapType.setSelection(mapType);
        }
    }


    /**
     * Accepts a range whose end is not before its start and whose length in whole days is at most
     * 7. Days are counted by integer division, so 7 days 23 hours gives 7 and passes, while 8 days
     * fails. On failure it shows the reason and returns false.
     */
    private Boolean validateDateRange() {
        Long sDateMilis = fromCalendar.getTimeInMillis();
        Long eDateMilis = toCalendar.getTimeInMillis();
        Long diff = eDateMilis - sDateMilis;
        Long diffSeconds = diff / 1000;
        Long diffMinutes = diff / (60 * 1000);
        Long diffHours = diff / (60 * 60 * 1000);
        Long diffDays = diff / (24 * 60 * 60 * 1000);
        if (diff < 0) {
            showError(getString(R.string.to_date_must_be_grater_then_from_date));
            return false;
        } else if (diffDays > 7) {
            showError(getString(R.string.date_difference_not_allow_more_then_seven_day));
            return false;
        }
        return true;
    }

    /**
     * Uses the stop field's window token, which exists because showSettingsDialog assigned the
     * field in onCreate.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(stoppageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the map is available: stores it, restores the map type and UI options, draws
     * cached geofences and starts the first fetch for the default range, so data loading waits for
     * the map. The click listeners set here keep one label marker at a time for a tapped circle,
     * polygon or clickable polyline.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        AppUtils.enableMyLocation(this, googleMap);
        syncMapTypeSpinner();
        googleMap.setMaxZoomPreference(18.0f);
        googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) this);
        googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) this);
        googleMap.setOnPolylineClickListener((GoogleMap.OnPolylineClickListener) this);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The geofences that live tracking cached are drawn once, behind the visibility calls.
        parseGeoFences(getSettings().getGeofenceData());
        setOverlaysVisible(getSettings().isTrafficLayer());
        setOverlaysVisible(getSettings().isGeofence());
        fetchPlayBackData();
        // The my-location layer is turned on only after fine location permission has been granted,
        // which setMyLocationEnabled requires.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        map.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
            @Override
            public void onCircleClick(Circle circle) {
                if (tooltipMarker != null)
                    tooltipMarker.remove();
                tooltipMarker = AppUtils.addStyledMarker(AppUtils.destinationPoint(circle.getCenter(), circle.getRadius(), 90.0),
                        AdvancePlayBack.this, googleMap, "" + circle.getTag(), 3);
            }
        });
        map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                if (tooltipMarker != null)
                    tooltipMarker.remove();
                /*Get Bounds*/
                LatLngBounds.Builder ltBuilder = new LatLngBounds.Builder();
                // Bounds built from all vertices are passed along with the vertices to
                // AppUtils.nearestPoint to place the label.
                ArrayList<LatLng> points = (ArrayList<LatLng>) polygon.getPoints();
                for (LatLng latLng : points) {
                    ltBuilder.include(latLng);
                }
                LatLngBounds bounds = ltBuilder.build();
                tooltipMarker = AppUtils.addStyledMarker(AppUtils.nearestPoint(bounds, points), AdvancePlayBack.this, googleMap, "" + polygon.getTag(), 4);
            }
        });
        map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                if (tooltipMarker != null)
                    tooltipMarker.remove();
                // Places the label at the second point, so the tapped polyline must have at least
                // two points.
                tooltipMarker = AppUtils.addMarker(polyline.getPoints().get(1), AdvancePlayBack.this, googleMap, "" + polyline.getTag());

            }
        });
    }

    /**
     * Tapping the map closes an open detail sheet.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onPolylineClick(Polyline polyline) {

    }


    /**
     * Fills the bottom sheet from the TripRecord in the marker's tag and opens it; markers with no
     * tag change nothing here. selectedMarker is kept so the sheet callback can center on it.
     * Returning false lets the map keep its default marker-click behavior.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTag() != null) {
            selectedMarker = marker;
            TripRecord tripRecord = (TripRecord) marker.getTag();
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            imgStop.setImageBitmap(iconProvider.createStoppageMarker(tripRecord.getStopNo(), false));
            tvLocation.setText(tripRecord.getLocation());
            tvArrTime.setText(tripRecord.getArrival());
            tvDepTime.setText(tripRecord.getDeparture());
            tvDuration.setText(tripRecord.getDuration());
            tvDistance.setText(tripRecord.getDistance().concat(" ").concat(tripRecord.getSpeedUnit().split("/")[0]));
            tvAvgSpeed.setText(tripRecord.getAvgSpeed().concat(" ").concat(tripRecord.getSpeedUnit()));
            tvAlert.setText(tripRecord.getNoOfAlert());
            tvParking.setText(tripRecord.getParking());
            tvTotalDistance.setText(tripRecord.getTotalDistance().concat(" ").concat(tripRecord.getSpeedUnit().split("/")[0]));
            tvTotalDuration.setText(tripRecord.getTotalDuration());
        }
        return false;


    }


    /**
     * Only builds the dialog and looks up its views; it isn't shown here. It is called once from
     * onCreate so the input fields exist before onSettingClick fills them. Since it isn't
     * cancelable, back presses and outside taps leave it open; it closes through its buttons.
     */
    public void showSettingsDialog() {
        settingsDialog = new AppCompatDialog(this);
        settingsDialog.setContentView(R.layout.dialog_live_tracking_playback_setting);
        Window window = settingsDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        settingsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        settingsDialog.setCancelable(false);

        stoppageInput = settingsDialog.findViewById(R.id.et_stoppage);
        overSpeedInput = settingsDialog.findViewById(R.id.et_over_speed);
        geofenceCheckBox = settingsDialog.findViewById(R.id.ch_geofence);
        overSpeedMinLabel = settingsDialog.findViewById(R.id.tv_over_speed_min);
        settingsDialog.findViewById(R.id.btn_positive).setOnClickListener(this::applySettings);
        settingsDialog.findViewById(R.id.btn_negative).setOnClickListener(this::dismissSettings);

    }

    /**
     * Protected factory for the fragment setupMapFragment adds, so a subclass can supply its own.
     */
    protected SupportMapFragment createMapFragment() {
        return SupportMapFragment.newInstance();
    }


    /**
     * Handles both spinners by view id. A map type choice is saved and applied only when map
     * exists; positions 0 to 3 give normal, hybrid, satellite and terrain. A new speed while Play
     * is checked restarts the timer at the new interval from the current playIndex.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_map_type:
                if (map != null) {
                    getSettings().setMapTypePosition(position);
                    switch (position) {
                        case 0:
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                        case 1:
                            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        case 2:
                            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;
                        case 3:
                            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            break;
                    }
                }
                break;
            case R.id.sb_speed:
                if (tgPlay.isChecked()) {
                    cancelPlayTimer();
                    startPlayback();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checking Play with no pending date change starts playback. With a pending change it
     * validates the range and, if the network is available, unchecks Play and fetches, leaving
     * pendingPlay true for drawPlayBack's auto-start. With no network it shows an error and
     * returns.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!pendingPlay) {
                /*IF NO DATE WAS CHANGED THEN JUST START PLAY*/
                startPlayback();
                return;
            } else {
                /*IF ANY DATE IS UPDATED THEN RELOAD PLAYBACK */
                if (validateDateRange()) {
                    if (isNetworkAvailable()) {
                        // Unchecking re-enters this listener with false, which reaches
                        // cancelPlayTimer.
                        tgPlay.setChecked(false);
                        cancelPlayTimer();
                        fetchPlayBackData();
                    } else {
                        showNetworkError();
                    }
                    return;
                } else {
                    // An invalid range unchecks Play, and the timer is cancelled below.
                    tgPlay.setChecked(false);
                }

            }

        }
        cancelPlayTimer();
    }

    /**
     * The date buttons open a picker whose limit is the time from AppUtils.getSettingsCalendar;
     * the listeners store the picked date and set pendingPlay. The route button fetches at once
     * and clears pendingPlay, so drawing won't start playback on its own.
     */
    @OnClick({R.id.img_from_date, R.id.img_to_date, R.id.img_route})
    public void onClickPlayBackPanel(View view) {
        switch (view.getId()) {
            case R.id.img_from_date:
                new SlideDatePicker.DatePickerBuilder(getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setSelectedDate(fromCalendar.getTime())
                        .setStep(1)
                        .setUse24Hour(AppUtils.is24HourFormat(this))
                        .setLimitDate(AppUtils.getSettingsCalendar(this).getTime())
                        .setHighlightColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            case R.id.img_to_date:
                new SlideDatePicker.DatePickerBuilder(getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setSelectedDate(toCalendar.getTime())
                        .setStep(1)
                        .setUse24Hour(AppUtils.is24HourFormat(this))
                        .setLimitDate(AppUtils.getSettingsCalendar(this).getTime())
                        .setHighlightColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            case R.id.img_route:
                if (validateDateRange() && isNetworkAvailable()) {
                    pendingPlay = false;
                    fetchPlayBackData();
                }

                break;
        }
        // Any click on this panel stops playback, including a route click that has just started a
        // fetch.
        tgPlay.setChecked(false);
        cancelPlayTimer();
    }

    /**
     * Binds views and creates the empty data lists, both spinners, the settings dialog and the map
     * fragment; the map itself arrives later through loadMap in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_playback);
        ButterKnife.bind(this);
        initToolbar();
        setToolbarTitle(getString(R.string.playback));
        gson = new Gson();
        trackPoints = new ArrayList<>();
        stopPoints = new LinkedHashMap<>();
        circles = new ArrayList<>();
        polylines = new ArrayList<>();
        polygons = new ArrayList<>();
        speedPolylines = new ArrayList<>();
        stopMarkers = new ArrayList<>();
        markers = new ArrayList<>();
        speedDelays = new Integer[]{1000, 800, 600, 250, 150, 50};
        iconProvider = new MarkerIconFactory(this);
        /*map playback toggle*/
        tgPlay.setOnCheckedChangeListener(this);
        spMapType.setAdapter(new MapTypeAdapter(this));
        spMapType.setOnItemSelectedListener(this);
        /*speed spinner*/
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.lay_playback_spin, getResources().getStringArray(R.array.spinner_item));
        sbSpeed.setAdapter(adapter);
        sbSpeed.setOnItemSelectedListener(this);
        /*setup calendar*/
        fromCalendar = AppUtils.getSettingsCalendar(this);
        toCalendar = AppUtils.getSettingsCalendar(this);
        apiDateFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.createTimezoneFormat(this, getSettings().getDateFormat() + "\n" + getSettings().getTimeFormat());
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 00);
        tvFromDate.setText(displayDateFormat.format(fromCalendar.getTime()));
        tvToDate.setText(displayDateFormat.format(toCalendar.getTime()));
        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();
        // vehicleId is 0 when the intent has no such extra.
        vehicleId = getIntent().getIntExtra("vehicleId", 0);
        vehicleType = getIntent().getStringExtra("vehicletype");
        extraLabel = getIntent().getStringExtra(" ");
        setupBottomSheet();
        showSettingsDialog();
        setupMapFragment();
        /*SMALLER TOOL TIP PANEL ON LOW DENSITY SCREENS*/
        try {
            // The height is set in pixels, not dp.
            if (getResources().getDisplayMetrics().density < 2f)
                nsvTooltip.getLayoutParams().height = 250;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes from playIndex if Play was left checked, since onPause only cancelled the timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.enableMyLocation(this, map);
        loadMap();
        if (tgPlay.isChecked())
            startPlayback();
    }

    /**
     * Cancelling here stops the marker from moving while the activity is paused; playIndex is kept
     * for onResume.
     */
    @Override
    public void onPause() {
        cancelPlayTimer();
        super.onPause();
    }

    /**
     * Loads the saved settings into the dialog fields, stops playback and shows the dialog. The
     * label under the over-speed field gets extraLabel, read from the intent in onCreate.
     */
    @OnClick(R.id.img_setting)
    void onSettingClick(View view) {
        /*SHOW SETTINGS*/
        geofenceCheckBox.setChecked(getSettings().isGeofence());
        stoppageInput.setText(String.valueOf(getSettings().getStoppagePointDuration()));
        overSpeedInput.setText(String.valueOf(getSettings().getOverSpeed()));
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
            overSpeedMinLabel.setText(extraLabel);
        }
        /*cancel play back*/
        tgPlay.setChecked(false);
        cancelPlayTimer();
        settingsDialog.show();
        overSpeedMinLabel.setText(extraLabel);

    }

    /**
     * While the sheet is open, the map and the map-type spinner get bottom padding equal to the
     * panel height so they aren't covered, and zoom controls are hidden. Collapsing removes the
     * padding and shows the controls again.
     */
    private class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onSlide(View view, float v) {

        }

        @Override
        public void onStateChanged(View view, int i) {
            switch (i) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    // Posted so the panel height is read after this callback returns rather than
                    // during the state change.
                    new Handler().post(SheetCallback.this::padMapForSheet);
                    spMapType.post(SheetCallback.this::padSpinnerAndFocusSelected);
                    if (map != null)
                        map.getUiSettings().setZoomControlsEnabled(false);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    new Handler().post(SheetCallback.this::clearMapPadding);
                    spMapType.post(SheetCallback.this::clearSpinnerPadding);
                    if (map != null) {
                        map.getUiSettings().setZoomControlsEnabled(true);
                    }
                    break;
            }
        }

        private void padSpinnerAndFocusSelected() {
            spMapType.setPadding(0, 0, 0, panelTooltip.getHeight());
            // Centers the camera on the stop whose marker opened the sheet, when there is one.
            if (selectedMarker != null)
                map.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
        }

        private void padMapForSheet() {
            map.setPadding(0, 0, 0, panelTooltip.getHeight());
        }

        private void clearSpinnerPadding() {
            spMapType.setPadding(0, 0, 0, 0);

        }

        private void clearMapPadding() {
            map.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Stores the picked start time, updates its label and sets pendingPlay so the next Play tap
     * reloads; no request is sent yet.
     */
    private class FromDateListener extends DateSelectListener {
        @Override
        public void onDateSelected(Date date) {
            fromCalendar.setTime(date);
            tvFromDate.setText(displayDateFormat.format(fromCalendar.getTime()));
            pendingPlay = true;
        }
    }

    /**
     * Does the same as FromDateListener for the end of the range.
     */
    private class ToDateListener extends DateSelectListener {
        @Override
        public void onDateSelected(Date date) {
            toCalendar.setTime(date);
            tvToDate.setText(displayDateFormat.format(toCalendar.getTime()));
            pendingPlay = true;
        }
    }


}
