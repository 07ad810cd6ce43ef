/*
 * Lets the user put each player from the host SortMatchTeamActivity into a team or onto the bench,
 * then opens a GeneratingTeamFragment with the result. In onActivityCreated the players' old team
 * choices are cleared and a new list of them goes to SelectTeamAdapter. After that, the adapter
 * calls back into this fragment in two ways: onSelectTeamClick opens a team picker dialog that
 * writes the choice back through editPositionTeam, and onEnableButtonListener turns the generate
 * button on or off. The generate button builds a SortTeamsManuallyPost from the adapter's updated
 * list, the match id and the checkbox.
 */
package com.norvovia.app.presentation.ui.sortteams

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.data.model.SortTeamsManuallyPost
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.norvovia.app.presentation.ui.sortteams.adapter.SelectTeamAdapter
import com.norvovia.app.presentation.ui.sortteams.adapter.SelectTeamAdapterListener
import kotlinx.android.synthetic.main.sort_team_manual_fragment.view.*
import org.jetbrains.anko.backgroundResource

class SortMatchTeamManualFragment : Fragment(), SelectTeamAdapterListener {

    private lateinit var selectTeamAdapter: SelectTeamAdapter
    private var fragmentCallBack: FragmentControllerCallBack? = null

    companion object {
        fun newInstance() = SortMatchTeamManualFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sort_team_manual_fragment, container, false)
    }

    private fun openSelectTeamDialog(position: Int) {
        // The first six options map to team numbers 1 to 6 through the dialog index plus one, so
        // "B" at index 1 becomes team 2. The bench option is last.
        val listTeams = listOf<String>(
            String.format(getString(R.string.teamLabel), "A"),
            String.format(getString(R.string.teamLabel), "B"),
            String.format(getString(R.string.teamLabel), "C"),
            String.format(getString(R.string.teamLabel), "D"),
            String.format(getString(R.string.teamLabel), "E"),
            String.format(getString(R.string.teamLabel), "F"),
            getString(R.string.teamsBench)
        )
        DialogUtils.getListPicker(
            getString(R.string.selectATeamSort),
            listTeams,
            context!!
        ).itemsCallback(object : MaterialDialog.ListCallback {
            override fun onSelection(
                dialog: MaterialDialog?,
                itemView: View?,
                which: Int,
                text: CharSequence?
            ) {
                // The bench is matched by its text rather than by index, because which + 1 would
                // give 7 instead of the TEAM_BANCO value.
                if (text == getString(R.string.teamsBench)) {
                    selectTeamAdapter.editPositionTeam(position,
                        ProfileHeader.availableTeams.TEAM_BANCO
                    )
                } else {
                    selectTeamAdapter.editPositionTeam(position, which + 1)
                }
            }
        }).show()
    }

    private fun setupAdapterAndRecyclerView() {
        // The adapter gets this fragment as its listener, so row taps and button state changes
        // come back through onSelectTeamClick and onEnableButtonListener.
        selectTeamAdapter = SelectTeamAdapter(context!!, this)
        view!!.list.adapter = selectTeamAdapter
        (activity as SortMatchTeamActivity).userList.forEach {
            it.selectedTeam = null
        }
        // ArrayList wraps the same user objects in a new list, so the adapter can change the list
        // without touching the activity's list itself.
        selectTeamAdapter.setPlayerList(ArrayList((activity as SortMatchTeamActivity).userList))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is FragmentControllerCallBack)
            fragmentCallBack = activity as FragmentControllerCallBack

        setupAdapterAndRecyclerView()

        view!!.generate.setOnClickListener {
            val matchId = (activity as SortMatchTeamActivity).matchID
            val mSelectTeamList =
                selectTeamAdapter.getUpdatedPlayerListWithTeam()
            // A checked sortPlayerWithoutTeam box sends false here, and an unchecked box sends
            // true.
            val mSortAllPlayers = !view!!.sortPlayerWithoutTeam.isChecked
            val mSortTeamsManuallyPost = SortTeamsManuallyPost(matchId, mSelectTeamList, mSortAllPlayers)
            val generatingTeamFragment =
                GeneratingTeamFragment.newInstance(
                    null,
                    mSortTeamsManuallyPost,
                    false
                )
            // The generating screen is added over the whole content view and put on the back
            // stack, so pressing back returns here with the current choices still in place.
            // commitAllowingStateLoss lets the commit go ahead even after the state has been
            // saved.
            fragmentManager?.beginTransaction()?.setCustomAnimations(
                R.anim.slide_in_up, R.anim.slide_out_down,
                R.anim.slide_in_up, R.anim.slide_out_down
            )
                ?.add(android.R.id.content, generatingTeamFragment)
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
        }
    }

    /**
     * Only the adapter decides when generating is allowed. This method just applies the enabled
     * flag and the matching background.
     */
    override fun onEnableButtonListener(enable: Boolean) {
        if (enable) {
            view!!.generate.setEnabled(true)
            view!!.generate.backgroundResource = R.drawable.background_button_corner_black
        } else {
            view!!.generate.setEnabled(false)
            view!!.generate.backgroundResource = R.drawable.background_button_corner_black_disabled
        }
    }

    override fun onSelectTeamClick(position: Int) {
        openSelectTeamDialog(position)
    }
}
