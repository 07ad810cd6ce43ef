/*
 * Header row for a court in the booking time lists: it holds a court name and a details string
 * given at construction and writes both into two text views on each bind.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class AvailableTimeHeader extends AbstractItem<AvailableTimeHeader, AvailableTimeHeader.ViewHolder> {

    private String courtName;
    private String courtDetails;

    /**
     * @param courtName name of the court.
     * @param courtDetails details about court.
     */
    public AvailableTimeHeader(String courtName, String courtDetails) {
        this.courtName = courtName;
        this.courtDetails = courtDetails;
    }

    @Override
    public int getType() {
        return R.id.header_booking_available_time_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_available_time_header;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        // Text is set on every bind because a recycled holder still shows the previous header's
        // values.
        viewHolder.courtNameView.setText(courtName);
        viewHolder.courtDetailsView.setText(courtDetails);
    }

    /**
     * Static, so a holder keeps no reference to any item and can be reused by whichever header
     * item FastAdapter binds to it.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView courtNameView;
        TextView courtDetailsView;

        public ViewHolder(View view) {
            super(view);
            courtNameView = view.findViewById(R.id.courtName);
            courtDetailsView = view.findViewById(R.id.courtDetails);
        }
    }
}
