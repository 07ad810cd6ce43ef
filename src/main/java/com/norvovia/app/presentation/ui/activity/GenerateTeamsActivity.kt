/*
 * Shows a match's confirmed players and collects a team count, a people count and two switches,
 * then starts team generation by adding a GeneratingTeamFragment over the content view. onCreate
 * takes the match ID, origin tag and player list from saved state or from the intent, fills the
 * player list, and wires the input listeners. The selection flags and values are shared between
 * the dialog callbacks and the generate button, which reads them when it builds the request.
 * closeActivityWithSuccess and closeLoadingDialog are public exits that either finish with
 * RESULT_OK or go through onBackPressed.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.data.model.SortTeamsPostV2
import com.norvovia.app.presentation.ui.item.SortTeamPlayerHead
import com.norvovia.app.presentation.ui.sortteams.GeneratingTeamFragment
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import org.jetbrains.anko.selector

class GenerateTeamsActivity : CustomAppCompatActivity() {


    /**
     * Assigned only when the generate button passes its checks; the fragment is added to the back
     * stack.
     */
    private lateinit var loadingFragment: GeneratingTeamFragment
    private lateinit var matchID: String
    private var comeFrom: String? = null
    /**
     * Each flag records whether the user has made that choice, and the value next to it holds the
     * choice. howManyPeopleValue stays 0 until the picker is confirmed, and that 0 is what goes
     * into the request.
     */
    private var howManyPeopleSelected: Boolean = false
    private var howManyPeopleValue: Int = 0
    private var numberOfTeamsSelected: Boolean = false
    private var numberOfTeams: Int = 0
    private lateinit var userList: ArrayList<SortTeamPlayer>
    /**
     * Created with the activity so setupRecyclerView can attach and fill it. Its item count is the
     * player count that the generate check compares against.
     */
    private var playerHeadAdapter: FastItemAdapter<SortTeamPlayerHead> = FastItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_teams)
        setupToolbar()
        // Lets the layout draw under the status bar, which is why the toolbar is padded by the
        // status bar height below.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        AppConstants.setSystemBarTheme(this, false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)

        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        toolbar.setTitle(R.string.generateTeamTitle)

        // Saved state is used instead of the intent, so a recreated activity keeps the same match
        // and players. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            userList = ArrayList(savedInstanceState
                    .getParcelableArrayList("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS"))
            matchID = savedInstanceState.getString("id")
            comeFrom = savedInstanceState.getString("comeFrom")
        } else {
            setupIntentExtra()
        }

        setupRecyclerView()
        setupListener()
    }

    /**
     * Only the match ID, origin and player list survive recreation; the team and people selections
     * are not saved.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        outState?.putString("id", matchID)
        outState?.putString("comeFrom", comeFrom)
        outState?.putParcelableArrayList("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS", userList)
    }

    private fun openDialog() {
        CustomDialog.Builder(this)
                .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                .withTitle(R.string.missingPeopleTitle)
                .withMessage(R.string.missingPeopleMessage)
                .withPositionButton(R.string.ok, R.color.colorPrimary, null)
                .show()
    }

    /**
     * The picker allows 1 to 99 and does not wrap, so scrolling stops at either end.
     */
    private fun openNumberPickerSlot() {
        val customDialog = Dialog(this)
        customDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        customDialog.setContentView(R.layout.dialog_numberpicker)


        val textView = customDialog.findViewById<TextView>(R.id.title)
        val cancelButton = customDialog.findViewById<Button>(R.id.ok)
        val okButton = customDialog.findViewById<Button>(R.id.cancel)
        val numberPicker = customDialog.findViewById<NumberPicker>(R.id.numberPicker1)
        val selectedSlot = customDialog.findViewById<TextView>(R.id.selectedSlot)
        textView.setText(R.string.howManyPeoples)
        numberPicker.setMaxValue(99)
        numberPicker.setMinValue(1)
        numberPicker.setWrapSelectorWheel(false)
        // Reopening the dialog starts at the last confirmed value. Otherwise the picker starts at
        // its minimum of 1, and the label keeps its layout text until the value changes.
        if(howManyPeopleSelected) {
            numberPicker.setValue(howManyPeopleValue)
            selectedSlot.setText(howManyPeopleValue.toString())
        }
        // The third lambda parameter is the new value, so the label follows the wheel.
        numberPicker.setOnValueChangedListener { numberPicker, i, i1 -> selectedSlot.setText(i1.toString()) }
        // The button with id ok commits the choice. It stores the picker value and writes it into
        // the activity's howManyPeopleEdit field; that lookup runs on the activity, not on the
        // dialog.
        cancelButton.setOnClickListener {
            howManyPeopleSelected = true
            val howManyPeopleEdit = findViewById<TextInputEditText>(R.id.howManyPeopleEdit)
            howManyPeopleEdit.setText(numberPicker.value.toString())
            howManyPeopleValue = numberPicker.value
            customDialog.dismiss()
        }

        // if decline button is clicked, close the custom dialog
        okButton.setOnClickListener { customDialog.dismiss() }
        customDialog.show()
    }

    /**
     * Each extra is read only when present. A missing id or player list leaves that lateinit field
     * unassigned.
     */
    private fun setupIntentExtra() {

        if (intent.hasExtra("id")) {
            matchID = intent.getStringExtra("id")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS")) {
            userList = ArrayList(intent
                    .getParcelableArrayListExtra("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS"))
        }

        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
    }

    private fun setupListener() {
        findViewById<TextInputEditText>(R.id.howManyEdit).setOnClickListener {
            // The options are fixed at 2 to 6. The chosen index maps back into this list; for
            // example, index 2 gives "4" and numberOfTeams 4.
            val listItems = listOf<String>("2", "3", "4", "5", "6")
            selector(getString(R.string.howManyTeamsTitle), listItems) { _, i ->
                run {
                    numberOfTeams = listItems[i].toInt()
                    this.findViewById<TextInputEditText>(R.id.howManyEdit).setText(listItems[i])
                    numberOfTeamsSelected = true
                    findViewById<TextInputLayout>(R.id.howManyLabel).isErrorEnabled = false
                    // comeFrom selects which analytics event is logged. Any other value, including
                    // null, logs nothing.
                    when(comeFrom) {
                        "com.norvovia.app.AppConstants.COME_FROM_TRACK_MATCH" -> {
                            AnalyticsUtils2.generateTeamStep2NumberTrackMatch(this, this)
                        }
                        "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> {
                            AnalyticsUtils2.generateTeamStep2NumberDetailMatch(this, this)
                        }
                    }
                    // The generate button becomes enabled and fully opaque only after a team count
                    // is picked.
                    enableButton()
                }
            }
        }

        findViewById<TextInputEditText>(R.id.howManyPeopleEdit).setOnClickListener {
            openNumberPickerSlot()
        }

        findViewById<AppCompatButton>(R.id.generate).setOnClickListener {


            if(numberOfTeamsSelected) {
                // The team count is parsed again from the text field and compared with the number
                // of player rows. For example, 4 teams with 3 players opens the missing-people
                // dialog, while 3 teams with 3 players goes ahead.
                if (this.findViewById<TextInputEditText>(R.id.howManyEdit).text.toString().toInt() > playerHeadAdapter.adapterItemCount) {
                    openDialog()
                } else {
                    findViewById<TextInputLayout>(R.id.howManyLabel).isErrorEnabled = false
                    val transaction = supportFragmentManager.beginTransaction()
                    loadingFragment = GeneratingTeamFragment.newInstance(
                            SortTeamsPostV2(
                                    matchID,
                                    findViewById<TextInputEditText>(R.id.howManyEdit).text.toString().toInt(),
                                    howManyPeopleValue,
                                    findViewById<SwitchCompat>(R.id.usePosition).isChecked,
                                    findViewById<SwitchCompat>(R.id.useLevel).isChecked
                            ))
                    // commitAllowingStateLoss lets the transaction run even after state has been
                    // saved, but it may then be lost on restore. Because the fragment is on the
                    // back stack, onBackPressed removes it.
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down).
                            add(android.R.id.content, loadingFragment).
                            addToBackStack(null).commitAllowingStateLoss()
                }
            } else {
                // Here the people count only controls an error label. When a team count is
                // selected, an empty people field does not block generation, and 0 is sent.
                if(!numberOfTeamsSelected) {
                    findViewById<TextInputLayout>(R.id.howManyLabel).error = getString(R.string.numberOfTeams_cant_be_empty)
                }
                val v = findViewById<TextInputEditText>(R.id.howManyPeopleEdit).text.toString()
                if(v.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.howManyPeopleLabel).error = getString(R.string.numberOfPeoples_cant_be_empty)
                }
            }

            // These step-3 events are logged on every tap, whether generation started, the dialog
            // opened or errors were shown.
            when(comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_TRACK_MATCH" -> {
                    AnalyticsUtils2.generateTeamStep3TeamsTrackMatch(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> {
                    AnalyticsUtils2.generateTeamStep3TeamsDetailMatch(this, this)
                }
            }

            AnalyticsUtils2.generateTeamStep3Teams(this)
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.confirmedList).apply {
            adapter = playerHeadAdapter
        }
        for (player in userList) {
            playerHeadAdapter.add(SortTeamPlayerHead(player, this))
        }
        // The plural string is used for more than one player and the singular for 0 or 1. Both are
        // formatted with the list size.
        if (userList.size > 1) {
            findViewById<TextView>(R.id.confirmedPlayers).text = String.format(
                    resources.getString(R.string.confirmedPlayers), userList.size)
        } else {
            findViewById<TextView>(R.id.confirmedPlayers).text = String.format(
                    resources.getString(R.string.confirmedPlayer), userList.size)
        }
    }

    /**
     * RESULT_OK tells the starting activity's result callback that teams were generated.
     */
    fun closeActivityWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Goes through onBackPressed, which pops the back-stacked loading fragment when one is
     * present; otherwise it follows the activity's default back handling.
     */
    fun closeLoadingDialog() {
        this.onBackPressed()
    }

    fun enableButton() {
        findViewById<AppCompatButton>(R.id.generate).isEnabled = true
        findViewById<AppCompatButton>(R.id.generate).alpha = 1f
    }
}
