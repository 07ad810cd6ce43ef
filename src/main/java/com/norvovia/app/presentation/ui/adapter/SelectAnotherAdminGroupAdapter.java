/*
 * Lets the user choose organizers among a group's members, with one checkbox per UserGroup row.
 * Binding shows initials and then, when a picture hash exists, a Glide-loaded avatar, together
 * with the member's name and a checkbox reflecting the organizer flag. Checking or unchecking a
 * box updates the organizer flag on the same UserGroup object in the list supplied to the
 * constructor. getListIdPlayersAdmin reads those flags back to build the list of organizer user
 * IDs.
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
import com.norvovia.app.data.model.UserGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectAnotherAdminGroupAdapter extends RecyclerView.Adapter<SelectAnotherAdminGroupAdapter.ViewHolder> {

    private List<UserGroup> listPlayers;
    /**
     * A result buffer reused across calls to getListIdPlayersAdmin.
     */
    private List<String> listPlayersAdmin;
    private Context context;

    public SelectAnotherAdminGroupAdapter(Context context, List<UserGroup> listPlayers) {
        this.context = context;
        this.listPlayers = listPlayers;
        this.listPlayersAdmin = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.listPlayers.size();
    }

    public List<String> getListIdPlayersAdmin() {
        // Cleared and refilled each time, and the same instance is returned, so earlier references
        // see the new contents. For example, members X (organizer) and Y give [X's ID]; with no
        // organizers the result is empty.
        this.listPlayersAdmin.clear();
        for(UserGroup player:listPlayers){
            if(player.isOrganizer()){
                listPlayersAdmin.add(player.getUserId());
            }
        }
        return listPlayersAdmin;
    }

    public List<UserGroup> getListPlayers() {
        // Returns the list passed to the constructor, including organizer changes made through the
        // checkboxes.
        return this.listPlayers;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final UserGroup player = listPlayers.get(position);

        // Reset to initials on every bind, so a reused row never shows the prior member's picture
        // while a load is running or when no hash exists.
        AppConstants.setImageInitials(holder.avatarImage, holder.initialsText, player.getFullName());
        // The download is skipped when the hash is null or blank.
        if (player.getPictureHash() != null && !player.getPictureHash().trim().isEmpty()) {

            // The picture hash acts as the Glide signature. A new hash therefore forces a fresh
            // load even though the URL, derived from the user ID, is unchanged.
            Glide.with(context)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(context, player.getUserId()))
                    .apply(new RequestOptions().signature(new ObjectKey(player.getPictureHash())))
                    .into(AppConstants.generateSimpleTarget(holder.avatarImage, holder.initialsText, player.getFullName()));

        }

        holder.playerName.setText(player.getFullName());

        // setChecked calls the holder's listener only when the state changes, and the listener
        // writes to the member at the holder's adapter position.
        if(player.isOrganizer()){
            holder.checkAdmin.setChecked(true);
        }else{
            holder.checkAdmin.setChecked(false);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the adapter's context for inflation, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_detail_match_select_another_admin,parent,false);

        return new ViewHolder(view);
    }

    /**
     * Inner class, so onCheckedChanged can update the adapter's listPlayers directly.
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
            // Set once per holder, so the handler resolves its member by adapter position on each
            // change rather than capturing one.
            checkAdmin.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without a valid adapter position, for example while the row is being removed, the
            // change is dropped instead of indexing with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if(isChecked){
                listPlayers.get(getAdapterPosition()).setOrganizer(true);
            }else{
                listPlayers.get(getAdapterPosition()).setOrganizer(false);
            }
        }
    }
}
