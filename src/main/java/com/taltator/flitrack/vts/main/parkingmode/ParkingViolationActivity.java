/*
 * Alarm screen shown over the lock screen when ParkingService finds violations. It lists the
 * violated rows from the database and starts an alarm whenever a new violated id appears. A
 * checkbox silences the alarm. Both buttons stop the alarm, clear the violation flags for the
 * collected ids in the background, and then open either the parking map with those ids or the main
 * screen.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import io.reactivex.Observable;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.flitrack.vts.adapters.ParkingViolationObjectAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.BaseRecyclerView;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;

public class ParkingViolationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.chk_sound)
    AppCompatCheckBox chkSound;
    @BindView(R.id.rv_violation_object)
    BaseRecyclerView rvViolationObject;
    private ParkingViolationObjectAdapter violationAdapter;
    private ArrayList<Integer> violationObjectIds;
    private AppUtils alarmPlayer;

    /**
     * Collects ids without duplicates. The alarm restarts only when at least one id is new, and
     * the sound checkbox is re-enabled and unticked so it can silence the new alarm. A null or
     * empty list leaves the display unchanged.
     */
    private void onViolationsLoaded(List violations) {
        if (violations != null && violations.size() > 0) {
            boolean newViolationFound = false;
            for (ParkingObject parkingObject : (List<ParkingObject>) violations) {
                if (!violationObjectIds.contains(parkingObject.getObjectId())) {
                    violationObjectIds.add(parkingObject.getObjectId());
                    newViolationFound = true;
                }
            }

            if (newViolationFound) {
                chkSound.setEnabled(true);
                chkSound.setChecked(false);
                alarmPlayer.stopAlarm();
                alarmPlayer.startAlarm();
            }
            violationAdapter.setData(violations);
        }
    }

    /**
     * The observer is registered before violationObjectIds is created. This works because LiveData
     * delivers only after the activity starts, by which point the list exists.
     */
    private void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // alarmPlayer must already exist here; onCreate creates it before calling setupViews.
        alarmPlayer.setStatusBarColor(this, R.color.color_parking_status);
        observeViolations();
        violationObjectIds = new ArrayList<>();
        violationAdapter = new ParkingViolationObjectAdapter(this);
        rvViolationObject.setLayoutManager(new LinearLayoutManager(this));
        rvViolationObject.setAdapter(violationAdapter);
        chkSound.setOnCheckedChangeListener(this);
    }

    private void observeViolations() {
        getDatabase().parkingDao().getViolatedObjects().observe(this, this::onViolationsLoaded);
    }

    /**
     * Clears the violation flag for every collected id through the DAO and returns its Integer
     * result.
     */
    private Integer loadViolationIds() {
        return getDatabase().parkingDao().clearViolations(violationObjectIds);
    }

    /**
     * Runs the clear on the io scheduler with its result ignored; it is skipped when no ids were
     * collected.
     */
    public void persistViolations() {
        if (violationObjectIds.size() > 0) {
            Observable.fromCallable(this::loadViolationIds)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Only ticking the box acts. It disables the box, turns the parking sound preference off and
     * stops the alarm; unticking does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            chkSound.setEnabled(false);
            getAppPreferences().setParkingSoundEnabled(false);
            alarmPlayer.stopAlarm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags turn the screen on and keep it on, show the activity over the lock
        // screen, and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_parking_violation);
        ButterKnife.bind(this);
        alarmPlayer = new AppUtils(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alarmPlayer.stopAlarm();
    }

    /**
     * Both buttons end with finish(). Without internet, the map button returns early, so the
     * screen stays and the alarm keeps playing.
     */
    @OnClick({R.id.btn_view_on_map, R.id.btn_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_view_on_map:
                // Copies the ids into an int array for the "violationObjectId" extra, which
                // ParkingMapActivity reads into its own violation list.
                int[] ids = new int[violationObjectIds.size()];
                ArrayList<Integer> idList = new ArrayList<>(violationObjectIds);

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = idList.get(i);
                }

                if (!isInternetAvailable()) {
                    showNoInternetMessage();
                    return;
                }

                alarmPlayer.stopAlarm();
                startActivity(new Intent(this, ParkingMapActivity.class)
                        .putExtra("violationObjectId", ids));
                persistViolations();
                break;
            case R.id.btn_exit:
                alarmPlayer.stopAlarm();
                persistViolations();
                startActivity(new Intent(ParkingViolationActivity.this, MainActivity.class));
                break;
            default:
                return;
        }
        finish();
    }
}
