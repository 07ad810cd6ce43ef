/*
 * Drives an invite screen where the user picks players and invites them to a match or a group, or
 * shares a generated deep link through other apps. On activity creation it builds the view model
 * and wires widgets, observers and adapters. It then requests a share link and a starting player
 * list according to the host activity's screen mode: 1 or 2 for a match, 3 or 4 for a group.
 * Players tapped in the friends list, or handed in from the contacts and manual screens, gather in
 * a selected list, and the invite button turns that list into one request. Results arrive on four
 * view-model streams, while IDs, the referral link and monthly members live on
 * InvitePlayersActivity, which every method casts the host to.
 */
package com.norvovia.app.presentation.ui.invite

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.ManualPlayerModel
import com.norvovia.app.data.model.NewInvitePlayersToGroupPost
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.dto.invite.FriendsItem
import com.norvovia.app.presentation.ui.activity.PermissionContactsNeverAskAgainActivity
import com.norvovia.app.presentation.ui.invite.adapter.FriendsListAdapter
import com.norvovia.app.presentation.ui.invite.adapter.FriendsListAdapterListener
import com.norvovia.app.presentation.ui.invite.adapter.SelectedListAdapter
import com.norvovia.app.presentation.ui.invite.adapter.SelectedListAdapterListener
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

import dagger.android.support.DaggerFragment

