package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Activates the app with a key: the server at the stored base URL answers with the tracking server
 * the key belongs to (base URL, name, IP address, FCM sender id), which is stored before Login
 * opens. Splash opens this screen while no key is stored; Login's "change server" and Settings'
 * "deactivate" return here. A key the server refuses shows the server's message.
 */
public class Activation extends BaseActivity {

    private EditText edActivationKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        edActivationKey = findViewById(R.id.edActivationKey);
        findViewById(R.id.btnActivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });
    }

    private void activate() {
        // The key is trimmed, so spaces alone count as empty.
        final String key = edActivationKey.getText().toString().trim();
        if (key.isEmpty()) {
            edActivationKey.setError(getString(R.string.enter_activation_key));
            return;
        }
        if (!isConnected()) {
            showNoConnection();
            return;
        }
        showProgress(true);
        getApi().activateDevice("activateDevice", key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onActivated(key, response), error -> {
                    showProgress(false);
                    showServerError();
                });
    }

    private void onActivated(String key, DashboardResponse response) {
        showProgress(false);
        // On a refused key the screen stays open and the key can be edited. Without a server
        // message, a generic one shows.
        if (!"SUCCESS".equals(response.result) || response.data == null || response.data.isEmpty()) {
            showMessage(response.message != null && !response.message.isEmpty() ? response.message : getString(R.string.oops_something_wrong_server));
            return;
        }
        JsonObject server = response.data.get(0);
        String ip = text(server, "IPADDRESS");
        getPrefs().saveServerDetails(key, text(server, "SERVERNAME"), ip, text(server, "FCMSENDERID"));
        getPrefs().setBaseUrl(server.has("BASEURL") ? text(server, "BASEURL") : "http://" + ip + "/");
        // the next call builds the client on the new base URL
        ApiClient.apiInstance = null;
        openActivity(LoginActivity.class);
        // Finishing keeps Back from returning to this screen after Login opens.
        finish();
    }

    private static String text(JsonObject row, String key) {
        // An absent or JSON-null field reads as "", so the stored server details are never null.
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }
}
