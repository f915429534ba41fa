/*
 * Lists GPS devices in an expandable list, reloads them from the server on every resume, filters
 * them by the search text, and opens add and edit screens. onCreateView binds the views and
 * creates the adapter and its backing list. onResume clears the search and calls refreshData,
 * which picks the request parameters and calls loadGpsDevices. Its async callback parses each JSON
 * record into a GpsDeviceItem and hands the list to the adapter. The fragment keeps
 * mListDataGpsDevice, firstLoad, expandedGroupPosition and the helper's sub-action as shared
 * state, and the sub-action is cleared after each response and before leaving for another screen.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.GpsDeviceOverviewAdapter;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.flitrack.vts.main.EditGpsDevice;
import com.taltator.flitrack.vts.model.GpsDeviceItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * The fragment is its own search-box watcher, group-expand listener and edit-click callback for
 * the adapter.
 */
public class GpsDeviceOverview extends BaseFragment implements TextWatcher, ExpandableListView.OnGroupExpandListener, GpsDeviceOverviewAdapter.OnEditClickListener {

    private GpsDeviceOverviewAdapter mGpsDeviceOverviewAdapter;
    /**
     * Backing list owned by the fragment and passed to the adapter through setGroups. It is
     * created in onCreateView, so it exists before any response arrives.
     */
    private ArrayList<GpsDeviceItem> mListDataGpsDevice;
    @BindView(R.id.fab_add_device)
    FloatingActionButton fabAddDevice;

    @BindView(R.id.expandable_list_view)
    ExpandableListView exLvGpsDevice;

    @BindView(R.id.edSearch)
    EditText edSearchVehicle;

    @BindView(R.id.tvNoDataAvailableDevice)
    TextView tvNoDataAvailableDevice;
    @BindView(R.id.pb_report)
    ProgressBar pbReport;

    /**
     * -1 means no group has been expanded yet; otherwise it holds the last expanded group.
     */
    int expandedGroupPosition = -1;
    /**
     * Stays true until the first response arrives. A failed call leaves it true, so the next
     * refresh repeats the default request.
     */
    private boolean firstLoad = true;

