/*
 * Shows a list of YellowCard entries in a RecyclerView, one row per card with the card's reason
 * and its quantity as text. onCreateViewHolder inflates the row layout through the stored context,
 * and the ViewHolder looks up the two text views once. onBindViewHolder then fills those views for
 * the card at the given position. The list is kept by reference and never copied, so getItemCount
 * and getListPlayers always reflect what the caller's list holds at that moment.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.data.model.YellowCard;

import java.util.ArrayList;

public class YellowCardAdapter extends RecyclerView.Adapter<YellowCardAdapter.ViewHolder> {
    private Context context;
    private ArrayList<YellowCard> yellowCardList;


    public YellowCardAdapter(Context context,
                             ArrayList<YellowCard> yellowCardList) {
        this.context = context;
        this.yellowCardList = yellowCardList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data exists
        // and onBindViewHolder will not be reached.
        return (yellowCardList == null) ? 0 : yellowCardList.size();
    }

    /**
     * Returns the same list object the adapter renders, so changes made through it show up only
     * after the adapter is told to refresh.
     */
    public ArrayList<YellowCard> getListPlayers() {
        return yellowCardList;
    }

    @Override
    public void onBindViewHolder(YellowCardAdapter.ViewHolder holder, final int position) {
        final YellowCard yellowCard = yellowCardList.get(position);
        holder.reasonView.setText(yellowCard.getReason());
        // String.valueOf turns the quantity into display text, for example 3 becomes "3".
        holder.quantityView.setText(String.valueOf(yellowCard.getQuantity()));
    }

    @Override
    public YellowCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // the RecyclerView to attach the row itself.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.list_item_yellow_card, parent, false);

        return new YellowCardAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView reasonView, quantityView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Both lookups run once per holder, so rebinding a recycled row does not search the
            // view tree again.
            reasonView = itemView.findViewById(R.id.reason);
            quantityView = itemView.findViewById(R.id.quantity);


        }

    }
}
