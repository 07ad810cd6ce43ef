/*
 * Shows a phone icon that opens the dialer with a stored number, or a dimmed, disabled icon when
 * the number is missing or blank. The number comes from the phoneNumber attribute or from
 * setPhoneNumber, and each of these redraws the icon through refreshView. A tap either opens a
 * login dialog or starts a dial intent, depending on a shared token type.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;

public class PhoneImageView extends AppCompatImageView {
    private boolean blueStyle;
    private String phoneNumber;

    public PhoneImageView(Context context) {
        super(context);
        initControl(context, null);

    }

    public PhoneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public PhoneImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    /**
     * refreshView must run after setupListeners. Setting a click listener makes the view
     * clickable, and this final refreshView turns that back off when there is no number.
     */
    private void initControl(Context context, AttributeSet attrs) {
        setupCustomAtributes(context, attrs);
        setupListeners();
        refreshView();

    }

    private void refreshView(){
        // A whitespace-only number counts as empty; for example "  " gives the dimmed icon.
        if (phoneNumber == null || phoneNumber.trim().equals("")) {
            setImageResource(R.drawable.ic_phone_white50);
            setClickable(false);
            setEnabled(false);
        } else {
            if (blueStyle) {
                setImageResource(R.drawable.ic_phone_blue);
            } else {
                setImageResource(R.drawable.ic_outline_call);
            }
            setClickable(true);
            setEnabled(true);
        }
    }

    private void setupCustomAtributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PhoneImageView, 0, 0);
            try {
                // Without attributes, refreshView runs from initControl.
                phoneNumber = array.getString(R.styleable.PhoneImageView_phoneNumber);
                blueStyle = array.getBoolean(R.styleable.PhoneImageView_blueStyle, false);
                refreshView();
            } catch (Exception ex) {
                Log.e("PrivacySelector", "There was an error loading attributes.");
            } finally {
                array.recycle();
            }
        }
    }

    private void setupListeners(){
        setOnClickListener((v) -> {
            // When the connection token type is "TKN", in any letter case, a login dialog opens
            // instead of the dialer.
            if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                AppConstants.openLoginDialog(getContext(),false,"");
            } else{
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                // The dial intent is started only when some activity can handle it; otherwise the
                // tap does nothing.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public String getPhoneNumber(){ return phoneNumber; }

    public void setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
        refreshView();
    }
}
