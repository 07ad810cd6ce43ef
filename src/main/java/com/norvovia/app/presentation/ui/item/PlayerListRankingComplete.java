/*
 * Renders one player of a finished ranking list on a ProfileCardNew, choosing the statistic to
 * highlight from the list style string given at construction. bindView first maps that string to a
 * number from 0 to 3 (rating, goals, assists, saves). It then fills the card with the podium
 * colour, name, position, picture, level and the chosen statistic beside a one-based rank. The
 * position passed in is treated as the row's zero-based place, because it drives both the podium
 * and the displayed rank. unbindView blanks the text and picture fields of a card leaving the
 * screen.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileCardNew;
import com.norvovia.app.data.model.PlayerRankingComplete;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PlayerListRankingComplete extends AbstractItem<PlayerListRankingComplete, PlayerListRankingComplete.ViewHolder> {

    /**
     * Read only by the rating case, to translate the player's position for display.
     */
    private Context context;
    private PlayerRankingComplete player;
    /**
     * Compared as an exact string in bindView; any value other than the four listed leaves
     * rankingType at -1.
     */
    private String cardStyle;
    /**
     * Zero-based row index: rows 0, 1 and 2 get gold, silver and bronze, and position + 1 is shown
     * as the rank.
     */
    private int position;

    public PlayerListRankingComplete(Context context, PlayerRankingComplete player, String cardStyle, int position) {
        this.context = context;
        this.player = player;
        this.cardStyle = cardStyle;
        this.position = position;
    }

    public PlayerRankingComplete getPlayer() {
        return this.player;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Maps the ranking list style to the stat shown as highlight
        int rankingType = -1;
        switch (cardStyle) {
            case "com.norvovia.app.presentation.ui.activity.RANKING_RATING_LIST":
                rankingType = 0;
                break;
            case "com.norvovia.app.presentation.ui.activity.RANKING_GOALS_LIST":
                rankingType = 1;
                break;
            case "com.norvovia.app.presentation.ui.activity.RANKING_ASSISTS_LIST":
                rankingType = 2;
                break;
            case "com.norvovia.app.presentation.ui.activity.RANKING_SAVES_LIST":
                rankingType = 3;
                break;
            default:
                break;
        }
        switch (rankingType) {
            case 0:
                // The first three rows get gold, silver and bronze. Every later row is set to NONE
                // explicitly, so a recycled card loses an earlier medal.
                if (this.position == 0) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getGOLD());
                } else if (this.position == 1) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getSILVER());
                } else if (this.position == 2) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getBRONZE());
                } else {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getNONE());
                }
                holder.profileCard.addFullName(this.player.getFullName());
                // Only the rating list passes the position through translatePositionToShow; the
                // goals, assists and saves cases hand the raw value to addPosition.
                holder.profileCard.addPosition(AppConstants.translatePositionToShow(this.player.getPosition(), this.context));
                holder.profileCard.addProfileImage(this.player.getPictureHash(), this.player.getId(), this.player.getFullName(), this.player.getPictureFile());
                holder.profileCard.addLevel(String.valueOf(this.player.getLevel()));
                // Rounds the overall score to two decimals, half-up, so 4.125 becomes 4.13, then
                // converts it to float for the card. position + 1 turns index 0 into rank 1.
                BigDecimal number = this.player.getOverallScore().setScale(2, RoundingMode.HALF_UP);
                holder.profileCard.setHighlight(this.position + 1, (Float.valueOf(number.floatValue())));
                break;
            case 1:
                // Same podium rule as the rating case; the position text and the highlighted
                // statistic are what differ.
                if (this.position == 0) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getGOLD());
                } else if (this.position == 1) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getSILVER());
                } else if (this.position == 2) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getBRONZE());
                } else {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getNONE());
                }
                holder.profileCard.addFullName(this.player.getFullName());
                holder.profileCard.addPosition(this.player.getPosition());
                holder.profileCard.addProfileImage(this.player.getPictureHash(), this.player.getId(), this.player.getFullName(), this.player.getPictureFile());
                holder.profileCard.addLevel(String.valueOf(this.player.getLevel()));
                // The goal count goes to the card as the model returns it, next to the one-based
                // rank.
                holder.profileCard.setHighlight(this.position + 1, this.player.getGoals());
                break;
            case 2:
                if (this.position == 0) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getGOLD());
                } else if (this.position == 1) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getSILVER());
                } else if (this.position == 2) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getBRONZE());
                } else {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getNONE());
                }
                holder.profileCard.addFullName(this.player.getFullName());
                holder.profileCard.addPosition(this.player.getPosition());
                holder.profileCard.addProfileImage(this.player.getPictureHash(), this.player.getId(), this.player.getFullName(), this.player.getPictureFile());
                holder.profileCard.addLevel(String.valueOf(this.player.getLevel()));
                // Assists follow the same pattern with their own count.
                holder.profileCard.setHighlight(this.position + 1, this.player.getAssists());
                break;
            case 3:
                if (this.position == 0) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getGOLD());
                } else if (this.position == 1) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getSILVER());
                } else if (this.position == 2) {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getBRONZE());
                } else {
                    holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.getNONE());
                }
                holder.profileCard.addFullName(this.player.getFullName());
                holder.profileCard.addPosition(this.player.getPosition());
                holder.profileCard.addProfileImage(this.player.getPictureHash(), this.player.getId(), this.player.getFullName(), this.player.getPictureFile());
                holder.profileCard.addLevel(String.valueOf(this.player.getLevel()));
                // Saves are the last of the four styles the first switch recognises.
                holder.profileCard.setHighlight(this.position + 1, this.player.getSaves());
                break;
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Each text and picture field that bindView fills is reset to null, along with the
        // nickname. Podium and highlight are not reset, so they depend on the next bind setting
        // them.
        holder.profileCard.addFullName(null);
        holder.profileCard.addPosition(null);
        holder.profileCard.addNickname(null);
        holder.profileCard.addProfileImage(null, null, null, null);
        holder.profileCard.addLevel(null);
    }

    @Override
    public int getType() {
        // FastAdapter uses this id as the view type when pooling holders for recycling.
        return R.id.list_item_player_list_track_match_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_player_list_track_match;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Holds the single ProfileCardNew, found once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ProfileCardNew profileCard;

        public ViewHolder(View view) {
            super(view);
            profileCard = (ProfileCardNew) view.findViewById(R.id.profileCard);
        }
    }
}
