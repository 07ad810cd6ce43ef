package com.norvovia.app.presentation.ui.matchdetail

import android.animation.ObjectAnimator
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.KeyboardUtils

import dagger.android.support.DaggerFragment

import de.mrapp.android.util.ThreadUtil
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class MatchInfoFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var matchDetailInfoViewModel : MatchDetailInfoViewModel

    /**
     * Player counts are scaled by 100 on the bar so the animation moves smoothly, e.g. 4 players
     * gives a bar target of 400. Throws if called while the fragment has no view.
     */
    private fun startPlayersProgressAnimation(progressValue: Int?, max: Int, onlyText : Boolean = false) {

        val animator = AppConstants.animateProgressBar(this.view!!.findViewById(R.id.matchDetailsSpotsProgress),
                progressValue ?: 0, max * 100, 1200)

        animator?.addUpdateListener { animation ->
            val animatedValue = ((max * 100).toFloat() * animation.animatedFraction).toInt()
            if(onlyText){
                this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfirmedPlayers)?.run {
                    text =  String.format(getString(R.string.infoConfirmed),animatedValue/100)
                }
            }
            // Skips the colour change once the fragment is detached, so the context!! below cannot
            // fail.
            context ?: return@addUpdateListener

            // Red below 300 (three players), green above
            this.view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.run {
                progressDrawable = ContextCompat.getDrawable(
                        this@MatchInfoFragment.context!!,
                        if (animatedValue <= 300) R.drawable.horizontal_progress_spots_red_gradient
                        else R.drawable.horizontal_progress_spots_green_gradient
                )
            }
        }
        animator?.start()
    }

    private fun toggleDescription(){

        if(this.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).isEnabled){
            this.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).isEnabled = false
            this.view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionCancel).visibility = View.GONE

            // Hide the save button, then show the edit button again, one step after the other
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    ThreadUtil.runOnUiThread {
                        this@MatchInfoFragment.view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionSave).visibility = View.GONE
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                ThreadUtil.runOnUiThread {
                                    this@MatchInfoFragment.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription).visibility = View.VISIBLE
                                }
                            }
                        }, 100)
                    }
                }
            },100)
        }
        else{

            // INVISIBLE keeps the button's space, so the description's top does not move while the
            // scroll aims at it.
            this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription).visibility = View.INVISIBLE
            ObjectAnimator.ofInt(this.view!!.findViewById<NestedScrollView>(R.id.nestedScrollView), "scrollY",  this.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).top).setDuration(500).start()

            // After the scroll, enable editing and open the keyboard
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    ThreadUtil.runOnUiThread {
                        this@MatchInfoFragment.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).isEnabled = true
                        this@MatchInfoFragment.view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionSave).visibility = View.VISIBLE
                        this@MatchInfoFragment.view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionCancel).visibility = View.VISIBLE

                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                ThreadUtil.runOnUiThread{
                                    AppConstants.openKeyboard(this@MatchInfoFragment.context, this@MatchInfoFragment.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription))
                                }
                            }
                        }, 100)
                    }
                }
            },400)


        }


    }

    fun changeConfirmedPlayers(add: Int){
        val matchDetails = (activity as MatchDetailActivity).matchDetails!!
        // Confirmed players and spots move by the same amount in opposite directions, so their sum
        // stays the same; a negative add frees spots.
        matchDetails.confirmedPlayers = matchDetails.confirmedPlayers!! + add
        matchDetails.spots = matchDetails.spots!! + (add * -1)

        this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAvailableSpots)?.run {
            text = String.format(getString(R.string.infoAvailableSpots), if(matchDetails.spots == 0)
                0 else matchDetails.spots)
        }
        this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfirmedPlayers)?.run {
            text = String.format(getString(R.string.infoConfirmed), if(matchDetails.confirmedPlayers == 0)
                0 else matchDetails.confirmedPlayers)
        }

        // Starts from the bar's current progress; onlyText is false, so the text set above is not
        // overwritten during the animation.
        startPlayersProgressAnimation(this.view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.progress, matchDetails.confirmedPlayers!!,false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.matchDetailInfoViewModel = ViewModelProviders.of(this, viewModelFactory).get(MatchDetailInfoViewModel::class.java)
        initView()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_detail_info, container, false)
    }

    override fun onDestroy() {
        // Closes a keyboard the description editor may have left open.
        KeyboardUtils.hideKeyboard(activity)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
