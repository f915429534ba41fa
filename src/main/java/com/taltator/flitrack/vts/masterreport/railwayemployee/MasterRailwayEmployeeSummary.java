/*
 * Lists route reports for a chosen date range in a searchable, sortable table and opens the stop
 * details of a tapped row. onCreateView binds the views, sets the from and to calendars, builds
 * the adapter and loads with the flag Open. Pressing Apply clears the search, checks the range and
 * reloads with the flag Filter. Each load replaces the rows and reapplies any search text, which
 * onTextChanged keeps in searchText. The date buttons change fromDate and toDate in place, and
 * only the next Apply sends them; onDestroyView releases the bound views and disposes the last
 * request.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.taltator.flitrack.vts.masteradapter.TripTableAdapter;
import com.taltator.flitrack.vts.model.RouteReport;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter.TableRecyclerAdapter;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.CellClickListener;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MasterRailwayEmployeeSummary extends BaseFragment implements TextWatcher, View.OnClickListener, CellClickListener {
    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.btnFromDate)
    Button btnFromDate;
    @BindView(R.id.btnToDate)
    Button btnToDate;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.edSearch)
    EditText edSearch;
    /**
     * Returned by ButterKnife.bind and used in onDestroyView to clear the bound view fields.
     */
    private Unbinder unbinder;
    private SimpleDateFormat dateFormat;
    /**
     * Handle of the latest summary request; each loadSummary call replaces it when its
     * subscription starts.
     */
    private Disposable disposable;
    private DateSelectListener toDateListener;
    private DateSelectListener fromDateListener;
    /**
     * The selected range. Both are changed in place by the picker listeners and are also passed to
     * the detail screen.
     */
    private Calendar fromDate, toDate;
    private TripTableAdapter adapter;
    /**
     * Last search text in lower case, or null until the box first changes; loadSummary reapplies
     * it to each new result.
     */
    private String searchText;


    /**
     * Orders two reports by this method's own column numbering, which has no actual end time. Here
     * 3 is the actual start time and 4 the start point. Columns 6 to 8 compare distance, average
     * speed and stoppage count as numbers, and the other columns compare text, ignoring case.
     */
    private static int compareByColumn(int col, RouteReport o1, RouteReport o2) {
        switch (col) {
            case 0:
                return o1.getEmployeeName().compareToIgnoreCase(o2.getEmployeeName());
            case 1:
                return o1.getRouteName().compareToIgnoreCase(o2.getRouteName());
            case 2:
                return o1.getStatus().compareToIgnoreCase(o2.getStatus());
            case 3:
                return o1.getActualStartTime().compareToIgnoreCase(o2.getActualStartTime());
            case 4:
                return o1.getStartPoint().compareToIgnoreCase(o2.getStartPoint());
            case 5:
                return o1.getEndPoint().compareToIgnoreCase(o2.getEndPoint());
            case 6:
                return Double.compare(o1.getActualTotalKm(), o2.getActualTotalKm());
            case 7:
                return Double.compare(o1.getAvgSpeed(), o2.getAvgSpeed());
            case 8:
                return Double.compare(o1.getStoppageCount(), o2.getStoppageCount());
            case 9:
                return o1.getVisitedPoint().compareToIgnoreCase(o2.getVisitedPoint());
            case 10:
                return o1.getNonVisitedPoint().compareToIgnoreCase(o2.getNonVisitedPoint());
            case 11:
                return o1.getDevice().compareToIgnoreCase(o2.getDevice());
            default:
                return -1;
        }

    }


    /**
     * flag is passed through to the request: onCreateView sends Open and Apply sends Filter. Both
     * calendars are sent in the fixed pattern dd-MM-yyyy HH:mm:ss, whatever pattern the buttons
     * show.
     */
    private void loadSummary(String flag) {
        if (isConnected()) {
            showProgress(true);
            adapter.clearItems();
            getViewModel()
                    .request("getRailwayEmployeeSummary"
                            , getHelper().getUserId()
                            , AppUtils.formatMillis("dd-MM-yyyy HH:mm:ss", fromDate.getTimeInMillis())
                            , AppUtils.formatMillis("dd-MM-yyyy HH:mm:ss", toDate.getTimeInMillis())
                            , flag
                            , "2569"
                            , "Overview", getHelper().getAccessToken(), 0)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ApiResponse<ArrayList<RouteReport>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroyView can dispose it and stop the callbacks from
                            // reaching unbound views.
                            disposable = d;
                        }


                        @Override
                        public void onNext(ApiResponse<ArrayList<RouteReport>> vtsResponse) {
                            showProgress(false);
                            getHelper().setError("");
                            if (vtsResponse.getStatus().equals("SUCCESS")) {
                                // The response data is passed to setItems first; with search text
                                // present, the filter then runs on the new rows.
                                adapter.setItems(vtsResponse.getData());
                                // Skipped when the box is empty, or when searchText is still null
                                // because nothing has been typed.
                                if (searchText != null && !searchText.equalsIgnoreCase("")) {
                                    adapter.getFilter().filter(searchText);

                                }

                            } else {
                                showServerError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Hides the progress view on failure too, so a failed request does not
                            // leave it showing; the table stays cleared.
                            showProgress(false);
                            showServerError();

                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        } else checkConnectivity();
    }


    private void setupDatePickers() {

        // Both calendars start from getSettingsCalendar, and only fromDate is then moved to the
        // start of its day. If that calendar reads 14:35:20, the range starts at 00:00:00 and ends
        // at 14:35:20 of the same day.
        fromDate = AppUtils.getSettingsCalendar(getAttachedActivity());

        toDate = AppUtils.getSettingsCalendar(getAttachedActivity());

        // Date and time on two lines, in the user's own patterns.
        dateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat() + "\n" + getHelper().getTimeFormat());


        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);

        btnFromDate.setText(dateFormat.format(fromDate.getTime()));
        btnToDate.setText(dateFormat.format(toDate.getTime()));

        // The listeners only store the picked date and relabel the button; nothing reloads until
        // Apply is pressed.
        toDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toDate.setTime(date);
                btnToDate.setText(dateFormat.format(date));

            }
        };
        fromDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromDate.setTime(date);
                btnFromDate.setText(dateFormat.format(date));
            }
        };


        // All three buttons go to this fragment's onClick, which dispatches on the view id.
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnApply.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.lay_fragment_master_summary, container, false);
        this.unbinder = ButterKnife.bind(this, contentView);
        setActionBarTitle(getString(R.string.RAILWAY_EMPLOYEE_REPORT));
        // Must run before loadSummary, which reads fromDate and toDate to build the request.
        setupDatePickers();
        edSearch.addTextChangedListener(this);
        // Created before loadSummary, which clears it before requesting.
        adapter = new TripTableAdapter(fixTableLayout, RouteReport.createColumns(getAttachedActivity()), new ArrayList<>(), getResources().getString(R.string.master_report_employee_name));
        loadSummary("Open");
        // Results come through the main-thread scheduler after this method returns, so the name
        // filter is in place before any rows arrive.
        adapter.setFilterCriteria(RouteReport::getEmployeeName);
        adapter.setOnTitleClickListener(this);


        return contentView;
    }


    @Override
    public void onItemClick(int pos, Object obj) {

        RouteReport selected = (RouteReport) adapter.getItem(pos);

        // A detail time of -- marks a row with no detail range. In that case a toast is shown
        // instead of opening the detail screen, which would request records for that range.
        if (selected.getDetailStartTime().equals("--") || selected.getDetailEndTime().equals("--")) {
            showToast( getAttachedActivity().getString(R.string.no_data_avail));

        } else {
            // The report is stored under the same key that MasterRailwayEmployeeDetail reads in
            // onCreate, and the two calendars are passed along with it.
            startActivity(new Intent(getAttachedActivity(), MasterRailwayEmployeeDetail.class)
                    .putExtra(ReportConstants.railwayEmployeeSummaryData, selected)
                    .putExtra(ReportConstants.fromDateKey, fromDate)
                    .putExtra(ReportConstants.toDateKey, toDate)
            );
        }
    }

    /**
     * Maps the tapped table column to compareByColumn's numbering. Columns 0 to 3 pass through
     * unchanged, and each column after 4 moves down by one, so column 5 sorts by start point and
     * column 12 by device.
     */
    @Override
    public void onCellAction(int col, String colVal, View v) {
        // the table has the actual end time at column 4, which compareByColumn leaves out
        adapter.sort(col, col == 4 ? (o1, o2) -> o1.getActualEndTime().compareToIgnoreCase(o2.getActualEndTime()) : (o1, o2) -> compareByColumn(col > 4 ? col - 1 : col, o1, o2));
    }





    /**
     * Only onTextChanged acts on input; the other two TextWatcher callbacks are required but do
     * nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the pending request keeps its callbacks from touching the views after unbind
        // has cleared them.
        unbinder.unbind();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnApply:
                // Clearing the search fires onTextChanged with empty text, which resets the
                // current filter.
                edSearch.setText("");
                // If AppUtils rejects the range, nothing is reloaded, though the search box has
                // already been cleared.
                if (AppUtils.isCalendarRangeValid(fromDate, toDate, getAttachedActivity())) {
                    AppUtils.hideKeyboard(getAttachedActivity(), edSearch);

                    loadSummary("Filter");
                }
                break;
            case R.id.btnFromDate:

                // The picker opens at the current from date and cannot go past the time a fresh
                // settings calendar reads at the moment of the tap.
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setInitialDate(fromDate.getTime())
                        .setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;

            case R.id.btnToDate:
                // Built the same way as the from-date picker, but it reports to toDateListener.
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setInitialDate(toDate.getTime())
                        .setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;


        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Reads the whole box rather than s and lowercases it with the English locale, so the
            // stored text matches what the filter receives.
            searchText = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);

            // Clearing the text resets the filter with an empty constraint.
            if (searchText != null) {
                adapter.getFilter().filter(searchText);
            }

        } catch (Exception e) {
            // Any exception from reading the text or filtering is printed and swallowed, so it
            // does not propagate to the text widget.
            e.printStackTrace();
        }
    }


}
