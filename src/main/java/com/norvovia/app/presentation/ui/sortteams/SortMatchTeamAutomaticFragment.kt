/*
 * Runs the automatic team-sorting screen: the user picks a team count from a list dialog and a
 * players-per-team number from a number picker, then taps generate to open GeneratingTeamFragment.
 * The two dialog callbacks store their choices in fields and write them into the edit texts. The
 * generate handler reads the team count back, checks it against the host's user list size and
 * builds a SortTeamsPostV2 request. The host activity must be a SortMatchTeamActivity, since the
 * handlers cast it unchecked, and the listeners can be wired only once onActivityCreated has the
 * inflated view.
 */
package com.norvovia.app.presentation.ui.sortteams

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.data.model.SortTeamsPostV2
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

import org.jetbrains.anko.backgroundResource

class SortMatchTeamAutomaticFragment : Fragment() {


    /**
     * Set only when the host activity implements FragmentControllerCallBack; otherwise it stays
     * null.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null



    /**
     * Gates the generate handler; it becomes true only after a team count is picked from the list
     * dialog.
     */
    private var numberOfTeamsSelected = false
    private var howManyPeopleSelected = false
    private var numberOfTeams = 0
    /**
     * Stays 0 until the number picker is confirmed, and the request takes this value as it stands.
     */
    private var howManyPeopleValue = 0


    companion object {
        /**
         * The arguments bundle is empty; the match id and user list come from the host activity
         * instead.
         */
        fun newInstance(): SortMatchTeamAutomaticFragment {
            val args = Bundle()
            val fragment = SortMatchTeamAutomaticFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.sort_team_automatic_fragment, container, false)
        return view
    }

    /**
     * Runs after onCreateView, so view holds the inflated layout that every findViewById below
     * reads.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(activity is FragmentControllerCallBack){
            fragmentCallBack = activity as FragmentControllerCallBack
        }

        view.findViewById<TextInputEditText>(R.id.howManyEdit).setOnClickListener{
            createListDialog()
        }

        view.findViewById<TextInputEditText>(R.id.howManyPeopleEdit).setOnClickListener {
            createNumberDialog()
        }

        view.findViewById<AppCompatButton>(R.id.generate).setOnClickListener{

            if(numberOfTeamsSelected){


                // The team count is read back from the edit text, which createListDialog fills
                // with the chosen item.
                val numberTeams = view.findViewById<TextInputEditText>(R.id.howManyEdit).text.toString().toInt()
                val maxPeople = (activity as SortMatchTeamActivity).userList.size

                // For example, picking 4 teams with 3 users in userList shows the missing-people
                // dialog, and no request is built.
                if(numberTeams > maxPeople){

                    CustomDialog.Builder(context!!)
                            .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                            .withTitle(R.string.missingPeopleTitle)
                            .withMessage(R.string.missingPeopleMessage)
                            .withPositionButton(R.string.ok,R.color.colorPrimary,null)
                            .show()
                }else{
                    view.findViewById<TextInputLayout>(R.id.howManyLabel).isErrorEnabled = false

                    val number_of_teams = view.findViewById<TextInputEditText>(R.id.howManyEdit).text.toString().toInt()
                    val match_id = (activity as SortMatchTeamActivity).matchID
                    val number_of_players_per_team = howManyPeopleValue
                    val is_generate_by_level  = view.findViewById<SwitchCompat>(R.id.useLevel).isChecked
                    val is_generate_by_position  = view.findViewById<SwitchCompat>(R.id.usePosition).isChecked


                    // The request carries the match id, team count, players per team and the level
                    // and position switch states.
                    val fragment = GeneratingTeamFragment.newInstance(SortTeamsPostV2(match_id,number_of_teams,number_of_players_per_team,is_generate_by_level,is_generate_by_position))
                    val fragmentTransaction = fragmentManager?.beginTransaction()
                    fragmentTransaction?.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down)
                    // Adding over android.R.id.content with a back stack entry lets back return to
                    // this screen; commitAllowingStateLoss does not throw if state was already
                    // saved.
                    fragmentTransaction?.add(android.R.id.content, fragment)?.addToBackStack(null)?.commitAllowingStateLoss()

                }


            }else{

                if(!numberOfTeamsSelected){
                    view.findViewById<TextInputLayout>(R.id.howManyLabel).error = getString(R.string.numberOfTeams_cant_be_empty)
                }

                // The players-per-team check looks at the field's text, not howManyPeopleSelected,
                // and runs only when no team count was chosen.
                if(view.findViewById<TextInputEditText>(R.id.howManyPeopleEdit).text.toString().isEmpty()){
                    view.findViewById<TextInputLayout>(R.id.howManyPeopleLabel).error = getString(R.string.numberOfPeoples_cant_be_empty)
                }
            }

            // These analytics events fire on every tap, whether or not generation went ahead, and
            // the extra event depends on which entry point string the host holds.
            when ((activity as SortMatchTeamActivity).comeFrom){
                "com.norvovia.app.AppConstants.COME_FROM_TRACK_MATCH" -> AnalyticsUtils2.generateTeamStep3TeamsTrackMatch(context!!,activity)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> AnalyticsUtils2.generateTeamStep3TeamsDetailMatch(context!!,activity)
            }
            AnalyticsUtils2.generateTeamStep3Teams(context!!)
        }
    }

    private fun createListDialog() {

        val titleNumberOfTeams : String = getString(R.string.howManyTeamsTitle)
        // which indexes this list, so numberOfTeams and the shown text always match the same item.
        val itemsListNumberOfTeams = listOf("2","3","4","5","6")
        DialogUtils.getListPicker(titleNumberOfTeams,itemsListNumberOfTeams,context!!).itemsCallback(object: MaterialDialog.ListCallback {
            override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?) {

                numberOfTeams = itemsListNumberOfTeams[which].toInt()
                view.findViewById<TextInputEditText>(R.id.howManyEdit).setText(itemsListNumberOfTeams[which])
                numberOfTeamsSelected = true
                view.findViewById<TextInputLayout>(R.id.howManyLabel).isErrorEnabled = false

                when ((activity as SortMatchTeamActivity).comeFrom){
                    "com.norvovia.app.AppConstants.COME_FROM_TRACK_MATCH" -> AnalyticsUtils2.generateTeamStep2NumberTrackMatch(context!!,activity)
                    "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> AnalyticsUtils2.generateTeamStep2NumberDetailMatch(context!!,activity)
                }
                // The generate button is enabled only after a team count is chosen, never by the
                // people picker.
                enableButton()
            }
        }).show()

    }

    private fun createNumberDialog() {

        val titleNumberpeoples : String = getString(R.string.howManyPeoples)
        DialogUtils.getNumberPicker(1,1,99,titleNumberpeoples,activity!!).onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                howManyPeopleSelected = true
                // The chosen number is read from the NumberPicker inside the dialog's custom view,
                // not from the callback arguments.
                val numberPickerView = dialog.getView().findViewById<NumberPicker>(R.id.numberPicker)
                val pickerPosition = numberPickerView.value
                view.findViewById<TextInputEditText>(R.id.howManyPeopleEdit).setText(pickerPosition.toString())
                howManyPeopleValue = pickerPosition
            }

        }).show()
    }

    /**
     * Changes the background together with enabling, so the button's look follows its state.
     */
    private fun enableButton(){
        view.findViewById<AppCompatButton>(R.id.generate).isEnabled = true
        view.findViewById<AppCompatButton>(R.id.generate).backgroundResource = R.drawable.background_button_corner_black
    }


}
