/*
 * Lets a newly registered user pick a preferred tab (games or groups), then sync friends from
 * device contacts or a Facebook login, then continue to NavCentralActivity. Picking a tab sends
 * the choice through the view model, whose LiveData shows or hides the progress dialog and saves
 * the tab id in shared preferences. Picking a tab also reveals the sync options and enables the
 * start button. Both sync paths end by asking the host activity, through
 * FragmentControllerCallBack, to show SyncFriendsStep2Fragment with a sync type, an id and a
 * token. Everything is wired in onActivityCreated, so no listener works before it runs.
 */
package com.norvovia.app.presentation.ui.register.view

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.extension.getSharedPreferences
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.FacebookModel
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.activity.PermissionContactsNeverAskAgainActivity
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.norvovia.app.presentation.ui.register.viewmodel.SyncFootbuddiesStep1ViewModel
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import kotlinx.android.synthetic.main.sync_friends_step1_fragment.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates callSyncContactsWithPermissionCheck and the two-argument
 * onRequestPermissionsResult from this annotation. The host must be a SyncFootbuddiesActivity,
 * because onActivityCreated casts to it without a check.
 */
@RuntimePermissions
class SyncFriendsStep1Fragment : DaggerFragment() {
    /**
     * Assigned in onActivityCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: SyncFootbuddiesStep1ViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Stays null when the host does not implement FragmentControllerCallBack, and then every
     * moveToFragment call here does nothing.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null
    /**
     * Created in setupFacebookLogin and fed login results from onActivityResult.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Built before the observer is registered, so LOADING, SUCCESS and ERROR events can always
     * show or dismiss it.
     */
    lateinit var progressDialog: MaterialDialog
    /**
     * Lets the Graph request's worker thread send a toast request back to the main thread.
     */
    internal var handler: Handler? = null

    companion object {
        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): SyncFriendsStep1Fragment {
            val fragment = SyncFriendsStep1Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sync_friends_step1_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it survives configuration changes together
        // with it.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SyncFootbuddiesStep1ViewModel::class.java)
        if (activity is FragmentControllerCallBack) {
            fragmentCallBack = activity as FragmentControllerCallBack
        }
        // context!! throws if the fragment is no longer attached at this point.
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)