    /**
     * Shows the progress bar and enqueues the "getGpsDeviceData" call with the logged-in user's id
     * plus the given filters; results arrive later on the callback.
     */
    private void loadGpsDevices(String status, String companyId, String userId, int pageNo, String gpsDeviceId) {
        pbReport.setVisibility(View.VISIBLE);
        Call<DashboardResponse> responseCall = getViewModel().getReportData("getGpsDeviceData", getHelper().getUserId(), status, companyId, userId, pageNo, gpsDeviceId);
        responseCall.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                // Any response, even an error result, ends first-load mode and clears the
                // sub-action, so later refreshes send null filters.
                firstLoad = false;
                getHelper().setSubAction("");
                pbReport.setVisibility(View.INVISIBLE);
                // Hands the list back to the adapter as it stood before this response, since
                // refreshData cleared the adapter's items.
                mGpsDeviceOverviewAdapter.setGroups(mListDataGpsDevice);
                try {
                    DashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse != null) {
                        if (dashboardResponse.result.equals("SUCCESS")) {
                            // An empty data array leaves the old list as it was.
                            if (dashboardResponse.data.size() > 0) {
                                // Old records are dropped only when new ones have arrived, so a
                                // reload replaces the list rather than appending to it.
                                if (mListDataGpsDevice.size() > 0) {
                                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                                    mListDataGpsDevice.clear();
                                    mGpsDeviceOverviewAdapter.clearItems();
                                }
                                for (int i = 0; i < dashboardResponse.data.size(); i++) {
                                    JsonObject records = dashboardResponse.data.get(i);
                                    // A record that lacks one of these keys makes the read throw.
                                    // The catch below then ends the loop, and records added so far
                                    // are not handed to the adapter.
                                    String deviceId = records.get("GPSDEVICEID").getAsString();
                                    String deviceName = records.get("DEVICENAME").getAsString();
                                    String companyId = records.get("COMPANYID").getAsString();
                                    String companyName = records.get("COMPANY").getAsString();
                                    String locationId = records.get("LOCATIONID").getAsString();
                                    String locationName = records.get("LOCATION").getAsString();
                                    String deviceModel = records.get("DEVICEMODEL").getAsString();
                                    String deviceModelId = records.get("DEVICEMODELID").getAsString();
                                    String imeiNumber = records.get("IMEINUMBER").getAsString();
                                    String vehicleId = records.get("VEHICLEID").getAsString();
                                    String vehicleNumber = records.get("VEHICLENUMBER").getAsString();
                                    String vehicleName = records.get("VEHICLENAME").getAsString();
                                    String simNumber = records.get("SIMNUMBER").getAsString();
                                    String craetedDate = records.get("CREATEDDATE").getAsString();
                                    String activationDate = records.get("ACTIVATIONDATE").getAsString();
                                    String status = records.get("STATUS").getAsString();
                                    String timeZone = records.get("TIMEZONE").getAsString();
                                    String totalPort = records.get("TOTALPORT").getAsString();
                                    // Read with toString rather than getAsString, so the value is
                                    // kept as JSON text; a nested object passes through serialized
                                    // and a string keeps its quotes.
                                    String portSpec = records.get("PORTSPECIFICATION").toString();
                                    // EXPIREDATE is optional; when it is absent, the item gets an
                                    // empty string.
                                    String expireDate = "";
                                    if (records.has("EXPIREDATE")) {
                                        expireDate = records.get("EXPIREDATE").getAsString();
                                    }
                                    // The argument order differs from the read order: totalPort
                                    // comes before portSpec, and timeZone goes last, after
                                    // expireDate.
                                    mListDataGpsDevice.add(new GpsDeviceItem(deviceId, deviceName, companyId, companyName,
                                            locationId, locationName, deviceModel, deviceModelId, imeiNumber, vehicleId, vehicleNumber,
                                            vehicleName, simNumber, craetedDate, activationDate, status, totalPort, portSpec, expireDate, timeZone));
                                }
                                mGpsDeviceOverviewAdapter.setGroups(mListDataGpsDevice);
                            }
                        } else {
                            // A result other than "SUCCESS" gets the same generic server-error
                            // toast as an empty body.
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } else {
                        showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                // The list is handed back unchanged, so the records shown before the refresh stay
                // in the adapter.
                pbReport.setVisibility(View.INVISIBLE);
                mGpsDeviceOverviewAdapter.setGroups(mListDataGpsDevice);
                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));

            }
        });
    }

    /**
     * Reloads only when connected; otherwise checkConnectivity handles the offline case.
     */
    private void refreshData() {
        if (isConnected()) {
            pbReport.setVisibility(View.VISIBLE);
            // Clears only the adapter, not the backing list, which loadGpsDevices hands back to
            // the adapter.
            mGpsDeviceOverviewAdapter.clearItems();
            // the first request uses fixed default parameters
            if (firstLoad) {
                // The device-id argument comes from the helper's stored sub-action.
                loadGpsDevices("Open", "1137", "Overview", 0, getHelper().getSubAction());
            } else
                loadGpsDevices(null, null, null, 0, null);
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the text fires onTextChanged with an empty string, which resets the adapter
        // filter before the reload.
        edSearchVehicle.setText(null);
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_device, container, false);
        // Must run before the bound fields below are used.
        ButterKnife.bind(this, view);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.gps_device);
        // Passing this registers the fragment as the adapter's edit-click callback.
        mGpsDeviceOverviewAdapter = new GpsDeviceOverviewAdapter(activity, this);
        mListDataGpsDevice = new ArrayList<>();

        exLvGpsDevice.setAdapter(mGpsDeviceOverviewAdapter);
        exLvGpsDevice.setOnGroupExpandListener(this);
        edSearchVehicle.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onEditClick(GpsDeviceItem gpsDeviceItem) {
        // The item travels to the edit screen as the "GpsDeviceItem" extra, and the sub-action is
        // cleared before leaving.
        if (isConnected()) {
            Intent e = new Intent(activity, EditGpsDevice.class);
            getHelper().setSubAction("");
            e.putExtra("GpsDeviceItem", gpsDeviceItem);
            startActivity(e);
        } else
            checkConnectivity();
    }


    @Override
    public void onTextChanged(final CharSequence text, int start, int before, int count) {

        // The filter runs asynchronously; the listener gets the number of matching items.
        mGpsDeviceOverviewAdapter.getFilter().filter(text.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (count == 0) {
                    // Non-empty text with no matches shows the no-match label, while empty text
                    // hides it.
                    if (!text.toString().equals("")) {
                        String complText = getAttachedActivity().getString(R.string.no_match_found_for);
                        tvNoDataAvailableDevice.setText(complText);
                        String textHighlight = text.toString();
                        // The highlight runs from complText.length() to complText.length() + 1 +
                        // text length, where the +1 is the joining space. For example, with a
                        // 17-character label and "ab", the range 17 to 20 covers the space and
                        // "ab".
                        AppUtils.highlightText(complText + " " + textHighlight, complText.length(), text.length() + complText.length() + 1, tvNoDataAvailableDevice);
                        tvNoDataAvailableDevice.setVisibility(View.VISIBLE);
                    } else {
                        tvNoDataAvailableDevice.setVisibility(View.GONE);
                    }

                } else {
                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @OnClick({R.id.fab_add_device})
    public void onCLickAddDevice() {
        // Like edit, this needs a connection and clears the sub-action before opening the add
        // screen.
        if (isConnected()) {
            getHelper().setSubAction("");
            startActivity(new Intent(activity, AddDeviceActivity.class));
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding a different group collapses the previous one; expanding the same group again
        // leaves it open.
        if ((expandedGroupPosition != -1) && (groupPosition != expandedGroupPosition)) {
            exLvGpsDevice.collapseGroup(expandedGroupPosition);
        }
        expandedGroupPosition = groupPosition;
        try {
            /** hide soft input keyboard **/
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edSearchVehicle.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
