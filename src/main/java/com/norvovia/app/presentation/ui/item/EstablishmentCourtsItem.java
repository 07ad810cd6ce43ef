/*
 * Row for one court of an establishment, showing its name and a "type | N vs N" line and, when
 * built with available times, a nested list of time slots. Each bind rebuilds the slots from the
 * field's own times through one FastItemAdapter that the item owns, and a single click hook is
 * registered on that adapter. Clicking a slot logs analytics, fills a Booking from this item's
 * stored date, field and establishment data plus the slot's times and price, and opens
 * BookingDetailAndConfirmationActivity with it.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.utils.AnalyticsUtils2;
import com.norvovia.app.data.model.AvailableTimes;
import com.norvovia.app.data.model.Booking;
import com.norvovia.app.data.model.FieldsItem;
import com.norvovia.app.presentation.ui.activity.BookingDetailAndConfirmationActivity;
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EstablishmentCourtsItem extends AbstractItem<EstablishmentCourtsItem, EstablishmentCourtsItem.ViewHolder> {

    /**
     * Owned by this item and reused across binds; it is handed to whichever holder the item is
     * bound to and refilled each time.
     */
    private FastItemAdapter<EstablishmentCourtsAvailableTimesItem> availableTimes = new FastItemAdapter<>();
    private boolean withAvailableTimes;
    /**
     * Guards the one-time registration of the slot click hook on availableTimes.
     */
    private boolean timeClickHookAdded;
    Calendar date;
    String selectedTime;
    FieldsItem field;
    List<AvailableTimes> availableTimesList;
    int bookingType;
    String displayLabel;
    int bookingDuration;
    String address;
    String establishmentName;
    String placeId;
    private Context context;

    String pictureHash;

    String comeFrom;

    public EstablishmentCourtsItem(Context context, boolean allAvailableTimes, List<AvailableTimes> availableTimes,  FieldsItem field,
                                   Calendar date, String selectedTime,  String displayLabel,  int bookingDuration, int bookingType,
                                   String address, String establishmentName, String pictureHash, String placeID, String comeFrom) {
        this.context = context;
        this.field = field;
        this.withAvailableTimes = allAvailableTimes;

        // Only copied when allAvailableTimes is true; the list must then be non-null, since the
        // ArrayList copy constructor throws NullPointerException on null.
        if (withAvailableTimes) {
            availableTimesList = new ArrayList<>(availableTimes);
        }

        this.bookingType = bookingType;
        this.date = date;
        this.displayLabel = displayLabel;
        this.bookingDuration = bookingDuration;
        this.selectedTime = selectedTime;
        this.address = address;
        this.placeId = placeID;
        this.establishmentName = establishmentName;
        this.pictureHash = pictureHash;
        this.comeFrom = comeFrom;
    }
    @Override
    public int getType() {
        return R.id.list_item_book_court_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_court;
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.courtName.setText(field.getName());
        // For a capacity of 5 this reads "<description> | 5 vs 5", the description coming from
        // AppConstants for the field type.
        viewHolder.courtDetails.setText(AppConstants.getFieldDescriptionBooking(context, field.getFieldType()) + " | " + field.getCapacity() + " vs " + field.getCapacity());
        if (withAvailableTimes) {
            viewHolder.availableTimes.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.GONE);
            // RecyclerView refuses to change stable ids once the adapter has observers, so the
            // flag is set only while it is still false, before the adapter is first attached.
            if (!availableTimes.hasStableIds()) {
                availableTimes.setHasStableIds(true);
            }
            viewHolder.availableTimes.setAdapter(availableTimes);
            viewHolder.availableTimes.setNestedScrollingEnabled(false);
            viewHolder.availableTimes.setHasFixedSize(true);
            // Cleared after attaching so slots from the previous bind, and their old selectedTime
            // highlight, are replaced rather than added to.
            availableTimes.clear();
            // A null or empty times list shows the no-available-time message instead of the slot
            // list.
            if (field.getTimes() != null && field.getTimes().size() > 0) {
                viewHolder.availableTimes.setVisibility(View.VISIBLE);
                viewHolder.noAvailableTime.setVisibility(View.GONE);
                for (AvailableTimes times : field.getTimes()) {
                    availableTimes.add(new EstablishmentCourtsAvailableTimesItem(times, selectedTime, context));
                }
            } else {
                viewHolder.availableTimes.setVisibility(View.GONE);
                viewHolder.noAvailableTime.setVisibility(View.VISIBLE);
            }

            // Only a booking type of exactly 1 hides the type label; any other value shows it.
            if (bookingType != 1) {
                viewHolder.typeLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeLabel.setVisibility(View.GONE);
            }

            /* Click events to the available Time picker */
            if (!timeClickHookAdded) {
            // Set before registering, so later binds skip this block and the adapter keeps exactly
            // one click hook.
            timeClickHookAdded = true;
            availableTimes.withEventHook(new ClickEventHook<EstablishmentCourtsAvailableTimesItem>() {
                @Override
                public View onBind(RecyclerView.ViewHolder viewHolder) {
                    // Returning null for other holder types leaves them without a click binding;
                    // for slot holders the whole container is clickable.
                    if (viewHolder instanceof EstablishmentCourtsAvailableTimesItem.ViewHolder) {
                        return ((EstablishmentCourtsAvailableTimesItem.ViewHolder) viewHolder).container;
                    }
                    return null;
                }

                @Override
                public void onClick(View v, int position, FastAdapter<EstablishmentCourtsAvailableTimesItem> fastAdapter, final EstablishmentCourtsAvailableTimesItem item) {

                    AnalyticsUtils2.bookingStep2SelectTime(context, establishmentName, placeId);
                    // The extra analytics call runs only when the Context is a
                    // DetailEstablishmentActivity.
                    if (context instanceof DetailEstablishmentActivity) {
                        ((DetailEstablishmentActivity)context).callAnalyticsSelect();
                    }

                    Booking booking = new Booking();
                    booking.setDateFormat(date.getTime());
                    // Start, finish and price come from the clicked slot; everything else comes
                    // from this court item.
                    booking.setStartTime(item.getItem().getStartTime());
                    booking.setFinishTime(item.getItem().getFinishTime());
                    booking.setAddress(address);
                    booking.setEstablishmentName(establishmentName);
                    booking.setFieldName(field.getName());
                    booking.setCapacity(field.getCapacity());
                    booking.setFieldType(field.getFieldType());

                    booking.setBookingType(bookingType);
                    booking.setPrice(item.getItem().getPrice());

                    booking.setBookingDuration(bookingDuration);
                    booking.setFieldID(field.getFieldId());
                    booking.setPictureHash(pictureHash);
                    booking.setPlaceID(placeId);
                    // placeId fills both the place id and the establishment id.
                    booking.setEstablishmentID(placeId);

                    Intent intent = new Intent(context, BookingDetailAndConfirmationActivity.class);
                    intent.putExtra("comeFrom", comeFrom);
                    intent.putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS", booking);
                    // Carries this item's selectedTime, not the clicked slot's start time, which
                    // travels inside the Booking.
                    intent.putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_PERIOD", selectedTime);
                    context.startActivity(intent);

                }
            });
            }
        } else {
            // Without available times only the slot list is hidden; noAvailableTime, typeLabel and
            // separator are not touched in this branch.
            viewHolder.availableTimes.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        TextView courtName;
        TextView courtDetails;
        RecyclerView availableTimes;
        View separator;
        TextView noAvailableTime;
        TextView typeLabel;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            courtName = view.findViewById(R.id.courtName);
            courtDetails = view.findViewById(R.id.courtDetails);
            availableTimes = view.findViewById(R.id.availableTimes);
            separator = view.findViewById(R.id.separator);
            noAvailableTime = view.findViewById(R.id.noAvailableTime);
            typeLabel = view.findViewById(R.id.typeLabel);
        }
    }
}
