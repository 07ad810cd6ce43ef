/*
 * Defines a player row for the waiting section of a match line-up, inflating the same layout as
 * MatchPlayersInvited under a separate view type. Its bindView first hides the status animation.
 * It then either handles one of three payload strings in first position by changing only that
 * animation, or fills the whole row from the MatchPlayersModel. On a full bind the paid switch's
 * touch listener is cleared and, for a player in a group, replaced by one that shows a toast on
 * press.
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

public class MatchPlayersWait extends AbstractItem<MatchPlayersWait, MatchPlayersWait.ViewHolder> {

    public MatchPlayersModel player;
    private Context context;

    public MatchPlayersWait(Context context, MatchPlayersModel player){
        this.context = context;
        this.player = player;
    }

    /**
     * This type differs from the invited item's type, so the adapter never hands a holder created
     * for one to the other.
     */
    @Override
    public int getType() {
        return R.id.list_item_match_players_wait;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_player_lineup_waiting;
    }

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        holder.statusAnimation.setVisibility(View.GONE);

        // Only payloads.get(0) decides, and anything else in the list is ignored. An empty list,
        // or an unrecognized first element, falls through to the full bind.
        if(payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_START")){
            holder.statusAnimation.setVisibility(View.VISIBLE);
        }else if((payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_CLOSE")) || (payloads.size() > 0 && payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.MATCH_TOGGLE"))){
            holder.statusAnimation.setVisibility(View.GONE);
        }else {

            holder.profileHeader.addProfileImage(player.getPictureHash(), player.getUserId(), player.getFullName(), player.getPictureFile());
            holder.playerName.setText(player.getFullName());
            holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
            holder.paidSwitch.setChecked(player.isPaid());
            // Dims the switch for an in-group player; other players are drawn at full opacity. The
            // value is reset on each full bind.
            holder.paidSwitch.setAlpha(player.getInGroup() ? 0.6f : 1);

            // Clearing before the check means a recycled holder never keeps a listener from its
            // previous player. Only in-group players get a new one.
            holder.paidSwitch.setOnTouchListener(null);
            if(player.getInGroup()){
                holder.paidSwitch.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true for ACTION_DOWN consumes the press, so the switch's own
                        // handling does not see it. Other actions return false.
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Formats the string resource with the first space-separated word of
                            // the full name.
                            String payingInGroup = String.format(context.getString(R.string.playerPaingInGroup), player.getFullName().split(" ")[0]);
                            Toast.makeText(context, payingInGroup, Toast.LENGTH_LONG).show();
                            return true;
                        }
                        return false;
                    }
                });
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
