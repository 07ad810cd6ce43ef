/*
 * Shows a full-screen popup for newly earned achievements, an overall level-up or a career
 * level-up, built from a JSON array taken from an intent extra or from saved state. onCreate reads
 * the data and mode, then setupScreenAndStartAnimation parses the array and fills one of three
 * layouts. A 600 ms timer then runs circularReveal on the UI thread, which opens the card and, 600
 * ms later, starts the looping pulse in enableAnimation. Back or the close button runs the reverse
 * reveal, and the activity finishes when that animation ends. The centre and radius fields are
 * written by the reveal and read by its reverse, while timer, timerThread and animatorSet are
 * shared so that pause and destroy can cancel them.
 */
package com.norvovia.app.presentation.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.AchievementsNotificationResponse
import com.google.gson.Gson

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_new_achievement.*
import org.json.JSONArray

class NewAchievementActivity : AppCompatActivity() {

    /**
     * Mode codes are matched against screenMode in setupScreenAndStartAnimation; any other value,
     * including the default -1 and MODE_NEW_ACHIEVEMENT, takes the achievement-list branch.
     */
    companion object SCREEN_MODE {
        val MODE_NEW_ACHIEVEMENT = 0
        val MODE_NEW_OVERALL = 1
        val MODE_NEW_CAREER = 2
    }

