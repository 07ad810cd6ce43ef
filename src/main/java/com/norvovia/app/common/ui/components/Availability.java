/*
 * Shows a weekly availability grid of 21 cards, seven days by morning, afternoon and night, and
 * keeps the matching flags in a list of per-day AvailabilityDayTime entries. A selected card holds
 * a centered ball image, and the card's child count is read back as its selected state. Single
 * slots change through addAvailability and removeAvailability, which update the card and the flag
 * together. Bulk changes replace the list and call refreshLayout to redraw the cards from it.
 * Editing follows an edit, then save or cancel, cycle: edit snapshots the list into oldDayTime and
 * enables input, save reports the old and new lists, and cancel restores the snapshot. Listener
 * calls are guarded against re-entry by mBroadcasting.
 */
package com.norvovia.app.common.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.AvailabilityDayTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Availability extends ConstraintLayout {

	/**
	 * Day codes. They key the seven seed entries built in initControl and are matched against
	 * getDay() after lowercasing in refreshLayout.
	 */
	private static final String MONDAY = "mon";
	private static final String TUESDAY = "tue";
	private static final String WEDNESDAY = "wed";
	private static final String THURSDAY = "thu";
	private static final String FRIDAY = "fri";
	private static final String SATURDAY = "sat";
	private static final String SUNDAY = "sun";
	/**
	 * Slot codes, one per card. They are the only strings addAvailability and removeAvailability
	 * act on; any other string falls through both switches with no effect.
	 */
	public static final String MONDAY_MORNING = "monday_morning";
	public static final String MONDAY_AFTERNOON = "monday_afternoon";
	public static final String MONDAY_NIGHT = "monday_night";
	public static final String TUESDAY_MORNING = "tuesday_morning";
	public static final String TUESDAY_AFTERNOON = "tuesday_afternoon";
	public static final String TUESDAY_NIGHT = "tuesday_night";
	public static final String WEDNESDAY_MORNING = "wednesday_morning";
	public static final String WEDNESDAY_AFTERNOON = "wednesday_afternoon";
	public static final String WEDNESDAY_NIGHT = "wednesday_night";
	public static final String THURSDAY_MORNING = "thursday_morning";
	public static final String THURSDAY_AFTERNOON = "thursday_afternoon";
	public static final String THURSDAY_NIGHT = "thursday_night";
	public static final String FRIDAY_MORNING = "friday_morning";
	public static final String FRIDAY_AFTERNOON = "friday_afternoon";
	public static final String FRIDAY_NIGHT = "friday_night";
	public static final String SATURDAY_MORNING = "saturday_morning";
	public static final String SATURDAY_AFTERNOON = "saturday_afternoon";
	public static final String SATURDAY_NIGHT = "saturday_night";
	public static final String SUNDAY_MORNING = "sunday_morning";
	public static final String SUNDAY_AFTERNOON = "sunday_afternoon";
	public static final String SUNDAY_NIGHT = "sunday_night";
	/**
	 * Period titles and day titles. Clicking a period title toggles that period's seven cards at
	 * once, and clicking a day title toggles that day's three cards.
	 */
	TextView nightTitle;
	TextView afternoonTitle;
	TextView morningTitle;
	TextView mondayTitle;
	TextView tuesdayTitle;
	TextView wednesdayTitle;
	TextView thursdayTitle;
	TextView fridayTitle;
	TextView saturdayTitle;
	TextView sundayTitle;
	/**
	 * One card per slot. A card with at least one child counts as selected, both in its own click
	 * handler and in the title handlers' counts.
	 */
	CardView mondayMorningCard;
	CardView tuesdayMorningCard;
	CardView wednesdayMorningCard;
	CardView thursdayMorningCard;
	CardView fridayMorningCard;
	CardView saturdayMorningCard;
	CardView sundayMorningCard;
	CardView mondayAfternoonCard;
	CardView tuesdayAfternoonCard;
	CardView wednesdayAfternoonCard;
	CardView thursdayAfternoonCard;
	CardView fridayAfternoonCard;
	CardView saturdayAfternoonCard;
	CardView sundayAfternoonCard;
	CardView mondayNightCard;
	CardView tuesdayNightCard;
	CardView wednesdayNightCard;
	CardView thursdayNightCard;
	CardView fridayNightCard;
	CardView saturdayNightCard;
	CardView sundayNightCard;
	/**
	 * The edit button is shown outside editing, and save and cancel are shown only during it.
	 * Their visibility is switched in the three click handlers in setupListeners.
	 */
	TextView editButton;
	TextView saveButton;
	TextView cancelButton;
	View lineMeasuresView;
	/**
	 * Scratch counters used by the title click handlers. Each handler resets its counter to 0
	 * before counting, so no value carries over between clicks.
	 */
	int daySelectedCount;
	int sectionSelectedCount;
	/**
	 * Each listener may be null. Every call site checks for null before invoking it.
	 */
	private OnAvailabilityChangedListener mOnAvailabilityChangedListener;
	private OnAvailabilityFinishEditingListener mOnAvailabilityFinishEditingListener;
	private OnAvailabilityStartEditingListener mOnAvailabilityStartEditingListener;
	/**
	 * Live selection state, seeded with one entry per day code in initControl. Add and remove look
	 * entries up by day, so the list must hold an entry for every day a card or title can touch.
	 * getAvailability returns this list itself.
	 */
	private List<AvailabilityDayTime> dayTimeSelected = new ArrayList<>();
	/**
	 * Snapshot taken when editing starts. It stays empty until the edit button has been clicked
	 * once, and cancel restores from it only when it is non-empty.
	 */
	private List<AvailabilityDayTime> oldDayTime = new ArrayList<>();
	/**
	 * Read only in setupCustomAttributes. When the view is built without attributes it keeps its
	 * default of false, but nothing hides the edit button in that case.
	 */
	private boolean owner;
	private boolean editing = false;
	/**
	 * True while a listener callback is running. A save, cancel or edit triggered from inside a
	 * callback still updates the UI but notifies no listener a second time.
	 */
	private boolean mBroadcasting = false;

	/**
	 * attrs is null here, so setupCustomAttributes skips attribute reading and the edit button
	 * stays visible.
	 */
	public Availability(Context context) {
		super(context);
		initControl(context, null);
	}

	public Availability(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context, attrs);
	}

	public Availability(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initControl(context, attrs);
	}

	/**
	 * Redraws every card from the flags in dayTimeSelected. A true flag calls addAvailability, a
	 * false one calls removeAvailability. Those calls only set flags on entries already in the
	 * list and never add or remove entries, so the for-each loop is not disturbed. Cards for days
	 * with no entry in the list are left as they were.
	 */
	private void refreshLayout() {

		for (AvailabilityDayTime day : dayTimeSelected) {

			// Entries without a usable day code are skipped, so the switch below never sees null.
			if (day.getDay() == null || day.getDay().trim().isEmpty()) continue;

			// Matching is case-insensitive on the stored day. For example, an entry "Tue" with
			// morning true, afternoon false and night true becomes "tue": it adds a morning
			// marker, clears the afternoon card and adds a night marker. Unknown day codes match
			// no case and are ignored.
			switch (day.getDay().toLowerCase()) {
				case MONDAY:
					if (day.isMorning()) {
						addAvailability(MONDAY_MORNING);
					} else {
						removeAvailability(MONDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(MONDAY_AFTERNOON);
					} else {
						removeAvailability(MONDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(MONDAY_NIGHT);
					} else {
						removeAvailability(MONDAY_NIGHT);
					}

					break;
				case TUESDAY:
					if (day.isMorning()) {
						addAvailability(TUESDAY_MORNING);
					} else {
						removeAvailability(TUESDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(TUESDAY_AFTERNOON);
					} else {
						removeAvailability(TUESDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(TUESDAY_NIGHT);
					} else {
						removeAvailability(TUESDAY_NIGHT);
					}

					break;
				case WEDNESDAY:
					if (day.isMorning()) {
						addAvailability(WEDNESDAY_MORNING);
					} else {
						removeAvailability(WEDNESDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(WEDNESDAY_AFTERNOON);
					} else {
						removeAvailability(WEDNESDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(WEDNESDAY_NIGHT);
					} else {
						removeAvailability(WEDNESDAY_NIGHT);
					}

					break;
				case THURSDAY:
					if (day.isMorning()) {
						addAvailability(THURSDAY_MORNING);
					} else {
						removeAvailability(THURSDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(THURSDAY_AFTERNOON);
					} else {
						removeAvailability(THURSDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(THURSDAY_NIGHT);
					} else {
						removeAvailability(THURSDAY_NIGHT);
					}

					break;
				case FRIDAY:
					if (day.isMorning()) {
						addAvailability(FRIDAY_MORNING);
					} else {
						removeAvailability(FRIDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(FRIDAY_AFTERNOON);
					} else {
						removeAvailability(FRIDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(FRIDAY_NIGHT);
					} else {
						removeAvailability(FRIDAY_NIGHT);
					}

					break;
				case SATURDAY:
					if (day.isMorning()) {
						addAvailability(SATURDAY_MORNING);
					} else {
						removeAvailability(SATURDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(SATURDAY_AFTERNOON);
					} else {
						removeAvailability(SATURDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(SATURDAY_NIGHT);
					} else {
						removeAvailability(SATURDAY_NIGHT);
					}

					break;
				case SUNDAY:
					if (day.isMorning()) {
						addAvailability(SUNDAY_MORNING);
					} else {
						removeAvailability(SUNDAY_MORNING);
					}

					if (day.isAfternoon()) {
						addAvailability(SUNDAY_AFTERNOON);
					} else {
						removeAvailability(SUNDAY_AFTERNOON);
					}

					if (day.isNight()) {
						addAvailability(SUNDAY_NIGHT);
					} else {
						removeAvailability(SUNDAY_NIGHT);
					}

					break;
			}
		}

	}

	/**
	 * Enabling a card lets its click listener fire, because a disabled view does not deliver
	 * clicks. Title clickability is switched separately since titles are plain TextViews.
	 */
	private void setEditingEnabled(boolean editing) {

		for (CardView cardView : getCardList()) {

			cardView.setEnabled(editing);
		}

		for (TextView textView : getTitleList()) {

			textView.setClickable(editing);
		}
	}

	/**
	 * Any child at all counts, so a card with one marker or several reads as selected.
	 */
	public static boolean hasChildren(ViewGroup viewGroup) {

		return viewGroup.getChildCount() > 0;
	}

	/**
	 * Order matters. Views must be inflated before they are looked up. The edit button must be
	 * found before attributes can hide it. The seven seed entries must exist before any add/remove
	 * lookup. Listeners are attached once every view field is set, and editing is switched off
	 * after them, since attaching a click listener makes a title clickable again.
	 */
	private void initControl(Context context, AttributeSet attrs) {

		// Inflating with this as the root attaches the layout's views as children of this layout,
		// which is what lets the findViewById calls below resolve them.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_availability, this);

		setupFindViewById();
		setupCustomAttributes(context, attrs);

		// These seven entries are what every later indexOf lookup finds. The lookups go by
		// equality with a new entry built from the day code, not by position in the list.
		dayTimeSelected.add(new AvailabilityDayTime(MONDAY));
		dayTimeSelected.add(new AvailabilityDayTime(TUESDAY));
		dayTimeSelected.add(new AvailabilityDayTime(WEDNESDAY));
		dayTimeSelected.add(new AvailabilityDayTime(THURSDAY));
		dayTimeSelected.add(new AvailabilityDayTime(FRIDAY));
		dayTimeSelected.add(new AvailabilityDayTime(SATURDAY));
		dayTimeSelected.add(new AvailabilityDayTime(SUNDAY));

		setupListeners();

		setEditingEnabled(false);
	}

	/**
	 * Each id must exist in component_availability. A missing one leaves its field null, and the
	 * first setOnClickListener or list iteration that touches it throws.
	 */
	private void setupFindViewById() {

		morningTitle = findViewById(R.id.morningTitle);
		afternoonTitle = findViewById(R.id.afternoonTitle);
		nightTitle = findViewById(R.id.nightTitle);
		mondayTitle = findViewById(R.id.mondayTitle);
		tuesdayTitle = findViewById(R.id.tuesdayTitle);
		wednesdayTitle = findViewById(R.id.wednesdayTitle);
		thursdayTitle = findViewById(R.id.thursdayTitle);
		fridayTitle = findViewById(R.id.fridayTitle);
		saturdayTitle = findViewById(R.id.saturdayTitle);
		sundayTitle = findViewById(R.id.sundayTitle);

		mondayMorningCard = findViewById(R.id.cardMondayMorning);
		tuesdayMorningCard = findViewById(R.id.cardTuesdayMorning);
		wednesdayMorningCard = findViewById(R.id.cardWednesdayMorning);
		thursdayMorningCard = findViewById(R.id.cardThursdayMorning);
		fridayMorningCard = findViewById(R.id.cardFridayMorning);
		saturdayMorningCard = findViewById(R.id.cardSaturdayMorning);
		sundayMorningCard = findViewById(R.id.cardSundayMorning);

		mondayAfternoonCard = findViewById(R.id.cardMondayAfternoon);
		tuesdayAfternoonCard = findViewById(R.id.cardTuesdayAfternoon);
		wednesdayAfternoonCard = findViewById(R.id.cardWednesdayAfternoon);
		thursdayAfternoonCard = findViewById(R.id.cardThursdayAfternoon);
		fridayAfternoonCard = findViewById(R.id.cardFridayAfternoon);
		saturdayAfternoonCard = findViewById(R.id.cardSaturdayAfternoon);
		sundayAfternoonCard = findViewById(R.id.cardSundayAfternoon);

		mondayNightCard = findViewById(R.id.cardMondayNight);
		tuesdayNightCard = findViewById(R.id.cardTuesdayNight);
		wednesdayNightCard = findViewById(R.id.cardWednesdayNight);
		thursdayNightCard = findViewById(R.id.cardThursdayNight);
		fridayNightCard = findViewById(R.id.cardFridayNight);
		saturdayNightCard = findViewById(R.id.cardSaturdayNight);
		sundayNightCard = findViewById(R.id.cardSundayNight);

		editButton = findViewById(R.id.editAvailability);
		saveButton = findViewById(R.id.saveAvailability);
		cancelButton = findViewById(R.id.cancelAvailability);
		lineMeasuresView = findViewById(R.id.lineMeasures);
	}

	/**
	 * A fresh fixed-size list on each call, in morning, afternoon, night order with Monday to
	 * Sunday within each period. It is used only for bulk enable and disable.
	 */
	private List<CardView> getCardList() {

		return Arrays.asList(mondayMorningCard, tuesdayMorningCard, wednesdayMorningCard, thursdayMorningCard, fridayMorningCard, saturdayMorningCard, sundayMorningCard, mondayAfternoonCard, tuesdayAfternoonCard, wednesdayAfternoonCard, thursdayAfternoonCard, fridayAfternoonCard, saturdayAfternoonCard, sundayAfternoonCard, mondayNightCard, tuesdayNightCard, wednesdayNightCard, thursdayNightCard, fridayNightCard, saturdayNightCard, sundayNightCard);
	}

	/**
	 * All ten titles: the three period titles followed by the seven day titles.
	 */
	private List<TextView> getTitleList() {

		return Arrays.asList(morningTitle, afternoonTitle, nightTitle, mondayTitle, tuesdayTitle, wednesdayTitle, thursdayTitle, fridayTitle, saturdayTitle, sundayTitle);
	}

	/**
	 * The seven cards a period title counts and toggles.
	 */
	private List<CardView> getMorningCardList() {

		return Arrays.asList(mondayMorningCard, tuesdayMorningCard, wednesdayMorningCard, thursdayMorningCard, fridayMorningCard, saturdayMorningCard, sundayMorningCard);
	}

	private List<CardView> getAfternoonCardList() {

		return Arrays.asList(mondayAfternoonCard, tuesdayAfternoonCard, wednesdayAfternoonCard, thursdayAfternoonCard, fridayAfternoonCard, saturdayAfternoonCard, sundayAfternoonCard);
	}

	private List<CardView> getNightCardList() {

		return Arrays.asList(mondayNightCard, tuesdayNightCard, wednesdayNightCard, thursdayNightCard, fridayNightCard, saturdayNightCard, sundayNightCard);
	}

	/**
	 * The three cards the Monday title counts and toggles; the other day helpers below follow the
	 * same shape.
	 */
	private List<CardView> getMondayCardList() {

		return Arrays.asList(mondayMorningCard, mondayAfternoonCard, mondayNightCard);
	}

	private List<CardView> getTuesdayCardList() {

		return Arrays.asList(tuesdayMorningCard, tuesdayAfternoonCard, tuesdayNightCard);
	}

	private List<CardView> getWednesdayCardList() {

		return Arrays.asList(wednesdayMorningCard, wednesdayAfternoonCard, wednesdayNightCard);
	}

	private List<CardView> getThursdayCardList() {

		return Arrays.asList(thursdayMorningCard, thursdayAfternoonCard, thursdayNightCard);
	}

	private List<CardView> getFridayCardList() {

		return Arrays.asList(fridayMorningCard, fridayAfternoonCard, fridayNightCard);
	}

	private List<CardView> getSaturdayCardList() {

		return Arrays.asList(saturdayMorningCard, saturdayAfternoonCard, saturdayNightCard);
	}

	private List<CardView> getSundayCardList() {

		return Arrays.asList(sundayMorningCard, sundayAfternoonCard, sundayNightCard);
	}

	/**
	 * Reads the availabilityOwner attribute. This runs after setupFindViewById because it may hide
	 * editButton.
	 */
	private void setupCustomAttributes(Context context, AttributeSet attrs) {

		if (attrs != null) {
			// No default style attribute or resource is passed, so only the XML attributes and the
			// theme supply values.
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Availability, 0, 0);
			try {
				// Defaults to true when the attribute is absent. A non-owner never sees the edit
				// button, so the grid stays read-only.
				owner = typedArray.getBoolean(R.styleable.Availability_availabilityOwner, true);

				if (!owner) {
					// GONE also frees the button's layout space. The cancel handler checks for
					// GONE so that a non-owner's button stays hidden.
					editButton.setVisibility(GONE);
				}
			} catch (Exception e) {
				Log.e("PrivacySelector", "There was an error loading attributes.");
			} finally {
				// The TypedArray is recycled in finally so that it is released even when reading
				// throws.
				typedArray.recycle();
			}
		}
	}

	/**
	 * Wires the three action buttons, the 21 cards and the 10 titles. Cards and titles only change
	 * the selection; any notification happens in the save, cancel and edit handlers.
	 */
	private void setupListeners() {

		// Ends editing and keeps the current selection. The UI is reset before listeners run, so
		// isEditing() already returns false inside the callbacks.
		saveButton.setOnClickListener(v -> {

			editing = false;

			saveButton.setVisibility(GONE);
			cancelButton.setVisibility(GONE);
			editButton.setVisibility(VISIBLE);

			setEditingEnabled(false);

			changeTitlesColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

			// If a callback is already running, this nested save stops here after its UI changes.
			if (mBroadcasting) return;
			else mBroadcasting = true;

			// Both arguments are the view's own lists rather than copies. A later edit clears the
			// list passed as the old one, and a later cancel clears the one passed as the new one.
			if (mOnAvailabilityChangedListener != null) mOnAvailabilityChangedListener.onAvailabilityChanged(oldDayTime, dayTimeSelected);

			if (mOnAvailabilityFinishEditingListener != null) mOnAvailabilityFinishEditingListener.onAvailabilityFinishEditingListener();

			mBroadcasting = false;
		});

		// Ends editing and rolls the selection back to the snapshot taken when editing started. It
		// is also reachable from code through executeCancelOperation.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editing = false;

				saveButton.setVisibility(GONE);
				cancelButton.setVisibility(GONE);
				// A GONE edit button, as set for a non-owner, is left hidden. Otherwise it is
				// shown again after editing.
				if (editButton.getVisibility() != GONE) editButton.setVisibility(VISIBLE);

				setEditingEnabled(false);

				changeTitlesColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

				// Before any edit the snapshot is empty, so the current selection is kept and only
				// redrawn.
				if (!oldDayTime.isEmpty()) {
					dayTimeSelected.clear();
					// clear() empties the list object being replaced, so anyone who kept it from
					// getAvailability or a listener call now sees an empty list. The new list is a
					// separate copy of the snapshot, so later edits do not change oldDayTime.
					dayTimeSelected = cloneList(oldDayTime);
				}

				// The cards still show the discarded edits, so they are redrawn from the restored
				// flags.
				refreshLayout();

				if (mBroadcasting) return;
				else mBroadcasting = true;

				// Cancel reports only that editing finished; the changed listener is not called
				// because the selection was rolled back.
				if (mOnAvailabilityFinishEditingListener != null) mOnAvailabilityFinishEditingListener.onAvailabilityFinishEditingListener();

				mBroadcasting = false;
			}
		});

		// Each card toggles its own slot. It reads its current state from its child count, then
		// adds or removes a marker and sets the matching flag. The twenty other card handlers
		// below repeat this with their own slot code.
		mondayMorningCard.setOnClickListener(v -> {

			if (hasChildren(mondayMorningCard)) removeAvailability(MONDAY_MORNING);
			else addAvailability(MONDAY_MORNING);
		});

		tuesdayMorningCard.setOnClickListener(v -> {

			if (hasChildren(tuesdayMorningCard)) removeAvailability(TUESDAY_MORNING);
			else addAvailability(TUESDAY_MORNING);
		});

		wednesdayMorningCard.setOnClickListener(v -> {

			if (hasChildren(wednesdayMorningCard)) removeAvailability(WEDNESDAY_MORNING);
			else addAvailability(WEDNESDAY_MORNING);
		});

		thursdayMorningCard.setOnClickListener(v -> {

			if (hasChildren(thursdayMorningCard)) removeAvailability(THURSDAY_MORNING);
			else addAvailability(THURSDAY_MORNING);
		});

		fridayMorningCard.setOnClickListener(v -> {

			if (hasChildren(fridayMorningCard)) removeAvailability(FRIDAY_MORNING);
			else addAvailability(FRIDAY_MORNING);
		});

		saturdayMorningCard.setOnClickListener(v -> {

			if (hasChildren(saturdayMorningCard)) removeAvailability(SATURDAY_MORNING);
			else addAvailability(SATURDAY_MORNING);
		});

		sundayMorningCard.setOnClickListener(v -> {

			if (hasChildren(sundayMorningCard)) removeAvailability(SUNDAY_MORNING);
			else addAvailability(SUNDAY_MORNING);
		});

		mondayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(mondayAfternoonCard)) removeAvailability(MONDAY_AFTERNOON);
			else addAvailability(MONDAY_AFTERNOON);
		});

		tuesdayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(tuesdayAfternoonCard)) removeAvailability(TUESDAY_AFTERNOON);
			else addAvailability(TUESDAY_AFTERNOON);
		});

		wednesdayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(wednesdayAfternoonCard)) removeAvailability(WEDNESDAY_AFTERNOON);
			else addAvailability(WEDNESDAY_AFTERNOON);
		});

		thursdayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(thursdayAfternoonCard)) removeAvailability(THURSDAY_AFTERNOON);
			else addAvailability(THURSDAY_AFTERNOON);
		});

		fridayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(fridayAfternoonCard)) removeAvailability(FRIDAY_AFTERNOON);
			else addAvailability(FRIDAY_AFTERNOON);
		});

		saturdayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(saturdayAfternoonCard)) removeAvailability(SATURDAY_AFTERNOON);
			else addAvailability(SATURDAY_AFTERNOON);
		});

		sundayAfternoonCard.setOnClickListener(v -> {

			if (hasChildren(sundayAfternoonCard)) removeAvailability(SUNDAY_AFTERNOON);
			else addAvailability(SUNDAY_AFTERNOON);
		});

		mondayNightCard.setOnClickListener(v -> {

			if (hasChildren(mondayNightCard)) removeAvailability(MONDAY_NIGHT);
			else addAvailability(MONDAY_NIGHT);
		});

		tuesdayNightCard.setOnClickListener(v -> {

			if (hasChildren(tuesdayNightCard)) removeAvailability(TUESDAY_NIGHT);
			else addAvailability(TUESDAY_NIGHT);
		});

		wednesdayNightCard.setOnClickListener(v -> {

			if (hasChildren(wednesdayNightCard)) removeAvailability(WEDNESDAY_NIGHT);
			else addAvailability(WEDNESDAY_NIGHT);
		});

		thursdayNightCard.setOnClickListener(v -> {

			if (hasChildren(thursdayNightCard)) removeAvailability(THURSDAY_NIGHT);
			else addAvailability(THURSDAY_NIGHT);
		});

		fridayNightCard.setOnClickListener(v -> {

			if (hasChildren(fridayNightCard)) removeAvailability(FRIDAY_NIGHT);
			else addAvailability(FRIDAY_NIGHT);
		});

		saturdayNightCard.setOnClickListener(v -> {

			if (hasChildren(saturdayNightCard)) removeAvailability(SATURDAY_NIGHT);
			else addAvailability(SATURDAY_NIGHT);
		});

		sundayNightCard.setOnClickListener(v -> {

			if (hasChildren(sundayNightCard)) removeAvailability(SUNDAY_NIGHT);
			else addAvailability(SUNDAY_NIGHT);
		});

		// Starts editing: it shows save and cancel, enables input and snapshots the current
		// selection for cancel to restore.
		editButton.setOnClickListener(v -> {

			editing = true;

			saveButton.setVisibility(VISIBLE);
			cancelButton.setVisibility(VISIBLE);
			// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
			// while editing.
			editButton.setVisibility(INVISIBLE);

			changeTitlesColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

			setEditingEnabled(true);

			// The previous snapshot list is emptied before being replaced by a copy of the current
			// selection. Because it is a copy, changes made while editing leave the snapshot
			// intact.
			oldDayTime.clear();
			oldDayTime = cloneList(dayTimeSelected);

			if (mBroadcasting) return;
			else mBroadcasting = true;

			if (mOnAvailabilityStartEditingListener != null) mOnAvailabilityStartEditingListener.onAvailabilityStartEditing();

			mBroadcasting = false;
		});

		// Select-all or clear-all for the morning row, based on how many of its seven cards are
		// currently selected.
		morningTitle.setOnClickListener(v -> {

			sectionSelectedCount = 0;

			for (CardView cardView : getMorningCardList()) {

				if (hasChildren(cardView)) sectionSelectedCount++;
			}

			// Anything short of all seven selects every morning. For example, 5 of 7 selected
			// leads to all seven being added, and only 7 of 7 clears the row.
			if (sectionSelectedCount != 7) {

				addAvailability(MONDAY_MORNING);
				addAvailability(TUESDAY_MORNING);
				addAvailability(WEDNESDAY_MORNING);
				addAvailability(THURSDAY_MORNING);
				addAvailability(FRIDAY_MORNING);
				addAvailability(SATURDAY_MORNING);
				addAvailability(SUNDAY_MORNING);
			} else {

				removeAvailability(MONDAY_MORNING);
				removeAvailability(TUESDAY_MORNING);
				removeAvailability(WEDNESDAY_MORNING);
				removeAvailability(THURSDAY_MORNING);
				removeAvailability(FRIDAY_MORNING);
				removeAvailability(SATURDAY_MORNING);
				removeAvailability(SUNDAY_MORNING);
			}
		});

		// Same rule as the morning title, applied to the seven afternoon cards.
		afternoonTitle.setOnClickListener(v -> {

			sectionSelectedCount = 0;

			for (CardView cardView : getAfternoonCardList()) {

				if (hasChildren(cardView)) sectionSelectedCount++;
			}

			if (sectionSelectedCount != 7) {

				addAvailability(MONDAY_AFTERNOON);
				addAvailability(TUESDAY_AFTERNOON);
				addAvailability(WEDNESDAY_AFTERNOON);
				addAvailability(THURSDAY_AFTERNOON);
				addAvailability(FRIDAY_AFTERNOON);
				addAvailability(SATURDAY_AFTERNOON);
				addAvailability(SUNDAY_AFTERNOON);
			} else {

				removeAvailability(MONDAY_AFTERNOON);
				removeAvailability(TUESDAY_AFTERNOON);
				removeAvailability(WEDNESDAY_AFTERNOON);
				removeAvailability(THURSDAY_AFTERNOON);
				removeAvailability(FRIDAY_AFTERNOON);
				removeAvailability(SATURDAY_AFTERNOON);
				removeAvailability(SUNDAY_AFTERNOON);
			}
		});

		// Same rule as the morning title, applied to the seven night cards.
		nightTitle.setOnClickListener(v -> {

			sectionSelectedCount = 0;

			for (CardView cardView : getNightCardList()) {

				if (hasChildren(cardView)) sectionSelectedCount++;
			}

			if (sectionSelectedCount != 7) {

				addAvailability(MONDAY_NIGHT);
				addAvailability(TUESDAY_NIGHT);
				addAvailability(WEDNESDAY_NIGHT);
				addAvailability(THURSDAY_NIGHT);
				addAvailability(FRIDAY_NIGHT);
				addAvailability(SATURDAY_NIGHT);
				addAvailability(SUNDAY_NIGHT);
			} else {

				removeAvailability(MONDAY_NIGHT);
				removeAvailability(TUESDAY_NIGHT);
				removeAvailability(WEDNESDAY_NIGHT);
				removeAvailability(THURSDAY_NIGHT);
				removeAvailability(FRIDAY_NIGHT);
				removeAvailability(SATURDAY_NIGHT);
				removeAvailability(SUNDAY_NIGHT);
			}
		});

		// Select-all or clear-all for Monday's three cards.
		mondayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getMondayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			// For example, 2 of 3 selected leads to all three being added, and only 3 of 3 clears
			// the day. The other day titles below use the same rule.
			if (daySelectedCount != 3) {

				addAvailability(MONDAY_MORNING);
				addAvailability(MONDAY_AFTERNOON);
				addAvailability(MONDAY_NIGHT);
			} else {

				removeAvailability(MONDAY_MORNING);
				removeAvailability(MONDAY_AFTERNOON);
				removeAvailability(MONDAY_NIGHT);
			}
		});

		tuesdayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getTuesdayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			if (daySelectedCount != 3) {

				addAvailability(TUESDAY_MORNING);
				addAvailability(TUESDAY_AFTERNOON);
				addAvailability(TUESDAY_NIGHT);
			} else {

				removeAvailability(TUESDAY_MORNING);
				removeAvailability(TUESDAY_AFTERNOON);
				removeAvailability(TUESDAY_NIGHT);
			}
		});

		wednesdayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getWednesdayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			if (daySelectedCount != 3) {

				addAvailability(WEDNESDAY_MORNING);
				addAvailability(WEDNESDAY_AFTERNOON);
				addAvailability(WEDNESDAY_NIGHT);
			} else {

				removeAvailability(WEDNESDAY_MORNING);
				removeAvailability(WEDNESDAY_AFTERNOON);
				removeAvailability(WEDNESDAY_NIGHT);
			}
		});

		thursdayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getThursdayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			if (daySelectedCount != 3) {

				addAvailability(THURSDAY_MORNING);
				addAvailability(THURSDAY_AFTERNOON);
				addAvailability(THURSDAY_NIGHT);
			} else {

				removeAvailability(THURSDAY_MORNING);
				removeAvailability(THURSDAY_AFTERNOON);
				removeAvailability(THURSDAY_NIGHT);
			}
		});

		fridayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getFridayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			if (daySelectedCount != 3) {

				addAvailability(FRIDAY_MORNING);
				addAvailability(FRIDAY_AFTERNOON);
				addAvailability(FRIDAY_NIGHT);
			} else {

				removeAvailability(FRIDAY_MORNING);
				removeAvailability(FRIDAY_AFTERNOON);
				removeAvailability(FRIDAY_NIGHT);
			}
		});

		saturdayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getSaturdayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			if (daySelectedCount != 3) {

				addAvailability(SATURDAY_MORNING);
				addAvailability(SATURDAY_AFTERNOON);
				addAvailability(SATURDAY_NIGHT);
			} else {

				removeAvailability(SATURDAY_MORNING);
				removeAvailability(SATURDAY_AFTERNOON);
				removeAvailability(SATURDAY_NIGHT);
			}
		});

		sundayTitle.setOnClickListener(v -> {

			daySelectedCount = 0;

			for (CardView cardView : getSundayCardList()) {

				if (hasChildren(cardView)) daySelectedCount++;
			}

			if (daySelectedCount != 3) {

				addAvailability(SUNDAY_MORNING);
				addAvailability(SUNDAY_AFTERNOON);
				addAvailability(SUNDAY_NIGHT);
			} else {

				removeAvailability(SUNDAY_MORNING);
				removeAvailability(SUNDAY_AFTERNOON);
				removeAvailability(SUNDAY_NIGHT);
			}
		});
	}

	/**
	 * Puts a centered marker into the card for one slot and sets that slot's flag to true. The
	 * marker views are built before the switch, so an unknown code builds them and then discards
	 * them.
	 */
	public void addAvailability(String availabilityCode) {

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.image_ball);
		// The ball is 24 dp square, converted by AppConstants.dpToPx, and centered inside the
		// frame.
		FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(AppConstants.dpToPx(24), AppConstants.dpToPx(24));
		paramsImage.gravity = Gravity.CENTER;
		imageView.setLayoutParams(paramsImage);

		FrameLayout frameLayout = new FrameLayout(getContext());
		// The frame fills the card, so the ball's center gravity places it in the middle of the
		// card.
		FrameLayout.LayoutParams paramsFrameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		paramsFrameLayout.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(paramsFrameLayout);

		frameLayout.addView(imageView);

		// Each case does two things in order: it adds the frame to one card and sets one flag. The
		// card state and the list state stay paired only if both steps succeed.
		switch (availabilityCode) {
			case MONDAY_MORNING:
				mondayMorningCard.addView(frameLayout);
				// indexOf finds the stored entry equal to a new entry built from the day code. If
				// no entry matches, indexOf returns -1 and get throws after the card has already
				// received its marker.
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(MONDAY))).setMorning(true);
				break;
			case MONDAY_AFTERNOON:
				mondayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(MONDAY))).setAfternoon(true);
				break;
			case MONDAY_NIGHT:
				mondayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(MONDAY))).setNight(true);
				break;
			case TUESDAY_MORNING:
				tuesdayMorningCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(TUESDAY))).setMorning(true);
				break;
			case TUESDAY_AFTERNOON:
				tuesdayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(TUESDAY))).setAfternoon(true);
				break;
			case TUESDAY_NIGHT:
				tuesdayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(TUESDAY))).setNight(true);
				break;
			case WEDNESDAY_MORNING:
				wednesdayMorningCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(WEDNESDAY))).setMorning(true);
				break;
			case WEDNESDAY_AFTERNOON:
				wednesdayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(WEDNESDAY))).setAfternoon(true);
				break;
			case WEDNESDAY_NIGHT:
				wednesdayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(WEDNESDAY))).setNight(true);
				break;
			case THURSDAY_MORNING:
				thursdayMorningCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(THURSDAY))).setMorning(true);
				break;
			case THURSDAY_AFTERNOON:
				thursdayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(THURSDAY))).setAfternoon(true);
				break;
			case THURSDAY_NIGHT:
				thursdayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(THURSDAY))).setNight(true);
				break;
			case FRIDAY_MORNING:
				fridayMorningCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(FRIDAY))).setMorning(true);
				break;
			case FRIDAY_AFTERNOON:
				fridayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(FRIDAY))).setAfternoon(true);
				break;
			case FRIDAY_NIGHT:
				fridayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(FRIDAY))).setNight(true);
				break;
			case SATURDAY_MORNING:
				saturdayMorningCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SATURDAY))).setMorning(true);
				break;
			case SATURDAY_AFTERNOON:
				saturdayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SATURDAY))).setAfternoon(true);
				break;
			case SATURDAY_NIGHT:
				saturdayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SATURDAY))).setNight(true);
				break;
			case SUNDAY_MORNING:
				sundayMorningCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SUNDAY))).setMorning(true);
				break;
			case SUNDAY_AFTERNOON:
				sundayAfternoonCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SUNDAY))).setAfternoon(true);
				break;
			case SUNDAY_NIGHT:
				sundayNightCard.addView(frameLayout);
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SUNDAY))).setNight(true);
				break;
		}
	}

	/**
	 * Runs the cancel handler directly through callOnClick, whatever the button's visibility or
	 * enabled state. It therefore reverts to the snapshot even when editing is not active, as long
	 * as a snapshot exists.
	 */
	public void executeCancelOperation() {

		cancelButton.callOnClick();
	}

	/**
	 * The accent color marks the idle state and the primary color marks editing. The edit, save
	 * and cancel handlers are the only callers.
	 */
	private void changeTitlesColor(int color) {

		morningTitle.setTextColor(color);
		afternoonTitle.setTextColor(color);
		nightTitle.setTextColor(color);
		mondayTitle.setTextColor(color);
		tuesdayTitle.setTextColor(color);
		wednesdayTitle.setTextColor(color);
		thursdayTitle.setTextColor(color);
		fridayTitle.setTextColor(color);
		saturdayTitle.setTextColor(color);
		sundayTitle.setTextColor(color);
	}

	/**
	 * Returns the live list, not a copy. Flag changes from clicks show through it, but a later
	 * cancel or setNewAvailability replaces the field and leaves the caller holding the old
	 * object.
	 */
	public List<AvailabilityDayTime> getAvailability() {

		return dayTimeSelected;
	}

	/**
	 * True from an edit click until the next save or cancel.
	 */
	public boolean isEditing() {

		return editing;
	}

	/**
	 * Clears the card for one slot and sets that slot's flag to false. The same indexOf
	 * precondition as in addAvailability applies, and an unknown code does nothing.
	 */
	public void removeAvailability(String availabilityCode) {

		switch (availabilityCode) {
			case MONDAY_MORNING:
				// removeAllViews drops every child, so the card reads as unselected however many
				// markers it held.
				mondayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(MONDAY))).setMorning(false);
				break;
			case MONDAY_AFTERNOON:
				mondayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(MONDAY))).setAfternoon(false);
				break;
			case MONDAY_NIGHT:
				mondayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(MONDAY))).setNight(false);
				break;
			case TUESDAY_MORNING:
				tuesdayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(TUESDAY))).setMorning(false);
				break;
			case TUESDAY_AFTERNOON:
				tuesdayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(TUESDAY))).setAfternoon(false);
				break;
			case TUESDAY_NIGHT:
				tuesdayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(TUESDAY))).setNight(false);
				break;
			case WEDNESDAY_MORNING:
				wednesdayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(WEDNESDAY))).setMorning(false);
				break;
			case WEDNESDAY_AFTERNOON:
				wednesdayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(WEDNESDAY))).setAfternoon(false);
				break;
			case WEDNESDAY_NIGHT:
				wednesdayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(WEDNESDAY))).setNight(false);
				break;
			case THURSDAY_MORNING:
				thursdayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(THURSDAY))).setMorning(false);
				break;
			case THURSDAY_AFTERNOON:
				thursdayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(THURSDAY))).setAfternoon(false);
				break;
			case THURSDAY_NIGHT:
				thursdayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(THURSDAY))).setNight(false);
				break;
			case FRIDAY_MORNING:
				fridayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(FRIDAY))).setMorning(false);
				break;
			case FRIDAY_AFTERNOON:
				fridayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(FRIDAY))).setAfternoon(false);
				break;
			case FRIDAY_NIGHT:
				fridayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(FRIDAY))).setNight(false);
				break;
			case SATURDAY_MORNING:
				saturdayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SATURDAY))).setMorning(false);
				break;
			case SATURDAY_AFTERNOON:
				saturdayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SATURDAY))).setAfternoon(false);
				break;
			case SATURDAY_NIGHT:
				saturdayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SATURDAY))).setNight(false);
				break;
			case SUNDAY_MORNING:
				sundayMorningCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SUNDAY))).setMorning(false);
				break;
			case SUNDAY_AFTERNOON:
				sundayAfternoonCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SUNDAY))).setAfternoon(false);
				break;
			case SUNDAY_NIGHT:
				sundayNightCard.removeAllViews();
				dayTimeSelected.get(dayTimeSelected.indexOf(new AvailabilityDayTime(SUNDAY))).setNight(false);
				break;
		}
	}

	/**
	 * Replaces the selection with a copy of the given list and redraws. For later card clicks to
	 * work, the list should hold an entry for each of the seven day codes.
	 */
	public void setNewAvailability(List<AvailabilityDayTime> dayTimeList) {

		// The caller's list itself is not kept, so changing it afterwards does not affect this
		// view.
		dayTimeSelected = cloneList(dayTimeList);

		// Cards for entries with a false flag are cleared and cards for true flags get a marker.
		refreshLayout();
	}

	/**
	 * Replaces any earlier listener. Passing null stops notifications.
	 */
	public void setOnAvailabilityChangedListener(OnAvailabilityChangedListener listener) {

		this.mOnAvailabilityChangedListener = listener;
	}

	public void setOnAvailabilityFinishEditingListener(OnAvailabilityFinishEditingListener listener) {

		this.mOnAvailabilityFinishEditingListener = listener;
	}

	public void setOnAvailabilityStartEditingListener(OnAvailabilityStartEditingListener listener) {

		this.mOnAvailabilityStartEditingListener = listener;
	}

	/**
	 * Called on save with the edit-start snapshot and the current selection.
	 */
	public interface OnAvailabilityChangedListener {

		void onAvailabilityChanged(List<AvailabilityDayTime> dayTimeListOld, List<AvailabilityDayTime> dayTimeListNew);
	}

	/**
	 * Called after both save and cancel, once the buttons and colors have been reset.
	 */
	public interface OnAvailabilityFinishEditingListener {

		void onAvailabilityFinishEditingListener();
	}

	/**
	 * Builds a new list with one new entry per item, made with the AvailabilityDayTime constructor
	 * that takes an existing entry. Clear and replace on either list therefore never empties the
	 * other.
	 */
	public static List<AvailabilityDayTime> cloneList(List<AvailabilityDayTime> list) {

		// Sized to the source list, so adding the items does not trigger any growth.
		List<AvailabilityDayTime> clone = new ArrayList<>(list.size());
		for (AvailabilityDayTime item : list) clone.add(new AvailabilityDayTime(item));
		return clone;
	}

	/**
	 * Called from the edit handler after the snapshot is taken, so the snapshot already exists
	 * when the callback runs.
	 */
	public interface OnAvailabilityStartEditingListener {

		void onAvailabilityStartEditing();
	}
}
