/*
 * Card for one favourite establishment: bindView writes its name and address and fills the banner
 * with either a Glide-loaded picture or a default drawable. The picture is fetched from the URL
 * that AppConstants builds from the establishment id. The picture hash given by the model is used
 * as the cache signature. getFavoriteItem hands the bound model back to code that works with the
 * list.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.FavoritesItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class EstablishmentFavoritesItem extends AbstractItem<EstablishmentFavoritesItem, EstablishmentFavoritesItem.ViewHolder> {

    private Context context;
    private FavoritesItem favorite;

    public EstablishmentFavoritesItem(Context context, FavoritesItem favorite) {
        this.context = context;
        this.favorite = favorite;
    }
    @Override
    public int getType() {
        return R.id.list_item_book_favorite_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_favorites_establishments;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.title.setText(favorite.getName());
        viewHolder.location.setText(favorite.getAddress());

        // A null, empty or whitespace-only hash falls to the default banner; for example, "  "
        // trims to empty and shows field_default_image.
        if (favorite != null && favorite.getPictureHash() != null && !favorite.getPictureHash().trim().isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .centerCrop().error(null).signature(new ObjectKey(favorite.getPictureHash()));
            Glide.with(context).asBitmap().load(AppConstants.generateEstablishmentURL(context, favorite.getId()))
                   .apply(options).transition(BitmapTransitionOptions.withCrossFade()).into(viewHolder.banner);
        } else {
            // Set explicitly so a recycled holder does not keep the previous establishment's
            // picture.
            viewHolder.banner.setImageResource(R.drawable.field_default_image);
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    public FavoritesItem getFavoriteItem() {
        return favorite;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        TextView title;
        TextView location;
        ImageView banner;

        ImageButton button;
        public ConstraintLayout root;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            title = view.findViewById(R.id.fieldTitle);
            location = view.findViewById(R.id.fieldLocation);
            banner = view.findViewById(R.id.fieldBanner);
            // Package-visible, so code in this package can attach a listener to the delete button.
            button = view.findViewById(R.id.deleteFavoriteButton);
            root = view.findViewById(R.id.container);
        }
    }
}
