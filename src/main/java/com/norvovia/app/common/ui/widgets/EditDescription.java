/*
 * A FrameLayout widget that shows a description on one of three cards: empty, editing or filled.
 * openCard, showDescriptionEmpty and showDescriptionFilled each show one card and hide the other
 * two, and hideDescription hides all three. The edit buttons open the editing card with the stored
 * text from descriptionFilled already filled in. Save copies the edited text into
 * descriptionFilled, or clears it when the text is empty. Cancel returns to whichever card matches
 * the stored text. Registered listeners are told when editing starts, when the description changes
 * and when editing finishes, and mBroadcasting keeps nested calls from notifying twice.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;

public class EditDescription extends FrameLayout {

  /**
   * True only while listener callbacks run. If a callback calls openCard or a close method again,
   * the card switching still happens, but the nested call returns before notifying anyone.
   */
  private boolean mBroadcasting;

  TextView hintDescriptionEmpty;
  TextView editButtonDescriptionEmpty;
  View lineDescriptionEmpty;
  ConstraintLayout constraintDescriptionEmpty;

  TextView descriptionEditingHeader;
  EditText descriptionEditing;
  TextView cancelButtonDescriptionEditing;
  TextView saveButtonDescriptionEditing;
  View lineDescriptionEditing;
  ConstraintLayout constraintDescriptionEditing;

  TextView descriptionFilledHeader;
  TextView descriptionFilled;
  TextView editButtonDescriptionFilled;
  View lineDescriptionFilled;
  ConstraintLayout constraintDescriptionFilled;

  /**
   * Set to true by either edit button and back to false by save or cancel. setDescription and the
   * show methods leave it unchanged, so isEditing reflects only the button flow.
   */
  private boolean editing = false;
  /**
   * Read once from XML. When true, the empty hint and the editing hint use the profile string, and
   * setNameForHeader writes the headers.
   */
  private boolean profileStyle;
  /**
   * Defaults to true from XML. When false, only the filled card's edit button is hidden, and the
   * empty card's edit button stays usable.
   */
  private boolean owner;

  /** Listener utilizado para lidar com a mudança da descrição salva. */
  private OnDescriptionChangedListener mOnDescriptionChangedListener;
  /** Listener utilizado para lidar com o início da edição de uma descrição. */
  private OnDescriptionStartEditingListener mOnDescriptionStartEditingListener;
  /** Listener utilizado para lidar com o fim da edição de uma descrição. */
  private OnDescriptionFinishEditingListener mOnDescriptionFinishEditingListener;

  public interface OnDescriptionChangedListener {
    /**
     * Called when the description has been changed.
     */
    void onDescriptionChanged(String previousDescription, String newDescription);
  }

  public interface OnDescriptionStartEditingListener {
    /**
     * Called when the editing of the description has started.
     */
    void onDescriptionStartEditing();
  }

  public interface OnDescriptionFinishEditingListener {
    /**
     * Called when the editing of the description has finished.
     */
    void onDescriptionFinishEditingChanged();
  }

  public EditDescription(@NonNull Context context) {
    super(context);
    initControl(context, null);
  }

  public EditDescription(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initControl(context, attrs);
  }

  public EditDescription(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initControl(context, attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public EditDescription(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initControl(context, attrs);
  }

  /**
   * With "save", the edited text becomes the stored text and the change listener gets the old and
   * new values. With "cancel", the stored text is left as it was. The finish listener fires in
   * both cases, after the filled card is showing and the keyboard is hidden.
   */
  private void closeCardDescriptionFilled(View view, String saveActionOrCancelAction,
      String previousDescription) {
    AppConstants.hideKeyboard(getContext(), view);
    showDescriptionFilled();
    descriptionEditing.clearFocus();

    if (mBroadcasting) {
      return;
    }
    mBroadcasting = true;

    // Any action string other than the literal "save" behaves like cancel.
    if (saveActionOrCancelAction.equals("save")) {
      String newDescription = descriptionEditing.getText().toString();

      descriptionFilled.setText(newDescription);

      // Notifies the listener that the description has changed, if we have one.
      if (mOnDescriptionChangedListener != null) {
        mOnDescriptionChangedListener.onDescriptionChanged(previousDescription, newDescription);
      }
    }

    // Notifies the listener that the editing of the description has come to an end, if we have one.
    if (mOnDescriptionFinishEditingListener != null) {
      mOnDescriptionFinishEditingListener.onDescriptionFinishEditingChanged();
    }
    mBroadcasting = false;
  }

  /**
   * Used both for saving empty text and for cancelling when nothing is stored. It clears both the
   * edit box and the stored text, so the next openCard starts blank.
   */
  private void closeCardEmptyDescription(View view, String previousDescription) {
    AppConstants.hideKeyboard(getContext(), view);
    showDescriptionEmpty();
    descriptionEditing.clearFocus();
    descriptionEditing.setText(null);
    descriptionFilled.setText(null);

    if (mBroadcasting) {
      return;
    }
    mBroadcasting = true;

    // Notifies the listener that the description has changed, if we have one.
    if (mOnDescriptionChangedListener != null) {
      // On the cancel path previousDescription is null, so the listener receives (null, null).
      mOnDescriptionChangedListener.onDescriptionChanged(previousDescription, null);
    }
    // Notifies the listener that the editing of the description has come to an end, if we have one.
    if (mOnDescriptionFinishEditingListener != null) {
      mOnDescriptionFinishEditingListener.onDescriptionFinishEditingChanged();
    }

    mBroadcasting = false;
  }

  /**
   * The views must be looked up before setupCustomAttributes, because that method sets hints and
   * hides the filled edit button on them.
   */
  private void initControl(Context context, AttributeSet attrs) {
    String infService = Context.LAYOUT_INFLATER_SERVICE;
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
    View view = layoutInflater.inflate(R.layout.component_description, this);
    hintDescriptionEmpty = (TextView) view.findViewById(R.id.hintDescriptionEmpty);
    editButtonDescriptionEmpty = (TextView) view.findViewById(R.id.editButtonDescriptionEmpty);
    lineDescriptionEmpty = view.findViewById(R.id.lineDescriptionEmpty);
    constraintDescriptionEmpty = (ConstraintLayout) view.findViewById(R.id.constraintDescriptionEmpty);
    descriptionEditingHeader = (TextView) view.findViewById(R.id.descriptionEditingHeader);
    descriptionEditing = (EditText) view.findViewById(R.id.descriptionEditing);
    cancelButtonDescriptionEditing = (TextView) view.findViewById(R.id.cancelButtonDescriptionEditing);
    saveButtonDescriptionEditing = (TextView) view.findViewById(R.id.saveButtonDescriptionEditing);
    lineDescriptionEditing = view.findViewById(R.id.lineDescriptionEditing);
    constraintDescriptionEditing = (ConstraintLayout) view.findViewById(R.id.constraintDescriptionEditing);
    descriptionFilledHeader = (TextView) view.findViewById(R.id.descriptionFilledHeader);
    descriptionFilled = (TextView) view.findViewById(R.id.descriptionFilled);
    editButtonDescriptionFilled = (TextView) view.findViewById(R.id.editButtonDescriptionFilled);
    lineDescriptionFilled = view.findViewById(R.id.lineDescriptionFilled);
    constraintDescriptionFilled = (ConstraintLayout) view.findViewById(R.id.constraintDescriptionFilled);
    setupCustomAttributes(context, attrs);
    setupClickListener();
    setupListeners();
  }

  /**
   * Opens the card for editing the description, it can assume two layout states ready for the
   * data to be filled or empty, because they are the only states that should have an editing card.
   */
  private void openCard(View view) {
    constraintDescriptionEmpty.setVisibility(View.GONE);
    constraintDescriptionFilled.setVisibility(View.GONE);
    constraintDescriptionEditing.setVisibility(View.VISIBLE);
    this.descriptionEditing.requestFocus();
    // The edit box is seeded from the stored text, and the cursor is placed after it; for example,
    // "abc" puts the selection at 3.
    this.descriptionEditing.setText(descriptionFilled.getText().toString());
    this.descriptionEditing.setSelection(descriptionEditing.getText().length());

    // A nested call from inside a start callback also returns before the keyboard is opened.
    if (mBroadcasting) {
      return;
    }
    mBroadcasting = true;

    // Notifies the listener that the editing described has begun, if we have one.
    if (mOnDescriptionStartEditingListener != null) {
      mOnDescriptionStartEditingListener.onDescriptionStartEditing();
    }
    mBroadcasting = false;
    AppConstants.openKeyboard(getContext(), view);
  }

  /**
   * Load the custom attributes of the theme.
   *
   * @param context - Context
   * @param attrs - AttributeSet
   */
  private void setupCustomAttributes(Context context, AttributeSet attrs) {
    // With null attrs (the code-only constructor), no attribute is applied: profileStyle stays
    // false, owner keeps the Java default false, and no view is changed.
    if (attrs != null) {
      // The zero arguments mean the constructor's defStyleAttr and defStyleRes are not passed on
      // here.
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditDescription, 0, 0);
      try {
        // Defaults are profileStyle false and owner true.
        profileStyle = typedArray.getBoolean(R.styleable.EditDescription_profileStyle, false);
        owner = typedArray.getBoolean(R.styleable.EditDescription_descriptionOwner, true);

        if (profileStyle) {
          hintDescriptionEmpty.setText(R.string.hintDescriptionProfile);
          descriptionEditing.setHint(R.string.hintDescriptionProfile);
        }

        if (!owner) {
          editButtonDescriptionFilled.setVisibility(GONE);
        }
      } catch (Exception ex) {
        Log.e("PrivacySelector", "There was an error loading attributes.");
      } finally {
        typedArray.recycle();
      }
    }
  }

  /**
   * Listener Save and Cancel Edition.
   */
  private void setupListeners() {
    // The previous value is read before closing because closeCardDescriptionFilled overwrites
    // descriptionFilled. The empty check does not trim, so "  " is saved as a filled description,
    // whereas setDescription would treat it as empty.
    saveButtonDescriptionEditing.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        editing = false;
        String previousDescription = descriptionFilled.getText().toString();

        if (!descriptionEditing.getText().toString().isEmpty()) {
          closeCardDescriptionFilled(view, "save", previousDescription);
        } else {
          closeCardEmptyDescription(view, previousDescription);
        }
      }
    });

    // The card is chosen from the stored text, not the edit box, so any typed text is discarded.
    // The change listener sees previousDescription as null.
    cancelButtonDescriptionEditing.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        editing = false;

        if (!descriptionFilled.getText().toString().isEmpty()) {
          closeCardDescriptionFilled(view, "cancel", null);
        } else {
          closeCardEmptyDescription(view, null);
        }
      }
    });
  }

  /**
   * Runs the same cancel handler as a tap, including the finish notification, even when no edit is
   * in progress.
   */
  public void executeCancelOperation() {
    cancelButtonDescriptionEditing.callOnClick();
  }

  /**
   * Returns "" rather than null when nothing is stored, because the empty paths clear the TextView
   * with setText(null).
   */
  public String getDescription() {
    return descriptionFilled.getText().toString();
  }

  /**
   * Nothing shows a card again automatically; setDescription or a show method must be called
   * afterwards.
   */
  public void hideDescription() {
    constraintDescriptionEmpty.setVisibility(GONE);
    constraintDescriptionEditing.setVisibility(GONE);
    constraintDescriptionFilled.setVisibility(GONE);
  }

  public boolean isEditing() {
    return editing;
  }

  /**
   * No listener is notified, and the editing flag is left as it is.
   */
  public void setDescription(String description) {
    // Null or blank input switches to the empty card and clears descriptionFilled in that
    // branch.
    if (description != null && !description.trim().isEmpty()) {
      descriptionFilled.setText(description);
      showDescriptionFilled();
    } else {
      descriptionFilled.setText(null);
      showDescriptionEmpty();
    }
  }

  public void setNameForHeader(String nameForHeader) {
    if (profileStyle) {
      // The name is appended directly to the prefix string; a null name would add "null". This has
      // no effect unless profileStyle was set from XML.
      String header = getContext().getString(R.string.description_header_profile) + nameForHeader;
      descriptionEditingHeader.setText(header);
      descriptionFilledHeader.setText(header);
    }
  }

  public void setOnDescriptionChangedListener(
      OnDescriptionChangedListener onDescriptionChangedListener) {
    this.mOnDescriptionChangedListener = onDescriptionChangedListener;
  }

  public void setOnDescriptionFinishEditingListener(
      OnDescriptionFinishEditingListener onDescriptionFinishEditingChanged) {
    this.mOnDescriptionFinishEditingListener = onDescriptionFinishEditingChanged;
  }

  public void setOnDescriptionStartEditingListener(
      OnDescriptionStartEditingListener onDescriptionStartEditing) {
    this.mOnDescriptionStartEditingListener = onDescriptionStartEditing;
  }

  /**
   * Listener to Edit.
   */
  public void setupClickListener() {
    editButtonDescriptionEmpty.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        editing = true;
        openCard(v);
      }
    });

    editButtonDescriptionFilled.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        editing = true;
        openCard(v);
      }
    });
  }

  public void showDescriptionEmpty() {
    constraintDescriptionEditing.setVisibility(GONE);
    constraintDescriptionFilled.setVisibility(GONE);
    constraintDescriptionEmpty.setVisibility(VISIBLE);
  }

  public void showDescriptionFilled() {
    constraintDescriptionEmpty.setVisibility(GONE);
    constraintDescriptionEditing.setVisibility(GONE);
    constraintDescriptionFilled.setVisibility(VISIBLE);
  }
}
