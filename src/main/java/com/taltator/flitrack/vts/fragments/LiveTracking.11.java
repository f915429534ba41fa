package com.taltator.flitrack.vts.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.CustomProgressDialog;
import com.taltator.tracknsync.vts.R;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LiveTracking extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Vehicle>,
        com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<Vehicle> {
    @BindView
    ListView lvBranch;
    @BindView
    TextView tvDriverNo1;
    @BindView
    TextView tvDriverNo2;
    @BindView
    ViewGroup driverDataPanel;
    public boolean isFirstLoad;

    public int markerCount = 0;

    private GoogleMap googleMap = null;
    private boolean isAddressLoaded;
    private boolean isLoadDone = true;
    public boolean isLoading;
    private String filterStatus, filterTo, branchFilter;
    private Spinner mapTypeSpinner;
    private EditText editPhone;
    private String companyFilter = "", branchId = "";
    private ListView lvCompany;
    private ListView groupListView;
    private ArrayList<String> branchNames, groupIdList, companyIds, branchNames2, branchIds, driverNameList;
    private String speedUnit = "";
    private String selectedVehicleId = "";
    private android.support.v7.app.AppCompatDialog playbackSettingsDialog;
    private Dialog dialog;
    private SparseBooleanArray checkedBranches, checkedStatuses, checkedTypes;
    private View bottomSheetView;
    private AppCompatCheckBox autoRefreshCheckBox;
    private int timerTicks = 0;
    private MainActivity mainActivity;
    private BottomSheetBehavior bottomSheetBehavior;
    private ViewGroup contentPanel, bottomPanel, controlPanel, bottomControls, bottomPanel2;
    private String companyId2, companyIds2 = "", filterDriver = "", filterVehicle = "", branchIds2 = "";
    private ListView lvVehicle;
    private int checkedCount = 0;

    private int vehicleId;
    private SparseBooleanArray branchCheckedItems;
    private String appPackage;
    private CustomProgressDialog progressDialog2;

    private android.support.v4.app.FragmentActivity hostActivity;
    private TextView infoText4, overSpeedMinText;
    public ArrayList<String> selectedItems;

    @OnClick
    void onClickMobile(View v) {
        String mobileNo = "";
        switch (v.getId()) {
            case R.id.tv_driver_no_1:
                mobileNo = tvDriverNo1.getText().toString();
                break;
            case R.id.tv_driver_no_2:
                mobileNo = tvDriverNo2.getText().toString();

                break;

            default:
                break;
        }
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobileNo));
        startActivity(callIntent);
    }

    @OnClick
    void onClickPanelLocation() {
        toggleBottomSheet();
    }

    @OnClick
    void onClickStoppage(View view) {
        if (isConnected()) {
            if (ReportConstants.selectedItems.contains("1217")) {
                cancelRefreshTimer();
                try {
                    MainActivity.getInstance().getSupportActionBar().setSubtitle("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String reportVehicleId = selectedVehicleId == null ? String.valueOf(vehicleId) : selectedVehicleId;
                Intent intent = new Intent(getAttachedActivity(), RoutInfoReportsActivity.class);
                intent.putExtra("ScreenName", "stoppageSummary").putExtra("vehicleId", reportVehicleId);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.lvCompany:
                clearFilters();
                if (position == 0 && !lvCompany.isItemChecked(0)) {
                    lvCompany.clearChoices();
                    lvCompany.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < branchNames.size(); i++) {
                            lvCompany.setItemChecked(i, true);
                        }
                    else {
                        lvCompany.setItemChecked(0, false);
                    }
                }

                checkedBranches = lvCompany.getCheckedItemPositions();
                if (checkedBranches != null) {
                    companyIds2 = AppUtils.checkedItemsText(lvCompany);
                }
                lvCompany.setItemChecked(0, areAllItemsChecked(lvCompany, branchNames));
                break;
            case R.id.lv_branch:
                filterVehicle = "";
                filterStatus = null;
                branchFilter = null;
                filterTo = null;
                groupIdList.clear();
                companyIds.clear();
                filterTo = null;
                filterDriver = "";

                driverNameList.clear();
                branchNames2.clear();

                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    lvBranch.clearChoices();
                    lvBranch.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < branchIds.size(); i++) {
                            lvBranch.setItemChecked(i, true);
                        }
                    else {
                        lvBranch.setItemChecked(0, false);
                    }
                }
                branchCheckedItems = lvBranch.getCheckedItemPositions();
                if (branchCheckedItems != null) {
                    branchIds2 = AppUtils.checkedItemsText(lvBranch);
                }
                lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchIds));
                break;
            case R.id.lvVehicle:
                branchFilter = null;
                checkedCount = 0;
                if (position == 0 && !lvVehicle.isItemChecked(0)) {
                    lvVehicle.clearChoices();
                    lvVehicle.requestLayout();
                    lvVehicle.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < groupIdList.size(); i++) {
                            lvVehicle.setItemChecked(i, true);
                        }
                    else {
                        lvVehicle.setItemChecked(0, false);
                    }
                }
                checkedTypes = lvVehicle.getCheckedItemPositions();
                if (checkedTypes != null) {
                    filterVehicle = AppUtils.checkedItemsText(lvVehicle);
                }
                lvVehicle.setItemChecked(0, areAllItemsChecked(lvVehicle, groupIdList));
                break;
            case R.id.lvGroup:
                filterVehicle = "";
                filterStatus = null;
                branchFilter = null;
                groupIdList.clear();
                companyIds.clear();

                if (position == 0 && !groupListView.isItemChecked(0)) {
                    groupListView.clearChoices();
                    groupListView.requestLayout();
                } else {
                    if (position == 0)
                        for (int i = 0; i < driverNameList.size(); i++) {
                            groupListView.setItemChecked(i, true);
                        }
                    else {
                        groupListView.setItemChecked(0, false);

                    }
                }
                checkedStatuses = groupListView.getCheckedItemPositions();
                if (checkedStatuses != null) {
                    filterDriver = AppUtils.checkedItemsText(groupListView);
                }
                groupListView.setItemChecked(0, areAllItemsChecked(groupListView, driverNameList));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (googleMap != null) {
            getHelper().setMapType(position);
            mainActivity.postMapTypeUpdate();
            // spinner order: normal, hybrid, satellite, terrain
            switch (position) {
                case 0:
                    googleMap.setMapType(1);
                    break;
                case 1:
                    googleMap.setMapType(4);
                    break;
                case 2:
                    googleMap.setMapType(2);
                    break;
                case 3:
                    googleMap.setMapType(3);
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @OnClick
    void onSettingClick(View v) {
        autoRefreshCheckBox.setChecked(getHelper().isAutoRefresh());
        editPhone.setText(String.valueOf(getHelper().getSpeedLimit()));
        contentPanel.setVisibility(View.GONE);
        bottomSheetView.setVisibility(View.GONE);
        if (!playbackSettingsDialog.isShowing()) {
            playbackSettingsDialog.show();
            overSpeedMinText.setText(speedUnit);
        }
        playbackSettingsDialog.show();
        overSpeedMinText.setText(speedUnit);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private class CommandTask extends AsyncTask<String, Integer, Object> {
        Object result;

        protected Object submitCommand(String... params) {
            SoapObject request;
            String SOAP_ACTION;
            String methodName;


            try {
                if (params[2].equals("SECURITY")) {

                    SOAP_ACTION = "http://tempuri.org/SubmitSecurityCommand";
                    methodName = "SubmitSecurityCommand";
                } else {

                    SOAP_ACTION = "http://tempuri.org/SubmitImmobilizeCommand";
                    methodName = "SubmitImmobilizeCommand";

                }
                String NAMESPACE = "http://tempuri.org/";
                request = new SoapObject(NAMESPACE, methodName);
                request.addProperty("imeino", params[0]);
                request.addProperty("action", params[1]);
                request.addProperty("vehicleid", params[3]);
                request.addProperty("actionby", companyId2);
                request.addProperty("commandfrom", "Mobile");

                SoapSerializationEnvelope envelope;
                envelope = new SoapSerializationEnvelope(110);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                String ip = getHelper().getServerIp();
                String URL = "";
                if (appPackage.equals("com.taltator.balin.vts")) {
                    URL = ("http://" + ip + "/WebService.asmx");
                } else {
                    URL = ("http://" + ip + ":81/WebService.asmx");
                }

                HttpTransportSE androidHttpTransport = new
                        HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse();
            } catch (Exception e) {
                result = "Error";
            }
            return result;
        }

        @Override
        protected Object doInBackground(String... params) {
            return submitCommand(params);
        }

        @Override
        protected void onPostExecute(Object s) {
            if (!getHelper().isDialogLocked()) {
                if (progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }
            if (!s.toString().contains("anyType")) {
                Toast.makeText(hostActivity, result.toString(), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog2.setMessage(getString(R.string.please_wait));
            progressDialog2.show();
        }
    }

    private class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(final View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    if ("android.support.v4".contains("sigvts"))
                        if (driverDataPanel.getVisibility() == View.VISIBLE) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            new Handler().post(() -> setMapPadding());
                            mapTypeSpinner.post(new Runnable() {
                                @Override
                                public void run() {
                                    mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
                                }
                            });
                        }
                    else {
                        googleMap.getUiSettings().setZoomControlsEnabled(true);
                        new Handler().post(() -> setMapPadding());
                        mapTypeSpinner.post(new Runnable() {
                            @Override
                            public void run() {
                                mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
                            }
                        });
                    }
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:

                    if (appPackage.equals("com.taltator.tracknsync.vts")) {
                        infoText4.setSingleLine(false);
                        infoText4.setSelected(false);
                    }
                    googleMap.setPadding(0, 30, 0, bottomControls.getHeight());
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    mapTypeSpinner.post(() -> setContentPadding());
                    if (getCameraUpdate() != null)
                        googleMap.animateCamera(getCameraUpdate());
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    if (appPackage.equals("com.taltator.tracknsync.vts")) {
                        infoText4.setSingleLine(true);
                        infoText4.setSelected(true);
                        bottomSheet.postDelayed(() -> applyPeekHeight(), 250L);
                    }
                    isAddressLoaded = false;
                    if (getCameraUpdate() != null)
                        googleMap.animateCamera(getCameraUpdate());
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
            }
        }

        private void setMapPadding() {
            googleMap.setPadding(0, 30, 0, bottomPanel.getHeight());

        }

        private void setContentPadding() {
            mapTypeSpinner.setPadding(0, 0, 0, bottomControls.getHeight());
        }

        private void applyPeekHeight() {
            bottomSheetBehavior.setPeekHeight(bottomPanel.getHeight());
            mapTypeSpinner.setPadding(0, 0, 0, bottomPanel.getHeight());
        }


    }

    private class RefreshTimer extends CountDownTimer {

        RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Live_Timer", "timer");
            try {

                timerTicks++;
                Log.e("IS_ZOOM_IN_TIME :", "" + timerTicks);
                if (getActivity() != null) {
                    if (isConnected()) {
                        loadLiveTrackingData(null, null, null, null, null);
                        isLoadDone = false;
                    } else {
                        showToast(hostActivity.getString(R.string.no_internet));
                    }
                }
                Log.d("Refresh", "Refresh");
            } catch (Exception e) {
                try {
                    Log.e("TRACKING_RESUME", e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
