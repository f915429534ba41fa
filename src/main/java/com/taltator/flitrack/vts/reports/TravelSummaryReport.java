/*
 * Shows a per-vehicle travel summary for a date range and lets the user narrow it by company,
 * branch and group from a slide-in filter panel. onCreateView wires the views, sets the range from
 * the start of the settings calendar's day to that calendar's time, and fetches the report once.
 * The filter panel's Apply and the date Apply button fetch it again through loadTravelSummary,
 * which sends the chosen dates and the id strings companyIds, branchIds and groupIds.
 * loadCompanies, loadBranches and loadGroups fill the filter lists from server calls. onItemClick
 * turns the checked rows into those id strings and into display selections, which the restore
 * methods reapply when a list is rebuilt. Branches and groups load only after a company is chosen,
 * and tapping a report row opens TravelDetail for that vehicle and range.
 */
package com.taltator.flitrack.vts.reports;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.TravelSummaryAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.VehicleDailySummary;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.CustomProgressDialog;
import com.taltator.flitrack.vts.widgets.ProgressLayoutDialog;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Displays the travel summary report with company, group and branch filters.
 */
public class TravelSummaryReport extends BaseFragment implements TextWatcher,View.OnClickListener, AdapterView.OnItemClickListener {
    private static String screenTitle = "Travel Summary";

    private TextView noDataText;
    private EditText searchEdit;
    private Button fromDateButton, toDateButton;
    private ListView travelListView;

    private TravelSummaryAdapter travelAdapter;

    /**
     * requestDateFormat uses a fixed dd-MM-yyyy HH:mm:ss pattern for dates sent to the server and
     * to TravelDetail. displayDateFormat shows the two date buttons in the user's date and time
     * patterns.
     */
    private SimpleDateFormat requestDateFormat, displayDateFormat;
    /**
     * The report range. The picker listeners overwrite these calendars, and loadTravelSummary
     * zeroes their seconds before each request.
     */
    private Calendar fromCalendar, toCalendar;

    /**
     * Handed to the date pickers. Each copies the picked date into its own calendar and button.
     */
    private DateSelectListener fromDateListener,toDateListener;

    private String userId;

    private View rootView;
    private ProgressDialog progressDialog4;

    /**
     * Holds the ButterKnife binding for lvBranch and btnBranch, which onDestroyView releases.
     */
    Unbinder bindings;

    private Button groupButton,companyButton,
            filterApplyButton;
    private ViewGroup filterPanel;

    private ListView companyList,groupList;
    /**
     * groupNameList and groupIdList are kept parallel. Index 0 is the "All" row with id "0", and
     * each later index pairs one group's name with its id, so a checked list position points into
     * both lists.
     */
    private ArrayList<String> groupNameList;
    private ArrayList<String> groupIdList;
    /**
     * Parallel company names and ids, laid out like the group lists and filled by loadCompanies.
     */
    private ArrayList<String> companyNameList, companyIdList;
    /**
     * Rebuilt by the restore methods from the saved selection strings. They are used only to test
     * membership while rows are rechecked.
     */
    private ArrayList<String> selectedCompanies, selectedGroups,selectedBranches;
    /**
     * Checked-position snapshots taken in onItemClick. They are only tested for null before the
     * selection strings are rebuilt.
     */
    private SparseBooleanArray companyCheckedPositions, groupCheckedPositions,branchCheckedPositions;
    /**
     * Shared adapter reference. loadCompanies and loadGroups each replace it with a new adapter
     * for their own list.
     */
    private ArrayAdapter<String> listAdapter;
    /**
     * Display text of the checked rows in each list, as produced by AppUtils.checkedItemsText. The
     * restore methods split it on commas to recheck rows when a list is rebuilt.
     */
    private String companySelection = "";
    private String groupSelection = "";
    private String branchSelection = "";
    /**
     * Id strings sent with the report request. Null means nothing has been picked in that list
     * since its last reset. The group and branch buttons refuse to load while companyIds is null.
     */
    private String companyIds;
    private String groupIds;
    private String branchIds;
    /**
     * Parallel branch names and ids. Index 0 is "All" with id "0", and loadBranches fills the
     * rest.
     */
    private ArrayList<String> branchNameList;
    private ArrayList<String> branchIdList;
    /**
     * Set by ButterKnife.bind in onCreateView. They stay null until that call has run.
     */
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    @BindView(R.id.btn_branch)
    Button btnBranch;
    private ArrayAdapter branchAdapter;
    /**
     * Loading dialog for the report request. initViews and loadTravelSummary show it, and it is
     * dismissed when the request emits a response or fails.
     */
    private ProgressLayoutDialog loadingDialog3;

