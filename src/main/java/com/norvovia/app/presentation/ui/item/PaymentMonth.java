/*
 * Shows one month name as a list row whose text colour marks whether it is the selected month. The
 * constructor resolves the lower-cased name once from the month number and keeps the number and
 * year, which the getters return. bindView only writes the name and picks the colour.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class PaymentMonth extends AbstractItem<PaymentMonth, PaymentMonth.ViewHolder> {

    private Context context;
    private String month;
    private String year;
    private int monthInt;
    /**
     * Fixed at construction and has no setter, so showing a different selection means building new
     * items.
     */
    private boolean isSelected;

    public PaymentMonth(Context context, int monthInt, String year, boolean isSelected) {
        this.context = context;
        // Lower-cased once here, so bindView and getMonth both use the lower-case form while
        // monthInt keeps the number as it was passed.
        this.month = AppConstants.getMonthForInt(monthInt).toLowerCase();
        this.monthInt = monthInt;
        this.year = year;
        this.isSelected = isSelected;
    }

    public String getMonth() {
        return this.month;
    }

    public int getMonthInt() {
        return this.monthInt;
    }

    public String getYear() { return this.year; }

    @Override
    public void bindView(PaymentMonth.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.dateName.setText(this.month);
        // Both branches set a colour, so a recycled row never keeps another month's highlight.
        if (isSelected) {
            holder.dateName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.dateName.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50));
        }
    }

    @Override
    public void unbindView(PaymentMonth.ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        return R.id.list_item_payment_month_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_select_date;
    }

    @Override
    public PaymentMonth.ViewHolder getViewHolder(View v) {
        return new PaymentMonth.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        public TextView dateName;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            dateName = (TextView) view.findViewById(R.id.dateName);
        }
    }
}
