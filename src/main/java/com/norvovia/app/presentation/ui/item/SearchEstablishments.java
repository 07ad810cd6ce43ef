/*
 * Draws one result in the establishment search list. With an EstablishmentsItems it shows an
 * establishment card whose click opens the establishment detail screen. With null it shows the
 * no-court empty state, whose action opens the screen for indicating a new court. The
 * searchForBooking flag, set by a chained call after construction, adds extras to the detail
 * intent so that screen opens for booking.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.ui.widgets.EstablishmentCardWidget;
import com.norvovia.app.data.model.EstablishmentsItems;
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity;
import com.norvovia.app.presentation.ui.activity.IndicateFieldActivity;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * Item de la lista de búsqueda de establecimientos
 */

public class SearchEstablishments extends AbstractItem<SearchEstablishments, SearchEstablishments.ViewHolder> {


    // Datos del establecimiento que van a ser mostrados
    private EstablishmentsItems establishmentsBean;
    private Activity activity;
    private Context context;
    private Boolean hasLocationPermissionAndLocationIsEnabled = false;
    private boolean searchForBooking = false;
    private boolean isFavorite = false;


    public SearchEstablishments(EstablishmentsItems establishmentsBean, Activity activity, Context context, Boolean hasLocationPermissionAndLocationIsEnabled) {
        this.establishmentsBean = establishmentsBean;
        this.activity = activity;
        this.context = context;
        this.hasLocationPermissionAndLocationIsEnabled = hasLocationPermissionAndLocationIsEnabled;
    }

    /**
     * Este item se muestra de manera diferente
     * si se busca para reservar un campo
     * @param value true si se busca para reservar un campo
     * @return la propia clase
     */
    public SearchEstablishments searchForBooking(Boolean value){

        this.searchForBooking = value;
        return this;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Por si no hay establecimiento mostraremos el empty state para que indiquen una cancha
        if (establishmentsBean == null){

            // The null-bean case reuses the same card widget, switched to its no-court style.
            viewHolder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.getEMPTY_STATE_NO_COURT());

            // Damos permiso para indicar una nueva cancha
            viewHolder.establishmentCard.setOnIndicateClickListener(() -> {

                // Abrimos la pantalla para indicar una cancha
                context.startActivity(new Intent(context, IndicateFieldActivity.class));
            });
        }
        else{

            // Mostramos los datos del establecimiento
            viewHolder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.getESTABLISHMENT());
            viewHolder.establishmentCard.setEstablishmentName(establishmentsBean.getName());
            viewHolder.establishmentCard.setEstablishmentRating(establishmentsBean.getStars());
            viewHolder.establishmentCard.setFavorite(establishmentsBean.isFavorite());
            viewHolder.establishmentCard.setEstablishmentAddressAndDistance(establishmentsBean.getAddress(), establishmentsBean.getDistance());
            // Imagen de fondo de la tarjeta
            viewHolder.establishmentCard.setBackground(establishmentsBean.getPictureHash(), establishmentsBean.getId());
            // The favourite button is turned off on search results, unlike ProfileNextFields,
            // which wires a favourite listener on the same card.
            viewHolder.establishmentCard.enableFavoriteButton(false);

            // The listener is set on every bind. It replaces the one from whatever item a recycled
            // card last showed, so the captured establishmentsBean is always this item's.
            viewHolder.establishmentCard.setOnClickListener(view -> {

                Intent establishmentIntent = new Intent(context, DetailEstablishmentActivity.class);
                // The detail screen receives the establishment id and a source marker under these
                // string keys.
                establishmentIntent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", establishmentsBean.getId());
                establishmentIntent.putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_SEARCH");

                // In booking mode two more boolean extras are added; outside booking mode they are
                // absent rather than false.
                if (searchForBooking){

                    establishmentIntent.putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true);
                    establishmentIntent.putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true);
                }

                // The detail screen is started from the stored activity, while the indicate action
                // above starts from context.
                activity.startActivity(establishmentIntent);
            });
        }

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        // Has its own type id even though the layout is shared with ProfileNextFields, so
        // FastAdapter treats the two as distinct view types.
        return R.id.list_item_search_fields;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_profile_fields;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Inner holder that resolves the establishment card once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;

        // Tarjeta del establecimiento
        EstablishmentCardWidget establishmentCard;

        public ViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            establishmentCard = itemView.findViewById(R.id.establishmentCard);
        }
    }

}
