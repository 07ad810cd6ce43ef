/*
 * Draws one player's profile header as a FastAdapter item, from a SortTeamPlayer and a context
 * given at construction. bindView sets the header's picture, position label and black-background
 * team style, using the ProfileHeader that the ViewHolder finds once when it is created.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.norvovia.app.data.model.SortTeamPlayer;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

//This methods are used to draw a player's profile header when sorting team players
public class SortTeamPlayerHead extends AbstractItem<SortTeamPlayerHead, SortTeamPlayerHead.ViewHolder> {


    /**
     * Used only to translate the position code into its display text.
     */
    private Context context;
    private SortTeamPlayer player;

    /**
     * Constructor
     */
    public SortTeamPlayerHead(SortTeamPlayer player, Context context) {
        this.context = context;
        this.player = player;
    }

    /**
     * View Holder
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public ProfileHeader profileHeader;


        public ViewHolder(View view) {
            super(view);
            profileHeader = (ProfileHeader) view.findViewById(R.id.profileHeader);

        }
    }

    /**
     * Bind view
     */
    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Each bind sets the picture, the position and the team style afresh, so a recycled header
        // keeps none of these three from a previous player.
        holder.profileHeader.addProfileImage(player.getPictureHash(),player.getUserId(),player.getFullName(), player.getPictureFile());
        holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
        // The team style is always the black background, whatever the player.
        holder.profileHeader.setTeam(ProfileHeader.availableTeams.getBLACK_BACKGROUND());

    }

    /**
     *
     * Get type
     */
    @Override
    public int getType() {
        // Keeps these header rows apart from other item types in the same adapter.
        return R.id.list_item_player_list_players_head_id;
    }

    /**
     *
     * Get layout
     */
    @Override
    public int getLayoutRes() {
        // The layout is the generic profile head layout, which holds the ProfileHeader.
        return R.layout.list_item_profile_head;
    }

    /**
     *
     * Get view holder
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

}
