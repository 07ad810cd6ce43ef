/*
 * Shows one chosen player, given only as a name string, as a FastAdapter row. bindView writes the
 * name, and the initials that AppConstants.getNameInitials derives from it, into the holder's
 * views. The holder makes the initials visible and paints the avatar with the empty-picture colour
 * once, when it is created, so each bind only refreshes text.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.mikepenz.fastadapter.items.AbstractItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AddPlayer extends AbstractItem<AddPlayer, AddPlayer.ViewHolder> {
    private String player;

    public AddPlayer(String player) {
        this.player = player;
    }

    public String getPlayer() {
        return player;
    }

    @Override
    public int getType() {
        // AddPlayerNew returns this same type id and layout, so FastAdapter treats both as one
        // view type when they share an adapter.
        return R.id.list_item_add_players_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_selected_players;
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.name.setText(player);
        viewHolder.initials.setText(AppConstants.getNameInitials(player));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        CircleImageView avatar;
        TextView initials;
        FrameLayout frame;
        /**
         * Public, unlike the other views, so code outside this class can reach the remove button.
         */
        public ImageView remove;
        TextView name;
        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            avatar = view.findViewById(R.id.avatar);
            initials = view.findViewById(R.id.initials);
            frame = view.findViewById(R.id.frameLayout);
            remove = view.findViewById(R.id.remove);
            name = view.findViewById(R.id.name);

            initials.setVisibility(View.VISIBLE);
            avatar.setImageResource(R.color.colorPictureEmpty);
        }
    }
}
