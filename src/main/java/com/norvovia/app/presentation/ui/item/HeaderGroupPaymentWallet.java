/*
 * Defines a header item with left and right titles. getType and getLayoutRes pick the row type and
 * layout, and getViewHolder finds the two text views once. bindView writes both strings on every
 * bind, so no stale text survives recycling.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class HeaderGroupPaymentWallet extends AbstractItem<HeaderGroupPaymentWallet, HeaderGroupPaymentWallet.ViewHolder> {

    private String leftTitle, rightTitle;

    public HeaderGroupPaymentWallet(String leftTitle, String rightTitle){
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }

    /**
     * Its own type id keeps these rows in a separate recycler pool, even where layouts look alike.
     */
    @Override
    public int getType() {
        return R.id.header_group_payment_wallet_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_group_payment_wallet;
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
     * A static class, so a holder has no link to any item and can be reused for any item of this
     * type.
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
