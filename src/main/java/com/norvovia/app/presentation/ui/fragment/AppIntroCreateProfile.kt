/*
 * Intro page fragment that inflates a layout holding a Lottie animation and offers pauseAnimation
 * and startAnimation to callers outside the fragment. Both methods check viewAlreadyCreated first,
 * because requireView would fail before onViewCreated has run.
 */
package com.norvovia.app.presentation.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView

class AppIntroCreateProfile : Fragment() {

    /**
     * Set to true at the end of onViewCreated; it guards every view lookup in the two animation
     * methods.
     */
    var viewAlreadyCreated = false

    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.fragment_introapp_create_profile, container, false)


        return v
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so the flag is already set and the animation resumes each time
        // the fragment comes back to the foreground.
        startAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On first creation the flag is still false at this point, so this call does nothing and
        // the animation is resumed by onResume instead.
        startAnimation()

        viewAlreadyCreated = true
    }

    fun pauseAnimation() {
        if (viewAlreadyCreated) {
            // Only an animation that is running gets paused.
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
        fun newInstance(): AppIntroCreateProfile {
            val fragment = AppIntroCreateProfile()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


}
