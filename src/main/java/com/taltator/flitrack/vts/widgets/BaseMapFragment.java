/*
 * Base for fragments that host a Google map inside R.id.map_container. onAttach stores the host
 * and preferences helper, onViewCreated adds a child SupportMapFragment, onResume requests the
 * map, and onMapReady keeps the delivered GoogleMap, turns on zoom controls and sets a starting
 * camera before calling the subclass hook onMapInitialized. The googleMap field stays null until
 * that callback, so subclasses should use it only from onMapInitialized on.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.MobileApi;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.tracknsync.vts.R;

public abstract class BaseMapFragment extends Fragment
        implements OnMapReadyCallback {

    private SupportMapFragment mapFragment;
    protected GoogleMap googleMap;
    protected FragmentActivity hostActivity;
    private AppPreferences helper;
    private ReportIconProvider cache;

    private void initMapFragment() {

        FragmentManager fm = getChildFragmentManager();
        // A map fragment restored by the child fragment manager after recreation is reused, so a
        // second map is not stacked in the container.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = createMapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.map_container, mapFragment);
            // commit is asynchronous, so the fragment is attached later, but mapFragment is
            // already set for requestMap to use.
            ft.commit();
        }
    }

    /**
     * Subclasses may override this to supply a map fragment built with their own options.
     */
    protected SupportMapFragment createMapFragment() {
        return SupportMapFragment.newInstance();
    }

    /**
     * Skipped once the map has been delivered, so each call of onResume() does not request the map again.
     * mapFragment must already be set by onViewCreated.
     */
    private void requestMap() {
        if (googleMap == null) {
            mapFragment.getMapAsync(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so mapFragment is set by the time the map is
        // requested here.
        requestMap();
    }

    @Override
    public void onAttach(Context context) {
        hostActivity = (FragmentActivity) context;
        super.onAttach(context);
        helper = new AppPreferences(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMapFragment();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Every map starts at latitude 21, longitude 78 with zoom 4 before the subclass hook may
        // move it.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21, 78), 4.0f));
        onMapInitialized();
    }

    public MobileApi getViewModel() {
        return ApiClient.getInstance(getActivity()).create(MobileApi.class);
    }

    public boolean isConnected() {
        return NetworkUtils.isNetworkAvailable(getActivity());
    }

    public AppPreferences getHelper() {
        return helper;
    }

    public void showToast(String msg) {
        AppUtils.showToast(getActivity(), msg);
    }

    public void showMessage(String msg) { showToast(msg); }

    protected abstract void onMapInitialized();

    public FragmentActivity getHostActivity() {
        return hostActivity;
    }

    public ReportIconProvider getCache() {
        // Created lazily from the current activity on the first call and reused afterwards.
        return cache == null ? (cache = new ReportIconProvider(getActivity())) : cache;
    }
}
