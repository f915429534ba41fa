/*
 * Shows a table of TripReport rows for one day, fetched through the view model for the chosen date
 * and filter. onCreateView binds the views, sets the calendar to the settings date with its clock
 * zeroed, and builds the table and filter adapters. It then requests the filter list and the
 * report. Choosing a date or a filter clears the search box and reloads; typing filters the table
 * by employee name, and tapping a column title sorts by that column. Both request subscriptions
 * are kept so onDestroyView can dispose them.
 */
package com.taltator.flitrack.vts.masterreport.petrolman;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.masteradapter.PetrolManFilterAdapter;
import com.taltator.flitrack.vts.masteradapter.PetrolManSummaryTableAdapter;
import com.taltator.flitrack.vts.model.NameValue;
import com.taltator.flitrack.vts.model.TripReport;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.CellClickListener;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MasterPetrolManSummary extends BaseFragment implements TextWatcher, View.OnClickListener,
        PetrolManFilterAdapter.OnFilterSelectedListener, CellClickListener {
    private Unbinder unbinder;
    private PetrolManSummaryTableAdapter tableAdapter;
    private Calendar calendar;
    private DateSelectListener datePickerListener;
    private SimpleDateFormat dateFormat;
    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.btnDate)
    Button btnDate;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.rv_filter)
    RecyclerView recyclerView;
    @BindView(R.id.panelFilter)
    ConstraintLayout panelFilter;
    PetrolManFilterAdapter filterAdapter;
    /**
     * Sent as the filter argument of each report request. It starts as ReportConstants.allFilter,
     * the same value the filter adapter first treats as chosen.
     */
    private String selectedFilter = ReportConstants.allFilter;
    /**
     * Lower-cased search text, null until the search box first changes; it is reapplied to each
     * newly loaded report.
     */
    private String searchQuery;
    /**
     * Subscription of the latest report request; each new request overwrites it.
     */
    private Disposable disposable;
    private Disposable filterDisposable;

    // Compares two rows by the table column at the given index.
    private static int compareRows(int position, TripReport rowItem1, TripReport rowItem2) {
        // Columns 0 to 7 and 15 hold text compared without case, while 8, 9 and 12 to 14 use
        // Double.compare and 10 and 11 use Integer.compare. For example, in column 12, max speeds
        // 40 and 60 give a negative result.
        switch (position) {
            case 0: {
                return rowItem1.getEmployeeName().compareToIgnoreCase(rowItem2.getEmployeeName());
            }
            case 1: {
                return rowItem1.getRouteName().compareToIgnoreCase(rowItem2.getRouteName());
            }
            case 2: {
                return rowItem1.getAllocatedStartTime().compareToIgnoreCase(rowItem2.getAllocatedStartTime());
            }
            case 3: {
                return rowItem1.getActualStartTime().compareToIgnoreCase(rowItem2.getActualStartTime());
            }
            case 4: {
                return rowItem1.getAllocatedEndTime().compareToIgnoreCase(rowItem2.getAllocatedEndTime());
            }
            case 5: {
                return rowItem1.getActualEndTime().compareToIgnoreCase(rowItem2.getActualEndTime());
            }
            case 6: {
                return rowItem1.getStartPoint().compareToIgnoreCase(rowItem2.getStartPoint());
            }
            case 7: {
                return rowItem1.getEndPoint().compareToIgnoreCase(rowItem2.getEndPoint());
            }
            case 8: {
                return Double.compare(rowItem1.getAllocatedKm(), rowItem2.getAllocatedKm());
            }
            case 9: {
                return Double.compare(rowItem1.getActualTotalKm(), rowItem2.getActualTotalKm());
            }
            case 10: {
                return Integer.compare(rowItem1.getAllocatedTrip(), rowItem2.getAllocatedTrip());
            }
            case 11: {
                return Integer.compare(rowItem1.getActualTrip(), rowItem2.getActualTrip());
            }
            case 12: {
                return Double.compare(rowItem1.getMaxSpeed(), rowItem2.getMaxSpeed());
            }
            case 13: {
                return Double.compare(rowItem1.getAvgSpeed(), rowItem2.getAvgSpeed());
            }
            case 14: {
                return Double.compare(rowItem1.getStoppageGreaterThan(), rowItem2.getStoppageGreaterThan());
            }
            case 15: {
                return rowItem1.getLastLocation().compareToIgnoreCase(rowItem2.getLastLocation());
            }
        }
        // Any index outside 0 to 15 makes every pair compare as -1.
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_petrolman_overview, container, false);
        // Views must be bound before setupDatePicker and the listeners below touch btnDate,
        // edSearch and panelFilter.
        unbinder = ButterKnife.bind(this, v);
        setActionBarTitle(getString(R.string.PETROL_MAN_REPORT));
        // Runs before loadReport because the request reads calendar for its date.
        setupDatePicker();
        setHasOptionsMenu(true);
        edSearch.addTextChangedListener(this);
        tableAdapter = new PetrolManSummaryTableAdapter(fixTableLayout, TripReport.createColumns(getAttachedActivity()
        ), new ArrayList<>(), getResources().getString(R.string.master_report_employee_name));
        tableAdapter.setFilterCriteria(TripReport::getEmployeeName);
        // Title clicks come back to onCellAction, which sorts by the clicked column.
        tableAdapter.setOnTitleClickListener(this);
        filterAdapter = new PetrolManFilterAdapter(getAttachedActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        recyclerView.setAdapter(filterAdapter);
        // Both requests start here without either waiting for the other.
        loadFilters();
        loadReport("Open");
        return v;
    }

    /**
     * Fetches the report for the calendar's day and selectedFilter. buttonName goes into the
     * request unchanged: "Open" on first load, "Filter" after a date or filter change. Without a
     * connection it only calls checkConnectivity, and the table keeps its rows.
     */
    private void loadReport(String buttonName) {
        if (isConnected()) {
            // Old rows are cleared first, so a failed request leaves the table empty.
            tableAdapter.clearItems();
            showProgress(true);

            // The date is formatted from calendar's millis with the pattern dd-MM-yyyy, and the
            // other fixed arguments are sent as they are. The request runs on an IO thread and its
            // callbacks on the main thread, so handleResponse can update views.
            getViewModel().getReport("getPatrolmanReport", getHelper().getUserId(), selectedFilter,
                    AppUtils.formatMillis("dd-MM-yyyy", calendar.getTimeInMillis()),
                    buttonName, "2569", "Overview",
                    getHelper().getProjectId(), 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroyView can cancel the request if the view goes away
                            // first.
                            disposable = d;
                        }

                        public void handleResponse(ApiResponse<ArrayList<TripReport>> response) {
                            showProgress(false);
                            getHelper().setLastMessage("");
                            // Only an exact, case-sensitive "SUCCESS" result fills the table; any
                            // other result shows the server error and leaves the table empty.
                            if (response.getResult().equals("SUCCESS")) {
                                // The new response data is put in the table, then the active
                                // search, if any, is applied to it.
                                tableAdapter.setItems(response.getData());
                                if (searchQuery != null && !searchQuery.equalsIgnoreCase("")) {
                                    tableAdapter.getFilter().filter(searchQuery);
                                }
                            } else {
                                showServerError();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer receives Object, so the value is cast to the
                            // expected response type here.
                            handleResponse((ApiResponse<ArrayList<TripReport>>) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Progress is hidden on failure too, so the spinner does not stay up
                            // after an error.
                            showProgress(false);
                            showServerError();
                            Log.e("error", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onCellChanged(int position, Object item) {

    }

    @Override
    public void onCellAction(int position, String name, View v) {
        // Passes the clicked column index both to sort and to compareRows, so the rows are ordered
        // by that column.
        tableAdapter.sort(position, (r1, r2) -> compareRows(position, r1, r2));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the filter panel, since the item is not inspected, and the
        // keyboard is hidden from the search box.
        panelFilter.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboard(getAttachedActivity(), edSearch);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reloads the filter choices from the server. A null data list leaves the filter list empty,
     * and a failure shows the server error.
     */
    private void loadFilters() {
        if (isConnected()) {
            if (filterAdapter != null) {
                filterAdapter.clearItems();
            }

            getViewModel().getFilterList("getPatrolmanExceptionalFilter",
                    getHelper().getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            filterDisposable = d;
                        }

                        public void handleResponse(ApiResponse<ArrayList<NameValue>> response) {
                            if (response.getData() != null) {
                                // Copying leaves the response's own list untouched and gives the
                                // adapter a list that only it holds, which clearItems may later
                                // empty.
                                ArrayList<NameValue> nameValues = new ArrayList<>(response.getData());
                                // Inserting at index 0 keeps the no-filter entry, built from
                                // ReportConstants.allFilter, at the top of the list.
                                nameValues.add(0, new NameValue(ReportConstants.allFilter, getString(R.string.no_filter)));
                                filterAdapter.setItems(nameValues);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse<ArrayList<NameValue>>) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showServerError();
                            Log.e("error", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onFilterSelected(int position) {
        // Clearing the search first runs onTextChanged with empty text, so searchQuery is empty
        // and the new report is shown unfiltered.
        edSearch.setText("");
        // position indexes the filter adapter's current list, so the value sent with the request
        // is that row's value.
        selectedFilter = filterAdapter.getItem(position).getValue();
        loadReport("Filter");
        panelFilter.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // A fixed English locale keeps the lower-casing independent of the device language;
            // for example, "ABC" becomes "abc".
            searchQuery = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            // An emptied search box is filtered too, so the full list comes back.
            if (searchQuery != null) {
                tableAdapter.getFilter().filter(searchQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields. Disposing both subscriptions then stops pending
        // responses from reaching the table, filter list or progress view.
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
        if (filterDisposable != null) {
            filterDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDate:
                // The picker opens on the current calendar date, offers no time selection, and
                // cannot go past the settings calendar's time.
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager()).setIs24HourTime(true)
                        .setListener(datePickerListener).setInitialDate(calendar.getTime())
                        .setTheme(1).setShowTime(false)
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build().show();
                break;
            case R.id.panelFilter:
                if (panelFilter.getVisibility() == View.VISIBLE) {
                    panelFilter.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Must run after the views are bound, since it writes btnDate's label and registers click
     * listeners on btnDate and panelFilter.
     */
    private void setupDatePicker() {
        calendar = AppUtils.getSettingsCalendar(getAttachedActivity());
        dateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat());
        // Zeroing seconds, minutes and hours sets the clock part to midnight; for example,
        // 14:35:20 becomes 00:00:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        btnDate.setText(dateFormat.format(calendar.getTime()));
        datePickerListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                // The search is cleared before the reload, so the new day's rows are not filtered
                // by the old text.
                edSearch.setText("");
                calendar.setTime(date);
                btnDate.setText(dateFormat.format(date));
                loadReport("Filter");
            }
        };
        btnDate.setOnClickListener(this);
        panelFilter.setOnClickListener(this);
    }

}
