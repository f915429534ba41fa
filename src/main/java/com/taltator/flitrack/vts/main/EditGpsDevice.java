/*
 * Edits one GPS device's name, SIM number and IMEI. onCreate reads the device from the intent
 * extra, shows its fixed details and fills the three fields. save validates them and sends one
 * update request in which every other value comes unchanged from the device or the session.
 * Success shows a message and closes the screen; any other outcome keeps the form open for another
 * try.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.model.GpsDeviceItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

/**
 * Edits the name, SIM number and IMEI of the GPS device tapped in GpsDeviceOverview (extra
 * GpsDeviceItem); the device keeps its company, location, model, vehicle, ports and time zone.
 */
public class EditGpsDevice extends BaseActivity {

    /**
     * Set once in onCreate and read again by save; the cast and the calls after it need the extra
     * to be present.
     */
    private GpsDeviceItem device;
    private EditText edDeviceName, edSimNumber, edImeiNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gps_device);
        device = (GpsDeviceItem) getIntent().getSerializableExtra("GpsDeviceItem");
        setupToolbar(device.getVehicleNumber());
        ((TextView) findViewById(R.id.tv_company)).setText(device.getCompany() + " / " + device.getLocation());
        ((TextView) findViewById(R.id.tv_device_model)).setText(device.getDeviceModel());
        edDeviceName = findViewById(R.id.ed_device_name);
        edSimNumber = findViewById(R.id.ed_sim_number);
        edImeiNumber = findViewById(R.id.ed_imei_number);
        edDeviceName.setText(device.getDeviceName());
        edSimNumber.setText(device.getSimNumber());
        edImeiNumber.setText(device.getImeiNumber());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = edDeviceName.getText().toString().trim();
        String sim = edSimNumber.getText().toString().trim();
        String imei = edImeiNumber.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty.
        if (name.isEmpty() || sim.isEmpty() || imei.isEmpty()) {
            showAlert(getString(R.string.fill_all_fields));
            return;
        }
        // Validation runs before the connectivity check, so an incomplete form never reaches the
        // network.
        if (!isConnected()) {
            showNoInternet();
            return;
        }
        showProgress(true);
        // The three edited values are the only ones taken from the form; the device id is sent
        // twice, and the other literals are passed as they stand.
        getApiService().addDeviceRecord("setEditDeviceData", getSession().getResellerId(), getSession().getUserId(),
                device.getDeviceId(), device.getCompanyId(), device.getLocationId(), name, sim, imei, device.getDeviceModelId(),
                device.getVehicleId(), getSession().getUserName(), device.getPortSpecification(), device.getTimeZone(),
                "Update", "1137", "Detail", device.getDeviceId(), getSession().getSubAction())
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        showProgress(false);
                        DashboardResponse body = response.body();
                        // Retrofit leaves the body null on a non-2xx reply, so that case goes to
                        // the else branch as well.
                        if (body != null && "SUCCESS".equals(body.result)) {
                            showMessage(getString(R.string.device_saved));
                            finish();
                        } else {
                            // The server's own message is preferred; the generic text is used when
                            // it is absent or empty.
                            showMessage(body != null && body.message != null && !body.message.isEmpty()
                                    ? body.message : getString(R.string.oops_something_wrong_server));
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
