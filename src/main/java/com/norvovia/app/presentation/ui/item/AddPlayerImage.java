/*
 * Shows one avatar picture as a FastAdapter row. The item keeps a picture title and a Context, and
 * bindView asks AppConstants.getManualUserAvatar for a drawable built from those two and places it
 * in the holder's rounded image view.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.RoundedImageView;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class AddPlayerImage extends AbstractItem<AddPlayerImage, AddPlayerImage.ViewHolder> {
    private String imageTitle;
    /**
     * Kept for the whole life of the item because bindView needs it to build the drawable on every
     * bind.
     */
    private Context context;

    public AddPlayerImage(Context context, String imageTitle) {
        this.imageTitle = imageTitle;
        this.context = context;
    }

    /**
     * Lets code holding the item read which picture title it stands for.
     */
    public String getImageTitle() {
        return imageTitle;
    }

    @Override
    public int getType() {
        return R.id.list_item_add_players_image_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_add_manual_player_image;
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.avatar.setImageDrawable(AppConstants.getManualUserAvatar(context, imageTitle));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        RoundedImageView avatar;
        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            avatar = view.findViewById(R.id.avatar);
        }
    }
}
