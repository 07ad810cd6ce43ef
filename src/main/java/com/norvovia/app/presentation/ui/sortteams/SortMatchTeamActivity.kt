package com.norvovia.app.presentation.ui.sortteams

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.presentation.ui.item.SortTeamPlayerHead
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

/**
 * Activity whose lifecycle handles the fragments
 * that are attached to its control
 */
class SortMatchTeamActivity : CustomAppCompatActivity(), FragmentControllerCallBack{

    //Match id and players list
    lateinit var matchID : String
    /**
     * Must be set before setupRecyclerView, either from the intent extra or from saved state.
     */
    lateinit var userList: ArrayList<SortTeamPlayer>

    //Adapter to display a list of players that are going to play in a match
    private var playerHeadAdapter = FastItemAdapter<SortTeamPlayerHead>()

    var comeFrom : String? = null

    /**
     * Method to setup all extras received from the previous activity
     */
    private fun setupIntentExtra() {
        //Gets the match id
        if (intent.hasExtra("id")) matchID = intent.getStringExtra("id")
        //Gets the list of players that can play
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS")) userList =
            ArrayList(intent.getParcelableArrayListExtra<SortTeamPlayer>("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS"))
        // Extras are read only on first creation. After recreation these values come from
        // onSaveInstanceState.
        if (intent.hasExtra("comeFrom")) comeFrom = intent.getStringExtra("comeFrom")

    }

    /**
     * See the list of players that can play and update the title with how many players can play
     */
    private fun setupRecyclerView() {
        // View holders for the recycler view and textview
        val recyclerView = findViewById<RecyclerView>(R.id.confirmedList)
        val confirmedPlayerHeader = findViewById<TextView>(R.id.confirmedPlayers)

        //assign the adapter to the recycler view
        recyclerView.adapter = playerHeadAdapter

        //Loop all the players that can play and add a new item for each one to the list
        userList.forEach { item -> playerHeadAdapter.add(SortTeamPlayerHead(item, this)) }
        //Use the plural or the singular string depending on the amount of players
        confirmedPlayerHeader.text = if (userList.size > 1){
            // Plural only above 1, so 0 and 1 players both use the singular string.
            String.format(resources.getString(R.string.confirmedPlayers), userList.size)
        }else{
            String.format(resources.getString(R.string.confirmedPlayer), userList.size)
        }

    }


    /**
     * Finishing the activity also closes the loading dialog. The caller gets RESULT_OK whether or
     * not teams were generated.
     */
    fun closeLoadingDialog() {
        setResult(RESULT_OK)
        finishAfterTransition()
    }

    /**
     * Added to the back stack so back returns to the previous fragment; onBackPressed restores the
     * close icon.
     */
    override fun moveToFragment(fragment: Fragment, user: User?) {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_from_right, R.anim.exit_to_left,
            R.anim.enter_from_left, R.anim.exit_to_right
        )
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (supportFragmentManager.backStackEntryCount == 1) supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
            supportFragmentManager.popBackStack()
        } else {
            // Leaving from the root fragment also reports RESULT_OK.
            setResult(RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort_match_team)
        setupToolbar()

        // Layout extends under the status bar, which is why the toolbar gets status-bar-height top
        // padding below.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppConstants.setSystemBarTheme(this, false)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        toolbar.setTitle(R.string.generateTeamTitle)

        // On recreation the FragmentManager restores its own fragments, so the selector is only
        // added on a fresh start. Enter animation 0 shows it without sliding in.
        if (savedInstanceState == null) {

            setupIntentExtra()
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    0,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                .replace(R.id.container, SortMatchTeamSelectorFragment.newInstance())
                .commitNow()


        } else {
            // Restore state members from saved instance
            userList = ArrayList(savedInstanceState.getParcelableArrayList<SortTeamPlayer>("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS"))
            matchID = savedInstanceState.getString("id")
            comeFrom = savedInstanceState!!.getString("comeFrom")

        }

        // Runs in both branches, after userList has been set from intent or saved state.
        setupRecyclerView()

    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Consumes every menu selection, not only home.
        return true
    }

    /**
     * Keys must match those read in onCreate's restore branch.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("id", matchID)
        outState?.putString("comeFrom", comeFrom)
        outState?.putParcelableArrayList("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS", userList)
    }



}
