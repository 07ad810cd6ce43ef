/*
 * Shows up to eleven lineup players as profile cards, with the eleventh slot turned into a see-all
 * card that opens the full participants screen. Binding fills each card from a
 * MatchLineUpModel.Player and attaches a click handler. Tapping a player first makes sure the
 * connection token and its type, held in static AppConstants fields, are loaded, reading them from
 * the local SQLite store when either is still null. The token type then decides between a login
 * dialog and the player's profile screen. The match ID and the whole lineup are kept only to hand
 * to the participants screen.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileCardNew;
import com.norvovia.app.data.model.MatchLineUpModel;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity;
import com.norvovia.app.presentation.ui.activity.MatchParticipantsList;

import java.util.List;

public class MatchLineUpUserWaitAdapter extends RecyclerView.Adapter<MatchLineUpUserWaitAdapter.ViewHolder> {

    /**
     * Source list; only its first eleven entries are ever shown.
     */
    private List<MatchLineUpModel.Player> items;
    private Context context;
    private Activity activity;
    private String matchID;
    private MatchLineUpModel lineup;

    public MatchLineUpUserWaitAdapter(List<MatchLineUpModel.Player> items, Context context, Activity activity, String matchID, MatchLineUpModel lineup) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.matchID = matchID;
        this.lineup = lineup;
    }

    @Override
    public int getItemCount() {
        // Caps the count at 11, giving ten player slots plus the see-all slot. For 15 players this
        // returns 11; for 4 players it returns 4 and no see-all card appears.
        if(items.size()>11){
            return 11;
        }else{
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MatchLineUpUserWaitAdapter.ViewHolder holder, final int position) {

        // Read before the branch, although the see-all slot does not display it.
        final MatchLineUpModel.Player player = items.get(position);

        // Position 10 exists only when the cap applies, so the see-all card appears only when
        // there are at least 11 players.
        if(position == 10){
            // Both branches set the label and the listener explicitly, because a recycled holder
            // may still carry the other branch's state.
            holder.profileCard.showSeeAllLabel(true);
            holder.profileCard.setOnClickListener(view -> {
                Intent intent = new Intent(context, MatchParticipantsList.class);
                intent.putExtra("matchID", matchID);
                // The whole lineup model travels as an intent extra, so putExtra needs it to be
                // Serializable or Parcelable.
                intent.putExtra("matchList", lineup);
                intent.putExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", 1);
                context.startActivity(intent);
            });
        }
        else{
            holder.profileCard.showSeeAllLabel(false);
            holder.profileCard.addFullName(player.getFullName());
            holder.profileCard.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
            holder.profileCard.addLevel(String.valueOf(player.getLevel()));
            holder.profileCard.addProfileImage(player.getPictureHash(), player.getUserId(), player.getFullName(), player.getPictureFile());

            holder.profileCard.setOnClickListener(view -> {

                // The cached token values are shared by every adapter here. They are read from the
                // database only on a click where either value is still null, and reused after
                // that.
                if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {

                    DBLiteConnection dbLiteConnection = DBLiteConnection.getInstance(activity.getApplicationContext());
                    AppConstants.connectionToken = dbLiteConnection.getConnectionToken();
                    AppConstants.connectionTokenType = dbLiteConnection.getTokenType();
                }

                // A token type equal to "TKN", ignoring case, shows the login dialog instead of
                // opening the profile.
                if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {

                    AppConstants.openLoginDialog(context,false,"");

                } else {

                    Intent intent = new Intent(context, DetailProfileActivity.class);
                    intent.putExtra("com.norvovia.app.Utils.PROFILE_ID",player.getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public MatchLineUpUserWaitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_player_lineup, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull  MatchLineUpUserWaitAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row once it leaves the window, so a reused row
        // does not resume mid-animation.
        holder.itemView.clearAnimation();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ProfileCardNew profileCard;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of the inflated layout must itself be a ProfileCardNew, or this cast throws
            // ClassCastException.
            profileCard = (ProfileCardNew) itemView;
        }
    }
}
