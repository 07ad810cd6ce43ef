/*
 * Shows one scrolling list of either notifications or messages, chosen by an int extra that
 * getNotificationListIntent sets. onCreate binds the layout and reads the screen type. It then
 * gets NotificationListViewModel from the injected factory and builds NotificationListAdapter with
 * this activity as its listener. It registers the observer on notificationListMutableLive before
 * asking for the first page, so that page's result reaches the adapter. Later pages are requested
 * through onSeeMoreClick with isRefresh false and arrive through the same observer. A tap reads
 * the item from the view model and routes it by its notification type.
 */
package com.norvovia.app.presentation.ui.siderightmenu.notificationlist

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.navigationToScreenByNotificationType
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.databinding.ActivityNotificationListBinding
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.siderightmenu.adpter.message.SideRightMenuSeeMoreListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.adpter.notification.SideRightMenuNotificationListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.adapter.NotificationListAdapter

import javax.inject.Inject

/**
 * All of the user's notifications or messages (the side menu's "see all"), ten at a time: the "see
 * more" row at the end loads the next page, and a tap opens the screen the notification's type
 * names.
 */
class NotificationListActivity : BaseActivity(), SideRightMenuNotificationListAdapterListener, SideRightMenuSeeMoreListAdapterListener {

    /**
     * Only SCREEN_TYPE_MESSAGES is tested for, in the title and in loadList, so any other value,
     * for example 2, shows the notifications title and loads notifications.
     */
    companion object {
        const val SCREEN_TYPE_NOTIFICATIONS = 0
        const val SCREEN_TYPE_MESSAGES = 1
        /**
         * The key is private, so the extra can only be set through getNotificationListIntent.
         */
        private const val EXTRA_SCREEN_TYPE = "com.norvovia.app.Utils.SCREEN_TYPE"

        @JvmStatic
        fun getNotificationListIntent(context: Context, screenType: Int): Intent {
            // putExtra returns the same Intent it was called on, so the chained result is the
            // intent that gets returned.
            return Intent(context, NotificationListActivity::class.java).putExtra(EXTRA_SCREEN_TYPE, screenType)
        }
    }

    /**
     * This is lateinit, so it must be set before onCreate reads it below;
     * NotificationListActivity_MembersInjector sets it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var notificationListViewModel: NotificationListViewModel
    private lateinit var activityNotificationListBinding: ActivityNotificationListBinding
    private lateinit var notificationListAdapter: NotificationListAdapter
    /**
     * onCreate replaces this default with the intent's extra, and the extra falls back to the same
     * default when it is absent.
     */
    private var screenType = SCREEN_TYPE_NOTIFICATIONS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityNotificationListBinding = DataBindingUtil.setContentView(this, R.layout.activity_notification_list)
        screenType = intent.getIntExtra(EXTRA_SCREEN_TYPE, SCREEN_TYPE_NOTIFICATIONS)
        // Scoped to this activity through ViewModelProviders, the view model outlives a
        // configuration change, but a recreated activity still calls loadList(true) at the end of
        // onCreate.
        notificationListViewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationListViewModel::class.java)
        activityNotificationListBinding.setNotificationListViewModelInView(notificationListViewModel)
        // This lets the binding observe LiveData used in layout expressions.
        activityNotificationListBinding.lifecycleOwner = this

        initToolbar(activityNotificationListBinding.toolbar)
        activityNotificationListBinding.toolbar.title =
                getString(if (screenType == SCREEN_TYPE_MESSAGES) R.string.menuLabelMessages else R.string.menuLabelNotifications)
        // The top padding is the value getStatusBarHeight returns, so the toolbar is drawn below
        // the status bar.
        activityNotificationListBinding.appBarLayout.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        // The activity implements both listener interfaces the adapter calls back, and screenType
        // is passed on with it.
        notificationListAdapter = NotificationListAdapter(this, this, this, screenType)
        activityNotificationListBinding.notificationList.adapter = notificationListAdapter

        // A null event, or a null result from getContentIfNotHandled, skips the whole update,
        // including the progress bar.
        notificationListViewModel.notificationListMutableLive.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let { resource ->
                activityNotificationListBinding.progress.visibility =
                        if (resource.status == Resource.Status.LOADING) View.VISIBLE else View.GONE
                // A SUCCESS with null data, or an ERROR with a null error, leaves the screen as it
                // is apart from hiding the progress bar.
                when (resource.status) {
                    Resource.Status.SUCCESS -> resource.data?.let { notificationListAdapter.setNotificationList(it) }
                    Resource.Status.ERROR -> resource.error?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
                    Resource.Status.LOADING -> {}
                }
            }
        })
        // This call comes after observe, so the observer is already registered when the first
        // page's result is posted.
        loadList(true)
    }

    /**
     * isRefresh is true only from onCreate and false from the "see more" row.
     */
    private fun loadList(isRefresh: Boolean) {
        if (screenType == SCREEN_TYPE_MESSAGES) {
            notificationListViewModel.getListUserMessages(isRefresh)
        } else {
            notificationListViewModel.getListUserNotifications(isRefresh)
        }
    }

    override fun onSeeMoreClick() {
        loadList(false)
    }

    /**
     * The item is read from the view model rather than from the adapter, so the view model's list
     * must keep the adapter's order for the position to match.
     */
    override fun onItemNotificationListClick(position: Int) {
        val item = notificationListViewModel.getOnItemClickedNotificationList(position)
        navigationToScreenByNotificationType(item.notificationType, item.data, item.id, item.notificationTitle)
    }

    /**
     * Opened sliding in from the right, it leaves the same way.
     */
    override fun onPause() {
        super.onPause()
        // isFinishing is false when another screen only covers this one, so that case keeps the
        // default transition.
        if (isFinishing) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_right)
        }
    }
}
