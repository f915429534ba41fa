/*
 * Shows machine-hour records from the report API in a list, grouped under sticky day headers and
 * filtered from the toolbar search box. onCreateView binds the views, creates the adapter and the
 * search listener, and installs the header decoration. onCreateOptionsMenu then attaches that
 * listener to the search view, so it relies on onCreateView having run first. fetchReport loads
 * data into the adapter on the main thread. SearchHandler runs each query through the adapter's
 * filter and shows a highlighted no-match message when the filter returns nothing.
 */
package com.taltator.flitrack.vts.reports;

import io.reactivex.Observer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.MachineAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.MachineHours;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.StickyHeaderDecoration;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MachineReport extends BaseFragment {

    @BindView(R.id.rvMachine)
    RecyclerView rvMachine;
    @BindView(R.id.txtNoData)
    TextView tvNoData;
    Unbinder unbinder;

    private MachineAdapter adapter;
    private SearchHandler searchHandler;
    /**
     * Latest search text, written by SearchHandler before each filter run and used as the
     * highlighted part of the no-match message.
     */
    private String query = "";
    /**
     * Set only in onCreateOptionsMenu, which must have run before onQueryTextSubmit calls
     * clearFocus on it.
     */
    private SearchView searchView;

    public MachineReport() {
    }

    public static MachineReport newInstance() {
        return new MachineReport();
    }

    /**
     * Colours the characters from start (inclusive) to end (exclusive) red and bold, then puts the
     * whole string in tvNoData. For example, a 17-character sentence followed by the query "MH12"
     * gives start 17 and end 21, so only the query stands out.
     */
    private void highlightNoDataText(String string, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(string);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);

        spannable.setSpan(new ForegroundColorSpan(Color.RED), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvNoData.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Routes search-view events to the owning fragment's adapter filter; owner must be set before
     * the listener is attached, which onCreateView does.
     */
    private class SearchHandler implements SearchView.OnQueryTextListener {
        MachineReport owner;

        @Override
        public boolean onQueryTextSubmit(String s) {
            owner.query = s;
            // The filter passes its match count to the callback, which decides whether the
            // no-match text is shown.
            owner.adapter.getFilter().filter(s, count -> applyFilterState(s, count));
            // Takes focus off the search field after a submit; returning true marks the submit as
            // handled.
            owner.searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Any exception raised while filtering during typing is printed and swallowed, so the
            // search view keeps working.
            try {
                owner.query = s;
                owner.adapter.getFilter().filter(s, count -> applyFilterResult(s, count));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        private void applyFilterResult(String queryText, int count) {
            // The message shows only when a non-empty query matches nothing; clearing the box or
            // getting any match hides it again.
            if (count == 0 && !queryText.equals("")) {
                // The added space separates the resource text from the query, and the sentence
                // length marks where the highlight starts.
                String sentence = owner.getAttachedActivity().getString(R.string.no_match_found_for) + " ";

                owner.highlightNoDataText(sentence + owner.query, sentence.length(), sentence.length() + owner.query.length());

                owner.tvNoData.setVisibility(View.VISIBLE);
            } else
                owner.tvNoData.setVisibility(View.GONE);
        }

        private void applyFilterState(String query,
                                      int count) {
            if (count == 0 && !query.equals("")) {
                String sentence = owner.getAttachedActivity().getString(R.string.no_match_found_for) + " ";

                owner.highlightNoDataText(sentence + owner.query, sentence.length(), sentence.length() + owner.query.length());

                owner.tvNoData.setVisibility(View.VISIBLE);
            } else
                owner.tvNoData.setVisibility(View.GONE);
        }

    }


    /**
     * Adds a decoration that draws sticky date headers, with the header height taken from
     * R.dimen.dimen_50.
     */
    private void setupDateHeaders() {
        StickyHeaderDecoration decoration =
                new StickyHeaderDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_50), true, new StickyHeaderDecoration.SectionCallback() {

                    // a new header starts wherever the day changes between neighbouring items
                    @Override
                    public boolean isSectionHeader(int position) {
                        // Days are compared as yyyyMMdd strings, so items at 23:50 and 00:10 on
                        // consecutive days fall into separate sections. Position 0 always opens a
                        // section, which also avoids reading index -1.
                        return position == 0 ||
                                !AppUtils.formatMillis("yyyyMMdd", adapter.getItem(position).getDateMillis())
                                        .equals(AppUtils.formatMillis("yyyyMMdd", adapter.getItem(position - 1).getDateMillis()));
                    }

                    @Override
                    public CharSequence getSectionName(int position) {
                        return AppUtils.formatMillis(" dd MMM yyyy", adapter.getItem(position).getDateMillis());
                    }
                });

        rvMachine.addItemDecoration(decoration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_machine_report, container, false);
        unbinder = ButterKnife.bind(this, view);

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.MACHINE_SUMMARY);
        // Without this flag, onCreateOptionsMenu would not be called and no search box would
        // appear.
        setHasOptionsMenu(true);

        adapter = new MachineAdapter(getActivity());

        rvMachine.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMachine.setAdapter(adapter);

        // Created here rather than in onCreateOptionsMenu, because that method passes
        // searchHandler to the search view and expects it to exist already.
        searchHandler = new SearchHandler();
        searchHandler.owner = this;

        setupDateHeaders();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getAttachedActivity().getString(R.string.enter_vehicle_number));
        searchView.setOnQueryTextListener(searchHandler);
        // The text field inside the SearchView is looked up by the support library id so its text
        // and hint can be drawn white.
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);
    }

    /**
     * Requests the machine report for the given time range and vehicle; when offline it calls
     * checkConnectivity and sends nothing. The call runs on the io scheduler and results arrive on
     * the main thread, where the view updates are made.
     */
    public void fetchReport(Calendar startCalendar, Calendar toCalendar, String vehicleNo) {
        if (isConnected()) {
            showProgress(true);
            getViewModel().getReportData("getVehicleReportSatcop", getHelper().getUserId(), startCalendar.getTimeInMillis(),
                    toCalendar.getTimeInMillis(), vehicleNo, "9999", "Overview", 0, getHelper().getProjectId())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Observer<ApiResponse<ArrayList<MachineHours>>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<MachineHours>> response) {
                            showProgress(false);
                            // Every reply clears the stored report filter, whether or not data
                            // came back.
                            getHelper().setReportFilter("");
                            // Only a successful, non-empty reply replaces the adapter's items;
                            // otherwise the list keeps its previous contents and the no-data text
                            // is shown.
                            if (response.isSuccess() && response.getData().size() > 0) {
                                tvNoData.setVisibility(View.INVISIBLE);
                                adapter.setItems(response.getData());
                            } else
                                tvNoData.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error only hides the progress indicator; no message or no-data
                            // text is shown.
                            showProgress(false);
                        }

                        @Override
                        public void onComplete() {
                            showProgress(false);
                        }
                    });

        } else
            checkConnectivity();
    }

}
