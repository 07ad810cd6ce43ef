/*
 * Builds a tappable action button from an inflated container and a text label. Callers set its
 * text and background through refreshLayout, where the chosen background also decides the text
 * color, and a tap on the container is forwarded to the single registered listener.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvovia.app.R;

public class MatchDetailActionButton extends LinearLayout {

    private TextView message;
    private LinearLayout background;

    //Event listener
    private MatchDetailActionButton.OnClickListener mOnClickListener;

    //Controller initialization.
    public MatchDetailActionButton(Context context) {
        super(context);
        initControl(context, null);
    }

    public MatchDetailActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public MatchDetailActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    private void initControl(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the layout to this widget, so the container and
        // message are found among its children.
        View view = inflater.inflate(R.layout.action_button_match_detail, this);
        //Bind all the views.
        background = view.findViewById(R.id.container);
        message = view.findViewById(R.id.message);

        //Setup the click listeners.
        setupClickListener();
    }

    /**
     * Chooses the text color from the background: the border drawable gives the disabled action
     * color, and any other resource id, for example a filled background, gives black. The text
     * itself is set last.
     */
    public void refreshLayout(String text, int backgroundId) {
        this.background.setBackgroundResource(backgroundId);
        if (backgroundId == R.drawable.background_matchdetail_action_border) {
            this.message.setTextColor(ContextCompat.getColor(getContext(), R.color.actionBackgroundDisabled));
        } else {
            this.message.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        }

        this.message.setText(text);
    }

    /**
     * Declared inside this class, so the unqualified name OnClickListener in this file refers to
     * this interface rather than to View's.
     */
    public interface OnClickListener {
        public void onItemClicked();
    }

    /**
     * Holds one listener only; a second call replaces the first, and passing null stops
     * forwarding.
     */
    public void setOnCLickListener(MatchDetailActionButton.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setupClickListener() {
        // Only the container receives taps; with no listener registered a tap does nothing.
        background.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onItemClicked();
            }
        });
    }
}
