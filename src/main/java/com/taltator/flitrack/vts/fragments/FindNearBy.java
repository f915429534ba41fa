/*
 * Finds what lies within a chosen radius of a vehicle and shows it on a Google map. The search box
 * is filled with the dashboard vehicle list; picking a vehicle stores its id and position, and the
 * segmented buttons choose between nearby vehicles and points of interest. Either search clears
 * the map, adds the results to a cluster manager, and draws the radius circle. Tapping a result
 * fetches a driving route from the Directions web service and draws it with a distance and time
 * info window. The map, cluster manager and renderer only exist after onMapReady, and the views
 * only between onCreateView and onDestroyView.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.taltator.flitrack.vts.adapters.DeviceListAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportClusterRenderer;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.model.GenericMapItem;
import com.taltator.flitrack.vts.model.Landmark;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for autocomplete picks, search-type switches, radius seek bar moves,
 * map readiness, and cluster and marker taps, so those callbacks all share the fields below.
 */
public class FindNearBy extends BaseFragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, OnMapReadyCallback, ClusterManager.OnClusterClickListener<GenericMapItem>, ClusterManager.OnClusterItemClickListener<GenericMapItem> {
    private static String TAG = "FindNearBy";
    /**
     * Created in onMapReady; it holds both vehicle and landmark items and receives the map's
     * marker clicks and camera idle events.
     */
    ClusterManager<GenericMapItem> clusterManager;
    /**
     * Chooses between clustered and single markers and maps a Marker back to its GenericMapItem
     * for the info window.
     */
    ReportClusterRenderer clusterRenderer;
    @BindView(R.id.search_view_toolbar)
    SearchView searchViewToolbar;
    @BindView(R.id.sg)
    SegmentedGroup sg;
    @BindView(R.id.sb_radius)
    AppCompatSeekBar sbRadius;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_radius)
    TextView tvRadius;
    @BindView(R.id.img_plus)
    ImageView imgPlus, imgMinus;
    /**
     * Seek bar units, not meters: 1 means 1000 m in the circle, the label and the bounding box,
     * and 0 means no search.
     */
    private int radius = 0;
    private DeviceListAdapter listAdapter;
    /**
     * 0 means no vehicle has been picked yet; the seek bar, plus and minus, and segment handlers
     * only search when it is non-zero.
     */
    private int vehicleId = 0;
    Unbinder unbinder;
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Set on each pick; the POI search adds it as an extra vehicle marker so the start point shows
     * among the landmarks.
     */
    private Vehicle selectedPlace;
    /**
     * Centre of every search, circle and route origin; a latitude of exactly 0.0 is treated as "no
     * known position".
     */
    private LatLng selectedLocation;
    private GoogleMap googleMap;
    private Disposable poiSubscription;
    /**
     * Route line per tapped item, so a second tap toggles the line instead of requesting it again.
     */
    private Hashtable<GenericMapItem, Polyline> routePolylines;
    /**
     * Circles are appended by drawRadiusCircle; googleMap.clear() removes them from the map.
     */
    private ArrayList<Circle> radiusCircles;
    private LatLngBounds.Builder boundsBuilder;
    /**
     * True after a vehicle is picked and false after the close button; refreshSearch only queries
     * while it is true.
     */
    private boolean searchActive;
    private RequestQueue directionsQueue;
    /**
     * "distance - duration" text per item, read by the info window adapter set in drawRoute.
     */
    private Hashtable<GenericMapItem, String> routeDetails;
    /**
     * Kept so onDestroyView can cancel it and onFailure can recognise the cancellation.
     */
    private Call<DashboardResponse> nearByCall;

    /**
     * Builds a Directions request with both points as "lat,lng" from Double.toString, driving mode
     * and alternatives; drawRoute only reads the first route returned.
     */
    private String buildDirectionsUrl(double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude) {
        String str_origin = "origin=" + Double.toString(originLatitude) + "," + Double.toString(originLongitude);
        // Destination of route
        String str_dest = "destination=" + Double.toString(destinationLatitude) + "," + Double.toString(destinationLongitude);

        // Sensor enabled
        String sensor = "sensor=true";
        String mode = "mode=driving";
        String alternative = "alternatives=true";
        String key = "key=YOUR_GOOGLE_MAPS_API_KEY";

        return "https://maps.googleapis.com/maps/api/directions/json?" + str_origin + "&" + str_dest + "&"
                + sensor + "&" + mode + "&" + alternative + "&" + key;

    }

    /**
     * getMapAsync is called before the fragment is committed, so googleMap stays null until
     * onMapReady runs later on the main thread.
     */
    private void addMapFragment() {
        SupportMapFragment sMapFragment = new SupportMapFragment();
        sMapFragment.getMapAsync(this);
        // The activity's fragment manager is used, so the map fragment is placed in
        // R.id.map_container through the activity rather than as a child of this fragment.
        getAttachedActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.map_container, sMapFragment)
                .commit();
    }

    /**
     * Runs from onCreateView and again from onCreateOptionsMenu; each run rebinds the adapter,
     * hint, item listener and close button.
     */
    private void setupSearchView() {
        // Any failure here, including the reflective cursor change, skips the rest of this block
        // silently, but the close button below is still wired.
        try {
            searchAutoComplete = searchViewToolbar.findViewById(R.id.search_src_text);
            searchAutoComplete.setAdapter(listAdapter);
            searchAutoComplete.setHint(getAttachedActivity().getString(R.string.search_target));
            searchAutoComplete.setHintTextColor(ResourcesCompat.getColor(getAttachedActivity().getResources(), android.R.color.white, null));
            searchAutoComplete.setOnItemClickListener(this);
            // Use the custom cursor drawable for the search field
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);
            cursorField.set(searchAutoComplete, R.drawable.search_cursor);
        } catch (Exception ignored) {
        }
        ImageView closeButton = searchViewToolbar.findViewById(R.id.search_close_btn);
        // Closing the search ends the current search and wipes every marker, circle and route from
        // the map.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewToolbar.setQuery(null, false);
                Log.e(TAG, "OnClose click");
                searchActive = false;
                googleMap.clear();
            }
        });

    }

    /**
     * Fills the autocomplete list with every dashboard vehicle; with no connection it only calls
     * checkConnectivity and the list stays empty.
     */
    private void loadDashboardData() {
        if (isConnected()) {
            try {
                Call<DashboardResponse> result = getViewModel().getDashboardData("getDashboardData",
                        getHelper().getUserId(), "TOTAL", false,
                        "Open", getHelper().getProjectId(), "Overview", 0, getHelper().getCompanyId());
                result.enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        try {
                            DashboardResponse jsonObject = response.body();
                            if (jsonObject != null) {
                                if ((jsonObject.result).equals("SUCCESS")) {
                                    if (jsonObject.data.size() > 0) {
                                        ArrayList<DashboardVehicle> items = new ArrayList<>();
                                        // A record missing any of these keys throws, the catch
                                        // below shows "error", and setItems is never called, so
                                        // the list keeps its old items.
                                        for (int i = 0; i < jsonObject.data.size(); i++) {
                                            JsonObject record = jsonObject.data.get(i);
                                            int data = record.get("VEHICLE_ID").getAsInt();
                                            String vehicleNumber = record.get("VEHICLE_NUMBER").getAsString();
                                            String status = record.get("VEHICLESTATUS").getAsString();
                                            String type = record.get("VEHICLETYPE").getAsString();
                                            String lat = record.get("LAT").getAsString();
                                            String lon = record.get("LON").getAsString();
                                            items.add(new DashboardVehicle(data, vehicleNumber, type, status, lat, lon));
                                        }
                                        // The whole list is replaced at once, so the search box
                                        // offers only the vehicles from this response.
                                        listAdapter.setItems(items);
                                    } else {
                                        showToast(getAttachedActivity().getString(R.string.nodata_available));
                                    }
                                } else {
                                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("error");
                        }
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        Log.e("ERROR", "Error in dd", t);
                        showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkConnectivity();
        }
    }


    /**
     * Searches points of interest around selectedLocation within the current radius; results are
     * delivered on the main thread because they touch the map.
     */
    private void loadPoisInRange() {
        showProgress(true);
        AppUtils.hideKeyboard(getAttachedActivity(), searchViewToolbar);
        // The old markers and circles are removed before the request, so the map stays empty while
        // it is running.
        clearMapOverlays();
        getViewModel()
                .getPoiInRange("getPOIInRange", getHelper().getUserId(), selectedLocation.latitude, selectedLocation.longitude, radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ArrayList<Landmark>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is held so onDestroyView() can dispose it and stop a late result
                        // from touching the map after the views are unbound.
                        poiSubscription = d;
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<Landmark>> responses) {
                        showProgress(false);
                        if (responses.getStatus().equals("SUCCESS")) {
                            for (Landmark vehicle : responses.getData()) {
                                // Landmarks use the default weight; the info window and click
                                // handler use the weight to tell them apart from vehicles.
                                clusterManager.addItem(new GenericMapItem(vehicle.toLatLng(), GenericMapItem.defaultWeight, vehicle));
                                boundsBuilder.include(vehicle.toLatLng());
                            }
                            // Fewer than 100 landmarks are drawn as single markers and 100 or more
                            // are grouped, for example 40 shows 40 pins and 150 shows clusters; an
                            // empty list leaves the renderer's last setting.
                            if (responses.getData().size() > 0) {
                                if (responses.getData().size() < 100)
                                    clusterRenderer.setClusteringEnabled(false);
                                else
                                    clusterRenderer.setClusteringEnabled(true);
                            }
                            if (selectedPlace != null) {
                                // The picked vehicle is added with the vehicle weight, so tapping
                                // it goes through the same-vehicle check in onClusterItemClick.
                                clusterManager.addItem(new GenericMapItem(selectedPlace.getLatLng(), GenericMapItem.counter, selectedPlace));
                            }
                            // The renderer is set again before cluster() so the clustering choice
                            // above applies to this result.
                            clusterManager.setRenderer(clusterRenderer);
                            clusterManager.cluster();
                            drawRadiusCircle();
                        } else {
                            showServerError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showServerError();
                        showProgress(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Draws the search circle and fits the camera to a box around it; for example a radius of 3
     * gives a 3000 m translucent grey circle with a red edge.
     */
    private void drawRadiusCircle() {
        Double radiusMeters = (double) (radius * 1000);
        LatLngBounds bounds = AppUtils.boundingBox(selectedLocation, radiusMeters);
        // At the maximum radius five colours are read, indexes 0 to 4, so the array needs at least
        // five entries.
        int[] colors = getAttachedActivity().getResources().getIntArray(R.array.circle_color);

        try {

            CircleOptions circleOptions;

            // At the seek bar maximum, five outline rings at 100, 200, 300, 400 and 500 km are
            // drawn (i * 100 * 1000 m) instead of one filled circle.
            if (radius == sbRadius.getMax()) {
                for (int i = 1; i < 6; i++) {
                    circleOptions = new CircleOptions()
                            .center(selectedLocation)
                            .radius(i * 100 * 1000)
                            .strokeColor(colors[i - 1])
                            .strokeWidth(4);

                    Circle circle = googleMap.addCircle(circleOptions);
                    radiusCircles.add(circle);
                }
            } else {
                circleOptions = new CircleOptions()
                        .center(selectedLocation)
                        .radius(radiusMeters)
                        .fillColor(Color.argb(70, 61, 61, 61))
                        .strokeColor(Color.RED)
                        .strokeWidth(4);
                Circle circle = googleMap.addCircle(circleOptions);
                radiusCircles.add(circle);
            }
            // The camera fits the bounding box of radiusMeters, not the rings, with 10 px padding;
            // an exception here is only printed.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * cluster() is needed after clearItems so the renderer also removes the markers it already
     * placed.
     */
    private void clearMapOverlays() {
        googleMap.clear();
        clusterManager.clearItems();
        clusterManager.cluster();
    }

    /**
     * A radius of 0 clears the map without a query; otherwise the checked segment picks the
     * vehicle search or the POI search.
     */
    private void refreshSearch() {
        if (radius == 0) {
            googleMap.clear();
        } else if (isConnected()) {
            if (searchActive) {
                if (sg.getCheckedRadioButtonId() == R.id.rb_vehicle) {
                    loadNearByVehicles();
                } else if (sg.getCheckedRadioButtonId() == R.id.rb_poi) {
                    loadPoisInRange();
                }
            } else
                showToast(getAttachedActivity().getString(R.string.select_vehicle_first));
        } else {
            showToast(getAttachedActivity().getString(R.string.no_internet));
        }
    }

    /**
     * Moves the info window anchor around the marker by the item's getScale value in degrees,
     * negated: 0 gives (0.5, 0), the top centre, and 90 gives angle -90, sin -1 and cos 0, so (0,
     * 0.5).
     */
    private void rotateMarker(GenericMapItem vehicle) {
        // Anchor the info window at the top of the rotated marker
        double angle = (double) -vehicle.getScale();
        double anchorU = 0.5 + 0.5 * Math.sin(angle * Math.PI / 180.0D);
        double anchorV = -(0.5 * Math.cos(angle * Math.PI / 180.0D) - 0.5);
        clusterRenderer.getMarker(vehicle).setInfoWindowAnchor((float) anchorU, (float) anchorV);
        // The marker is looked up again, so a null from the renderer, such as for an item inside a
        // cluster, throws here.
        clusterRenderer.getMarker(vehicle).showInfoWindow();
    }

    /**
     * Binds the views, resets the route tables, reads the initial radius from the seek bar, then
     * starts the map, the vehicle list and the search box in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_near_by, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The drawer indicator is switched on here and off again in onDestroy.
        MainActivity.getInstance().setDrawerIndicatorEnabled(true);
        sg.setTintColor(ContextCompat.getColor(getAttachedActivity(), R.color.white),
                ContextCompat.getColor(getAttachedActivity(), R.color.ActionBar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getAttachedActivity(), searchViewToolbar);
                MainActivity.getInstance().drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        setActionBarTitle(getAttachedActivity().getString(R.string.near_by_vehicle));
        radiusCircles = new ArrayList<>();
        routePolylines = new Hashtable<>();
        routeDetails = new Hashtable<>();
        sbRadius.setOnSeekBarChangeListener(this);
        sg.setOnCheckedChangeListener(this);
        listAdapter = new DeviceListAdapter(getAttachedActivity());
        // Taken from the seek bar so the label and the first search match the layout's starting
        // progress.
        radius = sbRadius.getProgress();
        updateRadiusText();
        addMapFragment();
        loadDashboardData();
        setupSearchView();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search view is set up again whenever the options menu is created.
        setupSearchView();
    }

    /**
     * All map-dependent state is created here, so searches and clicks need this callback to have
     * run first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // One builder for the fragment's lifetime; both searches keep adding points to it.
        boundsBuilder = new LatLngBounds.Builder();
        clusterManager = new ClusterManager<>(getAttachedActivity(), googleMap);
        clusterRenderer = new ReportClusterRenderer(getAttachedActivity(), googleMap, clusterManager);
        // The cluster manager receives marker clicks and camera idle events so it can regroup
        // markers after zooms and route taps to the two item callbacks.
        googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) clusterManager);
        googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) clusterManager);
        clusterManager.setOnClusterItemClickListener((ClusterManager.OnClusterItemClickListener<GenericMapItem>) this);
        clusterManager.setOnClusterClickListener((ClusterManager.OnClusterClickListener<GenericMapItem>) this);
        // Tapping empty map only hides the keyboard; it does not clear a selection or a route.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                AppUtils.hideKeyboard(getAttachedActivity(), searchViewToolbar);
            }
        });
    }

    /**
     * The route is drawn in drawRoute on success; on failure only a toast is shown and no polyline
     * is stored, so a later tap asks again.
     */
    public void fetchDirections(String url, final GenericMapItem item) {
        // One request queue is built on first use and kept for later calls.
        if (directionsQueue == null)
            directionsQueue = Volley.newRequestQueue(getAttachedActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Volley", response);
                if (response != null) {
                    drawRoute(response, item);
                    showProgress(false);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", String.valueOf(error.getMessage()));
                showProgress(false);
                Toast.makeText(getAttachedActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
        // 30 s timeout and one retry; with a backoff multiplier of 1 Volley doubles the timeout,
        // so the retry waits up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1));
        directionsQueue.add(stringRequest);
    }

    /**
     * Zooms one whole level in, for example from 11.4 to floor(12.4) = 12, over 300 ms; returning
     * true consumes the tap.
     */
    @Override
    public boolean onClusterClick(Cluster<GenericMapItem> cluster) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 1)), 300,
                null);
        return true;
    }

    @Override
    public boolean onClusterItemClick(GenericMapItem item) {
        Log.e("MODEL", "" + item.getWeight());
        // The zoom is truncated to an int, for example 12.7 becomes 12, and the same value is used
        // in the offset and the new camera.
        int zoom = (int) googleMap.getCameraPosition().zoom;
        // The camera centre is shifted north by 90 / 2^zoom degrees, about 0.088 at zoom 10, so
        // the offset halves with each zoom level and the marker sits below the centre.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(item.getPosition().latitude + 90 / Math.pow(2, zoom), item.getPosition().longitude), zoom);
        googleMap.moveCamera(update);
        // A route already drawn for this item is toggled instead of fetched; the info window is
        // re-shown only when the line becomes visible.
        if (routePolylines.containsKey(item)) {
            Polyline polylineOptions = routePolylines.get(item);
            polylineOptions.setVisible(!polylineOptions.isVisible());
            if (polylineOptions.isVisible())
                rotateMarker(item);
            return true;
        } else {
            // No route is fetched for the picked vehicle itself, when the picked vehicle had no
            // position, or when the radius is 0.
            if (item.getWeight() == GenericMapItem.counter) {
                Vehicle vehicle = (Vehicle) item.getData();
                if (vehicleId == vehicle.getVehicleId() || selectedLocation.latitude == 0.0d || radius <= 0)
                    return true;
            }
        }

        // Origin is the picked vehicle and destination is the tapped item.
        String distance = buildDirectionsUrl(selectedLocation.latitude, selectedLocation.longitude, item.getPosition().latitude, item.getPosition().longitude);
        showProgress(true);
        fetchDirections(distance, item);
        // Returning false lets the map's default marker click behaviour run as well.
        return false;
    }

    /**
     * Parses the Directions reply; an empty "routes" or missing key throws, is logged, and nothing
     * is drawn or stored for the item.
     */
    public void drawRoute(String jsondata, GenericMapItem item) {
        try {
            JSONObject jObject = new JSONObject(jsondata);
            JSONArray jsonArray = jObject.getJSONArray("routes");
            JSONObject routes = jsonArray.getJSONObject(0);
            JSONObject overview_polyline = routes.getJSONObject("overview_polyline");
            String legs = jsonArray.getJSONObject(0).getString("legs");
            new JSONArray(legs).getJSONObject(0).getString("start_address");
            // Distance and duration come only from the first leg of the first route.
            String distance = new JSONArray(legs).getJSONObject(0).getString("distance");
            String duration = new JSONArray(legs).getJSONObject(0).getString("duration");
            JSONObject distance_obj = new JSONObject(distance);
            JSONObject duration_obj = new JSONObject(duration);
            final String user_distance = distance_obj.getString("text");
            final String user_duration = duration_obj.getString("text");
            Log.e("legs1", "" + legs);


            // The decoded overview line is extended with the marker's own position so the drawn
            // route ends on the marker.
            List<LatLng> points = PolyUtil.decode(overview_polyline.getString("points"));
            points.add(item.getPosition());

            Polyline polylineOptions = googleMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(10)
                    .color(Color.parseColor("#05b1fb"))
                    .geodesic(true));
            routePolylines.put(item, polylineOptions);
            // The text becomes "distance - duration" and is looked up again by the info window
            // adapter.
            routeDetails.put(item, user_distance + " - " + user_duration);
            // One adapter serves all markers; it looks up the route details of the marker shown.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker arg0) {
                    // Getting view from the layout file info_loading
                    View v = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.info_loading, null);

                    TextView detailText = v.findViewById(R.id.tv_detail);
                    TextView targetText = v.findViewById(R.id.tv_target);


                    try {
                        // When the marker has no route details, the info falls back to the item of
                        // the route that installed this adapter.
                        GenericMapItem shown = clusterRenderer.getClusterItem(arg0);
                        if (shown == null || !routeDetails.containsKey(shown))
                            shown = item;
                        // The vehicle weight means the data is a Vehicle and its number is shown;
                        // any other weight is read as a Landmark name.
                        targetText.setText(shown.getWeight() == GenericMapItem.counter
                                ? ((Vehicle) shown.getData()).getVehicleNumber()
                                : ((Landmark) shown.getData()).getName());

                        detailText.setText(routeDetails.get(shown) + " " + getAttachedActivity().getString(R.string.away_from_target));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    return v;

                }
            });
            rotateMarker(item);
        } catch (Exception e) {
            Log.e("Json exception", e.getMessage(), e);
        }
    }

    /**
     * The directions queue is stopped and dropped so its pending route requests end with the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (directionsQueue != null) {
            directionsQueue.stop();
            directionsQueue = null;
        }
        MainActivity.getInstance().setDrawerIndicatorEnabled(false);
    }

    /**
     * Searches vehicles near the picked vehicle by its id and the current radius, not by
     * selectedLocation.
     */
    public void loadNearByVehicles() {
        showProgress(true);
        AppUtils.hideKeyboard(getAttachedActivity(), searchViewToolbar);
        clearMapOverlays();

        // Stored so onDestroyView can cancel it if the view goes before the reply arrives.
        nearByCall = getViewModel().getFindNearByData("getFindNearByData", getHelper().getUserId(), vehicleId, radius);
        nearByCall.enqueue(new Callback<DashboardResponse>() {

            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                DashboardResponse jsonObject = response.body();
                if (jsonObject != null) {
                    showProgress(false);
                    try {
                        if ((jsonObject.result).equals("SUCCESS")) {
                            if (jsonObject.data.size() > 0) {
                                for (int i = 0; i < jsonObject.data.size(); i++) {
                                    JsonObject record = jsonObject.data.get(i);
                                    int data = record.get("VEHICLE_ID").getAsInt();
                                    // LAT and LON arrive as strings and are parsed; a bad number
                                    // throws to the catch below, which shows "error" and leaves
                                    // the markers already added.
                                    Double latitude = Double.valueOf(record.get("LAT").getAsString());
                                    Double longtitite = Double.valueOf(record.get("LON").getAsString());
                                    String status = record.get("VEHICLESTATUS").getAsString();
                                    String vehicleType = record.get("VEHICLE_TYPE").getAsString();
                                    String vehicleNum = record.get("VEHICLE_NUMBER").getAsString();
                                    float vehicleAngle = record.get("ANGLE").getAsFloat();
                                    Vehicle markerObject = new Vehicle(data, vehicleNum, status, vehicleType,
                                            new LatLng(latitude, longtitite), vehicleAngle);
                                    // The angle is passed to the item as well, and rotateMarker
                                    // later uses it as the item's getScale value.
                                    clusterManager.addItem(new GenericMapItem(markerObject.getLatLng(), GenericMapItem.counter, markerObject, vehicleAngle));
                                    boundsBuilder.include(markerObject.getLatLng());

                                }
                                // Same rule as the POI search: fewer than 100 vehicles are shown
                                // unclustered.
                                if (jsonObject.data.size() < 100)
                                    clusterRenderer.setClusteringEnabled(false);
                                else
                                    clusterRenderer.setClusteringEnabled(true);
                                clusterManager.setRenderer(clusterRenderer);
                                clusterManager.cluster();
                                drawRadiusCircle();
                            } else {
                                // A non-SUCCESS result falls through without any message, while an
                                // empty SUCCESS shows this toast.
                                Toast.makeText(getAttachedActivity(), "No data available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("error");
                    }
                } else {
                    showProgress(false);
                    showToast(getString(R.string.oops_something_wrong_server_internet));
                }
            }


            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                // A call cancelled by onDestroyView still hides the progress but shows no error.
                if (call.isCanceled())
                    return;
                showToast(getString(R.string.oops_something_wrong_server_internet));
            }
        });
    }


    /**
     * The unbind comes first, and the running requests are stopped after it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound and any running POI or nearby request is stopped so callbacks don't
        // touch released views.
        unbinder.unbind();
        if (poiSubscription != null)
            poiSubscription.dispose();
        if (nearByCall != null)
            nearByCall.cancel();
    }

    /**
     * The seek bar is moved first; setProgress calls onProgressChanged at once, so radius already
     * holds the new value by the check below.
     */
    @OnClick
    void onCLickPlusMinus(View view) {
        if (view.getId() == R.id.img_plus)
            sbRadius.setProgress(sbRadius.getProgress() + 1);
        else
            sbRadius.setProgress(sbRadius.getProgress() - 1);

        if (isConnected()) {
            // A search is started only with a picked vehicle that has a position and a radius
            // above 0.
            if (vehicleId != 0 && selectedLocation.latitude != 0.0d && radius > 0) {
                refreshSearch();
            }
        } else {
            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * Switching between vehicles and POIs reruns the search under the same conditions as the plus
     * and minus buttons.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (vehicleId != 0 && selectedLocation.latitude != 0.0d && radius > 0) {
            refreshSearch();
        }
    }

    /**
     * Picking a vehicle makes it the search centre and starts a search at once if it has a
     * position and the device is online.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.hideKeyboard(getAttachedActivity(), searchViewToolbar);
        searchActive = true;
        Log.e(TAG, position + "itemSelcted");
        DashboardVehicle dashboardVehicle = listAdapter.getItemAt(position);
        vehicleId = dashboardVehicle.getVehicleId();
        selectedLocation = dashboardVehicle.getLatLng();
        selectedPlace = new Vehicle(dashboardVehicle.getVehicleId(), dashboardVehicle.getVehicleNumber(), dashboardVehicle.getVehicleStatus(), dashboardVehicle.getVehicleType(), dashboardVehicle.getLatLng());
        if (searchAutoComplete != null)
            searchAutoComplete.setText(dashboardVehicle.getVehicleNumber());
        // A latitude of 0.0 means the vehicle has no known position, so the query is cleared and a
        // dialog names the vehicle.
        if (selectedLocation.latitude != 0.0d) {
            if (isConnected()) {
                refreshSearch();
            } else {
                checkConnectivity();
                // The query is cleared when offline, but searchActive and the selection stay set.
                searchViewToolbar.setQuery(null, false);
            }
        } else {
            searchViewToolbar.setQuery(null, false);
            showNoDataDialog(dashboardVehicle.getVehicleNumber());
        }
    }

    /**
     * Not cancelable by back or outside tap; only the OK button closes it.
     */
    private void showNoDataDialog(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getAttachedActivity());
        builder.setCancelable(false);
        builder.setMessage(getAttachedActivity().getString(R.string.no_data_available) + " " + name);
        builder.setPositiveButton(getAttachedActivity().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }


    /**
     * Offline moves are undone by setting the seek bar back to the last radius, so radius only
     * changes while connected.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Log.e(TAG, i + " : value");
        if (isConnected()) {
            radius = i;
            updateRadiusText();
        } else {
            sbRadius.setProgress(radius);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The search runs when the finger is lifted, not on every step, so dragging from 2 to 8 sends
     * one request.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isConnected()) {
            if (vehicleId != 0 && selectedLocation.latitude != 0.0d && radius > 0) {
                refreshSearch();
            }
        } else {
            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * Shows the radius in meters, for example radius 5 shows "5000" and the meter string.
     */
    private void updateRadiusText() {
        tvRadius.setText(String.valueOf(radius * 1000) + " " + getAttachedActivity().getString(R.string.meter));
    }
}
