/*
 * Shows the signed-in user's groups in a list, with an empty state offering to create a group or
 * share an invitation when there are none. Loads start from setUserVisibleHint, onResume or a
 * pull-to-refresh. Each goes through getMyGroups, which fetches on the io scheduler and hands the
 * reply, on the main thread, to getMyGroupSuccess or apiError. Both handlers reach into the
 * fragment's view, so pending requests are cleared whenever the view is destroyed. The flags
 * viewCreated, visibleToUsers and firstCallAlreadySeted decide whether a load may run and whether
 * the swipe spinner is shown for it.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatButton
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
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.MyGroupsV2
import com.norvovia.app.data.store.remote.service.GroupService
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.item.ProfileGroup
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

class NavCentralGroupsFragment : Fragment() {

    companion object {
        fun newInstance(): NavCentralGroupsFragment {
            return NavCentralGroupsFragment()
        }
    }

    /**
     * Set on the first visible hint, whether or not the view exists yet. It stays false until
     * then, so onResume won't load before the tab has been shown once.
     */
    private var firstCallAlreadySeted = false
    /**
     * Guards setUserVisibleHint, which can arrive before onViewCreated or after onDestroyView,
     * when view!! would throw.
     */
    private var viewCreated = false
    private var visibleToUsers = false
    /**
     * Replaced in setupRecyclerViews each time the view is created, so a new RecyclerView never
     * gets an adapter that was already bound elsewhere.
     */
    private var myGroupsAdapter = FastItemAdapter<ProfileGroup>()
    /**
     * Last reply that was drawn, or null when nothing has been drawn or the list was empty. It
     * lets a repeated reply skip rebuilding the list.
     */
    private var myGroupsBackup: MyGroupsV2? = MyGroupsV2()
    private val disposables = CompositeDisposable()
    /**
     * Built on first use and needs an attached context, so it must not be touched before onAttach.
     */
    private val groupService : GroupService by lazy { GroupService.create(context!!) }

    /**
     * Stops the spinner and loader; an unknown host gets the offline toast, every other error
     * the generic error message.
     */
    private fun apiError(error: Throwable) {
        enableSwipeRefresh(false)
        view!!.findViewById<ProgressBar>(R.id.myGroupsLoader).visibility = View.GONE
        when (error) {
            is UnknownHostException -> Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(activity, getString(R.string.apiErrorMessage), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Changes isRefreshing only when it differs from the requested state. The layout's own pull
     * gesture may already have started the spinner.
     */
    private fun enableSwipeRefresh(enable: Boolean) {
        if (enable) {
            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null || view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing || view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null) {
                return
            }

            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        } else {
            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null || !view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing || view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null) {
                return
            }

            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    private fun getMyGroupSuccess(result: MyGroupsV2) {
        enableSwipeRefresh(false)
        // A reply can arrive with its error flag set; then only its message is toasted and the
        // current list stays as it is.
        if (!result.error!!) {
            if (result.groups == null || result.groups!!.isEmpty()) {
                myGroupsBackup = null
                myGroupsAdapter.clear()
                view!!.findViewById<TextView>(R.id.myGroupsTitle).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.myGroupsList).visibility = View.GONE
                view!!.findViewById<ProgressBar>(R.id.myGroupsLoader).visibility = View.GONE
                view!!.findViewById<AppCompatButton>(R.id.newGroup).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.newGroupImage).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.emptyGroupCreate).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.emptyGroupEnter).visibility = View.VISIBLE
                // callOnClick runs the listener even while newGroup is GONE, so this tile reuses
                // the create flow and its analytics.
                view!!.findViewById<ConstraintLayout>(R.id.emptyGroupCreate).setOnClickListener { view!!.findViewById<AppCompatButton>(R.id.newGroup).callOnClick() }
                view!!.findViewById<ConstraintLayout>(R.id.emptyGroupEnter).setOnClickListener {
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    // Assumes the host is NavCentralActivity; the nickname fills the placeholder
                    // in the share text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.emptyGroupEnterShare), (activity as NavCentralActivity).getNickname()))
                    startActivity(Intent.createChooser(sendIntent, ""))
                }
            } else if (myGroupsBackup?.groups != result.groups) {
                myGroupsBackup = result
                myGroupsAdapter.clear()
                // Casts once to a non-null Activity for every item built below.
                val activity = activity as Activity
                result.groups!!.forEach { myGroupsAdapter.add(ProfileGroup(it, activity, context!!)) }
                view!!.findViewById<TextView>(R.id.myGroupsTitle).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.myGroupsList).visibility = View.VISIBLE
                view!!.findViewById<ProgressBar>(R.id.myGroupsLoader).visibility = View.GONE
                view!!.findViewById<AppCompatButton>(R.id.newGroup).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.newGroupImage).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.emptyGroupCreate).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.emptyGroupEnter).visibility = View.GONE
            }
        } else {
            Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getMyGroups() {
        // The request is added to disposables so that onDestroyView can drop it before a late
        // reply reaches the view.
        disposables.add(groupService.getMyGroupsV3(NavCentralActivity::class.java.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    getMyGroupSuccess(result)
                }, { error ->
                    apiError(error)
                })
        )
    }

    private fun setupRecyclerViews() {
        myGroupsAdapter = FastItemAdapter()
        myGroupsAdapter.setHasStableIds(true)
        // Clearing the backup makes the first reply after a new view always fill the new, empty
        // adapter, even if it equals the old data.
        myGroupsBackup = null
        view!!.findViewById<RecyclerView>(R.id.myGroupsList).adapter = myGroupsAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navcentral_groups, container, false)
    }


    /**
     * viewCreated goes false here, so later visibility hints skip loading until onViewCreated sets
     * it again.
     */
    override fun onDestroyView() {
        disposables.clear()
        viewCreated = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cleared in onDestroyView, so no reply arrives after the view is
        // gone. A CompositeDisposable disposes anything added after this.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Reloads when the fragment comes back, for example after the create-group screen started
        // below closes. It runs only for a logged-in user whose tab has been shown and is still
        // visible.
        if (AppConstants.hasUserLogged(context) && firstCallAlreadySeted && visibleToUsers) {
            enableSwipeRefresh(true)
            getMyGroups()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true

        setupRecyclerViews()

        // The button and the image share the same action: log analytics, then open group creation.
        view.findViewById<AppCompatButton>(R.id.newGroup).setOnClickListener {
            AnalyticsUtils2.createGroupStep1Main(context, activity)
            AnalyticsUtils.interactedWithMainScreenButton(context, activity, "new_group")
            startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateGroupIntent(context!!))
        }
        view.findViewById<ImageView>(R.id.newGroupImage).setOnClickListener {
            AnalyticsUtils2.createGroupStep1Main(context, activity)
            AnalyticsUtils.interactedWithMainScreenButton(context, activity, "new_group")
            startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateGroupIntent(context!!))
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeResources(R.color.colorPrimaryOld)
        // The layout shows the spinner during the pull; getMyGroupSuccess or apiError turns it
        // off.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            getMyGroups()
        }
    }

    /**
     * Pager callback. Trace: a hint of true before the view exists only sets
     * firstCallAlreadySeted, and onResume then does the load. A hint of true after onViewCreated
     * loads at once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (viewCreated) {
                // The first load shows no swipe spinner; later ones do.
                if (firstCallAlreadySeted) {
                    enableSwipeRefresh(true)
                }
                getMyGroups()
                AnalyticsUtils2.openGroupTab(context, activity)
            }
            firstCallAlreadySeted = true
        }

        // Stored for onResume, which should reload only the tab the user can see.
        visibleToUsers = isVisibleToUser

        super.setUserVisibleHint(isVisibleToUser)
    }
}
