/*
 * Shows one group's details in a five-tab pager, after fetching the group from a Retrofit service,
 * and lets the user edit the group, add an admin or leave it. onCreate reads the group id and the
 * tab-opening flags from saved state or, on a fresh start, from the intent. onResume calls
 * getGroupDetail every time the screen returns. The first successful response builds the pager,
 * the tabs and the app bar listener; later responses only refresh the title, picture, menu and
 * fragment hooks. The loaded GroupDetailModel lives in groupToFragment, which the fragments read
 * through getters and which the menu actions depend on.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.components.DisableAppBarLayoutBehavior
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.CustomViewPager
import com.norvovia.app.common.ui.widgets.RoundedImageView
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.model.GroupPlayersKotlin
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerActivity
import com.norvovia.app.presentation.ui.fragment.GroupMatchesFragment
import com.norvovia.app.presentation.ui.fragment.GroupPaymentsFragment
import com.norvovia.app.presentation.ui.fragment.GroupPlayersFragment
import com.norvovia.app.presentation.ui.fragment.GroupRankingFragment
import com.norvovia.app.presentation.ui.fragment.GroupWallFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the details of a group with tabs for matches, members, payments, ranking and wall.
 */
class DetailGroupActivity : CustomAppCompatActivity(), ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    private val shouldGetMatchDetails = true

    /**
     * Replaced by a new ViewPagerGroup each time setupViewPager runs, which in the shown code is
     * only on the first successful load.
     */
    private var adapterViewPager: FragmentPagerAdapter? = null
    /**
     * The three open flags come from whether an extra is present, not from its value. They are
     * read only on the first load, in the order wall, then members, then ranking, then goToTab.
     */
    private var openWall: Boolean = false
    private var openPlayer: Boolean = false
    private var openRanking: Boolean = false
    /**
     * True while the wall tab (position 4) is selected; leaving that tab clears it and hides the
     * keyboard.
     */
    private var appBarLocked: Boolean = false
    /**
     * Tracks whether the collapsed title is visible, so onOffsetChanged hides it only once per
     * collapse rather than on every scroll callback.
     */
    private var isShow: Boolean = false
    /**
     * -1 means not measured yet; the first onOffsetChanged call replaces it with the app bar's
     * total scroll range.
     */
    private var scrollRange = -1
    /**
     * When this is non-null and non-empty, back and home start NavCentralActivity in a cleared
     * task before finishing.
     */
    private var comeFrom: String? = null

    /**
     * Compared against three fixed tab keys on first load; any other value leaves the pager on tab
     * 0.
     */
    private var goToTab: String? = null
    /**
     * Kept by onCreateOptionsMenu and filled by getGroupDetail, which clears it and inflates the
     * menu on each successful load.
     */
    private var menu: Menu? = null
    /**
     * Sent with every detail request, and dereferenced with !! by leaveGroup and the add-admin
     * action, so both throw if no id was supplied.
     */
    private var groupID: String? = null
    /**
     * Only saved and restored with the other extras under the same key as the intent extra.
     */
    private var returnTo: String? = null
    /**
     * Held for other code through getMatchURL and setMatchURL.
     */
    private var matchURL: String? = null
    private var groupPlayers: GroupPlayersKotlin? = null
    private var comeFromCreation: Boolean = false
    /**
     * Set in onCreate; because every use goes through ?. calls, a null builder means no request is
     * sent and no callback runs.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Body of the latest successful detail response; stays null until the first one arrives.
     */
    private var groupToFragment: GroupDetailModel? = null
    /**
     * True until the first successful load; while true, loading and error states swap full-screen
     * views instead of only showing a toast.
     */
    private var firstCall: Boolean = true

    /**
     * Sends a leave request for groupID and closes the screen once the server reports success.
     * Offline, it shows the offline error and sends nothing.
     */
    private fun leaveGroup() {
        val call: Call<GenericResponse>?
        if (NetworkUtils.isNetworkAvailable(this)) {
            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val map = mutableMapOf<String, String>()
            map["objectID"] = groupID!!
            // The body is a one-field JSON object, {"objectID": groupID}, sent with a UTF-8 JSON
            // media type.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(map as Map<String, String>).toString())

            call = service?.leaveGroup(DetailProfileActivity::class.java.name, body)

            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    Toast.makeText(this@DetailGroupActivity, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val result = response.body()
                            // A null body or an error flag of true leaves the screen open and
                            // shows the generic API error toast.
                            if (result != null && !result.error) {
                                this@DetailGroupActivity.finish()
                            } else {
                                Toast.makeText(this@DetailGroupActivity, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        val errors = response.message()
                        // Failures are told apart by the HTTP reason phrase, ignoring case. Only
                        // "Unauthorized" produces a message; other unsuccessful statuses show
                        // nothing.
                        if ("Unauthorized".equals(errors, ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@DetailGroupActivity)
                        }
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * Reads the app bar's CoordinatorLayout behavior and enables it. The cast throws
     * ClassCastException if the layout declares any other behavior class.
     */
    private fun setUI() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        val params = appBarLayout.layoutParams
        val appBarLayoutBehaviour = (params as CoordinatorLayout.LayoutParams).behavior
        (appBarLayoutBehaviour as DisableAppBarLayoutBehavior).isEnabled = true
    }

    /**
     * Calls the superclass setupToolbar rather than this class's override; the override, which
     * only pads the app bar, runs later on the first successful load.
     */
    private fun initViews() {
        super.setupToolbar()
        setUI()
    }

    /**
     * Runs only when there is no saved state. The four string fields keep their previous value
     * when their extra is missing. The four booleans are true whenever their key is present, so an
     * extra put as false still opens that tab.
     */
    private fun setupIntentExtras() {
        val intent = intent
        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_ID")) {
            groupID = intent.getStringExtra("com.norvovia.app.Utils.GROUP_ID")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.RETURN_TO")) {
            returnTo = intent.getStringExtra("com.norvovia.app.Utils.RETURN_TO")
        }
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
        if (intent.hasExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN")) {
            goToTab = intent.getStringExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN")
        }
        openWall = intent.hasExtra("com.norvovia.app.Utils.OPEN_CHAT")
        openPlayer = intent.hasExtra("com.norvovia.app.Utils.OPEN_PLAYER")
        openRanking = intent.hasExtra("com.norvovia.app.Utils.OPEN_RANKING")
        comeFromCreation = intent.hasExtra("CREATION")
    }

    /**
     * Pads the app bar's top by the status bar height plus 2dp converted to pixels, so its content
     * starts below the status bar.
     */
    override fun setupToolbar() {
        val statusBarHeight = AppConstants.getStatusBarHeight(this)
        val margin = AppConstants.dpToPx(2)
        val toolbar = findViewById<AppBarLayout>(R.id.app_bar_layout)
        toolbar.setPadding(0, statusBarHeight + margin, 0, 0)
    }

    /**
     * Writes the group name into both the expanded and the collapsed title views; with no model
     * loaded, both receive null.
     */
    private fun setupToolbarTitle() {
        val textViewTitle = findViewById<AppCompatTextView>(R.id.groupNameToolbarExpanded)
        textViewTitle.text = groupToFragment?.name
        //Collapsed title
        findViewById<TextView>(R.id.groupNameToolbarCollapsed).text = groupToFragment?.name

        //Picture
        if (groupToFragment?.pictureHash != null && groupToFragment?.pictureHash!!.isNotBlank()) {
            val options = RequestOptions()
                    .centerCrop()
                    .error(R.drawable.placeholder_group)
            // Using pictureHash as the Glide signature makes the cache key depend on the hash as
            // well as the URL. A changed hash reloads the picture from the same URL, and a load
            // error shows the group placeholder.
            val signature = ObjectKey(groupToFragment?.pictureHash!!)
            val requestOptions = options.signature(signature)
            Glide.with(this@DetailGroupActivity)
                    .asBitmap()
                    .load(AppConstants.generateGroupURL(this, groupToFragment?.id))
                    .apply(requestOptions)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(findViewById<RoundedImageView>(R.id.banner))
        } else {
            // A null or blank pictureHash skips the network load entirely and shows the
            // placeholder.
            val drawable = ContextCompat.getDrawable(this, R.drawable.placeholder_group)
            findViewById<RoundedImageView>(R.id.banner).setImageDrawable(drawable)
        }
    }

    /**
     * Removes every fragment the support manager holds, including ones restored after recreation,
     * before attaching a new adapter. This makes the pager create fresh fragments that carry
     * groupDetailModel.
     */
    private fun setupViewPager(viewPager: ViewPager?, groupDetailModel: GroupDetailModel?) {
        val fragmentList = supportFragmentManager.fragments
        for (fragment in fragmentList) {
            // commitAllowingStateLoss lets the removal go through even if the activity state has
            // already been saved, where commit would throw.
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        adapterViewPager = ViewPagerGroup(supportFragmentManager, groupDetailModel, this)
        viewPager?.run {
            adapter = adapterViewPager
            addOnPageChangeListener(this@DetailGroupActivity)
            // With five pages, a limit of 5 keeps all the other pages alive, so switching tabs
            // does not recreate them.
            offscreenPageLimit = 5
        }
    }

    /**
     * During the first load it swaps the loading animation for the error text. On a refresh it
     * only shows the toast, leaving the loaded content in place.
     */
    private fun showGroupDetailError() {
        if (firstCall) {
            findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
        }
        Toast.makeText(this, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
    }

    /**
     * Requests the group's details and, on success, stores the model, rebuilds the menu and title,
     * sets up the pager on the first load and passes the recurring state to the matches fragment.
     */
    fun getGroupDetail() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (firstCall) {
                // Show loading animation
                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.VISIBLE
                // The logo is shown together with the loading animation and is hidden with it
                // after the first success.
                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
            }

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val call = service?.getGroupDetail(DetailGroupActivity::class.java.name, groupID)
            call?.enqueue(object : Callback<GroupDetailModel> {
                override fun onFailure(call: Call<GroupDetailModel>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    showGroupDetailError()
                }

                override fun onResponse(call: Call<GroupDetailModel>, response: Response<GroupDetailModel>) {
                    if (response.isSuccessful) {
                        try {
                            // A null body makes !! throw; the catch below prints the exception and
                            // the screen stays as it was.
                            if (!response.body()?.error!!) {
                                val fragmentList = supportFragmentManager.fragments
                                for (fragment in fragmentList) {
                                    // Runs before groupToFragment is replaced, so the old and new
                                    // hasrecurrent can be compared. Only when a previous model
                                    // exists and the value changed is each GroupPlayersFragment
                                    // asked to broadcast its players.
                                    if (getGroupToFragment() != null && response.body()?.hasrecurrent != getGroupToFragment()?.hasrecurrent) {
                                        (fragment as? GroupPlayersFragment)
                                                ?.sendPlayersByBroadcast()
                                    }
                                }
                                groupToFragment = response.body()
                                // onCreateOptionsMenu only stores the menu and adds no items. The
                                // items come from here, so edit, add admin and leave only exist
                                // after a successful load has set groupToFragment (and once the
                                // menu exists: an answer before it loads the screen without them).
                                menu?.clear()
                                // A null isOrganizer throws here and is caught below, which skips
                                // the title, pager and menu setup for this response.
                                val resource = if (groupToFragment != null && groupToFragment!!.isOrganizer!!) {
                                    R.menu.menu_detail_group_organizer
                                } else {
                                    R.menu.menu_detail_group_user
                                }
                                menu?.let { menuInflater.inflate(resource, it) }

                                setupToolbarTitle()

                                // Only the first successful response builds the pager and tabs and
                                // runs the one-time navigation. Later responses update the model,
                                // title and menu without rebuilding the fragments.
                                if (firstCall) {
                                    setupToolbar()
                                    // The fragments receive the model from this first response.
                                    // Later refreshes reach them only through the getters, the
                                    // broadcast above and enableRecurringButton below.
                                    setupViewPager(findViewById<View>(R.id.viewPager) as CustomViewPager, groupToFragment)
                                    findViewById<TabLayout>(R.id.tabLayoutDetailMatch).setupWithViewPager(findViewById<View>(R.id.viewPager) as CustomViewPager)
                                    findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this@DetailGroupActivity)
                                    firstCall = false

                                    // Hide loading animation
                                    findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                                    findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
                                    findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.VISIBLE
                                    // The tips dialog and its analytics event fire once per
                                    // activity instance. Because comeFromCreation is saved and
                                    // restored while firstCall is not, a recreated screen shows
                                    // the tips again.
                                    if (comeFromCreation) {
                                        CustomDialog.Builder(this@DetailGroupActivity)
                                                .withStyle(CustomDialog.DialogStyle.INTRO_WITH_HEADER)
                                                .withHeader(R.drawable.dialog_header_group)
                                                .withTitle(R.string.groupTipsTitle)
                                                .withMessage(R.string.groupTipsMessage)
                                                .withPositionButton(R.string.groupTipsButton, R.color.colorPrimary, null)
                                                .show()
                                        AnalyticsUtils2.viewPopupGroup(this@DetailGroupActivity, this@DetailGroupActivity)
                                    }
                                    if (openWall) {
                                        // Each one-shot timer switches tabs when it finishes 400
                                        // ms later; onTick does nothing. The tab indices follow
                                        // ViewPagerGroup: 1 members, 2 payments, 3 ranking, 4
                                        // wall.
                                        object : CountDownTimer(400, 400) {
                                            override fun onTick(millisUntilFinished: Long) {}
                                            override fun onFinish() {
                                                findViewById<ViewPager>(R.id.viewPager).currentItem = 4
                                            }
                                        }.start()
                                    } else if (openPlayer) {
                                        object : CountDownTimer(400, 400) {
                                            override fun onTick(millisUntilFinished: Long) {}
                                            override fun onFinish() {
                                                findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                                            }
                                        }.start()
                                    } else if (openRanking) {
                                        object : CountDownTimer(400, 400) {
                                            override fun onTick(millisUntilFinished: Long) {}
                                            override fun onFinish() {
                                                findViewById<ViewPager>(R.id.viewPager).currentItem = 3
                                            }
                                        }.start()
                                    } else if (goToTab != null) {
                                        // The three keys map to ranking (3), members (1) and
                                        // wallet (2), using the same 400 ms delay.
                                        when (goToTab) {
                                            "com.norvovia.app.Utils.GROUP_TAB_RANKING" -> object : CountDownTimer(400, 400) {
                                                override fun onTick(millisUntilFinished: Long) {}
                                                override fun onFinish() {
                                                    findViewById<ViewPager>(R.id.viewPager).currentItem = 3
                                                }
                                            }.start()
                                            "com.norvovia.app.Utils.GROUP_TAB_MEMBERS" -> object : CountDownTimer(400, 400) {
                                                override fun onTick(millisUntilFinished: Long) {}
                                                override fun onFinish() {
                                                    findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                                                }
                                            }.start()
                                            "com.norvovia.app.Utils.GROUP_TAB_WALLET" -> object : CountDownTimer(400, 400) {
                                                override fun onTick(millisUntilFinished: Long) {}
                                                override fun onFinish() {
                                                    findViewById<ViewPager>(R.id.viewPager).currentItem = 2
                                                }
                                            }.start()
                                        }
                                    }
                                }
                                // Runs after every successful load, not only the first. The
                                // recurring button is enabled only when the group has no recurring
                                // entry; a null hasrecurrent throws and is caught below.
                                for (fragment in supportFragmentManager.fragments) {
                                    if (fragment is GroupMatchesFragment) {
                                        fragment.enableRecurringButton(!getGroupToFragment()?.hasrecurrent!!)
                                    }
                                }
                            } else {
                                // The server answered with its error flag set, so nothing is
                                // updated and a toast is shown.
                                Toast.makeText(this@DetailGroupActivity, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }

                    } else {
                        val errors = response.message()
                        if ("Unauthorized".equals(errors, ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@DetailGroupActivity)
                        } else {
                            // Any unsuccessful status other than Unauthorized goes through the
                            // same error handling as a network failure.
                            showGroupDetailError()
                        }
                    }
                }
            })
        } else {
            // Offline, the error text and logo are shown without checking firstCall and without a
            // toast; no request is made.
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
        }
    }

    /**
     * Returns the same model as getGroupToFragment.
     */
    fun getGroupDetailToFragment(): GroupDetailModel? = groupToFragment

    fun getGroupToFragment(): GroupDetailModel? = groupToFragment

    /**
     * Returns whatever setMatchURL last stored, or null.
     */
    fun getMatchURL(): String? {
        return matchURL
    }

    fun setMatchURL(matchURL: String?) {
        this.matchURL = matchURL
    }

    /**
     * Looks the tab layout up on every access rather than caching it.
     */
    val tabLayout: TabLayout get() {
        return findViewById(R.id.tabLayoutDetailMatch)
    }

    /**
     * An OK result from the edit screen reloads the group only if it carries the group details
     * extra. Every other result is forwarded to all attached fragments, while edit results that
     * are not OK are dropped. Since onResume also calls getGroupDetail after returning, an edit
     * result can start two requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_EDIT_GROUP && resultCode == Activity.RESULT_OK) {
            data?.run {
                if (data.hasExtra("com.norvovia.app.Utils.GROUP_DETAILS")) {
                    getGroupDetail()
                }
            }
        } else {
            val fragmentList = supportFragmentManager.fragments
            for (fragment in fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * When comeFrom is empty or null, this only finishes. Either way the superclass back handling
     * is not called.
     */
    override fun onBackPressed() {
        // Return to the main navigation screen when opened from elsewhere
        if (comeFrom != null && !comeFrom!!.equals("", ignoreCase = true)) {
            val intent = Intent(this, NavCentralActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Restoring state here, before onResume, ensures groupID is set before the first
     * getGroupDetail call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_group)
        retrofit = RetrofitBuilder.getInstance(this)

        initViews()

        // Saved state takes priority over the intent so values survive recreation.
        if (savedInstanceState != null) {
            groupID = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_ID")
            returnTo = savedInstanceState.getString("com.norvovia.app.Utils.RETURN_TO")
            comeFrom = savedInstanceState.getString("comeFrom")
            goToTab = savedInstanceState.getString("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN")
            openWall = savedInstanceState.getBoolean("com.norvovia.app.Utils.OPEN_CHAT")
            openPlayer = savedInstanceState.getBoolean("com.norvovia.app.Utils.OPEN_PLAYER")
            openRanking = savedInstanceState.getBoolean("com.norvovia.app.Utils.OPEN_RANKING")
            comeFromCreation = savedInstanceState.getBoolean("CREATION")
        } else {
            setupIntentExtras()
        }

        // Sends the screen view on every creation, including recreation after a configuration
        // change.
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Returns true so the menu is shown even though it starts empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        return true
    }

    /**
     * verticalOffset runs from 0 when expanded to minus the scroll range when collapsed. With a
     * range of 300, an offset of -300 gives 0 and shows the collapsed title; the next offset of
     * -299 hides it. The range is measured once and not remeasured.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (scrollRange == -1) {
            scrollRange = appBarLayout.totalScrollRange
        }
        if ((scrollRange + verticalOffset) == 0) {
            findViewById<TextView>(R.id.groupNameToolbarCollapsed).visibility = View.VISIBLE
            isShow = true
        } else if (isShow) {
            findViewById<TextView>(R.id.groupNameToolbarCollapsed).visibility = View.GONE
            isShow = false
        }
    }

    /**
     * Returns true for every item, including ids not handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (comeFrom != null && !comeFrom!!.equals("", ignoreCase = true)) {
                    val intent = Intent(this, NavCentralActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                finish()
                return true
            }
            R.id.editGroup -> {
                // The edit screen is started for a result with REQUEST_CODE_EDIT_GROUP, so
                // onActivityResult can reload on return.
                val intent = CreateMatchOrGroupActivity.MATCH_TYPE.provideEditGroupIntent(this, groupToFragment!!)
                startActivityForResult(intent, REQUEST_CODE_EDIT_GROUP)
                return true
            }
            R.id.addAdmin -> {
                startActivity(ChangeOrganizerActivity.provideEditMatchIntent(this, groupID!!, 1))
                return true
            }

            R.id.leaveGroup -> {
                // An organizer of a group with more than one player sees the standard leave
                // message. Everyone else sees the no-admin message: an organizer alone, any
                // non-organizer, or no loaded model. Both dialogs call leaveGroup on confirm.
                if (groupToFragment != null && groupToFragment!!.isOrganizer!! && groupToFragment?.numberOfPlayers!! > 1) {
                    CustomDialog.Builder(this)
                            .withStyle(CustomDialog.DialogStyle.DESTRUCTIVE)
                            .withTitle(R.string.leave_group_dialog)
                            .withMessage(R.string.leave_group_dialog_message)
                            .withPositionButton(R.string.leave_group_positive, R.color.colorBlack,
                                    object : CustomDialog.OnPositiveClickListener {
                                        override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                            leaveGroup()
                                        }
                                    })
                            .withNegativeButton(R.string.Cancel, R.color.white, null)
                            .show()
                } else {
                    CustomDialog.Builder(this)
                            .withStyle(CustomDialog.DialogStyle.DESTRUCTIVE)
                            .withTitle(R.string.leave_group_dialog)
                            .withMessage(R.string.leave_group_dialog_message_no_admin)
                            .withPositionButton(R.string.leave_group_positive, R.color.colorBlack,
                                    object : CustomDialog.OnPositiveClickListener {
                                        override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                            leaveGroup()
                                        }
                                    })
                            .withNegativeButton(R.string.Cancel, R.color.white, null)
                            .show()
                }
                return true
            }
        }
        return true
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Leaving the wall tab unlocks the app bar and hides the keyboard. Selecting it locks the bar,
     * collapses it with animation and relabels tab 4 from the wall string.
     */
    override fun onPageSelected(position: Int) {
        // Keep the app bar collapsed while the wall tab is selected
        if (position != 4 && appBarLocked) {
            appBarLocked = false
            AppConstants.hideKeyboard(this, window.currentFocus)
        }
        if (position == 4) {
            appBarLocked = true
            val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
            appBarLayout.setExpanded(false, true)
            findViewById<TabLayout>(R.id.tabLayoutDetailMatch).getTabAt(4)?.setText(R.string.wall)
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus, so it does not stay open after the screen
     * is left.
     */
    override fun onPause() {
        super.onPause()
        // Hide the keyboard when leaving the screen
        if (currentFocus != null) {
            AppConstants.hideKeyboard(this@DetailGroupActivity, currentFocus!!)
        }
    }

    /**
     * Reloads the group each time the screen returns to the foreground, so changes made on other
     * screens appear here.
     */
    override fun onResume() {
        super.onResume()
        getGroupDetail()
    }

    /**
     * Uses the same keys as the intent extras, and onCreate reads them back. firstCall and
     * groupToFragment are not saved, so a recreated screen loads again from scratch behind the
     * loading animation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString("com.norvovia.app.Utils.GROUP_ID", groupID)
        outState?.putString("com.norvovia.app.Utils.RETURN_TO", returnTo)
        outState?.putString("comeFrom", comeFrom)
        outState?.putString("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", goToTab)
        outState?.putBoolean("com.norvovia.app.Utils.OPEN_CHAT", openWall)
        outState?.putBoolean("com.norvovia.app.Utils.OPEN_PLAYER", openPlayer)
        outState?.putBoolean("com.norvovia.app.Utils.OPEN_RANKING", openRanking)
        outState?.putBoolean("CREATION", comeFromCreation)
        super.onSaveInstanceState(outState)
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions the fragment manager does not already
     * hold. Every page is created with the group model passed to the constructor.
     */
    class ViewPagerGroup(fragmentManager: FragmentManager,
                         private val groupDetail: GroupDetailModel?,
                         private val context: Context) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount() = NUM_ITEMS

        /**
         * Positions outside 0 to 4 return null; getCount keeps the pager from asking for them.
         */
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> GroupMatchesFragment.newInstance(groupDetail)
                1 -> GroupPlayersFragment.newInstance(groupDetail)
                2 -> GroupPaymentsFragment.newInstance(groupDetail)
                3 -> GroupRankingFragment.newInstance(groupDetail)
                4 -> GroupWallFragment.newInstance(groupDetail)
                else -> null
            }
        }

        /**
         * Titles are the localized strings in upper case, in the same order as getItem.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> context.getString(R.string.matches).toUpperCase()
                1 -> context.getString(R.string.members).toUpperCase()
                2 -> context.getString(R.string.payments).toUpperCase()
                3 -> context.getString(R.string.ranking).toUpperCase()
                4 -> context.getString(R.string.wall).toUpperCase()
                else -> null
            }
        }

        companion object {
            /**
             * Page count used by getCount; it must match the five branches in getItem and
             * getPageTitle.
             */
            private var NUM_ITEMS = 5
        }
    }

    companion object {
        /**
         * Request code for the edit-group screen, matched in onActivityResult.
         */
        val REQUEST_CODE_EDIT_GROUP = 5
        /**
         * Screen name sent with the analytics screen view in onCreate.
         */
        private const val SCREEN_NAME_GA = "screen_group_detail"
    }
}
