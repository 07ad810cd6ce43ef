/*
 * Shows one statistic's player ranking. The statistic is picked by an int passed through
 * newInstance and read back in onCreate. onActivityCreated builds the adapter and sets the podium
 * card backgrounds. Outside code then calls setList, which sorts by that statistic's position
 * field and calls setupScreen to fill up to three podium cards and hand the list to the adapter.
 * setList must therefore come after onActivityCreated, since setupScreen needs both the view and
 * the adapter.
 */
package com.norvovia.app.presentation.ui.results

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.store.remote.dto.result.ResultPlayersItem
import com.norvovia.app.presentation.ui.invite.adapter.ResultPlayersAdapter

import java.util.Comparator

import kotlinx.android.synthetic.main.fragment_result_sort.view.*

class ResultsSortFragment : Fragment() {

    // Set only by setList, already sorted, and read by setupScreen.
    private lateinit var usersList: List<ResultPlayersItem?>
    private lateinit var resultPlayersAdapter: ResultPlayersAdapter
    // Holds one of the SORT_ constants and stays 0 (SORT_SCORE) when no arguments exist.
    private var sortType: Int = 0

    companion object {

        /**
         * Bundle key that newInstance writes and onCreate reads.
         */
        const val SORT_TYPE = "SORT_TYPE"

        const val SORT_SCORE        = 0
        const val SORT_GOALS        = 1
        const val SORT_ASSISTS      = 2
        const val SORT_SAVES        = 3

        /**
         * Keeping the sort type in arguments lets it survive when the framework recreates the
         * fragment.
         */
        fun newInstance(screenSort: Int): ResultsSortFragment {
            val fragment = ResultsSortFragment()
            val args = Bundle().also {
                it.putInt(SORT_TYPE, screenSort)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            sortType = arguments!!.getInt(SORT_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_result_sort, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView needs the inflated view, so it runs here and not in onCreate.
        initView()
    }

    private fun initView() {
        setupAdapters()

        // Each podium card gets a different background value, with first place given the largest.
        view!!.firstPlaceProfileCard.setupCardBackground(4)
        view!!.secondPlaceProfileCard.setupCardBackground(3)
        view!!.thirdPlaceProfileCard.setupCardBackground(2)
    }

    private fun setupScreen(){

        // Cards are filled in list order, so the sort done in setList decides who takes first
        // place.
        var resultsEntityList = usersList[0]
        view!!.firstPlaceProfileCard?.addPosition(resultsEntityList!!.position)
        // A nickname that is null or empty falls back to AppConstants.getFirstName of the full
        // name.
        view!!.firstPlaceProfileCard
            .addNickname(
                if(resultsEntityList!!.nickname?.isNotEmpty() == true)
                    resultsEntityList.nickname
                else
                    AppConstants.getFirstName(resultsEntityList.fullName)
            )
        view!!.firstPlaceProfileCard.addProfileImage(
            resultsEntityList.pictureHash,
            resultsEntityList.id,
            resultsEntityList.fullName,
            resultsEntityList.pictureFile
        )
        view!!.firstPlaceProfileCard.visibility = View.VISIBLE
        // Cards past the list's length are hidden. A two-player list, for example, shows the first
        // and second cards and hides the third.
        if (usersList.size > 1) {
            resultsEntityList = usersList[1]
            view!!.secondPlaceProfileCard?.addPosition(resultsEntityList!!.position)
            view!!.secondPlaceProfileCard
                .addNickname(
                    if(resultsEntityList!!.nickname?.isNotEmpty() == true)
                        resultsEntityList.nickname
                    else
                        AppConstants.getFirstName(resultsEntityList.fullName)
                )
            view!!.secondPlaceProfileCard.addProfileImage(
                resultsEntityList.pictureHash,
                resultsEntityList.id,
                resultsEntityList.fullName,
                resultsEntityList.pictureFile
            )
            view!!.secondPlaceProfileCard.visibility = View.VISIBLE

            if (usersList.size > 2) {
                resultsEntityList = usersList[2]
                view!!.thirdPlaceProfileCard?.addPosition(resultsEntityList!!.position)
                view!!.thirdPlaceProfileCard
                    .addNickname(
                        if(resultsEntityList!!.nickname?.isNotEmpty() == true)
                            resultsEntityList.nickname
                        else
                            AppConstants.getFirstName(resultsEntityList.fullName)
                    )
                view!!.thirdPlaceProfileCard.addProfileImage(
                    resultsEntityList.pictureHash,
                    resultsEntityList.id,
                    resultsEntityList.fullName,
                    resultsEntityList.pictureFile
                )
                view!!.thirdPlaceProfileCard.visibility = View.VISIBLE

            } else {
                view!!.thirdPlaceProfileCard.visibility = View.GONE
            }

        } else {
            view!!.secondPlaceProfileCard.visibility = View.GONE
            view!!.thirdPlaceProfileCard.visibility = View.GONE
        }

        view!!.sortLabel.visibility   = View.VISIBLE
        view!!.playerLabel.visibility   = View.VISIBLE
        view!!.playersList.visibility = View.VISIBLE

        // A sortType outside the four constants leaves the label text unchanged.
        when(sortType) {
            SORT_SCORE      ->  view!!.sortLabel.text = getString(R.string.resultsTabScore)
            SORT_GOALS      ->  view!!.sortLabel.text = getString(R.string.resultsTabGoals)
            SORT_ASSISTS    ->  view!!.sortLabel.text = getString(R.string.resultsTabAssists)
            SORT_SAVES      ->  view!!.sortLabel.text = getString(R.string.resultsTabSaves)
        }

        // Null entries are dropped for the adapter, while the podium above reads the unfiltered
        // list.
        resultPlayersAdapter.setList(usersList.filterNotNull(), sortType)

    }

    private fun setupAdapters() {
        resultPlayersAdapter = ResultPlayersAdapter(context!!)
        view!!.playersList.adapter = resultPlayersAdapter
        // Scrolls back to the top each time the adapter is set up.
        view!!.container.smoothScrollTo(0, 0)
    }

    // Sorts the caller's list in place, ascending by the position field for the current sortType.
    // For example, positions 3, 1, 2 become 1, 2, 3, so position 1 fills the first podium card.
    fun setList(list: MutableList<ResultPlayersItem?>) {

        when(sortType) {

            SORT_SCORE      -> list.sortWith(Comparator { item, item1 -> item?.overallScorePosition?.compareTo(item1?.overallScorePosition!!)!! })
            SORT_GOALS      -> list.sortWith(Comparator { item, item1 -> item?.goalsPosition?.compareTo(item1?.goalsPosition!!)!! })
            SORT_ASSISTS    -> list.sortWith(Comparator { item, item1 -> item?.assistsPosition?.compareTo(item1?.assistsPosition!!)!! })
            SORT_SAVES      -> list.sortWith(Comparator { item, item1 -> item?.savesPosition?.compareTo(item1?.savesPosition!!)!! })
        }

        // Stored before setupScreen, which reads usersList.
        usersList = list
        setupScreen()
    }
}
