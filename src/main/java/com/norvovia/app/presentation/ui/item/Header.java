/*
 * Binds a two-title header row in a FastAdapter list, with an alternate look for the left title
 * when searchFailure is set. getViewHolder builds a holder that records the left title's original
 * text size, colors and transformation method when the row is created. bindView then either
 * applies the alternate styling or restores those recorded values, so a recycled row never keeps
 * the other state's look.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class Header extends AbstractItem<Header, Header.ViewHolder> {

    private String leftTitle, rightTitle;
    private Context context;
    /**
     * Stays false with the three-argument constructor, so the left title then shows its layout
     * defaults.
     */
    private boolean searchFailure;

    public Header(String leftTitle, String rightTitle, Context context){
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.context = context;
    }

    public Header(String leftTitle, String rightTitle, boolean searchFailure, Context context){
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.searchFailure = searchFailure;
        this.context = context;
    }

    /**
     * This resource id is the item's view type, so only holders built from this layout are reused
     * for it.
     */
    @Override
    public int getType() {
        return R.id.header_profile_footbuddies_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_profile_footbuddies_header;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        holder.leftTitle.setText(leftTitle);
        holder.rightTitle.setText(rightTitle);

        // setTextSize(14) is in scaled pixels, while the restore branch passes pixels because
        // getTextSize reports pixels. setAllCaps(false) changes the transformation method, which
        // is why the else branch puts back the recorded one.
        if(searchFailure){
            holder.leftTitle.setTextSize(14);
            holder.leftTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.leftTitle.setAllCaps(false);
        } else {
            holder.leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultLeftTextSize);
            holder.leftTitle.setTextColor(holder.defaultLeftTextColors);
            holder.leftTitle.setTransformationMethod(holder.defaultLeftTransformation);
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView leftTitle;
        TextView rightTitle;
        private final float defaultLeftTextSize;
        private final ColorStateList defaultLeftTextColors;
        private final TransformationMethod defaultLeftTransformation;
        public ViewHolder(View view) {
            super(view);
            leftTitle = (TextView) view.findViewById(R.id.leftTitle);
            rightTitle = (TextView) view.findViewById(R.id.rightTitle);
            // Captured once per holder, before any bind can restyle the view, so these are the
            // layout's own values.
            defaultLeftTextSize = leftTitle.getTextSize();
            defaultLeftTextColors = leftTitle.getTextColors();
            defaultLeftTransformation = leftTitle.getTransformationMethod();
        }
    }

}
