/*
 * Shows at most eleven lineup cards for a match. The card at index 10 becomes a "see all" card
 * that opens MatchParticipantsList on tab 0 with the match id and the whole lineup. The other
 * cards show one player's name, position, level and picture, and open that player's profile. The
 * connection token and its type live in static AppConstants fields. They are loaded from the local
 * database on the first card tap that finds either one missing. A token type of "TKN" shows the
 * login dialog instead of the profile.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class MatchLineUpUserInAdapter extends RecyclerView.Adapter<MatchLineUpUserInAdapter.ViewHolder> {

    private List<MatchLineUpModel.Player> items;
    private Context context;
    private Activity activity;
    private String matchID;
    private MatchLineUpModel lineup;

    public MatchLineUpUserInAdapter(List<MatchLineUpModel.Player> items, Context context, Activity activity, String matchID, MatchLineUpModel lineup) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.matchID = matchID;
        this.lineup = lineup;
    }


    @Override
    public int getItemCount() {
        // Capped at 11. With 15 players there are 11 cards: ten players and the "see all" card.
        // With exactly 11 players, the eleventh player's slot is taken by that card.
        if(items.size() > 11){
            return 11;
        }else{
            return items.size();
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MatchLineUpModel.Player player = items.get(position);

        // The label is set in both branches because cards are recycled; a card last used as "see
        // all" must lose the label.
        if(position == 10){
            holder.profileCard.showSeeAllLabel(true);
            holder.profileCard.setOnClickListener(v ->{
                Intent intent = new Intent(context, MatchParticipantsList.class);
                intent.putExtra("matchID", matchID);
                intent.putExtra("matchList", lineup);
                // Tab index 0 is what the participants screen receives from this list.
                intent.putExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", 0);
                context.startActivity(intent);
            });
        }else{
            holder.profileCard.showSeeAllLabel(false);
            holder.profileCard.addFullName(player.getFullName());
            holder.profileCard.addPosition(AppConstants.translatePositionToShow(player.getPosition(), context));
            holder.profileCard.addLevel(String.valueOf(player.getLevel()));

            holder.profileCard.addProfileImage(player.getPictureHash(), player.getUserId(), player.getFullName(), player.getPictureFile());

            holder.profileCard.setOnClickListener(v -> {

                // Once loaded, the static values are reused by later taps here and anywhere else
                // that reads AppConstants.
                if(AppConstants.connectionToken == null || AppConstants.connectionTokenType == null){
                    DBLiteConnection dbLiteConnection = DBLiteConnection.getInstance(activity.getApplicationContext());
                    AppConstants.connectionToken = dbLiteConnection.getConnectionToken();
                    AppConstants.connectionTokenType = dbLiteConnection.getTokenType();
                }

                // The comparison ignores case, so "tkn" also leads to the login dialog.
                if(AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                    AppConstants.openLoginDialog(context, false, "");
                }else{
                    Intent intent = new Intent(context, DetailProfileActivity.class);
                    intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", player.getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_player_lineup, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ProfileCardNew profileCard;

        public ViewHolder(View itemView) {
            super(itemView);

            // The inflated root is the card itself, so the layout's root must be a ProfileCardNew
            // or the cast throws ClassCastException.
            profileCard = (ProfileCardNew) itemView;
        }
    }

}
