/*
 * Stand-in for Flipboard's ImagePickerSheetView (com.flipboard.bottomsheet.commons): not served. A sheet with a
 * title and a grid of tiles: a camera tile and a gallery-picker tile (each when asked for), then the newest
 * images of the device's media store, drawn by the caller's ImageProvider. Tapping a tile hands it to the
 * listener.
 */
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerSheetView extends LinearLayout {
    private static final int COLUMNS = 3;

    public interface ImageProvider {
        void onProvideImage(ImageView imageView, Uri imageUri, int size);
    }

    public interface OnTileSelectedListener {
        void onTileSelected(ImagePickerTile selectedTile);
    }

    public static class ImagePickerTile {
        private static final int IMAGE = 1;
        private static final int CAMERA = 2;
        private static final int PICKER = 3;

        private final int type;
        private final Uri imageUri;

        ImagePickerTile(int type, Uri imageUri) {
            this.type = type;
            this.imageUri = imageUri;
        }

        public boolean isImageTile() {
            return type == IMAGE;
        }

        public boolean isCameraTile() {
            return type == CAMERA;
        }

        public boolean isPickerTile() {
            return type == PICKER;
        }

        public Uri getImageUri() {
            return imageUri;
        }
    }

    private ImagePickerSheetView(final Builder builder) {
        super(builder.context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        final Context context = builder.context;
        final int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        final int tileSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(Color.BLACK);
        title.setPadding(padding, padding, padding, padding);
        addView(title);

        final List<ImagePickerTile> tiles = new ArrayList<>();
        if (builder.showCameraOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.CAMERA, null));
        }
        if (builder.showPickerOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.PICKER, null));
        }
        for (Uri uri : newestImages(context, builder.maxItems)) {
            tiles.add(new ImagePickerTile(ImagePickerTile.IMAGE, uri));
        }

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tiles.size();
            }

            @Override
            public ImagePickerTile getItem(int position) {
                return tiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = new ImageView(context);
                view.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
                ImagePickerTile tile = tiles.get(position);
                if (tile.isImageTile()) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (builder.imageProvider != null) {
                        builder.imageProvider.onProvideImage(view, tile.getImageUri(), tileSize);
                    }
                } else {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setBackgroundColor(0xFFE0E0E0);
                    view.setImageResource(tile.isCameraTile() ? android.R.drawable.ic_menu_camera : android.R.drawable.ic_menu_gallery);
                    view.setContentDescription(tile.isCameraTile() ? "Camera" : "Gallery");
                }
                return view;
            }
        });
        grid.setGravity(Gravity.CENTER);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (builder.onTileSelectedListener != null) {
                builder.onTileSelectedListener.onTileSelected(tiles.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, tileSize * 2));
    }

    private static List<Uri> newestImages(Context context, int maxItems) {
        List<Uri> uris = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && uris.size() < maxItems) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0))));
            }
        } catch (RuntimeException e) {
            // No permission or no media store: the sheet offers the camera and picker tiles only.
        }
        return uris;
    }

    public static class Builder {
        private final Context context;
        private int maxItems = 25;
        private boolean showCameraOption = true;
        private boolean showPickerOption = true;
        private ImageProvider imageProvider;
        private OnTileSelectedListener onTileSelectedListener;
        private CharSequence title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder setShowCameraOption(boolean showCameraOption) {
            this.showCameraOption = showCameraOption;
            return this;
        }

        public Builder setShowPickerOption(boolean showPickerOption) {
            this.showPickerOption = showPickerOption;
            return this;
        }

        public Builder setImageProvider(ImageProvider imageProvider) {
            this.imageProvider = imageProvider;
            return this;
        }

        public Builder setOnTileSelectedListener(OnTileSelectedListener listener) {
            this.onTileSelectedListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Unlike the library, which throws IllegalStateException when no ImageProvider was set,
         * this builds the sheet anyway, and image tiles are left blank.
         */
        public ImagePickerSheetView create() {
            return new ImagePickerSheetView(this);
        }
    }
}
