package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.norvovia.app.R;
import com.norvovia.app.common.ui.widgets.EstablishmentCardWidget;
import com.norvovia.app.common.utils.AnalyticsUtils2;
import com.norvovia.app.data.model.EstablishmentsItems;
import com.norvovia.app.presentation.ui.activity.NavCentralActivity;
import com.norvovia.app.presentation.ui.activity.PermissionLocationActivity;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * Campos del User Profile
 */

public class ProfileNextFields extends AbstractItem<ProfileNextFields, ProfileNextFields.ViewHolder> {

    private Context context;
    private EstablishmentsItems field;

    // Si es verdadero el card será el de permission needed
    private boolean permissionEmpty;

    // Si es verdadero el card será el de no hay resultados
    private boolean indicateEmpty;

    private boolean isFavorite = false;
    private Activity activity;

    /**
     * A null field selects an empty-state card, and permissionEmpty takes priority over
     * indicateEmpty. If field is null and both flags are false, the card is not touched, so it
     * keeps whatever state the recycled holder had.
     */
    public ProfileNextFields(EstablishmentsItems field, Context context, Activity activity, boolean permissionEmpty, boolean indicateEmpty) {
        this.field = field;
        this.context = context;
        this.activity = activity;
        this.permissionEmpty = permissionEmpty;
        this.indicateEmpty = indicateEmpty;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for empty-state items and for establishments without an id.
     */
    public String getEstablishmentId() {
        if (field != null && field.getId() != null){
            return field.getId();
        }
        else return null;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        if (field == null){

            // Si no existe campo nos aseguramos de remitir al empty state necesario
            if (permissionEmpty){

                viewHolder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.getEMPTY_STATE_LOCATION());

                // Añadiremos un listener para pedir el permiso de localización
                viewHolder.establishmentCard.setOnPermissionClickListener(() -> {

                    // Llamamos al activity del permiso de localización
                    Intent intent = new Intent(activity, PermissionLocationActivity.class);
                    // The result comes back to activity's onActivityResult under request code 782.
                    activity.startActivityForResult(intent, 782);
                });
            }

            // Si no existen canchas en las que haya que indicar, mostraremos el mensaje en el card
            else if (indicateEmpty){

                viewHolder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.getEMPTY_STATE_NO_COURT());

                viewHolder.establishmentCard.setOnIndicateClickListener(() -> {

                    // Analítica
                    AnalyticsUtils2.indicateFieldMain(context, activity);

                    // startActivity throws ActivityNotFoundException when no app can handle
                    // ACTION_VIEW. The catch turns that into a toast instead of a crash.
                    try {
                        // Abrimos un formulario para que el usuario pueda sugerir campos
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform"));
                        activity.startActivity(intent);
                    }
                    catch (Exception e){
                        Toast.makeText(context, context.getString(R.string.no_browser_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        else{

            // Añadiremos también el listener para añadir el establecimiento al listado de favoritos
            viewHolder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.getESTABLISHMENT());
            viewHolder.establishmentCard.setEstablishmentName(field.getName());
            viewHolder.establishmentCard.setEstablishmentRating(field.getStars());
            viewHolder.establishmentCard.setFavorite(field.isFavorite());
            viewHolder.establishmentCard.setEstablishmentAddressAndDistance(field.getAddress(), field.getDistance());

            // Imagen de fondo de la tarjeta
            viewHolder.establishmentCard.setBackground(field.getPictureHash(), field.getId());
            // The favorite tap is forwarded only when context is a NavCentralActivity. In any
            // other host the tap does nothing.
            viewHolder.establishmentCard.setOnFavoriteClickListener(() -> {

                if (context instanceof NavCentralActivity){
                    ((NavCentralActivity) context).setEstablishmentFavorite(field.getId());
                }
            });
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        return R.id.list_item_profile_next_fields_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_profile_fields;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        // Tarjeta para mostrar el establecimiento
        public EstablishmentCardWidget establishmentCard;

        public ViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            establishmentCard = itemView.findViewById(R.id.establishmentCard);
        }
    }
}
