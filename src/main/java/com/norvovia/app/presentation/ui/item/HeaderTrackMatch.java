/*
 * Defines a list header item that shows a team title with an optional left indent. bindView sets
 * the text, converts the stored padding from dp to pixels through AppConstants.dpToPx, and applies
 * it.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class HeaderTrackMatch extends AbstractItem<HeaderTrackMatch, HeaderTrackMatch.ViewHolder> {

    private String team;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int padding = 0;

    public HeaderTrackMatch(String team){
        this.team = team;
    }

    public HeaderTrackMatch(String team, int padding){
        this.team = team;
        this.padding = padding;
    }

    @Override
    public int getType() {
        return R.id.header_track_match_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_player_track_match_header;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        holder.title.setText(team);
        // Only the left padding is set. Top, right and bottom are forced to 0 on every bind,
        // replacing whatever the layout declared.
        holder.title.setPadding(AppConstants.dpToPx(padding), 0,0,0);
    }

    @Override
    public HeaderTrackMatch.ViewHolder getViewHolder(View v) {
        return new HeaderTrackMatch.ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
        }
    }

}
