/*
 * Lets the user choose which players of a match are admins, with one checkbox per row. Binding
 * shows each player's avatar, first as initials and then as a Glide image when a picture hash
 * exists, along with the name and a checkbox reflecting the manager flag. Checkbox changes are
 * written straight back into the InOutPlayers.Player objects the adapter was given, so that list
 * holds the selection. getListIdPlayersAdmin later reads those flags to collect the user IDs of
 * players marked as manager.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.InOutPlayers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectAnotherAdminAdapter extends RecyclerView.Adapter<SelectAnotherAdminAdapter.ViewHolder> {

    private List<InOutPlayers.Player> listPlayers;
    /**
     * A reused result buffer, rebuilt on each getListIdPlayersAdmin call.
     */
    private List<String> listPlayersAdmin;
    private Context context;

    public SelectAnotherAdminAdapter(Context context, List<InOutPlayers.Player> listPlayers) {
        this.context = context;
        this.listPlayers = listPlayers;
        this.listPlayersAdmin = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.listPlayers.size();
    }

    public List<String> getListIdPlayersAdmin() {
        // The same instance is cleared and refilled on each call, so a list obtained earlier
        // changes when this runs again. For example, players A (manager), B and C (manager) give
        // [A's ID, C's ID]; an empty player list gives an empty result.
        this.listPlayersAdmin.clear();
        for(InOutPlayers.Player player:listPlayers){
            if(player.getIsManager()){
                listPlayersAdmin.add(player.getUserID());
            }
        }
        return listPlayersAdmin;
    }

    public List<InOutPlayers.Player> getListPlayers() {
        // Returns the adapter's own list, with any checkbox edits already applied to its players.
        return this.listPlayers;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final InOutPlayers.Player player = listPlayers.get(position);

        // Initials are set on every bind, so a recycled row does not keep the previous player's
        // picture while a download is pending or when there is no picture.
        AppConstants.setImageInitials(holder.avatarImage, holder.initialsText, player.getFullName());
        // A null or whitespace-only hash skips the download and keeps the initials.
        if (player.getPictureHash() != null && !player.getPictureHash().trim().isEmpty()) {

            // The hash serves as Glide's signature. A changed hash therefore gives a new cache
            // key, and the picture is fetched again even though the URL built from the user ID
            // stays the same.
            Glide.with(context)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(context, player.getUserID()))
                    .apply(new RequestOptions().signature(new ObjectKey(player.getPictureHash())))
                    .into(AppConstants.generateSimpleTarget(holder.avatarImage, holder.initialsText, player.getFullName()));

        }

        holder.playerName.setText(player.getFullName());

        // setChecked notifies the holder's listener only when the state actually changes. That
        // listener writes the value to the item at the holder's adapter position.
        if(player.getIsManager()){
            holder.checkAdmin.setChecked(true);
        }else{
            holder.checkAdmin.setChecked(false);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_detail_match_select_another_admin,parent,false);

        return new ViewHolder(view);
    }

    /**
     * Not static, so the listener can reach the adapter's listPlayers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        TextView playerName;
        TextView initialsText;
        AppCompatCheckBox checkAdmin;
        CircleImageView avatarImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playerName = itemView.findViewById(R.id.playerNameMatches);
            initialsText = itemView.findViewById(R.id.initialsText);
            checkAdmin = (AppCompatCheckBox) itemView.findViewById(R.id.checkAdmin);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            // Registered once per holder rather than on each bind, so the listener finds its
            // player through getAdapterPosition every time it runs.
            checkAdmin.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // NO_POSITION means the holder has no current adapter position, such as during
            // removal. The change is then ignored rather than indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if(isChecked){
                listPlayers.get(getAdapterPosition()).setIsManager(true);
            }else{
                listPlayers.get(getAdapterPosition()).setIsManager(false);
            }
        }
    }
}
