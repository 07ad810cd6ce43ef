/*
 * Renders one match from a MultiMatchesModel list as a FastAdapter row. getLayoutRes and
 * getViewHolder let the adapter inflate the layout and cache its child views. bindView then copies
 * the match's name, parsed date, time range, spot count, review count and stars into those views.
 * Tapping the row starts MatchDetailActivity for the bound match, using the stored Activity both
 * to build the intent and to launch it.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.MultiMatchesModel;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MultiMatches extends AbstractItem<MultiMatches, MultiMatches.ViewHolder> {

    private MultiMatchesModel.MatchesBean match;
    /**
     * Serves as the context for the detail intent and as the launcher; the item holds it for as
     * long as the item itself lives.
     */
    private Activity activity;


    public MultiMatches(MultiMatchesModel.MatchesBean match, Activity activity) {
        this.match = match;
        this.activity = activity;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Visibility is set on every bind rather than left to the layout, because a recycled
        // holder may carry any earlier state of these two views.
        holder.bottomArrow.setVisibility(View.GONE);
        holder.summaryDetail.setVisibility(View.VISIBLE);
        // Starts as the current time, so a date string that fails to parse is caught and today's
        // date is shown instead of the bind stopping.
        Date inputDate = new Date();
        Calendar c = Calendar.getInstance();
        try {
            // DateFormat.parse reads from the start of the string and needs only the
            // year-month-day prefix to match, so trailing text after it is ignored.
            inputDate = new SimpleDateFormat("yyyy-MM-dd").parse(match.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(inputDate);
        holder.name.setText(match.getName());
        // String.valueOf on the int field drops any leading zero, so a day part of 07 shows as 7.
        holder.dayOfMonth.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that raw number is what
        // getWeekDayForInt receives.
        holder.weekDay.setText(String.valueOf(AppConstants.getWeekDayForInt(c.get(Calendar.DAY_OF_WEEK))));
        // Calendar.MONTH is zero-based, with 0 for January, and only the first three characters of
        // the returned name are kept, so the name must be at least three characters long or
        // substring throws.
        holder.monthTitle.setText(String.valueOf(AppConstants.getMonthForInt(c.get(Calendar.MONTH))).substring(0, 3));
        holder.time.setText(match.getStartTime() + " - " + match.getFinishTime());
        holder.spots.setText(String.valueOf(match.getSpots()));

        // A count of zero hides the label; any other count is shown in brackets, for example 12
        // becomes (12). The label is made visible again because a recycled holder may have hidden
        // it.
        if (match.getReviews() == 0) {
            holder.reviews.setVisibility(View.GONE);
        } else {
            holder.reviews.setVisibility(View.VISIBLE);
            holder.reviews.setText("(" + String.valueOf(match.getReviews()) + ")");
        }

        holder.ratingBar.setRating(match.getStars());
        // Each bind replaces the previous listener, so a recycled row opens the match it currently
        // shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(activity, match.getMatchID(), 0));
            }
        });
    }

    @Override
    public void unbindView(ViewHolder holder) {
        // Nothing is cleared here; the next bindView overwrites the texts, rating, visibilities
        // and listener.
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        // FastAdapter uses this id as the view type, so only holders built for this item are
        // recycled into it.
        return R.id.list_item_multimatches;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_infowindow_match;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Looks up the child views once per inflated layout, so each bind reuses these references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        TextView name;
        Guideline guideline25;
        Guideline guideline75;
        Guideline guideline33;
        Guideline guideline66;
        TextView monthTitle;
        TextView dayOfMonth;
        TextView weekDay;
        TextView time;
        MaterialRatingBar ratingBar;
        TextView reviews;
        View weekDayLine;
        TextView spotsTitle;
        TextView spots;
        ConstraintLayout summaryDetail;
        ImageView bottomArrow;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            name = (TextView) view.findViewById(R.id.ground_name);
            guideline25 = (Guideline) view.findViewById(R.id.guidelineMeasures25);
            guideline75 = (Guideline) view.findViewById(R.id.guidelineMeasures75);
            guideline33 = (Guideline) view.findViewById(R.id.guidelineMeasures33);
            guideline66 = (Guideline) view.findViewById(R.id.guidelineMeasures66);
            monthTitle = (TextView) view.findViewById(R.id.monthTitle);
            dayOfMonth = (TextView) view.findViewById(R.id.matchDayOfMonth);
            weekDay = (TextView) view.findViewById(R.id.matchWeekDay);
            time = (TextView) view.findViewById(R.id.matchTime);
            ratingBar = (MaterialRatingBar) view.findViewById(R.id.rate);
            reviews = (TextView) view.findViewById(R.id.reviews);
            weekDayLine = view.findViewById(R.id.lineWeekDay);
            spotsTitle = (TextView) view.findViewById(R.id.spotsTitle);
            spots = (TextView) view.findViewById(R.id.spots);
            summaryDetail = (ConstraintLayout) view.findViewById(R.id.summaryDetail);
            bottomArrow = (ImageView) view.findViewById(R.id.bottomArrow);

        }
    }

}
