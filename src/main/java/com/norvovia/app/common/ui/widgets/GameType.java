/*
 * Shows seven selectable options as text views and keeps the chosen ones as one-letter codes in
 * gameTypeList, with one boolean flag per option mirroring that set and each option's text color
 * showing its state. Tapping an option toggles its code through setGameTypeEnabled, which keeps
 * the flag, the set and the color in step and then notifies a click listener. The edit button
 * snapshots the set and unlocks the options; cancel restores the snapshot, while save reports the
 * snapshot and the current set. Layout attributes can hide the edit controls, leaving the options
 * clickable from the start.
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
import android.widget.TextView;

import com.norvovia.app.R;

import java.util.HashSet;
import java.util.Set;

public class GameType extends ConstraintLayout {

    //Custom attributes
    private boolean isEditable;
    /**
     * Read from the gameTypeOwner attribute, which defaults to true; when false the edit button is
     * hidden, so editing cannot be started from this view's own button.
     */
    private boolean owner;

    /**
     * Set while the edit, save or cancel handler notifies its listeners; if a listener clicks one
     * of those buttons again, the nested handler still updates the view but returns before
     * notifying, so listeners are not re-entered.
     */
    private boolean mBroadcasting;

    //The selection states
    private boolean societySelected = false;
    /**
     * Each flag mirrors whether its code is in gameTypeList; setGameTypeEnabled updates both
     * together, and the option tap handlers read the flag to choose the toggle direction.
     */
    private boolean grassSelected = false;
    private boolean indoorSelected = false;
    private boolean streetSelected = false;
    private boolean sandSelected = false;
    private boolean othersSelected = false;
    private boolean groundSelected = false;
    /**
     * True from an edit click until save or cancel, and set to true at setup for a non-editable
     * view; executeCancelOperation relies on it to skip cancels outside an edit.
     */
    private boolean editing = false;

    //Event listener
    private OnGameTypeChangedListener mOnGameTypeChangedListener;
    private OnGameTypeClickListener mOnGameTypeClickListener;
    private OnGameTypeFinishEditingtListener mOnGameTypeFinishEditingtListener;
    private OnGameTypeStartEditingtListener mOnGameTypeStartEditingtListener;
    /**
     * Current selection as one-letter codes; taps change it in place, but cancel and
     * setNewGameType replace it, so a reference taken earlier from getGameTypeList no longer
     * follows the view after those calls.
     */
    private HashSet<String> gameTypeList = new HashSet<>();
    /**
     * Copy of the selection taken when editing starts; cancel restores from it and save passes it
     * as the previous value. It stays empty until the first edit click.
     */
    private HashSet<String> oldGameTypeList = new HashSet<>();

    //Text Colors of the options
    private int unselectedTextColor;
    private int selectedTextColor;

    //UI details
    private View separatorLine;
    TextView saveButton;
    TextView cancelButton;
    TextView editButton;
    TextView societyView;
    TextView grassView;
    TextView streetView;
    TextView indoorView;
    TextView sandView;
    TextView groundView;
    TextView othersView;

    //Controller initialization.
    public GameType(Context context) {
        super(context);
        initControl(context, null);
    }

    public GameType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public GameType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    /**
     * Order matters: setOnClickListener makes each option clickable, so setEditingEnabled(false)
     * must run after setupClickListener to lock them, and attributes are read last because a
     * non-editable view turns clicking back on there.
     */
    private void initControl(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated layout to this widget and returns the
        // widget, so the lookups below search its own children.
        View view = inflater.inflate(R.layout.component_game_type, this);
        //Bind all the views.
        societyView = view.findViewById(R.id.society);
        grassView = view.findViewById(R.id.grass);
        indoorView = view.findViewById(R.id.indoor);
        streetView = view.findViewById(R.id.street);
        sandView = view.findViewById(R.id.sand);
        othersView = view.findViewById(R.id.others);
        editButton = view.findViewById(R.id.editGameType);
        saveButton = view.findViewById(R.id.saveGameType);
        cancelButton = view.findViewById(R.id.cancelGameType);
        separatorLine = view.findViewById(R.id.lineGameType);
        groundView = view.findViewById(R.id.ground);

        //Setup the click listeners.
        setupClickListener();

        //Disable editing until the edit button is pressed.
        setEditingEnabled(false);

        //Configure all listeners
        setupListeners();

        //Get the custom attributes.
        setupCustomAtributes(context, attrs);
    }

    //Refresh the selected game types.
    private void refreshLayout() {
        // Reapplies every code from the set, which resyncs all seven flags and recolors every
        // option; because each call goes through setGameTypeEnabled, the click listener fires
        // seven times per refresh.
        setGameTypeEnabled("S", gameTypeList.contains("S"));
        setGameTypeEnabled("F", gameTypeList.contains("F"));
        setGameTypeEnabled("C", gameTypeList.contains("C"));
        setGameTypeEnabled("G", gameTypeList.contains("G"));
        setGameTypeEnabled("A", gameTypeList.contains("A"));
        setGameTypeEnabled("T", gameTypeList.contains("T"));
        setGameTypeEnabled("R", gameTypeList.contains("R"));
    }

    /**
     * Keeps one option's flag, set entry and text color in step. Example: with the set {S}, a tap
     * on grassView calls this with G and true, giving {S, G} and grassView in the selected color.
     * A code outside the seven cases changes nothing but still notifies the listener.
     */
    private void setGameTypeEnabled(String s, boolean enabled) {
        switch (s) {
            case "S":
                this.societySelected = enabled;
                if(enabled){
                    gameTypeList.add("S");
                } else {
                    gameTypeList.remove("S");
                }
                setTextEnabled(societyView, enabled);
                break;
            case "F":
                this.indoorSelected = enabled;
                if(enabled){
                    gameTypeList.add("F");
                } else {
                    gameTypeList.remove("F");
                }
                setTextEnabled(indoorView, enabled);
                break;
            case "C":
                this.othersSelected = enabled;
                if(enabled){
                    gameTypeList.add("C");
                } else {
                    gameTypeList.remove("C");
                }
                setTextEnabled(othersView, enabled);
                break;
            case "R":
                this.streetSelected = enabled;
                if(enabled){
                    gameTypeList.add("R");
                } else {
                    gameTypeList.remove("R");
                }
                setTextEnabled(streetView, enabled);
                break;
            case "T":
                this.groundSelected = enabled;
                if(enabled){
                    gameTypeList.add("T");
                } else {
                    gameTypeList.remove("T");
                }
                setTextEnabled(groundView, enabled);
                break;
            case "G":
                this.grassSelected = enabled;
                if(enabled){
                    gameTypeList.add("G");
                } else {
                    gameTypeList.remove("G");
                }
                setTextEnabled(grassView, enabled);
                break;
            case "A":
                this.sandSelected = enabled;
                if(enabled){
                    gameTypeList.add("A");
                } else {
                    gameTypeList.remove("A");
                }
                setTextEnabled(sandView, enabled);
                break;
        }

        // Runs on every call, from a user tap or from refreshLayout alike, and is not covered by
        // the mBroadcasting check.
        if(mOnGameTypeClickListener != null){
            mOnGameTypeClickListener.OnGameTypeClickListener();
        }
    }

    /**
     * Both colors fall back to the default resource colors when the view is built without
     * attributes, because setupCustomAtributes assigns them before reading any attributes.
     */
    private void setTextEnabled(TextView view, boolean enabled) {

        view.setTextColor(enabled ? selectedTextColor: unselectedTextColor);
    }

    private void setupCustomAtributes(Context context, AttributeSet attrs) {
        // The defaults are loaded before attrs is checked, so the colors are set even when attrs
        // is null; in that case the whole attribute block is skipped and the view stays editable
        // only through its edit button.
        unselectedTextColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity20);
        selectedTextColor = ContextCompat.getColor(context, R.color.colorAccent);
        if (attrs != null) {
            TypedArray style = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.GameType, 0, 0);
            try {
                // Both flags default to true when the attribute is absent from the layout.
                isEditable = style.getBoolean(R.styleable.GameType_gameTypeEditable, true);
                owner = style.getBoolean(R.styleable.GameType_gameTypeOwner, true);
                // A non-editable view hides the edit, save and cancel row and leaves the options
                // clickable, so taps change the selection directly, with no snapshot taken and no
                // changed notification.
                if(!isEditable){
                    editButton.setVisibility(GONE);
                    cancelButton.setVisibility(GONE);
                    saveButton.setVisibility(GONE);
                    editing = true;
                    separatorLine.setVisibility(GONE);
                    setEditingEnabled(true);
                }
                // Attribute colors override the defaults loaded above; each falls back to the same
                // resource color when its attribute is missing.
                unselectedTextColor = style.getColor(R.styleable.GameType_gameTypeUnselectedColor, ContextCompat.getColor(context, R.color.colorWhiteOpacity20));
                selectedTextColor = style.getColor(R.styleable.GameType_gameTypeSelectedColor, ContextCompat.getColor(context, R.color.colorAccent));
                //Set the initial colors.
                societyView.setTextColor(unselectedTextColor);
                grassView.setTextColor(unselectedTextColor);
                indoorView.setTextColor(unselectedTextColor);
                streetView.setTextColor(unselectedTextColor);
                sandView.setTextColor(unselectedTextColor);
                groundView.setTextColor(unselectedTextColor);
                othersView.setTextColor(unselectedTextColor);

                if(!owner){
                    editButton.setVisibility(GONE);
                }

            } catch (Exception e) {
                // A failure part way through keeps whatever fields were already assigned; the
                // finally block still recycles the TypedArray, which must not be read after that.
                Log.e("PrivacySelector", "There was an error loading attributes.");
            } finally {
                style.recycle();
            }
        }
    }

    //The listeners for the component.
    private void setupListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = false;
                saveButton.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
                editButton.setVisibility(VISIBLE);
                setEditingEnabled(false);
                // Restores a copy of the snapshot rather than the snapshot itself, so taps in a
                // later edit cannot change oldGameTypeList through gameTypeList; refreshLayout
                // then recolors the options and resyncs the flags.
                gameTypeList = new HashSet<String>(oldGameTypeList);
                refreshLayout();

                if (mBroadcasting) {
                    return;
                }

                mBroadcasting = true;
                if (mOnGameTypeFinishEditingtListener != null) {
                    mOnGameTypeFinishEditingtListener.OnGameTypeFinishEditing();
                }
                mBroadcasting = false;
            }
        });


        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = false;
                saveButton.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
                editButton.setVisibility(VISIBLE);
                // Unlike cancel, save keeps the current set as it is and only locks the options
                // again.
                setEditingEnabled(false);

                if (mBroadcasting) {
                    return;
                }

                mBroadcasting = true;
                if (mOnGameTypeChangedListener != null) {
                    // Passes the snapshot and the live selection set themselves, not copies; the
                    // second argument is the same object getGameTypeList returns.
                    mOnGameTypeChangedListener.onGameTypeChanged(oldGameTypeList ,gameTypeList);
                }

                if (mOnGameTypeFinishEditingtListener != null) {
                    mOnGameTypeFinishEditingtListener.OnGameTypeFinishEditing();
                }
                mBroadcasting = false;
            }
        });
    }

    public void executeCancelOperation() {
        // Runs the full cancel path with its notifications, only while an edit is in progress.
        if (!editing) {
            return;
        }
        cancelButton.callOnClick();
    }

    /**
     * Returns the internal set itself, so a caller that modifies it changes the stored selection
     * without recoloring the options or updating their flags.
     */
    public Set<String> getGameTypeList() {
        return gameTypeList;
    }

    public boolean isEditing() {
        return editing;
    }

    //Callback notifier listeners to notify owner Activity/Fragment
    public interface OnGameTypeChangedListener {
        public void onGameTypeChanged(HashSet<String>oldGameType,HashSet<String> gameType);
    }

    public interface OnGameTypeStartEditingtListener {
        public void OnGameTypeStartEditing();
    }

    public interface OnGameTypeClickListener {
        public void OnGameTypeClickListener();
    }

    public interface OnGameTypeFinishEditingtListener {
        public void OnGameTypeFinishEditing();
    }

    /**
     * Only changes whether the seven options respond to taps; the edit, save and cancel buttons,
     * the selection and the editing flag are left as they are.
     */
    public void setEditingEnabled(boolean enabled) {
        societyView.setClickable(enabled);
        grassView.setClickable(enabled);
        indoorView.setClickable(enabled);
        streetView.setClickable(enabled);
        sandView.setClickable(enabled);
        groundView.setClickable(enabled);
        othersView.setClickable(enabled);
    }

    /**
     * Copies the given set so later changes to the caller's set do not reach the view, then
     * recolors; the editing state and the snapshot are not touched.
     */
    public void setNewGameType(HashSet<String> gameType) {
        this.gameTypeList = new HashSet<>(gameType);
        refreshLayout();
    }

    //Callback listeners to notify owner Activity/Fragment
    public void setOnGameTypeChangedListener(OnGameTypeChangedListener listener) {
        mOnGameTypeChangedListener = listener;
    }

    public void setOnGameTypeFinishEditingtListener(OnGameTypeFinishEditingtListener listener) {
        mOnGameTypeFinishEditingtListener = listener;
    }

    public void setOnGameTypeStartEditingtListener(OnGameTypeStartEditingtListener listener) {
        mOnGameTypeStartEditingtListener = listener;
    }

    public void setonGameTypeClickListener(OnGameTypeClickListener listener) {
        mOnGameTypeClickListener = listener;
    }

    public void setupClickListener() {
        // The snapshot copy lets cancel undo every tap made until save. The edit button becomes
        // INVISIBLE rather than GONE, so it keeps its space in the layout while save and cancel
        // are shown.
        editButton.setOnClickListener(v -> {
            editing = true;
            saveButton.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            editButton.setVisibility(INVISIBLE);
            setEditingEnabled(true);
            oldGameTypeList = new HashSet<String>(gameTypeList);

            if (mBroadcasting) {
                return;
            }

            mBroadcasting = true;
            if (mOnGameTypeStartEditingtListener != null) {
                mOnGameTypeStartEditingtListener.OnGameTypeStartEditing();
            }

            mBroadcasting = false;
        });

        // Each tap flips its option's current flag; whether these handlers can fire at all is
        // decided by setEditingEnabled.
        societyView.setOnClickListener(v -> setGameTypeEnabled("S", !societySelected));
        grassView.setOnClickListener(v -> setGameTypeEnabled("G", !grassSelected));
        indoorView.setOnClickListener(v -> setGameTypeEnabled("F", !indoorSelected));
        streetView.setOnClickListener(v -> setGameTypeEnabled("R", !streetSelected));
        sandView.setOnClickListener(v -> setGameTypeEnabled("A", !sandSelected));
        groundView.setOnClickListener(v -> setGameTypeEnabled("T", !groundSelected));
        othersView.setOnClickListener(v -> setGameTypeEnabled("C", !othersSelected));
    }
}
