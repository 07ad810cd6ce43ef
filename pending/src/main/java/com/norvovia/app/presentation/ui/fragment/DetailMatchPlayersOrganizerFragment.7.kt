package com.norvovia.app.presentation.ui.fragment

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.norvovia.app.R
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class DetailMatchPlayersOrganizerFragment : Fragment() {

    /**
     * These flags hold the expansion state of each section. After any tap, at most one of them is
     * true.
     */
    private var playersInOpened = false
    private var playersOutOpened = false
    private var playersWaitingOpened = false
    private var playersInvitedOpened = false

    /**
     * This adapter takes any item kind, unlike the other three, which each hold a single item
     * class.
     */
    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
    /**
     * All four adapters must be assigned before the first tap, because each click handler calls
     * deselect on one of them. A lateinit read before assignment throws.
     */
    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

    // Wires the four player sections so that tapping one toggles it, closes the others
    // and refreshes every section.
    private fun setupShareListeners() {

        // The in section starts expanded. The other three are not passed to showPlayers here, so
        // they keep the state the layout gives them until the first tap.
        playersInOpened = true
        // view!! needs the fragment view to exist, so this must run only after onCreateView has
        // returned a view.
        val linearInIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
        val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
        showPlayers(linearInIn, linearInTarget, playersInOpened)

        val linearInClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.inClick)
        linearInClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Toggling this flag while forcing the other three to false keeps at most one
                // section open. Tapping the section that is already open leaves all four closed.
                playersInOpened = !playersInOpened
                playersOutOpened = false
                playersWaitingOpened = false
                playersInvitedOpened = false

                // Views are looked up again on every tap through the fragment's view, not the
                // clicked v, so a tap that arrives after the view is destroyed throws here.
                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                // Only this section's adapter loses its selection; sections closed by this tap
                // keep whatever they had selected.
                playersInFastAdapter.deselect()
            }
        })

        val linearOutClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.outClick)
        linearOutClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // This is the same exclusive toggle as the in section, keyed on the out flag.
                playersInOpened = false
                playersOutOpened = !playersOutOpened
                playersWaitingOpened = false
                playersInvitedOpened = false

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                playersOutFastAdapter.deselect()
            }
        })

        val linearWaitClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.waitClick)
        linearWaitClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // This is the same exclusive toggle, keyed on the waiting flag.
                playersInOpened = false
                playersOutOpened = false
                playersWaitingOpened = !playersWaitingOpened
                playersInvitedOpened = false

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                playersWaitFastAdapter.deselect()
            }
        })

        val linearInvitedClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.invitedClick)
        linearInvitedClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // This is the same exclusive toggle, keyed on the invited flag.
                playersInOpened = false
                playersOutOpened = false
                playersWaitingOpened = false
                playersInvitedOpened = !playersInvitedOpened

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                playersInvitedFastAdapter.deselect()
            }
        })

    }
}
