/*
 * Binds one one-time player from a UserGroup into a swipeable FastAdapter list row. bindView fills
 * the avatar, nickname, position and name, and a tap on the avatar opens the player's profile. The
 * swipe actions and drag handle are switched on only when screenType matches the organizer marker
 * string. ViewHolder looks up the row's views once. Its avatarTarget carries the pending Glide
 * load from one bind to the next, so a recycled row can cancel it before showing a different
 * player.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.UserGroup;
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.SwipeLayout;
import com.mikepenz.fastadapter.items.AbstractItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupOneTimePlayers extends AbstractItem<GroupOneTimePlayers, GroupOneTimePlayers.ViewHolder> {

    private Context context;
    private UserGroup oneTimePlayer;
    /**
     * Compared case-insensitively against the organizer marker in bindView; any other value, null
     * included, leaves the swipe actions disabled.
     */
    private String screenType;

    public GroupOneTimePlayers(Context context, UserGroup oneTimePlayer, String screenType) {
        this.oneTimePlayer = oneTimePlayer;
        this.context = context;
        this.screenType = screenType;
    }

    public UserGroup getPlayer() {
        return oneTimePlayer;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getType() {
        return R.id.list_item_group_one_time_players_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_group_onetime_players;
    }

    @Override
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // A recycled holder may still hold a Glide request for the player it showed before;
        // clearing it stops that image from arriving on this row later.
        if (holder.avatarTarget != null) {
            Glide.with(context).clear(holder.avatarTarget);
            holder.avatarTarget = null;
        }

        // A local picture file takes priority: it is set directly, no network load is started, and
        // avatarTarget stays null.
        if (oneTimePlayer.getPictureFile() != null) {
            Drawable photoUpload = AppConstants.getManualUserAvatar(context, oneTimePlayer.getPictureFile());
            holder.avatar.setImageDrawable(photoUpload);
        } else {
            // Initials are applied before any remote load starts; with a null or blank hash no
            // load follows, so the initials are all this branch sets.
            AppConstants.setImageInitials(holder.avatar, holder.initials, oneTimePlayer.getFullName());

            // The picture hash becomes the Glide cache signature, so a new hash makes Glide fetch
            // the profile URL again instead of reusing the cached bitmap; the returned target is
            // kept so the next bind can clear it.
            if (oneTimePlayer.getPictureHash() != null &&
                    !oneTimePlayer.getPictureHash().trim().isEmpty()) {
                holder.avatarTarget = Glide.with(context).asBitmap()
                        .load(AppConstants.generateProfileURL(context, oneTimePlayer.getUserId()))
                        .apply(new RequestOptions().signature(new ObjectKey(oneTimePlayer.getPictureHash())))
                        .into(AppConstants.generateSimpleTarget(holder.avatar, holder.initials, oneTimePlayer.getFullName()));
            }
        }
        // The extra key must match what DetailProfileActivity reads; the value sent is the
        // player's user id.
        holder.avatar.setOnClickListener(view -> {
            Intent intent = new Intent(context, DetailProfileActivity.class);
            intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", oneTimePlayer.getUserId());
            context.startActivity(intent);

        });

        // Shows the nickname when it is non-null and non-empty, otherwise the first name taken
        // from the full name.
        holder.nickText.setText((oneTimePlayer.getNickname() != null && !oneTimePlayer.getNickname().equals("")) ?
                oneTimePlayer.getNickname() :
                AppConstants.getFirstName(oneTimePlayer.getFullName()));

        // A null or empty position shows "--"; otherwise the position is uppercased before
        // translatePositionToShow turns it into display text.
        holder.positionText.setText(
                (oneTimePlayer.getPosition() != null && !oneTimePlayer.getPosition().equalsIgnoreCase("")) ?
                        AppConstants.translatePositionToShow(oneTimePlayer.getPosition().toUpperCase(), context) :
                        "--");

        // Both branches set swipe and handle visibility, because a recycled row keeps whatever
        // state the previous bind left on it.
        if (screenType != null && screenType.equalsIgnoreCase("com.norvovia.app.Utils.ORGANIZER")) {
            holder.swipeReveal.setSwipeEnabled(true);
            holder.dragHandler.setVisibility(View.VISIBLE);

        } else  {
            holder.swipeReveal.setSwipeEnabled(false);
            holder.dragHandler.setVisibility(View.GONE);

        }

        holder.dragHandler.setOnClickListener(view -> holder.swipeReveal.toggle());

        // Organizers get " • " plus the uppercased admin string after their name, e.g. " • ADMIN"
        // when that string is "Admin"; everyone else gets the name alone.
        holder.nameAndAdminText.setText(oneTimePlayer.isOrganizer() ?
                AppConstants.getFirstAndSecondName(oneTimePlayer.getFullName()) + " • "
                + context.getString(R.string.admin).toUpperCase() :
                AppConstants.getFirstAndSecondName(oneTimePlayer.getFullName()));

    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    /**
     * Looks up the row's views once when the layout is inflated, so each bind reuses them instead
     * of searching the tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        public FrameLayout removePlayerFromGroup;
        public FrameLayout changePlayerToRecurring;


        CircleImageView avatar;
        TextView initials;
        /**
         * Glide target of the avatar load started by the last bind, or null when none was started.
         */
        Target<?> avatarTarget;

        ImageView positionBorder;
        TextView positionText;
        FrameLayout frameLayout;
        ConstraintLayout playerFrame;
        SwipeLayout swipeReveal;
        TextView nickText;
        TextView nameAndAdminText;
        ImageView dragHandler;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            removePlayerFromGroup = view.findViewById(R.id.removePlayerFromGroup);
            changePlayerToRecurring = view.findViewById(R.id.changePlayerToRecurring);
            avatar = view.findViewById(R.id.avatar);
            initials = view.findViewById(R.id.initials);
            positionBorder = view.findViewById(R.id.positionBorder);
            positionText = view.findViewById(R.id.positionText);
            frameLayout = view.findViewById(R.id.frameLayout);
            playerFrame = view.findViewById(R.id.frameLayoutPlayer);
            swipeReveal = view.findViewById(R.id.swipeReveal);
            nickText = view.findViewById(R.id.playerNick);
            nameAndAdminText = view.findViewById(R.id.playerNameAndAdmin);
            dragHandler = view.findViewById(R.id.dragHandler);
        }

    }

    /**
     * Only delegates; the Glide target is not cleared here but at the start of the next bindView
     * on this holder.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }
}
