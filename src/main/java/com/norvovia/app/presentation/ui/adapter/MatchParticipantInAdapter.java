/*
 * Lists match players one row each from MatchPlayersModel entries. Each row fills a profile header
 * with the picture and translated position, and sets text views for the name and level. Each row's
 * click handler checks the login state held in static AppConstants token fields, loading them from
 * the local SQLite store the first time they are needed. It then either opens a login dialog or
 * starts the profile screen for that player's user ID. Views are looked up once per holder, and
 * binding only sets content and the listener.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.norvovia.app.data.model.MatchPlayersModel;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity;

import java.util.List;

public class MatchParticipantInAdapter extends RecyclerView.Adapter<MatchParticipantInAdapter.ViewHolder> {

    private static final int FADE_DURATION = 100;
    private List<MatchPlayersModel> items;
    private Context context;
    private Activity activity;

    public MatchParticipantInAdapter(List<MatchPlayersModel> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Every entry gets a row; no cap is applied, and an empty list shows nothing.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MatchParticipantInAdapter.ViewHolder holder, final int position) {

        final MatchPlayersModel player = items.get(position);

        holder.profileHeader.addProfileImage(player.getPictureHash(),player.getUserId(),player.getFullName(),player.getPictureFile());

        holder.playerName.setText(player.getFullName());
        // The raw position value is translated through AppConstants with the context before
        // display.
        holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
        // The level is converted to a string first, because setText with an int would be treated
        // as a string resource ID.
        holder.playerLevel.setText(String.valueOf(player.getLevel()));

        // Set on the whole row layout and replaced on every bind, so a recycled row always opens
        // the player it currently shows.
        holder.frameLayoutPlayer.setOnClickListener(view -> {
            // Read from the database only while either cached value is null; after that, every row
            // in any adapter reuses the static values.
            if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
                DBLiteConnection dbLiteConnection = DBLiteConnection.getInstance(activity.getApplicationContext());
                AppConstants.connectionToken = dbLiteConnection.getConnectionToken();
                AppConstants.connectionTokenType = dbLiteConnection.getTokenType();
            }
            // Only a token type of "TKN", compared ignoring case, leads to the login dialog rather
            // than the profile.
            if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                AppConstants.openLoginDialog(context,false,"");
            }else{
                Intent intent = new Intent(context, DetailProfileActivity.class);
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", player.getUserId());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MatchParticipantInAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_player_participants, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MatchParticipantInAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any running animation when the row leaves the window, so it does not carry over
        // when the row is reused.
        holder.itemView.clearAnimation();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ProfileHeader profileHeader;
        TextView playerName;
        ConstraintLayout frameLayoutPlayer;
        TextView playerLevel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The participants layout must contain all four ids; a missing one leaves its field
            // null, and binding then throws.
            profileHeader = itemView.findViewById(R.id.userImageProfileHeader);
            playerName = itemView.findViewById(R.id.playerNameMatches);
            frameLayoutPlayer = itemView.findViewById(R.id.frameLayoutPlayer);
            playerLevel = itemView.findViewById(R.id.playerLevel);
        }
    }
}
