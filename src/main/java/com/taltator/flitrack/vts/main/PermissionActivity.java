/*
 * Shows the phone-state and fine-location permissions as rows with their current grant state.
 * onResume rebuilds the rows, so changes made in the system settings appear when the user returns.
 * Tapping a row that is not granted requests just that permission, with the row position as the
 * request code. The result then refreshes the rows or, after a permanent refusal, opens the app's
 * settings page.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taltator.flitrack.vts.adapters.PermissionAdapter;
import com.taltator.flitrack.vts.model.PermissionItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * The app's runtime permissions (phone state, location) with their state (Settings' permission
 * row). A tap on a refused one asks for it; once the system no longer asks, the app's settings
 * page opens.
 */
public class PermissionActivity extends BaseActivity implements PermissionAdapter.PermissionClickListener {

    /**
     * The order must match the permission_names and permission_descriptions arrays: one row
     * position indexes all three. The position is also the request code.
     */
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        setupToolbar(getString(R.string.permissions));
        RecyclerView list = findViewById(R.id.rv_permission);
        list.setLayoutManager(new LinearLayoutManager(this));
        // This activity is both the context and the click listener, so a row tap arrives in
        // onPermissionClick.
        adapter = new PermissionAdapter(this, this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPermissions();
    }

    /**
     * Builds one row per entry of the permissions array. A resource array shorter than that array
     * would throw an index error here.
     */
    private void showPermissions() {
        String[] names = getResources().getStringArray(R.array.permission_names);
        String[] descriptions = getResources().getStringArray(R.array.permission_descriptions);
        ArrayList<PermissionItem> items = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++)
            items.add(new PermissionItem(names[i], descriptions[i], ContextCompat.checkSelfPermission(this, permissions[i])));
        // Each call replaces the whole row list, so running it after every result or resume does
        // not add duplicate rows.
        adapter.setPermissions(items);
    }

    @Override
    public void onPermissionClick(int position) {
        // 0 is PERMISSION_GRANTED, so tapping a granted row does nothing. Any other status, such
        // as denied at -1, starts a request.
        if (adapter.getPermission(position).getPermissionStatus() != 0)
            ActivityCompat.requestPermissions(this, new String[]{permissions[position]}, position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request was interrupted, so its length is checked
        // before the first result is read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // refused with "don't ask again": only the app's settings page can grant it now
        if (grantResults.length > 0 && grantResults[0] != 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
            openAppSettings();
        // Runs after every result, grant or refusal, so the tapped row shows its new state.
        showPermissions();
    }
}
