/*
 * Shows one card of the profile's upcoming-bookings list. With a BookingsItems it shows a filled
 * booking card; with no booking it shows an empty-state card with a message. A separate payload
 * path lets the adapter toggle a loading indicator and a suggestion button without redrawing the
 * cards. The full bind always sets the visibility of both cards, so a recycled holder never shows
 * both at once.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.ui.widgets.EstablishmentCardWidget;
import com.norvovia.app.data.model.BookingsItems;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * Próximas reservas del User Profile
 */

public class ProfileNextBookings extends AbstractItem<ProfileNextBookings, ProfileNextBookings.ViewHolder> {

    private Context context;
    private BookingsItems booking;

    public ProfileNextBookings(BookingsItems booking, Context context) {
        this.booking = booking;
        this.context = context;
    }

    public String getBookingId() { return booking.getBookingID(); }

    public Context getContext() {
        return context;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Any non-empty payload list takes this partial path and leaves the cards as they were. A
        // first payload equal to the loading string shows the loading text and spinner; any other
        // first payload hides them and shows the suggestion button again.
        if (payloads != null && payloads.size() > 0){

            if (payloads.get(0).equals("com.norvovia.app.presentation.ui.activity.SHOW_LOADING")){
                viewHolder.loadingText.setVisibility(View.VISIBLE);
                viewHolder.loadingSearchPlace.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space while loading, so the row does not change
                // size.
                viewHolder.suggestNewEstablishment.setVisibility(View.INVISIBLE);
            }
            else {
                // GONE removes the loading views from the layout entirely once loading is over.
                viewHolder.loadingText.setVisibility(View.GONE);
                viewHolder.loadingSearchPlace.setVisibility(View.GONE);
                viewHolder.suggestNewEstablishment.setVisibility(View.VISIBLE);
            }
        }
        else{

            // Si no hay reserva nos aseguramos de que aparezca el empty state
            if (booking == null){
                // A null booking is a valid state for this item: it stands for an empty list, so
                // the booking card is hidden and the empty-state card shown.
                viewHolder.bookingCard.setVisibility(View.GONE);
                viewHolder.emptyStateCard.setVisibility(View.VISIBLE);
                viewHolder.emptyStateText.setText(context.getString(R.string.you_have_no_scheduled_bookings));
            }
            else{
                viewHolder.bookingCard.setVisibility(View.VISIBLE);
                viewHolder.emptyStateCard.setVisibility(View.GONE);
                // Every field is set on each bind, so no value from a booking previously bound to
                // a recycled card stays visible.
                viewHolder.bookingCard.setCardStyle(EstablishmentCardWidget.Style.getBOOKING());
                viewHolder.bookingCard.setEstablishmentName(booking.getEstablishmentName());
                viewHolder.bookingCard.setEstablishmentAddressAndDistance(booking.getPlaceName(), booking.getDistance());
                viewHolder.bookingCard.setBookingDate(booking.getDate());
                viewHolder.bookingCard.setBookingTime(booking.getStartTime(), booking.getFinishTime());
                viewHolder.bookingCard.setBookingPrice(booking.getPrice());

                // Imagen de fondo de la tarjeta
                viewHolder.bookingCard.setBackground(booking.getPictureHash(), booking.getEstablishmentID());
            }
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        // FastAdapter uses this id as the view type that separates this item from others in the
        // same list.
        return R.id.list_item_profile_next_bookings_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_profile_bookings;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Holds the view references looked up once per inflated layout. The empty-state views are
     * package-private, while the others are public.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        // Elementos del empty state de la lista
        TextView emptyStateText;
        CardView emptyStateCard;

        // Tarjeta de reserva
        public EstablishmentCardWidget bookingCard;

        // Botón para sugerir un nuevo establecimiento
        public Button suggestNewEstablishment;

        // Texto y progreso de búsqueda
        public TextView loadingText;
        public ProgressBar loadingSearchPlace;

        public ViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            emptyStateText = itemView.findViewById(R.id.emptyStateText);
            suggestNewEstablishment = itemView.findViewById(R.id.suggestNewEstablishment);
            emptyStateCard = itemView.findViewById(R.id.emptyStateCard);
            loadingText = itemView.findViewById(R.id.loadingText);
            loadingSearchPlace = itemView.findViewById(R.id.loadingSearchPlace);
            bookingCard = itemView.findViewById(R.id.bookingCard);
        }
    }
}
