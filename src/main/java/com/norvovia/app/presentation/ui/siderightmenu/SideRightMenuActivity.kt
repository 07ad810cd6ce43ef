/*
 * Shows a side menu that loads the user's notifications and messages through
 * SideRightMenuViewModel, lets the user send a free-text message, opens help, terms and several
 * external links, and runs logout. onCreate inflates the data-binding layout, then initView wires
 * the view model, toolbar, adapters, LiveData observers, text watcher and click listeners before
 * it starts the two list requests, so the observers exist before any result arrives. Each LiveData
 * value is an event wrapper read through getContentIfNotHandled, and its Resource status decides
 * which of loader, list or empty label is visible. Logout finishes only after a local broadcast
 * reaches broadcastReceiver.
 */
package com.norvovia.app.presentation.ui.siderightmenu

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.constant.TransitionAnimation
import com.norvovia.app.common.extension.navigationToScreenByNotificationType
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.databinding.ActivitySideRightMenuBinding
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.activity.FAQActivity
import com.norvovia.app.presentation.ui.register.view.TermsActivity
import com.norvovia.app.presentation.ui.siderightmenu.adpter.message.SideRightMenuMessageListAdapter
import com.norvovia.app.presentation.ui.siderightmenu.adpter.message.SideRightMenuMessageListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.adpter.notification.SideRightMenuNotificationListAdapter
import com.norvovia.app.presentation.ui.siderightmenu.adpter.notification.SideRightMenuNotificationListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth

import io.branch.referral.Branch

import javax.inject.Inject

import org.jetbrains.anko.startActivity

/**
 * Serves as the click listener for both list adapters, so row taps come back here as positions and
 * are turned into navigation through the view model.
 */
class SideRightMenuActivity : BaseActivity(), SideRightMenuNotificationListAdapterListener, SideRightMenuMessageListAdapterListener {

    companion object {
        @JvmStatic
        fun getSideRightMenuIntent(context: Context): Intent {
            return Intent(context, SideRightMenuActivity::class.java)
        }
    }

