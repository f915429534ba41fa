/*
 * Polls the server for live unit positions, redraws every returned unit as a map marker, and opens
 * a detail sheet for the unit the user taps. onResume starts a Timer whose task hops onto the UI
 * thread and calls fetchLiveTrackingData through Retrofit and, while a unit is selected,
 * fetchToolTipData through an RxJava Single. The fields trackedVehicleId, hasTrackedVehicle and
 * lastLatLng carry the selection between marker clicks and poll responses, and each poll extends a
 * blue route from the selected unit's last point. onPause and onDestroy stop polling through
 * requestMap, and a map click drops the route and the selection.
 */
package com.taltator.flitrack.vts.fragments;

import io.reactivex.SingleObserver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Response;

import com.google.gson.JsonObject;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.MarkerIconFactory;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.flitrack.vts.main.AdvancePlayBack;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.widgets.BaseMapFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WeaponTracking extends BaseMapFragment implements View.OnClickListener, GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener {

  @BindView(R.id.tooltip_weapon)
  ViewGroup viewToolTip;

  @BindView(R.id.tv_duration)
  TextView tvDuration;

  @BindView(R.id.tv_distance)
  TextView tvDistance;

  @BindView(R.id.tv_speed)
  TextView tvSpeed;

  @BindView(R.id.tv_stand_by)
  TextView tvStandBy;

  @BindView(R.id.tv_location)
  TextView tvLocation;

  @BindView(R.id.fab_soldier)
  FloatingActionButton fabSoldier;

  @BindView(R.id.fab_play_back)
  FloatingActionButton fabPlayBack;

  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  /**
   * Preferences store: its live-tracking flag gates toolbar refreshes, and its refresh interval
   * sets the timer period used in onResume.
   */
  private AppPreferences trackingSession;
  /**
   * Set from the user id in onCreateView; it only feeds cache-key strings.
   */
  private String trackingKey;
  private FragmentActivity activity;
  private Timer timer;
  private TimerTask timerTask;
  /**
   * Subscription of the most recent tooltip request; each fetchToolTipData overwrites it, so
   * onDestroy disposes only the latest one.
   */
  private io.reactivex.disposables.Disposable disposable;
  private MarkerIconFactory markerIconFactory;

  /**
   * Every marker currently drawn for a poll, keyed to its Vehicle; clearMarkers removes all of
   * them at the start of each successful poll.
   */
  private Hashtable<Marker, Vehicle> markerToVehicle;

  /**
   * Created once in onCreateView and never reset, so the bounds grow to include every position
   * received since the view was built.
   */
  private LatLngBounds.Builder boundsBuilder;
  /**
   * Route segments drawn for the selected unit; initMapFragment removes and forgets them.
   */
  private ArrayList<Polyline> routePolylines;
  /**
   * Becomes true only when the fit-to-bounds animation finishes; a cancelled animation leaves it
   * false, so the next poll fits again.
   */
  private boolean cameraFitted;

  /**
   * Id of the selected unit, 0 when none has been selected; it survives a map click, which only
   * clears hasTrackedVehicle.
   */
  private int trackedVehicleId;
  /**
   * Start point of the next route segment; null until a marker tap or a poll gives the selected
   * unit's position.
   */
  private LatLng lastLatLng;
  private boolean hasTrackedVehicle;

  /**
   * Tooltip values start empty; an empty dataReceivedTime makes updateToolbar clear the subtitle.
   */
  private String vehicleNumber = "";
  private String dataReceivedTime = "";
  private String travelDuration = "";
  private String travelDistance = "";
  private String stopDuration = "";
  private String location = "";
  private String speedText = "";
  /**
   * Stays null until a successful tooltip response fills it.
   */
  private String driverInfo;
  private String vehicleType;

  private BottomSheetBehavior bottomSheetBehavior;

  /**
   * Used for the selected unit: a cached resource icon chosen by type and status, with the default
   * bottom-centre anchor. The Vehicle is stored as the tag so onMarkerClick can recover it.
   */
  private Marker createSimpleMarker(Vehicle vehicle) {
    final MarkerOptions options = new MarkerOptions()
        .position(vehicle.getLatLng())
        .icon(BitmapDescriptorFactory.fromResource(getCache().getIcon(vehicle.getType(), vehicle.getStatus())));

    Marker marker = googleMap.addMarker(options);
    marker.setTag(vehicle);
    return marker;
  }

  /**
   * Used for the unselected units: the factory draws a bitmap labelled with the unit number, and
   * the course is fixed at 0. Anchor (0.5, 0.5) puts the icon's centre on the position.
   */
  private Marker createVehicleMarker(Vehicle vehicle) {
    MarkerIconFactory iconFactory = this.markerIconFactory;
    int courseDegree = 0;
    final MarkerOptions options = new MarkerOptions()
        .position(vehicle.getLatLng())
        .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.createVehicleMarker(vehicle.getType(), vehicle.getStatus(), vehicle.getNumber(), courseDegree)))
        .anchor(0.5f, 0.5f);

    Marker marker = googleMap.addMarker(options);
    marker.setTag(vehicle);
    return marker;
  }

  /**
   * A new Timer is needed on each resume because requestMap cancels the old one and a cancelled
   * Timer cannot schedule again. Delay 0 polls at once, and scheduleAtFixedRate throws if the
   * stored interval is not positive.
   */
  @Override
  public void onResume() {
    super.onResume();
    updateToolbar(false);
    setBottomSheetState(false);
    trackingSession.setLiveTrackingOpen(true);
    timer = new Timer();
    timerTask = new LiveTrackingTask();
    timer.scheduleAtFixedRate(timerTask, 0, trackingSession.getRefreshInterval());
  }

  /**
   * With isRefresh false the title becomes the generic tracking string and the subtitle is
   * cleared. With isRefresh true it does nothing unless live tracking is open, then shows
   * vehicleNumber and, if non-empty, dataReceivedTime as the subtitle. The host activity must be
   * an AppCompatActivity for the cast to succeed.
   */
  private void updateToolbar(boolean isRefresh) {
    if (activity == null) {
      return;
    }
    android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar == null) {
      return;
    }
    if (isRefresh) {
      if (!trackingSession.isLiveTrackingOpen()) {
        return;
      }
      actionBar.setTitle(vehicleNumber);
      if (!dataReceivedTime.equals("")) {
        actionBar.setSubtitle(dataReceivedTime);
        return;
      }
    } else {
      actionBar.setTitle(R.string.tracking);
    }
    actionBar.setSubtitle(null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.live_trackinng_weapon, container, false);
    // Views must be bound before BottomSheetBehavior.from reads viewToolTip.
    ButterKnife.bind(this, view);
    bottomSheetBehavior = BottomSheetBehavior.from(viewToolTip);
    // Peek height 0 hides the sheet completely when collapsed.
    bottomSheetBehavior.setPeekHeight(0);
    // activity was set in onAttach, which runs before onCreateView, so these helpers get a
    // context.
    trackingSession = new AppPreferences(activity);
    timer = new Timer();
    timerTask = new LiveTrackingTask();
    markerIconFactory = new MarkerIconFactory(activity);
    markerToVehicle = new Hashtable<>();
    routePolylines = new ArrayList<>();
    boundsBuilder = new LatLngBounds.Builder();
    trackingKey = trackingSession.getUserId();
    fabPlayBack.setOnClickListener(this);
    fabSoldier.setOnClickListener(this);
    return view;
  }

  @Override
  public void onAttach(Context context) {
    // The host must be a FragmentActivity or the cast throws ClassCastException.
    activity = (FragmentActivity) context;
    super.onAttach(context);
  }

  @Override
  public void onMapClick(LatLng latLng) {
    initMapFragment();
    hasTrackedVehicle = false;
    setBottomSheetState(false);
    updateToolbar(false);
  }

  @Override
  public void onPause() {
    super.onPause();
    requestMap();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disposing the pending tooltip request keeps its callbacks from touching views after
    // destruction.
    if (disposable != null) {
      disposable.dispose();
    }
    requestMap();
  }

  /**
   * Removes every route segment from the map and empties the list, so a new selection starts a
   * fresh route.
   */
  private void initMapFragment() {
    if (routePolylines.size() > 0) {
      for (Polyline polyline : routePolylines) {
        polyline.remove();
      }
      routePolylines.clear();
    }
  }

  /**
   * Stops polling; timer and task are nulled, so onResume() must create new ones before polling resumes.
   * Exceptions are caught because the fields may already be null when both onPause() and onDestroy() run.
   */
  private void requestMap() {
    try {
      // The flag is cleared first so that any later updateToolbar(true) call leaves the title
      // alone.
      trackingSession.setLiveTrackingOpen(false);
      timer.cancel();
      timer.purge();
      timerTask.cancel();
      timer = null;
      timerTask = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Example: unit 3 is selected and unit 7 is tapped, so previousVehicleId 3 differs from 7 and
   * the old route is cleared. lastLatLng becomes the tapped position, so the next poll draws from
   * there. Returning false lets the map also run its default marker behaviour.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    try {
      if (marker.getTag() != null) {
        hasTrackedVehicle = true;
        Vehicle vehicle = (Vehicle) marker.getTag();

        int previousVehicleId = trackedVehicleId;
        trackedVehicleId = vehicle.getId();
        lastLatLng = vehicle.getLatLng();
        vehicleNumber = vehicle.getNumber();
        vehicleType = vehicle.getType();
        updateToolbar(true);

        // drop the route drawn for a previously tracked vehicle
        if (previousVehicleId != vehicle.getId()) {
          initMapFragment();
        }

        // The tapped marker is redrawn in the simple style used for the selected unit.
        marker.remove();
        markerToVehicle.put(createSimpleMarker(vehicle), vehicle);

        if (NetworkUtils.isNetworkAvailable(activity)) {
          String cacheKey = "NewToolTip|" + trackedVehicleId + "|" + trackingKey + "|";
          // The progress bar stays visible until onSuccess or onError hides it.
          progressBar.setVisibility(View.VISIBLE);
          fetchToolTipData(String.valueOf(trackedVehicleId));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  protected void onMapInitialized() {
    // Listeners are registered only once the map is ready, because googleMap is used here.
    googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) this);
    googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) this);
  }

  /**
   * Keys are copied to a list before removal, so the loop never walks the table while it is being
   * cleared.
   */
  private void clearMarkers() {
    if (markerToVehicle.size() > 0) {
      ArrayList<Marker> markers = new ArrayList<>(markerToVehicle.keySet());
      for (int i = 0; i < markers.size(); i++) {
        markers.get(i).remove();
      }
      markers.clear();
      markerToVehicle.clear();
    }
  }

  private void fetchToolTipData(String vehicleId) {
    try {
      if (isConnected()) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can update views directly.
        getViewModel()
            .getToolTipData("getToolTipData", getHelper().getUserId(), vehicleId, "WEAPON")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<DashboardResponse>() {
              @Override
              public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposable = d;
              }

              @Override
              public void onSuccess(DashboardResponse response) {
                // 4 is View.INVISIBLE.
                progressBar.setVisibility(4);
                if (response != null) {
                  try {
                    // Any other result leaves the sheet and the texts unchanged.
                    if (response.result.equals("SUCCESS")) {
                      // With an empty data list the previous values remain, yet the sheet still
                      // opens showing them.
                      if (response.data.size() > 0) {
                        // Only the first record is read; a missing key makes getString throw,
                        // which ends in the catch and the error message.
                        JSONObject jb = new JSONObject(response.data.get(0).toString());
                        vehicleNumber = jb.getString("VEHICLE_NUMBER");
                        dataReceivedTime = jb.getString("DATA_RECEIVED_TIME");
                        travelDuration = jb.getString("TRAVELDURATION");
                        travelDistance = jb.getString("TRAVELDISTANCE");
                        stopDuration = jb.getString("STOPDURATION");
                        location = jb.getString("LOCATION");
                        // Speed and unit are joined with no separator, e.g. "40" + "km/h" gives
                        // "40km/h".
                        speedText = jb.getString("SPEED") + jb.getString("SPEEDUNIT");
                        driverInfo = jb.getString("DRIVER_INFO");
                      }

                      tvLocation.setText(location);
                      tvDistance.setText(travelDistance);
                      tvDuration.setText(travelDuration);
                      tvStandBy.setText(stopDuration);
                      tvSpeed.setText(speedText);
                      updateToolbar(true);
                      setBottomSheetState(true);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("error");
                  }
                }
              }

              @Override
              public void onError(Throwable e) {
                progressBar.setVisibility(4);
                showMessage(getContext().getString(R.string.oops_something_wrong_server));
              }
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void fetchLiveTrackingData() {
    try {
      // Only the method name and user id are sent; every remaining argument is null. With
      // Retrofit's default executor on Android, the callback runs on the main thread.
      getViewModel()
          .getLiveTrackingData("getLiveTrackingData", getHelper().getUserId(), null, null, null, null, null, null, null, null, null)
          .enqueue(new retrofit2.Callback<DashboardResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
              try {
                DashboardResponse dashboardResponse = response.body();
                if (dashboardResponse != null) {
                  if (dashboardResponse.result.equals("SUCCESS")) {
                    // Markers are cleared only on SUCCESS and before the size check, so an empty
                    // successful list leaves the map without markers.
                    clearMarkers();
                    if (dashboardResponse.data.size() > 0) {
                      int count = dashboardResponse.data.size();
                      // The stored refresh interval follows the number of returned records
                      // (under 20 gives 10 s, under 50 gives 20 s, more gives 30 s); the next
                      // timer started in onResume() repeats at that period.
                      trackingSession.setRefreshInterval(count);

                      for (int i = 0; i < count; i++) {
                        JsonObject centreData = dashboardResponse.data.get(i);
                        int vehicleId = centreData.get("VEHICLE_ID").getAsInt();
                        String name = centreData.get("VEHICLESTATUS").getAsString();
                        String type = centreData.get("VEHICLETYPE").getAsString();
                        vehicleNumber = centreData.get("VEHICLE_NUMBER").getAsString();
                        LatLng location = new LatLng(centreData.get("LAT").getAsDouble(), centreData.get("LON").getAsDouble());
                        Vehicle vehicle = new Vehicle(vehicleId, vehicleNumber, name, type, location);

                        boundsBuilder.include(location);

                        // The selected unit keeps the simple style so it stands out from the
                        // labelled icons.
                        if (hasTrackedVehicle && trackedVehicleId == vehicleId) {
                          markerToVehicle.put(createSimpleMarker(vehicle), vehicle);
                        } else {
                          markerToVehicle.put(createVehicleMarker(vehicle), vehicle);
                        }

                        // A single returned record is selected automatically, which also starts
                        // tooltip polling for it.
                        if (count == 1) {
                          trackedVehicleId = vehicleId;
                          hasTrackedVehicle = true;
                        }

                        // Example: lastLatLng is (10, 20) from the previous poll and the unit now
                        // reports (10.1, 20), so a 5-pixel blue segment between them is added and
                        // lastLatLng moves to (10.1, 20). When lastLatLng is null, the point is
                        // only stored.
                        if (hasTrackedVehicle && trackedVehicleId != 0 && trackedVehicleId == vehicleId) {
                          if (lastLatLng != null) {
                            updateToolbar(true);
                            Polyline route = googleMap.addPolyline(new PolylineOptions()
                                .add(lastLatLng, location)
                                .width(5.0F)
                                .color(Color.BLUE));
                            routePolylines.add(route);
                          }
                          lastLatLng = location;
                        }
                      }
                      LatLngBounds bounds = boundsBuilder.build();

                      // The first successful poll fits all bounds with 50 px padding; later polls
                      // follow the selected unit and keep the current zoom.
                      if (!cameraFitted) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50), new GoogleMap.CancelableCallback() {
                          @Override
                          public void onFinish() {
                            cameraFitted = true;
                          }

                          @Override
                          public void onCancel() {
                            cameraFitted = false;
                          }
                        });
                      } else {
                        if (hasTrackedVehicle) {
                          CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLatLng, googleMap.getCameraPosition().zoom);
                          googleMap.animateCamera(cameraUpdate);
                        }
                      }
                    }
                  } else {
                    // A non-SUCCESS result and a missing body show the same server message.
                    showMessage(getContext().getString(R.string.oops_something_wrong_server));
                  }
                } else {
                  showMessage(getContext().getString(R.string.oops_something_wrong_server));
                }
              } catch (Exception e) {
                showMessage("error");
                e.printStackTrace();
              }
            }

            @Override
            public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable e) {
              // Network or conversion failures show the server error message; nothing on the map
              // changes.
              showMessage(getContext().getString(R.string.oops_something_wrong_server));
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The state is set only when it differs from the target; collapsing with peek height 0 hides the
   * sheet.
   */
  private void setBottomSheetState(boolean isOpen) {
    if (isOpen) {
      if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        return;
      }
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    } else {
      if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
        return;
      }
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
  }


  @Override
  public void onClick(View v) {
    // Before any marker tap, playback receives a null vehicle type and id 0.
    Intent intent = null;
    switch (v.getId()) {
      case R.id.fab_play_back:
        intent = new Intent(activity, AdvancePlayBack.class);
        intent.putExtra("vehicletype", vehicleType);
        intent.putExtra("vehicleId", trackedVehicleId);
        break;

      case R.id.fab_soldier:
        // driverInfo is set only by a successful tooltip response; before that load it is
        // treated as having no number.
        if (driverInfo == null || driverInfo.contains("NONUMBER")) {
          showMessage(getContext().getString(R.string.soldier_mobile_number_is_not_available));
          return;
        }
        intent = new Intent(activity, DriverActivity.class);
        intent.putExtra("DRIVER_INFO", driverInfo);
        break;

      default:
        return;
    }
    // intent is non-null here, because the default and no-number cases return early.
    startActivity(intent);
  }

  /**
   * The Timer runs run() on its own background thread; refresh is posted to the UI thread because
   * it touches the map, views and shared fields.
   */
  private class LiveTrackingTask extends TimerTask {
    private void refresh() {
      Log.e("TIMER", "TIMER");
      String cacheId = "NewLiveTracking|" + trackingSession.getUserId() + "|TOTAL|MAPGEN|";
      if (isConnected()) {
        fetchLiveTrackingData();
        // Both checks are needed, since a map click clears hasTrackedVehicle but keeps
        // trackedVehicleId.
        if (trackedVehicleId != 0 && hasTrackedVehicle) {
          String cacheKey = "NewToolTip|" + trackedVehicleId + "|" + trackingKey + "|";
          fetchToolTipData(String.valueOf(trackedVehicleId));
        }
      }
    }

    @Override
    public void run() {
      activity.runOnUiThread(() -> refresh());
    }
  }
}
