/*
 * Shows one player from a ManualPlayerModel as a FastAdapter row in the selected-players layout.
 * bindView fills the name, initials and position text and sets the avatar drawable from the
 * model's picture file. The position is translated through AppConstants using the stored Context.
 * The holder hides the initials view when it is created, so what is seen is the avatar drawable
 * beside the name and position.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.ManualPlayerModel;
import com.mikepenz.fastadapter.items.AbstractItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AddPlayerNew extends AbstractItem<AddPlayerNew, AddPlayerNew.ViewHolder> {
    private ManualPlayerModel player;
    private Context context;

    public AddPlayerNew(Context context, ManualPlayerModel player) {
        this.player = player;
        this.context = context;
    }

    public ManualPlayerModel getPlayer() {
        return player;
    }

    @Override
    public int getType() {
        // Shares its type id and layout with AddPlayer; this holder also looks up a position view,
        // which AddPlayer's holder does not.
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
        viewHolder.name.setText(player.getFullName());
        viewHolder.initials.setText(AppConstants.getNameInitials(player.getFullName()));
        // The shown text comes from translatePositionToShow with the Context, not directly from
        // the model's position value.
        viewHolder.position.setText(AppConstants.translatePositionToShow(player.getPosition(), context));
        viewHolder.avatar.setImageDrawable(AppConstants.getManualUserAvatar(context, player.getPictureFile()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        CircleImageView avatar;
        TextView initials;
        FrameLayout frame;
        public ImageView remove;
        TextView name;
        TextView position;
        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            avatar = view.findViewById(R.id.avatar);
            initials = view.findViewById(R.id.initials);
            frame = view.findViewById(R.id.frameLayout);
            remove = view.findViewById(R.id.remove);
            name = view.findViewById(R.id.name);
            position = view.findViewById(R.id.position);

            // Set once per holder; bindView never changes it, so the initials text it writes stays
            // hidden.
            initials.setVisibility(View.GONE);
        }
    }
}
