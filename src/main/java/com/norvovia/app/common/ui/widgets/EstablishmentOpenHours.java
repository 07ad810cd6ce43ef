/*
 * A ConstraintLayout widget that inflates a fixed set of weekday title and time TextView pairs and
 * fills them from a list of TimesBean. setEstablishmentOpenHours stores the list and calls
 * refreshLayout. refreshLayout maps each entry's weekday number, 1 to 7 with Sunday first, to its
 * pair, makes both views visible and writes either "start - finish" or the closed string. Rows are
 * only ever made visible, never hidden, so a later list with fewer days leaves the earlier rows
 * showing with their old text. cloneList is a static helper, unconnected to the view, that copies
 * AvailabilityDayTime items one by one through their copy constructor.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.data.model.AvailabilityDayTime;
import com.norvovia.app.data.model.TimesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets responsible for day availability.
 *
 */
public class EstablishmentOpenHours extends ConstraintLayout {

    /**
     * The numbering matches java.util.Calendar's DAY_OF_WEEK values, from SUNDAY = 1 to SATURDAY =
     * 7.
     */
    private static final int SUNDAY = 1;
    private static final int MONDAY = 2;
    private static final int TUESDAY = 3;
    private static final int WEDNESDAY = 4;
    private static final int THURSDAY = 5;
    private static final int FRIDAY = 6;
    private static final int SATURDAY = 7;

    TextView sundayTitle;
    TextView sundayTime;
    TextView mondayTitle;
    TextView mondayTime;
    TextView tuesdayTitle;
    TextView tuesdayTime;
    TextView wednesdayTitle;
    TextView wednesdayTime;
    TextView thursdayTitle;
    TextView thursdayTime;
    TextView fridayTitle;
    TextView fridayTime;
    TextView saturdayTitle;
    TextView saturdayTime;

    /**
     * This is the last list passed to the setter, held by reference; refreshLayout is its only
     * reader.
     */
    private List<TimesBean> establishmentOpenHours;

    public EstablishmentOpenHours(Context context) {
        super(context);
        initControl(context, null);
    }

    public EstablishmentOpenHours(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public EstablishmentOpenHours(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    /**
     * The result list is presized to the input size and gets one new item per input item, in the
     * same order. A null input throws on list.size().
     */
    public static List<AvailabilityDayTime> cloneList(List<AvailabilityDayTime> list) {
        List<AvailabilityDayTime> clone = new ArrayList<>(list.size());
        for(AvailabilityDayTime item: list) clone.add(new AvailabilityDayTime(item));
        return clone;
    }

    /**
     * Load data of componment.
     * @param context of application.
     * @param attrs xml attributes.
     */
    private void initControl(Context context, AttributeSet attrs) {
        // The layout is inflated into this view, and each row's views are looked up once.
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
        View view = layoutInflater.inflate(R.layout.component_establishment_open_hours,
            this);
        sundayTitle = (TextView) view.findViewById(R.id.sundayTitle);
        sundayTime = (TextView) view.findViewById(R.id.sundayTime);
        mondayTitle = (TextView) view.findViewById(R.id.mondayTitle);
        mondayTime = (TextView) view.findViewById(R.id.mondayTime);
        tuesdayTitle = (TextView) view.findViewById(R.id.tuesdayTitle);
        tuesdayTime = (TextView) view.findViewById(R.id.tuesdayTime);
        wednesdayTitle = (TextView) view.findViewById(R.id.wednesdayTitle);
        wednesdayTime = (TextView) view.findViewById(R.id.wednesdayTime);
        thursdayTitle = (TextView) view.findViewById(R.id.thursdayTitle);
        thursdayTime = (TextView) view.findViewById(R.id.thursdayTime);
        fridayTitle = (TextView) view.findViewById(R.id.fridayTitle);
        fridayTime = (TextView) view.findViewById(R.id.fridayTime);
        saturdayTitle = (TextView) view.findViewById(R.id.saturdayTitle);
        saturdayTime = (TextView) view.findViewById(R.id.saturdayTime);
    }

    /**
     * Shows the open hours, or the closed text, of each listed weekday.
     */
    private void refreshLayout() {

        // A null list throws here. If two entries share a weekday, the later one overwrites the
        // text. A weekday outside 1 to 7 matches no case and is ignored.
        for (TimesBean timeBean: establishmentOpenHours) {

            CharSequence text;
            // The range is built even for closed days; for example, start "08:00" and finish
            // "18:00" give "08:00 - 18:00".
            String startTimeForSave = timeBean.getStartTime() + " - " + timeBean.getFinishTime();

            switch (timeBean.getWeekday()) {

                case SUNDAY:
                    sundayTitle.setVisibility(VISIBLE);
                    sundayTime.setVisibility(VISIBLE);
                    // A closed flag takes precedence over any times, so the closed text is shown
                    // instead.
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    sundayTime.setText(text);
                    break;

                case MONDAY:
                    mondayTitle.setVisibility(VISIBLE);
                    mondayTime.setVisibility(VISIBLE);
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    mondayTime.setText(text);
                    break;

                case TUESDAY:
                    tuesdayTitle.setVisibility(VISIBLE);
                    tuesdayTime.setVisibility(VISIBLE);
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    tuesdayTime.setText(text);
                    break;

                case WEDNESDAY:
                    wednesdayTitle.setVisibility(VISIBLE);
                    wednesdayTime.setVisibility(VISIBLE);
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    wednesdayTime.setText(text);
                    break;

                case THURSDAY:
                    thursdayTitle.setVisibility(VISIBLE);
                    thursdayTime.setVisibility(VISIBLE);
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    thursdayTime.setText(text);
                    break;

                case FRIDAY:
                    fridayTitle.setVisibility(VISIBLE);
                    fridayTime.setVisibility(VISIBLE);
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    fridayTime.setText(text);
                    break;

                case SATURDAY:
                    saturdayTitle.setVisibility(VISIBLE);
                    saturdayTime.setVisibility(VISIBLE);
                    if (timeBean.isClosed()) {
                        text = getContext().getText(R.string.closedEstablishment);
                    } else {
                        text = startTimeForSave;
                    }
                    saturdayTime.setText(text);
                    break;
            }
        }
    }

    /**
     * Sets the days of availability.
     *
     * @param weekHours list of day range
     */
    public void setEstablishmentOpenHours(List<TimesBean> weekHours) {
        // The list is stored without copying and shown at once. Later changes to that same list do
        // not appear until the setter is called again.
        this.establishmentOpenHours = weekHours;
        refreshLayout();
    }
}
