/*
 * Draws vehicles on a Google map through the clustering library. Each single vehicle gets a flat
 * marker whose icon is picked by type, status, model and heading, and each cluster is labelled
 * with its exact vehicle count. Clustering can be switched off so that every vehicle is drawn as
 * its own marker.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.Vehicle;

public class VehicleClusterRenderer extends DefaultClusterRenderer<Vehicle> {

    private ReportIconProvider markerIcons;
    private boolean clusteringEnabled;

    public VehicleClusterRenderer(Context ctx, GoogleMap map, ClusterManager<Vehicle> clm) {
        super(ctx, map, clm);
        this.clusteringEnabled = true;
        this.markerIcons = new ReportIconProvider(ctx);
    }

    @Override
    protected int getBucket(Cluster<Vehicle> cluster) {
        // The exact item count is used as the bucket, so labels show the real number instead of
        // rounded ranges.
        return cluster.getItems().size();
    }

    @Override
    protected void onBeforeClusterItemRendered(Vehicle item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);

        String type = item.getVehicleType();
        String status = item.getStatus();
        String model = item.getVehicleModel();
        float rotation = item.getHeading();


        // types with a fixed-orientation icon are drawn without rotation
        int icon = markerIcons.getMarkerIconResource(type, status, model, AppUtils.isFixedOrientationType(item.getVehicleType()) ? 0 : rotation);

        // Heading is applied by choosing a rotated icon resource, not by setting the marker's
        // rotation.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
        // A flat marker lies against the map surface and turns with it when the map is rotated.
        markerOptions.flat(true);
    }

    public void setClusteringEnabled(boolean clusteringEnabled) {
        this.clusteringEnabled = clusteringEnabled;
    }

    @Override
    protected String getClusterText(int i) {
        // The default text adds "+" to larger buckets; stripping it turns, for example, "57+" into
        // "57".
        return super.getClusterText(i).replace("+", "");
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<Vehicle> cluster) {
        // Only groups of two or more vehicles are drawn as clusters, and none are when clustering
        // is disabled.
        return clusteringEnabled && cluster.getSize() > 1;
    }

}
