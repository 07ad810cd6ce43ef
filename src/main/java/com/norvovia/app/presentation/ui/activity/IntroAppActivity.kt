/*
 * Shows a four-page intro pager that plays a circular reveal when first created and runs each
 * page's animation as the user swipes. onCreate sets up the reveal, pads the top labels, wires the
 * skip label, then builds the adapter and sends a screen view. The adapter keeps the page
 * fragments in a list. The scroll-state callback casts those fragments by position, pausing all
 * four during a drag and starting the current one when the pager settles. Back and skip both lead
 * to NavCentralActivity.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.presentation.ui.fragment.AppIntroCreateProfile
import com.norvovia.app.presentation.ui.fragment.AppIntroEvolve
import com.norvovia.app.presentation.ui.fragment.AppIntroFindGames
import com.norvovia.app.presentation.ui.fragment.AppIntroStatistics

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_intro_app.*
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity

class IntroAppActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    private val SCREEN_NAME_GA = "screen_opening"

    private lateinit var adapter: IntroAppActivity.ViewPagerAdapter

    /**
     * Back never returns to an earlier screen: it opens NavCentralActivity and finishes this
     * activity.
     */
    override fun onBackPressed() {
        startActivity<NavCentralActivity>()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both enter and exit use R.anim.no_anim, leaving the circular reveal as the only entrance
        // effect.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        setContentView(R.layout.activity_intro_app)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        buildCircleReveal(savedInstanceState)

        // Top padding is the status bar height plus AppConstants.dpToPx(16), keeping the label
        // below the status bar; labelAppito gets the same value.
        labelSkip?.setPadding(0,
                AppConstants.getStatusBarHeight(this@IntroAppActivity) + AppConstants.dpToPx(16), 0, 0)

        labelAppito?.setPadding(0,
                AppConstants.getStatusBarHeight(this@IntroAppActivity) + AppConstants.dpToPx(16), 0, 0)

        labelSkip?.setOnClickListener {
            // newTask().clearTask() empties the task, so Back from NavCentralActivity cannot
            // return here.
            startActivity(intentFor<NavCentralActivity>().newTask().clearTask())
            finishAfterTransition()
        }

        setupViewPager()

        AnalyticsUtils2.sendScreenViewGA(this@IntroAppActivity, SCREEN_NAME_GA)
    }

    private fun buildCircleReveal(savedInstanceState: Bundle?){
        // createCircularReveal needs API 21. A restored activity skips the reveal and keeps its
        // root visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                savedInstanceState == null) {
            // The root stays hidden until the first layout pass gives it a size; before that,
            // width and height would be zero and the reveal radius would be 0.
            rootLayout.visibility = View.INVISIBLE
            val viewTreeObserver = rootLayout.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            circularRevealActivity()
                        }
                        // The listener removes itself so the reveal runs once, not on every later
                        // layout.
                        rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }


    private fun circularRevealActivity() {
        // For a 1080x1920 root, the center is (540, 960) and the final radius is 1920. That
        // exceeds the half-diagonal of about 1101, so the circle covers every corner.
        val cx = rootLayout.width / 2
        val cy = rootLayout.height / 2

        val finalRadius = Math.max(rootLayout.width, rootLayout.height).toFloat()

        // create the animator for this view (the start radius is zero)
        val circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0f, finalRadius)
        circularReveal.duration = 600

        // make the view visible and start the animation
        rootLayout.visibility = View.VISIBLE
        circularReveal.start()
    }

    private fun setupViewPager(){
        adapter = ViewPagerAdapter(supportFragmentManager)

        adapter.addFragment(AppIntroCreateProfile.newInstance())
        adapter.addFragment(AppIntroFindGames.newInstance())
        adapter.addFragment(AppIntroStatistics.newInstance())
        adapter.addFragment(AppIntroEvolve.newInstance())

        container?.adapter = adapter
        // A limit of 4 covers the three other pages, so no page is torn down while swiping.
        container?.offscreenPageLimit = 4
        container?.addOnPageChangeListener(this)

        // No idle event fires for the initial page, so page 0's animation is started here.
        if (adapter.getItem(0) is AppIntroCreateProfile) {
            (adapter.getItem(0) as AppIntroCreateProfile).startAnimation()
        }
    }

    private inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        /**
         * Holds fragments by position. Every pause or start call goes through this list, so its
         * order must match the casts in onPageScrollStateChanged.
         */
        private val mFragmentList = ArrayList<Fragment>()

        fun addFragment(fragment: Fragment) {
            mFragmentList.add(fragment)
        }

        /**
         * Returns the stored instance instead of creating one. FragmentPagerAdapter calls this
         * only when it has no fragment for the position.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The instance the base class attaches may be one the FragmentManager restored, so the
            // list entry is replaced to keep later calls aimed at the displayed fragment.
            val fragment = super.instantiateItem(container, position) as Fragment
            mFragmentList[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Dragging pauses all four pages. The casts assume the order added in setupViewPager.
        if(state == ViewPager.SCROLL_STATE_DRAGGING){
            (adapter.getItem(0) as AppIntroCreateProfile).pauseAnimation()
            (adapter.getItem(1) as AppIntroFindGames).pauseAnimation()
            (adapter.getItem(2) as AppIntroStatistics).pauseAnimation()
            (adapter.getItem(3) as AppIntroEvolve).pauseAnimation()
        }
        else if(state == ViewPager.SCROLL_STATE_IDLE){
            when(container.currentItem){
                0 -> {
                    (adapter.getItem(0) as AppIntroCreateProfile).startAnimation()
                }

                1 -> {
                    (adapter.getItem(1) as AppIntroFindGames).startAnimation()
                }

                2 -> {
                    (adapter.getItem(2) as AppIntroStatistics).startAnimation()
                }

                3 -> {
                    (adapter.getItem(3) as AppIntroEvolve).startAnimation()
                    // The last page hides skip and returns early, so the line that shows skip is
                    // not reached.
                    labelSkip.visibility = View.INVISIBLE
                    return
                }

                else -> return
            }
            // Reached only for pages 0 to 2, restoring skip after leaving the last page.
            labelSkip.visibility = View.VISIBLE
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
