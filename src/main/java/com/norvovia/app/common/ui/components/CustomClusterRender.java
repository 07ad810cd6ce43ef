package com.norvovia.app.common.ui.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.norvovia.app.R;
import com.norvovia.app.data.model.MyClusterMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws clustered map markers with each item's own icon, a single fixed cluster colour, and labels
 * that show the exact member count. Groups of fewer than four items are shown as separate markers.
 */
public class CustomClusterRender extends DefaultClusterRenderer<MyClusterMarker> {

    /**
     * Kept so that getColor can resolve the colour resource later.
     */
    private Context context;

    public CustomClusterRender(Context context, GoogleMap map, ClusterManager<MyClusterMarker> clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
    }

    @Override
    protected int getBucket(Cluster<MyClusterMarker> cluster) {
        // Using the exact size as the bucket means the label is precise: a cluster of 27 reads
        // "27" instead of a rounded range.
        return cluster.getSize();
    }

    @Override
    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    @Override
    protected void onBeforeClusterItemRendered(MyClusterMarker item, MarkerOptions markerOptions) {
        // Sets the marker's icon from the item before the base class finishes preparing the
        // options.
        markerOptions.icon(item.getIcon());
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected int getColor(int clusterSize) {
        // Ignores clusterSize, so every cluster gets the same colour whatever its count.
        return ContextCompat.getColor(context, R.color.colorPrimaryOld);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MyClusterMarker> cluster) {
        // Three items stay as three separate markers; four or more collapse into one cluster, for
        // example one labelled "4".
        return cluster.getSize() >= 4;
    }
}
