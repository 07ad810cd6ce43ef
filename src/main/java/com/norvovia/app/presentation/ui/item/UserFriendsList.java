/*
 * Draws one row of the user's friends list, or a see-more row, as a FastAdapter item. bindView
 * first cancels any avatar load still tied to the recycled holder. It then fills name, position,
 * level, ranking and avatar from the FriendsItem and wires taps on the chat icon, the picture and
 * the name. Each tap closes an open swipe row first and opens the chat or profile screen only when
 * the row is closed. Manual friends and the user's own row get a greyed chat icon, the own row
 * cannot be swiped, and the last bound holder is kept for getHolder.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.utils.AnalyticsUtils2;
import com.norvovia.app.data.model.FriendsItem;
import com.norvovia.app.presentation.ui.activity.ChatActivity;
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.SwipeLayout;
import com.mikepenz.fastadapter.items.AbstractItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

//This methods are used to draw each item of the user's friends list
public class UserFriendsList extends AbstractItem<UserFriendsList, UserFriendsList.ViewHolder> {

    private Activity activity;
    /**
     * Mode values; list mode with a null friend also falls to the see-more branch.
     */
    public static final int INBOX_LISTITEM = 0;
    public static final int INBOX_SEEMORE = 1;
    private int mode;
    private FriendsItem friend;
    /**
     * Holder from the most recent bind, returned by getHolder.
     */
    private UserFriendsList.ViewHolder holder;
    /**
     * Ranking shown with a º suffix; a position of 3 is shown as 3º.
     */
    private int position;

    /**
     * Constructor
     */
    public UserFriendsList (FriendsItem friend, Activity activity, int mode, int position) {
        this.activity = activity;
        this.friend = friend;

        this.mode = mode;
        this.position = position;
    }

    /**
     *
     * View Holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView seeMore;
        public TextView playerName;
        TextView positionLabel;
        TextView rankingText;
        TextView levelText;
        public ImageView chat;
        public FrameLayout removeFriend;
        SwipeLayout swipeLayout;
        public ProgressBar loader;
        ConstraintLayout playerFrame;
        public CircleImageView playerImage;
        TextView initialsText;
        /**
         * Pending Glide target for the avatar, kept so the next bind can clear it.
         */
        Target<?> avatarTarget;
        protected View rootView;

        /**
         * Constructor
         */
        public ViewHolder(View view) {
            super(view);

            seeMore = view.findViewById(R.id.seeMore);
            playerName = view.findViewById(R.id.userName);
            positionLabel = view.findViewById(R.id.positionText);
            rankingText = view.findViewById(R.id.rankingNumber);
            levelText = view.findViewById(R.id.userLevel);
            chat = view.findViewById(R.id.openChat);
            removeFriend = view.findViewById(R.id.removeFriend);
            swipeLayout = view.findViewById(R.id.swipeReveal);
            playerImage = view.findViewById(R.id.playerImage);
            initialsText = view.findViewById(R.id.initials);
            loader = view.findViewById(R.id.loader);
            playerFrame = view.findViewById(R.id.frameLayoutPlayer);
            rootView = view;
        }
    }

    /**
     *
     * Bind view
     */
    @Override
    public void bindView(UserFriendsList.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Clearing the old target stops a slow load for the previous friend from drawing into this
        // recycled image.
        if (holder.avatarTarget != null) {
            Glide.with(activity).clear(holder.avatarTarget);
            holder.avatarTarget = null;
        }
        this.holder = holder;
        if(mode == INBOX_LISTITEM  && friend != null){
            holder.seeMore.setVisibility(View.GONE);
            holder.loader.setVisibility(View.GONE);

            // set position
            if(friend.getPosition() != null) {
                // The position is upper-cased before it is translated; a null position shows --.
                holder.positionLabel.setText(AppConstants.translatePositionToShow(friend.getPosition().toUpperCase(), activity));
            } else {
                holder.positionLabel.setText("--");

            }

            if(friend.getNickname() != null && !friend.getNickname().isEmpty()){
                holder.playerName.setText(friend.getNickname());
            } else {
                holder.playerName.setText(friend.getFullName());
            }

            // getLevel is read without a null check, and its toString is shown.
            holder.levelText.setText(friend.getLevel().toString());
            holder.rankingText.setText(String.format("%sº", position));

            // A picture file gives a manual avatar drawable. Otherwise initials are shown first
            // and, when the picture hash is not blank, the remote image is loaded over them.
            if(friend.getPictureFile() != null){
                holder.playerImage.setImageDrawable(AppConstants.getManualUserAvatar(activity, friend.getPictureFile()));
            } else {
                //default image with initials
                AppConstants.setImageInitials(holder.playerImage, holder.initialsText, friend.getFullName());

                if (friend.getPictureHash() != null && !friend.getPictureHash().trim().isEmpty()) {
                    // The hash is the cache signature, so a changed hash fetches a new image while
                    // an equal one reuses the cached bitmap; thumbnail(0.1f) shows a tenth-size
                    // version first.
                    holder.avatarTarget = Glide.with(activity)
                            .asBitmap()
                            .load(AppConstants.generateProfileURL(activity, friend.getUserID()))
                            .thumbnail(0.1f)
                            .apply(new RequestOptions()
                                    .signature(new ObjectKey(friend.getPictureHash())))
                            .into(AppConstants.generateSimpleTarget(holder.playerImage, holder.initialsText, friend.getFullName()));

                }

            }

            holder.chat.setOnClickListener(view -> {
                // While the swipe row is open, a tap only closes it and no screen opens.
                if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                    holder.swipeLayout.toggle();
                } else {
                    // The analytics event is logged before the chat screen opens with the friend's
                    // ID and full name.
                    AnalyticsUtils2.footbuddieChat(this.activity,this.activity);
                    Intent conversation = new Intent(activity, ChatActivity.class);
                    conversation.putExtra("com.norvovia.app.Utils.PROFILE_ID", friend.getUserID());
                    conversation.putExtra("com.norvovia.app.Utils.PROFILE_NAME", friend.getFullName());
                    activity.startActivity(conversation);
                }
            });
            holder.playerImage.setOnClickListener(view -> {
                if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                    holder.swipeLayout.toggle();
                } else {
                    AnalyticsUtils2.footbuddieProfile(this.activity,this.activity);
                    Intent detailUserProfileIntent = new Intent(activity, DetailProfileActivity.class);
                    detailUserProfileIntent.putExtra("com.norvovia.app.Utils.PROFILE_ID", friend.getUserID());
                    activity.startActivity(detailUserProfileIntent);
                }


            });
            // Taps on the name behave the same as taps on the picture.
            holder.playerName.setOnClickListener(view -> {
                if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                    holder.swipeLayout.toggle();
                } else {
                    AnalyticsUtils2.footbuddieProfile(this.activity,this.activity);
                    Intent detailUserProfileIntent = new Intent(activity, DetailProfileActivity.class);
                    detailUserProfileIntent.putExtra("com.norvovia.app.Utils.PROFILE_ID", friend.getUserID());
                    activity.startActivity(detailUserProfileIntent);
                }


            });

            // Manual friends and the user's own row cannot chat: the icon is greyed and the view
            // is made unclickable after its listener is set.
            if (friend.isManual() || friend.isMe()) {
                holder.chat.setClickable(false);
                holder.chat.setImageResource(R.drawable.ic_chat_white50);
                if (friend.isMe()) {
                    holder.playerFrame.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhiteOpacity15));
                    holder.swipeLayout.setSwipeEnabled(false);
                    // The own row gets a tinted background and no swipe, and returns before the
                    // reset below.
                    return;
                }

            }else{
                holder.chat.setClickable(true);
                holder.chat.setImageResource(R.drawable.ic_chat_green);
            }

            // Other rows reset the background and enable swipe, since a recycled holder may have
            // shown the own row.
            holder.playerFrame.setBackgroundColor(0);
            holder.swipeLayout.setSwipeEnabled(true);


        } else {
            // The see-more row shows the see-more text and hides the loader; other views keep the
            // visibility they already had.
            holder.seeMore.setVisibility(View.VISIBLE);
            holder.loader.setVisibility(View.GONE);
        }
    }

    public FriendsItem getFriend () {
        return friend;
    }

    /**
     * Null until the item has been bound once.
     */
    public UserFriendsList.ViewHolder getHolder() {
        return this.holder;
    }

    @Override
    public void unbindView(UserFriendsList.ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        // Keeps friend rows apart from other item types in the same adapter.
        return R.id.list_item_user_friends;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_footbuddies;
    }

    @Override
    public UserFriendsList.ViewHolder getViewHolder(View view) {
        return new UserFriendsList.ViewHolder(view);
    }

}
