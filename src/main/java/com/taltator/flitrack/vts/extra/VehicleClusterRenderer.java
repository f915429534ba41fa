/*
 * Draws vehicle items on a clustered Google Map. Each single vehicle gets the icon
 * ReportIconProvider picks for its object and icon type, turned to its heading unless its type is
 * drawn upright, and laid flat on the map. A group becomes a cluster only while clustering is
 * switched on and it holds more than three items. Each cluster is bucketed by its exact size and
 * labelled without a plus sign.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.taltator.flitrack.vts.model.VehicleMarker;

public class VehicleClusterRenderer extends DefaultClusterRenderer<VehicleMarker> {

    private ReportIconProvider iconProvider;
    private boolean clusteringEnabled = true;

    public VehicleClusterRenderer(Context context, GoogleMap map, ClusterManager<VehicleMarker> clusterManager) {
        super(context, map, clusterManager);
        this.iconProvider = new ReportIconProvider(context);
    }

    @Override
    protected int getBucket(Cluster<VehicleMarker> cluster) {
        // Using the exact count as the bucket gives each size its own icon and label, instead of
        // the library's rounded steps.
        return cluster.getItems().size();
    }

    @Override
    protected void onBeforeClusterItemRendered(VehicleMarker marker, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(marker, markerOptions);
        String objType = marker.getObjectType();
        String iconType = marker.getIconType();

        // Some object types are drawn upright, without rotation
        float rotation = marker.getRotation();
        // When AppUtils.isGenderOrWeapon accepts the type, the icon is drawn with rotation 0
        // whatever the heading.
        if (AppUtils.isGenderOrWeapon(objType)) {
            rotation = 0;
        }

        markerOptions
                .rotation(rotation)
                .icon(BitmapDescriptorFactory.fromResource(iconProvider.getMapIconResource(objType, iconType)))
                .flat(true);
    }

    /**
     * Read by shouldRenderAsCluster on each decision, so the change shows the next time clusters
     * are rendered.
     */
    public void setClusteringEnabled(boolean enabled) {
        this.clusteringEnabled = enabled;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<VehicleMarker> cluster) {
        // For example, three vehicles close together are drawn one by one, while four form a
        // cluster.
        return clusteringEnabled && cluster.getSize() > 3;
    }

    @Override
    protected String getClusterText(int size) {
        // The library adds "+" to sizes at or above its first bucket, so a cluster of 25 would
        // read "25+"; removing the sign shows "25".
        return super.getClusterText(size).replace("+", "");
    }
}
