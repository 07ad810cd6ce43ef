/*
 * Shows a person's age, weight, shirt number and height in an inflated layout, and lets the owner
 * edit the three numeric fields in place. Tapping edit sets editing, enables the fields, swaps the
 * edit button for save and cancel, and stores the current values in oldMeasures. Save writes the
 * field text into measures; cancel rebuilds measures from oldMeasures and redraws. Each change
 * notifies the matching listener, and every notification is guarded by the shared mBroadcasting
 * flag, so a listener that triggers another notification gets no nested callback.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.Measures;

import java.util.Date;

public class MeasuresDetails extends ConstraintLayout {

    TextView ageView;
    TextView cancelMeasuresView;
    EditText heightEdit;
    TextView editMeasuresView;
    TextView saveMeasuresView;
    EditText shirtNumberEdit;
    EditText weightEdit;

    /**
     * True from an edit tap until the next save or cancel; isEditing and executeCancelOperation
     * read it.
     */
    private boolean editing = false;
    /**
     * Set only while a listener call runs. While it is set, any further notification from this
     * view is dropped, although the state changes made before the check still happen.
     */
    private boolean mBroadcasting;
    private boolean owner;

    /**
     * Holds the values on display, which are what refreshLayout draws and what save fills from the
     * fields.
     */
    private Measures measures = new Measures();
    /**
     * Holds the values from when editing last began; cancel restores from it and save reports it
     * as the old side.
     */
    private Measures oldMeasures = new Measures();

    private OnMeasuresChangedListener mOnMeasuresChangedListener;
    private OnAgeClicktListener mOnAgeClicktListener;
    private OnMeasuresStartEditingListener mOnMeasuresStartEditingListener;
    private OnMeasuresFinishEditingListener mOnMeasuresFinishEditingListener;


    public MeasuresDetails(Context context) {
        super(context);
        initControl(context,null);
    }

    public MeasuresDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context,attrs);
    }

    public MeasuresDetails(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context,attrs);
    }

    /**
     * Every view must be looked up before the attribute, measure and enable steps use it.
     * setMeasuresEnabled(false) runs before setupListeners, so the focus it clears at startup
     * changes no hints, because the focus listeners are not yet attached.
     */
    private void initControl(Context context,AttributeSet attrs ) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.component_measures, this);

        ageView = mView.findViewById(R.id.age);

        weightEdit = mView.findViewById(R.id.weight);
        shirtNumberEdit = mView.findViewById(R.id.shirtNumber);
        heightEdit = mView.findViewById(R.id.height);

        editMeasuresView = mView.findViewById(R.id.editMeasures);
        saveMeasuresView = mView.findViewById(R.id.saveMeasures);
        cancelMeasuresView = mView.findViewById(R.id.cancelMeasures);

        setupCustomAttributes(context, attrs);
        setupMeasures();
        setupClickListener();
        setMeasuresEnabled(false);
        setupListeners();

    }

    private void refreshLayout(){
        // Age "0", "--" or anything above 100 shows "--". For example "35" is shown as is and
        // "120" shows "--". Any other non-numeric age reaches Integer.valueOf, which throws
        // NumberFormatException.
        if(measures.getAge().equals("0") || measures.getAge().equals("--") || Integer.valueOf(measures.getAge())>100){
            ageView.setText("--");
        }else{
            ageView.setText(measures.getAge());
        }

        // A stored "0" clears the field so its hint shows instead. Any other value, including an
        // empty string left by a save, is written as is.
        if(!measures.getHeight().equals("0")){
            heightEdit.setText(measures.getHeight());
        }else{
            heightEdit.setText(null);
        }

        if(!measures.getShirtNumber().equals("0")){
            shirtNumberEdit.setText(measures.getShirtNumber());
        }else{
            shirtNumberEdit.setText(null);
        }

        if(!measures.getWeight().equals("0")){
            weightEdit.setText(measures.getWeight());
        }else{
            weightEdit.setText(null);
        }

    }

    /**
     * Switches the three edit fields and the age view between read-only and editable together;
     * colorPrimary marks editable and colorAccent marks read-only. Each setSelection call puts the
     * cursor at the end of that field's current text.
     */
    private void setMeasuresEnabled(boolean enabled){
        int textColor;
        if(enabled){
            textColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        }else{
            textColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        }

        ageView.setEnabled(enabled);
        ageView.setTextColor(textColor);
        ageView.setHintTextColor(textColor);

        weightEdit.setEnabled(enabled);
        weightEdit.setFocusableInTouchMode(enabled);
        weightEdit.setTextColor(textColor);
        weightEdit.setSelection(weightEdit.getText().length());
        weightEdit.setHintTextColor(textColor);

        shirtNumberEdit.setEnabled(enabled);
        shirtNumberEdit.setFocusableInTouchMode(enabled);
        shirtNumberEdit.setTextColor(textColor);
        shirtNumberEdit.setSelection(shirtNumberEdit.getText().length());
        shirtNumberEdit.setHintTextColor(textColor);

        heightEdit.setEnabled(enabled);
        heightEdit.setFocusableInTouchMode(enabled);
        heightEdit.setTextColor(textColor);
        heightEdit.setSelection(heightEdit.getText().length());
        heightEdit.setHintTextColor(textColor);



        if(enabled){
            // Focus the first empty field, falling back to the weight field
            if (weightEdit.getText().toString().isEmpty()) {
                weightEdit.requestFocus();
                AppConstants.openKeyboard(getContext(),weightEdit);
            } else if(shirtNumberEdit.getText().toString().isEmpty()){
                shirtNumberEdit.requestFocus();
                AppConstants.openKeyboard(getContext(),shirtNumberEdit);
            } else if(heightEdit.getText().toString().isEmpty()){
                heightEdit.requestFocus();
                AppConstants.openKeyboard(getContext(),heightEdit);
            } else{
                weightEdit.requestFocus();
                AppConstants.openKeyboard(getContext(),weightEdit);
            }
        }else{
            // Clearing focus fires the focus listener of whichever field held focus, which puts
            // its "--" hint back.
            weightEdit.clearFocus();
            shirtNumberEdit.clearFocus();
            heightEdit.clearFocus();
        }
    }

    private void setupCustomAttributes(Context context,AttributeSet attrs){
        if(attrs!=null){
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs,R.styleable.MeasuresDetails,0,0);
            try{
                // Default true. A non-owner never sees the edit button, so editing can never
                // start.
                owner = array.getBoolean(R.styleable.MeasuresDetails_measuresOwner,true);
                if(!owner){
                    editMeasuresView.setVisibility(GONE);
                }
            }catch(Exception ex){
                Log.e("PrivacySelector","There was an error loading attributes.");
            }finally {
                // The finally block recycles the TypedArray even when reading the attribute fails.
                array.recycle();
            }
        }
    }
    private void setupListeners(){
        // Each field drops its hint while focused and shows "--" once focus leaves, so an empty
        // field reads "--" at rest.
        weightEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    weightEdit.setHint(null);
                }else{
                    weightEdit.setHint("--");
                }
            }
        });
        shirtNumberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    shirtNumberEdit.setHint(null);
                }else{
                    shirtNumberEdit.setHint("--");
                }
            }
        });
        heightEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    heightEdit.setHint(null);
                }else{
                    heightEdit.setHint("--");
                }
            }
        });
        // Leaves edit mode, then rebuilds measures from oldMeasures and redraws, so text typed
        // since the edit tap is discarded. Only the finish-editing listener is told; the changed
        // listener is not called.
        cancelMeasuresView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = false;
                weightEdit.clearFocus();
                shirtNumberEdit.clearFocus();
                heightEdit.clearFocus();
                editMeasuresView.setVisibility(VISIBLE);
                cancelMeasuresView.setVisibility(GONE);
                saveMeasuresView.setVisibility(GONE);
                setMeasuresEnabled(false);

                measures = new Measures(oldMeasures);

                refreshLayout();

                if (mBroadcasting) {
                    return;
                }
                mBroadcasting = true;
                if (mOnMeasuresFinishEditingListener != null) {
                    mOnMeasuresFinishEditingListener.onMeasuresFinishEditing();
                }
                mBroadcasting = false;

            }
        });
        saveMeasuresView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = false;
                editMeasuresView.setVisibility(VISIBLE);
                cancelMeasuresView.setVisibility(GONE);
                saveMeasuresView.setVisibility(GONE);

                // All four values are taken from the displayed text. An emptied field is stored as
                // an empty string rather than "0", and an age shown as "--" is stored as "--".
                measures.setAge(ageView.getText().toString());

                measures.setHeight(heightEdit.getText().toString());
                measures.setShirtNumber(shirtNumberEdit.getText().toString());
                measures.setWeight(weightEdit.getText().toString());

                setMeasuresEnabled(false);

                if (mBroadcasting) {
                    return;
                }
                // The finish-editing listener runs first, then the changed listener gets
                // oldMeasures as captured at the edit tap and the updated measures. oldMeasures is
                // not replaced here; the next edit tap does that.
                mBroadcasting = true;
                if (mOnMeasuresFinishEditingListener != null) {
                    mOnMeasuresFinishEditingListener.onMeasuresFinishEditing();
                }
                if (mOnMeasuresChangedListener != null) {
                    mOnMeasuresChangedListener.onMeasuresChanged(oldMeasures,measures);
                }
                mBroadcasting = false;
            }
        });

    }

    /**
     * Builds measures and oldMeasures as two separate objects from whatever text the inflated
     * layout holds at startup, so setters on one leave the other alone. The second constructor
     * argument is passed as null.
     */
    private void setupMeasures(){
        measures = new Measures(ageView.getText().toString(),null,weightEdit.getText().toString(),shirtNumberEdit.getText().toString(),heightEdit.getText().toString());
        oldMeasures = new Measures(ageView.getText().toString(),null,weightEdit.getText().toString(),shirtNumberEdit.getText().toString(),heightEdit.getText().toString());
    }

    public void executeCancelOperation(){
        // Runs the cancel handler only while editing.
        if(editing){
            cancelMeasuresView.callOnClick();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Updates the shown age and measures but not oldMeasures. A cancel during editing therefore
     * reverts to the age held when editing began.
     */
    public void setAge(String age){
        ageView.setText(age);
        measures.setAge(age);
}
    /**
     * Stored only in measures; nothing on screen changes.
     */
    public void setBirthday(Date date){
        measures.setBirthday(date);
    }


    /**
     * Replaces the displayed values without touching editing or oldMeasures. If called mid-edit,
     * it overwrites the field text, and a later cancel still reverts to oldMeasures.
     */
    public void setMeasures(Measures measures){
        this.measures = new Measures(measures);
        refreshLayout();
    }

    public void setOnAgeClicktListener(OnAgeClicktListener onAgeClicktListener) {
        this.mOnAgeClicktListener = onAgeClicktListener;
    }

    public void setOnMeasuresChangedListener(OnMeasuresChangedListener mOnMeasuresChangedListener) {
        this.mOnMeasuresChangedListener = mOnMeasuresChangedListener;
    }

    public void setOnMeasuresFinishEditingListener(OnMeasuresFinishEditingListener mOnMeasuresFinishEditingListener) {
        this.mOnMeasuresFinishEditingListener = mOnMeasuresFinishEditingListener;
    }

    public void setOnMeasuresStartEditingListener(OnMeasuresStartEditingListener mOnMeasuresStartEditingListener) {
        this.mOnMeasuresStartEditingListener = mOnMeasuresStartEditingListener;
    }

    public void setupClickListener(){
        // Weight is focused first, then setMeasuresEnabled moves focus to the first empty field.
        // INVISIBLE keeps the edit button's space in the layout, unlike the GONE used for save and
        // cancel. oldMeasures is built from measures after the fields are enabled; enabling does
        // not change measures, so it holds the values shown at this tap.
        editMeasuresView.setOnClickListener((v) -> {
            editing = true;
            weightEdit.requestFocus();
            editMeasuresView.setVisibility(INVISIBLE);
            saveMeasuresView.setVisibility(VISIBLE);
            cancelMeasuresView.setVisibility(VISIBLE);

            setMeasuresEnabled(true);

            oldMeasures = new Measures(measures);

            if (mBroadcasting) {
                return;
            }
            mBroadcasting = true;
            if (mOnMeasuresStartEditingListener != null) {
                mOnMeasuresStartEditingListener.onMeasuresStartEditing();
            }
            mBroadcasting = false;
        });
        // ageView is enabled only during editing, so taps reach this listener only in edit mode.
        // The keyboard is hidden through weightEdit before the age listener runs.
        ageView.setOnClickListener((v) -> {
            AppConstants.hideKeyboard(getContext(),weightEdit);

            if (mBroadcasting) {
                return;
            }
            mBroadcasting = true;
            if (mOnAgeClicktListener != null) {
                mOnAgeClicktListener.onAgeClickedListener();
            }
            mBroadcasting = false;
        });
    }

    /**
     * Receives the values from when editing began and the values just saved.
     */
    public interface OnMeasuresChangedListener {
        void onMeasuresChanged(Measures oldMeasures, Measures newMeasures);
    }

    public interface OnAgeClicktListener{
        void onAgeClickedListener();
    }

    public interface OnMeasuresStartEditingListener{
        void onMeasuresStartEditing();
    }

    public interface OnMeasuresFinishEditingListener{
        void onMeasuresFinishEditing();
    }

}
