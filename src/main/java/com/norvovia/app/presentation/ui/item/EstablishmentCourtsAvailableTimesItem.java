/*
 * One bookable time slot in a court's list. bindView shows the slot's start time and price, and
 * tints the card with the booking colour when the start time matches the selected time, otherwise
 * with the regular slot colour. EstablishmentCourtsItem builds these items and reads getItem when
 * a slot is clicked.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.data.model.AvailableTimes;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class EstablishmentCourtsAvailableTimesItem extends AbstractItem<EstablishmentCourtsAvailableTimesItem, EstablishmentCourtsAvailableTimesItem.ViewHolder> {

    private AvailableTimes item;
    /**
     * May be null, in which case no slot is highlighted.
     */
    private String selectedTime;
    private Context ctx;

    public EstablishmentCourtsAvailableTimesItem(AvailableTimes item, String selectedTime, Context ctx) {
        this.item = item;
        this.selectedTime = selectedTime;
        this.ctx = ctx;
    }

    public AvailableTimes getItem() {
        return item;
    }

    @Override
    public int getType() {
        return R.id.list_item_book_court_time_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_court_available_time;
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.time.setText(item.getStartTime());
        if (item.getPrice() != null) {
            // Two decimals in the device's default locale, so a price of 45 shows as 45.00 or
            // 45,00 depending on the locale.
            viewHolder.price.setText(String.format("%.2f", Double.valueOf(item.getPrice().doubleValue())));
        } else {
            // Cleared explicitly so a recycled holder does not keep the previous slot's price.
            viewHolder.price.setText("");
        }

        // Compared ignoring case; a null on either side falls to the regular tint.
        if (selectedTime != null && item.getStartTime() != null && item.getStartTime().equalsIgnoreCase(selectedTime)) {
            viewHolder.card.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.booking));
        } else {
            viewHolder.card.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.courtTimeColor));
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        /**
         * The click target that the event hook in EstablishmentCourtsItem returns from onBind.
         */
        ConstraintLayout container;
        TextView time;
        TextView price;
        CardView card;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            container = view.findViewById(R.id.container);
            time = view.findViewById(R.id.time);
            price = view.findViewById(R.id.price);
            card = view.findViewById(R.id.card);
        }
    }
}
