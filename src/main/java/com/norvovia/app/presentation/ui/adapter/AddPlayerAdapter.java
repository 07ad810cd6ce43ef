/*
 * Holds an in-memory list of player names that starts empty, grows through addPlayer and shrinks
 * when a row's remove button is tapped. Each row shows the name and its initials from
 * AppConstants.getNameInitials over a fixed empty-picture color. getListPlayers hands out the list
 * object itself, so callers see the current names. Any change a caller makes to that list directly
 * triggers no RecyclerView notification.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;

import java.util.ArrayList;

public class AddPlayerAdapter extends RecyclerView.Adapter<AddPlayerAdapter.ViewHolder> {

    private ArrayList<String> listPlayers;
    private Context context;

    public AddPlayerAdapter(Context ctx){
        this.context = ctx;
        this.listPlayers = new ArrayList<>();
    }

    /**
     * Adds a new player item to the list
     * @param name  Player name
     */
    public void addPlayer(String name) {
        listPlayers.add(name);
        // The name is appended, so its index is the old size: adding a third name inserts at index
        // 2.
        notifyItemInserted(listPlayers.size() - 1);
    }

    @Override
    public int getItemCount() {
        return listPlayers == null ? 0 : listPlayers.size();
    }

    public ArrayList<String> getListPlayers() {
        return this.listPlayers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.list_item_selected_players,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        String playerName = listPlayers.get(position);
        holder.nameText.setText(playerName);
        holder.initialsText.setText(AppConstants.getNameInitials(playerName));
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the button off first stops repeated taps on this row from starting
                // another removal.
                holder.removeButton.setClickable(false);
                // The position is read at click time, so rows that shifted after an earlier
                // removal use their current index.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    removePlayer(adapterPosition);
                }
            }
        });
    }

    /**
     * Removes a list item
     * @param position Item index
     */
    public void removePlayer(int position){
        // An index outside 0..size-1 throws IndexOutOfBoundsException from the list.
        listPlayers.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from the removed index onward, using the new count. Removing index 1
        // from four names leaves three, so the range is (1, 3).
        notifyItemRangeChanged(position, getItemCount());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView removeButton;
        ImageView pictureView;
        TextView initialsText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.removeButton = (ImageView) itemView.findViewById(R.id.remove);
            this.pictureView = (ImageView) itemView.findViewById(R.id.picture);
            // Every row gets the empty-picture color and a visible initials view; no photo is
            // loaded here.
            this.pictureView.setImageResource(R.color.colorPictureEmpty);
            this.initialsText = (TextView) itemView.findViewById(R.id.initials);
            this.initialsText.setVisibility(View.VISIBLE);
        }
    }

}
