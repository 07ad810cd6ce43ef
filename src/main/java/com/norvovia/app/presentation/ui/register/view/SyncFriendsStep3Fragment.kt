/*
 * Shows the last step of a friend sync. The fragment receives a source type and a list of
 * SyncContactsModel.FriendsBean entries as arguments and reads them back when its view is built.
 * It fills the layout once the activity exists. An empty list switches the screen to an error
 * state that offers a way back to the first step. A non-empty list is shown and marks that source
 * as synced on the host activity; either way the main button leaves for NavCentralActivity.
 */
package com.norvovia.app.presentation.ui.register.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.register.adapter.FootbuddiesSyncAdapter
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

class SyncFriendsStep3Fragment : Fragment() {

    private var fragmentCallBack: FragmentControllerCallBack? = null

    private var screenType: String = ""
    /**
     * Assigned only in onCreateView when arguments exist, yet onActivityCreated reads it
     * unconditionally, so the fragment has to be created through newInstance.
     */
    private lateinit var friends: ArrayList<SyncContactsModel.FriendsBean>


    companion object {
        private const val BUNDLE_SCREEN_TYPE = "SCREEN_TYPE"
        private const val BUNDLE_FRIENDS = "FRIENDS"

        // Stores both values in the arguments bundle so they come back when the system recreates
        // the fragment; putParcelableArrayList requires FriendsBean to be Parcelable.
        fun newInstance(screenType: String, friends: ArrayList<SyncContactsModel.FriendsBean>): SyncFriendsStep3Fragment {
            val fragment = SyncFriendsStep3Fragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_SCREEN_TYPE, screenType)
            bundle.putParcelableArrayList(BUNDLE_FRIENDS, friends)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both fields are read here, before the view is inflated, so they are set by the time
        // onActivityCreated fills the layout.
        if (arguments != null) {
            screenType = arguments!!.getString(BUNDLE_SCREEN_TYPE)
            friends = arguments!!.getParcelableArrayList(BUNDLE_FRIENDS)
        }

        return inflater.inflate(R.layout.sync_friends_step3_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The callback is kept only when the host implements FragmentControllerCallBack; otherwise
        // it stays null.
        if (activity is FragmentControllerCallBack) {
            fragmentCallBack = activity as FragmentControllerCallBack
        }

        // Empty result: error texts replace the normal ones, the list is hidden and the return
        // button is shown so the user can restart the flow.
        if (friends.isEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.header).text = getString(R.string.syncFootbuddiesStep3ErrorHeader)
            view!!.findViewById<AppCompatTextView>(R.id.message).text = getString(R.string.syncFootbuddiesStep3ErrorMessage)
            view!!.findViewById<AppCompatButton>(R.id.startPlay).text = getString(R.string.syncFootbuddiesStep1Button)
            view!!.findViewById<AppCompatButton>(R.id.returnScreen).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.list).visibility = View.GONE

            // The return button's label depends on which source was just tried; any other
            // screenType keeps the layout's default label.
            if (screenType == SyncFootbuddiesActivity.TYPE_FACEBOOK) {
                view!!.findViewById<AppCompatButton>(R.id.returnScreen).text = getString(R.string.syncFootbuddiesStep3ErrorButtonCon)
            } else if (screenType == SyncFootbuddiesActivity.TYPE_CONTACTS) {
                view!!.findViewById<AppCompatButton>(R.id.returnScreen).text = getString(R.string.syncFootbuddiesStep3ErrorButtonFac)
            }

            // The listener casts activity straight to SyncFootbuddiesActivity, so the host must be
            // that activity for returnToFirst to be reached.
            view!!.findViewById<AppCompatButton>(R.id.returnScreen).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (activity as SyncFootbuddiesActivity).returnToFirst()
                }
            })
        } else {
            // Besides setting the header, this records on the host activity that this source has
            // been synced; an unknown screenType sets neither.
            if (screenType == SyncFootbuddiesActivity.TYPE_FACEBOOK) {
                view!!.findViewById<AppCompatTextView>(R.id.header).text = getString(R.string.syncFootbuddiesStep3FacHeader)
                (activity as SyncFootbuddiesActivity).facebookSyncked = true
            } else if (screenType == SyncFootbuddiesActivity.TYPE_CONTACTS) {
                view!!.findViewById<AppCompatTextView>(R.id.header).text = getString(R.string.syncFootbuddiesStep3ConHeader)
                (activity as SyncFootbuddiesActivity).contactsSyncked = true
            }

            // The message is formatted with the friend count, so a list of 3 entries puts 3 into
            // the string's placeholder.
            view!!.findViewById<AppCompatTextView>(R.id.message).text = String.format(getString(R.string.syncFootbuddiesStep3Message), friends.size)
            view!!.findViewById<AppCompatButton>(R.id.startPlay).text = getString(R.string.ok)
            view!!.findViewById<AppCompatButton>(R.id.returnScreen).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.list).adapter = FootbuddiesSyncAdapter(context!!, friends)
        }

        // Runs for both branches, including the error state, where the button carries the step 1
        // label.
        view!!.findViewById<AppCompatButton>(R.id.startPlay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, NavCentralActivity::class.java)
                // With CLEAR_TOP, if NavCentralActivity is already in the task, the activities
                // above it are cleared instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("anonymous", false)
                activity?.startActivity(intent)

                // Finishing the host removes the sync flow from the back stack, so pressing back
                // does not return to it.
                activity?.finishAfterTransition()
            }
        })
    }

}
