/*
 * Builds a from/to range that starts at today's midnight and ends now, using the settings
 * calendar. It loads the temperature summary for that range on an IO thread and puts the rows into
 * a DriverTableAdapter on the main thread. The first load sends the action "Open", and the Apply
 * button reloads with "Filter" after checking the range. Tapping a column header sorts by it, and
 * typing filters by object name. The last subscription is disposed when the view is destroyed.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.masteradapter.DriverTableAdapter;
import com.taltator.flitrack.vts.model.PortTemperatureReport;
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

/**
 * Temperature report (drawer "Temperature_Report", right 1611): per object and temperature port,
 * the average, lowest and highest temperature and the distance in a date range, as a table that
 * sorts by a tapped column and filters by object name.
 */
public class MasterTemperatureSummary extends BaseFragment implements TextWatcher, View.OnClickListener, CellClickListener {

    private Button btnFromDate, btnToDate;
    private EditText edSearch;
    private DriverTableAdapter adapter;
    /**
     * The date pickers change these calendars in place. Their values are read only when a load is
     * sent.
     */
    private Calendar fromDate, toDate;
    private SimpleDateFormat dateFormat;
    /**
     * Holds the most recent request only. onDestroyView disposes it so a late reply does not touch
     * views that are gone.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_fragment_master_summary, container, false);
        setActionBarTitle(getString(R.string.TEMPERATURE_REPORT));
        btnFromDate = view.findViewById(R.id.btnFromDate);
        btnToDate = view.findViewById(R.id.btnToDate);
        edSearch = view.findViewById(R.id.edSearch);
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        view.findViewById(R.id.btnApply).setOnClickListener(this);
        edSearch.addTextChangedListener(this);
        // The pattern is the user's date format and time format joined by a newline, so each date
        // button shows the date above the time.
        dateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat() + "\n" + getHelper().getTimeFormat());
        toDate = AppUtils.getSettingsCalendar(getAttachedActivity());
        // fromDate starts as the same moment as toDate and is then moved back to 00:00:00. If it
        // is 14:25:10 now, the first range runs from 00:00:00 to 14:25:10 today.
        fromDate = AppUtils.getSettingsCalendar(getAttachedActivity());
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        showRange();
        adapter = new DriverTableAdapter((FixTableLayout) view.findViewById(R.id.fixTableLayout),
                PortTemperatureReport.createColumns(getAttachedActivity()), new ArrayList<>(), getString(R.string.master_report_object));
        // Rows are matched on their object name. onTextChanged lower-cases the query before
        // handing it to this filter.
        adapter.setFilterCriteria(PortTemperatureReport::getObjectName);
        adapter.setOnTitleClickListener(this);
        // The initial load uses the action "Open", while Apply sends "Filter"; the parameters are
        // otherwise the same.
        loadSummary("Open");
        return view;
    }

    private void showRange() {
        btnFromDate.setText(dateFormat.format(fromDate.getTime()));
        btnToDate.setText(dateFormat.format(toDate.getTime()));
    }

    /**
     * When offline, it only prompts about connectivity and the table keeps what it showed.
     * Otherwise the table is emptied before the request, so old rows never stay visible beside a
     * spinner.
     */
    private void loadSummary(String action) {
        if (!isConnected()) {
            checkConnectivity();
            return;
        }
        showProgress(true);
        adapter.clearItems();
        // Both ends are sent as dd-MM-yyyy HH:mm:ss text built from the calendars' milliseconds.
        // The sub-second part is dropped in formatting.
        disposable = getViewModel().getProjectObjectLogs("getTemperatureReport", getHelper().getUserId(),
                AppUtils.formatMillis("dd-MM-yyyy HH:mm:ss", fromDate.getTimeInMillis()),
                AppUtils.formatMillis("dd-MM-yyyy HH:mm:ss", toDate.getTimeInMillis()),
                "16", null, action, "1611", "Overview", 0, getHelper().getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    showProgress(false);
                    // An unsuccessful response and a network error end the same way: the spinner
                    // goes away, an error shows, and the table stays empty.
                    if (response.isSuccess())
                        adapter.setItems(response.getData());
                    else
                        showServerError();
                }, error -> {
                    showProgress(false);
                    showServerError();
                });
    }

    /**
     * The chosen date is written straight into the calendar that was passed in, fromDate or
     * toDate, and the buttons are redrawn. Nothing reloads until Apply is pressed. Dates after now
     * cannot be picked.
     */
    private void pickDate(Calendar calendar) {
        new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                .setListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        calendar.setTime(date);
                        showRange();
                    }
                })
                .setInitialDate(calendar.getTime())
                .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                .setIndicatorColor(Color.parseColor("#1B9FCF"))
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFromDate:
                pickDate(fromDate);
                break;
            case R.id.btnToDate:
                pickDate(toDate);
                break;
            case R.id.btnApply:
                // Clearing the search text runs onTextChanged with an empty query, which resets
                // the adapter filter so the new rows are not hidden by old text.
                edSearch.setText("");
                // If the range check fails, nothing is loaded and the current rows stay.
                if (AppUtils.isRangeValid(getAttachedActivity(), fromDate, toDate))
                    loadSummary("Filter");
                break;
        }
    }

    @Override
    public void onCellAction(int col, String title, View v) {
        // Columns 1 to 4 are compared as numbers, so average temperatures 9.5 and 10.2 sort as 9.5
        // before 10.2. As text, "10.2" would come first.
        adapter.sort(col, (o1, o2) -> {
            switch (col) {
                case 1:
                    return Double.compare(o1.getAvgTemp(), o2.getAvgTemp());
                case 2:
                    return Double.compare(o1.getMinTemp(), o2.getMinTemp());
                case 3:
                    return Double.compare(o1.getMaxTemp(), o2.getMaxTemp());
                case 4:
                    return Double.compare(o1.getDistance(), o2.getDistance());
                default:
                    // the text columns: object, start and end location, port
                    String[] a = o1.toRow(), b = o2.toRow();
                    // The other columns compare the text from toRow at the same index as the
                    // tapped column, ignoring case.
                    return a[col].compareToIgnoreCase(b[col]);
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lower-casing with Locale.ENGLISH keeps the result the same on devices whose own locale
        // has special case rules, such as Turkish dotless i.
        adapter.getFilter().filter(s.toString().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // disposable is still null if the fragment opened offline and never sent a request.
        if (disposable != null)
            disposable.dispose();
    }
}
