/*
 * Row that holds a horizontal, start-snapping list of ProfileMatches built from a list of
 * MatchesItem. bindView sets up the inner RecyclerView with a layout manager, an animator, a snap
 * helper and this item's own adapter, then adds one ProfileMatches per entry. unbindView undoes
 * all of that and empties the adapter. The two calls must alternate, since each bind appends to
 * the same adapter.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.Gravity;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.data.model.MatchesItem;
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.wdullaer.materialdatetimepicker.GravitySnapHelper;

import java.util.List;

public class EasyQuadrasMatches extends AbstractItem<EasyQuadrasMatches, EasyQuadrasMatches.ViewHolder> {

    private FastItemAdapter<ProfileMatches> matches = new FastItemAdapter<>();
    private Context context;
    private Activity activity;
    private List <MatchesItem> matchesDetails;
    /**
     * One snap helper per item, attached to whichever inner list this item is bound to and
     * detached again in unbindView.
     */
    private SnapHelper snapHelper1 = new GravitySnapHelper(Gravity.START);

    private RetrofitBuilder retrofit;

    public EasyQuadrasMatches(Activity activity, Context context, List<MatchesItem> matchesDetails, RetrofitBuilder retrofitBuilder) {
        this.activity = activity;
        this.context = context;
        this.matchesDetails = matchesDetails;
        retrofit = retrofitBuilder;
    }

    @Override
    public int getType() {
        return R.id.list_item_easyquadras_matches_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_easyquadras_matches;
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.matchList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.matchList.setItemAnimator(new DefaultItemAnimator());
        snapHelper1.attachToRecyclerView(viewHolder.matchList);
        viewHolder.matchList.setAdapter(matches);

        // Appends without clearing first; the adapter is empty here only because unbindView
        // cleared it, so two binds without an unbind would list every match twice.
        for (MatchesItem item : matchesDetails) {
            matches.add(new ProfileMatches(item, activity, context, retrofit));
        }

        // Turns off nested scrolling so the inner list does not take part in the parent's nested
        // scroll.
        viewHolder.matchList.setNestedScrollingEnabled(false);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.matchList.setLayoutManager(null);
        holder.matchList.setItemAnimator(null);
        holder.matchList.setAdapter(null);
        // SnapHelper throws IllegalStateException when attached to a RecyclerView that already has
        // an OnFlingListener, so detaching it and clearing the fling and scroll listeners lets the
        // recycled holder be bound again.
        snapHelper1.attachToRecyclerView(null);
        holder.matchList.clearOnScrollListeners();
        holder.matchList.setOnFlingListener(null);

        matches.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        RecyclerView matchList;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            matchList = view.findViewById(R.id.matchList);
        }
    }
}
