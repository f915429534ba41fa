/*
 * Shows one alert as a red triangle marker on a map, with a custom info window listing the alert's
 * location, entity, type and time, and lets the user switch the map type. onCreate sets the
 * layout, hides the playback panel, wires the map-type spinner and calls initMap, which requests
 * the map asynchronously. onMapReady then does all map work using values read from the launching
 * intent. The googleMap field is null until onMapReady runs, and the spinner methods check it so
 * they do nothing before then.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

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

public class AlertMap extends BaseActivity implements OnMapReadyCallback, AdapterView.OnItemSelectedListener {

    private Spinner mapTypeSpinner;
    private GoogleMap googleMap;

    /**
     * Restores the saved map-type position into the spinner. It runs only once the map exists and
     * swallows any failure, such as a saved position outside the adapter's range.
     */
    private void syncMapTypeSpinner()
    {
        try {
            if (googleMap != null) {
                mapTypeSpinner.setSelection(getAppPreferences().getMapTypePosition());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        syncMapTypeSpinner();
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        // read the alert's position and details from the intent
        Intent i = getIntent();
        // Missing coordinates fall back to 0, so the marker and the camera go to latitude 0,
        // longitude 0.
        final Double lat = i.getDoubleExtra("Lat", 0);
        final Double lon = i.getDoubleExtra("Lon", 0);
        String vehiclenumber = i.getStringExtra("VehicleNo");
        final String alerttype = i.getStringExtra("alerttype");

        final String location = i.getStringExtra("Location");
        final String alertdatetime = i.getStringExtra("alertdatetime");
        String connectedentity = i.getStringExtra("connectedentity");
        setToolbarTitle(vehiclenumber);
        final Marker marker = this.googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.alert_triangle_red)));


        // Inflated once with no parent; the adapter below returns this same view for every marker.
        final View infoView = LayoutInflater.from(this).inflate(R.layout.lay_info_window, null);
        TextView alertlocation = infoView.findViewById(R.id.tv_location);
        TextView alerttypemap = infoView.findViewById(R.id.tv_alerttype);

        TextView alertime = infoView.findViewById(R.id.tv_alertdatetime);
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return infoView;
            }
        });
        alertlocation.setText(location);
        // Builds text of the form entity, tab, dash, tab, type: the connected entity first, then
        // the separator, then the alert type.
        alerttypemap.setText(connectedentity);
        alerttypemap.append("	-	");
        alerttypemap.append(alerttype);
        alertime.setText(alertdatetime);

        // Zoom 13.6 centers on the alert, and the finish callback calls showInfoWindow() on the marker once the
        // animation completes; a cancelled animation does nothing.
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13.6f),
                new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        marker.showInfoWindow();
                    }

                    @Override
                    public void onCancel() {

                    }
                });



    }

    public void initMap() {
        try {

            // Skips the request once a map is held, so calling initMap again does not register a
            // second callback. A missing or differently typed fragment is caught below.
            if (googleMap == null) {
                MySupportMapFragment mapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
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
        initToolbar();
        initActionBar();

        ViewGroup panelPlayBack = (ViewGroup) findViewById(R.id.playbackPanel);
        mapTypeSpinner = (Spinner) findViewById(R.id.spinnerMapType);
        mapTypeSpinner.setAdapter(new MapTypeAdapter(this));
        mapTypeSpinner.setOnItemSelectedListener(this);
        // The shared layout contains playback controls, which this screen hides.
        panelPlayBack.setVisibility(View.GONE);

        initMap();


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (googleMap != null) {
            getAppPreferences().setMapTypePosition(i);
            if (i == 0) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (i == 1) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (i == 2) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (i == 3) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
