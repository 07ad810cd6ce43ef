/*
 * Binds one recurring player from a UserGroup into a swipeable FastAdapter list row. The avatar,
 * nickname, position and name are filled much as for one-time players, and a tap on the avatar
 * opens the profile screen. Swipe access follows different rules: it is never given on the row
 * whose user id equals AppConstants.connectionId. On every other row it is given unless screenType
 * is the user marker. The holder's avatarTarget keeps the pending Glide load, so the next bind on
 * a recycled row can cancel it first.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class GroupRecurringPlayers extends AbstractItem<GroupRecurringPlayers, GroupRecurringPlayers.ViewHolder> {

    private Context context;
    private UserGroup recurringPlayer;
    /**
     * Null or any value other than the user marker enables swipe on other players' rows.
     */
    private String screenType;

    public GroupRecurringPlayers(Context context, UserGroup recurringPlayer, String screenType) {
        this.recurringPlayer = recurringPlayer;
        this.context = context;
        this.screenType = screenType;
    }

    public UserGroup getPlayer() {
        return recurringPlayer;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getType() {
        return R.id.list_item_group_recurring_players_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_group_recurring_players;
    }

    @Override
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // Cancels any image load still running for the player this recycled holder showed before,
        // so it cannot overwrite the new avatar.
        if (holder.avatarTarget != null) {
            Glide.with(context).clear(holder.avatarTarget);
            holder.avatarTarget = null;
        }

        // A non-null picture file is used as is and skips the network, so avatarTarget remains
        // null after this bind.
        if (recurringPlayer.getPictureFile() != null) {
            Drawable photoUpload = AppConstants.getManualUserAvatar(context, recurringPlayer.getPictureFile());
            holder.avatar.setImageDrawable(photoUpload);
        } else {
            // Initials are set before any remote load; when the hash is null or only whitespace,
            // no load is started.
            AppConstants.setImageInitials(holder.avatar, holder.initials, recurringPlayer.getFullName());

            if (recurringPlayer.getPictureHash() != null &&
                    !recurringPlayer.getPictureHash().trim().isEmpty()) {
                // Keying the Glide request on the picture hash makes a changed hash bypass the
                // cached image for the same profile URL; the target is stored for clearing on the
                // next bind.
                holder.avatarTarget = Glide.with(context).asBitmap()
                        .load(AppConstants.generateProfileURL(context, recurringPlayer.getUserId()))
                        .apply(new RequestOptions().signature(new ObjectKey(recurringPlayer.getPictureHash())))
                        .into(AppConstants.generateSimpleTarget(holder.avatar, holder.initials, recurringPlayer.getFullName()));
            }
        }
        // Starts DetailProfileActivity for this player, passing the user id under the PROFILE_ID
        // extra.
        holder.avatar.setOnClickListener(view -> {
            Intent intent = new Intent(context, DetailProfileActivity.class);
            intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", recurringPlayer.getUserId());
            context.startActivity(intent);

        });

        // Falls back to the first name from the full name when the nickname is null or empty.
        holder.nickText.setText((recurringPlayer.getNickname() != null && !recurringPlayer.getNickname().equals("")) ?
                recurringPlayer.getNickname() :
                AppConstants.getFirstName(recurringPlayer.getFullName()));

        // Empty or null positions display "--"; other values are uppercased and then translated
        // for display.
        holder.positionText.setText(
                (recurringPlayer.getPosition() != null && !recurringPlayer.getPosition().equalsIgnoreCase("")) ?
                        AppConstants.translatePositionToShow(recurringPlayer.getPosition().toUpperCase(), context) :
                        "--");

        // The row matching AppConstants.connectionId is checked first, so it stays locked whatever
        // screenType is; getUserId() must be non-null for this equals call. Example: for another
        // player with screenType null, the second branch runs and swipe is on; with the user
        // marker, the last branch turns it off.
        if (recurringPlayer.getUserId().equals(AppConstants.connectionId)) {
            holder.swipeReveal.setSwipeEnabled(false);
            holder.dragHandler.setVisibility(View.GONE);

        } else if (screenType == null||
                !(screenType.equalsIgnoreCase("com.norvovia.app.Utils.USER"))) {

            holder.swipeReveal.setSwipeEnabled(true);
            holder.dragHandler.setVisibility(View.VISIBLE);

        } else {
            holder.swipeReveal.setSwipeEnabled(false);
            holder.dragHandler.setVisibility(View.GONE);
        }

        // The listener is set on every bind, but a GONE handle cannot be tapped, so it only acts
        // where swipe is enabled.
        holder.dragHandler.setOnClickListener(view -> holder.swipeReveal.toggle());

        // An organizer's first and second name gets " • " and the uppercased admin string
        // appended; other players show the name alone.
        holder.nameAndAdminText.setText(recurringPlayer.isOrganizer() ?
                AppConstants.getFirstAndSecondName(recurringPlayer.getFullName()) + " • "
                        + context.getString(R.string.admin).toUpperCase() :
                AppConstants.getFirstAndSecondName(recurringPlayer.getFullName()));

    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    /**
     * Finds each row view once per inflated layout; the two public FrameLayouts are the only views
     * here exposed outside the package.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        public FrameLayout removePlayerFromGroup;
        public FrameLayout changePlayerToOneTime;

        CircleImageView avatar;
        TextView initials;
        /**
         * Typed to Bitmap to match the asBitmap request built in bindView.
         */
        Target<Bitmap> avatarTarget;

        ImageView positionBorder;
        TextView positionText;
        FrameLayout frameLayout;
        SwipeLayout swipeReveal;
        ImageView removeImage;
        ImageView changeToOneTimeImage;
        TextView nickText;
        ImageView dragHandler;
        TextView nameAndAdminText;
        ConstraintLayout playerFrame;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            removePlayerFromGroup = view.findViewById(R.id.removePlayerFromGroup);
            changePlayerToOneTime = view.findViewById(R.id.changePlayerToOneTime);
            avatar = view.findViewById(R.id.avatar);
            initials = view.findViewById(R.id.initials);
            positionBorder = view.findViewById(R.id.positionBorder);
            positionText = view.findViewById(R.id.positionText);
            frameLayout = view.findViewById(R.id.frameLayout);
            swipeReveal = view.findViewById(R.id.swipeReveal);
            removeImage = view.findViewById(R.id.removeImage);
            changeToOneTimeImage = view.findViewById(R.id.changePlayerToOneTimeImage);
            nickText = view.findViewById(R.id.playerNick);
            dragHandler = view.findViewById(R.id.dragHandler);
            nameAndAdminText = view.findViewById(R.id.playerNameAndAdmin);
            playerFrame = view.findViewById(R.id.frameLayoutPlayer);
        }

    }

    /**
     * Delegates only; the avatar load is cancelled at the start of the next bindView instead.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }
}
