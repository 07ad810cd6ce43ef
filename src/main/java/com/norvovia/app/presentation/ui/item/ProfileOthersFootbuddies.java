/*
 * Displays one recently played player on another user's profile: a profile header with picture,
 * team colour and position, plus the player's name. Values are set through chained with* calls
 * after construction, and bindView reads them. The theme string chosen at construction decides
 * which team colour the header uses.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.ProfileHeader;
import com.daimajia.swipe.SwipeLayout;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * Jugador del listado de jugadores recientes en el perfil de otro usuario.
 */

public class ProfileOthersFootbuddies extends AbstractItem<ProfileOthersFootbuddies, ProfileOthersFootbuddies.ViewHolder> {

    private String mInitial;
    private String mName;
    private String mPosition;
    private String mUserId;
    private boolean mPaid;
    private Context context;
    private String picturehash;

    /**
     * Theme key compared by value in bindView; the no-argument constructor picks the dark one.
     */
    private String selectedTheme;

    public ProfileOthersFootbuddies() {
        this.selectedTheme = "com.norvovia.app.Utils.DARK";
    }

    /**
     * With the colors of the theme when using ProfileHeader
     * @param themeId theme id  Utils.LIGHT or Utils.DARK
     */
    public ProfileOthersFootbuddies(String themeId){
        this.selectedTheme = themeId;
    }

    /**
     * Each with* setter returns this so the item can be built in one chained expression, for
     * example new ProfileOthersFootbuddies().withName(n).withUserId(id).
     */
    public ProfileOthersFootbuddies withInitial(String initial) {
        mInitial = initial;
        return this;
    }

    public ProfileOthersFootbuddies withName(String name) {
        mName = name;
        return this;
    }

    public ProfileOthersFootbuddies withPosition(String position) {
        mPosition = position;
        return this;
    }

    public ProfileOthersFootbuddies withUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public ProfileOthersFootbuddies withPaid(boolean paid) {
        mPaid = paid;
        return this;
    }

    /**
     * This context is the one the position translation receives in bindView.
     */
    public ProfileOthersFootbuddies withContext(Context context) {
        this.context = context;
        return this;
    }

    public ProfileOthersFootbuddies withPictureHash(String picturehash) {
        this.picturehash = picturehash;
        return this;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Dependiendo el tema elegido se elegirá un color u otro
        switch (selectedTheme){
            case "com.norvovia.app.Utils.LIGHT":{
                viewHolder.profileHeader.setTeam(ProfileHeader.availableTeams.getTEAM_B());

                break;
            }
            // This is the last case, so the missing break causes no fall-through.
            case "com.norvovia.app.Utils.DARK":{
                viewHolder.profileHeader.setTeam(ProfileHeader.availableTeams.getTEAM_A());
            }
        }

        // Fotografía del usuario
        viewHolder.profileHeader.addProfileImage(picturehash, mUserId, mName, null);

        // Gestionamos el nombre y la posición del usuario
        viewHolder.nameText.setText(mName);

        // The raw position is turned into display text before it reaches the header.
        String position = AppConstants.translatePositionToShow(mPosition, context);
        viewHolder.profileHeader.addPosition(position);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        return R.id.list_item_profile_recently_played_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_profile_recently_played;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Static holder, so it keeps no reference to the item that created it; views are resolved once
     * per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected View rootView;
        protected SwipeLayout swipeLayout;
        protected ConstraintLayout removeLayout;
        protected ProfileHeader profileHeader;

        public ViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.playerName);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeReveal);
            removeLayout = itemView.findViewById(R.id.removeLayout);
            profileHeader = (ProfileHeader) itemView.findViewById(R.id.profileHeader);
        }
    }
}
