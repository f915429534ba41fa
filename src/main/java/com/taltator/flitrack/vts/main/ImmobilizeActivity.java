/*
 * Shows and changes a vehicle's immobilize and security controls. onCreate reads the device IMEI,
 * the vehicle id and which panels to show from the launching intent, then starts a poll that calls
 * fetchCommandStatus at once and every 10 seconds after that. Each reply replaces the two
 * ControlState fields, and updateControls redraws each panel from them. A button tap sends a
 * comma-separated command through a second Retrofit instance built by createApi, disables that
 * button and fetches the status again, while the history icons load a command log into a bottom
 * sheet. Network replies are observed on the main thread so the callbacks can touch views
 * directly.
 */
package com.taltator.flitrack.vts.main;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltator.flitrack.vts.adapters.HistoryAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.MobileApi;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.CommandLog;
import com.taltator.flitrack.vts.model.DeviceControl;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ImmobilizeActivity extends BaseActivity {

    @BindView(R.id.btn_imb) Button btnImb;
    @BindView(R.id.img_close_history) ImageView imgHistory;
    @BindView(R.id.img_imb_history) ImageView imgImbHistory;
    @BindView(R.id.img_sec_history) ImageView imgSecHistory;
    @BindView(R.id.btn_sec) Button btnSec;
    @BindView(R.id.panel_history) ViewGroup panelHistory;
    @BindView(R.id.panel_IMB) ViewGroup panelIMB;
    @BindView(R.id.panel_SEC) ViewGroup panelSEC;
    @BindView(R.id.rv_history) RecyclerView rvHistory;
    @BindView(R.id.tv_immobilize) TextView tvImmobilize;
    @BindView(R.id.tv_security) TextView tvSecurity;
    @BindView(R.id.tv_no_data) TextView tvNoData;
    @BindView(R.id.tv_imb_inactive) TextView tvImbInactive;
    @BindView(R.id.tv_sec_inactive) TextView tvSecInactive;
    @BindView(R.id.tv_imb_last_send_command) TextView tvImbLastSendCommand;
    @BindView(R.id.tv_sec_last_send_command) TextView tvSecLastSendCommand;
    @BindView(R.id.tv_sec_msg) TextView tvSecMsg;
    @BindView(R.id.tv_imb_msg) TextView tvImbMsg;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.panel_imb_last_activity) ViewGroup panelImbLastActivity;
    @BindView(R.id.panel_sec_last_activity) ViewGroup panelSecLastActivity;

    /**
     * Both come from the intent in onCreate: imei is the first field of every command line, and
     * vehicleId is sent with the status and history requests.
     */
    private String vehicleId, imei;

    private BottomSheetBehavior bottomSheet;
    private HistoryAdapter historyAdapter;
    /**
     * Retrofit used only for command posts, built once by createApi against the session's host on
     * port 2131; status and history requests go through getApi instead.
     */
    private Retrofit apiService;
    /**
     * Holds only the polling subscription so onDestroy can stop the 10-second timer; the one-shot
     * requests keep no handle.
     */
    private Disposable disposable;
    /**
     * Latest states from getCommandStatus, null until a reply carries them; sendCommand refuses to
     * send while the matching one is null.
     */
    private DeviceControl.ControlState immobilizeStatus, securityStatus;
    /**
     * True until a status fetch succeeds, so only the first fetch and the first one after a
     * failure show the loading indicator; later poll ticks refresh without it.
     */
    private boolean showLoading = true;
    private Context context;

    private static String logTag = "IMB";

    /**
     * Static, so one lenient Gson instance is shared by every instance of this activity once
     * createApi builds it.
     */
    private static Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.z_activation_immobilize);
        ButterKnife.bind(this);
        context = this;
        setupToolbar();

        // Extras are read as strings; isImmobilize and isSecurity are compared to "FALSE" ignoring
        // case, so any other value keeps that panel visible.
        imei = getIntent().getStringExtra("imeiNo");
        vehicleId = getIntent().getStringExtra("vehicleId");
        String vehicleNumber = getIntent().getStringExtra("vehicleNumber");
        String isImmobilize = getIntent().getStringExtra("isImmobilize");
        String isSecurity = getIntent().getStringExtra("isSecurity");


        // The history panel works as a bottom sheet: loadHistory expands it, and the close icon
        // and back press collapse it.
        bottomSheet = BottomSheetBehavior.from(panelHistory);

        historyAdapter = new HistoryAdapter(this);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(historyAdapter);

        // Pull to refresh runs the same fetch as a poll tick.
        swipeRefreshLayout.setOnRefreshListener(this::refreshStatus);

        setVehicleNumber(vehicleNumber);
        if(isImmobilize.equalsIgnoreCase("FALSE")){
            panelIMB.setVisibility(View.GONE);
        }
        if (isSecurity.equalsIgnoreCase("FALSE")){
            panelSEC.setVisibility(View.GONE);
        }
        // Called last, after views, adapter and ids are set, because its first tick fires
        // immediately and reads vehicleId and the bound views.
        startPolling();
    }

    @Override
    public void onBackPressed() {
        // State 3 is BottomSheetBehavior.STATE_EXPANDED, the state loadHistory sets; while the
        // history is open, back collapses it instead of leaving the screen.
        if(bottomSheet.getState() == 3) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The binder routes all five views here; the view id picks the action, and "I" or "S" selects
     * the immobilize or security side in both sendCommand and loadHistory.
     */
    @OnClick({R.id.btn_imb, R.id.btn_sec, R.id.img_imb_history, R.id.img_sec_history, R.id.img_close_history})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_imb:
                // Connectivity is checked before sending, so an offline tap only shows a message
                // and leaves the button as it was.
                if (isOnline()) {
                    sendCommand("I");
                } else {
                    showOfflineMessage();
                }
                break;
            case R.id.img_imb_history:
                loadHistory("I");
                break;
            case R.id.btn_sec:
                if (isOnline()) {
                    sendCommand("S");
                } else {
                    showOfflineMessage();
                }
                break;
            case R.id.img_sec_history:
                loadHistory("S");
                break;
            case R.id.img_close_history:
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }


    /**
     * Fetches the command log for one side and shows it in the bottom sheet; commandType is passed
     * through as the request's last argument.
     */
    private void loadHistory(String commandType) {
        if (isOnline()) {
            setLoading(true);

            getApi().getVehicleDetails("getImmobilizeAndSecurityHistory",
                    getSession().getUserId(), vehicleId, commandType)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<ArrayList<CommandLog>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(ApiResponse<ArrayList<CommandLog>> response) {
                            setLoading(false);
                            // A reply that reports failure leaves the old list in the adapter and
                            // the sheet in its current state.
                            if (response.isSuccessful()) {

                                historyAdapter.setItems(response.getData());

                                // The empty message is toggled on the adapter count after
                                // setItems, so an empty list still opens the sheet, with the
                                // message shown.
                                if(historyAdapter.getItemCount() == 0){
                                    tvNoData.setVisibility(View.VISIBLE);
                                }else{
                                    tvNoData.setVisibility(View.INVISIBLE);
                                }

                                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                // Brings the first item into view, so a newly loaded list starts
                                // at its top even if the sheet was scrolled before.
                                rvHistory.smoothScrollToPosition(0);

                            } else {
                                showApiError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showApiError();
                            setLoading(false);
                        }
                    });
        } else {
            showOfflineMessage();
        }

    }

    /**
     * Sends one command for the given side, using the next-state label of the last fetched
     * ControlState as its action.
     */
    private void sendCommand(String commandType) {


        // Without a fetched status there is no next state to send, so the tap only shows the
        // try-again message.
        if ((commandType.equalsIgnoreCase("I") ? immobilizeStatus : securityStatus) != null) {
            setLoading(true);
            DeviceControl.ControlState status;

            if (commandType.equalsIgnoreCase("I")) {
                status = immobilizeStatus;
            } else {
                status = securityStatus;
            }

            String action = status.getNextStateLabel();

            // Raw command line: imei, command type, action, mode, user
            String data = imei + "," + commandType + "," + action + ",M," + getSession().getUserId();
            Log.e(logTag, data);

            // Goes through createApi's instance rather than getApi, and the reply is read as a
            // plain string.
            createApi().create(MobileApi.class).sendRawData(data)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String response) {
                            setLoading(false);
                            Log.e(logTag, "" + response);
                            if (response != null) {
                                // Only a reply of "ok", in any case, counts as accepted; a null
                                // reply does nothing beyond ending the loading state.
                                if (response.equalsIgnoreCase("ok")) {
                                    Button btnImmobilize;
                                    if(commandType.equals("I")){
                                        btnImmobilize = btnImb;
                                    }else{
                                        btnImmobilize = btnSec;
                                    }
                                    // The button stays disabled until a later status reply reports
                                    // the command completed, because updateControls sets enabled
                                    // from isCompleted; this blocks a second command while the
                                    // first is pending.
                                    btnImmobilize.setEnabled(false);
                                    // Refreshes at once rather than waiting for the next 10-second
                                    // tick.
                                    fetchCommandStatus();
                                } else {
                                    showMessage(getString(R.string.try_again));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            setLoading(false);
                            showMessage(getString(R.string.try_again));
                            Log.e(logTag, "Error : " + e.getMessage());
                        }
                    });
        } else {
            showMessage(getString(R.string.try_again));
        }
    }

    /**
     * Redraws one side's panel from its ControlState; it returns early when that state is null, so
     * the panel keeps its previous text.
     */
    @SuppressLint("SetTextI18n")
    private void updateControls(String commandType) {

        Button btnImmobilize;

        if (commandType.equals("I")) {
            btnImmobilize = btnImb;
            if (immobilizeStatus == null) {
                return;
            }

            tvImbMsg.setText(getString(R.string.status) + " - " + immobilizeStatus.getMessage());
            tvImmobilize.setText(getString(R.string.immobilize) + " " + AppUtils.getOnOffLabel(context, immobilizeStatus.getCurrentStatus()));
            tvImbLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.immobilize) + " " + AppUtils.getOnOffLabel(context, immobilizeStatus.getLastAction()));
            btnImb.setText(getString(R.string.turn) + " " + AppUtils.getOnOffLabel(context, immobilizeStatus.getNextStateLabel()) + " " + getString(R.string.immobilize));
            btnImb.setEnabled(immobilizeStatus.isCompleted());

            // An inactive status shows the server message in place of the status line and hides
            // the last-activity panel.
            if (immobilizeStatus.getStatus().equalsIgnoreCase("inactive")) {
                tvImbInactive.setVisibility(View.VISIBLE);
                tvImbInactive.setText(immobilizeStatus.getMessage());
                tvImbMsg.setVisibility(View.GONE);
                panelImbLastActivity.setVisibility(View.GONE);
            } else {
                tvImbMsg.setVisibility(View.VISIBLE);
                tvImbInactive.setVisibility(View.GONE);
            }

            // Status ok hides the button and returns before the final line, which would show it
            // again; this side uses GONE, the security side INVISIBLE.
            if (immobilizeStatus.getStatus().equalsIgnoreCase("ok")) {
                panelImbLastActivity.setVisibility(View.VISIBLE);
                tvImbMsg.setVisibility(View.VISIBLE);
                btnImb.setVisibility(View.GONE);
                return;
            }else if(immobilizeStatus.getStatus().equalsIgnoreCase("success")||
                     immobilizeStatus.getStatus().equalsIgnoreCase("fail")||
                     immobilizeStatus.getStatus().equalsIgnoreCase("send")){
                // These three statuses show the last activity and fall through to make the button
                // visible; whether it can be tapped was already set from isCompleted.
                panelImbLastActivity.setVisibility(View.VISIBLE);
                tvImbMsg.setVisibility(View.VISIBLE);
            } else if (immobilizeStatus.getStatus().equalsIgnoreCase("--")) {
                panelImbLastActivity.setVisibility(View.GONE);
                tvImbMsg.setVisibility(View.GONE);
            } else {
                // Any other status leaves the button's visibility unchanged
                return;
            }

        } else {

            btnImmobilize = btnSec;
            if (securityStatus == null) {
                return;
            }

            tvSecMsg.setText(getString(R.string.status) + " - " + securityStatus.getMessage());
            tvSecurity.setText(getString(R.string.security) + " " + AppUtils.getOnOffLabel(context, securityStatus.getCurrentStatus()));
            tvSecLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.security) + " " + AppUtils.getOnOffLabel(context, securityStatus.getLastAction()));
            btnSec.setText(getString(R.string.turn) + " " + AppUtils.getOnOffLabel(context, securityStatus.getNextStateLabel()) + " " + getString(R.string.security));
            btnSec.setEnabled(securityStatus.isCompleted());

            if (securityStatus.getStatus().equalsIgnoreCase("inactive")) {
                tvSecInactive.setVisibility(View.VISIBLE);
                tvSecInactive.setText(securityStatus.getMessage());
                tvSecMsg.setVisibility(View.GONE);
                panelSecLastActivity.setVisibility(View.GONE);
            } else {
                tvSecMsg.setVisibility(View.VISIBLE);
                tvSecInactive.setVisibility(View.GONE);
            }

            if (securityStatus.getStatus().equalsIgnoreCase("ok")) {
                panelSecLastActivity.setVisibility(View.VISIBLE);
                tvSecMsg.setVisibility(View.VISIBLE);
                btnSec.setVisibility(View.INVISIBLE);
                return;
            }else if(securityStatus.getStatus().equalsIgnoreCase("success")||
                     securityStatus.getStatus().equalsIgnoreCase("fail")||
                     securityStatus.getStatus().equalsIgnoreCase("send")){
                panelSecLastActivity.setVisibility(View.VISIBLE);
                tvSecMsg.setVisibility(View.VISIBLE);
            }else if(securityStatus.getStatus().equalsIgnoreCase("--")){
                panelSecLastActivity.setVisibility(View.GONE);
                tvSecMsg.setVisibility(View.GONE);
            } else {
                // Any other status leaves the button's visibility unchanged
                return;
            }
        }
        // Reached only for success, fail, send or "--" on either side; it restores a button that
        // an earlier ok status had hidden.
        btnImmobilize.setVisibility(View.VISIBLE);
    }

    // Polls the command status right away and then every 10 seconds
    private void startPolling() {
        // With initial delay 0 and period 10, interval emits 0 at once, then 1 after 10 s, 2 after
        // 20 s and so on; ticks move to the main thread before fetchCommandStatus touches views.
        Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can stop the timer.
                        disposable = d;
                    }

                    public void onNext(Long t) {
                        Log.e("TIME", "Call : " + t);
                        fetchCommandStatus();
                    }

                    @Override
                    public void onError(Throwable th) {
                        Log.e("TIME", "Call : " + th.getMessage());
                    }

                    @Override
                    public void onNext(Object value) {
                        onNext((Long) value);
                    }

                    @Override
                    public void onComplete() {
                        Log.e("TIME", "Call : onComplete");
                    }
                });
    }

    /**
     * Builds the command Retrofit on first use, with 60-second read and connect timeouts. The base
     * URL is read from the session on each call but used only when the instance is first built;
     * later calls return the cached one.
     */
    private Retrofit createApi() {
        String baseUrl = "http://" + getSession().getIpAddress() + ":2131";
        if (apiService == null) {
            if(gson == null){
                gson = new GsonBuilder()
                        .setLenient()
                        .create();
            }

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(60,TimeUnit.SECONDS);
            httpClient.connectTimeout(60,TimeUnit.SECONDS);

            apiService =  new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient.build())
                    .build();
        }

        return apiService;
    }

    /**
     * Requests both control states for the vehicle and hands them to updateControls. It is called
     * by each poll tick, by pull to refresh and after an accepted command, so several requests can
     * be in flight at once.
     */
    private void fetchCommandStatus() {

        // The loading indicator appears only while showLoading is set; when offline nothing is
        // requested and no message is shown.
        if (showLoading && isOnline()) {
            setLoading(true);
        }

        if (isOnline()) {
            getApi().getVehicleStatus("getCommandStatus", getSession().getUserId(), vehicleId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<DeviceControl>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ApiResponse<DeviceControl> response) {
                            showLoading = false;
                            setLoading(false);
                            if (response.isSuccessful()) {
                                // Both fields are replaced when at least one is present, so a side
                                // missing from the reply becomes null and updateControls skips it.
                                if (response.getData() != null && (response.getData().getImmobilize() != null
                                        || response.getData().getSecurity() != null)) {
                                    immobilizeStatus = response.getData().getImmobilize();
                                    securityStatus = response.getData().getSecurity();

                                    updateControls("I");
                                    updateControls("S");
                                } else {
                                    showInfo("No Data");
                                }
                            } else {
                                // A failed reply sets showLoading again so the next fetch shows
                                // the indicator.
                                showLoading = true;
                                showApiError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoading = true;
                            setLoading(false);
                            showApiError();
                        }
                    });
        }
    }

    /**
     * The swipe spinner is dismissed at once; fetchCommandStatus shows progress through setLoading
     * if showLoading is set.
     */
    private void refreshStatus() {
        swipeRefreshLayout.setRefreshing(false);
        fetchCommandStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops only the polling timer; requests already sent still finish and run their
        // callbacks.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