    private var adapter: MainPagerAdapter? = null
    private var rootcenterY: Int = 0
    /**
     * The reveal centre and radius are in card's own coordinates; circularReveal writes them and
     * reverseCircularReview reuses them, so the closing circle shrinks back to the same point.
     */
    private var centerX: Int = 0
    private var centerY: Int = 0
    private var finalRadius: Int = 0
    /**
     * These hold the latest pending TimerTask and its Timer; each scheduling overwrites both, so
     * only the most recent pair is cancelled on pause or destroy.
     */
    private var timer: TimerTask? = null
    private var timerThread: Timer? = null
    /**
     * Raw JSON array text of achievements; when it is empty, nothing is filled in or scheduled.
     */
    private var data: String = ""
    private var screenMode: Int = -1
    /**
     * One set is shared by the enable and disable calls of enableAnimation and is cancelled in
     * onPause and onDestroy, so the infinite pulse stops.
     */
    private val animatorSet = AnimatorSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
        setContentView(R.layout.activity_new_achievement)
        // After a recreation the saved bundle wins over the intent, using the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            data = savedInstanceState.getString("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA")
            screenMode = savedInstanceState.getInt("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE")
        } else {
            getIntentExtra()
        }
        setupScreenAndStartAnimation()
        setupListener()
    }

    private fun setupListener() {
        close.setOnClickListener {
            onBackPressed()
        }
    }

    private fun getIntentExtra() {
        // Each extra is read only when present, so a missing one leaves the field default: empty
        // data or mode -1.
        if (intent.hasExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA")) {
            data = intent.getStringExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE")) {
            screenMode = intent.getIntExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE", -1)
        }
    }

    private fun setupScreenAndStartAnimation() {
        // With empty data no layout is filled and no reveal is scheduled, so the card stays in its
        // layout's initial state.
        if (!data.isNullOrEmpty()) {
            try {
                val userLang = AppConstants.getCurrentLanguage()
                val gson = Gson()
                val jsonArray: JSONArray
                // Each array element is turned back into text with toString and mapped by Gson
                // into AchievementsNotificationResponse; a malformed string throws into the catch
                // below.
                jsonArray = JSONArray(data)
                val achievementList = ArrayList<AchievementsNotificationResponse>()
                for (i in 0 until jsonArray.length()){
                    achievementList.add(gson.fromJson(jsonArray.get(i).toString(), AchievementsNotificationResponse::class.java))
                }

                when(screenMode){
                    MODE_NEW_OVERALL -> {
                        AnalyticsUtils2.newOverall(this,this)
                        // The title image is picked by language tag; any tag other than the two
                        // listed falls back to English.
                        when(userLang){
                            "pt-BR" -> cardTitle.setImageResource(R.drawable.title_overall_pt)
                            "es-US" -> cardTitle.setImageResource(R.drawable.title_overall_es)
                            else -> cardTitle.setImageResource(R.drawable.title_overall_en)
                        }
                        achievementsList.visibility = View.GONE
                        pageIndicatorView.visibility = View.INVISIBLE
                        layoutInclude.visibility = View.VISIBLE
                        achievementTitle.visibility = View.VISIBLE
                        achievementDescription.visibility = View.VISIBLE
                        achievImage.visibility = View.GONE
                        overallImage.visibility = View.VISIBLE
                        overallLevel.visibility = View.VISIBLE
                        careerImage.visibility = View.GONE
                        careerIcon.visibility = View.GONE
                        careerName.visibility = View.GONE
                        careerXp.visibility = View.GONE
                        // Only the first element is used; an empty array throws
                        // IndexOutOfBoundsException here, which the catch turns into finish().
                        overallLevel.text = "${achievementList.get(0).Level}"
                        achievementTitle.text = getString(R.string.levelUp)
                        achievementDescription.text = achievementList[0].name
                    }
                    MODE_NEW_CAREER -> {
                        AnalyticsUtils2.newCareer(this,this)
                        when(userLang){
                            "pt-BR" -> cardTitle.setImageResource(R.drawable.title_career_pt)
                            "es-US" -> cardTitle.setImageResource(R.drawable.title_career_es)
                            else -> cardTitle.setImageResource(R.drawable.title_career_en)
                        }
                        achievementsList.visibility = View.GONE
                        pageIndicatorView.visibility = View.INVISIBLE
                        layoutInclude.visibility = View.VISIBLE
                        achievementTitle.visibility = View.VISIBLE
                        achievementDescription.visibility = View.GONE
                        achievImage.visibility = View.GONE
                        overallImage.visibility = View.GONE
                        overallLevel.visibility = View.GONE
                        careerImage.visibility = View.VISIBLE
                        careerIcon.visibility = View.VISIBLE
                        careerName.visibility = View.VISIBLE
                        careerXp.visibility = View.VISIBLE
                        // getIdentifier looks up a drawable by name and returns 0 when none
                        // exists, and setImageResource(0) leaves the icon empty.
                        val id = resources?.getIdentifier(achievementList.get(0).icon, "drawable", packageName)
                        if (id != null) {
                            careerIcon.setImageResource(id)
                        } else {
                            careerIcon.setImageResource(0)
                        }
                        achievementTitle.text = getString(R.string.levelUp)
                        careerName.text = achievementList[0].name
                        careerXp.text = "${achievementList[0].XPMin} XP"
                    }
                    else -> {
                        layoutInclude.visibility = View.GONE
                        // One element or none gives the singular title and two or more give the
                        // plural; for example, size 3 makes isList true.
                        val isList = !(achievementList.size <= 1)
                        when(userLang){
                            "pt-BR" -> cardTitle.setImageResource(if (isList) R.drawable.title_achiev_plur_pt else R.drawable.title_achiev_sing_pt)
                            "es-US" -> cardTitle.setImageResource(if (isList) R.drawable.title_achiev_plur_es else R.drawable.title_achiev_sing_es)
                            else -> cardTitle.setImageResource(if (isList) R.drawable.title_achiev_plur_en else R.drawable.title_achiev_sing_en)
                        }
                        adapter = MainPagerAdapter()
                        for (achiev in achievementList) {
                            AnalyticsUtils2.newAchievement(this,this,achiev.name)
                            // The view is inflated without a parent because the pager adapter
                            // attaches it in instantiateItem.
                            val newView = layoutInflater.inflate(R.layout.list_item_achievements_popup,null) as ConstraintLayout
                            newView.findViewById<TextView>(R.id.popupTextTitle)?.text = achiev.name
                            newView.findViewById<TextView>(R.id.achievementDescription)?.text = achiev.description
                            // Icon names get the prefix "achiev_" here, while the career branch
                            // uses the icon name as it stands.
                            val id = resources?.getIdentifier("achiev_${achiev.icon}", "drawable", packageName)
                            if (id != null) {
                                newView.findViewById<ImageView>(R.id.achievImage)?.setImageResource(id)
                            } else {
                                newView.findViewById<ImageView>(R.id.achievImage)?.findViewById<ImageView>(R.id.achievImage)?.setImageResource(0)
                            }
                            // Inserting at index 0 puts each new page in front, so pages run in
                            // reverse of the array order: [A, B, C] is shown as C, B, A.
                            adapter?.addView(newView,0)
                            adapter?.notifyDataSetChanged()
                        }
                        achievementsList.adapter = adapter
                        achievementsList.visibility = View.VISIBLE
                        pageIndicatorView.visibility = View.VISIBLE
                    }
                }
                // The reveal waits 600 ms. TimerTask runs on a background thread, so the UI work
                // is posted with runOnUiThread, and the timer cancels itself after its single run.
                val t = Timer()
                val task = object : TimerTask() {
                    override fun run() {
                        this@NewAchievementActivity.runOnUiThread(Runnable { circularReveal() })
                        t.cancel()
                    }
                }
                t.schedule(task, 600)
                timer = task
                timerThread = t
            } catch (ignored: Exception) {
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            // These are the same keys that onCreate reads, so a recreated activity restores its
            // content without the intent.
            outState.putString("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA", data)
        }
        if (outState != null) {
            outState.putInt("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE", screenMode)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        // Cleanup and the fade-out exit transition apply only when the activity is closing, not on
        // an ordinary pause.
        if (isFinishing) {
            timer?.cancel()
            timerThread?.cancel()
            animatorSet.cancel()
            overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
        }
    }

    override fun onDestroy() {
        // On a configuration change onPause skips cleanup because isFinishing is false, so pending
        // tasks and the pulse are stopped here instead.
        timer?.cancel()
        timerThread?.cancel()
        animatorSet.cancel()
        super.onDestroy()
    }

    private fun circularReveal() {
        // getDrawingRect gives bounds in the view's own coordinates, which is what
        // createCircularReveal expects; for example, an unscrolled 400×300 card gives centre
        // (200,150) and radius 400.
        val rootRect = Rect()
        root?.getDrawingRect(rootRect)
        rootcenterY = rootRect.centerY()
        val rect = Rect()
        card?.getDrawingRect(rect)
        centerX = rect.centerX()
        centerY = rect.centerY()
        finalRadius = Math.max(rect.width(), rect.height())
        // The pulse is hidden while the card opens and is restarted by the second timer once the
        // 600 ms reveal is over.
        enableAnimation(false)

        card?.isEnabled = false
        if (card != null) {
            val anim = ViewAnimationUtils.createCircularReveal(
                    card, centerX, centerY, 0.toFloat(), finalRadius.toFloat())
            anim.interpolator = DecelerateInterpolator(1.20f)
            anim.duration = 600

            // The card is made visible just before start, so the reveal clips it outward from
            // radius 0.
            card?.visibility = View.VISIBLE
            anim.start()
            card?.isEnabled = true
            // This second 600 ms timer matches the reveal duration and replaces timer and
            // timerThread, so later cancels reach this task.
            val t = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    this@NewAchievementActivity.runOnUiThread(Runnable { enableAnimation(true) })
                    t.cancel()
                }
            }
            t.schedule(task, 600)
            timer = task
            timerThread = t
        }
    }

    private fun reverseCircularReview() {
        // Stops the pulse, then shrinks the circle from finalRadius down to 0 around the centre
        // that circularReveal stored.
        enableAnimation(false)
        if (card != null) {
            val anim = ViewAnimationUtils.createCircularReveal(
                    card, centerX, centerY, finalRadius.toFloat(), 0.toFloat())

            // finish() runs only from this end listener, so the screen closes after the 600 ms
            // animation; when card is null, nothing closes.
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@NewAchievementActivity.finish()
                }
            })

            anim.duration = 600
            anim.start()
        }
    }

    private fun enableAnimation(enable: Boolean) {
        if(animatedCard != null){
            if(enable){
                animatedCard?.visibility = View.VISIBLE
                // In each 1800 ms cycle, animatedCard fades to transparent while growing to 120 %,
                // then RESTART snaps it back, repeating until the set is cancelled.
                val fadeOut = ObjectAnimator.ofFloat(animatedCard , "alpha" , 0.0f)
                fadeOut.duration = 1800
                fadeOut.setRepeatCount(ValueAnimator.INFINITE);
                fadeOut.setRepeatMode(ValueAnimator.RESTART);

                val scaleX = ObjectAnimator.ofFloat(animatedCard, "scaleX", 1.2f)
                scaleX.duration = 1800
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.RESTART);

                val scaleY = ObjectAnimator.ofFloat(animatedCard, "scaleY", 1.2f)
                scaleY.duration = 1800
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.RESTART);

                animatorSet.play(fadeOut).with(scaleX).with(scaleY)
                animatorSet.interpolator = DecelerateInterpolator(1.20f)
                animatorSet.start()
            } else {
                animatorSet.cancel()
                animatedCard?.visibility = View.GONE
            }
        }
    }

    /**
     * super is not called, so closing is left to the end listener in reverseCircularReview.
     */
    override fun onBackPressed() {
        reverseCircularReview()
    }

    /**
     * Pager adapter over a plain list of prebuilt views, where a page's position is its list
     * index.
     */
    inner class MainPagerAdapter
        : PagerAdapter() {
        // List of Views
        private val views = ArrayList<View>()

        // From PagerAdapter
        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is the view itself, so identity comparison is enough.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the stored view at position rather than the object passed in; both are the
            // same view while the list is unchanged.
            container.removeView(views[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val v = views[position]
            container.addView(v)
            return v
        }

        override fun getItemPosition(`object`: Any): Int {
            val index = views.indexOf(`object`)
            return if (index == -1)
                // POSITION_NONE tells ViewPager that a page was removed, so notifyDataSetChanged
                // drops it; views still in the list keep their index.
                POSITION_NONE
            else
                index
        }

        fun getView(position: Int): View {
            return views[position]
        }

        // Add a view
        @JvmOverloads
        fun addView(v: View, position: Int = views.size): Int {
            // The default position appends; any index from 0 to size is accepted, and a larger one
            // throws IndexOutOfBoundsException.
            views.add(position, v)
            return position
        }

        // Remove a view
        fun removeView(pager: ViewPager, v: View): Int {
            // Finds the view's index and then delegates to the position-based overload.
            return removeView(pager, views.indexOf(v))
        }

        fun removeView(pager: ViewPager, position: Int): Int {
            // ViewPager has no delete method: detach the adapter, remove the view
            // from "views" and set the adapter to the pager again.
            pager.setAdapter(null)
            views.removeAt(position)
            pager.setAdapter(this)

            return position
        }
    }
}
