/*
 * Defines a list header item that displays one year string in the yearHeader view. The holder
 * keeps the inflated root view and the text view, and bindView replaces the text on every bind.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class HeaderPaymentMonth extends AbstractItem<HeaderPaymentMonth, HeaderPaymentMonth.ViewHolder> {

    /**
     * Shown as given, with no parsing or formatting, so any text passed in appears verbatim.
     */
    private String year;

    public HeaderPaymentMonth(String year){
        this.year = year;
    }

    @Override
    public int getType() {
        return R.id.header_month_payment_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_payment_month;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        holder.yearText.setText(year);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        TextView yearText;
        /**
         * The lookup runs once per created row, not once per bind.
         */
        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.yearText = (TextView) this.rootView.findViewById(R.id.yearHeader);
        }
    }

}
