/*
 * Lists candidate places; each row shows the name, an address line built from the place's parts,
 * and the distance in metres or kilometres. Tapping a row returns the place as the host activity's
 * OK result and closes the activity, with a shared-element exit on the name view from Lollipop on.
 * The location flag given at construction decides, for the whole list, whether the distance block
 * is shown.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.utils.AnalyticsUtils2;
import com.norvovia.app.data.model.Top10Places;

import java.util.List;

public class AvailablePlacesAdapter extends RecyclerView.Adapter<AvailablePlacesAdapter.ViewHolder> {

    private List<Top10Places.PlacesBean> items;


    private Context context;
    private Activity activity;

    private boolean hasLocationPermissionAndLocationIsEnabled;

    public AvailablePlacesAdapter(List<Top10Places.PlacesBean> items, Context context, Activity activity, boolean hasLocationPermissionAndLocationIsEnabled) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.hasLocationPermissionAndLocationIsEnabled = hasLocationPermissionAndLocationIsEnabled;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, the same case onBindViewHolder checks again.
        if(null != items && items.size() > 0){
            return items.size();
        }
        return 0;
    }

    public List<Top10Places.PlacesBean> getPlaces(){
        return this.items;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(null != items && items.size() > 0) {
            final Top10Places.PlacesBean place = items.get(position);
            holder.nameText.setText(place.getName());

            // The flag never changes after construction, so either every row hides the distance
            // block or none does; nothing here sets it back to visible.
            if(!hasLocationPermissionAndLocationIsEnabled){
                holder.distanceLayout.setVisibility(View.GONE);
            }

            // Only parts longer than one character are added, each with its own separator. Address
            // "Rua A 10", sub-location "Centro", city "Porto" and state "PT" give "Rua A 10,
            // Centro - Porto, PT". With no address, the text begins with ", Centro".
            String description = "";

            if (place.getAddress() != null && place.getAddress().length() > 1) {
                description += place.getAddress();
            }

            if (place.getSubLocation() != null && place.getSubLocation().length() > 1) {
                description += ", " + place.getSubLocation();
            }

            if (place.getCity() != null && place.getCity().length() > 1) {
                description += " - " + place.getCity();
            }

            if (place.getState() != null && place.getState().length() > 1) {
                description += ", " + place.getState();
            }

            holder.addressText.setText(description);

            // Values under 1000 get " m" with one decimal, so 850 becomes "850.0 m". Larger values
            // are divided by 1000, so 1500 becomes "1.5 km". String.format uses the default locale
            // for the decimal mark.
            if (place.getDistance() < 1000) {
                holder.distanceText.setText((String.format("%.1f", place.getDistance())) + " m");
            } else {
                Double distance = place.getDistance() / 1000;
                holder.distanceText.setText(String.format("%.1f", distance) + " km");
            }


            final TextView placeNameText = holder.nameText;

            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("com.norvovia.app.Utils.PLACE", place);
                // The result is set before finishing so the caller receives RESULT_OK with the
                // place under the PLACE extra key.
                activity.setResult(Activity.RESULT_OK, intent);
                AnalyticsUtils2.placeSelectFromList(context, activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The name view takes its transition name from the string resource. It is
                    // added to the exit transition both as a view and by that name, so
                    // finishAfterTransition carries it; older versions just finish.
                    placeNameText.setTransitionName(activity.getString(R.string.createMatch_placeActivity));
                    activity.getWindow().getSharedElementExitTransition().addTarget(placeNameText);
                    activity.getWindow().getSharedElementExitTransition().addTarget(activity.getString(R.string.createMatch_placeActivity));
                    activity.finishAfterTransition();
                } else {
                    activity.finish();
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_placeavailable, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation left on a row as it leaves the window, so the recycled view does not
        // carry it on.
        holder.itemView.clearAnimation();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView addressText;
        TextView nameText;
        TextView distanceText;
        LinearLayout distanceLayout;

        public ViewHolder(View root) {
            super(root);
            addressText = (TextView) root.findViewById(R.id.placeAddress);
            nameText = (TextView) root.findViewById(R.id.placeName);
            distanceText = (TextView) root.findViewById(R.id.placeDistance);
            distanceLayout = (LinearLayout) root.findViewById(R.id.distanceLayout);
        }
    }
}
