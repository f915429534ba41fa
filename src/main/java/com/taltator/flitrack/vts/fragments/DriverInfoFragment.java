/*
 * Loads the fleet's driver contacts into a list, filters the list as the user types, and dials a
 * driver's number when one is picked. onAttach stores the host activity, and onCreateView wires
 * the list, the search box and pull-to-refresh before calling reload. reload clears the list and,
 * when connected, calls loadDriverInfo, which runs an Rx single on a new thread and delivers the
 * result on the main thread. The subscription's Disposable is kept so onDestroyView can cancel it.
 * Each keystroke goes to the adapter's filter, whose completion callback shows a highlighted
 * no-match message.
 */
package com.taltator.flitrack.vts.fragments;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.DriverInfoAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.DriverContact;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class DriverInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, DriverInfoAdapter.DriverSelectListener {

    private DriverContact driver;
    private SwipeRefreshLayout swipeRefresh;
    private DriverInfoAdapter adapter;
    private EditText searchEdit;
    private TextView noDataText;
    private ProgressBar progressBar;
    /**
     * Holds the host activity, set in onAttach; it is used to hide the keyboard, change the
     * window's input mode and dial numbers.
     */
    private FragmentActivity fragmentManager;
    private int fleetId;
    private Disposable disposable;

    /**
     * Colours red and bolds the characters from start_index up to but not including end_index,
     * then puts the text in the no-data label. For "No match found for ab" with 19 and 21, only
     * "ab" is marked.
     */
    private void highlight(String highlightedText, int start_index, int end_index) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(highlightedText);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to set text color to red
        spannable.setSpan(bss, start_index, end_index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // set text bold
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void reload() {
        if (isConnected()) {
            // Rows are cleared before the request, so a failed load leaves the list empty.
            adapter.clear();
            AppUtils.hideKeyboard(fragmentManager,searchEdit);
            loadDriverInfo();
        } else {
            checkConnectivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_info_fragment, container, false);
        adapter = new DriverInfoAdapter(getActivity(),this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // parseInt throws NumberFormatException if the stored user id is not a decimal integer,
        // and view creation then fails.
        fleetId = Integer.parseInt(getHelper().getUserId());
        progressBar= (ProgressBar) view.findViewById(R.id.pbList);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefresh.setOnRefreshListener(this);
        searchEdit = (EditText) view.findViewById(R.id.edSearch);
        noDataText= (TextView) view.findViewById(R.id.tv_no_data);
        searchEdit.addTextChangedListener(this);
        setActionBarTitle(getString(R.string.driver_info));
        // fragmentManager is already set here because onAttach runs before onCreateView.
        reload();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // With request code 1 granted, the selection is retried for the stored driver if
                // there is one; a denial shows a toast asking for the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  if(driver!=null){
                      onDriverSelected(driver);
                  }

                } else {
                    showToast(getAttachedActivity().getString(R.string.permission_application));
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach. The cast throws ClassCastException if the host is not a
        // FragmentActivity.
        fragmentManager= (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onDriverSelected(final DriverContact driver) {
        fragmentManager.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String contactNo=driver.getContactNo();
        // An empty string or "--" counts as no number; a null contact number would throw here.
        if(contactNo.equals("")||contactNo.equals("--")){
            showToast(getString(R.string.no_number_found));
        }else{
            AppUtils.dialNumber(fragmentManager,driver.getContactNo());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void loadDriverInfo() {
        // Clearing the text fires onTextChanged with "", which resets the adapter filter and hides
        // the no-match label.
        if(searchEdit.getText().length()>0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            noDataText.setVisibility(View.INVISIBLE);

        }

        // During a pull-to-refresh the swipe spinner already shows, so the progress bar appears
        // only for other loads.
        if(!swipeRefresh.isRefreshing())progressBar.setVisibility(View.VISIBLE);

        Log.e("driver","getDriverInfoFleetGraud"+ "\t" + fleetId+"true");
        // Work runs on a new thread and results come back on the main thread, so the callbacks can
        // touch views.
        getViewModel().getDriverInfo("getDriverInfoFleetGraud", fleetId,true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ApiResponse<ArrayList<DriverContact>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaced on every load, so onDestroyView disposes only the most recent
                        // request.
                        disposable=d;
                    }

                    @Override
                    public void onSuccess(ApiResponse<ArrayList<DriverContact>> response) {
                        if(swipeRefresh.isRefreshing())swipeRefresh.setRefreshing(false);
                         progressBar.setVisibility(View.INVISIBLE);

                        if(response.getStatus().equals("SUCCESS")){
                            ArrayList<DriverContact> list=response.getData();
                            // A SUCCESS response with an empty list leaves the adapter empty, as
                            // reload cleared it, and shows no message.
                            if(list.size()>0)
                            {
                                adapter.setItems(list);
                            }


                        }
                        else{
                            showServerError();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both spinners stop before the error is shown, whether this was a swipe
                        // or a normal load.
                        if(swipeRefresh.isRefreshing())swipeRefresh.setRefreshing(false);
                       progressBar.setVisibility(View.INVISIBLE);
                       showServerError();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(disposable!=null)disposable.dispose();
    }

    @Override
    public void onRefresh() {
            if(noDataText.getVisibility()==View.VISIBLE)noDataText.setVisibility(View.INVISIBLE);
            // Reloads only while attached, since reload needs the host activity.
            if (fragmentManager!=null)reload();

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
        // count is the number of rows left after filtering.
        adapter.getFilter().filter(charSequence.toString(), new Filter.FilterListener()
        {
            @Override
            public void onFilterComplete(int count)
            {
                // The message appears only for a non-empty query with no matches. Index 19 is the
                // length of "No match found for ", so the highlight covers exactly the typed text.
                if(count==0 && !charSequence.toString().equals(""))
                {
                    highlight("No match found for "+searchEdit.getText().toString(),19,19+searchEdit.getText().length());
                    noDataText.setVisibility(View.VISIBLE);
                }
                else noDataText.setVisibility(View.INVISIBLE);
            }
        });
    }
}
