/*
 * Presents one player to be ranked as a list row drawn on a ProfileCardNew. When neither layout
 * flag is set, bindView fills the card with the player's data and no-show state. Otherwise it
 * clears no-show and switches the card to the keep-ranking or ranking-complete mode. The item
 * remembers the holder it is bound to so that setNoShowLayout can change the card later, and
 * unbindView forgets that holder.
 */
package com.norvovia.app.presentation.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.ui.widgets.ProfileCardNew;
import com.norvovia.app.data.model.PlayersForRankingModel;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class PlayerListToRank extends AbstractItem<PlayerListToRank, PlayerListToRank.ViewHolder> {

    private PlayersForRankingModel.PlayersBean item;
    private boolean keepRankingLayout;
    private boolean rankingCompleteLayout;
    /**
     * Kept from the last bind so that setNoShowLayout can reach the card; cleared at unbind.
     * Calling setNoShowLayout while the row is not bound does nothing.
     */
    private ViewHolder holder;


    public PlayerListToRank(PlayersForRankingModel.PlayersBean item, boolean keepRankingLayout, boolean rankingCompleteLayout) {
        this.item = item;
        this.keepRankingLayout = keepRankingLayout;
        this.rankingCompleteLayout = rankingCompleteLayout;
    }

    public PlayersForRankingModel.PlayersBean getItem() {
        return item;
    }

    public boolean isMe() {
        return this.item.isMe();
    }

    public boolean isKeepRankingLayout() {
        return this.keepRankingLayout;
    }

    public boolean isRankingCompleteLayout() {
        return this.rankingCompleteLayout;
    }

    /**
     * Changes only the bound card, not item.isNoShow(), so the next bind resets the card to the
     * model's own value.
     */
    public void setNoShowLayout(boolean isNoShowLayout) {
        if (this.holder != null) {
            this.holder.card.isNoShow(isNoShowLayout);
        }
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        this.holder = holder;
        // Highlight is switched off first on every bind, so this row never shows one.
        holder.card.showHighlight(false);
        // A null item with both flags false falls to the else branch, which only clears no-show
        // and leaves the card mode as the holder last had it.
        if (!keepRankingLayout && !rankingCompleteLayout && this.item != null) {

            holder.card.cardMode(ProfileCardNew.CardMode.getNORMAL());
            holder.card.setPodiumPosition(ProfileCardNew.CardMode.getNONE());
            holder.card.addFullName(this.item.getFullName());
            holder.card.addLevel(String.valueOf(this.item.getLevel()));
            holder.card.addPosition(this.item.getPosition());
            holder.card.addProfileImage(this.item.getPictureHash(), this.item.getId(), this.item.getFullName(), this.item.getPictureFile());
            holder.card.isNoShow(this.item.isNoShow());

        } else {

                // A special-mode row is not marked no-show, whatever its model says.
                holder.card.isNoShow(false);

                if (keepRankingLayout) {
                    holder.card.cardMode(ProfileCardNew.CardMode.getKEEP_RANKING());
                }

                // Checked after keepRankingLayout, so with both flags set THATS_ALL is the mode
                // that remains.
                if (rankingCompleteLayout) {
                    holder.card.cardMode(ProfileCardNew.CardMode.getTHATS_ALL());
                }
        }


    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Clears only when this is the holder last bound, so a late unbind of an older holder does
        // not cut setNoShowLayout off from the current card.
        if (this.holder == holder) {
            this.holder = null;
        }
    }

    @Override
    public int getType() {
        return R.id.list_item_players_to_rank_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_players_to_rank;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ProfileCardNew card;

        public ViewHolder(View view) {
            super(view);

            card = (ProfileCardNew) view.findViewById(R.id.profileCard);
        }
    }


}
