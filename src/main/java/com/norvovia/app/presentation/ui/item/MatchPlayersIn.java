/*
 * Defines a player row for a match line-up list that shows the player's picture, name, position,
 * team and paid switch. bindView works in two modes. A partial bind only shows or hides the status
 * animation when the first payload is one of three action strings. A full bind fills the row from
 * the MatchPlayersModel whenever no recognized payload comes first. The last bound holder is kept
 * in vHolder.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.norvovia.app.data.model.MatchPlayersModel;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class MatchPlayersIn extends AbstractItem<MatchPlayersIn, MatchPlayersIn.ViewHolder> {

    public MatchPlayersModel player;
    private Context context;
    /**
     * Passed unchanged to ProfileHeader.setTeam on each full bind.
     */
    public int team;
    private ViewHolder vHolder;

    public MatchPlayersIn(Context context, MatchPlayersModel player, int team){
        this.context = context;
        this.player = player;
        this.team = team;
    }

    @Override
    public int getType() {
        return R.id.list_item_match_players_in;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_player_lineup_in;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        // The animation is hidden before the payload check, so any bind without the start payload
        // leaves it hidden.
        holder.statusAnimation.setVisibility(View.GONE);
        this.vHolder = holder;

        // Only the first payload is examined. For example, payloads [MATCH_START] shows the
        // animation and leaves the name, picture and switch as already bound. An empty list, or
        // one whose first element matches none of the strings, falls through to the full bind.
        if(payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_START")){
            holder.statusAnimation.setVisibility(View.VISIBLE);
        }else if((payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_CLOSE")) || (payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_TOGGLE"))){
            holder.statusAnimation.setVisibility(View.GONE);
        }else {
            holder.profileHeader.addProfileImage(player.getPictureHash(), player.getUserId(), player.getFullName(), player.getPictureFile());
            holder.playerName.setText(player.getFullName());
            holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
            holder.profileHeader.setTeam(team);
            holder.paidSwitch.setChecked(player.isPaid());
            // A player in a group gets a switch dimmed to 0.6 alpha that ignores clicks. Others
            // get full opacity and a clickable switch. Both values are reset on every full bind,
            // so a recycled row matches the current player.
            holder.paidSwitch.setAlpha(player.getInGroup() ? 0.6f : 1);
            holder.paidSwitch.setClickable(!player.getInGroup());
        }

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public MatchPlayersModel getPlayer(){
        return player;
    }

    /**
     * An inner class, not static, so each holder keeps a reference to the item whose getViewHolder
     * created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        protected View rootView;
        public ProfileHeader profileHeader;
        public TextView playerName;
        public ImageView playerStatus;
        public SwitchCompat paidSwitch;
        ConstraintLayout frameLayout;
        LottieAnimationView statusAnimation;

        public ViewHolder(View view){
            super(view);
            this.rootView = view;
            this.profileHeader = (ProfileHeader)view.findViewById(R.id.circleProfileImage);
            this.playerName = (TextView)view.findViewById(R.id.playerNameTextView);
            this.frameLayout = (ConstraintLayout)view.findViewById(R.id.frameLayoutPlayer);
            this.paidSwitch = (SwitchCompat)view.findViewById(R.id.paidSwitch);
            this.playerStatus = (ImageView)view.findViewById(R.id.playerStatus);
            this.statusAnimation = (LottieAnimationView)view.findViewById(R.id.statusAnimation);

        }
    }

}
