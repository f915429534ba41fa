/*
 * Shows the user's tracked objects as clustered markers on a Google map, with a searchable list in
 * a bottom sheet, and keeps parking mode in step with the local database. Once the map is ready, a
 * 30-second poll fetches the objects, refills the cluster manager and the adapter, and fits the
 * camera on the first non-empty result. Ticking an object in the list inserts or updates its Room
 * row. Two LiveData observers react to those rows: all parking rows rewrite the parking
 * preferences and start or stop ParkingService, and violated rows add ids that the adapter uses to
 * mark violations.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import io.reactivex.Observable;
import io.reactivex.Observer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterManager;
import com.taltator.flitrack.vts.adapters.ParkingObjectAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.ForegroundBackgroundListener;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.extra.VehicleClusterRenderer;
import com.taltator.flitrack.vts.model.VehicleMarker;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map's ready callback, the cluster and item click listener, and the list's action
 * listener, so the adapter and cluster manager call back into this activity.
 */
public class ParkingMapActivity extends BaseActivity implements OnMapReadyCallback, ClusterManager.OnClusterClickListener<VehicleMarker>,
        ClusterManager.OnClusterItemClickListener<VehicleMarker>, ParkingObjectAdapter.ParkingActionListener {
    /**
     * Null until onMapReady runs, so map-dependent paths start from that callback.
     */
    private com.google.android.gms.maps.GoogleMap map;
    private ClusterManager<VehicleMarker> clusterManager;
    private io.reactivex.disposables.Disposable disposable;
    @BindView(R.id.rv_object)
    RecyclerView rvObject;
    /**
     * Replaced wholesale by each successful non-empty poll and handed to the adapter together with
     * the violation ids.
     */
    private ArrayList<VehicleMarker> parkingObjects;
    /**
     * Ids of violated objects, built from the launching intent and the violated-rows observer;
     * duplicates are skipped and nothing here removes an id.
     */
    private ArrayList<Integer> violationObjectIds;
    private ParkingObjectAdapter adapter;
    private SearchView searchView;
    private VehicleClusterRenderer mapRenderer;
    /**
     * The latest search text, kept so each poll's adapter.setData reapplies the same filter
     * instead of showing the unfiltered list.
     */
    private String searchQuery = "";
    /**
     * Ensures the camera is fitted to all markers only once, so later polls do not pull the view
     * away from where the user has panned.
     */
    private boolean cameraFitted;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Screen height divided by 2.7; it sets both the sheet's peek height and the map's bottom
     * padding.
     */
    private double bottomSheetPeekHeight;

    /**
     * Receives every parking row from the database. With rows, it stores their ids and a JSON
     * array of object_id, lat, lon and imei_no, all as strings, turns parking mode on and starts
     * the service. With null or no rows, it clears that state and stops the service, but only if
     * parking mode was on.
     */
    private void applyParkingObjects(List parkingObjects) {
        if (parkingObjects != null && parkingObjects.size() > 0) {
            ArrayList<String> objectIds = new ArrayList<>();

            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < parkingObjects.size(); i++) {
                    ParkingObject parkingObject = (ParkingObject) parkingObjects.get(i);
                    objectIds.add(String.valueOf(parkingObject.getObjectId()));

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("object_id", String.valueOf(parkingObject.getObjectId()));
                    jsonObject.put("lat", String.valueOf(parkingObject.getLatitude()));
                    jsonObject.put("lon", String.valueOf(parkingObject.getLongitude()));
                    jsonObject.put("imei_no", parkingObject.getImeiNo());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The preferences are written before the service starts, because its violation check
            // reads the stored parking ids.
            getAppPreferences().setParkingObjectIds(objectIds);

            getAppPreferences().setParkingObjectJson(jsonArray.toString());
            getAppPreferences().setParkingModeOn(true);
            startParkingService();
        } else {
            if (getAppPreferences().isParkingModeOn()) {
                getAppPreferences().getParkingObjectIds().clear();
                getAppPreferences().setParkingObjectJson(null);
                stopParkingService();
                getAppPreferences().setParkingModeOn(false);
            }
        }
    }

    /**
     * Merges violated rows into violationObjectIds without duplicates. For example, [3] with rows
     * 3 and 7 becomes [3, 7]. The list refreshes only when there is at least one row.
     */
    private void addViolationIds(List violations) {
        if (violations != null && violations.size() > 0) {

            for (ParkingObject parkingObject : (List<ParkingObject>) violations) {
                if (!violationObjectIds.contains(parkingObject.getObjectId())) {
                    violationObjectIds.add(parkingObject.getObjectId());
                }
            }
            adapter.setData(parkingObjects, violationObjectIds, searchQuery);
        }
    }

    /**
     * Order matters here. The lists and the adapter are created before the observers are
     * registered, because both callbacks use them.
     */
    private void initViews() {
        setSupportActionBar(toolbar);
        getLifecycle().addObserver(new ForegroundBackgroundListener(this));
        if (getSupportActionBar() != null) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.PARKING_MODE);
        }

        initMap();

        violationObjectIds = new ArrayList<>();
        parkingObjects = new ArrayList<>();

        adapter = new ParkingObjectAdapter(this, this);
        rvObject.setLayoutManager(new LinearLayoutManager(this));
        rvObject.setAdapter(adapter);

        observeParkingObjects();

        // The int array comes from ParkingViolationActivity's "view on map" button. LiveData
        // delivers only once the activity has started, so these ids are in place before any
        // observer callback runs.
        if (getIntent() != null) {
            int[] violationObjectId = getIntent().getIntArrayExtra("violationObjectId");
            if (violationObjectId != null) {
                for (int objectId : violationObjectId) {
                    violationObjectIds.add(objectId);
                }
            }
        }

        observeViolations();
    }

    /**
     * Hooks the violated-rows query to addViolationIds.
     */
    private void observeParkingObjects() {
        getDatabase().parkingDao().getViolatedObjects().observe(this, this::addViolationIds);
    }

    /**
     * If the fragment is missing, onMapReady never runs, so polling and the progress indicator
     * never start.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_parking);
        if (mapFragment != null) {
            mapFragment.getMapAsync((OnMapReadyCallback) this);
        }
    }

    /**
     * Maps the stored map-type index to the GoogleMap constants: 0 gives normal, 1 hybrid, 2
     * satellite and 3 terrain. Any other value keeps the map's default.
     */
    private void applyMapType() {
        switch (getAppPreferences().getMapType()) {
            case 0:
                map.setMapType(1);
                break;
            case 1:
                map.setMapType(4);
                break;
            case 2:
                map.setMapType(2);
                break;
            case 3:
                map.setMapType(3);
                break;
        }
    }

    /**
     * For example, a 1920-pixel-high screen gives 1920 / 2.7 ≈ 711.1, so the peek height is 711.
     * If this throws, the field stays 0 and the map gets no bottom padding.
     */
    private void setupBottomSheet() {
        try {
            BottomSheetBehavior behavior = BottomSheetBehavior.from((ViewGroup) findViewById(R.id.bottom_sheet));

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double screenHeight = metrics.heightPixels;
            bottomSheetPeekHeight = screenHeight / 2.7;
            behavior.setPeekHeight((int) bottomSheetPeekHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread. This is
     * reached only through polling that starts in onMapReady, so map, clusterManager and
     * mapRenderer already exist.
     */
    private void fetchParkingData() {
        // A new bounds builder is made per fetch, so the camera fit covers only this response's
        // markers.
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        getApi().fetchObjectData("getParkingMapObjectData", getAppPreferences().getUserId(),
                null, null, null, null, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // Invoked from onNext with the cast response. A successful empty list changes
                    // nothing apart from hiding the progress indicator.
                    public void onResponse(ApiResponse<ArrayList<VehicleMarker>> response) {
                        showProgress(false);
                        if (response.isSuccess()) {
                            if (response.getData().size() > 0) {

                                // Old markers are removed first, so objects missing from this
                                // response disappear from the map.
                                if (clusterManager != null)
                                    clusterManager.clearItems();

                                for (VehicleMarker vehicleMarker : response.getData()) {
                                    latLngBounds.include(vehicleMarker.getPosition());
                                    clusterManager.addItem(vehicleMarker);
                                }
                                parkingObjects = response.getData();
                                adapter.setData(parkingObjects, violationObjectIds, searchQuery);
                                // Marker animation is turned off above zoom 14.6. For example, the
                                // 15.6 zoom used by onObjectClick renders without animation.
                                if (map.getCameraPosition().zoom > 14.6)
                                    mapRenderer.setAnimation(false);
                                else
                                    mapRenderer.setAnimation(true);

                                // Re-clusters the refreshed items now rather than waiting for the
                                // camera to go idle.
                                clusterManager.cluster();
                                if (!cameraFitted) {
                                    cameraFitted = true;
                                    // Fits all markers with 100 pixels of padding, only on the
                                    // first non-empty response.
                                    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100));
                                }
                            }
                        } else {
                            showErrorMessage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        showErrorMessage();
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((ApiResponse<ArrayList<VehicleMarker>>) o);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The interval's initial delay is 0, so the first fetch happens at once, then every 30000 ms.
     * The subscription is kept in disposable so onDestroy can stop it.
     */
    private void startPolling() {
        try {
            // Refreshes the parking data every 30 seconds
            Observable.interval(0L, 30000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            disposable = d;
                        }

                        public void onTick(Long tick) {
                            fetchParkingData();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onTick((Long) o);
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
     * Hooks the full parking-rows query to applyParkingObjects, which drives parking mode and the
     * service.
     */
    private void observeViolations() {
        getDatabase().parkingDao().getParkingObjects().observe(this, this::applyParkingObjects);
    }

    /**
     * Runs the DAO insert and returns its Long result; it is called off the main thread from
     * onObjectCheckChanged.
     */
    private Long insertObject(ParkingObject parkingObject) {
        return getDatabase().parkingDao().insert(parkingObject);
    }

    /**
     * From Android O, startForegroundService is used. ParkingService calls startForeground in its
     * onCreate, as that start requires.
     */
    private void startParkingService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ParkingService.class));
        } else {
            startService(new Intent(this, ParkingService.class));
        }
    }

    /**
     * Runs the DAO update and returns its Integer result; it is used when an object is unticked.
     */
    private Integer updateObject(ParkingObject parkingObject) {
        return getDatabase().parkingDao().update(parkingObject);
    }

    /**
     * Runs on every camera idle. It applies the same 14.6 zoom animation rule as the fetch and
     * then re-clusters.
     */
    private void updateMarkerVisibility(com.google.android.gms.maps.GoogleMap map) {
        if (map.getCameraPosition().zoom > 14.6)
            mapRenderer.setAnimation(false);
        else
            mapRenderer.setAnimation(true);

        clusterManager.cluster();
    }

    private void stopParkingService() {
        stopService(new Intent(this, ParkingService.class));
    }

    /**
     * Zooms to the tapped list object at 15.6. It does nothing until the map is ready.
     */
    @Override
    public void onObjectClick(int position, VehicleMarker marker) {
        if (map != null) {
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15.6f));
        }
    }

    /**
     * Builds a row from the marker. Ticking inserts it and unticking updates it with checked set
     * to false. The write runs on the io scheduler with its result ignored; the resulting table
     * change reaches applyParkingObjects through LiveData.
     */
    @Override
    public void onObjectCheckChanged(int position, VehicleMarker marker, boolean isChecked) {
        ParkingObject parkingObject = new ParkingObject();
        parkingObject.setObjectId(marker.getObjectId());
        parkingObject.setVehicleNumber(marker.getVehicleNumber());
        parkingObject.setChecked(isChecked);
        parkingObject.setLatitude(marker.getLatitude());
        parkingObject.setLongitude(marker.getLongitude());
        parkingObject.setImeiNo(marker.getImeiNo());

        Callable<?> callable = isChecked ? () -> insertObject(parkingObject) : () -> updateObject(parkingObject);
        Observable.fromCallable(callable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Wires clustering and rendering, then shows progress and starts polling. The progress
     * indicator is hidden again by each fetch's response or error.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
        applyMapType();
        clusterManager = new ClusterManager<>(this, map);
        mapRenderer = new VehicleClusterRenderer(this, map, clusterManager);
        clusterManager.setRenderer(mapRenderer);
        map.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) clusterManager);
        map.setOnCameraIdleListener((com.google.android.gms.maps.GoogleMap.OnCameraIdleListener) clusterManager);
        map.getUiSettings().setZoomControlsEnabled(false);
        clusterManager.setOnClusterItemClickListener((ClusterManager.OnClusterItemClickListener) this);
        clusterManager.setOnClusterClickListener((ClusterManager.OnClusterClickListener) this);
        // The bottom padding matches the sheet's peek height, so the map's visible area and camera
        // fits sit above the sheet.
        map.setPadding(0, 0, 0, (int) bottomSheetPeekHeight);
        // This listener replaces the cluster manager set as the camera-idle listener a few lines
        // earlier. Re-clustering on idle now happens through updateMarkerVisibility.
        map.setOnCameraIdleListener((com.google.android.gms.maps.GoogleMap.OnCameraIdleListener) () -> {
            updateMarkerVisibility(map);
        });

        showProgress(true);
        startPolling();
    }

    /**
     * Zooms to fit every item in the tapped cluster with 100 pixels of padding. Returning true
     * consumes the click, so the map's default marker handling does not run.
     */
    @Override
    public boolean onClusterClick(com.google.maps.android.clustering.Cluster<VehicleMarker> cluster) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (VehicleMarker item : cluster.getItems()) {
            builder.include(item.getPosition());
        }

        com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        map.animateCamera(cu);
        return true;
    }

    /**
     * Returning true consumes item taps, so the map does not apply its default marker-click
     * behaviour.
     */
    @Override
    public boolean onClusterItemClick(VehicleMarker item) {
        return true;
    }

    @Override
    public void onBackPressed() {
        searchView.clearFocus();
        super.onBackPressed();
    }

    /**
     * ButterKnife binding must come before initViews, which uses toolbar and rvObject. The bottom
     * sheet is measured after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_parking_map);
        ButterKnife.bind(this);
        initViews();
        setupBottomSheet();
    }

    /**
     * Inflates the search action and makes its text and hint white; the SearchView it keeps is
     * used by the query listener and by onBackPressed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.enter_vehicle_number));
        searchView.setOnQueryTextListener(new SearchQueryListener());

        SearchView.SearchAutoComplete searchAutoComplete =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets ReportConstants.drawerOpen, which ParkingService checks when deciding between
     * notifications and the violation screen. Disposing the interval stops polling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportConstants.drawerOpen = false;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Stores each query before filtering, so later polls pass the same text to adapter.setData. A
     * submit also drops the keyboard focus.
     */
    private class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            searchQuery = query;
            adapter.getFilter().filter(query);
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            searchQuery = newText;
            adapter.getFilter().filter(newText);
            return true;
        }
    }
}
