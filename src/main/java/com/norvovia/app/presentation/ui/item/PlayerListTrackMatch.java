/*
 * Renders one player row of a match list through FastAdapter, showing the profile header, name,
 * nickname and the goal, assist and save counts. bindView has two paths. A partial bind, used when
 * the first payload is a SetScorePost, rewrites only the three counters and copies them into the
 * held PlayersItem. A full bind redraws everything from that PlayersItem. Because the partial bind
 * writes the new numbers back into player, a later full bind of a recycled holder shows the same
 * scores. ViewHolder looks up the views once per inflated layout, and bindView only fills them.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.norvovia.app.data.model.PlayersItem;
import com.norvovia.app.data.model.SetScorePost;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * Item de la lista de jugadores del partido
 */

public class PlayerListTrackMatch extends AbstractItem<PlayerListTrackMatch, PlayerListTrackMatch.ViewHolder> {

    /**
     * Used for string lookups and position translation during bind.
     */
    private Context context;
    /**
     * Team value handed to the profile header; stays 0 when the two-argument constructor is used.
     */
    public int team;
    public PlayersItem player;
    /**
     * Boxed flag. A null value, as left by the two-argument constructor, is treated the same as
     * false in bindView.
     */
    public Boolean noShow;

    public PlayerListTrackMatch(Context context, PlayersItem player, Boolean noShow, int team) {
        this.context = context;
        this.player = player;
        this.noShow = noShow;
        this.team = team;
    }

    public PlayerListTrackMatch(Context context, PlayersItem player) {
        this.context = context;
        this.player = player;
    }

    public int getTeam() { return team; }

    public PlayersItem getPlayer() {
        return player;
    }

    public Boolean isNoShow() {
        return noShow;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Only the first payload is checked; an empty list or any other kind of first payload
        // falls through to the full bind.
        if (payloads.size() > 0 && payloads.get(0) instanceof SetScorePost){

            // Si lo recibimos cambiaremos el marcador
            Integer goals = ((SetScorePost) payloads.get(0)).getGoals();
            Integer saves = ((SetScorePost) payloads.get(0)).getSaves();
            Integer assists = ((SetScorePost) payloads.get(0)).getAssists();

            viewHolder.goalsValue.setText(String.valueOf(goals));
            viewHolder.assistsValue.setText(String.valueOf(assists));
            viewHolder.savesValue.setText(String.valueOf(saves));

            // Writes the scores back into the model so the next full bind, after scrolling or
            // recycling, does not revert to the old numbers.
            player.setGoals(goals);
            player.setAssists(assists);
            player.setSaves(saves);
        }
        else{

            // Tipo de perfil
            String position = AppConstants.translatePositionToShow(player.getPosition(), context);
            viewHolder.profileHeader.addPosition(position);

            // Gestionamos la imagen
            viewHolder.profileHeader.addProfileImage(player.getPictureHash(), player.getId(), player.getFullName(), player.getPictureFile());
            viewHolder.profileHeader.setTeam(team);

            // Gestionamos el nombre
            if (player.isManual() != null && player.isManual()){
                if (player.getFullName() != null){
                    viewHolder.playerNickname.setText(player.getFullName());
                }
                else if (player.getNickname() != null){
                    viewHolder.playerNickname.setText(player.getNickname());
                }
                else{
                    viewHolder.playerNickname.setText("-");
                }
                viewHolder.playerName.setText(context.getString(R.string.invitePlayerManualPlayer));
            }
            else{

                // For non-manual players, name and nickname are filled independently, each with
                // "-" when missing.
                if (player.getFullName() != null){
                    viewHolder.playerName.setText(player.getFullName());
                }
                else{
                    viewHolder.playerName.setText("-");
                }

                if (player.getNickname() != null){
                    viewHolder.playerNickname.setText(player.getNickname());
                }
                else{
                    viewHolder.playerNickname.setText("-");
                }
            }

            // Gestionamos los valores de la puntuación aparte
            viewHolder.goalsValue.setText(String.valueOf(player.getGoals()));
            viewHolder.assistsValue.setText(String.valueOf(player.getAssists()));
            viewHolder.savesValue.setText(String.valueOf(player.getSaves()));

            // Atenuaremos el item cuando el jugador sea "noShow"
            if (noShow != null && noShow){
                viewHolder.goalsValue.setAlpha(0.4f);
                viewHolder.assistsValue.setAlpha(0.4f);
                viewHolder.savesValue.setAlpha(0.4f);
                viewHolder.playerName.setAlpha(0.4f);
                viewHolder.profileHeader.setAlpha(0.4f);
                // INVISIBLE rather than GONE hides the team switch for no-show players but keeps
                // its space, so the row layout does not shift.
                viewHolder.switchTeam.setVisibility(View.INVISIBLE);
            }
            else{
                // Alpha and visibility are reset explicitly because holders are recycled; a holder
                // that last showed a no-show player would otherwise stay dimmed and without its
                // switch icon.
                viewHolder.goalsValue.setAlpha(1f);
                viewHolder.assistsValue.setAlpha(1f);
                viewHolder.savesValue.setAlpha(1f);
                viewHolder.playerName.setAlpha(1f);
                viewHolder.profileHeader.setAlpha(1f);
                viewHolder.switchTeam.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    /**
     * FastAdapter uses this id to tell this item type apart from others in the same adapter.
     */
    @Override
    public int getType() {
        return R.id.list_item_player_list_track_match_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_player_track_match;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Inner holder that resolves each view once when the layout is inflated, so binds only set
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Header del perfil del usuario
        private ProfileHeader profileHeader;

        // Nombre del jugador
        private TextView playerName;

        // Nickname del jugador
        private TextView playerNickname;

        // Valores de la puntuación del jugador
        private TextView goalsValue;
        private TextView assistsValue;
        private TextView savesValue;

        // Layout del item
        public ConstraintLayout layoutItem;

        // Icono de cambiar al jugador de equipo
        public ImageView switchTeam;

        public ViewHolder(View itemView) {
            super(itemView);

            profileHeader = itemView.findViewById(R.id.profileHeader);
            playerName = itemView.findViewById(R.id.playerName);
            playerNickname = itemView.findViewById(R.id.playerNickname);
            goalsValue = itemView.findViewById(R.id.goalsValue);
            assistsValue = itemView.findViewById(R.id.assistsValue);
            savesValue = itemView.findViewById(R.id.savesValue);
            layoutItem = itemView.findViewById(R.id.layoutItem);

            switchTeam = itemView.findViewById(R.id.switchTeam);
        }
    }
}
