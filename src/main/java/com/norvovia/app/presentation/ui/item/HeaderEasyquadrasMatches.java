/*
 * Defines a list header item that shows one title string in the leftTitle view of its own layout.
 * FastAdapter calls getViewHolder once per created row and bindView each time the row shows this
 * item.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class HeaderEasyquadrasMatches extends AbstractItem<HeaderEasyquadrasMatches, HeaderEasyquadrasMatches.ViewHolder> {

    private String leftTitle;

    public HeaderEasyquadrasMatches(String leftTitle){
        this.leftTitle = leftTitle;
    }

    /**
     * A distinct view type keeps rows of this layout apart from other header items in the recycler
     * pool.
     */
    @Override
    public int getType() {
        return R.id.header_easyquadras_matches_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_easyquadras_matches;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        holder.leftTitle.setText(leftTitle);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView leftTitle;
        public ViewHolder(View view) {
            super(view);
            leftTitle = (TextView) view.findViewById(R.id.leftTitle);
        }
    }

}
