/*
 * Defines a list header item that puts two caller-supplied strings into the left and right title
 * views of its layout. The holder looks up both views once when the row is created, and bindView
 * only sets their text, so each bind fully overwrites what a recycled row showed.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class HeaderGroupPaymentPlayer extends AbstractItem<HeaderGroupPaymentPlayer, HeaderGroupPaymentPlayer.ViewHolder> {

    private String leftTitle, rightTitle;

    /**
     * A null title is passed straight to setText, which shows an empty view.
     */
    public HeaderGroupPaymentPlayer(String leftTitle, String rightTitle){
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }

    @Override
    public int getType() {
        return R.id.header_group_payment_player_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_group_payment_player;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        holder.leftTitle.setText(leftTitle);
        holder.rightTitle.setText(rightTitle);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * A static nested class, so a holder keeps no reference to the item that created it.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView  leftTitle, rightTitle;
        public ViewHolder(View view) {
            super(view);
            leftTitle = (TextView) view.findViewById(R.id.leftTitle);
            rightTitle = (TextView) view.findViewById(R.id.rightTitle);
        }
    }

}
