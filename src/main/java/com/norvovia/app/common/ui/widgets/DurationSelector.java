/*
 * A compound view that inflates four option slots under a title, each with a floating button, a
 * label and a tappable row, and lets the user pick one of four values. An XML attribute picks the
 * mode: a value of 1 gives contract mode with 1, 3, 6 and 12, and any other value gives duration
 * mode with 60, 90, 120 and 180. A tap on a row goes to changeCurrentContract or
 * changeCurrentDuration. These store the value, hide and grey every slot, then show and tint the
 * chosen one and pass the old and new values to the registered listener.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvovia.app.R;

public class DurationSelector extends LinearLayout {

    /**
     * Values offered in duration mode, one per slot in order; after a change, getCurrentDurations
     * returns one of them.
     */
    public static final int ONE_H = 60;
    public static final int ONE_H_30 = 90;
    public static final int TWO_H = 120;
    public static final int THREE_H = 180;
    /**
     * Values offered in contract mode, one per slot in order; none overlaps a duration value.
     */
    public static final int CONTRACT_1 = 1;
    public static final int CONTRACT_3 = 3;
    public static final int CONTRACT_6 = 6;
    public static final int CONTRACT_12 = 12;
    /**
     * CONTRACT is the mode value compared against selectorMode; DURATION serves as the index into
     * the DurationSelector styleable when that mode is read.
     */
    private final int CONTRACT = 1;
    private final int DURATION = 0;

    /**
     * Called after a selection changes, with this view, the value before and the value after.
     */
    public interface OnValueChangeListener {
        void onValueChanged(LinearLayout view, int oldValue, int newValue);
    }

    private OnValueChangeListener mOnValueChangeListener ;

    public DurationSelector(Context context) {
        super(context);
        // With no attributes, the mode and current value stay 0 and the labels keep their layout
        // text. The duration branch of the listeners is used, since 0 differs from CONTRACT.
        initControl(context, null);
    }


    public DurationSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public DurationSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    FloatingActionButton oneFab;
    TextView oneText;
    LinearLayout oneLayout;
    FloatingActionButton twoFab;
    TextView twoText;
    LinearLayout twoLayout;
    FloatingActionButton threeFab;
    TextView threeText;
    LinearLayout threeLayout;
    FloatingActionButton fourFab;
    TextView fourText;
    LinearLayout fourLayout;
    TextView title;

    /**
     * 1 means contract mode; -1 when the attribute is absent, or any other value, means duration
     * mode. It is read once during construction and decides which listeners are attached.
     */
    private int selectorMode ;

    /**
     * Holds the selected value for whichever mode is active.
     */
    private int currentDuration ;

    /**
     * Set while the listener runs, so a selection change made from inside the listener updates the
     * UI but is not reported again.
     */
    private boolean mBroadcasting ;

    private void hideOthersPickers(){
        // Hides and greys all four slots, including the one about to be chosen; callers show and
        // tint the chosen slot afterwards.
        oneFab.hide();
        twoFab.hide();
        threeFab.hide();
        fourFab.hide();

        oneFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorLightGrey)));
        oneText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightGrey));
        twoFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorLightGrey)));
        twoText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightGrey));
        threeFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorLightGrey)));
        threeText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightGrey));
        fourFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorLightGrey)));
        fourText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightGrey));
    }

    private void initControl(Context context, AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_duration, this);

        // Order matters: attribute handling writes to the views found first, and setupListeners
        // branches on the mode read from the attributes.
        setupFindViewById();
        setupCustomAtributes(context, attrs);
        setupListeners();
    }

    private void setupCustomAtributes(Context context, AttributeSet attrs){
        if(attrs != null){
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.DurationSelector,
                    0, 0);
            try {
                // Reads the attribute at index 0 of the styleable as an int, with -1 when it is
                // absent.
                selectorMode = a.getInt(DURATION, -1);

                if(selectorMode != CONTRACT) {
                    title.setText(R.string.defineDurationOfGame);
                    // Only the value is set here; no slot is shown or tinted, so the slots look as
                    // the layout defines until the first change. Tapping the first slot does
                    // nothing until then, because it already equals the current value.
                    currentDuration = ONE_H;
                    oneFab.setImageResource(R.drawable.ic_duration_icon);
                    twoFab.setImageResource(R.drawable.ic_duration_icon);
                    threeFab.setImageResource(R.drawable.ic_duration_icon);
                    fourFab.setImageResource(R.drawable.ic_duration_icon);
                    oneText.setText(R.string.duration1H);
                    twoText.setText(R.string.duration1H30);
                    threeText.setText(R.string.duration2H);
                    fourText.setText(R.string.duration3H);
                } else {
                    title.setText(R.string.defineContract);
                    currentDuration = CONTRACT_1;
                    oneFab.setImageResource(R.drawable.ic_calendar);
                    twoFab.setImageResource(R.drawable.ic_calendar);
                    threeFab.setImageResource(R.drawable.ic_calendar);
                    fourFab.setImageResource(R.drawable.ic_calendar);
                    oneText.setText("1");
                    twoText.setText("3");
                    threeText.setText("6");
                    fourText.setText("12");
                }
            }catch (Exception e){
                // A failure while reading leaves the mode and labels as they were at that point;
                // the TypedArray is recycled either way.
                Log.e("PrivacySelector", "There was an error loading attributes.");
            }finally{
                a.recycle();
            }
        }
    }

    private void setupFindViewById(){
        this.oneFab = (FloatingActionButton) findViewById(R.id.durationOneFab);
        this.oneText = (TextView) findViewById(R.id.durationOneText);
        this.oneLayout = (LinearLayout) findViewById(R.id.durationOneLayout);
        this.twoFab = (FloatingActionButton) findViewById(R.id.durationTwoFab);
        this.twoText = (TextView) findViewById(R.id.durationTwoText);
        this.twoLayout = (LinearLayout) findViewById(R.id.durationTwoLayout);
        this.threeFab = (FloatingActionButton) findViewById(R.id.durationThreeFab);
        this.threeText = (TextView) findViewById(R.id.durationThreeText);
        this.threeLayout = (LinearLayout) findViewById(R.id.durationThreeLayout);
        this.fourFab = (FloatingActionButton) findViewById(R.id.durationFourFab);
        this.fourText = (TextView) findViewById(R.id.durationFourText);
        this.fourLayout = (LinearLayout) findViewById(R.id.durationFourLayout);
        this.title = (TextView) findViewById(R.id.title);
    }

    private void setupListeners(){
        // Listeners are fixed at construction for the mode known then, and each one ignores a tap
        // on the value already selected.
        if(selectorMode != CONTRACT) {
            oneLayout.setOnClickListener(v -> {
                if (currentDuration != ONE_H) {
                    changeCurrentDuration(ONE_H);
                }
            });
            twoLayout.setOnClickListener(v -> {
                if (currentDuration != ONE_H_30) {
                    changeCurrentDuration(ONE_H_30);
                }
            });
            threeLayout.setOnClickListener(v -> {
                if (currentDuration != TWO_H) {
                    changeCurrentDuration(TWO_H);
                }
            });
            fourLayout.setOnClickListener(v -> {
                if (currentDuration != THREE_H) {
                    changeCurrentDuration(THREE_H);
                }
            });
        } else {
            oneLayout.setOnClickListener(v -> {
                if (currentDuration != CONTRACT_1) {
                    changeCurrentContract(CONTRACT_1);
                }
            });
            twoLayout.setOnClickListener(v -> {
                if (currentDuration != CONTRACT_3) {
                    changeCurrentContract(CONTRACT_3);
                }
            });
            threeLayout.setOnClickListener(v -> {
                if (currentDuration != CONTRACT_6) {
                    changeCurrentContract(CONTRACT_6);
                }
            });
            fourLayout.setOnClickListener(v -> {
                if (currentDuration != CONTRACT_12) {
                    changeCurrentContract(CONTRACT_12);
                }
            });
        }
    }

    /**
     * Public, so code can select a contract directly. Example: from 1, calling with 3 hides all
     * slots, shows the second button tinted with the booking colour and its label in the accent
     * colour, then reports (1, 3). A value outside the four constants is still stored and
     * reported, but every slot stays hidden.
     */
    public void changeCurrentContract(int contract){
        int previous = this.currentDuration;
        if(contract != previous) {
            this.currentDuration = contract;

            hideOthersPickers();

            switch (contract){
                case CONTRACT_1:
                    oneFab.show();
                    oneFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.booking)));
                    oneText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case CONTRACT_3:
                    twoFab.show();
                    twoFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    twoText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case CONTRACT_6:
                    threeFab.show();
                    threeFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    threeText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case CONTRACT_12:
                    fourFab.show();
                    fourFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    fourText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                default:
                    break;
            }

            // When called re-entrantly from the listener, returns without reporting; the outer
            // call resets the flag afterwards.
            if(mBroadcasting){
                return;
            }
            mBroadcasting = true;
            if (mOnValueChangeListener != null) {
                mOnValueChangeListener.onValueChanged(this, previous, currentDuration);
            }
            mBroadcasting = false;
        }
    }

    /**
     * Takes the same steps as changeCurrentContract for the duration values: from 60, calling with
     * 120 shows the third slot and reports (60, 120). An equal value does nothing at all.
     */
    public void changeCurrentDuration(int duration){
        int previous = this.currentDuration;
        if(duration != previous) {
            this.currentDuration = duration;

            hideOthersPickers();

            switch (duration){
                case ONE_H:
                    oneFab.show();
                    oneFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    oneText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case ONE_H_30:
                    twoFab.show();
                    twoFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    twoText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case TWO_H:
                    threeFab.show();
                    threeFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    threeText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case THREE_H:
                    fourFab.show();
                    fourFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.booking)));
                    fourText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                default:
                    break;
            }

            if(mBroadcasting){
                return;
            }
            mBroadcasting = true;
            if (mOnValueChangeListener != null) {
                mOnValueChangeListener.onValueChanged(this, previous, currentDuration);
            }
            mBroadcasting = false;
        }
    }

    /**
     * Returns the selected value of the active mode: one of the duration or contract constants
     * after a change, or 0 when no attributes were given.
     */
    public int getCurrentDurations(){
        return this.currentDuration;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }
}
