package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.GpsDeviceItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the name, SIM number and IMEI of one GPS device from the device overview (extra
 * "GpsDeviceItem"); the rest of the device record is sent back as it came.
 */
public class EditGpsDevice extends BaseActivity implements View.OnClickListener {

    private GpsDeviceItem device;
    private EditText edDeviceName, edSimNumber, edImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_gps_device);
        device = (GpsDeviceItem) getIntent().getSerializableExtra("GpsDeviceItem");
        setupToolbar(device.getVehicleNumber());
        edDeviceName = findViewById(R.id.ed_device_name);
        edSimNumber = findViewById(R.id.ed_sim_number);
        edImei = findViewById(R.id.ed_imei);
        edDeviceName.setText(device.getDeviceName());
        edSimNumber.setText(device.getSimNumber());
        edImei.setText(device.getImeiNumber());
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.validateNotEmpty(edSimNumber, getString(R.string.enter_valid_sim_number), view)
                || !AppUtils.validateNotEmpty(edImei, getString(R.string.enter_imei_number), view))
            return;
        if (!isConnected()) {
            checkConnectivity();
            return;
        }
        showProgress(true);
        getApiService().addDeviceRecord("setGpsDeviceData", getSession().getResellerId(), getSession().getUserId(), device.getDeviceId(),
                device.getCompanyId(), device.getLocationId(), edDeviceName.getText().toString().trim(), edSimNumber.getText().toString().trim(),
                edImei.getText().toString().trim(), device.getDeviceModelId(), device.getVehicleId(), getSession().getUserName(),
                device.getPortSpecification(), device.getTimeZone(), "Update", "1137", "Detail", "0", getSession().getSubAction())
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        showProgress(false);
                        DashboardResponse body = response.body();
                        if (body != null && "SUCCESS".equals(body.result)) {
                            showMessage(getString(R.string.success));
                            finish();
                        } else {
                            showMessage(body != null && body.message != null && !body.message.isEmpty() ? body.message : getString(R.string.oops_something_wrong_server));
                        }
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        showProgress(false);
                        showServerError();
                    }
                });
    }
}
