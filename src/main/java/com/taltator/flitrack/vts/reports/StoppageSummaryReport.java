/*
 * Shows a per-vehicle stoppage summary for a chosen date range, fetched from the server, with a
 * slide-in filter panel for companies, branches and groups and a search box that narrows the rows
 * already loaded. onCreateView binds the views, runs initViews and makes a first "Open" request
 * when a connection exists. The filter menu item opens the panel and loads companies. A company
 * choice fills selectedCompanyIds, which branch and group loading need first. Each list click
 * rebuilds the comma-joined name and id strings that loadStoppageSummary sends, and
 * validateDateRange gates every fetch and the detail screen.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.StopReportAdapter;
import com.taltator.flitrack.vts.model.StopReportItem;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.ProgressLayoutDialog;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A single fragment serves as refresh, text, click and item-click listener, so onClick and
 * onItemClick tell their sources apart by view id.
 */
public class StoppageSummaryReport extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener , TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Holds the handle returned by ButterKnife.bind in onCreateView, which is what fills lvBranch
     * and btnBranch.
     */
    Unbinder unbinder;
    /**
     * Comma-joined text of the checked company rows; restoreCompanyChecks splits it back to
     * re-tick rows, and every company click resets it before rebuilding it.
     */
    private String selectedCompanyNames="";
    /**
     * Comma-joined text of the checked group rows, cleared whenever a company or branch is clicked
     * because groups depend on both.
     */
    private String selectedGroupNames="";
    private ImageView overlayView;
    /**
     * Null until a group click builds it; passed unchanged as the group argument of the summary
     * request.
     */
    private String selectedGroupIds = null;
    private ListView groupListView;
    /**
     * Parallel to groupNames: index i of one matches index i of the other, and index 0 is always
     * the "All" row with id "0".
     */
    private ArrayList<String> groupIds;
    private ArrayList<String> groupNames;
    /**
     * Parallel to companyNames in the same way, with "All"/"0" seeded at index 0.
     */
    private ArrayList<String> companyIds;
    private ArrayList<String> companyNames;
    /**
     * Null until a company row is clicked; the branch and group buttons refuse to load while it is
     * null.
     */
    private String selectedCompanyIds = null;
    /**
     * Its visibility doubles as the panel's open/closed state: VISIBLE when opened from the menu,
     * INVISIBLE after the overlay, the apply buttons or a summary response close it.
     */
    private ViewGroup filterPanel;
    private String vehicleId;
    /**
     * Slid left by the panel width while the panel is open, and back to 0 when it closes.
     */
    private LinearLayout mainLayout;
    /**
     * Fixed "dd-MM-yyyy HH:mm:ss" pattern used for the request dates and for the dates handed to
     * StopDetail.
     */
    private SimpleDateFormat dateTimeFormat;
    /**
     * Built from the user's date and time formats joined by a newline, so each date button shows
     * the date above the time.
     */
    private SimpleDateFormat displayDateFormat;
    /**
     * Copies a picked end date into toCalendar and the button text; range checks happen later in
     * validateDateRange.
     */
    private com.taltator.flitrack.vts.slideDatePicker.DateSelectListener toDateListener;
    private com.taltator.flitrack.vts.slideDatePicker.DateSelectListener fromDateListener;
    private Button toDateButton;
    private Button fromDateButton;
    /**
     * Starts at the current settings time, while fromCalendar is moved to midnight of the same
     * day.
     */
    private Calendar toCalendar;
    private Calendar fromCalendar;
    private ListView reportList;
    private Button companyButton;
    private ListView companyListView;
    private Button groupButton;
    /**
     * Full-screen progress used only around the summary request; the filter lists use showProgress
     * instead.
     */
    private ProgressLayoutDialog loadingDialog2;
    private String selectedBranchNames="";
    private Button applyButton;
    private StopReportAdapter reportAdapter;
    /**
     * Backing rows built from the summary response and handed to reportAdapter.setItems; cleared
     * before each new request.
     */
    private ArrayList<StopReportItem> stoppageItems;
    /**
     * Replaced by whichever of the company or group lists was built last.
     */
    private ArrayAdapter<String> listAdapter;
    private ArrayAdapter branchAdapter;
    /**
     * Scratch lists refilled on each restore call with the split names to match against list rows.
     */
    private ArrayList<String> checkedCompanyNames;
    private ArrayList<String> checkedGroupNames;
    private ArrayList<String> checkedBranchNames;
    private TextView emptyText;
    private EditText searchEdit;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    /**
     * Filled by ButterKnife.bind, so it is only usable after onCreateView has bound the view.
     */
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    private ArrayList<String> branchNames;
    private ArrayList<String> branchIds;
    /**
     * Comma-joined ids of the checked branches, or null when none was built; may go null into
     * group loading and the summary request.
     */
    private String selectedBranchIds;
    @BindView(R.id.btn_branch)
    Button btnBranch;

    /**
     * Fetches the groups for the given company and branch id strings and rebuilds
     * groupIds/groupNames with "All" at index 0. It then shows the group list as the only open
     * dropdown and re-ticks earlier choices. branchId may be null when no branch has been picked.
     */
    private void loadGroups(String comapnyId, String branchId) {

        // Progress stays on until one of the callbacks turns it off.
        showProgress(true);

        try {

            retrofit2.Call<DashboardResponse> call = getViewModel().getGroups("getGroup", getHelper().getUserId(),comapnyId,branchId);

            call.enqueue(new Callback<DashboardResponse>() {

                // Retrofit on Android calls this on the main thread, so the views can be changed
                // directly here.
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    try {

                        showProgress(false);

                        DashboardResponse jsonResponse = response.body();

                        if (jsonResponse != null) {

                            // Any result other than "SUCCESS" only shows the generic server error
                            // toast.
                            if (jsonResponse.result.equals("SUCCESS")) {

                                if (jsonResponse.data.size() > 0) {

                                    // Clearing both lists and seeding "All"/"0" first keeps names
                                    // and ids at matching indexes, e.g. server rows [X, Y] become
                                    // names [All, X, Y] and ids ["0", idX, idY].
                                    groupIds.clear();
                                    groupNames.clear();
                                    groupIds.add("0");
                                    groupNames.add("All");

                                    for (int i = 0; i < jsonResponse.data.size(); i++) {
                                        JsonObject record = jsonResponse.data.get(i);
                                        // A record missing GROUPID or GROUPNAME makes getAsString
                                        // throw, which the catch below turns into an "error"
                                        // toast.
                                        String comId = record.get("GROUPID").getAsString();
                                        String compnayName = record.get("GROUPNAME").getAsString();
                                        // Only one dropdown is shown at a time: company and branch
                                        // lists are hidden and their arrows reset while the group
                                        // arrow is rotated.
                                        companyListView.setVisibility(View.GONE);
                                        lvBranch.setVisibility(View.GONE);
                                        groupNames.add(compnayName);
                                        groupIds.add(comId);

                                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                    }

                                    groupListView.setVisibility(View.VISIBLE);
                                    // The multiple-choice row layout gives each group a checkbox,
                                    // which CHOICE_MODE_MULTIPLE then tracks by position.
                                    listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, groupNames);

                                    groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    groupListView.setAdapter(listAdapter);

                                    if (selectedCompanyNames != null) {
                                        // Re-ticks the groups whose names are in
                                        // selectedGroupNames, so reopening the list keeps earlier
                                        // choices.
                                        restoreGroupChecks(selectedGroupNames, groupListView);

                                    }
                                    // The "All" row is ticked only when every real group row is
                                    // ticked, e.g. [All, X, Y] with X and Y ticked ticks "All".
                                    groupListView.setItemChecked(0, areAllItemsChecked(groupListView, groupNames));
                                } else {
                                    // An empty group result shows a toast, empties both group
                                    // lists and resets the arrows without showing the group list.
                                    AppUtils.showToastAtEnd(getActivity(), getAttachedActivity().getString(R.string.no_group_available));
                                    companyListView.setVisibility(View.GONE);
                                    groupIds.clear();
                                    groupNames.clear();

                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        // Any parse or view error while handling the response ends in a generic
                        // "error" toast plus a stack trace.
                        showToast("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                    showProgress(false);
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            // Exceptions while building or queuing the call are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Fetches every company for the user (third argument null) and rebuilds
     * companyIds/companyNames with "All" at index 0. It then attaches the checkbox list and
     * re-ticks rows from selectedCompanyNames. It also makes clickable again the buttons that
     * opening the filter panel disabled.
     */
    private void loadCompanies() {
        showProgress(true);

        try {
            retrofit2.Call<DashboardResponse> call = getViewModel().getCompanies("getCompany", getHelper().getUserId(), null);

            call.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    try {
                        showProgress(false);

                        DashboardResponse jsonResponse = response.body();

                        if (jsonResponse != null) {

                            if (jsonResponse.result.equals("SUCCESS")) {
                                // With an empty company list, the old lists and button states are
                                // left as they were.
                                if (jsonResponse.data.size() > 0) {
                                    companyNames.clear();
                                    companyIds.clear();
                                    companyIds.add("0");
                                    companyNames.add("All");

                                    for (int i = 0; i < jsonResponse.data.size(); i++) {

                                        JsonObject record = jsonResponse.data.get(i);
                                        // Keys must be exactly COMPANYID and COMPANYNAME; a
                                        // missing key throws and is caught below.
                                        String comId = record.get("COMPANYID").getAsString();
                                        String companyName = record.get("COMPANYNAME").getAsString();
                                        companyNames.add(companyName);
                                        companyIds.add(comId);
                                    }
                                    listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, companyNames);
                                    companyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                                    companyListView.setAdapter(listAdapter);

                                    if (companyNames.size() > 0) {

                                        // Opening the panel made these buttons unclickable; they
                                        // become clickable again once the company list has
                                        // arrived.
                                        applyButton.setClickable(true);
                                        companyButton.setClickable(true);
                                        groupButton.setClickable(true);
                                    }

                                    restoreCompanyChecks(selectedCompanyNames, companyListView);
                                    // Keeps the "All" row in step with the restored ticks.
                                    companyListView.setItemChecked(0, areAllItemsChecked(companyListView, companyNames));


                                }
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                    showProgress(false);
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the search and old rows, formats both calendars, and sends one summary request with
     * the current company, group and branch filters. The response is turned into StopReportItem
     * rows for the adapter. summaryType comes from the callers as "Open", "Filter" or "Reset" and
     * is sent as-is.
     */
    private void loadStoppageSummary(String summaryType) {
        AppUtils.hideKeyboard(getAttachedActivity(), searchEdit);
        // The old query is cleared before reloading; setText fires onTextChanged, which re-filters
        // the adapter with an empty query.
        searchEdit.setText(null);

        // Both ends are sent as whole minutes, e.g. 10:15:42 goes out as 10:15:00.
        fromCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.SECOND, 0);

        String fromDate = dateTimeFormat.format(fromCalendar.getTime());
        String toDate = dateTimeFormat.format(toCalendar.getTime());

        loadingDialog2.show();
        // TextView.length() is the length of its text, so a "no data" or "no match" message left
        // from earlier is hidden here and the search reset.
        if (emptyText.length() > 0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            emptyText.setVisibility(View.GONE);
        }

        // Old rows are removed before the request so they are not shown while the new ones load.
        if (reportAdapter != null) {
            stoppageItems.clear();
            reportAdapter.clear();
        }
        try {
            // Arguments in order: action, user id, from, to, vehicleId (null unless given in the
            // fragment arguments), company ids, group ids, null, branch ids, summaryType, then
            // fixed values and the project id.
            retrofit2.Call<DashboardResponse> call = getViewModel().getStoppageSummary("getStopPageSummary", getHelper().getUserId(), fromDate, toDate, vehicleId, selectedCompanyIds, selectedGroupIds, null, selectedBranchIds, summaryType, "1217", "Overview", 0, getHelper().getProjectId());

            call.enqueue(new Callback<DashboardResponse>() {

                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    try {

                        // The helper's report filter is reset to "" on every response, before the
                        // body is read.
                        getHelper().setReportFilter("");
                        loadingDialog2.dismiss();
                        DashboardResponse jsonResponse = response.body();
                        if (jsonResponse != null) {
                            if (jsonResponse.result.equals("SUCCESS")) {
                                if (jsonResponse.data.size() > 0) {
                                    emptyText.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonResponse.data.size(); i++) {

                                        // Key names must match the response exactly, including
                                        // "IDELTIME"; a missing key throws and the catch below
                                        // only logs it, leaving the rows read so far unsent to the
                                        // adapter.
                                        JsonObject record = jsonResponse.data.get(i);
                                        String company = record.get("COMPANY").getAsString();
                                        String vehicleNum = record.get("VEHICLE_NUMBER").getAsString();
                                        String runDistance = record.get("RUNNINGDISTANCE").getAsString();
                                        String runTime = record.get("RUNNINGTIME").getAsString();
                                        String idleTime = record.get("IDELTIME").getAsString();
                                        String stopTime = record.get("STOPTIME").getAsString();
                                        String avgSpeed = record.get("AVGSPEED").getAsString();
                                        String maxSpeed = record.get("MAXSPEED").getAsString();
                                        String alert = record.get("ALERT").getAsString();
                                        String totalStops = record.get("TOTALSTOP").getAsString();

                                        int vehicle_id = record.get("VEHICLE_ID").getAsInt();
                                        String vehicleType = record.get("VEHICLE_TYPE").getAsString();
                                        stoppageItems.add(new StopReportItem(vehicle_id, company, vehicleNum, runDistance, runTime, idleTime, stopTime, avgSpeed, maxSpeed, alert, totalStops, "", vehicleType));
                                    }

                                    // All parsed rows go to the adapter in one call after the
                                    // loop.
                                    reportAdapter.setItems(stoppageItems);
                                } else {

                                    // A successful but empty result shows the "no data" text
                                    // instead of rows.
                                    emptyText.setText(getAttachedActivity().getString(R.string.no_data));
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }

                            // Any non-null response, successful or not, closes the filter panel if
                            // it is open and slides the content back.
                            if (filterPanel.getVisibility() == View.VISIBLE) {
                                filterPanel.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.GONE);
                                setPanelTranslation(0);
                            }
                        } else {

                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                    loadingDialog2.dismiss();
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches branches for companyId, the comma-joined id string from the company list. It
     * rebuilds branchIds/branchNames with "All" at index 0, shows the branch list as the only open
     * dropdown and re-ticks earlier choices.
     */
    private void loadBranches(String companyId) {
        showProgress(true);
        try {
            retrofit2.Call<DashboardResponse> call = getViewModel().getBranches("getBranch", getHelper().getUserId(), companyId);

            call.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    try {
                        DashboardResponse jsonResponse = response.body();
                        // Progress is hidden only after the body has been read, in the same try
                        // block as the parsing.
                        showProgress(false);
                        if (jsonResponse != null) {
                            if (jsonResponse.result.equals("SUCCESS")) {
                                if (jsonResponse.data.size() > 0) {

                                    branchIds.clear();
                                    branchNames.clear();
                                    branchIds.add("0");
                                    branchNames.add("All");

                                    for (int i = 0; i < jsonResponse.data.size(); i++) {
                                        JsonObject record = jsonResponse.data.get(i);
                                        // Branch keys are lower case here, unlike the company and
                                        // group keys.
                                        String branchId = record.get("branch_id").getAsString();
                                        String branchName = record.get("branch_name").getAsString();
                                        companyListView.setVisibility(View.GONE);
                                        groupListView.setVisibility(View.GONE);
                                        // a trailing space keeps a repeated branch name distinct in the list
                                        if (branchNames.contains(branchName)) {
                                            branchName = branchName + " ";
                                        }
                                        branchNames.add(branchName);
                                        branchIds.add(branchId);
                                        // The branch list is shown, and its arrow rotated, only
                                        // once at least one record has been read.
                                        lvBranch.setVisibility(View.VISIBLE);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

                                    }


                                    // Uses the activity held by the base fragment and a custom row
                                    // layout whose text view id is text1.
                                    branchAdapter = new ArrayAdapter<String>(activity, R.layout.lay_live_track_filter, android.R.id.text1, branchNames);

                                    lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvBranch.setAdapter(branchAdapter);

                                    if (selectedCompanyNames != null) {
                                        // Re-ticks branches whose names are in
                                        // selectedBranchNames; a name given a trailing space above
                                        // must carry that space to match.
                                        restoreBranchChecks(selectedBranchNames, lvBranch);
                                    }

                                    // Keeps the "All" row in step with the restored ticks.
                                    lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNames));
                                } else {
                                    // The toast is pinned to the end edge with a 50-pixel
                                    // horizontal offset.
                                    Toast toast = Toast.makeText(activity, activity.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.END, 50, 0);
                                    toast.show();
                                    branchIds.clear();
                                    branchNames.clear();

                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else {
                                showToast(activity.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(activity.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("error");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable t) {
                    showProgress(false);
                    showToast(activity.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the id/name lists, looks up the views, wires listeners and builds the date formats,
     * calendars and the report adapter. It relies on ButterKnife having bound lvBranch and
     * btnBranch, so it must run after bind. It ends by showing the loading dialog, which the first
     * summary response or the offline branch of onCreateView dismisses.
     */
    private void initViews() {
        companyIds = new ArrayList<>();
        companyNames = new ArrayList<>();
        groupIds = new ArrayList<>();
        groupNames = new ArrayList<>();

        checkedBranchNames = new ArrayList<>();
        branchIds = new ArrayList<>();
        branchNames = new ArrayList<>();
        lvBranch.setOnItemClickListener(this);
        btnBranch.setOnClickListener(this);

        companyButton = (Button) rootView.findViewById(R.id.btnCompany);
        groupButton = (Button) rootView.findViewById(R.id.btnGroup);
        Button filterApply = (Button) rootView.findViewById(R.id.btnFilterApply);
        companyListView = (ListView) rootView.findViewById(R.id.lvCompany);
        groupListView = (ListView) rootView.findViewById(R.id.lvGroup);
        overlayView = (ImageView) rootView.findViewById(R.id.iv_overlay);

        companyListView.setOnItemClickListener(this);
        groupListView.setOnItemClickListener(this);

        companyButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        filterApply.setOnClickListener(this);
        overlayView.setOnClickListener(this);

        filterPanel = (ViewGroup) rootView.findViewById(R.id.filterPanel);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.relativeStoppageMain);
        searchEdit = (EditText) rootView.findViewById(R.id.edSearch);

        stoppageItems = new ArrayList<>();
        emptyText = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);

        fromDateButton = (Button) rootView.findViewById(R.id.btnFromDate);
        toDateButton = (Button) rootView.findViewById(R.id.btnToDate);

        // Each end of the range gets its own settings calendar so editing one leaves the other
        // alone.
        fromCalendar = AppUtils.getSettingsCalendar(getAttachedActivity());
        toCalendar = AppUtils.getSettingsCalendar(getAttachedActivity());

        dateTimeFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat() + "\n" + getHelper().getTimeFormat());

        // The default range runs from midnight today to now, e.g. opening at 14:37 gives 00:00 to
        // 14:37.
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);


        fromDateButton.setText(displayDateFormat.format(fromCalendar.getTime()));
        toDateButton.setText(displayDateFormat.format(toCalendar.getTime()));

        // The picked date is taken as-is; order and span are checked by validateDateRange when a
        // request is made.
        toDateListener = new com.taltator.flitrack.vts.slideDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toCalendar.setTime(date);
                toDateButton.setText(displayDateFormat.format(date));
            }
        };

        fromDateListener = new com.taltator.flitrack.vts.slideDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromCalendar.setTime(date);
                fromDateButton.setText(displayDateFormat.format(date));
            }
        };

        reportList = (ListView) rootView.findViewById(R.id.lv_Stopreportlist);

        // Created here so loadStoppageSummary can clear and fill it; the search filter also goes
        // through this adapter.
        reportAdapter = new StopReportAdapter(getActivity());
        reportList.setAdapter(reportAdapter);
        applyButton = (Button) rootView.findViewById(R.id.btnApply);

        searchEdit.addTextChangedListener(this);
        applyButton.setOnClickListener(this);
        // Row taps reach onItemClick under the report list id and open the detail screen.
        reportList.setOnItemClickListener(this);

        // Shown right away, so the screen reads as loading until the first request finishes.
        loadingDialog2 = new ProgressLayoutDialog(getAttachedActivity(), R.style.CustomDialogTheme);
        loadingDialog2.show();
    }

    /**
     * Empties the backing rows, refreshes the adapter and closes the filter panel at once, without
     * waiting for a response.
     */
    private void resetList(){
        stoppageItems.clear();
        if(reportAdapter!=null)
            reportAdapter.notifyDataSetChanged();
        filterPanel.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        setPanelTranslation(0);
    }


    /**
     * Order matters: inflate, bind, title, initViews, then the checked-name lists, date button
     * listeners and swipe refresh, then the vehicle argument, and only then the first request,
     * which reads vehicleId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stop_report_fragment, container, false);
        unbinder = ButterKnife.bind(this,rootView);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.STOPPAGE_SUMMARY);

        initViews();


        // Created after initViews; the restore methods that use them run only from later callbacks
        // and clicks.
        checkedCompanyNames = new ArrayList<>();
        checkedGroupNames = new ArrayList<>();

        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);

        if (getArguments() != null) {
            // When set, the summary request covers this vehicle and the filter menu is not
            // inflated.
            vehicleId = getArguments().getString("vehicleId");
        }

        if (isConnected()) {
            loadStoppageSummary("Open");
        } else {
            // Offline, no request is made, so the dialog shown in initViews is dismissed here.
            loadingDialog2.dismiss();
        }

        return rootView;
    }


    /**
     * A negative value slides the main content left to make room for the filter panel; 0 puts it
     * back.
     */
    public void setPanelTranslation(float translation) {
        mainLayout.setTranslationX(translation);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the system calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The filter menu is offered only when the report is not tied to one vehicle.
        if (vehicleId == null)
            inflater.inflate(R.menu.menu_livetracking, menu);
    }

    /**
     * Splits the comma text and ticks each row whose text is exactly one of the parts, unticking
     * the rest; e.g. "All,North" ticks rows "All" and "North". Null text leaves the list as it is.
     * The list must already have an adapter.
     */
    public void restoreCompanyChecks(String charSequence, ListView listView) {
        checkedCompanyNames.clear();

        if (charSequence != null) {
            String[] checks = charSequence.split(",");
            checkedCompanyNames.addAll(Arrays.asList(checks));

            int i = 0, len = listView.getAdapter().getCount();
            for (; i < len; i++) {
                String type = (String) listView.getAdapter().getItem(i);
                if (checkedCompanyNames.contains(type)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item toggles the panel; every item also falls through to the superclass.
        if (item.getItemId() == R.id.menu_filter) {


            AppUtils.hideKeyboard(getAttachedActivity(), searchEdit);
            if (filterPanel.getVisibility() == View.INVISIBLE) {

                filterPanel.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                // Shifts the content left by the panel's measured width so the panel is shown
                // beside it.
                setPanelTranslation(-filterPanel.getWidth());

                // Apply stays unclickable until a company list exists.
                if (companyIds.size() == 0) {
                    applyButton.setClickable(false);
                }

                // Company and group stay unclickable until loadCompanies has a successful,
                // non-empty response.
                companyButton.setClickable(false);
                groupButton.setClickable(false);
                loadCompanies();
            } else {
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                setPanelTranslation(0);
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches clicks from the dropdown buttons, the date buttons, both apply buttons and the
     * overlay by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCompany:
                // Companies are loaded on demand if none are held yet, while the list is toggled
                // straight away.
                if (companyIds.size() == 0) {
                    loadCompanies();
                }
                if (companyListView.getVisibility() == View.VISIBLE) {
                    companyListView.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {

                    companyListView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    // Reopening the company list re-ticks rows from selectedCompanyNames.
                    restoreCompanyChecks(selectedCompanyNames, companyListView);
                }
                break;
            case R.id.btn_branch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // Branches depend on the chosen companies; without one, the company list is
                    // opened with a prompt instead.
                    if (selectedCompanyIds != null)
                        loadBranches(selectedCompanyIds);
                    else {
                        AppUtils.showToastAtEnd(getActivity(), getAttachedActivity().getString(R.string.please_select_company));
                        companyListView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                        lvBranch.setVisibility(View.GONE);
                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    }
                }
                break;
            case R.id.btnGroup:
                if (groupListView.getVisibility() == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // Groups depend on the chosen companies and optionally branches;
                    // selectedBranchIds may be null here.
                    if (selectedCompanyIds != null)
                        loadGroups(selectedCompanyIds, selectedBranchIds);
                    else {
                        AppUtils.showToastAtEnd(getAttachedActivity(), getAttachedActivity().getString(R.string.please_select_company));
                        companyListView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.INVISIBLE);

                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    }
                }
                break;

            case R.id.btnToDate:

                // Opens the picker at the current end date and caps it at the current settings
                // time, so no future date can be picked.
                new com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(toDateListener).setInitialDate(toCalendar.getTime()).setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity())).setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build().show();

                break;
            case R.id.btnFromDate:
                // Same picker for the start date, also capped at the current settings time.
                new com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListener).setInitialDate(fromCalendar.getTime()).setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity())).setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF")).build().show();

                break;

            case R.id.btnFilterApply:
                // Validates, sends a "Filter" request, then clears the rows and closes the panel
                // at once.
                if(validateDateRange()){
                    loadStoppageSummary("Filter");
                    resetList();
                }
                break;
            case R.id.iv_overlay:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.INVISIBLE);
                    overlayView.setVisibility(View.GONE);
                    setPanelTranslation(0);
                }
                break;


            case R.id.btnApply:
                // Sends a "Filter" request; the panel is closed when the response arrives.
                if(validateDateRange())
                    loadStoppageSummary("Filter");
                break;
        }
    }

    /**
     * Checks rows 1 to size-1, skipping the "All" row, and stops at the first unticked one. E.g.
     * [All, A, B] with A and B ticked gives true; with B unticked, false. A list holding only
     * "All" gives false because the loop never runs.
     */
    public boolean areAllItemsChecked(ListView listView, ArrayList<String> list) {
        boolean allCheckedResult = false;

        if (list.size() > 0) {
            for (int i = 1; i < list.size(); i++) {
                allCheckedResult = listView.isItemChecked(i);
                if (!allCheckedResult) break;
            }
        }

        return allCheckedResult;
    }

    /**
     * Handles ticks on the branch, group and company lists and taps on report rows. ListView has
     * already toggled the clicked row, so isItemChecked(0) gives the new state of "All". List
     * cases end by syncing the "All" row; the report case returns early.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView1;
        ArrayList<String> list;
        switch (parent.getId()) {

            case R.id.lv_branch:
                // A branch change drops the group selection, since groups are loaded per branch.
                selectedBranchIds = null;
                selectedGroupIds = null;
                selectedGroupNames = "";

                // Unticking "All" unticks every row, ticking it ticks every row, and ticking any
                // other row unticks "All"; the last line re-ticks it if every row ends up ticked.
                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    for (int i = 0; i < lvBranch.getAdapter().getCount(); i++)

                        lvBranch.setItemChecked(i, false);
                } else if (position == 0) {

                    for (int i = 0; i < lvBranch.getAdapter().getCount(); i++) {

                        lvBranch.setItemChecked(i, true);
                    }
                } else {

                    lvBranch.setItemChecked(0, false);
                }

                if (lvBranch.getCheckedItemPositions() != null) {
                    // Names and ids are rebuilt from the ticked positions; ids are read from
                    // branchIds at the same positions, so the two lists must stay aligned.
                    selectedBranchNames = AppUtils.checkedItemsText(lvBranch);
                    selectedBranchIds = AppUtils.checkedItemsList(lvBranch, branchIds);
                }

                listView1 = lvBranch;
                list = branchNames;
                break;
            case R.id.lvGroup:
                // Only the group selection is reset; company and branch choices stay.
                selectedGroupNames = "";
                selectedGroupIds = null;

                if (position == 0 && !groupListView.isItemChecked(0)) {
                    for (int i = 0; i < groupListView.getAdapter().getCount(); i++)

                        groupListView.setItemChecked(i, false);
                } else if (position == 0) {

                    for (int i = 0; i < groupListView.getAdapter().getCount(); i++) {

                        groupListView.setItemChecked(i, true);
                    }
                } else {

                    groupListView.setItemChecked(0, false);
                }

                if (groupListView.getCheckedItemPositions() != null) {
                    selectedGroupNames = AppUtils.checkedItemsText(groupListView);
                    selectedGroupIds = AppUtils.checkedItemsList(groupListView, groupIds);
                }

                listView1 = groupListView;
                list = groupNames;
                break;
            case R.id.lvCompany:
                // A company change resets company, group and branch selections, since branches and
                // groups depend on it.
                selectedCompanyNames = "";
                selectedGroupNames = "";
                selectedCompanyIds = null;
                selectedGroupIds = null;
                selectedBranchIds = null;
                selectedBranchNames = "";

                if (position == 0 && !companyListView.isItemChecked(0)) {
                    for (int i = 0; i < companyListView.getAdapter().getCount(); i++)

                        companyListView.setItemChecked(i, false);
                } else if (position == 0) {

                    for (int i = 0; i < companyListView.getAdapter().getCount(); i++) {

                        companyListView.setItemChecked(i, true);
                    }
                } else {

                    companyListView.setItemChecked(0, false);
                }

                // An open group list belonged to the previous companies, so it is hidden and
                // emptied.
                if (groupListView.getVisibility() == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                    groupIds.clear();
                    groupNames.clear();
                }

                if (companyListView.getCheckedItemPositions() != null) {
                    selectedCompanyNames = AppUtils.checkedItemsText(companyListView);
                    selectedCompanyIds = AppUtils.checkedItemsList(companyListView, companyIds);
                }

                listView1 = companyListView;
                list = companyNames;
                break;
            case R.id.lv_Stopreportlist:
                if(validateDateRange()) {
                    if (isConnected()) {
                        try {
                            // Opens the detail screen for the tapped row with the same range text
                            // the summary request used.
                            StopReportItem item = (StopReportItem) reportAdapter.getItem(position);
                            Intent stopDetail = new Intent(getActivity(), StopDetail.class);
                            getHelper().setReportFilter("");
                            stopDetail.putExtra("fromdate", dateTimeFormat.format(fromCalendar.getTime()));
                            stopDetail.putExtra("todate", dateTimeFormat.format(toCalendar.getTime()));
                            stopDetail.putExtra("vehicle_id", item.getVehicleId());
                            stopDetail.putExtra("vehicleNo", item.getVehicleNumber());
                            startActivity(stopDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        checkConnectivity();
                    }

                }
                // Report taps skip the "All" sync below.
                return;
            default:
                return;

        }

        // After any list click, "All" is ticked only if every other row of that list is ticked.
        listView1.setItemChecked(0, areAllItemsChecked(listView1, list));
    }


    /**
     * Swipe refresh reloads with "Reset"; the swipe spinner stops at once because loadingDialog2
     * shows the loading state.
     */
    @Override
    public void onRefresh() {
        if(validateDateRange())
            loadStoppageSummary("Reset");

        refreshLayout.setRefreshing(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Lower-cases the query with an English locale, filters the adapter and scrolls to the top.
     * With no match, the message and query are shown with the query part highlighted. E.g. a
     * message of length 18 and query "bus" gives a 22-character string, highlighted from 18 to 22:
     * the space and the query.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            reportList.smoothScrollToPosition(0);
            String query = searchEdit.getText().toString().toLowerCase(Locale.ENGLISH);
            reportAdapter.applyFilter(query);

            if (reportAdapter.getCount() == 0) {
                String text = getAttachedActivity().getString(R.string.no_match_found_for);
                emptyText.setText(text);
                AppUtils.highlightText(text + " " + charSequence.toString(), text.length(), charSequence.length() + text.length() + 1, emptyText);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Same matching as restoreCompanyChecks, using checkedGroupNames: exact text matches are
     * ticked, the rest unticked, and null text changes nothing.
     */
    public void restoreGroupChecks(String charSequence, ListView listView) {
        checkedGroupNames.clear();

        if (charSequence != null) {
            String[] checks = charSequence.split(",");
            checkedGroupNames.addAll(Arrays.asList(checks));

            int i = 0, len = listView.getAdapter().getCount();
            for (; i < len; i++) {
                String type = (String) listView.getAdapter().getItem(i);
                if (checkedGroupNames.contains(type)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }
    /**
     * Same matching for branches using checkedBranchNames; a branch name given a trailing space
     * must appear with that space in the text.
     */
    public void restoreBranchChecks(String charSequence, ListView listView) {
        checkedBranchNames.clear();

        if (charSequence != null) {
            String[] checks = charSequence.split(",");
            checkedBranchNames.addAll(Arrays.asList(checks));

            int i = 0, len = listView.getAdapter().getCount();
            for (; i < len; i++) {
                String type = (String) listView.getAdapter().getItem(i);
                if (checkedBranchNames.contains(type)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    /**
     * Returns false with a toast when the end is before the start or more than seven whole days
     * after it. E.g. day 1 00:00 to day 8 23:00 gives diffDays 7 and passes, while day 1 00:00 to
     * day 9 00:01 gives 8 and fails.
     */
    public boolean validateDateRange(){

        long start = fromCalendar.getTimeInMillis();
        long end = toCalendar.getTimeInMillis();

        long diff = end - start;

        long diffSeconds = diff / 1000;
        // Integer division truncates toward zero, so an end up to 59 seconds before the start
        // still gives 0 minutes and passes the first check.
        long diffMinutes = diff / (60 * 1000) ;
        long diffHours = diff / (60 * 60 * 1000) ;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffMinutes < 0) {
            Toast.makeText(getActivity(),getAttachedActivity().getString(R.string.to_date_must_be_grater_then_from_date),Toast.LENGTH_LONG).show();
            return false;
        }else if(diffDays>7){
            Toast.makeText(getActivity(),getAttachedActivity().getString(R.string.date_difference_not_allow_more_then_seven_day),Toast.LENGTH_LONG).show();
            return false;
        }else{
            return true;
        }
    }
}
