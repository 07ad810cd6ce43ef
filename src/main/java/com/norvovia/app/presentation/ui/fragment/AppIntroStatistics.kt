/*
 * Intro page fragment whose layout holds a Lottie animation with the id animation, which its host
 * can pause or resume. Until onViewCreated sets viewAlreadyCreated, both control calls are no-ops,
 * so calling them early cannot touch a missing view.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView

/**
 * A page of the app's intro, as AppIntroCreateProfile: IntroAppActivity starts its animation when
 * the page is shown and pauses it while the pager is dragged.
 */
class AppIntroStatistics : Fragment() {

    /**
     * Checked by both animation controls before they call requireView.
     */
    var viewAlreadyCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_introapp_statistics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewAlreadyCreated = true
    }

    fun pauseAnimation() {
        if (viewAlreadyCreated) {
            // A stopped animation is left as it is; only a playing one is paused.
            if (requireView().findViewById<LottieAnimationView>(R.id.animation).isAnimating())
                requireView().findViewById<LottieAnimationView>(R.id.animation).pauseAnimation()
        }
    }

    fun startAnimation() {
        if (viewAlreadyCreated) {
            // resumeAnimation carries on from the current progress rather than restarting.
            requireView().findViewById<LottieAnimationView>(R.id.animation).resumeAnimation()
        }
    }

    companion object {

        fun newInstance(): AppIntroStatistics {
            val fragment = AppIntroStatistics()
            // The page takes no parameters, so it gets an empty bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