import de.mrapp.android.util.ThreadUtil

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class InviteFragment : DaggerFragment(), FriendsListAdapterListener, SelectedListAdapterListener {

    // Presentation stuff
    private lateinit var viewModel: InviteViewModel
    /**
     * Supplied by Dagger through DaggerFragment's injection and used in onActivityCreated to
     * obtain InviteViewModel, so it must be set before that point.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Both adapters are lateinit and are created in setupAdapters. Reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userListAdapter: FriendsListAdapter
    private lateinit var selectedListAdapter: SelectedListAdapter
    /**
     * Set in onActivityCreated; while null, the moveToFragment calls for the contacts, manual and
     * monthly screens do nothing.
     */
    private var fragmentCallBack: InviteFragmentControllerCallBack? = null
    /**
     * Created in initView and shown when invitePlayers starts; the inviteResponse observer
     * dismisses it on error or on success.
     */
    private lateinit var progressDialog: MaterialDialog

    /**
     * Set from the screen mode in initView: true for 1 and 2, false for 3 and 4, and left false
     * for any other mode. It is passed to every search request.
     */
    private var inviteForMatch = false

    // region monthly labels animations
    private var MONTHLY_LABEL_HEIGHT = 36
    /**
     * Serves both as the delay before the monthly label expands and as the length of its height
     * animation, in milliseconds. MONTHLY_LABEL_HEIGHT above is in dp and goes through dpToPx
     * before use.
     */
    private var MONTHLY_LABEL_DURATION: Long = 400
    //endregion

    // region reacts to search bars
    private val delay: Long = 1500 // 1.5 seconds after user stops typing
    /**
     * Timestamp of the last non-empty edit of the search bar, written by afterTextChanged and read
     * by the debounce runnable below.
     */
    private var last_text_edit: Long = 0
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. The search
     * runnable is posted on it and removed on every keystroke and in onDestroyView.
     */
    private val handler = Handler()
    /**
     * Debounced search, posted with a 1500 ms delay. It sends the bar's current text only if more
     * than delay - 500 = 1000 ms have passed since the last edit. For example, an edit at 10,000
     * ms posts a run at about 11,500 ms, which is past 11,000, so the search goes out.
     */
    private var input_finish_checker = Runnable {
        if (System.currentTimeMillis() > last_text_edit + delay - 500) {
            searchUser(requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.text.toString())
        }
    }
    //endregion

    companion object {
        /**
         * Returns a fragment with an empty arguments Bundle; nothing is passed in because the
         * fragment reads the mode and IDs from its host activity.
         */
        fun newInstance(): InviteFragment {
            val fragment = InviteFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hides the icon and label of each share target whose package AppConstants.appInstalledOrNot
     * reports as missing, so the row only offers WhatsApp, Facebook or Messenger when present. The
     * click handlers repeat the same check before acting.
     */
    private fun detectInstalledApps() {
        // WhatsApp
        if (!AppConstants.appInstalledOrNot(
                requireContext(),
                "com.whatsapp"
            )
        ) {
            // Hide the icon and the label
            requireView().findViewById<ImageView>(R.id.whatsappImage)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.whatsappLabel)?.visibility =
                View.GONE
        }
        // Facebook
        if (!AppConstants.appInstalledOrNot(
                requireContext(),
                "com.facebook.katana"
            )
        ) {
            // Hide the icon and the label
            requireView().findViewById<ImageView>(R.id.facebookImage)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.facebookLabel)?.visibility =
                View.GONE
        }

        // Messenger
        if (!AppConstants.appInstalledOrNot(
                requireContext(),
                "com.facebook.orca"
            )
        ) {
            // Hide the icon and the label
            requireView().findViewById<ImageView>(R.id.messengerImage)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.messengerLabel)?.visibility =
                View.GONE
        }
    }

    /**
     * Switches the invite button's enabled state together with its background, keeping the
     * drawable in line with isEnabled. It is called with true on the first selection and with
     * false when the selected list empties.
     */
    private fun enableButton(enable: Boolean) {
        if (enable) {
            requireView().findViewById<AppCompatButton>(R.id.inviteButton)?.isEnabled =
                true
            requireView().findViewById<AppCompatButton>(R.id.inviteButton)?.setBackgroundResource(
                R.drawable.background_button_corner_black
            )
        } else if (!enable) {
            requireView().findViewById<AppCompatButton>(R.id.inviteButton)?.isEnabled =
                false
            requireView().findViewById<AppCompatButton>(R.id.inviteButton)?.setBackgroundResource(
                R.drawable.background_button_corner_black_disabled
            )
        }
    }

    /**
     * Shows or hides the swipe-to-refresh spinner, used here as a loading indicator. Each branch
     * acts only when isRefreshing differs from the wanted state, so repeated LOADING or finishing
     * events change nothing. Enabling turns the layout on before refreshing starts; disabling
     * stops refreshing first and then disables the layout, so it ignores pull gestures while idle.
     */
    private fun enableSwipeRefresh(enable: Boolean) {
        if (enable) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isEnabled =
                        true
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                        true
                }
            }
        } else {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                        false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isEnabled =
                        false

                }
            }
        }
    }


    /**
     * The super call runs first. The generated onRequestPermissionsResult(requestCode,
     * grantResults) then matches the request and calls startContactsActivity,
     * showDeniedForContacts or showNeverAskForContacts.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }


    /**
     * Builds a link object for the current group from the host's group ID, referral code and name,
     * then requests a short URL asynchronously. The callback can arrive after the fragment is
     * detached or its view destroyed, so it returns early in that case. On success the URL is
     * stored through setReferralLink, which every share handler and saveSharedLink read later, and
     * the share row replaces the loader. On failure the error is toasted and the share row stays
     * hidden.
     */
    private fun generateDeepLinkForGroup() {

        // The cast throws ClassCastException if the fragment is hosted by another activity; every
        // mode and ID read in this class depends on that host.
        val groupID = (requireActivity() as InvitePlayersActivity).getGroupID()
        val referralCode = (requireActivity() as InvitePlayersActivity).getReferralCode()
        val referralName = (requireActivity() as InvitePlayersActivity).getReferralName()

        val buo = AppConstants.getBranchUniversalObjectForGroup(
            groupID,
            referralCode,
            referralName,
            null
        )

        buo.generateShortUrl(
            requireContext(),
            AppConstants.getLinkProperties()
        ) { url, error ->
            if (!isAdded || view == null) return@generateShortUrl
            if (error == null) {
                Log.d("MyApp", "got my Branch link to share: $url")
                (requireActivity() as InvitePlayersActivity).setReferralLink(url)
                requireView().findViewById<ProgressBar>(R.id.linkLoader)?.visibility = View.GONE
                requireView().findViewById<HorizontalScrollView>(R.id.SocialLayout)?.visibility =
                    View.VISIBLE

            } else {
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT)
                    .show()
                requireView().findViewById<ProgressBar>(R.id.linkLoader)?.visibility = View.GONE
                requireView().findViewById<HorizontalScrollView>(R.id.SocialLayout)?.visibility =
                    View.GONE
                Log.d("MyApp", error.message)
            }
        }
    }

    /**
     * Same flow as generateDeepLinkForGroup, but the link object is built from the host's match
     * ID; initView uses it for screen modes 1 and 2.
     */
    private fun generateDeepLinkForMatch() {

        val matchID = (requireActivity() as InvitePlayersActivity).getMatchID()
        val referralCode = (requireActivity() as InvitePlayersActivity).getReferralCode()
        val referralName = (requireActivity() as InvitePlayersActivity).getReferralName()

        val buo = AppConstants.getBranchUniversalObjectForMatch(
            matchID,
            referralCode,
            referralName,
            null
        )

        buo.generateShortUrl(
            requireContext(),
            AppConstants.getLinkProperties()
        ) { url, error ->
            if (!isAdded || view == null) return@generateShortUrl
            if (error == null) {
                Log.d("MyApp", "got my Branch link to share: $url")
                (requireActivity() as InvitePlayersActivity).setReferralLink(url)
                requireView().findViewById<ProgressBar>(R.id.linkLoader)?.visibility = View.GONE
                requireView().findViewById<HorizontalScrollView>(R.id.SocialLayout)?.visibility =
                    View.VISIBLE

            } else {
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT)
                    .show()
                requireView().findViewById<ProgressBar>(R.id.linkLoader)?.visibility = View.GONE
                requireView().findViewById<HorizontalScrollView>(R.id.SocialLayout)?.visibility =
                    View.GONE
                Log.d("MyApp", error.message)
            }
        }
    }

    /**
     * Runs only after READ_CONTACTS is granted, reached from the contacts icon through the
     * generated startContactsActivityWithPermissionCheck. It logs a contacts invite labelled
     * "match", then asks the host to show ContactsFragment.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    internal fun startContactsActivity() {
        AnalyticsUtils.invitePlayer(
            requireContext(),
            activity,
            "contacts",
            "match"
        )
        fragmentCallBack?.moveToFragment(ContactsFragment.newInstance())
    }

    /**
     * Loads the players shown before any search, with the result delivered on footbuddiesResponse.
     * Modes 3 and 4 request them for the group and pass the group ID as both arguments. Mode 2,
     * and every other mode including 1, request them for the match ID with the group ID as the
     * second argument.
     */
    private fun getFootbuddies() {
        when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
            2 -> {
                val matchId = (requireActivity() as InvitePlayersActivity).getMatchID()
                viewModel.getFootbuddiesFromMatch(
                    matchId,
                    (requireActivity() as InvitePlayersActivity).getGroupID())
            }
            3 -> {
                val groupId = (requireActivity() as InvitePlayersActivity).getGroupID()
                viewModel.getFootbuddiesFromGroup(
                    groupId,
                    (requireActivity() as InvitePlayersActivity).getGroupID())
            }

            4 -> {
                val matchId = (requireActivity() as InvitePlayersActivity).getGroupID()
                viewModel.getFootbuddiesFromGroup(
                    matchId,
                    (requireActivity() as InvitePlayersActivity).getGroupID())
            }

            else -> {
                // Match Inviting
                val matchId = (requireActivity() as InvitePlayersActivity).getMatchID()
                viewModel.getFootbuddiesFromMatch(
                    matchId,
                    (requireActivity() as InvitePlayersActivity).getGroupID())
            }
        }

    }

    /**
     * Called once from onActivityCreated, after the view exists. Observers are registered before
     * the adapters are created. LiveData only delivers to an owner that is at least started, so
     * callbacks that touch userListAdapter run after setupAdapters has finished. The loading
     * dialog is built before any link or player request starts.
     */
    private fun initView() {
        setupListeners()
        setupObservers()

        setupAdapters()

        detectInstalledApps()

        AnalyticsUtils2.sendScreenViewGA(
            activity,
            "screen_invite"
        )

        // Kept in progressDialog so invitePlayers and the invite observer show and dismiss the
        // same dialog instance.
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), requireContext())

        // Modes 1 and 2 invite to a match, 3 and 4 to a group
        when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
            // A mode outside 1 to 4 starts no link generation and leaves inviteForMatch false.
            1 -> {
                generateDeepLinkForMatch()
                // For friends
                inviteForMatch = true
            }

            2 -> {
                generateDeepLinkForMatch()
                // For friends
                inviteForMatch = true
            }

            3 -> {
                generateDeepLinkForGroup()
                // For friends
                inviteForMatch = false
            }

            4 -> {
                generateDeepLinkForGroup()
                // For friends
                inviteForMatch = false
            }
        }

        // Requested last, once observers and adapters exist, so the first result can be rendered.
        getFootbuddies()
    }


    /**
     * Splits the selected players into two payloads and sends one invite chosen by screen mode.
     * Items flagged isManual become ManualPlayerModel entries built from picture file, name and
     * position, with a null second field. Other items contribute their userID, and those with a
     * null userID are left out. Example: selections [manual player M, friend u1, friend u2] give
     * manual list [M] and ID list [u1, u2]. The match or group ID must be non-null, because !!
     * throws otherwise.
     */
    private fun invitePlayers() {

        //Show the dialog
        progressDialog.show()

        val playersNotManualList = arrayListOf<String>()
        val playersManualList = arrayListOf<ManualPlayerModel>()

        // Get all the players selected
        for (item in selectedListAdapter.selectedPlayersList) {
            // Is a manual player
            if (item.isManual != null && item.isManual) {
                playersManualList.add(
                    ManualPlayerModel(
                        item.pictureFile,
                        null,
                        item.fullName,
                        item.position
                    )
                )
            } else {
                // Is a normal player (Footbuddy or not)
                if (item.userID != null) {
                    playersNotManualList.add(item.userID)
                }
            }
        }

        // Modes 1 and 2 post to the match, mode 3 posts to the group, and mode 4 goes through
        // invitePlayersToGroupOneOff. The outcome arrives on inviteResponse, whose observer
        // dismisses the dialog shown above.
        when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
            1 -> {
                val matchID = (requireActivity() as InvitePlayersActivity).getMatchID()
                viewModel.invitePlayersToMatch(
                    NewInvitePlayersToMatchPost(
                        playersNotManualList,
                        playersManualList,
                        matchID!!
                    )
                )
                AnalyticsUtils2.matchInvite(requireContext(), activity)
            }

            2 -> {
                val matchID = (requireActivity() as InvitePlayersActivity).getMatchID()
                viewModel.invitePlayersToMatch(
                    NewInvitePlayersToMatchPost(
                        playersNotManualList,
                        playersManualList,
                        matchID!!
                    )
                )
                AnalyticsUtils2.matchInvite(requireContext(), activity)
            }

            3 -> {
                val groupID = (requireActivity() as InvitePlayersActivity).getGroupID()
                viewModel.invitePlayersToGroup(
                    NewInvitePlayersToGroupPost(
                        playersNotManualList,
                        playersManualList,
                        groupID!!
                    )
                )
                AnalyticsUtils.invitePlayer(
                    requireContext(),
                    activity,
                    "appito",
                    "group"
                )
            }

            4 -> {
                val groupID = (requireActivity() as InvitePlayersActivity).getGroupID()
                viewModel.invitePlayersToGroupOneOff(
                    NewInvitePlayersToGroupPost(
                        playersNotManualList,
                        playersManualList,
                        groupID!!
                    )
                )
                AnalyticsUtils.invitePlayer(
                    requireContext(),
                    activity,
                    "appito",
                    "group"
                )
            }
        }

    }

    /**
     * Renders a player result into the friends list or into the empty-state texts. An empty result
     * leaves the adapter alone, since the observers' LOADING branch has already cleared it. With
     * isSearching true, only the message is shown, with the empty-search text; otherwise the title
     * is shown too, with the no-footbuddies text. A non-empty list first has already-selected
     * players flagged through validateIsSelectedVariable, so it agrees with the selected list, and
     * then replaces the adapter contents.
     */
    private fun refreshSearchList(list: List<FriendsItem>?, isSearching: Boolean) {

        if (list.isNullOrEmpty()) {
            if (isSearching) {
                requireView().findViewById<AppCompatTextView>(R.id.emptyTitle)?.visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.emptyMessage)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.emptyMessage)
                    ?.text = getString(R.string.invitePlayersEmptySearchMessage)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.emptyTitle)?.visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.emptyMessage)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.emptyMessage)
                    ?.text = getString(R.string.invitePlayersEmptyFootbuddiesMessage)
            }

        } else {
            // validate isSelected
            validateIsSelectedVariable(list)
            userListAdapter.setList(list)
            requireView().findViewById<AppCompatTextView>(R.id.emptyTitle)?.visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.emptyMessage)?.visibility =
                View.GONE

        }
    }

    /**
     * Records the current referral link through the view model, with a literal first field and a
     * null second field. The response lands on saveLinkResponse, where only errors give feedback.
     * Every share handler calls this before sharing.
     */
    private fun saveSharedLink() {
        val url = (requireActivity() as InvitePlayersActivity).getReferralLink()
        viewModel.saveSharedLink(
            SaveLinkPost(
                "PLR",
                null,
                url
            )
        )

    }

    /**
     * Search requests also carry inviteForMatch; results come back on searchResponse.
     */
    private fun searchUser(searchString: String) {
        viewModel.searchUser(searchString, inviteForMatch)
    }

    /**
     * Creates both adapters with this fragment as listener and attaches them to their
     * RecyclerViews; this must happen before any observer result arrives, because those results
     * read userListAdapter.
     */
    private fun setupAdapters() {
        userListAdapter = FriendsListAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.searchList).adapter = userListAdapter

        selectedListAdapter = SelectedListAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_selectedPlayers)?.adapter =
            selectedListAdapter
    }

    /**
     * Wires the search bar, the four share icons, and the contacts, manual, invite and monthly
     * buttons. It runs first in initView, before progressDialog is created; clicks are dispatched
     * on the main thread only after initView returns.
     */
    private fun setupListeners() {
        requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.addTextChangedListener(
            object : TextWatcher {
                // Every keystroke cancels the pending debounced search, so only the post from the
                // latest edit survives.
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    handler.removeCallbacks(input_finish_checker)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Non-empty text shows the clear icon and re-arms the debounce. Emptied text only
                // hides the icon and posts nothing, so a cleared bar triggers no search.
                override fun afterTextChanged(s: Editable?) {

                    if (s.toString().isNullOrEmpty()) {
                        requireView().findViewById<ImageView>(R.id.cancelSearch)?.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.cancelSearch)?.visibility =
                            View.VISIBLE
                        // Implement to check when the user stop typing
                        last_text_edit = System.currentTimeMillis()
                        handler.postDelayed(input_finish_checker, delay)

                    }
                }

            }
        )

        // Gaining focus collapses the app bar with animation, leaving more room for the results
        // list.
        requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Collapse the app bar
                    requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(
                        false,
                        true
                    )
                }
            }

        // The setText call also fires the watcher, which hides the icon and cancels any pending
        // search. The default player list is then requested again.
        requireView().findViewById<ImageView>(R.id.cancelSearch)?.setOnClickListener {
            // Clear the text
            requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.setText("")
            // Hide this X
            requireView().findViewById<ImageView>(R.id.cancelSearch)?.visibility =
                View.GONE
            // Hide the keyboard
            KeyboardUtils.hideKeyboard(activity)

            // clear the list and show the close friends
            getFootbuddies()
        }

        // The IME action searches at once when the bar has text. It always returns true, consuming
        // the action whatever its type.
        requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {

                    if (requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.text.toString().length > 0) {
                        searchUser(requireView().findViewById<AppCompatEditText>(R.id.searchBar)?.text.toString())
                    }
                    return true
                }

            }
        )

        // Facebook share, ignored unless the Facebook app is installed. It saves the link and logs
        // analytics labelled "group" for modes 3 and 4 and "match" otherwise. It then opens a
        // ShareDialog with the referral link as content URL. While getReferralLink is null or
        // empty, for example before link generation has finished, a toast is shown instead.
        requireView().findViewById<ImageView>(R.id.facebookImage)?.setOnClickListener {
            if (AppConstants.appInstalledOrNot(
                    requireContext(),
                    "com.facebook.katana"
                )
            ) {

                // The message template depends on mode: the match template for 1 and 2, the group
                // template for 3 and 4, each filled with the referral name and link. Any other
                // mode yields an empty string. The three handlers below build their message the
                // same way.
                val message = when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
                    1 -> {
                        getString(R.string.inviteLinkMessageMatch).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    2 -> {
                        getString(R.string.inviteLinkMessageMatch).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    3 -> {
                        getString(R.string.inviteLinkMessageGroup).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    4 -> {
                        getString(R.string.inviteLinkMessageGroup).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    else -> {
                        ""
                    }
                }

                // Saved before the share starts, so the link is recorded even if the user then
                // cancels the share.
                saveSharedLink()
                // Analytics
                val mode =
                    if ((requireActivity() as InvitePlayersActivity).getScreenMode() == 3
                        || (requireActivity() as InvitePlayersActivity).getScreenMode() == 4
                    ) {
                        "group"
                    } else {
                        "match"
                    }
                AnalyticsUtils.invitePlayer(
                    requireContext(),
                    activity,
                    "facebook",
                    mode
                )


                val shareDialog = ShareDialog(this)
                FacebookSdk.sdkInitialize(activity?.getApplicationContext())

                if ((requireActivity() as InvitePlayersActivity).getReferralLink().isNullOrEmpty()) {
                    Toast.makeText(
                        activity,
                        getString(R.string.errorSharingFacebook),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val uri = Uri.parse((requireActivity() as InvitePlayersActivity).getReferralLink())
                    shareDialog.show(
                        ShareLinkContent.Builder()
                            .setContentUrl(uri)
                            .build()
                    )
                }

            }
        }

        // Messenger share, ignored unless the Messenger app is installed. It runs the same
        // message, save and analytics steps as the Facebook handler, then sends the message as
        // plain text through ACTION_SEND.
        requireView().findViewById<ImageView>(R.id.messengerImage)?.setOnClickListener {

            if (AppConstants.appInstalledOrNot(
                    requireContext(),
                    "com.facebook.orca"
                )
            ) {
                val message = when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
                    1 -> {
                        getString(R.string.inviteLinkMessageMatch).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    2 -> {
                        getString(R.string.inviteLinkMessageMatch).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    3 -> {
                        getString(R.string.inviteLinkMessageGroup).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    4 -> {
                        getString(R.string.inviteLinkMessageGroup).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    else -> {
                        ""
                    }
                }
                saveSharedLink()
                // Analytics
                val mode =
                    if ((requireActivity() as InvitePlayersActivity).getScreenMode() == 3
                        || (requireActivity() as InvitePlayersActivity).getScreenMode() == 4
                    ) {
                        "group"
                    } else {
                        "match"
                    }
                AnalyticsUtils.invitePlayer(
                    requireContext(),
                    activity,
                    "messenger",
                    mode
                )

                val sendIntent: Intent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, message)
                sendIntent.type = "text/plain"
                // setPackage limits resolution to that one app, so no chooser appears.
                sendIntent.setPackage("com.facebook.orca")
                startActivity(sendIntent)
            }
        }

        // WhatsApp share, with the same installed check, message, save and analytics steps, and an
        // ACTION_SEND text intent bound to the WhatsApp package.
        requireView().findViewById<ImageView>(R.id.whatsappImage)?.setOnClickListener {
            if (AppConstants.appInstalledOrNot(
                    requireContext(),
                    "com.whatsapp"
                )
            ) {
                val message = when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
                    1 -> {
                        getString(R.string.inviteLinkMessageMatch).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    2 -> {
                        getString(R.string.inviteLinkMessageMatch).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    3 -> {
                        getString(R.string.inviteLinkMessageGroup).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    4 -> {
                        getString(R.string.inviteLinkMessageGroup).format(
                            (requireActivity() as InvitePlayersActivity).getReferralName(),
                            (requireActivity() as InvitePlayersActivity).getReferralLink()
                        )
                    }
                    else -> {
                        ""
                    }
                }
                saveSharedLink()
                // Analytics
                val mode =
                    if ((requireActivity() as InvitePlayersActivity).getScreenMode() == 3
                        || (requireActivity() as InvitePlayersActivity).getScreenMode() == 4
                    ) {
                        "group"
                    } else {
                        "match"
                    }
                AnalyticsUtils.invitePlayer(
                    requireContext(),
                    activity,
                    "whatsapp",
                    mode
                )

                val sendIntent: Intent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, message)
                sendIntent.type = "text/plain"
                sendIntent.setPackage("com.whatsapp")
                // If no activity in that package accepts the intent, startActivity throws
                // ActivityNotFoundException, which is turned into an error toast.
                try {
                    startActivity(sendIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        activity,
                        getString(R.string.errorSharingWithWhatsApp),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        // Generic link share with no installed-app check. The same mode-based message goes to a
        // system chooser, letting the user pick any app that handles plain text.
        requireView().findViewById<ImageView>(R.id.linkImage)?.setOnClickListener {
            val message = when ((requireActivity() as InvitePlayersActivity).getScreenMode()) {
                1 -> {
                    getString(R.string.inviteLinkMessageMatch).format(
                        (requireActivity() as InvitePlayersActivity).getReferralName(),
                        (requireActivity() as InvitePlayersActivity).getReferralLink()
                    )
                }
                2 -> {
                    getString(R.string.inviteLinkMessageMatch).format(
                        (requireActivity() as InvitePlayersActivity).getReferralName(),
                        (requireActivity() as InvitePlayersActivity).getReferralLink()
                    )
                }
                3 -> {
                    getString(R.string.inviteLinkMessageGroup).format(
                        (requireActivity() as InvitePlayersActivity).getReferralName(),
                        (requireActivity() as InvitePlayersActivity).getReferralLink()
                    )
                }
                4 -> {
                    getString(R.string.inviteLinkMessageGroup).format(
                        (requireActivity() as InvitePlayersActivity).getReferralName(),
                        (requireActivity() as InvitePlayersActivity).getReferralLink()
                    )
                }
                else -> {
                    ""
                }
            }

            saveSharedLink()
            // Analytics
            val mode =
                if ((requireActivity() as InvitePlayersActivity).getScreenMode() == 3
                    || (requireActivity() as InvitePlayersActivity).getScreenMode() == 4
                ) {
                    "group"
                } else {
                    "match"
                }
            AnalyticsUtils.invitePlayer(
                requireContext(),
                activity,
                "link",
                mode
            )

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, message)
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.shareLinkWith)
                )
            )
        }

        // Contacts
        requireView().findViewById<ImageView>(R.id.contactImage)?.setOnClickListener {
            // Goes through the generated permission check. If granted, startContactsActivity runs;
            // a denial shows a toast, and a "never ask again" denial opens
            // PermissionContactsNeverAskAgainActivity.
            startContactsActivityWithPermissionCheck()

        }

        // Manual Players
        requireView().findViewById<AppCompatButton>(R.id.manualButton)?.setOnClickListener {
            fragmentCallBack?.moveToFragment(ManualFragment.newInstance())
        }

        // Invite
        requireView().findViewById<AppCompatButton>(R.id.inviteButton)?.setOnClickListener {
            // enableButton turns this button on with the first selected player and off when the
            // selected list empties.
            invitePlayers()
        }

        // Monthly members button
        requireView().findViewById<View>(R.id.monthlyMembersButton)?.setOnClickListener {
            fragmentCallBack?.moveToFragment(MonthlyPlayersFragment.newInstance())
        }

    }

    /**
     * Registers the four result streams. Each is handled only when contentIfNotHandled returns
     * non-null, and observers are tied to this fragment's lifecycle.
     */
    private fun setupObservers() {
        viewModel.footbuddiesResponse.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->

                when (resource.status) {
                    // LOADING empties the visible list, starts the spinner and hides the keyboard.
                    // That clearing is why refreshSearchList leaves the adapter untouched on an
                    // empty result.
                    Resource.Status.LOADING -> {
                        userListAdapter.clearList()
                        enableSwipeRefresh(true)
                        KeyboardUtils.hideKeyboard(activity)
                    }

                    Resource.Status.ERROR -> {
                        enableSwipeRefresh(false)
                        // Show the error
                        if (resource.error != null)
                            Toast.makeText(activity, resource.error, Toast.LENGTH_SHORT).show()
                    }

                    // For match modes 1 and 2 that also have a group ID, the monthly members tab
                    // expands with the group count, or 0 when the response has none. The host then
                    // stores a new ArrayList of group members, which is empty when that field is
                    // null.
                    Resource.Status.SUCCESS -> {
                        enableSwipeRefresh(false)
                        // Show the list
                        refreshSearchList(resource.data?.friends, false)
                        if ((requireActivity() as InvitePlayersActivity).getScreenMode() == 2
                            || (requireActivity() as InvitePlayersActivity).getScreenMode() == 1) {
                            if ((requireActivity() as InvitePlayersActivity).getGroupID() != null) {
                                if (resource.data?.countGroupMembers != null) {
                                    showMonthlyMembersTab(true, resource.data!!.countGroupMembers!!)
                                } else {
                                    showMonthlyMembersTab(true, 0)
                                }

                                // Parse the monthly list
                                (requireActivity() as InvitePlayersActivity).setMonthlyMembers(
                                    ArrayList(resource.data?.groupMembers.orEmpty())
                                )
                            }
                        }

                    }
                }
            }

        })

        // Search results use the same LOADING and ERROR handling as the footbuddies stream. On
        // success the list is rendered with isSearching true, so an empty result shows the
        // search-specific message.
        viewModel.searchResponse.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->

                when (resource.status) {
                    Resource.Status.LOADING -> {
                        userListAdapter.clearList()
                        enableSwipeRefresh(true)
                        KeyboardUtils.hideKeyboard(activity)
                    }

                    Resource.Status.ERROR -> {
                        enableSwipeRefresh(false)
                        // Show the error
                        if (resource.error != null)
                            Toast.makeText(activity, resource.error, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.SUCCESS -> {
                        enableSwipeRefresh(false)
                        // Show the list
                        refreshSearchList(resource.data, true)
                    }
                }
            }
        })

        // Invite result: on success the host finishes with RESULT_OK and an empty data intent for
        // its caller. On error the dialog closes and the screen stays open with the selection
        // intact.
        viewModel.inviteResponse.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->

                when (resource.status) {
                    Resource.Status.LOADING -> {
                        progressDialog.show()
                    }

                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        // Show the error
                        if (resource.error != null)
                            Toast.makeText(activity, resource.error, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        // Close view
                        val returnIntent = Intent()
                        activity?.setResult(Activity.RESULT_OK, returnIntent)
                        activity?.finishAfterTransition()
                    }
                }
            }
        })

        // Link saving runs alongside a share; only an error carrying a message produces a toast,
        // and loading and success do nothing.
        viewModel.saveLinkResponse.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->

                when (resource.status) {
                    Resource.Status.LOADING -> {
                    }

                    Resource.Status.ERROR -> {

                        if (resource.error != null)
                            Toast.makeText(activity, resource.error, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.SUCCESS -> {

                    }
                }
            }
        })
    }

    /**
     * Expands or collapses the monthly members button by animating its layout height. Showing
     * waits 400 ms on a Timer and cancels the timer so its thread ends after this single run. It
     * then moves to the UI thread, since views may only change there. The height grows from the
     * measured height to MONTHLY_LABEL_HEIGHT dp in pixels over 400 ms. The text uses the plural
     * label for more than one member and the singular label otherwise, so both 0 and 1 use the
     * singular one.
     */
    private fun showMonthlyMembersTab(show: Boolean, totalMembers: Int) {
        if (show) {
            // Expand the view
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    ThreadUtil.runOnUiThread {

                        // Any exception in this block, such as from !! when the button is absent,
                        // is swallowed, leaving the tab as it was.
                        try {
                            val animator = ValueAnimator.ofInt(
                                requireView().findViewById<View>(R.id.monthlyMembersButton)?.measuredHeight!!,
                                AppConstants.dpToPx(MONTHLY_LABEL_HEIGHT))
                            // Each frame writes the interpolated height into the button's layout
                            // params and assigns them back, which requests a new layout pass.
                            animator?.addUpdateListener { animator ->
                                val `val` = animator.animatedValue as Int
                                val layoutParams = requireView().findViewById<View>(R.id.monthlyMembersButton)?.layoutParams
                                layoutParams?.height = `val`
                                requireView().findViewById<View>(R.id.monthlyMembersButton)?.layoutParams = layoutParams
                            }
                            animator?.duration = MONTHLY_LABEL_DURATION
                            animator?.start()

                            val players = totalMembers
                            if (players > 1) {
                                requireView().findViewById<AppCompatTextView>(R.id.monthlyMembersText)?.text = getString(R.string.invitePlayersMonthlyLabel).format(totalMembers)
                            } else {
                                requireView().findViewById<AppCompatTextView>(R.id.monthlyMembersText)?.text = getString(R.string.invitePlayerMonthlyLabel).format(totalMembers)
                            }
                        } catch (e: java.lang.Exception) {
                            // Ignored
                        }
                    }
                }
            }, MONTHLY_LABEL_DURATION)
        } else if (!show) {
            // The hide branch animates from the measured height toward the negative of the label
            // height in pixels, with the same duration and swallowed exceptions. It has no timer
            // and no thread hop, so it relies on being called on the UI thread.
            try {
                // Hide the view
                val animator = ValueAnimator.ofInt(
                    requireView().findViewById<View>(R.id.monthlyMembersButton)?.measuredHeight!!,
                    -AppConstants.dpToPx(MONTHLY_LABEL_HEIGHT)
                )
                animator?.addUpdateListener { animator ->
                    val `val` = animator.animatedValue as Int
                    val layoutParams = requireView().findViewById<View>(R.id.monthlyMembersButton)?.layoutParams
                    layoutParams?.height = `val`
                    requireView().findViewById<View>(R.id.monthlyMembersButton)?.layoutParams = layoutParams
                }
                animator?.duration = MONTHLY_LABEL_DURATION
                animator?.start()
            } catch (e: java.lang.Exception) {
                // Ignored
            }
        }
    }


    /**
     *  If the footbuddy is in the selectedList make
     *  it with the "isSelected" variable with true value
     */
    private fun validateIsSelectedVariable(listFriends: List<FriendsItem>): List<FriendsItem> {
        // If there are no selected players in our list return the list without changes
        if (selectedListAdapter.getItemCount() == 0)
            // With nothing selected, no flag can change, so the scan is skipped.
            return listFriends

        // Check if the user is in the selected list and change the "isSelected" variable
        for (friend in listFriends) {
            // Nested scan costing friends × selected comparisons. Items change in place and are
            // only ever set to true. Example: selected IDs {a, b} and friends [a, c] flag a and
            // leave c as it was; the caller sees the change through the list it passed.
            for (selected in selectedListAdapter.selectedPlayersList) {
                if (selected.userID == friend.userID) {
                    friend.isSelected = true
                    // One match is enough to flag this friend, so the inner loop stops at the
                    // first.
                    break
                }
            }
        }

        return listFriends
    }

    /**
     * Public entry for a player picked on the contacts screen. The name, nickname, position,
     * picture hash and ID fill positional FriendsItem fields, and the item then follows the same
     * path as a tapped friend row.
     */
    fun addContactPlayerToList(
        name: String,
        nickname: String,
        position: String,
        pictureHash: String,
        id: String
    ) {
        val player = FriendsItem(
            false,
            pictureHash,
            null,
            null,
            true,
            nickname,
            name,
            position,
            id,
            true
        )

        // Save the player object in the selected list
        onItemListClick(player)
    }

    /**
     * Public entry for a player built on the manual screen. It carries a picture file, name and
     * position, with null hash, nickname and ID, and is then handed to onItemListClick like a
     * tapped row.
     */
    fun addManualPlayerToList(name: String, position: String, pictureFile: String) {
        val player = FriendsItem(
            false,
            null,
            pictureFile,
            null,
            true,
            null,
            name,
            position,
            null,
            true
        )

        // Save the player object in the selected list
        onItemListClick(player)
    }

    /**
     * Resets the selection UI: hides the selected list and its divider, clears that adapter and
     * disables the invite button. It overrides a listener callback and is also called by
     * onItemListClick when the last player is deselected.
     */
    override fun emptySelectedListCallBack() {
        requireView().findViewById<RecyclerView>(R.id.rv_selectedPlayers)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.line2)?.visibility = View.GONE
        selectedListAdapter.clearAndNotify()
        enableButton(false)
    }

    /**
     * Setup happens here because it needs the host activity. The view model comes from the
     * injected factory, and the callback is taken only when the host implements
     * InviteFragmentControllerCallBack. initView then reads the mode and IDs from the host, with
     * the view already inflated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(InviteViewModel::class.java)

        if (activity is InviteFragmentControllerCallBack)
            fragmentCallBack = activity as InviteFragmentControllerCallBack

        initView()
    }

    /**
     * Only inflates the layout; every widget lookup happens later through requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.invite_player_fragment, container, false)
        return view
    }

    /**
     * Removes any pending debounced search, whose runnable calls requireView and would otherwise
     * run after the view is gone.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(input_finish_checker)
        super.onDestroyView()
    }

    /**
     * Handles a friend row toggle, as well as the contact and manual additions above. A selected
     * item is appended to the selected list. The list, divider and invite button are revealed only
     * when the list was hidden, so later additions skip that step. A deselected item is removed by
     * userID, which must be non-null; removing the last one runs emptySelectedListCallBack.
     */
    override fun onItemListClick(item: FriendsItem) {
        if (item.isSelected) {

            // Save the player in the selected list
            selectedListAdapter.addNewItemToList(item)

            // Check if the player list is visible
            if (requireView().findViewById<RecyclerView>(R.id.rv_selectedPlayers)?.visibility == View.GONE) {
                // Show
                requireView().findViewById<RecyclerView>(R.id.rv_selectedPlayers)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.line2)?.visibility = View.VISIBLE
                // Enable the button
                enableButton(true)
            }

        } else {
            // Remove the player from the selected list
            selectedListAdapter.removeItemToList(item.userID!!)

            // If the list is empty Hide the recycleView and disable the button

            if (selectedListAdapter.getItemCount() == 0) {
                // Clear the selected list
                emptySelectedListCallBack()
            }
        }
    }

    /**
     * Called by the generated dispatcher when READ_CONTACTS is denied this time; the only feedback
     * is a toast.
     */
    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    internal fun showDeniedForContacts() {
        Toast.makeText(activity, getString(R.string.permissionNotGranted), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Called when READ_CONTACTS was denied with "never ask again", after which the system dialog
     * no longer appears; it opens PermissionContactsNeverAskAgainActivity instead.
     */
    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    internal fun showNeverAskForContacts() {
        activity?.startActivity(Intent(requireContext(), PermissionContactsNeverAskAgainActivity::class.java))
    }

    /**
     * Keeps the friends list in step when a player is removed from the selected list; a null ID is
     * ignored.
     */
    override fun userRemovedCallBack(userID: String?) {
        if (userID != null)
            userListAdapter.removeSelected(userID)
    }
}
