/*
 * Lists invited match players, one row per MatchPlayersModel entry. Each row shows the avatar and
 * translated position in a profile header, and the name and level in text views. Tapping a row
 * reuses the static connection token fields in AppConstants, filling them from the local SQLite
 * store when either is null. It then shows a login dialog or opens the profile screen for the
 * tapped player's user ID. All view lookups happen once in the holder's constructor, so binding
 * only assigns content and the click listener.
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

public class MatchParticipantInvitedAdapter extends RecyclerView.Adapter<MatchParticipantInvitedAdapter.ViewHolder> {

    private static final int FADE_DURATION = 100;
    private List<MatchPlayersModel> items;
    private Context context;
    private Activity activity;

    public MatchParticipantInvitedAdapter(List<MatchPlayersModel> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // One row per entry with no upper limit; an empty list produces no rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MatchParticipantInvitedAdapter.ViewHolder holder, final int position) {

        final MatchPlayersModel player = items.get(position);
        holder.profileHeader.addProfileImage(player.getPictureHash(),player.getUserId(),player.getFullName(),player.getPictureFile());

        holder.playerName.setText(player.getFullName());

        // The position is shown through AppConstants' translation using the context, not as the
        // stored value.
        holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
        // Converted to a string so setText does not read the number as a resource ID.
        holder.playerLevel.setText(String.valueOf(player.getLevel()));

        // Attached to the row container on each bind, so the lambda captures the player for the
        // current position even in a recycled holder.
        holder.frameLayoutPlayer.setOnClickListener(view -> {
            // The database is consulted only while a cached token value is null. The values it
            // returns stay in static fields shared across the app's adapters.
            if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
                DBLiteConnection dbLiteConnection = DBLiteConnection.getInstance(activity.getApplicationContext());
                AppConstants.connectionToken = dbLiteConnection.getConnectionToken();
                AppConstants.connectionTokenType = dbLiteConnection.getTokenType();
            }
            // A token type of "TKN", ignoring case, opens the login dialog instead of the profile
            // screen.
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
    public MatchParticipantInvitedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView attaches the row when it lays it out.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_player_participants, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MatchParticipantInvitedAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears a pending or running animation on detach, so a recycled row starts without it.
        holder.itemView.clearAnimation();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ProfileHeader profileHeader;
        TextView playerName;
        ConstraintLayout frameLayoutPlayer;
        TextView playerLevel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // These ids must exist in list_item_player_participants; any missing id yields a null
            // field and a failure in onBindViewHolder.
            profileHeader = itemView.findViewById(R.id.userImageProfileHeader);
            playerName = itemView.findViewById(R.id.playerNameMatches);
            frameLayoutPlayer = itemView.findViewById(R.id.frameLayoutPlayer);
            playerLevel = itemView.findViewById(R.id.playerLevel);
        }
    }
}
