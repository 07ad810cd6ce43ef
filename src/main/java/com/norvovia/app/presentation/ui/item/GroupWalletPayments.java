/*
 * Shows one wallet transaction as a list row: its title, the date reformatted to dd/MM/yyyy, and
 * an amount whose sign and colour depend on the payment type. Swipe is enabled only when the item
 * was built with isAdmin set. In that case the drag handle toggles the swipe panel.
 */
package com.norvovia.app.presentation.ui.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.daimajia.swipe.SwipeLayout;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class GroupWalletPayments extends AbstractItem<GroupWalletPayments, GroupWalletPayments.ViewHolder> {

    private Context context;
    private boolean isAdmin;
    /**
     * Has no getter, so it is read as a public field.
     */
    public String paymentID;
    private String paymentTitle;
    private String paymentType;
    private String paymentDate;
    /**
     * Boxed value passed straight to String.format, where a null prints as "null" after the sign.
     */
    private Double paymentValue;


    public GroupWalletPayments(String paymentID, String paymentType, String paymentTitle,
                               String paymentDate, Double paymentValue,
                               Context context, boolean isAdmin) {
        this.paymentID = paymentID;
        this.paymentType = paymentType;
        this.paymentTitle = paymentTitle;
        this.paymentDate = paymentDate;
        this.paymentValue = paymentValue;
        this.context = context;
        this.isAdmin = isAdmin;
    }

    @Override
    public int getType() {
        return R.id.list_item_group_wallet_payments_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_group_wallet_payments;
    }

    @Override
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        holder.titleText.setText(paymentTitle);
        // Only the output pattern is given here; how paymentDate is parsed is left to formatDate.
        holder.dateText.setText(AppConstants.formatDate(paymentDate, "dd/MM/yyyy"));

        // Type "i", in any case, shows the amount in red with a minus sign, and every other type
        // shows it in the primary colour with a plus. paymentType must be non-null. Example: 12.5
        // gives "-$ 12.50" for "i" and "+$ 12.50" otherwise. String.format uses the default
        // locale, so the decimal separator can differ.
        if (paymentType.equalsIgnoreCase("i")) {
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            holder.valueText.setText("-$ " + String.format("%.2f", paymentValue));

        } else {
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.valueText.setText("+$ " + String.format("%.2f", paymentValue));

        }

        // Swipe is reset to off first; only the admin branch turns it back on and attaches the
        // handle's toggle listener.
        holder.swipeReveal.setSwipeEnabled(false);

        if (isAdmin) {
            holder.swipeReveal.setSwipeEnabled(true);
            holder.dragHandler.setOnClickListener(view -> holder.swipeReveal.toggle());
        } else {
            holder.swipeReveal.setSwipeEnabled(false);
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        TextView dateText;
        TextView titleText;
        TextView valueText;
        SwipeLayout swipeReveal;
        ImageView dragHandler;
        public FrameLayout removePayment;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            dateText = view.findViewById(R.id.paymentDate);
            titleText = view.findViewById(R.id.paymentTitle);
            valueText = view.findViewById(R.id.paymentValue);
            swipeReveal = view.findViewById(R.id.swipeReveal);
            dragHandler = view.findViewById(R.id.dragHandler);
            removePayment = view.findViewById(R.id.removePayment);
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }
}
