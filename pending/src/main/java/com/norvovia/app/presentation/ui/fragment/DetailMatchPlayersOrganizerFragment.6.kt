package com.norvovia.app.presentation.ui.fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.SwipeToOptionsCallback
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

class DetailMatchPlayersOrganizerFragment : Fragment() {

    /**
     * This is read only when the buttons are clicked. It must be assigned before then, or the
     * click throws UninitializedPropertyAccessException.
     */
    lateinit var matchDetails: MatchDetails
    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>
    private val LIST_IN: Int
    private val LIST_OUT: Int
    private val LIST_WAIT: Int
    private val LIST_INVITED: Int

    private fun setupPlayerStatusEventHook() {
        // The in-list holds mixed item types. onBind returns null for other holders, so only
        // MatchPlayersIn rows get a status click listener, and onClick checks the item type again.
        playersInFastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersIn.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                if (item is MatchPlayersIn) {
                    openPlayerDialog(LIST_IN, position)
                }
            }
        })

        playersOutFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersOut>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersOut.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersOut>?, item: MatchPlayersOut) {
                openPlayerDialog(LIST_OUT, position)
            }
        })

        playersWaitFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersWait>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersWait.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersWait>?, item: MatchPlayersWait) {
                openPlayerDialog(LIST_WAIT, position)
            }
        })

        playersInvitedFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersInvited>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersInvited.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersInvited>?, item: MatchPlayersInvited) {
                openPlayerDialog(LIST_INVITED, position)
            }
        })
    }

    /**
     * view!! requires the fragment's view to exist already. Calling this before onCreateView
     * returns, or after the view is destroyed, throws a NullPointerException.
     */
    private fun setupRecyclerViews() {
        // One stateless listener instance is shared by all four lists.
        val interceptTouchListener = object : RecyclerView.OnItemTouchListener {

            // Returning false keeps every touch flowing to the rows. Each move only asks the pager
            // and its ancestors to stop intercepting for the current gesture, and ViewGroup clears
            // that request at the next ACTION_DOWN. With no activity or no pager, nothing happens.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

                val action = e.action

                when (action) {

                    // Keep the surrounding pager from taking over vertical drags in the lists
                    MotionEvent.ACTION_MOVE -> activity?.findViewById<ViewPager>(R.id.mainActivityPager)?.requestDisallowInterceptTouchEvent(true)

                }

                return false

            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }

        view!!.findViewById<RecyclerView>(R.id.inList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // setHasStableIds must run before the adapter is assigned; RecyclerView throws
        // IllegalStateException once the adapter has observers.
        playersInFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.inList).adapter = playersInFastAdapter
        // Nested scrolling is off so these lists don't start nested scrolls with the scrolling
        // parent around them.
        view!!.findViewById<RecyclerView>(R.id.inList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.inList).addOnItemTouchListener(interceptTouchListener)


        view!!.findViewById<RecyclerView>(R.id.outList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        playersOutFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.outList).adapter = playersOutFastAdapter
        view!!.findViewById<RecyclerView>(R.id.outList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.outList).addOnItemTouchListener(interceptTouchListener)

        view!!.findViewById<RecyclerView>(R.id.waitList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        playersWaitFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.waitList).adapter = playersWaitFastAdapter
        view!!.findViewById<RecyclerView>(R.id.waitList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.waitList).addOnItemTouchListener(interceptTouchListener)

        view!!.findViewById<RecyclerView>(R.id.invitedList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        playersInvitedFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.invitedList).adapter = playersInvitedFastAdapter
        view!!.findViewById<RecyclerView>(R.id.invitedList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.invitedList).addOnItemTouchListener(interceptTouchListener)

        // Selection is enabled on all four adapters alike, so the lists behave the same way.
        playersInFastAdapter.withSelectable(true)
        playersOutFastAdapter.withSelectable(true)
        playersWaitFastAdapter.withSelectable(true)
        playersInvitedFastAdapter.withSelectable(true)

        // A swipe opens the same dialog as a status tap. Each list gets its own callback, so the
        // LIST_* tag tells openPlayerDialog which list the position belongs to.
        val swipeToOptionsCallbackAdapter = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_IN, viewHolder.adapterPosition);
            }

        };

        val swipeToOptionsCallbackAdapterOut = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_OUT, viewHolder.adapterPosition);
            }

        };

        val swipeToOptionsCallbackAdapterInvited = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_INVITED, viewHolder.adapterPosition);
            }

        };
        val swipeToOptionsCallbackAdapterWait = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_WAIT, viewHolder.adapterPosition);
            }

        };

        // Each ItemTouchHelper serves a single RecyclerView, so each list gets its own helper.
        val itemTouchHelper = ItemTouchHelper(swipeToOptionsCallbackAdapter)
        itemTouchHelper.attachToRecyclerView(view!!.findViewById(R.id.inList))

        val itemTouchHelperInvited = ItemTouchHelper(swipeToOptionsCallbackAdapterInvited)
        itemTouchHelperInvited.attachToRecyclerView(view!!.findViewById(R.id.invitedList))

        val itemTouchHelperOut = ItemTouchHelper(swipeToOptionsCallbackAdapterOut)
        itemTouchHelperOut.attachToRecyclerView(view!!.findViewById(R.id.outList))

        val itemTouchHelperWait = ItemTouchHelper(swipeToOptionsCallbackAdapterWait)
        itemTouchHelperWait.attachToRecyclerView(view!!.findViewById(R.id.waitList))
    }

    private fun setupShareButtonsClick() {
        // Only this button and the manual-entry row pass match ID, referral code and name along.
        // The two differ in the type argument, 1 versus 5.
        view!!.findViewById<AppCompatButton>(R.id.inviteButton).setOnClickListener {
            startActivity(InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(context!!,
                    1,
                    null,
                    matchDetails.matchID,
                    matchDetails.referralCode,
                    matchDetails.name))
        }


        view!!.findViewById<LinearLayout>(R.id.enterNameManually).setOnClickListener {
            // A null matchStatus compares unequal to both values, so the invite screen still
            // opens; only 40 or 50 show the finished-match message instead.
            if (matchDetails.matchStatus?.toInt() != 40
                    && matchDetails.matchStatus?.toInt() != 50) {
                val intent = InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(context!!,
                        5,
                        null,
                        matchDetails.matchID,
                        matchDetails.referralCode,
                        matchDetails.name)
                startActivity(intent)

            } else {
                Toast.makeText(activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
