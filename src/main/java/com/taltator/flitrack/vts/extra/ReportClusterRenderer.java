package com.taltator.flitrack.vts.extra;

import android.content.Context;

import com.taltator.flitrack.vts.model.GenericMapItem;
import com.taltator.flitrack.vts.model.Landmark;
import com.taltator.flitrack.vts.model.Vehicle;

/**
 * Custom renderer for clustering vehicles/entities on map.
 *
 * <p>Handles:</p>
 * <ul>
 *   <li>Rotation for vehicle markers based on direction</li>
 *   <li>Weight-based logic to differentiate vehicles from landmarks</li>
 * </ul>
 */
public class ReportClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<GenericMapItem> {

    /**
     * Resolves marker icons by drawable name for both vehicles and landmarks.
     */
    private ReportIconProvider iconProvider;

    public ReportClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map,
                                 com.google.maps.android.clustering.ClusterManager<GenericMapItem> clusterManager) {
        super(context, map, clusterManager);
        iconProvider = new ReportIconProvider(context);
    }

    /**
     * Determines whether a cluster should be rendered as a cluster.
     */
    @Override
    protected boolean shouldRenderAsCluster(com.google.maps.android.clustering.Cluster<GenericMapItem> cluster) {
        // Groups render as clusters only when enabled and holding at least five items. Smaller
        // groups show as single markers.
        return clusteringEnabled && cluster.getSize() > 4;
    }

    /**
     * Called before a cluster item is rendered.
     * Handles assignment of icons for vehicle items vs landmark items.
     */
    @Override
    protected void onBeforeClusterItemRendered(GenericMapItem item, com.google.android.gms.maps.model.MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);

        // A weight equal to GenericMapItem.counter marks a vehicle, whose data must be a Vehicle.
        // Any other weight must carry a Landmark, or the cast throws.
        if (item.getWeight() == GenericMapItem.counter) {
            // Vehicle item
            Vehicle selectedVehicle = (Vehicle) item.getData();
            String iconName = selectedVehicle.getVehicleType();
            String iconState = selectedVehicle.getVehicleState();

            // Assign icon
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(iconProvider.getMapIconResource(iconName, iconState)));

            // Set rotation: normal vehicle or gender/weapon icons
            float rotation = selectedVehicle.getDirection();
            // Icons of gender or weapon types always stay upright. Other vehicles turn to their
            // reported direction.
            markerOptions.rotation(AppUtils.isGenderOrWeapon(selectedVehicle.getVehicleType()) ? 0 : rotation);
        } else {
            // Landmark / POI item
            Landmark landmark = (Landmark) item.getData();
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(iconProvider.getPoiIconResource(landmark.getImageId())));
        }

        // Always anchor at center
        markerOptions.anchor(0.5f, 0.5f);
    }

    /**
     * A change applies to clusters rendered after it is set.
     */
    public void setClusteringEnabled(boolean enabled) {
        clusteringEnabled = enabled;
    }

    /**
     * Starts enabled.
     */
    private boolean clusteringEnabled = true;

}
