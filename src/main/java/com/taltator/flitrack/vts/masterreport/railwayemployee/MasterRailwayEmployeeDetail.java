/*
 * Shows the stop records of one route report picked on the summary screen, as a sortable table.
 * onCreate takes the RouteReport from the launching intent and builds the table adapter with no
 * rows. loadDetails then asks the view model for that vehicle's records between the report's
 * detail start and end times. The request runs on the io scheduler and reports back on the main
 * thread, where a SUCCESS status fills the adapter and anything else shows a server error. Tapping
 * a column title sorts the rows through compareByColumn.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.masteradapter.AlertTableAdapter;
import com.taltator.flitrack.vts.model.RouteReport;
import com.taltator.flitrack.vts.model.StopRecord;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.CellClickListener;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class MasterRailwayEmployeeDetail extends BaseActivity implements CellClickListener {

    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    AlertTableAdapter adapter;

    private RouteReport selectedEmployee;


    /**
     * Orders two stop records by the table column with index col. Column 0 compares stop numbers
     * as integers, so 3 comes before 12. Columns 1 to 4 compare start time, duration, end time and
     * location as text, ignoring case.
     */
    private static int compareByColumn(int col, StopRecord o1, StopRecord o2) {
        switch (col) {
            case 0:
                return Integer.compare(o1.getStopNo(), o2.getStopNo());
            case 1:
                return o1.getStartTime().compareToIgnoreCase(o2.getStartTime());
            case 2:
                return o1.getStopDuration().compareToIgnoreCase(o2.getStopDuration());
            case 3:
                return o1.getEndTime().compareToIgnoreCase(o2.getEndTime());
            case 4:
                return o1.getLocation().compareToIgnoreCase(o2.getLocation());
            default:
                return -1;
        }
    }

    /**
     * When a connection is present, clears the table and requests fresh rows; otherwise it hands
     * over to checkConnectivity without touching the table. It reads selectedEmployee, which
     * onCreate assigns only when the intent has extras.
     */
    private void loadDetails() {
        if (isConnected()) {
            showProgress(true);
            adapter.clearItems();
            Log.e("detail data", selectedEmployee.getActualStartTime() + "\t" + selectedEmployee.getDetailEndTime());
            // Delivery is switched to the main thread so the callbacks can update the progress
            // view and the adapter directly, while the request itself runs on the io scheduler.
            getViewModel()
                    .request("getRailwayEmployeeDetail"
                            , getHelper().getUserId()
                            , selectedEmployee.getVehicleId()
                            , selectedEmployee.getDetailStartTime()
                            , selectedEmployee.getDetailEndTime()
                            , "Open"
                            , "2570"
                            , "Overview", getHelper().getAccessToken(), 0)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ApiResponse<ArrayList<StopRecord>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }


                        @Override
                        public void onNext(ApiResponse<ArrayList<StopRecord>> vtsResponse) {
                            showProgress(false);
                            getHelper().setError("");
                            // The status check is exact and case-sensitive; any other value leaves
                            // the table empty after the clear in loadDetails.
                            if (vtsResponse.getStatus().equals("SUCCESS")) {
                                adapter.setItems(vtsResponse.getData());
                            } else {
                                showServerError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showProgress(false);
                            showServerError();
                            Log.e("error", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        } else checkConnectivity();
    }

    @Override
    public void onItemClick(int pos, Object obj) {

    }

    @Override
    public void onCellAction(int col, String colVal, View v) {
        // col is captured by the lambda, so each comparison uses the column that was tapped.
        adapter.sort(col, (o1, o2) -> compareByColumn(col, o1, o2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_fragment_master_detail);
        ButterKnife.bind(this);

        initToolbar();
        if (getIntent().getExtras() != null) {
            selectedEmployee = (RouteReport) getIntent().getSerializableExtra(ReportConstants.railwayEmployeeSummaryData);
            setActionBarTitle(getString(R.string.RAILWAY_EMPLOYEE_DETAIL));
        }


        // The adapter has to exist before loadDetails, which clears it and then fills it.
        adapter = new AlertTableAdapter(fixTableLayout, StopRecord.createColumns(this), new ArrayList<>(), getString(R.string.master_report_stop_no));
        loadDetails();
        adapter.setOnTitleClickListener(this);


    }
}
