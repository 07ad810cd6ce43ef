/*
 * An image button that opens a chat screen for the profile given through setChatInfo, or a login
 * dialog when the connection token type is "TKN". Its icon follows the enabled state, and the
 * click listener is set again on each drawable state change.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.presentation.ui.activity.ChatActivity;

public class ChatImageView extends AppCompatImageView {
    private String id, name;

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshLayout(){
        // Restores the enabled look and clickability whenever new chat info is set.
        setImageResource(R.drawable.ic_chat_green);
        setClickable(true);
        setEnabled(true);
    }

    private void setupListeners(){
        // A view holds a single click listener, so repeated calls from drawableStateChanged
        // replace the earlier one rather than stacking.
        this.setOnClickListener(v -> {
            if(AppConstants.connectionTokenType.equalsIgnoreCase("TKN")){
                AppConstants.openLoginDialog(getContext(),false,"");
            } else {
                // If setChatInfo was never called, both extras are null.
                final Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", id);
                intent.putExtra("com.norvovia.app.Utils.PROFILE_NAME", name);

                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The framework calls this whenever the drawable state changes, so the icon tracks the
        // enabled flag: green when enabled, half-white and not clickable when disabled.
        if(this.isEnabled()) {
            setImageResource(R.drawable.ic_chat_green);
        }
        else {
            setImageResource(R.drawable.ic_chat_white50);
            setClickable(false);
            setEnabled(false);
        }
        setupListeners();
    }

    public void setChatInfo(String id, String name){
        this.id = id;
        this.name = name;
        refreshLayout();
    }
}
