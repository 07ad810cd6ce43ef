/*
 * Defines a player row for the players-out section of a match line-up, with its own layout and
 * view type. If the first payload is the start, close or toggle action string, bindView only shows
 * or hides the status animation; otherwise it rebinds everything from the MatchPlayersModel. A
 * player in a group gets a dimmed paid switch, guarded by a touch listener that answers a press
 * with a toast.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.norvovia.app.data.model.MatchPlayersModel;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class MatchPlayersOut extends AbstractItem<MatchPlayersOut, MatchPlayersOut.ViewHolder> {

    public MatchPlayersModel player;
    private Context context;

    public MatchPlayersOut(Context context, MatchPlayersModel player){
        this.context = context;
        this.player = player;
    }

    @Override
    public int getType() {
        return R.id.list_item_match_players_out;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_player_lineup_out;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        // Hiding the animation first makes GONE the default, so only the start payload leaves it
        // visible.
        holder.statusAnimation.setVisibility(View.GONE);

        // For example, a notify carrying MATCH_CLOSE reaches the second branch and leaves the rest
        // of the row untouched. A notify without payloads reaches the final branch.
        if(payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_START")){
            holder.statusAnimation.setVisibility(View.VISIBLE);
        }else if((payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_CLOSE")) || (payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_TOGGLE"))){
            holder.statusAnimation.setVisibility(View.GONE);
        }else {

            holder.profileHeader.addProfileImage(player.getPictureHash(), player.getUserId(), player.getFullName(), player.getPictureFile());
            holder.playerName.setText(player.getFullName());
            holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
            holder.paidSwitch.setChecked(player.isPaid());
            // Unlike MatchPlayersIn, this code does not change clickability. The touch listener
            // below is what intercepts presses for in-group players.
            holder.paidSwitch.setAlpha(player.getInGroup() ? 0.6f : 1);

            if(player.getInGroup()){
                holder.paidSwitch.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the down event is consumed, so the toast is shown once per press.
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The name argument is the part of getFullName before the first space,
                            // so a two-word name contributes only its first word.
                            String payingInGroup = String.format(context.getString(R.string.playerPaingInGroup), player.getFullName().split(" ")[0]);
                            Toast.makeText(context, payingInGroup, Toast.LENGTH_LONG).show();
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // Removing the listener matters because holders are reused. Without it, a row for
                // a player outside any group would still show the toast.
                holder.paidSwitch.setOnTouchListener(null);
            }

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
     * An inner class tied to the item that created it. The view lookups run once per inflated row.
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
