/*
 * Arguments are read in onCreateView. onActivityCreated then builds the view model with a
 * repository over Api.create and starts one sync chosen by screen type. A single observer serves
 * both result streams, and only the stream matching the started sync is observed. On success the
 * host's callback moves on to step 3, with an empty list when the answer carries its error flag or
 * no friends. An error shows a toast and sends SyncFootbuddiesActivity back to its first step.
 */
package com.norvovia.app.presentation.ui.register.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.norvovia.app.presentation.ui.register.viewmodel.SyncFootbuddiesStep2ViewModel

/**
 * Syncs the footbuddies found in the phone's contacts (TYPE_CONTACTS) or among the Facebook
 * friends (TYPE_FACEBOOK, with the user's Facebook id and token), then shows them in step 3.
 */
class SyncFriendsStep2Fragment : Fragment() {

    private var fragmentCallBack: FragmentControllerCallBack? = null
    private lateinit var viewModel: SyncFootbuddiesStep2ViewModel

    /**
     * Empty until the arguments are read. Any value other than TYPE_FACEBOOK, the empty string
     * included, takes the contacts path.
     */
    private var screenType: String = ""
    private var socialId: String = ""
    private var socialToken: String = ""

    companion object {
        private const val BUNDLE_SCREEN_TYPE = "SCREEN_TYPE"
        private const val BUNDLE_SOCIAL_ID = "SOCIAL_ID"
        private const val BUNDLE_SOCIAL_TOKEN = "SOCIAL_TOKEN"

        fun newInstance(screenType: String, socialId: String, socialToken: String): SyncFriendsStep2Fragment {
            val fragment = SyncFriendsStep2Fragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_SCREEN_TYPE, screenType)
            bundle.putString(BUNDLE_SOCIAL_ID, socialId)
            bundle.putString(BUNDLE_SOCIAL_TOKEN, socialToken)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            // Bundle.getString with a default gives an empty string for a missing or null
            // argument, so these fields never hold null.
            screenType = it.getString(BUNDLE_SCREEN_TYPE, "")
            socialId = it.getString(BUNDLE_SOCIAL_ID, "")
            socialToken = it.getString(BUNDLE_SOCIAL_TOKEN, "")
        }
        return inflater.inflate(R.layout.sync_friends_step2_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is FragmentControllerCallBack) {
            fragmentCallBack = activity as FragmentControllerCallBack
        }
        // No factory is passed, so the default one builds the view model. init then receives the
        // repository before any sync starts.
        viewModel = ViewModelProviders.of(this).get(SyncFootbuddiesStep2ViewModel::class.java)
        // context!! makes an attached context a precondition; this line and getContactsList both
        // throw without one.
        viewModel.init(Repository(Api.create(context!!)))

        val observer = Observer<SingleLiveEvent<Resource<SyncContactsModel>>> {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    Resource.Status.SUCCESS -> {
                        val model = resource.data
                        // Example: an answer with isError true still arrives as a SUCCESS status
                        // here and moves on with an empty list.
                        val friends = if (model == null || model.isError || model.friends == null) ArrayList() else model.friends
                        fragmentCallBack?.moveToFragment(SyncFriendsStep3Fragment.newInstance(screenType, friends))
                    }
                    Resource.Status.ERROR -> {
                        // The toast shows resource.error, and then the host, which must be a
                        // SyncFootbuddiesActivity, returns to its first step.
                        Toast.makeText(activity, resource.error, Toast.LENGTH_LONG).show()
                        (activity as SyncFootbuddiesActivity).returnToFirst()
                    }
                    // No loader is shown while a sync runs.
                    Resource.Status.LOADING -> {
                    }
                }
            }
        }

        // The stream is observed before its sync starts, so the observer receives that sync's
        // states.
        if (screenType == SyncFootbuddiesActivity.TYPE_FACEBOOK) {
            viewModel.facebookResult.observe(this, observer)
            viewModel.syncFacebook(socialId, socialToken)
        } else {
            viewModel.contactsResult.observe(this, observer)
            viewModel.syncContacts(getContactsList())
        }
    }

    /**
     * Every number of every contact that has one, as stored.
     */
    private fun getContactsList(): List<String> {
        // If the query returns null the list stays empty, and use closes the cursor after the
        // loop. Numbers aren't deduplicated: a contact with a mobile and a home number adds two
        // entries, and a number saved under two contacts appears twice. The query needs the
        // contacts read permission.
        val numbers = ArrayList<String>()
        context!!.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) numbers.add(cursor.getString(0))
        }
        return numbers
    }
}
