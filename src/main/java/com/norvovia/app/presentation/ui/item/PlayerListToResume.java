/*
 * Shows one best-player entry as a ProfileCardNew row, inflating the players-to-rank layout under
 * its own view type id. bindView fills the name, level, translated position and picture. Entries
 * whose best type is "M" get the gold podium; all others get none.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileCardNew;
import com.norvovia.app.data.model.BestPlayersItem;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class PlayerListToResume extends AbstractItem<PlayerListToResume, PlayerListToResume.ViewHolder> {

    private BestPlayersItem item;
    private Context context;
    private ViewHolder holder;


    public PlayerListToResume(BestPlayersItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    public BestPlayersItem getItem() {
        return item;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        this.holder = holder;

        // This runs even for a null item; in that case nothing else is set and the card keeps
        // whatever the previous bind left.
        holder.card.showHighlight(false);

        if (this.item != null) {

            // No-show is cleared and NORMAL mode is set explicitly, because the holder may come
            // from a bind with a different state.
            holder.card.isNoShow(false);
            holder.card.cardMode(ProfileCardNew.CardMode.getNORMAL());
            holder.card.addFullName(this.item.getFullName());
            holder.card.addLevel(String.valueOf(this.item.getLevel()));
            holder.card.addPosition(AppConstants.translatePositionToShow(this.item.getPosition(), this.context));
            // No picture file is passed, so addProfileImage receives only the hash, id and name.
            holder.card.addProfileImage(this.item.getPictureHash(), this.item.getId(), this.item.getFullName(), null);

            // The null check comes first, so an entry with no best type gets NONE rather than
            // throwing; any value other than "M" also gets NONE.
            if (this.item.getBestType() != null && this.item.getBestType().equals("M")) {
                holder.card.setPodiumPosition(ProfileCardNew.CardMode.getGOLD());
            } else {
                holder.card.setPodiumPosition(ProfileCardNew.CardMode.getNONE());
            }
        }

    }

    @Override
    public void unbindView(ViewHolder holder) {
        // Nothing on the card is cleared; the next bindView rewrites it.
        super.unbindView(holder);

    }

    @Override
    public int getType() {
        // A type id different from PlayerListToRank's keeps the two items' holders in separate
        // recycling pools, even though both inflate the same layout.
        return R.id.list_item_players_to_resume_id;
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
