/*
 * Shows a single stop on a map for one vehicle. onCreate wires the map-type spinner, hides the
 * playback panel, requests the map asynchronously and reads the stop's coordinates and vehicle
 * number from the launching intent. onMapReady then restores the saved map type, places a titled
 * marker at the stop and zooms to it. Spinner selections change the map type and are saved only
 * once a map exists.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.MySupportMapFragment;
import com.taltator.tracknsync.vts.R;

public class StoppageMap extends BaseActivity implements AdapterView.OnItemSelectedListener, OnMapReadyCallback {

    private GoogleMap googleMap;
    private Spinner mapTypeSpinner;

    private LatLng stoppageLatLng;
    private String vehicleNo;

    /**
     * Setting the saved position on the spinner fires onItemSelected, which applies that map type;
     * this works only because googleMap has just been set.
     */
    private void restoreMapTypeSelection() {
        try {
            if (googleMap != null) {
                mapTypeSpinner.setSelection(prefs().getMapTypePosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        restoreMapTypeSelection();
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        if (prefs().isTrafficLayer()) {
            this.googleMap.setTrafficEnabled(true);
        }

        // The marker uses the coordinates and vehicle number read in onCreate.
        final Marker trackMarker = this.googleMap.addMarker(new MarkerOptions()
                .position(this.stoppageLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_balloon_stop)).title(vehicleNo));

        // Zooms to level 13.6. The info window with the vehicle number opens only if the animation
        // finishes, not when it is cancelled.
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.stoppageLatLng, 13.6f), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                trackMarker.showInfoWindow();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    public void initMapFragment() {
        try {
            // Requests the map only while none is held; the map later arrives in onMapReady.
            if (googleMap == null) {
                MySupportMapFragment mapFragment = ((MySupportMapFragment)
                        getSupportFragmentManager().findFragmentById(R.id.map));
                mapFragment.getMapAsync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stooppage_map);

        final ViewGroup playbackPanel = (ViewGroup) findViewById(R.id.playbackPanel);
        mapTypeSpinner = (Spinner) findViewById(R.id.spinnerMapType);

        mapTypeSpinner.setAdapter(new MapTypeAdapter(this));
        mapTypeSpinner.setOnItemSelectedListener(this);
        playbackPanel.setVisibility(View.GONE);


        setupToolbar();
        initMapFragment();

        Intent intent = getIntent();
        // A missing latitude or longitude extra falls back to 0.
        stoppageLatLng = new LatLng(intent.getDoubleExtra("latitude", 0),
                intent.getDoubleExtra("longitude", 0));
        vehicleNo = intent.getStringExtra("vehicleNo");
        setVehicleTitle(vehicleNo);
    }

    /**
     * Positions 0 to 3 select the normal, hybrid, satellite and terrain map types; any other
     * position is saved but changes nothing. Before the map is ready the selection is ignored and
     * not saved, so the spinner's first automatic callback cannot overwrite the stored position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (googleMap != null) {
            prefs().setMapTypePosition(position);
            if (position == 0) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (position == 1) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (position == 2) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (position == 3) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
