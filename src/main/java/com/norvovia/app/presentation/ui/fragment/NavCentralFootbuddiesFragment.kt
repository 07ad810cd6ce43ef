/*
 * Shows the logged-in user's friends in a paged RecyclerView, and lets the user load more,
 * refresh, remove a friend, or open the sync and share screens. Pages of 20 are requested from
 * ProfileService by skip and take. getFriends drops repeat requests by comparing skip with
 * lastSkip, and getFriendsSuccess appends rows to fastItemAdapter, while footerAdapter holds only
 * the see-more row. Loads start from onResume, from setUserVisibleHint, from pull-to-refresh and
 * from the see-more click. onViewCreated sets up the views, adapters and progress dialog first,
 * and every request is kept in disposables until onDestroy.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.model.UserFriendsModel
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.activity.SyncFriendsActivity
import com.norvovia.app.presentation.ui.item.UserFriendsList
import com.norvovia.app.presentation.ui.shareapp.ShareAppActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import de.mrapp.android.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.intentFor

class NavCentralFootbuddiesFragment : Fragment() {

    private lateinit var pd: ProgressDialog
    /**
     * Set the first time the tab is reported visible. From then on, loads started by onResume or
     * by a visibility change also show the refresh spinner.
     */
    private var firstCallAlreadySeted: Boolean = false

    /**
     * setUserVisibleHint loads only once this is true, because getFriends and its callbacks look
     * views up through view.
     */
    private var viewCreated: Boolean = false
    private var visibleToUsers: Boolean = false

    /**
     * Offset of the page being requested. It grows by take on each see-more click and drops back
     * by take when that page fails.
     */
    private var skip = 0
    private val take = 20
    /**
     * Skip value of the last request sent. The value -1 means none, so the next call with skip 0
     * goes out.
     */
    private var lastSkip : Int = -1

    /**
     * Replaced in setupRecyclerViewAndClickEventHook before it is attached, and holds one row per
     * friend.
     */
    private var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Holds at most the single see-more row, placed after the friend rows.
     */
    private val footerAdapter = ItemAdapter<IItem<*, *>>()

    /**
     * Lazy, so context is read only at the first request, after the fragment is attached.
     */
    private val profileServices: ProfileService by lazy {
        ProfileService.Factory.create(context!!)
    }

    /**
     * Every request is added here so that onDestroy can cancel them all.
     */
    private val disposables = CompositeDisposable()

    //API START--------------------------------------------------------------------------
    private fun apiError(error: Throwable) {
        // Only a missing host gets a message. Other failures stay silent beyond the state already
        // reset by the caller.
        if (error is UnknownHostException) {
            val toast = Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Writes isRefreshing only when it differs from the wanted state, so showing an already shown
     * spinner, or hiding a hidden one, does nothing.
     */
    private fun enableSwipeRefresh(enable: Boolean) {
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)


        if (enable) {
            if (swipeRefreshLayout.isRefreshing) {
                return
            }
        } else {
            if (!swipeRefreshLayout.isRefreshing) {
                return
            }
        }
        swipeRefreshLayout.isRefreshing = enable
    }

    private fun getFriends(resetCall: Boolean) {
        // A refresh starts again from the first page and forgets the last request, so the check
        // below lets it through.
        if (resetCall) {
            skip = 0
            lastSkip = -1
        }
        // Example: after the page at skip 20 was sent, lastSkip is 20. A resume calls this with
        // skip still 20 and only hides the spinner, while a see-more click raises skip to 40 and
        // sends a new request.
        if (lastSkip != skip) {
            lastSkip = skip
            disposables.add(
                    profileServices.getUserFriendsV2(NavCentralActivity::class.java.name,skip.toString(),take.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        getFriendsSuccess(result, resetCall)
                                    },
                                    { error ->
                                        enableSwipeRefresh(false)
                                        // A failed later page undoes the see-more step. Skip 40
                                        // returns to 20, lastSkip follows so the next click asks
                                        // for 40 again, and the see-more row comes back. A failed
                                        // first page sets lastSkip to -1 so the next resume
                                        // retries it.
                                        if (skip > 0) {
                                            skip -= take
                                            lastSkip = skip
                                            footerAdapter.clear()
                                            footerAdapter.add(UserFriendsList(null, activity, UserFriendsList.INBOX_SEEMORE, 0))
                                        } else {
                                            lastSkip = -1
                                        }
                                        apiError(error)
                                    }
                            )
            )
        } else {
            enableSwipeRefresh(false)
        }

    }

    /**
     * On success, appends the page after earlier pages; on an error flag, shows the server
     * message. Either way, the first response swaps the loader for the list.
     */
    private fun getFriendsSuccess(result: UserFriendsModel, resetCall : Boolean) {
        enableSwipeRefresh(false)

        if (!result.error!!) {
            footerAdapter.clear()
            val friends = result.friends.orEmpty()
            // An empty page still clears the list on a reset and reaches the empty-state texts and
            // the loader below.

            if (resetCall) {
                fastItemAdapter.clear()
                footerAdapter.clear()
            }
            var i = 0
            friends.forEach {
                // Rows are numbered from skip + 1, so with skip 20 the first friend gets 21.
                fastItemAdapter.add(UserFriendsList(it, activity,UserFriendsList.INBOX_LISTITEM,skip+i+1))
                i += 1
            }
            // A full page of 20 may have more behind it, so the see-more row is added. A shorter
            // page leaves the footer empty, which ends paging.
            if (friends.size == take) {
                footerAdapter.add(UserFriendsList(null, activity,
                        UserFriendsList.INBOX_SEEMORE, 0))
            }
            // The empty-state texts are hidden when at least one entry arrives. They are
            // shown again only on the first page.
            if (friends.size > 0) {
                view.findViewById<TextView>(R.id.emptyStateTitle).visibility = View.GONE
                view.findViewById<TextView>(R.id.emptyStateMessage).visibility = View.GONE
            } else if (skip == 0) {
                view.findViewById<TextView>(R.id.emptyStateTitle).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.emptyStateMessage).visibility = View.VISIBLE
            }

            // Once an earlier response has hidden the loader, nothing more is done here.
            if (view.findViewById<ProgressBar>(R.id.friendsLoader).visibility != View.VISIBLE) {
                return
            }
        } else {
            val message = result.message!!
            val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
            toast.show()
            if (view.findViewById<ProgressBar>(R.id.friendsLoader).visibility != View.VISIBLE) {
                return
            }
        }
        // Reached on the first response, success or error, while the loader is still shown.
        view.findViewById<ProgressBar>(R.id.friendsLoader).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
    }


    /**
     * Shows the blocking progress dialog while the server removes the friend. The position comes
     * from the row click and picks the row that is dropped on success.
     */
    private fun removeFriend(userID: String, position: Int) {
        pd.show()
        disposables.add(
            profileServices.removeFriendV2(NavCentralActivity::class.java.name,
                        RemovePlayerPost(null, userID))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->
                                removeFriendSuccess(result, position)
                            },
                            { error ->
                                pd.dismiss()
                                apiError(error)
                            }
                    )
        )
    }

    private fun removeFriendSuccess(result: GenericResponse, position: Int) {
        pd.dismiss()
        if (!result.error) {
            // The row is dropped locally, without reloading the list.
            fastItemAdapter.remove(position)
        } else {
            val message = result.message!!
            val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }


//API END--------------------------------------------------------------------------

    private fun setupListeners() {
        // Each text label forwards its click to the matching icon, so both open the same screen.
        // The extra value is 0 from facebookIcon and 1 from contactsIcon.
        view.findViewById<ImageView>(R.id.facebookIcon).setOnClickListener {
            startActivity(intentFor<SyncFriendsActivity>("com.norvovia.app.Utils.SYNC_TYPE" to 0).clearTop().newTask())
        }
        view.findViewById<AppCompatTextView>(R.id.SyncFacebook).setOnClickListener {
            view.findViewById<ImageView>(R.id.facebookIcon).callOnClick()
        }

        view.findViewById<ImageView>(R.id.contactsIcon).setOnClickListener {
            startActivity(intentFor<SyncFriendsActivity>("com.norvovia.app.Utils.SYNC_TYPE" to 1).clearTop().newTask())
        }

        view.findViewById<AppCompatTextView>(R.id.syncContacts).setOnClickListener {
            view.findViewById<ImageView>(R.id.contactsIcon).callOnClick()
        }

        view.findViewById<ImageView>(R.id.shareIcon).setOnClickListener {
            // Logs the share event before opening ShareAppActivity.
            AnalyticsUtils2.footbuddieShareApp(context,activity)
            activity.startActivity<ShareAppActivity>()
        }

        view.findViewById<AppCompatTextView>(R.id.shareAppito).setOnClickListener {
            view.findViewById<ImageView>(R.id.shareIcon).callOnClick()
        }
    }

    private fun setupRecyclerViewAndClickEventHook() {
        // Initialize RecyclerView
        fastItemAdapter = FastItemAdapter()
        // Stable ids let RecyclerView keep row views across adapter changes.
        fastItemAdapter.setHasStableIds(true)

        // Order 1 places footerAdapter after the friends adapter, so the see-more row always sits
        // below every friend.
        view.findViewById<RecyclerView>(R.id.contactsList).adapter = fastItemAdapter.addAdapter(1,footerAdapter)

        // Bound to each row's see-more view. A click swaps the button for the row's loader, then
        // asks for the next page.
        fastItemAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is UserFriendsList.ViewHolder) viewHolder.seeMore else null
            }

            override fun onClick(view: View, position: Int, adapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                val userFriendsList = item as UserFriendsList
                userFriendsList.holder.loader.visibility = View.VISIBLE
                userFriendsList.holder.seeMore.visibility = View.GONE
                // Example: after the first page, skip goes from 0 to 20, which differs from
                // lastSkip 0, so getFriends sends the request.
                skip += take
                getFriends(false)
            }

        })

        // Bound to each row's remove button. Removal happens only after the user confirms in the
        // dialog.
        fastItemAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is UserFriendsList.ViewHolder) viewHolder.removeFriend else null
            }

            override fun onClick(view: View, position: Int, adapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                   CustomDialog.Builder(context!!)
                           .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                           .withTitle(R.string.removeFriendAlertTitle)
                           .withMessage(R.string.removeFriendAlert)
                           .withPositionButton(R.string.remove, R.color.dialogRed, object : CustomDialog.OnPositiveClickListener {
                               override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                   // The friend's userID is asserted non-null here. The position
                                   // captured at click time is passed on to removeFriendSuccess.
                                   removeFriend((item as UserFriendsList).friend.userID!!,position)
                               }
                           })
                           .withNegativeButton(R.string.Cancel, R.color.white, null)
                           .show()

            }

        })
    }

    companion object {
        fun newInstance(): NavCentralFootbuddiesFragment {
            return NavCentralFootbuddiesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_navcentral_footbuddies, container, false)


    override fun onDestroy() {
        // Cancels pending requests so that their callbacks no longer run. A disposed
        // CompositeDisposable also disposes anything added to it later.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only a logged-in user loads. The first resume fetches the first page, while later
        // resumes find lastSkip equal to skip and just hide the spinner shown above.
        if (AppConstants.hasUserLogged(context)) {
            if (firstCallAlreadySeted) {
                if (visibleToUsers){
                    enableSwipeRefresh(true)
                }
            }
            getFriends(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true

        setupListeners()
        setupRecyclerViewAndClickEventHook()
        // Built once here and reused by every removal.
        val dialogBuilder = ProgressDialog.Builder(context!!)
        dialogBuilder.setMessage(R.string.removingFriend)
        dialogBuilder.setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
        pd = dialogBuilder.create()

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeResources(R.color.colorPrimaryOld)
        // Pull-to-refresh reloads from the first page, replacing every row.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            getFriends(true)
        }
    }

    /**
     * When the tab becomes visible after the view exists, it logs the visit and reloads from the
     * first page, showing the spinner after the first time. Before the view exists, only
     * firstCallAlreadySeted is set, and the first load comes from onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (viewCreated) {
                AnalyticsUtils2.openFootbuddiesTab(context,activity)
                if (firstCallAlreadySeted) {
                    enableSwipeRefresh(true)
                }
                getFriends(true)
            }
            firstCallAlreadySeted = true

        }
        visibleToUsers = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }
}
