/*
 * Shows an establishment's matches for the coming week, grouped under one header per weekday and
 * starting from today. The fragment loads once, when its view exists and it is visible to the
 * user, so that pages kept off screen in a pager do not fetch early. getNextMatches fetches the
 * data through Retrofit, fills a map keyed by Calendar day numbers, and rebuilds it in display
 * order. It then fills fastAdapter with header and match items and switches between the list and
 * the empty state. The organize button either opens the booking tab or starts the create-match
 * flow.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.Establishment
import com.norvovia.app.data.model.EstablishmentMatches
import com.norvovia.app.data.model.MatchesItem
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.item.EasyQuadrasMatches
import com.norvovia.app.presentation.ui.item.HeaderEasyquadrasMatches
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.itemanimators.SlideRightAlphaAnimator
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_establishment_matches.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EstablishmentMatchesFragment : Fragment() {

    private val easyQuadrasMatches = FastItemAdapter<EasyQuadrasMatches>()
    /**
     * The adapter attached to matchesList; it receives alternating header and match items on each
     * redraw.
     */
    private val fastAdapter = FastItemAdapter<IItem<*, *>>()
    private val headerAdapter = ItemAdapter<IItem<*, *>>()
    private var establishmentDetail: Establishment? = null
    private var retrofit: RetrofitBuilder? = null
    /**
     * Makes sure only one load starts per fragment; onFailure resets it so a later visibility
     * change can try again.
     */
    private var alreadyLoadedData: Boolean = false
    /**
     * Forces the first response to be drawn even if it equals the stored body.
     */
    private var firstCallNextMatches: Boolean = true

    /**
     * The last body drawn; comparing it with each new response skips a redraw when nothing
     * changed.
     */
    private var establishmentMatches: EstablishmentMatches? = null

    /**
     * Keys 1 to 7 follow Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday.
     */
    private val establishmentMatchesOrdered: MutableMap<Int, List<MatchesItem>> = mutableMapOf()
    /**
     * mutableMapOf keeps insertion order, and that order is the order in which the days are
     * displayed.
     */
    private val establishmentMatchesNewOrder: MutableMap<String, List<MatchesItem>> = mutableMapOf()

    companion object {
        // The bundle key must match the one read in onCreateView, or establishmentDetail stays
        // null.
        fun newInstance(establishmentDetail: Establishment?): EstablishmentMatchesFragment =
            EstablishmentMatchesFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("com.norvovia.app.Utils.EASYQUADRAS_DETAILS", establishmentDetail)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_establishment_matches,
                container, false
        )
        // The Retrofit holder is set here, so getNextMatches does nothing if it runs before
        // onCreateView.
        retrofit = RetrofitBuilder.getInstance(context)
        establishmentDetail = arguments?.getParcelable("com.norvovia.app.Utils.EASYQUADRAS_DETAILS")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupListeners()
        // This covers the case where the hint was already true before the view existed, since
        // setUserVisibleHint then skipped loading.
        if (!alreadyLoadedData && userVisibleHint) {
            getNextMatches()
            alreadyLoadedData = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view != null check leaves the load to onViewCreated when the hint arrives before the
        // view exists.
        if (!alreadyLoadedData && isVisibleToUser && view != null) {
            getNextMatches()
            alreadyLoadedData = true
        }
    }

    private fun setupListeners() {
        organizeYourOwnMatch.setOnClickListener {
            if (establishmentDetail?.isEasyQuadras == true) {
                // Establishments that take bookings send the user to the booking tab instead
                (context as? DetailEstablishmentActivity)?.moveToBookTab()

                return@setOnClickListener
            }
            AnalyticsUtils2.createMatchStep1(context, activity, "establishment_adquadras")
            // Both !! assertions throw if the context or the establishment is missing when the
            // button is tapped.
            CreateMatchOrGroupActivity.MATCH_TYPE
                    .provideCreateMatchIntentForEstablishment(context!!, establishmentDetail!!)
                    .apply { startActivity(this) }

        }
    }

    private fun setupRecyclerView() {
        matchesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        easyQuadrasMatches.setHasStableIds(true)
        easyQuadrasMatches.withSelectable(true)

        // addAdapter registers headerAdapter at index 0 and returns fastAdapter, which becomes the
        // list's adapter.
        matchesList.adapter = fastAdapter.addAdapter(0, headerAdapter)

        matchesList.itemAnimator = SlideRightAlphaAnimator()
    }

    fun getNextMatches() {
        // service and call are null when retrofit is null; the request is then silently skipped.
        val service = retrofit?.retrofit?.create(GenericService::class.java)
        val call = service?.establishmentMatches(
            DetailProfileActivity::class.java.name,
            establishmentDetail?.id
        )

        call?.enqueue(object : Callback<EstablishmentMatches> {
            override fun onResponse(call: Call<EstablishmentMatches>, response: Response<EstablishmentMatches>) {
                if(response.isSuccessful) {
                    try {
                        // A null body on the first call passes this check, and the !! below then
                        // throws into the catch.
                        if (firstCallNextMatches || establishmentMatches != response.body()) {

                            establishmentMatches = response.body()

                            // Counts the days that wrap past Saturday, starting from Sunday.
                            var position = 1

                            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

                            fastAdapter.clear()

                            establishmentMatchesOrdered.clear()

                            establishmentMatchesNewOrder.clear()

                            establishmentMatchesOrdered[1] = establishmentMatches!!.matchesSunday
                            establishmentMatchesOrdered[2] = establishmentMatches!!.matchesMonday
                            establishmentMatchesOrdered[3] = establishmentMatches!!.matchesTuesday
                            establishmentMatchesOrdered[4] = establishmentMatches!!.matchesWednesday
                            establishmentMatchesOrdered[5] = establishmentMatches!!.matchesThursday
                            establishmentMatchesOrdered[6] = establishmentMatches!!.matchesFriday
                            establishmentMatchesOrdered[7] = establishmentMatches!!.matchesSaturday

                            // Reorder the week so it starts today and wraps around to Sunday
                            for (weekDay in 0..6) {
                                // On Thursday (5), steps 0 to 2 give 5, 6 and 7; steps 3 to 6 take
                                // the else branch with positions 1 to 4. The order is Thu, Fri,
                                // Sat, Sun, Mon, Tue, Wed.
                                if (currentDay + weekDay < 8) {
                                    // The lookup cannot miss, because keys 1 to 7 were all filled
                                    // just above.
                                    establishmentMatchesNewOrder[AppConstants.getWeekDayForInt(currentDay + weekDay)] = establishmentMatchesOrdered[currentDay + weekDay]!!
                                } else {
                                    establishmentMatchesNewOrder[AppConstants.getWeekDayForInt(position)] = establishmentMatchesOrdered[position]!!

                                    position++
                                }
                            }

                            var emptyNewState = true

                            // Only headers get explicit identifiers, numbered 1, 2 and so on in
                            // display order.
                            var positionNew : Long = 1

                            for ((weekDay, list) in establishmentMatchesNewOrder) {
                                // A day with no matches gets no header, so only days that have
                                // matches appear.
                                if(list.isEmpty()) continue

                                // Capitalizes each hyphen-separated part, so "abc-def" becomes
                                // "Abc-Def".
                                val formattedWeekDay = weekDay.split('-').joinToString("-") { it.capitalize() }
                                fastAdapter.add(HeaderEasyquadrasMatches(formattedWeekDay).withIdentifier(positionNew++))
                                fastAdapter.add(EasyQuadrasMatches(activity, context, list, retrofit))
                                emptyNewState = false
                            }

                            // The empty state shows only when all seven day lists are empty.
                            if (emptyNewState) {
                                easyQuadrasMatchesEmptyState.visibility = View.VISIBLE
                                emptyStateConstraint.visibility = View.VISIBLE
                                matchesList.visibility = View.GONE
                            } else {
                                easyQuadrasMatchesEmptyState.visibility = View.GONE
                                emptyStateConstraint.visibility = View.GONE
                                matchesList.visibility = View.VISIBLE
                            }

                            firstCallNextMatches = false

                            // Progress is hidden only inside the redraw branch; an unchanged
                            // response leaves it as it was.
                            progress.visibility = View.GONE
                        }
                    } catch (exception: Exception) {
                        // Any failure while drawing is only printed, so the previous list and the
                        // progress view stay as they were.
                        exception.printStackTrace()
                    }
                } else {
                    // Other error responses are ignored and alreadyLoadedData stays true, so no
                    // retry follows. The isAdded check guards getString, which needs an attached
                    // fragment.
                    if (isAdded && response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context
                        )
                    }
                }
            }

            override fun onFailure(call: Call<EstablishmentMatches>, t: Throwable) {
                // A network failure is shown and progress stops; the page asks again the next
                // time it becomes visible.
                Log.d("onFailure", t.toString())
                alreadyLoadedData = false
                // getString needs an attached fragment, so the error is shown only while the
                // fragment is added.
                if (isAdded) {
                    progress?.visibility = View.GONE
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
                }
            }

        })
    }
}
