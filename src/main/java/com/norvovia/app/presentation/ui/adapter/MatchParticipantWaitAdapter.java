/*
 * Shows the players waiting for a match, one row per MatchPlayersModel entry, with avatar and
 * translated position in a profile header plus name and level text. Each row's click handler
 * relies on the static connection token fields in AppConstants, loading them from the local SQLite
 * store when either is absent. Depending on the token type, it then opens a login dialog or the
 * profile screen of that player. Holders find their views once when created, and binding only
 * fills them and sets the listener.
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

public class MatchParticipantWaitAdapter extends RecyclerView.Adapter<MatchParticipantWaitAdapter.ViewHolder> {

    private List<MatchPlayersModel> items;
    private Context context;
    private Activity activity;

    public MatchParticipantWaitAdapter(List<MatchPlayersModel> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity= activity;
    }

    @Override
    public int getItemCount() {
        // Every waiting player gets a row; an empty list shows none.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MatchParticipantWaitAdapter.ViewHolder holder, final int position) {

        final MatchPlayersModel player = items.get(position);

        holder.profileHeader.addProfileImage(player.getPictureHash(),player.getUserId(),player.getFullName(),player.getPictureFile());

        holder.playerName.setText(player.getFullName());
        // The position code goes through AppConstants' translation with the context before it
        // reaches the header.
        holder.profileHeader.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
        // Turned into a string first, since an int passed to setText is taken as a resource ID.
        holder.playerLevel.setText(String.valueOf(player.getLevel()));

        // Replaced on every bind, so a reused row opens the profile of the player it now displays.
        holder.frameLayoutPlayer.setOnClickListener(view -> {
            // Loaded from the database only when either cached value is null. The values then live
            // in static fields shared with the other adapters.
            if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
                DBLiteConnection dbLiteConnection = DBLiteConnection.getInstance(activity.getApplicationContext());
                AppConstants.connectionToken = dbLiteConnection.getConnectionToken();
                AppConstants.connectionTokenType = dbLiteConnection.getTokenType();
            }
            // Only a "TKN" token type, ignoring case, leads to the login dialog rather than the
            // profile.
            if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                AppConstants.openLoginDialog(context,false,"");
            }else{
                Intent intent = new Intent(context, DetailProfileActivity.class);
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID",player.getUserId());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MatchParticipantWaitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot false, because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_player_participants, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MatchParticipantWaitAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Drops any running animation once the row leaves the window, so a recycled row begins
        // still.
        holder.itemView.clearAnimation();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ProfileHeader profileHeader;
        TextView playerName;
        ConstraintLayout frameLayoutPlayer;
        TextView playerLevel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The shared participants layout must define all four ids, or the matching field stays
            // null and binding fails.
            profileHeader = itemView.findViewById(R.id.userImageProfileHeader);
            playerName = itemView.findViewById(R.id.playerNameMatches);
            frameLayoutPlayer = itemView.findViewById(R.id.frameLayoutPlayer);
            playerLevel = itemView.findViewById(R.id.playerLevel);
        }
    }
}
