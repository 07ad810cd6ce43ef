/*
 * Renders one year label in a date-selection list. The label gets colorPrimary when the item was
 * built as selected and colorWhiteOpacity50 otherwise.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class GroupRankingYear extends AbstractItem<GroupRankingYear, GroupRankingYear.ViewHolder> {

    private Context context;
    private String year;
    /**
     * Fixed at construction with no setter, so marking a different year as selected means building
     * new items and binding them again.
     */
    private boolean isSelected;

    public GroupRankingYear(Context context, String year, boolean isSelected) {
        this.context = context;
        this.year = year;
        this.isSelected = isSelected;
    }

    public String getYear() {
        return year;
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
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // The year string is shown exactly as given to the constructor.
        holder.dateName.setText(year);

        // Both branches set the colour, so a recycled row never keeps the highlight from the year
        // it showed before.
        if (isSelected) {
            holder.dateName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        } else {
            holder.dateName.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50));

        }
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        public TextView dateName;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            dateName = view.findViewById(R.id.dateName);
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }
}
