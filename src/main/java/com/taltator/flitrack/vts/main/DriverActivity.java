/*
 * Shows a driver's name, photo and dialable phone numbers from a JSON array passed in the
 * launching intent under DRIVER_INFO. onCreate binds the views, sets the list layout and hands the
 * string to loadDrivers. loadDrivers parses it, fills a DialNumberAdapter, and loads the photo
 * either from a bundled drawable or from the server with Picasso. The progress bar stays visible
 * until the photo is shown or fails to load. The back button finishes the activity.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taltator.flitrack.vts.adapters.DialNumberAdapter;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.ImageTransformation;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverActivity extends BaseActivity {
    @BindView(R.id.imgDriver)
    ImageView imgDriver;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.tv_driver_name)
    TextView tvDriverName;
    @BindView(R.id.rv_driver)
    RecyclerView rvDriver;
    @BindView(R.id.fab_back)
    FloatingActionButton fabBack;

    /**
     * Any parse or other failure is caught and logged, leaving the screen with whatever was set
     * before the failure.
     */
    private void loadDrivers(String info) {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            String driverName = "";
            // "NONUMBER" marks an absent number. Numbers equal to it, ignoring case, are left off
            // the dial list.
            String driverNo = "NONUMBER";
            String driverNo2 = "NONUMBER";
            String driverImg = "0";
            JSONArray jsonArray = new JSONArray(info);
            // Numbers from every entry are collected into one list, while the name and image end
            // up from the last entry. An empty array leaves the name empty and shows the default
            // image.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                driverName = jsonObject.getString("DRIVER_NAME");
                driverNo = jsonObject.getString("DRIVER_NO");
                if (jsonObject.has("DRIVER_NO2"))
                    driverNo2 = jsonObject.getString("DRIVER_NO2");
                if (jsonObject.has("DRIVER_IMG"))
                    driverImg = jsonObject.getString("DRIVER_IMG");
                if (!driverNo.equalsIgnoreCase("NONUMBER"))
                    arrayList.add(driverNo);
                if (!driverNo2.equalsIgnoreCase("NONUMBER"))

                    arrayList.add(driverNo2);
            }
            DialNumberAdapter dialNumberAdapter = new DialNumberAdapter(getApplicationContext(), arrayList);
            rvDriver.setAdapter(dialNumberAdapter);
            tvDriverName.setText(driverName);
            // "0" means there is no photo, so the bundled image is used and the progress bar is
            // hidden at once.
            if (driverImg.equals("0")) {
                imgDriver.setImageResource(R.drawable.driver_image);
                pbProgress.setVisibility(View.INVISIBLE);
            } else {
                String serverUrl = AppPreferences.getInstance(this).getBaseUrl();
                // Adds a slash only when it is missing. For example, base "host/app" becomes
                // "host/app/" before the image path is appended. An empty base URL makes charAt
                // throw, which the catch below handles.
                String lastChar = String.valueOf(serverUrl.charAt(serverUrl.length() - 1));
                String urlWithSlash = serverUrl;
                if (!lastChar.equals("/"))
                    urlWithSlash = serverUrl + "/";
                String imageUrl = urlWithSlash + "jsp/showimage.jsp?imageId=" + driverImg;
                // Both the memory and network caches are bypassed, so the photo is fetched fresh
                // each time. It is resized to 300 by 300 and transformed before display.
                Picasso.with(this).load(imageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .noPlaceholder()
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .resize(300, 300)
                        .transform(new ImageTransformation())
                        .into(imgDriver, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbProgress.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onError() {
                                // On load failure the bundled image is shown instead, so the view
                                // is not left blank.
                                imgDriver.setImageResource(R.drawable.driver_image);
                                pbProgress.setVisibility(View.INVISIBLE);
                            }
                        });
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            Log.e("error_in_Driver", String.valueOf(e.getMessage()));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        ButterKnife.bind(this);
        rvDriver.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        // Without DRIVER_INFO nothing is loaded, and the progress bar keeps spinning.
        if (intent.getStringExtra("DRIVER_INFO") != null)
            loadDrivers(intent.getStringExtra("DRIVER_INFO"));
        // Tints the indeterminate progress drawable white.
        pbProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @OnClick(R.id.fab_back)
    public void onViewClicked() {
        finish();
    }
}