    /**
     * The report content that setReportTranslationX slides sideways while the filter panel is
     * open.
     */
    private LinearLayout reportMain;

    /**
     * Covers the report while the filter panel is open. Tapping it closes the panel.
     */
    private ImageView overlayView;


    /**
     * Fetches the groups for the chosen company and branch ids and rebuilds the group list from
     * them. On success with data, the lists become "All" plus one row per group. The company and
     * branch lists collapse, the group list appears with groupSelection rechecked, and "All" is
     * checked only if every real group is. An empty result clears the group lists and shows a
     * toast. A null body, a non-SUCCESS result or a failure shows a server-error toast. The
     * progress indicator is switched off before the body is read.
     */
    private void loadGroups(String companyid, String branchid) {
        showProgress(true);
        try {
            getViewModel().getGroups("getGroup",
                    getHelper().getUserId(), companyid, branchid)
                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                showProgress(false);
                                DashboardResponse obj = response.body();
                                if (obj != null) {
                                    if (obj.result.equals("SUCCESS")) {
                                        if (obj.data.size() > 0) {
                                            // Both lists are cleared before adding, so reopening
                                            // the list does not add duplicate rows. Index 0 then
                                            // becomes the "All" row with id "0" again.
                                            groupIdList.clear();
                                            groupNameList.clear();
                                            groupIdList.add("0");
                                            groupNameList.add("All");
                                            for (int a = 0; a < obj.data.size(); a++) {

                                                JsonObject groupdata = obj.data.get(a);
                                                String grpid = groupdata.get("GROUPID").getAsString();

                                                String grpName = groupdata.get("GROUPNAME").getAsString();
                                                // These view updates run on every loop pass. They
                                                // collapse the other two lists and set the arrows so
                                                // that only the group list looks open.
                                                companyList.setVisibility(View.GONE);
                                                lvBranch.setVisibility(View.GONE);
                                                groupNameList.add(grpName);
                                                groupIdList.add(grpid);
                                                companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                        R.drawable.down_arrow, 0);
                                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                        R.drawable.down_arrow, 0);
                                                groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                        R.drawable.rotatedrawable, 0);

                                            }
                                            groupList.setVisibility(View.VISIBLE);
                                            // The multiple-choice row layout gives each group a
                                            // checkbox.
                                            listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
                                                    android.R.id.text1, groupNameList);
                                            groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                            groupList.setAdapter(listAdapter);
                                            // Rechecks the rows whose text appears in
                                            // groupSelection. It must run after setAdapter because
                                            // it walks the adapter's items.
                                            if (companySelection != null) {
                                                restoreGroupSelection(groupSelection, groupList);
                                            }
                                            // Position 0 mirrors the real rows. For example, with
                                            // groups A and B both rechecked it becomes checked,
                                            // and with only A it stays unchecked.
                                            groupList.setItemChecked(0, areAllItemsChecked(groupList, groupNameList));

                                        } else {

                                            // An empty group result clears both lists, so a later
                                            // group click has no stale ids to collect.
                                            AppUtils.showToastAtEnd(getActivity(), getAttachedActivity().getString(R.string.no_group_available));
                                            companyList.setVisibility(View.GONE);

                                            groupIdList.clear();
                                            groupNameList.clear();

                                            groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                    R.drawable.down_arrow, 0);
                                            companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                    R.drawable.down_arrow, 0);
                                        }

                                    } else {
                                        showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                                    }

                                } else {
                                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable ex) {
                            showProgress(false);
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Closes the filter panel and slides the report back into place. The adapter is notified first
     * so the list redraws under the closing panel.
     */
    private void hideFilterPanel() {
        if(travelAdapter!=null) {
            travelAdapter.notifyDataSetChanged();
        }
        filterPanel.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        setReportTranslationX(0);
    }

    /**
     * Fetches the user's companies and rebuilds the company list as "All" plus one row per
     * company, keeping companyNameList and companyIdList parallel. After the adapter is set,
     * companySelection is rechecked and "All" is checked only when every company is. Only a
     * non-empty result re-enables the company, group and apply buttons that opening the panel
     * disabled. An empty SUCCESS result leaves the list and buttons as they were and shows no
     * message.
     */
    private void loadCompanies() {
        showProgress(true);
        try {
            getViewModel().getCompanies("getCompany",
                    getHelper().getUserId(), null).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        showProgress(false);
                        DashboardResponse obj = response.body();

                        if (obj != null) {
                            if (obj.result.equals("SUCCESS")) {
                                if (obj.data.size() > 0) {
                                    companyNameList.clear();
                                    companyIdList.clear();
                                    companyIdList.add("0");
                                    companyNameList.add("All");
                                    for (int a = 0; a < obj.data.size(); a++) {
                                        JsonObject grpMain = obj.data.get(a);
                                        String companyid = grpMain.get("COMPANYID").getAsString();
                                        String name = grpMain.get("COMPANYNAME").getAsString();
                                        companyNameList.add(name);
                                        companyIdList.add(companyid);
                                    }
                                    listAdapter = new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_list_item_multiple_choice, companyNameList);
                                    companyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    companyList.setAdapter(listAdapter);
                                    if (companyNameList.size() > 0) {
                                        companyButton.setClickable(true);
                                        groupButton.setClickable(true);
                                        filterApplyButton.setClickable(true);
                                    }
                                    // Runs after setAdapter because it reads each row's text from
                                    // the adapter. Checks saved from an earlier visit to the panel
                                    // come back this way.
                                    restoreCompanySelection(companySelection, companyList);
                                    companyList.setItemChecked(0, areAllItemsChecked(companyList, companyNameList));
                                }
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable ex) {
                    showProgress(false);
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the branches of the chosen companies and shows them in lvBranch as "All" plus one
     * row per branch, with branchNameList and branchIdList parallel by position. It collapses the
     * company and group lists, rechecks the rows named in branchSelection, and checks "All" only
     * when every branch is. An empty result clears both lists and shows a toast near the end edge.
     * An exception while handling the body shows a plain "error" toast.
     */
    private void loadBranches(String companyid) {
        showProgress(true);
        try {
            getViewModel().
                    getBranches("getBranch",
                    getHelper().getUserId(), companyid)
                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                DashboardResponse obj = response.body();
                                showProgress(false);
                                if (obj != null) {
                                    if (obj.result.equals("SUCCESS")) {
                                        if (obj.data.size() > 0) {
                                            branchIdList.clear();
                                            branchNameList.clear();
                                            branchIdList.add("0");
                                            branchNameList.add("All");
                                            for (int a = 0; a < obj.data.size(); a++) {
                                                JsonObject groupdata = obj.data.get(a);
                                                String grpid = groupdata.get("branch_id").getAsString();
                                                String grpName = groupdata.get("branch_name").getAsString();
                                                companyList.setVisibility(View.GONE);
                                                groupList.setVisibility(View.GONE);
                                                if(branchNameList.contains(grpid)){
                                                    grpName = grpName+" ";
                                                }

                                                branchNameList.add(grpName);
                                                branchIdList.add(grpid);
                                                lvBranch.setVisibility(View.VISIBLE);
                                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                        R.drawable.rotatedrawable, 0);
                                                groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                        R.drawable.down_arrow, 0);

                                            }
                                            // Uses the app's lay_live_track_filter row layout. Its
                                            // android.R.id.text1 view shows each branch name.
                                            branchAdapter = new ArrayAdapter(activity,
                                                    R.layout.lay_live_track_filter, android.R.id.text1, branchNameList);
                                            lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                            lvBranch.setAdapter(branchAdapter);
                                            if (companySelection != null) {
                                                String tempBraches = branchSelection;

                                                restoreBranchSelection(tempBraches, lvBranch);

                                            }
                                            lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNameList));

                                        } else {
                                            Toast toast = Toast.makeText(activity, activity.getString(R.string.no_branch_available),
                                                    Toast.LENGTH_SHORT);
                                            // Gravity.END with an x offset of 50 moves this toast
                                            // toward the end edge instead of the default position.
                                            toast.setGravity(Gravity.END, 50, 0);
                                            toast.show();
                                            branchIdList.clear();
                                            branchNameList.clear();
                                            btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                    R.drawable.down_arrow, 0);
                                        }

                                    } else {
                                        showToast(activity.getString(R.string.oops_something_wrong_server));
                                    }

                                } else {
                                    showToast(activity.getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showToast("error");
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable ex) {
                            showProgress(false);
                            showToast(activity.getString(R.string.oops_something_wrong_server));
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the travel summary for the current range and filter ids, then fills travelAdapter
     * with the result. reportType goes to the server unchanged: onCreateView sends "Open" and both
     * apply paths send "Filter". The work runs on a new thread and results are observed on the
     * main thread, so handleResponse may touch views. The Disposable is kept in subscription so
     * onDestroyView can stop delivery once the views are gone.
     */
    private void loadTravelSummary(String reportType) {

        // Clearing the search box runs onTextChanged, which reapplies the adapter filter with an
        // empty query before the new rows arrive.
        searchEdit.setText(null);
        // Seconds are zeroed so both ends of the range go out on whole minutes. For example,
        // 10:15:42 is sent as 10:15:00.
        fromCalendar.set(Calendar.SECOND,0);
        toCalendar.set(Calendar.SECOND,0);
        String sFromDate=requestDateFormat.format(fromCalendar.getTime());
        String sToDate=requestDateFormat.format(toCalendar.getTime());
        loadingDialog3.show();

        // noDataText.length() is the length of its current text. A leftover no-data or no-match
        // message is therefore hidden here, and the search is reset.
        if (noDataText.length() > 0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            noDataText.setVisibility(View.GONE);

        }
        // Old rows are removed at once, so the list stays empty while the request is in flight.
        if(travelAdapter!=null) {
            travelAdapter.clear();
        }
        // companyIds, branchIds and groupIds are null until chosen in the filter panel. The
        // remaining fixed arguments are passed to the server as they are.
        getViewModel().getTravelSummary("getTravelSummary",getHelper().getUserId(),sFromDate, sToDate,
                companyIds, branchIds, groupIds, reportType,"1228","Overview",0,getHelper().getProjectId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;

                    }

                    // Called from onNext for each emitted response, after the loading dialog is
                    // dismissed. On SUCCESS, a non-empty list replaces the adapter items and an
                    // empty one shows the no-data text. Any other result, or a null response,
                    // shows a server-error toast. Whenever a non-null response arrives, the filter
                    // panel is closed.
                    public void handleResponse(ApiResponse<ArrayList<VehicleDailySummary>> o) {
                        getHelper().setFilterData("");
                        loadingDialog3.dismiss();
                        if(o!=null) {
                            if (o.getResult().equalsIgnoreCase("SUCCESS")) {
                                ArrayList<VehicleDailySummary> body =o.getData();
                                if (body.size() > 0) {
                                    noDataText.setVisibility(View.GONE);
                                    travelAdapter.setItems(body);
                                }
                                else{
                                    noDataText.setText(getAttachedActivity().getString(R.string.no_data));
                                    noDataText.setVisibility(View.VISIBLE);
                                }

                            } else {
                              showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                            if(filterPanel.getVisibility()==View.VISIBLE){
                                filterPanel.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.GONE);
                                setReportTranslationX(0);

                            }

                        }  else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog3.dismiss();
                        showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }
                });

    }

    /**
     * Finds the report views and registers this fragment as the search watcher and the Apply
     * listener. It also shows the loading dialog straight away. onCreateView needs it to run
     * before the date buttons and the report list are set up, because it assigns those fields.
     */
    private void initViews() {

        noDataText = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);
        searchEdit = (EditText) rootView.findViewById(R.id.edSearch);
        fromDateButton = (Button) rootView.findViewById(R.id.btnFromDate);
        toDateButton = (Button) rootView.findViewById(R.id.btnToDate);
        travelListView = (ListView) rootView.findViewById(R.id.travelList);


        Button applyButton = (Button) rootView.findViewById(R.id.btnApply);

        searchEdit.addTextChangedListener(this);

        applyButton.setOnClickListener(this);
        loadingDialog3 = new ProgressLayoutDialog(getAttachedActivity(), R.style.CustomDialogTheme);
        loadingDialog3.show();

    }

    private void hideKeyboard() {
        AppUtils.hideKeyboard(getAttachedActivity(), searchEdit);
    }

    /**
     * Inflates and binds the layout, creates the selection and filter lists, and wires every
     * listener. It then sets up the dates and the adapter and starts the first load with "Open".
     * ButterKnife.bind must come before any use of lvBranch or btnBranch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.travel_summary_fragment, container, false);

        bindings = ButterKnife.bind(this, rootView);
        progressDialog4 = new CustomProgressDialog(getActivity());
        selectedCompanies = new ArrayList<String>();
        selectedGroups = new ArrayList<String>();
        selectedBranches = new ArrayList<>();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.TRAVEL_SUMMARY);
        reportMain = (LinearLayout) rootView.findViewById(R.id.travelReportMain);
        filterPanel = (ViewGroup) rootView.findViewById(R.id.filterPanel);
        companyNameList = new ArrayList<String>();
        companyIdList = new ArrayList<String>();
        groupIdList = new ArrayList<String>();
        groupNameList = new ArrayList<String>();
        initViews();

        companyButton = (Button) rootView.findViewById(R.id.btnCompany);
        groupButton = (Button) rootView.findViewById(R.id.btnGroup);
        filterApplyButton = (Button) rootView.findViewById(R.id.btnFilterApply);
        companyList = (ListView) rootView.findViewById(R.id.lvCompany);
        groupList = (ListView) rootView.findViewById(R.id.lvGroup);
        overlayView = (ImageView) rootView.findViewById(R.id.iv_overlay);


        companyList.setOnItemClickListener(this);
        groupList.setOnItemClickListener(this);

        companyButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        filterApplyButton.setOnClickListener(this);
        overlayView.setOnClickListener(this);

        branchIdList = new ArrayList<String>();
        branchNameList = new ArrayList<String>();
        lvBranch.setOnItemClickListener(this);
        btnBranch.setOnClickListener(this);

        userId=  AppPreferences.getInstance(getActivity()).getUserId();


        // Both calendars start from the app's settings calendar. Only fromCalendar is then moved
        // to the start of its day, so the first report runs from that midnight to the time
        // toCalendar keeps.
        fromCalendar= AppUtils.getSettingsCalendar(getAttachedActivity());
        toCalendar=AppUtils.getSettingsCalendar(getAttachedActivity());

        requestDateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), "dd-MM-yyyy HH:mm:ss");

        // Date and time on two lines, using the user's configured patterns
        displayDateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat()+"\n"+getHelper().getTimeFormat());

        fromCalendar.set(Calendar.SECOND,0);
        fromCalendar.set(Calendar.MINUTE,0);
        fromCalendar.set(Calendar.HOUR_OF_DAY,0);

        fromDateButton.setText(displayDateFormat.format(fromCalendar.getTime()));
        toDateButton.setText(displayDateFormat.format(toCalendar.getTime()));


          // The picked Date replaces the whole calendar value, time of day included. The button
          // then shows it in the display format.
          toDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toCalendar.setTime(date);
                toDateButton.setText(displayDateFormat.format(date));
            }

        };
        fromDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromCalendar.setTime(date);
                fromDateButton.setText(displayDateFormat.format(date));
            }
        };

        fromDateButton.setOnClickListener(this);

        toDateButton.setOnClickListener(this);

        travelListView.setOnItemClickListener(this);


        travelAdapter = new TravelSummaryAdapter(getActivity());
        
        travelListView.setAdapter(travelAdapter);

        loadTravelSummary("Open");

        return rootView;
    }

    /**
     * Shifts the report sideways. A negative panel width slides it left to make room for the
     * filter panel, and 0 puts it back.
     */
    public void setReportTranslationX(float value) {
        reportMain.setTranslationX(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter menu item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    /**
     * Checks every row of list whose displayed text appears in the comma-separated selectedItem,
     * and unchecks all other rows. Matching is by text, so rows with the same name are checked or
     * unchecked together. A null selectedItem only empties selectedCompanies and leaves the checks
     * unchanged. Example: "Alpha,Beta" checks the rows Alpha and Beta.
     */
    public void restoreCompanySelection(String selectedItem, ListView list) {
        selectedCompanies.clear();
        if (selectedItem != null) {
            String[] tempSelectedCompanies = selectedItem.split(",");
            selectedCompanies.addAll(Arrays.asList(tempSelectedCompanies));
            int count = list.getAdapter().getCount();
            for (int a = 0; a < count; a++) {
                String category = (String) list.getAdapter().getItem(a);
                if (selectedCompanies.contains(category)) {
                    list.setItemChecked(a, true);
                } else {
                    list.setItemChecked(a, false);
                }
            }
        }
    }


    /**
     * The filter item toggles the panel. Opening it shows the overlay, slides the report left by
     * the panel's width, disables the group and apply buttons until companies arrive, and reloads
     * companies. Closing it reverses the slide. Every item then falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.menu_filter) {
                hideKeyboard();

                // Hiding uses INVISIBLE rather than GONE, so the panel stays laid out and getWidth
                // returns its real width when the panel is shown.
                if (filterPanel.getVisibility() == View.INVISIBLE) {


                    filterPanel.setVisibility(View.VISIBLE);
                    overlayView.setVisibility(View.VISIBLE);
                    setReportTranslationX(-filterPanel.getWidth());
                    if (companyIdList.size() == 0) {
                        companyButton.setClickable(false);
                    }
                    groupButton.setClickable(false);
                    filterApplyButton.setClickable(false);

                    loadCompanies();


                } else {
                    filterPanel.setVisibility(View.INVISIBLE);
                    overlayView.setVisibility(View.GONE);

                    setReportTranslationX(0);

                }
            }




        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether every real row of list, positions 1 through s.size()-1, is checked. Callers
     * store the answer in the "All" row. The loop stops at the first unchecked row, and a list of
     * size 0 or 1 gives false. Example: ["All","A","B"] with A and B checked returns true, and
     * with B unchecked it returns false.
     */
    public boolean areAllItemsChecked(ListView list, ArrayList<String> s) {
        boolean checkedWholeList = false;
        if (s.size() > 0) {
            // Position 0 is the "All" entry, so only the real items are checked
            for (int i = 1; i < s.size(); i++) {
                checkedWholeList = list.isItemChecked(i);
                if (!checkedWholeList) {
                    break;
                }
            }
        }
        return checkedWholeList;
    }


    /**
     * This method is called when the text is changed.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        try {
            // Jumps back to the first row so the filtered results are seen from the top.
            travelListView.smoothScrollToPosition(0);
            // Lower-casing uses a fixed English locale, so the query does not depend on the device
            // locale's case rules. The adapter decides how the query is matched.
            String nameFilter = searchEdit.getText().toString().toLowerCase(Locale.ENGLISH);
                travelAdapter.applyFilter(nameFilter);
                if(travelAdapter.getCount() == 0){
                    String text = getAttachedActivity().getString(R.string.no_match_found_for);
                    noDataText.setText(text);
                    // The highlighted span starts after the message and ends at message length
                    // plus one plus query length. It covers the space and the query: a
                    // 10-character message and the query "ab" give 10 and 13.
                    AppUtils.highlightText(text+" "+charSequence.toString(),text.length(),charSequence.length()+text.length()+1,noDataText);
                    noDataText.setVisibility(View.VISIBLE);
                }
                else
                    noDataText.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    /**
     * Rechecks the group list the same way restoreCompanySelection rechecks companies, using
     * selectedGroups.
     */
    public void restoreGroupSelection(String selectedItem, ListView list) {
        selectedGroups.clear();
        if (selectedItem != null) {
            String[] tempSelectedGroups = selectedItem.split(",");
            selectedGroups.addAll(Arrays.asList(tempSelectedGroups));
            int count = list.getAdapter().getCount();
            for (int a = 0; a < count; a++) {
                String category = (String) list.getAdapter().getItem(a);
                if (selectedGroups.contains(category)) {
                    list.setItemChecked(a, true);
                } else {
                    list.setItemChecked(a, false);
                }
            }
        }
    }


    /**
     * Rechecks the branch list the same way restoreCompanySelection rechecks companies, using
     * selectedBranches.
     */
    public void restoreBranchSelection(String selectedItem, ListView list) {
        selectedBranches.clear();
        if (selectedItem != null) {
            String[] tempSelectedGroups = selectedItem.split(",");
            selectedBranches.addAll(Arrays.asList(tempSelectedGroups));
            int count = list.getAdapter().getCount();
            for (int a = 0; a < count; a++) {
                String category = (String) list.getAdapter().getItem(a);
                if (selectedBranches.contains(category)) {
                    list.setItemChecked(a, true);
                } else {
                    list.setItemChecked(a, false);
                }
            }
        }
    }

    /**
     * Checks that the to-date is not before the from-date and that the span is at most seven whole
     * days. A long toast names whichever rule fails. Integer division drops partial days: from
     * 00:00 on one day to 23:00 seven days later is 191 hours, which counts as 7 days and passes.
     * A span of 8 days is rejected.
     */
    public boolean validateDateRange() {
        boolean valid = false;

        long fromdate = fromCalendar.getTimeInMillis();
        long todate = toCalendar.getTimeInMillis();

        long timeDiff = todate - fromdate;

        long seconds = timeDiff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        if (minutes < 0) {
            Log.e("dhours", hours + "\t from millie" + fromdate + "\tto millies" + todate);
            Toast.makeText(getActivity(), getAttachedActivity().getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();

        }else if (days > 7) {
            Toast.makeText(getActivity(), getAttachedActivity().getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();

        } else  {
                    valid = true;
        }

        return valid;
    }

    /**
     * Releases the ButterKnife binding and disposes the report subscription, so a late response
     * cannot reach the views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bindings.unbind();
        if(subscription != null)
            subscription.dispose();
    }

    /**
     * Dispatches taps on the buttons and the overlay by view id. The filter apply button reloads
     * with "Filter" and closes the panel. The company, group and branch buttons expand or collapse
     * their lists, loading groups or branches only once companyIds is set. The date buttons open
     * pickers, and the Apply button reloads only when the range passes validateDateRange.
     */
    @Override
    public void onClick(View view) {

                    switch (view.getId()) {

                        case R.id.btnFilterApply:


                            // Unlike btnApply, this path sends the current range without calling
                            // validateDateRange.
                            loadTravelSummary("Filter");

                            hideFilterPanel();
                            break;
                        case R.id.btnCompany:
                            if (companyList.getVisibility() == View.VISIBLE) {
                                companyList.setVisibility(View.GONE);
                                companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.down_arrow, 0);
                            } else {
                                companyList.setVisibility(View.VISIBLE);
                                groupList.setVisibility(View.GONE);
                                lvBranch.setVisibility(View.GONE);
                                companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.rotatedrawable, 0);
                                groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.down_arrow, 0);
                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.down_arrow, 0);
                                // Reapplies companySelection to the rows each time the company
                                // list is expanded.
                                restoreCompanySelection(companySelection, companyList);
                            }
                            break;

                        case R.id.btnGroup:
                            if (groupList.getVisibility() == View.VISIBLE) {
                                groupList.setVisibility(View.GONE);
                                groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.down_arrow, 0);
                            } else {
                                // Groups are requested with the chosen company and branch ids.
                                // With no company chosen, the company list opens instead so that
                                // one can be picked.
                                if(companyIds!=null) {
                                    loadGroups(companyIds, branchIds);
                                }
                                else{
                                    AppUtils.showToastAtEnd(getActivity(),getAttachedActivity().getString(R.string.please_select_company));
                                    companyList.setVisibility(View.VISIBLE);
                                    groupList.setVisibility(View.GONE);
                                    lvBranch.setVisibility(View.GONE);
                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.down_arrow, 0);
                                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.rotatedrawable, 0);
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.rotatedrawable, 0);
                                }
                            }
                            break;
                        case R.id.btn_branch:
                            if (lvBranch.getVisibility() == View.VISIBLE) {
                                lvBranch.setVisibility(View.GONE);
                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.down_arrow, 0);
                            } else {
                                // Branches depend only on the chosen company ids. Without any, a
                                // toast asks for a company first.
                                if(companyIds!=null) {
                                    loadBranches(companyIds);
                                }
                                else{
                                    AppUtils.showToastAtEnd(getActivity(),getAttachedActivity().getString(R.string.please_select_company));
                                    lvBranch.setVisibility(View.VISIBLE);
                                    lvBranch.setVisibility(View.GONE);
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.down_arrow, 0);
                                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.rotatedrawable, 0);
                                }
                            }
                            break;
                        case R.id.iv_overlay:
                            filterPanel.setVisibility(View.INVISIBLE);
                            overlayView.setVisibility(View.GONE);
                            setReportTranslationX(0);
                            break;



                case R.id.btnFromDate:

                    // The picker starts at the current from value. It cannot go past the time of a
                    // freshly created settings calendar.
                    new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                            .setListener(fromDateListener)
                            .setInitialDate(fromCalendar.getTime())
                            .setTheme(1)
                            .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                            .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                            .setIndicatorColor(Color.parseColor("#1B9FCF"))
                            .build()
                            .show();
                    break;

                case R.id.btnToDate:

                    new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                            .setListener(toDateListener)
                            .setInitialDate(toCalendar.getTime())
                            .setTheme(1)
                            .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                            .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                            .setIndicatorColor(Color.parseColor("#1B9FCF"))
                            .build()
                            .show();
                    break;

                case R.id.btnApply:
                    // Blocks the request when the range is reversed or longer than seven days.
                    if (validateDateRange()) {
                        hideKeyboard();
                        loadTravelSummary("Filter");
                    }
                    break;
            }
    }


    /**
     * Set in onSubscribe for each report request and disposed in onDestroyView. Each new request
     * overwrites it.
     */
    private Disposable subscription;
    /**
     * Handles checks in the three filter lists and taps on report rows. In a filter list, tapping
     * "All" gives every row the new state and tapping another row unchecks "All". The checked rows
     * are then turned into display text and ids, and "All" is rechecked if every real row is
     * checked. So checking A and then B leaves ids from A and B only, while tapping "All" keeps
     * position 0 checked during collection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.lvCompany:
                // Changing companies invalidates the earlier company and group choices. Both are
                // reset and then rebuilt from the list's current checks.
                companySelection = "";
                groupSelection = "";
                companyIds = null;
                groupIds = null;
                // In multiple-choice mode the tapped row's check has already toggled when this
                // runs. An unchecked row 0 therefore means "All" was just cleared.
                if (position == 0 && !companyList.isItemChecked(0))
                    for (int a = 0; a < companyList.getAdapter().getCount(); a++) {
                        companyList.setItemChecked(a, false);

                    }
                else if(position == 0){
                    for (int a = 0; a < companyList.getAdapter().getCount(); a++) {
                        companyList.setItemChecked(a, true);

                    }
                }else
                    companyList.setItemChecked(0, false);

                // Group rows that are open belong to the old company choice, so they are dropped.
                if (groupList.getVisibility() == View.VISIBLE) {
                    groupList.setVisibility(View.GONE);
                    groupIdList.clear();
                    groupNameList.clear();
                }


                companyCheckedPositions = companyList.getCheckedItemPositions();
                if (companyCheckedPositions != null) {
                    companySelection = AppUtils.checkedItemsText(companyList);


                    companyIds = AppUtils.checkedItemsList(companyList, companyIdList);
                }
                companyList.setItemChecked(0,areAllItemsChecked(companyList,companyNameList));
                break;
            case R.id.lvGroup:

                // Only the group ids are reset here. groupSelection is overwritten below when the
                // checked positions are read.
                groupIds = null;
                if (position == 0 && !groupList.isItemChecked(0))

                    for (int a = 0; a < groupList.getAdapter().getCount(); a++) {
                        groupList.setItemChecked(a, false);

                    }
                else if(position ==0){
                    for (int a = 0; a < groupList.getAdapter().getCount(); a++) {
                        groupList.setItemChecked(a, true);

                    }
                }
                else
                    groupList.setItemChecked(0, false);
                groupCheckedPositions = groupList.getCheckedItemPositions();
                if (groupCheckedPositions != null) {
                    groupSelection = AppUtils.checkedItemsText(groupList);
                    groupIds = AppUtils.checkedItemsList(groupList, groupIdList);
                }
                groupList.setItemChecked(0, areAllItemsChecked(groupList, groupNameList));
                break;

            case R.id.lv_branch:

                // A branch change also resets groupIds, because groups are loaded for the chosen
                // branch ids.
                branchIds=null;
                groupIds = null;
                if (position == 0 && !lvBranch.isItemChecked(0))

                    for (int a = 0; a < lvBranch.getAdapter().getCount(); a++) {
                        lvBranch.setItemChecked(a, false);

                    }
                else if(position ==0){
                    for (int a = 0; a < lvBranch.getAdapter().getCount(); a++) {
                        lvBranch.setItemChecked(a, true);

                    }
                }
                else
                    lvBranch.setItemChecked(0, false);
                branchCheckedPositions = lvBranch.getCheckedItemPositions();
                if (branchCheckedPositions != null) {
                    branchSelection = AppUtils.checkedItemsText(lvBranch);
                    branchIds = AppUtils.checkedItemsList(lvBranch, branchIdList);
                }
                lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNameList));
                break;
            case R.id.travelList:

                // Opening details also needs a valid range, since the same from and to values are
                // passed to TravelDetail.
                if (validateDateRange()) {

                    if (isConnected()) {
                        try {

                            VehicleDailySummary item = (VehicleDailySummary) travelAdapter.getItem(position);

                            getHelper().setFilterData("");
                            Intent intent = new Intent(getActivity(), TravelDetail.class);
                            // Both dates are passed in the request format along with the tapped
                            // row's vehicle id and number.
                            intent.putExtra("fromdate", requestDateFormat.format(fromCalendar.getTime()));
                            intent.putExtra("todate", requestDateFormat.format(toCalendar.getTime()));
                            intent.putExtra("vehicle_id", item.getVehicleId());
                            intent.putExtra("vehicleNo", item.getVehicleNumber());

                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                      } else {
                        // Without a connection, the fragment's connectivity check runs instead of
                        // opening the details.
                        checkConnectivity();
                    }
                }
                break;
        }
    }
}
