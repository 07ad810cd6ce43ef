/*
 * Draws one row of a player search list as a FastAdapter item, in one of two modes chosen at
 * construction. In list mode, bindView fills the profile header, the display name and the friend
 * icon from the found user, and sets a tap that opens the profile screen. In see-more mode only
 * the see-more frame is shown. The ViewHolder looks up its views in field initializers, and the
 * activity passed in is used both to start the profile screen and to open the login dialog.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.norvovia.app.data.model.SearchUserModel;
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

//This methods are used to draw each player item of the search list
public class SearchPlayers extends AbstractItem<SearchPlayers, SearchPlayers.ViewHolder> {


    /**
     * Used as the Intent origin for the profile screen and as the host of the login dialog.
     */
    private Activity activity;
    /**
     * Mode values read by bindView; any value other than MODE_LISTITEM draws the see-more row.
     */
    public static final int MODE_LISTITEM = 0;
    public static final int MODE_SEEMORE = 1;
    private  int mode;
    /**
     * Public, and also returned by getPlayer; bindView reads it only in list mode.
     */
    public SearchUserModel.UsersFoundBean player;
    private Context context;

    /**
     * Constructor
     */
    public SearchPlayers(SearchUserModel.UsersFoundBean player, Activity activity, int mode, Context context) {
        this.activity = activity;
        this.player = player;
        this.mode = mode;
        this.context = context;
    }

    /**
     *
     * View Holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers can use itemView because Java runs them right after super(view) has
         * set it.
         */
        TextView playerName = itemView.findViewById(R.id.playerName);
        public ImageView addFriend = itemView.findViewById(R.id.addFriend);
        ProfileHeader profileHeader = (ProfileHeader) itemView.findViewById(R.id.profileHeader);
        public TextView seeMore = itemView.findViewById(R.id.seeMoreText);
        FrameLayout playerView = itemView.findViewById(R.id.playerView);
        public FrameLayout seeMoreView = itemView.findViewById(R.id.seeMore);
        public LottieAnimationView progress =  itemView.findViewById(R.id.progress);


        public ViewHolder(View view) {
            super(view);

        }
    }

    /**
     *
     * Bind view
     */
    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The progress animation is hidden on every bind, in both modes.
        holder.progress.setVisibility(View.GONE);

        if (mode == MODE_LISTITEM) {
            // A recycled holder may have shown the other mode, so each branch sets all three
            // visibilities.
            holder.seeMoreView.setVisibility(View.GONE);
            holder.seeMore.setVisibility(View.GONE);
            holder.playerView.setVisibility(View.VISIBLE);
            holder.profileHeader.addProfileImage(player.getPictureHash(), player.getUserID(), player.getFullName(), player.getPictureFile());

            // A null or empty nickname falls back to the full name.
            if (player.getNickname() != null && !player.getNickname().equalsIgnoreCase("")) {
                holder.playerName.setText(player.getNickname());
            } else {
                holder.playerName.setText(player.getFullName());
            }

            holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
            holder.playerView.setOnClickListener(view -> {
                // When the connection token type equals TKN, ignoring case, a tap opens the login
                // dialog rather than the profile.
                if(AppConstants.connectionTokenType.equalsIgnoreCase("TKN")){
                    AppConstants.openLoginDialog(activity, false, "");
                } else {
                    Intent intent = new Intent(activity, DetailProfileActivity.class);
                    intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", player.getUserID());
                    activity.startActivity(intent);
                }
            });
            // The icon reflects the friend flag as it is at bind time; nothing here changes it on
            // tap.
            if(player.isFriend()){
                holder.addFriend.setImageResource(R.drawable.friend_added_white);
            } else {
                holder.addFriend.setImageResource(R.drawable.add_friend_white);
            }
        } else {
            holder.seeMoreView.setVisibility(View.VISIBLE);
            holder.seeMore.setVisibility(View.VISIBLE);
            holder.playerView.setVisibility(View.GONE);
        }

    }

    public SearchUserModel.UsersFoundBean getPlayer() {
        return player;
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        return R.id.list_item_search_players;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_players_search;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

}
