/*
 * Shows a group's player ranking as a top-three podium of profile cards and a full list below it,
 * filled by two GroupService requests that send the same body: the group id from the arguments,
 * selectedDate and selectedOrderBy. Loading starts once, when the fragment is both user-visible
 * and has a view, from either onViewCreated or setUserVisibleHint. After that, only the rank-type
 * and year selectors change the two request fields and send both requests again. Each subscription
 * goes into one CompositeDisposable, which is cleared when the view is destroyed and disposed when
 * the fragment is destroyed.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.DateUtils
import com.norvovia.app.data.model.GetTop3PlayersPost
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.store.remote.service.GroupService
import com.norvovia.app.presentation.ui.item.PlayersRankGroup
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_group_ranking.view.*
import org.jetbrains.anko.support.v4.selector
import java.net.UnknownHostException
import java.util.Calendar

class GroupRankingFragment : Fragment() {

    /**
     * First set by setupYearAndOrderBy, which onViewCreated runs before its load block, so both
     * requests read an initialised value.
     */
    private lateinit var selectedDate: String
    /**
     * Holds the ordering code sent to the server; updateSelectedOrderBy maps the chosen label to
     * it, and it resets to "ASC" each time the view is created.
     */
    private lateinit var selectedOrderBy: String

    /**
     * Reset in onDestroyView so that a recreated view loads its data again instead of staying
     * empty.
     */
    private var alreadyLoadedData: Boolean = false

    /**
     * Lazy, so the context is read on the first request, while the fragment is attached; context!!
     * throws if it is not.
     */
    private val groupService: GroupService by lazy {
        GroupService.create(context!!)
    }

    /**
     * Can be null when no details were passed; its id then goes into both requests as null.
     */
    private var groupDetail: GroupDetailModel? = null
    private val disposables = CompositeDisposable()

    /**
     * Belongs to the fragment, not the view, so it outlives a destroyed view and is attached again
     * to each new list in setupRecyclerViews.
     */
    private val playersFastAdapter = FastItemAdapter<PlayersRankGroup>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_group_ranking, container, false)
        // The key must match the one newInstance writes, or groupDetail stays null.
        groupDetail = arguments?.getParcelable("com.norvovia.app.Utils.GROUP_DETAILS")
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // clear cancels requests still in flight, so their callbacks never reach view!! on a
        // destroyed view, and leaves the composite usable for a recreated view.
        disposables.clear()
        alreadyLoadedData = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // After dispose, RxJava's CompositeDisposable disposes anything added later at once, so no
        // request can outlive the fragment.
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These three steps must run before the load block below, because the requests read the
        // fields set in setupYearAndOrderBy.
        setupRecyclerViews()

        setupListeners()

        setupYearAndOrderBy()

        // Covers the case where the visibility hint became true before this view existed, when
        // setUserVisibleHint could not load.
        if (!alreadyLoadedData && userVisibleHint) {
            getTop3Players()
            getGroupRankingList()

            alreadyLoadedData = true
        }
    }

    /**
     * Data loads the first time the page is visible with a view, not on creation; the flag stops later
     * visibility changes from reloading it until the view is destroyed. After that only the year and type selectors refresh
     * it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!alreadyLoadedData && isVisibleToUser && view != null) {
            getTop3Players()
            getGroupRankingList()

            alreadyLoadedData = true
        }
    }

    private fun setupYearAndOrderBy() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR).toString()
        // The first request uses the current moment, but a year picked later becomes the first of
        // February of that year (see the year selector).
        selectedDate = AppConstants.formatDate(calendar.time)

        view!!.year?.text = year

        selectedOrderBy = "ASC"
    }

    private fun setupListeners() {
        // The handler matches on the chosen label string, not its index, so the menu order can
        // change without affecting the mapping.
        view!!.filter?.setOnClickListener {
            val menuOptions = listOf(
                    getString(R.string.labelScorePerGame),
                    getString(R.string.labelGoalPerGame),
                    getString(R.string.labelAssistsPerGame),
                    getString(R.string.labelSavesPerGame),
                    getString(R.string.labelOverall),
                    getString(R.string.labelGoal),
                    getString(R.string.labelAssists),
                    getString(R.string.labelSaves),
                    getString(R.string.labelMVP)
            )

            selector(getString(R.string.rankType), menuOptions) { _, i ->
                changeValueTitle(menuOptions[i])
                view!!.filter.text = menuOptions[i]
                // Must come before the two requests below, since both read selectedOrderBy when
                // they build their request body.
                updateSelectedOrderBy(menuOptions[i])

                getTop3Players()
                getGroupRankingList()
            }
        }

        view!!.year?.setOnClickListener {
            // Each entry must be a numeric year string, because it is parsed with toInt when
            // selected.
            val yearsList = DateUtils.yearsBetween(groupDetail?.createDate)

            selector(getString(R.string.rankYear), yearsList) { _, i ->
                view!!.year.text = yearsList[i]

                val calendar = Calendar.getInstance()
                // Calendar months start at zero, so 2 - 1 selects February. Day 1 is fixed and the
                // time of day stays at the current time.
                calendar.set(yearsList[i].toInt(), 2 - 1, 1)
                selectedDate = AppConstants.formatDate(calendar.time)

                getTop3Players()
                getGroupRankingList()
            }
        }
    }

    private fun updateSelectedOrderBy(filter: String) {
        // Labels are compared as resolved strings, one getString call per branch. Any unmatched
        // label falls back to "MVP", while the initial value set in setupYearAndOrderBy is "ASC".
        selectedOrderBy = when (filter) {
            getString(R.string.labelMVP) -> {
                "MVP"
            }
            getString(R.string.labelOverall) -> {
                "OVR"
            }
            getString(R.string.labelScorePerGame) -> {
                "ASC"
            }
            getString(R.string.labelGoal) -> {
                "GO"
            }
            getString(R.string.labelGoalPerGame) -> {
                "AGO"
            }
            getString(R.string.labelAssists) -> {
                "AS"
            }
            getString(R.string.labelAssistsPerGame) -> {
                "AAS"
            }
            getString(R.string.labelSaves) -> {
                "SA"
            }
            getString(R.string.labelSavesPerGame) -> {
                "ASA"
            }
            else -> {
                // DEFAULT
                "MVP"
            }
        }
    }

    private fun setupRecyclerViews() {
        view!!.playersList?.adapter = playersFastAdapter
    }

    private fun getTop3Players() {
        showTop3Loading(true)

        // subscribeOn(io) runs the network call off the main thread; observeOn(main) delivers the
        // result where the callbacks may change views.
        val getPlayersList = groupService.getTop3Players(javaClass.name, GetTop3PlayersPost(groupDetail?.id, selectedDate, selectedOrderBy))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        // Adding to the composite lets onDestroyView cancel requests still in flight.
        disposables.add(getPlayersList
                .subscribe({ response ->
                    if (response != null && !response.error) {
                        // All three cards are hidden first, so a podium place missing from the new
                        // response does not keep showing the player from the previous filter.
                        view!!.firstPlaceProfileCard?.visibility = View.INVISIBLE
                        view!!.secondPlaceProfileCard?.visibility = View.INVISIBLE
                        view!!.thirdPlaceProfileCard?.visibility = View.INVISIBLE

                        // Only rankPosition 1, 2 or 3 fills a card, each with a different
                        // background argument. Null players or other positions are skipped, and a
                        // duplicate position overwrites the earlier card.
                        response.players?.forEach { player ->
                            when (player?.rankPosition) {
                                1 -> {
                                    view!!.firstPlaceProfileCard?.setupCardBackground(4)
                                    view!!.firstPlaceProfileCard?.addPosition(player.position)
                                    view!!.firstPlaceProfileCard?.addNickname(AppConstants.getFirstName(player.fullName))
                                    view!!.firstPlaceProfileCard?.addProfileImage(player.pictureHash, player.userID, player.fullName, player.pictureFile)
                                    view!!.firstPlaceProfileCard?.visibility = View.VISIBLE
                                }
                                2 -> {
                                    view!!.secondPlaceProfileCard?.setupCardBackground(3)
                                    view!!.secondPlaceProfileCard?.addPosition(player.position)
                                    view!!.secondPlaceProfileCard?.addNickname(AppConstants.getFirstName(player.fullName))
                                    view!!.secondPlaceProfileCard?.addProfileImage(player.pictureHash, player.userID, player.fullName, player.pictureFile)
                                    view!!.secondPlaceProfileCard?.visibility = View.VISIBLE
                                }
                                3 -> {
                                    view!!.thirdPlaceProfileCard?.setupCardBackground(2)
                                    view!!.thirdPlaceProfileCard?.addPosition(player.position)
                                    view!!.thirdPlaceProfileCard?.addNickname(AppConstants.getFirstName(player.fullName))
                                    view!!.thirdPlaceProfileCard?.addProfileImage(player.pictureHash, player.userID, player.fullName, player.pictureFile)
                                    view!!.thirdPlaceProfileCard?.visibility = View.VISIBLE
                                }
                            }
                        }
                    }

                    // The spinner is hidden even for a null or error-flagged response; the cards
                    // then keep whatever they showed before.
                    showTop3Loading(false)
                }, { error ->
                    handleAPIError(error)
                    showTop3Loading(false)
                }))
    }

    private fun getGroupRankingList() {
        showRankingLoading(true)

        val getPlayersList = groupService.getGroupRanking(javaClass.name, GetTop3PlayersPost(groupDetail?.id, selectedDate, selectedOrderBy))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        disposables.add(getPlayersList
                .subscribe({ response ->
                    if (response != null && !response.error) {
                        // The list is cleared only on a usable response, so a failed reload keeps
                        // the previous rows visible.
                        playersFastAdapter.clear()

                        response.players?.forEach { player ->
                            playersFastAdapter.add(PlayersRankGroup(context, player, selectedOrderBy))
                        }
                    }

                    showRankingLoading(false)
                }, { error ->
                    handleAPIError(error)
                    showRankingLoading(false)
                }))
    }

    /**
     * Hiding the podium with INVISIBLE keeps its layout space while loading, whereas the ranking
     * list uses GONE and gives up its space.
     */
    private fun showTop3Loading(shouldShow: Boolean) {
        if (shouldShow) {
            view!!.top3Loading?.visibility = View.VISIBLE
            view!!.top3?.visibility = View.INVISIBLE
        } else {
            view!!.top3Loading?.visibility = View.GONE
            view!!.top3?.visibility = View.VISIBLE
        }
    }
    private fun showRankingLoading(shouldShow: Boolean) {
        if (shouldShow) {
            view!!.rankingLoading?.visibility = View.VISIBLE
            view!!.playersList?.visibility = View.GONE
        } else {
            view!!.rankingLoading?.visibility = View.GONE
            view!!.playersList?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies the chosen label into the score column title; a label that matches no branch leaves
     * the title unchanged.
     */
    private fun changeValueTitle(filter: String) {
        when (filter) {
            getString(R.string.labelMVP) -> {
                view!!.scoreTitle.text = getString(R.string.labelMVP)
            }
            getString(R.string.labelOverall) -> {
                view!!.scoreTitle.text = getString(R.string.labelOverall)
            }
            getString(R.string.labelScorePerGame) -> {
                view!!.scoreTitle.text = getString(R.string.labelScorePerGame)
            }
            getString(R.string.labelGoal) -> {
                view!!.scoreTitle.text = getString(R.string.labelGoal)
            }
            getString(R.string.labelGoalPerGame) -> {
                view!!.scoreTitle.text = getString(R.string.labelGoalPerGame)
            }
            getString(R.string.labelAssists) -> {
                view!!.scoreTitle.text = getString(R.string.labelAssists)
            }
            getString(R.string.labelAssistsPerGame) -> {
                view!!.scoreTitle.text = getString(R.string.labelAssistsPerGame)
            }
            getString(R.string.labelSaves) -> {
                view!!.scoreTitle.text = getString(R.string.labelSaves)
            }
            getString(R.string.labelSavesPerGame) -> {
                view!!.scoreTitle.text = getString(R.string.labelSavesPerGame)
            }
        }
    }

    private fun handleAPIError(error: Throwable) {
        // Only an unknown-host failure shows the offline toast; every other error is dropped here,
        // and the caller still hides the spinner.
        if (error is UnknownHostException) {
            val toast = Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    companion object {
        /**
         * Stores groupDetail, null included, under the key that onCreateView reads back into
         * groupDetail.
         */
        fun newInstance(groupDetail: GroupDetailModel?): GroupRankingFragment {
            val groupRankingFragment = GroupRankingFragment()
            val bundle = Bundle()
            bundle.putParcelable("com.norvovia.app.Utils.GROUP_DETAILS", groupDetail)
            groupRankingFragment.arguments = bundle
            return groupRankingFragment
        }
    }
}