        viewModel.changePreferredTabLiveData.observe(this, object : Observer<SingleLiveEvent<Resource<Int>>> {
            override fun onChanged(event: SingleLiveEvent<Resource<Int>>?) {
                // A null contentIfNotHandled skips the event, so only events that still have
                // content update the dialog or the preferences.
                event?.contentIfNotHandled?.let {
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            progressDialog?.dismiss()
                            // Only nonzero tab ids are saved. For example, tapping selectGroups
                            // can yield data 2, which is written under the key; null or 0 keeps
                            // the previous value.
                            if (it.data != null && it.data != 0) {
                                context?.getSharedPreferences()?.edit()
                                        ?.putInt("APPITO_SHARED_PREFERENCES_PREFERED_TAB", it.data!!.toInt())
                                        ?.apply()
                            }
                        }
                        Resource.Status.ERROR -> {
                            progressDialog?.dismiss()
                        }
                        Resource.Status.LOADING -> {
                            progressDialog?.show()
                        }
                    }
                }
            }

        })
        // The request is sent and the UI is updated right away, without waiting for the server
        // result; games sends tab 1 and groups sends tab 2.
        selectGames.setOnClickListener {
            viewModel.changePreferredTab(1)
            enableMatchSelector()
        }
        selectGroups.setOnClickListener {
            viewModel.changePreferredTab(2)
            enableGroupSelector()
        }

        // The icon and its label start the same Facebook flow.
        syncFacebook.setOnClickListener {
            callSyncFacebook()
        }

        syncFacebookText.setOnClickListener {
            callSyncFacebook()
        }

        // The icon and its label go through the generated permission check before callSyncContacts
        // runs.
        syncContacts.setOnClickListener {
            callSyncContactsWithPermissionCheck()
        }

        syncContactsText.setOnClickListener {
            callSyncContactsWithPermissionCheck()
        }

        // Clears the back stack above NavCentralActivity, marks the user as not anonymous and
        // finishes the host after its exit transition; showSyncOption enables this button.
        startPlay.setOnClickListener {
            val intent = Intent(context, NavCentralActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("anonymous", false)
            activity?.startActivity(intent)
            activity?.finishAfterTransition()
        }

        // The check marks are read once from the host's flags, so they only update when this
        // method runs again.
        if ((activity as SyncFootbuddiesActivity).contactsSyncked) {
            syncContactsCheck.visibility = View.VISIBLE
        } else {
            syncContactsCheck.visibility = View.GONE
        }
        if ((activity as SyncFootbuddiesActivity).facebookSyncked) {
            syncFacebookCheck.visibility = View.VISIBLE
        } else {
            syncFacebookCheck.visibility = View.GONE
        }
        // Message 1 is posted from a background thread when the Facebook account details could not be read
        handler = object : Handler(Looper.getMainLooper()) {
            // Any other message id goes straight to the default handling.
            override fun handleMessage(message: Message) {
                if (message.what == 1) {
                    Toast.makeText(this@SyncFriendsStep1Fragment.activity, R.string.failureGetAccountDetail, Toast.LENGTH_SHORT).show()
                }
                super.handleMessage(message)
            }
        }

        // This must run before any Facebook click, because it registers the callback that
        // loginButton reports to.
        setupFacebookLogin()
    }

    /**
     * Runs only after both contact permissions are granted; the contacts sync passes empty strings
     * for id and token.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    internal fun callSyncContacts() {
        fragmentCallBack?.moveToFragment(SyncFriendsStep2Fragment.newInstance(SyncFootbuddiesActivity.TYPE_CONTACTS, "", ""))
    }

    /**
     * There are three cases. With a token and a profile that has an id, it goes straight to step
     * 2. With a token but no profile or no id, it shows an error and logs out, so the next tap
     * starts a fresh login. With no token, it clicks loginButton, which starts the SDK login.
     */
    private fun callSyncFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            val accessToken = AccessToken.getCurrentAccessToken()
            if (Profile.getCurrentProfile() != null) {
                val profile = Profile.getCurrentProfile()
                if (profile.id != null) {
                    fragmentCallBack?.moveToFragment(SyncFriendsStep2Fragment.newInstance(SyncFootbuddiesActivity.TYPE_FACEBOOK, Profile.getCurrentProfile().id, accessToken.token.toString()))
                } else {
                    Toast.makeText(activity, getString(R.string.error_sync_friends_facebook), Toast.LENGTH_LONG).show()
                    LoginManager.getInstance().logOut()
                }
            } else {
                Toast.makeText(activity, getString(R.string.error_sync_friends_facebook), Toast.LENGTH_LONG).show()
                LoginManager.getInstance().logOut()
            }
        } else {
            loginButton.callOnClick()
        }
    }

    private fun setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create()
        // These are the permissions requested when the login dialog opens.
        loginButton.setReadPermissions("email", "public_profile", "user_friends")
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // Cancel and error both log out, so the next attempt starts without a token.
            override fun onCancel() {
                Toast.makeText(activity, R.string.loginCanceled, Toast.LENGTH_SHORT).show()
                LoginManager.getInstance().logOut()
            }

            override fun onError(error: FacebookException) {
                Toast.makeText(activity, "2131755285 " + error.toString(), Toast.LENGTH_SHORT).show()
                LoginManager.getInstance().logOut()
            }

            // Fetches the user's profile with a Graph "me" request. The callback parses the JSON
            // on a new thread with Gson into a FacebookModel. If the id is present, it moves to
            // step 2 with that id and the token. If jsonObject is null, it sends message 1 to the
            // handler and logs out. A parsed model with a null id does nothing.
            override fun onSuccess(loginResult: LoginResult) {
                val accessToken = loginResult.accessToken
                // jsonBody holds the raw access token string, passed to step 2 as the third
                // argument.
                val jsonBody = accessToken.token
                val request = GraphRequest.newMeRequest(loginResult.accessToken, object : GraphRequest.GraphJSONObjectCallback {
                    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
                        object : Thread() {
                            override fun run() {
                                if (jsonObject != null) {
                                    val gson = Gson()
                                    val facebookModel = gson.fromJson(jsonObject.toString(), FacebookModel::class.java)
                                    if (facebookModel != null && facebookModel.id != null) {
                                        fragmentCallBack?.moveToFragment(SyncFriendsStep2Fragment.newInstance(SyncFootbuddiesActivity.TYPE_FACEBOOK, facebookModel.id!!, jsonBody))
                                    }
                                } else {
                                    val msg = Message()
                                    msg.what = 1
                                    if (handler != null) {
                                        handler?.sendMessage(msg)
                                    }
                                    LoginManager.getInstance().logOut()
                                }
                            }
                        }.start()
                    }
                })
                val parameters = Bundle()
                // These are the profile fields requested from the Graph API; FacebookModel is
                // parsed from the returned JSON.
                parameters.putString("fields", "id, first_name, last_name, email, gender")
                request.parameters = parameters
                // The request runs asynchronously, so onSuccess returns before the profile
                // arrives.
                request.executeAsync()
            }
        })
    }

    /**
     * Marks groups as selected and games as unselected; enableMatchSelector does the opposite.
     * Both then call showSyncOption.
     */
    private fun enableGroupSelector() {
        groupsCheckbox.setImageResource(R.drawable.terms_checkbox_checked_green_black)
        gamesCheckbox.setImageResource(R.drawable.terms_checkbox_unchecked_white30)
        selectGroups.setBackgroundResource(R.drawable.sync_friends_select_tab_selected)
        selectGames.setBackgroundResource(R.drawable.sync_friends_select_tab_unselected)

        showSyncOption()
    }

    private fun enableMatchSelector() {
        groupsCheckbox.setImageResource(R.drawable.terms_checkbox_unchecked_white30)
        gamesCheckbox.setImageResource(R.drawable.terms_checkbox_checked_green_black)
        selectGroups.setBackgroundResource(R.drawable.sync_friends_select_tab_unselected)
        selectGames.setBackgroundResource(R.drawable.sync_friends_select_tab_selected)

        showSyncOption()
    }

    /**
     * Both tab choices call this, so the sync section and an enabled start button appear after the
     * first tap and stay visible.
     */
    private fun showSyncOption() {
        startPlay.isEnabled = true
        startPlay.setBackgroundResource(R.drawable.background_button_corner)

        subHeader2.visibility = View.VISIBLE
        view3.visibility = View.VISIBLE
        syncContactsText.visibility = View.VISIBLE
        syncContacts.visibility = View.VISIBLE
        view2.visibility = View.VISIBLE
        syncFacebookText.visibility = View.VISIBLE
        syncFacebook.visibility = View.VISIBLE
        view1.visibility = View.VISIBLE
    }

    /**
     * The lint warning is suppressed because the generated dispatcher is called by hand on the
     * next lines.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The generated dispatcher routes the result to callSyncContacts,
        // onContactsPermissionDenied or onContactsNeverAskAgain.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    internal fun onContactsPermissionDenied() {
        Toast.makeText(activity, getString(R.string.profile_contacts_permission_denied), Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    internal fun onContactsNeverAskAgain() {
        // Once the system will no longer prompt, PermissionContactsNeverAskAgainActivity is opened
        // instead.
        activity?.startActivity<PermissionContactsNeverAskAgainActivity>()
    }

    /**
     * Results come here after loginButton's login activity returns, and are forwarded so the
     * callback in setupFacebookLogin fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with null data never reach callbackManager, so the Facebook callback is not told
        // about them.
        if (data != null) {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
