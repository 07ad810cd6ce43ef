/*
 * Draws one section of search results, either matches or fields, as a FastAdapter item that owns a
 * nested horizontal list. It is configured through the chained with* setters, and then bindView
 * picks the section from the indicator, builds fresh results and header adapters, shows the title
 * and spinner, and starts that section's request. Each request posts the search text as a JSON
 * body through Retrofit. Its callback fills the adapter captured when the request was sent, or
 * hides the section and tells the SearchFragment there was no result. A null search string clears
 * the list instead of fetching.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.utils.NetworkUtils;
import com.norvovia.app.data.model.EstablishmentCard;
import com.norvovia.app.data.model.EstablishmentsItems;
import com.norvovia.app.data.model.MatchesItem;
import com.norvovia.app.data.model.MyNextMatches;
import com.norvovia.app.data.store.remote.service.GenericService;
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder;
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity;
import com.norvovia.app.presentation.ui.fragment.SearchFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResult extends AbstractItem<SearchResult, SearchResult.ViewHolder> {

    /**
     * Set by withSearchString; null makes bindView clear the list and skip the request.
     */
    private String search;
    private Activity activity;
    private Context context;
    private SearchFragment fragment;
    /**
     * Supplies the Retrofit instance for both requests and is also passed to each ProfileMatches
     * item.
     */
    private RetrofitBuilder retrofit;
    /**
     * Replaced on every bind of the matches section, so each bind shows only the results of its
     * own request.
     */
    private FastItemAdapter matchesFastAdapter;
    private FastItemAdapter fieldsFastAdapter;
    /**
     * Section values for withIndicator; the switch in bindView has no default, so any other value
     * leaves the holder untouched.
     */
    public static final int INDICATOR_MATCHES = 0;
    public static final int INDICATOR_FIELDS = 1;
    private int indicator;
    /**
     * Location sent with the fields search; when it is null, searchForFields hides the section
     * without sending a request.
     */
    private LatLng latLong;
    /**
     * Passed to every EstablishmentCardItem built from the fields results; false unless set.
     */
    private Boolean hasLocationPermissionAndLocationIsEnabled = false;
    //headers
    private ItemAdapter<Header> fieldsheader = new ItemAdapter<>();
    private ItemAdapter<Header> matchesHeader = new ItemAdapter<>();

    /**
     * View Holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Made visible when a search starts; hidden on a successful response, on a failure, or
         * when there is no location.
         */
        LottieAnimationView progress;
        RecyclerView resultsList;
        protected View rootView;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            resultsList = view.findViewById(R.id.search_result);
            progress = (LottieAnimationView) view.findViewById(R.id.progress);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Bind view
     */
    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The indicator picks the section; matches and fields follow the same steps, each with its
        // own label, adapters and request.
        switch (indicator){
            case INDICATOR_MATCHES:
                holder.title.setText(context.getString(R.string.matchesLabel));
                if(search != null){
                    matchesHeader = new ItemAdapter<>();
                    matchesFastAdapter = new FastItemAdapter<>();
                    // The nested list scrolls sideways, with 16 dp of padding before the first
                    // item and 64 dp after the last, both converted to pixels by dpToPx.
                    holder.resultsList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false));
                    holder.resultsList.setPadding(AppConstants.dpToPx(16),0,AppConstants.dpToPx(64),0);
                    matchesFastAdapter = new FastItemAdapter();
                    matchesFastAdapter.withSelectable(true);
                    holder.resultsList.setItemAnimator(new DefaultItemAnimator());
                    // addAdapter(0, header) puts the header adapter ahead of the results, and the
                    // adapter it returns is the one set on the list.
                    holder.resultsList.setAdapter(matchesFastAdapter.addAdapter(0, matchesHeader));

                    // The title and list are shown again for this search, with the spinner until
                    // the answer comes.
                    holder.title.setVisibility(View.VISIBLE);
                    holder.resultsList.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    // The request is sent only after the adapter is attached, so results added by
                    // the callback appear in this list.
                    searchForMatch(search, holder);

                } else {
                    // With no search string the list loses its adapter and child views and the
                    // spinner is hidden; the title keeps its text and visibility.
                    holder.resultsList.setAdapter(null);
                    holder.resultsList.removeAllViews();
                    holder.progress.setVisibility(View.GONE);
                }
                break;
            case INDICATOR_FIELDS:
                holder.title.setText(context.getString(R.string.fieldsLabel));
                if (search != null) {
                    fieldsheader = new ItemAdapter<>();
                    fieldsFastAdapter = new FastItemAdapter<>();
                    holder.resultsList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false));
                    holder.resultsList.setPadding(AppConstants.dpToPx(16),0,AppConstants.dpToPx(64),0);
                    fieldsFastAdapter = new FastItemAdapter();
                    fieldsFastAdapter.withSelectable(true);
                    holder.resultsList.setItemAnimator(new DefaultItemAnimator());
                    holder.resultsList.setAdapter(fieldsFastAdapter.addAdapter(0, fieldsheader));

                    holder.title.setVisibility(View.VISIBLE);
                    holder.resultsList.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    searchForFields(search, holder);

                    // The hook is attached to this bind's fields adapter. onBind returns the card
                    // view of each EstablishmentCardItem holder and null for every other holder,
                    // so only those cards react to taps.
                    fieldsFastAdapter.withEventHook(new ClickEventHook() {


                        @Override
                        @Nullable
                        public View onBind(RecyclerView.ViewHolder viewHolder) {
                            if (viewHolder instanceof EstablishmentCardItem.ViewHolder) {
                                return ((EstablishmentCardItem.ViewHolder) viewHolder).getEstablishmentCard();
                            }

                            return null;
                        }

                        @Override
                        public void onClick(View v, int position, FastAdapter fastAdapter, IItem item) {
                            // The cast to EstablishmentCardItem holds because only views from that
                            // item's holders are hooked.
                            Intent fieldtApp = new Intent(context, DetailEstablishmentActivity.class);
                            fieldtApp.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", ((EstablishmentCardItem) item).getID());
                            // The detail screen learns through the comeFrom extra that the tap
                            // came from search.
                            fieldtApp.putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_SEARCH");
                            context.startActivity(fieldtApp);
                        }
                    });
                } else {
                    holder.resultsList.setAdapter(null);
                    holder.resultsList.removeAllViews();
                    holder.progress.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Search for matches
     */
    private void searchForMatch (String searchQuery, ViewHolder holder) {
        // With no network the offline error is shown and nothing is sent; the spinner stays as
        // bindView left it.
        if (NetworkUtils.isNetworkAvailable(context)) {
            GenericService apiService = retrofit.getRetrofit().create(GenericService.class);
            // The body is a JSON object with one key; searching for ana sends {"keyword":"ana"}.
            Map jsonParamsSearchMatch = new HashMap();
            jsonParamsSearchMatch.put("keyword", searchQuery);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParamsSearchMatch)).toString());
            // The builder is kept in a local so the callback can pass it to each ProfileMatches
            // item.
            RetrofitBuilder retrofitBuilder = retrofit;
            FastItemAdapter adapter = matchesFastAdapter;

            // The fragment's class name is passed as the first argument of searchMatch, ahead of
            // the body.
            Call<MyNextMatches> searchMatch = apiService.searchMatch(SearchFragment.class.getName(), body);
            searchMatch.enqueue(new Callback<MyNextMatches>() {
                @Override
                public void onResponse(Call<MyNextMatches> call, Response<MyNextMatches> response) {
                    // Only a successful response is read. The spinner is hidden before any item is
                    // built, so it is gone even if building an item throws.
                    if (response.isSuccessful()) {
                        try {
                            holder.progress.setVisibility(View.GONE);
                            MyNextMatches matchResponse = response.body();
                            // A null body, a null list or an empty list all count as no result:
                            // the title and list are hidden and the fragment is told through
                            // noResultOnMatch.
                            if (matchResponse != null && matchResponse.getMatches() != null && matchResponse.getMatches().size() > 0){
                                for (MatchesItem match: matchResponse.getMatches()) {
                                    // The callback adds to the adapter created by the bind that
                                    // sent this request.
                                    adapter.add(new ProfileMatches(match, activity, context, retrofitBuilder));
                                }

                            } else {
                                holder.resultsList.setVisibility(View.GONE);
                                holder.title.setVisibility(View.GONE);
                                fragment.noResultOnMatch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For an unsuccessful response, only the HTTP message Unauthorized shows
                        // the invalid-token error; other messages show nothing.
                        if (response.message().equalsIgnoreCase("Unauthorized")) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, activity.getString(R.string.tokenInvalid), null, activity);
                        }
                    }

                }

                @Override
                public void onFailure(Call<MyNextMatches> call, Throwable t) {
                    // Network failures are logged, the spinner is hidden and an error is shown.
                    Log.d("onFailure", t.toString());
                    holder.progress.setVisibility(View.GONE);
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, activity.getString(R.string.offline), null, activity);
                }
            });
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, activity.getString(R.string.offline), null, activity);
        }
    }

    /**
     * Search for fields
     */
    private void searchForFields (String searchQuery, ViewHolder holder) {
        // The location check comes first; the network check follows, as in searchForMatch.
        if (latLong != null) {

            if (NetworkUtils.isNetworkAvailable(context)) {
                GenericService apiService = retrofit.getRetrofit().create(GenericService.class);
                Map jsonParamsSearch = new HashMap();
                // The body carries searchString, latitude and longitude; searching for park at
                // 40.4, -3.7 sends those three keys with those values.
                jsonParamsSearch.put("searchString", searchQuery);
                jsonParamsSearch.put("latitude", latLong.latitude);
                jsonParamsSearch.put("longitude", latLong.longitude);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParamsSearch)).toString());


                FastItemAdapter adapter = fieldsFastAdapter;
                // The flow matches searchForMatch, except that results become
                // EstablishmentCardItem cards and an empty answer calls noResultOnField.
                Call<EstablishmentCard> search = apiService.searchEstablishments(SearchFragment.class.getName(), body);
                search.enqueue(new Callback<EstablishmentCard>() {
                    @Override
                    public void onResponse(Call<EstablishmentCard> call, Response<EstablishmentCard> response) {

                        if (response.isSuccessful()) {
                            try {
                                holder.progress.setVisibility(View.GONE);
                                EstablishmentCard matchResponse = response.body();
                                if (matchResponse != null && matchResponse.getEstablishments() != null && matchResponse.getEstablishments().size() > 0) {
                                    for (EstablishmentsItems field : matchResponse.getEstablishments()) {
                                        // Each card gets the context, the field, the search origin
                                        // tag and the location flag; every other argument is null
                                        // or false.
                                        EstablishmentCardItem establishmentCardItem =  new EstablishmentCardItem(context,field, false, null, null, null, null,null,null, "com.norvovia.app.AppConstants.COME_FROM_SEARCH", hasLocationPermissionAndLocationIsEnabled,null, false, false);
                                        adapter.add(establishmentCardItem);
                                    }
                                } else {
                                    holder.resultsList.setVisibility(View.GONE);
                                    holder.title.setVisibility(View.GONE);
                                    fragment.noResultOnField();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (response.message().equalsIgnoreCase("Unauthorized")) {
                                NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, activity.getString(R.string.tokenInvalid), null, activity);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<EstablishmentCard> call, Throwable t) {
                        Log.d("onFailure", t.toString());
                        holder.progress.setVisibility(View.GONE);
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, activity.getString(R.string.offline), null, activity);
                    }
                });
            } else {
                NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, activity.getString(R.string.offline), null, activity);
            }
        } else {
            // Without a location no field can be searched: the section goes as with no result.
            holder.progress.setVisibility(View.GONE);
            holder.resultsList.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            fragment.noResultOnField();
        }
    }

    /**
     * Each setter stores one value and returns this so calls can be chained. Context, activity,
     * retrofit and fragment are read without null checks, so they need to be set before the item
     * is bound.
     */
    public SearchResult withSearchString(String search) {
        this.search = search;
        return this;
    }

    public SearchResult withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SearchResult withContext(Context context) {
        this.context = context;
        return this;
    }

    public SearchResult withRetrofit(RetrofitBuilder retrofitBuilder) {
        this.retrofit = retrofitBuilder;
        return this;
    }

    public SearchResult withFragment(SearchFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Expects INDICATOR_MATCHES or INDICATOR_FIELDS.
     */
    public SearchResult withIndicator(int indicador) {
        this.indicator = indicador;
        return this;

    }

    public SearchResult withHasLocationPermissionAndLocationIsEnabled(Boolean hasLocationPermissionAndLocationIsEnabled) {
        this.hasLocationPermissionAndLocationIsEnabled = hasLocationPermissionAndLocationIsEnabled;
        return this;
    }

    /**
     * Optional; when it is left null, the fields section hides itself on bind.
     */
    public SearchResult withLatLong(LatLng latLong) {

        this.latLong = latLong;
        return this;
    }


    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    /**
     * FastAdapter uses this id to tell this item's view type apart from others in the same list.
     */
    @Override
    public int getType() {
        return R.id.list_item_search_result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_search_result;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }
}
