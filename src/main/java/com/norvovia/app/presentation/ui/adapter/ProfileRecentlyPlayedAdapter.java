/*
 * Creates rows with the recently played layout, one for each string in the list. Each holder looks
 * up its name text, paid switch, status image, profile header, swipe layout, remove area and
 * progress bar once when created, and starts with its swiping flag cleared.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public class ProfileRecentlyPlayedAdapter extends RecyclerView.Adapter<ProfileRecentlyPlayedAdapter.ViewHolder> {

    private List<String> items;
    private Context context;

    public ProfileRecentlyPlayedAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count follows the string list's size, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileRecentlyPlayedAdapter.ViewHolder holder, int position) {

        final String player = items.get(position);
    }

    @NonNull
    @Override
    public ProfileRecentlyPlayedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false; RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_profile_recently_played, parent, false);

        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView playerName;
        SwitchCompat paidSwitch;
        ImageView playerStatus;
        ProfileHeader profileHeader;
        SwipeLayout swipeReveal;
        ConstraintLayout removeLayout;
        ProgressBar progressBar;
        /**
         * Kept per holder, so it stays with the view when the holder is recycled to another
         * position rather than with any string.
         */
        boolean isSwiping;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each lookup needs a matching id in list_item_profile_recently_played; a missing id
            // leaves that field null.
            playerName = itemView.findViewById(R.id.playerNameMatches);
            paidSwitch = itemView.findViewById(R.id.paidSwitch);
            playerStatus = itemView.findViewById(R.id.playerStatus);
            profileHeader = itemView.findViewById(R.id.userImageProfileHeader);
            swipeReveal = itemView.findViewById(R.id.swipeReveal);
            removeLayout = itemView.findViewById(R.id.removeLayout);
            progressBar = itemView.findViewById(R.id.smallProgressBar);
            isSwiping = false;
        }
    }
}
