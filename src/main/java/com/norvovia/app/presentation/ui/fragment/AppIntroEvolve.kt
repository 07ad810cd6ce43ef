/*
 * Final intro page with a Lottie animation that outside callers pause or resume, and an enter
 * button that leaves the intro. The button starts NavCentralActivity with CLEAR_TOP and NEW_TASK,
 * then finishes the hosting activity so Back does not return to the intro. Unlike the
 * create-profile page it has no onResume override, so the animation resumes only when
 * startAnimation is called.
 */
package com.norvovia.app.presentation.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.presentation.ui.activity.NavCentralActivity

class AppIntroEvolve : Fragment() {

    var viewAlreadyCreated = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val v = inflater.inflate(R.layout.fragment_introapp_evolve, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the listener is attached; from here on the two animation methods may look up
        // the view.
        viewAlreadyCreated = true


        requireView().findViewById<CardView>(R.id.enter).setOnClickListener {
            this.activity?.let {
                it.startActivity(Intent(it, NavCentralActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
            // Called after startActivity so the next screen is launched before the host activity
            // closes.
            this.activity?.finish()
        }

    }

    fun pauseAnimation() {
        if (viewAlreadyCreated) {
            if (requireView().findViewById<LottieAnimationView>(R.id.animation).isAnimating())
                requireView().findViewById<LottieAnimationView>(R.id.animation).pauseAnimation()
        }
    }

    fun startAnimation() {
        if (viewAlreadyCreated) {
            requireView().findViewById<LottieAnimationView>(R.id.animation).resumeAnimation()
        }
    }

    companion object {

        /**
         * The arguments bundle is empty; newInstance only attaches it.
         */
        fun newInstance(): AppIntroEvolve {
            val fragment = AppIntroEvolve()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


}
