/*
 * Binds a group member into a wallet list row with avatar, position, full name and a switch
 * showing the member's paid flag. Whether the switch can be used depends on the group detail held
 * by the hosting DetailGroupActivity. When its recurrent flag is true, only the organizer screen
 * type may tap the switch. Otherwise every touch-down shows a toast and is consumed. The context
 * must be a DetailGroupActivity, since bindView casts it.
 */
package com.norvovia.app.presentation.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.UserGroup;
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.mikepenz.fastadapter.items.AbstractItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupWalletPlayers extends AbstractItem<GroupWalletPlayers, GroupWalletPlayers.ViewHolder> {

    private Context context;
    private UserGroup groupPlayer;
    /**
     * Must be non-null when the group's recurrent flag is true, because it is then compared with
     * the organizer marker.
     */
    private String screenType;

    public GroupWalletPlayers(Context context, UserGroup player, String screenType) {
        this.groupPlayer = player;
        this.context = context;
        this.screenType = screenType;
    }

    public UserGroup getPlayer() {
        return groupPlayer;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getType() {
        return R.id.list_item_group_wallet_players_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_group_wallet_players;
    }

    /**
     * Lint is silenced because the switch's touch listener consumes presses without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Cancels a still-running avatar load left from this holder's previous member before
        // binding the new one.
        if (holder.avatarTarget != null) {
            Glide.with(context).clear(holder.avatarTarget);
            holder.avatarTarget = null;
        }

        // A local picture file is shown directly, with no Glide request, leaving avatarTarget
        // null.
        if (groupPlayer.getPictureFile() != null) {
            Drawable photoUpload = AppConstants.getManualUserAvatar(context, groupPlayer.getPictureFile());
            holder.avatar.setImageDrawable(photoUpload);
        } else {
            AppConstants.setImageInitials(holder.avatar, holder.initials, groupPlayer.getFullName());

            if (groupPlayer.getPictureHash() != null &&
                    !groupPlayer.getPictureHash().trim().isEmpty()) {
                // The picture hash keys the Glide cache, so a changed hash forces a fresh download
                // of the profile image.
                holder.avatarTarget = Glide.with(context).asBitmap()
                        .load(AppConstants.generateProfileURL(context, groupPlayer.getUserId()))
                        .apply(new RequestOptions().signature(new ObjectKey(groupPlayer.getPictureHash())))
                        .into(AppConstants.generateSimpleTarget(holder.avatar, holder.initials, groupPlayer.getFullName()));
            }
        }

        // "--" for a null or empty position; otherwise the uppercased position is translated for
        // display.
        holder.positionText.setText(
                (groupPlayer.getPosition() != null && !groupPlayer.getPosition().equalsIgnoreCase("")) ?
                        AppConstants.translatePositionToShow(groupPlayer.getPosition().toUpperCase(), context) :
                        "--");

        // This row shows the full name as is, with no nickname or admin suffix.
        holder.nameText.setText(groupPlayer.getFullName());

        // The stored paid state is applied before the clickability rules, so it shows even when
        // the user cannot change it.
        holder.paidSwitch.setChecked(groupPlayer.isPaid());

        // getHasrecurrent returns a Boolean that can be null; null counts as false and takes the
        // toast branch.
        if (((DetailGroupActivity) context).getGroupDetailToFragment().getHasrecurrent() != null
        && ((DetailGroupActivity) context).getGroupDetailToFragment().getHasrecurrent()) {
            // Only the organizer marker makes the switch clickable at full opacity; other screen
            // types get a non-clickable switch dimmed to 0.7.
            holder.paidSwitch.setClickable(screenType.equalsIgnoreCase("com.norvovia.app.Utils.ORGANIZER"));
            holder.paidSwitch.setAlpha((screenType.equalsIgnoreCase("com.norvovia.app.Utils.ORGANIZER")) ? 1.0f : 0.7f);
            // Removes the toast listener a previous bind may have left on this recycled holder.
            holder.paidSwitch.setOnTouchListener(null);
        } else {
            holder.paidSwitch.setAlpha(0.7f);
            // Returning true for ACTION_DOWN consumes the press, so the switch does not toggle and
            // message_group_without_recurring_match is shown instead; other actions return false.
            holder.paidSwitch.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Toast.makeText(context, R.string.message_group_without_recurring_match, Toast.LENGTH_LONG).show();
                    return true;

                }
                return false;
            });

        }


    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    /**
     * Looks up the row views once; paidSwitch and frameLayout are public, while the other views
     * are only reachable inside the package.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        CircleImageView avatar;
        TextView initials;
        /**
         * Pending Glide target from the last bind, or null if that bind started no load.
         */
        Target<?> avatarTarget;

        ImageView positionBorder;
        TextView positionText;
        public FrameLayout frameLayout;
        TextView nameText;
        public SwitchCompat paidSwitch;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            avatar = view.findViewById(R.id.avatar);
            initials = view.findViewById(R.id.initials);

            positionBorder = view.findViewById(R.id.positionBorder);
            positionText = view.findViewById(R.id.positionText);
            frameLayout = view.findViewById(R.id.frameLayout);
            nameText = view.findViewById(R.id.playerName);
            paidSwitch = view.findViewById(R.id.paidSwitch);
        }

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }
}