    private lateinit var sideRightMenuViewModel: SideRightMenuViewModel
    private lateinit var activitySideRightMenuBinding: ActivitySideRightMenuBinding
    private lateinit var sideRightMenuNotificationListAdapter: SideRightMenuNotificationListAdapter
    private lateinit var sideRightMenuMessageListAdapter: SideRightMenuMessageListAdapter
    /**
     * True only while the talk-to-us field holds text; the TextWatcher in setupTalkToUsListeners
     * sets it and the send button reads it, so an empty field sends nothing.
     */
    private var clickEnable: Boolean = false
    /**
     * Loading dialog created in setupTalkToUsListeners and shared by the send flow and the logout
     * flow; it is null until then, hence the safe calls.
     */
    private var progressDialog: MaterialDialog? = null
    /**
     * Must be set before bindViewModel runs, because reading an unset lateinit property throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory


    private fun bindViewModel() {
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned again for this activity.
        sideRightMenuViewModel = ViewModelProviders.of(this, viewModelFactory).get(SideRightMenuViewModel::class.java)
        activitySideRightMenuBinding.setSideRightMenuViewModelInView(sideRightMenuViewModel)
        // Setting the lifecycle owner lets LiveData expressions in the layout refresh the bound
        // views.
        activitySideRightMenuBinding.lifecycleOwner = this
    }

    private fun callBlogIntent() {
        // Records the analytics tag first, then opens the page with a generic view intent that any
        // handler for the link can take.
        AnalyticsUtils.interactedWithSocial(this, this, "blog")
        val webpage = Uri.parse("https://blog.sample.example/")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = webpage
        startActivityWithDefaultAnimation(intent)
    }

    private fun callFacebookIntent() {
        AnalyticsUtils.interactedWithSocial(this, this, "facebook")
        val webpage = Uri.parse("https://www.facebook.com/n/?samplepage")
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // Unlike the other link helpers this uses plain startActivity, so
        // startActivityWithDefaultAnimation is not applied here.
        startActivity(intent)
    }

    private fun callInstagramIntent() {
        AnalyticsUtils.interactedWithSocial(this, this, "instagram")
        val uri = Uri.parse("http://instagram.com/_u/sample.page")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        // Limiting the intent to one package makes starting it throw ActivityNotFoundException
        // when that app is missing; the catch then opens the web profile with no package set.
        likeIng.setPackage("com.instagram.android")
        try {
            startActivityWithDefaultAnimation(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivityWithDefaultAnimation(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sample.page")))
        }
    }

    private fun callRateUs() {
        // Sends two separate analytics events, one through each utility, before leaving the app.
        AnalyticsUtils2.rateApp(this, this)
        AnalyticsUtils.interactedWithSocial(this, this, "rate_us")
        val featedApp = Uri.parse("market://details?id=com.norvovia.app")
        val gotoPlaystore = Intent(Intent.ACTION_VIEW, featedApp)
        // NEW_DOCUMENT with MULTIPLE_TASK opens the store page in its own task, and NO_HISTORY
        // keeps it off the back stack once the user leaves it.
        gotoPlaystore.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivityWithDefaultAnimation(gotoPlaystore)
        } catch (e: ActivityNotFoundException) {
            startActivityWithDefaultAnimation(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.norvovia.app")))
        }
    }

    private fun callSiteIntent() {
        AnalyticsUtils.interactedWithSocial(this, this, "website")
        val webpage = Uri.parse("http://sample.example/")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = webpage
        startActivityWithDefaultAnimation(intent)
    }

    private fun initView() {
        // Order matters: the view model must be bound before observers and list requests use it,
        // the adapters must exist before observers feed them, and progressDialog must be created
        // before a send or logout can show it.
        bindViewModel()
        setupToolbar()
        setupAdaptersOnRecyclerView()
        setupObservables()
        sendAnalytics()
        setupTalkToUsListeners()
        setupListeners()
        startApiCalls()
        // The label joins a string resource and the installed package's versionName, so a label
        // "Version" with versionName "2.3" reads "Version 2.3".
        findViewById<AppCompatTextView>(R.id.appitoVersion).text = "${getString(R.string.versionName)} ${packageManager?.getPackageInfo(packageName, 0)?.versionName}"
    }

    private fun sendAnalytics() {
        AnalyticsUtils2.openMenu(baseContext, this)
    }

    private fun setupAdaptersOnRecyclerView() {
        // Both adapters get this activity as their listener, so a row tap calls
        // onItemNotificationListClick or onItemMessageListClick here.
        sideRightMenuNotificationListAdapter = SideRightMenuNotificationListAdapter(baseContext, this)
        sideRightMenuMessageListAdapter = SideRightMenuMessageListAdapter(baseContext, this)
        findViewById<RecyclerView>(R.id.notificationList).adapter = sideRightMenuNotificationListAdapter
        findViewById<RecyclerView>(R.id.messagesList).adapter = sideRightMenuMessageListAdapter
    }

    private fun setupListeners() {
        // Both see-all links open the same list screen and differ only in the screen-type constant
        // passed to its intent builder.
        findViewById<AppCompatTextView>(R.id.seeAllNotification).setOnClickListener { startActivityWithCustomAnimation(NotificationListActivity
                .getNotificationListIntent(baseContext, NotificationListActivity.SCREEN_TYPE_NOTIFICATIONS), TransitionAnimation.SLIDE_IN_RIGHT) }
        findViewById<AppCompatTextView>(R.id.seeAllMessages).setOnClickListener { startActivityWithCustomAnimation(NotificationListActivity
                .getNotificationListIntent(baseContext, NotificationListActivity.SCREEN_TYPE_MESSAGES), TransitionAnimation.SLIDE_IN_RIGHT)
        }

        findViewById<ImageView>(R.id.sendTalkToUs).setOnClickListener {
            // Taps made while the field is empty are ignored, because the TextWatcher leaves
            // clickEnable false.
            if (clickEnable) {
                // Sends the raw field text; the result arrives through talkToUsResponse, whose
                // SUCCESS branch clears the field.
                sideRightMenuViewModel.sendTalkToUs(findViewById<EditText>(R.id.talkToUs).text.toString())
            }
        }

        findViewById<TextView>(R.id.help).setOnClickListener {
            startActivity(Intent(this, FAQActivity::class.java))
        }

        findViewById<TextView>(R.id.terms).setOnClickListener {
            // Opens the terms screen through the Anko helper with the extra "id" set to false.
            startActivity<TermsActivity>("id" to false)
        }

        findViewById<TextView>(R.id.logout).setOnClickListener {
            // Nothing happens until the positive button is pressed; the cancel button passes a
            // null listener, so it only closes the dialog.
            CustomDialog.Builder(this)
                    .withStyle(CustomDialog.DialogStyle.DESTRUCTIVE)
                    .withTitle(R.string.logoutTitle)
                    .withMessage(R.string.logoutMessage)
                    .withPositionButton(R.string.logout, R.color.colorBlack, object : CustomDialog.OnPositiveClickListener {
                        override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                            try {
                                // Signs out of each SDK in turn and then calls
                                // NetworkUtils.removePushToken; the screen closes later, inside
                                // broadcastReceiver, not in this block.
                                AnalyticsUtils2.logout(this@SideRightMenuActivity, this@SideRightMenuActivity)
                                progressDialog?.show()
                                Branch.getInstance().logout()
                                LoginManager.getInstance().logOut()
                                FirebaseAuth.getInstance().signOut()
                                // Register before requesting push-token removal so the
                                // "tokenBroadcastListener" broadcast cannot arrive before anyone
                                // is listening. The receiver stays registered until a matching
                                // broadcast arrives or the activity is destroyed.
                                LocalBroadcastManager.getInstance(this@SideRightMenuActivity)
                                        .registerReceiver(broadcastReceiver, IntentFilter("tokenBroadcastListener"))
                                NetworkUtils.removePushToken(this@SideRightMenuActivity)
                            } catch (e: Exception) {
                                // An exception here is only printed, and every step after the
                                // failing call in this block is skipped.
                                e.printStackTrace()
                            }
                        }
                    })
                    .withNegativeButton(R.string.Cancel, R.color.white, null)
                    .show()
        }
        findViewById<ImageView>(R.id.rateUsImage).setOnClickListener {
            callRateUs()
        }
        findViewById<AppCompatTextView>(R.id.rateUsLabel).setOnClickListener {
            callRateUs()
        }
        findViewById<ImageView>(R.id.instagramImage).setOnClickListener {
            callInstagramIntent()
        }
        findViewById<AppCompatTextView>(R.id.instagramLabel).setOnClickListener {
            callInstagramIntent()
        }
        findViewById<ImageView>(R.id.facebookImage).setOnClickListener {
            callFacebookIntent()
        }
        findViewById<AppCompatTextView>(R.id.facebookLabel).setOnClickListener {
            callFacebookIntent()
        }
        findViewById<ImageView>(R.id.blogImage).setOnClickListener {
            callBlogIntent()
        }
        findViewById<AppCompatTextView>(R.id.blogLabel).setOnClickListener {
            callBlogIntent()
        }
        findViewById<ImageView>(R.id.siteImage).setOnClickListener {
            callSiteIntent()
        }
        findViewById<AppCompatTextView>(R.id.siteLabel).setOnClickListener {
            callSiteIntent()
        }

    }

    // Closes the menu once the token broadcast arrives after logout.
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts with this action but without tokenBroadcastExtra are ignored, so the
            // receiver stays registered and the progress dialog stays up.
            if (intent.hasExtra("tokenBroadcastExtra")) {
                progressDialog?.dismiss()
                // The receiver removes itself, so a later broadcast cannot repeat the close, and
                // the menu is then left through onBackPressed.
                LocalBroadcastManager.getInstance(this@SideRightMenuActivity).unregisterReceiver(this)
                onBackPressed()

            }
        }
    }

    private fun setupObservables() {
        // Both list observers keep one state table: LOADING shows only the loader; SUCCESS hides
        // it and shows the list, or the empty label when the list is empty; ERROR shows the empty
        // label and toasts any error text. Events for which getContentIfNotHandled returns nothing
        // are skipped.
        sideRightMenuViewModel.notificationListMutableLive.observe(this, Observer { singleService ->
            singleService?.getContentIfNotHandled()?.let { serviceResource ->
                when (serviceResource.status) {
                    Resource.Status.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.notificationsLoader).visibility = View.GONE
                        // A SUCCESS with null data only hides the loader and leaves the list and
                        // the empty label as they were.
                        serviceResource.data?.let {
                            if (it.isEmpty()) {
                                findViewById<RecyclerView>(R.id.notificationList).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.notificationEmpty).visibility = View.VISIBLE
                            } else {
                                findViewById<RecyclerView>(R.id.notificationList).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.notificationEmpty).visibility = View.GONE
                                // The adapter receives data only when the list is non-empty, so an
                                // empty result leaves its earlier rows in place behind the hidden
                                // list.
                                sideRightMenuNotificationListAdapter.setNotificationList(it)
                            }
                        }
                    }
                    Resource.Status.LOADING -> {
                        findViewById<ProgressBar>(R.id.notificationsLoader).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.notificationList).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.notificationEmpty).visibility = View.GONE
                    }
                    Resource.Status.ERROR -> {
                        findViewById<ProgressBar>(R.id.notificationsLoader).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.notificationList).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.notificationEmpty).visibility = View.VISIBLE
                        serviceResource.error?.let {
                            Toast.makeText(this@SideRightMenuActivity, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })

        // Same state table as the notifications observer, applied to the messages loader, list,
        // empty label and adapter.
        sideRightMenuViewModel.messagesListMutableLive.observe(this, Observer { singleService ->
            singleService?.getContentIfNotHandled()?.let { serviceResource ->
                when (serviceResource.status) {
                    Resource.Status.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.messagesLoader).visibility = View.GONE
                        serviceResource.data?.let {
                            if (it.isEmpty()) {
                                findViewById<RecyclerView>(R.id.messagesList).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.messagesEmpty).visibility = View.VISIBLE
                            } else {
                                findViewById<RecyclerView>(R.id.messagesList).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.messagesEmpty).visibility = View.GONE
                                sideRightMenuMessageListAdapter.setMessageList(it)
                            }
                        }
                    }
                    Resource.Status.LOADING -> {
                        findViewById<ProgressBar>(R.id.messagesLoader).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.messagesList).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.messagesEmpty).visibility = View.GONE
                    }
                    Resource.Status.ERROR -> {
                        findViewById<ProgressBar>(R.id.messagesLoader).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.messagesList).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.messagesEmpty).visibility = View.VISIBLE
                        serviceResource.error?.let {
                            Toast.makeText(this@SideRightMenuActivity, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
        // LOADING shows the shared progress dialog, and SUCCESS or ERROR dismisses it. On SUCCESS,
        // clearing the field fires afterTextChanged with empty text, which dims the send icon and
        // sets clickEnable to false.
        sideRightMenuViewModel.talkToUsResponse.observe(this, Observer { serviceLiveData ->
            serviceLiveData?.getContentIfNotHandled()?.let { serviceResource ->
                when (serviceResource.status) {
                    Resource.Status.SUCCESS -> {
                        progressDialog?.dismiss()
                        Toast.makeText(this@SideRightMenuActivity, getString(R.string.messageSent), Toast.LENGTH_SHORT).show()
                        findViewById<EditText>(R.id.talkToUs).text.clear()
                    }
                    Resource.Status.LOADING -> {
                        progressDialog?.show()
                    }
                    Resource.Status.ERROR -> {
                        progressDialog?.dismiss()
                        serviceResource.error?.let {
                            Toast.makeText(this@SideRightMenuActivity, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })

    }

    private fun setupTalkToUsListeners() {
        // Created here, before startApiCalls, so the observers and the logout dialog can show it
        // when their events come in.
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
        findViewById<EditText>(R.id.talkToUs).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing one character sets alpha to 1 and enables sending; deleting it back to
                // empty dims the icon to 0.3 and disables it. Whitespace alone counts as text.
                if (s.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.sendTalkToUs).alpha = 0.3f
                    clickEnable = false
                } else {
                    findViewById<ImageView>(R.id.sendTalkToUs).alpha = 1f
                    clickEnable = true
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun setupToolbar() {
        // Calls initToolbar from BaseActivity, then overrides the title and, through
        // supportActionBar, swaps the up indicator for a close icon.
        initToolbar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.navCentralMenu)
        // Adds top padding equal to the status bar height, which pushes the app bar content below
        // the status bar area.
        findViewById<AppBarLayout>(R.id.appBarLayout).setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
    }

    private fun startApiCalls() {
        // Returns the scroll view to the top before the lists load, so the view starts at the
        // toolbar-side content.
        findViewById<ScrollView>(R.id.nestedSideRight).scrollTo(0, 0)
        // Both requests only trigger the view model; their LOADING, SUCCESS and ERROR states reach
        // the screen through the observers set up in setupObservables.
        sideRightMenuViewModel.getListUserNotifications()
        sideRightMenuViewModel.getListUserMessages()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySideRightMenuBinding = DataBindingUtil.setContentView(this, R.layout.activity_side_right_menu)
        initView()
    }

    override fun onItemMessageListClick(position: Int) {
        // The position indexes the view model's current message list, so the adapter's rows and
        // that list must stay in the same order. The returned item supplies the type, data, id and
        // title used for navigation.
        val id = sideRightMenuViewModel.getOnItemClickedMessageList(position)
        navigationToScreenByNotificationType(id.notificationType, id.data, id.id, id.notificationTitle)
    }

    override fun onItemNotificationListClick(position: Int) {
        // Same lookup as for messages, using the view model's notification list.
        val id = sideRightMenuViewModel.getOnItemClickedNotificationList(position)
        navigationToScreenByNotificationType(id.notificationType, id.data, id.id, id.notificationTitle)
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            // Only when the activity is finishing, the exit is replaced with no animation for the
            // incoming screen and slide_out_right for this one.
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_right)
        }
    }

    override fun onDestroy() {
        // Unregisters before super so that a logout broadcast arriving later cannot call back into
        // a destroyed activity; this call runs even when logout never registered the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }
}
