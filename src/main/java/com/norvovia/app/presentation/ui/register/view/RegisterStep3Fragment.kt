/*
 * Lets a registering user shift two pairs of points, attack against defence and strength against
 * skill, by dragging across the diamondDraw container, then passes the result to the next step.
 * newInstance stores the User in the arguments, onCreateView reads it back, and onActivityCreated
 * either restores saved points and offsets or resets them to 50 and zero. Drawing waits for a
 * posted block that measures the container first, and only then is the touch listener attached.
 * Each move maps the position to a step, updates the counters and redraws. The continue button
 * copies everything into the user and asks the hosting activity to show RegisterStep4Fragment.
 */
package com.norvovia.app.presentation.ui.register.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.DiamondDraw
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

import kotlinx.android.synthetic.main.register_step3_fragment.*

class RegisterStep3Fragment: Fragment(), View.OnTouchListener {

    // Stays null when the hosting activity does not implement FragmentControllerCallBack; the
    // continue button then saves into user but moves nowhere.
    private var fragmentCallBack: FragmentControllerCallBack? = null

    // Set in onCreateView from the arguments and read in onActivityCreated, so the fragment must
    // be built with newInstance or the first access throws.
    private lateinit var user : User

    private var x: Int = 0
    private var y: Int = 0
    private var width: Int = 0
    // Offsets in the units onTouch compares. After any move, left is minus right and top is minus
    // bot. They are stored in the user and converted with AppConstants.dpToPx only when drawing.
    private var top: Int = 0
    private var right: Int = 0
    private var left: Int = 0
    private var bot: Int = 0

    // After a move, each pair (atk with def, str with skl) sums to 100 and each value lies between
    // 45 and 55. 55 is the value that changePointsAndDraw flags with labels.
    private var atkCurrentPoint: Int = 50
    private var defCurrentPoint: Int = 50
    private var strCurrentPoint: Int = 50
    private var sklCurrentPoint: Int = 50

    companion object {
        private const val BUNDLE_ARG_USER = "USER"

        /**
         * Puts the user in the arguments under BUNDLE_ARG_USER so that onCreateView can read it
         * back.
         */
        fun newInstance(user: User): RegisterStep3Fragment {
            val fragment = RegisterStep3Fragment()
            val args = Bundle()
            args.putParcelable(BUNDLE_ARG_USER, user)
            fragment.arguments = args
            return fragment
        }
    }

    private fun changePointsAndDraw(){
        atkValue.text = atkCurrentPoint.toString()
        defValue.text = defCurrentPoint.toString()
        strValue.text = strCurrentPoint.toString()
        sklValue.text = sklCurrentPoint.toString()

        // The four blocks show a max label on whichever pair member is at 55 and a min label on
        // its partner. The empty else-if branches stop a later block from hiding labels an earlier
        // one just showed: with atk at 55, the def block lands in its empty branch and leaves both
        // labels visible.
        if(atkCurrentPoint == 55){
            atkMax.text = getString(R.string.max)
            atkMax.visibility = View.VISIBLE
            defMax.text = getString(R.string.min)
            defMax.visibility = View.VISIBLE
        }else if (defCurrentPoint == 55){

        }else{
            atkMax.visibility = View.INVISIBLE
            defMax.visibility = View.INVISIBLE
        }

        if(defCurrentPoint == 55){
            defMax.text = getString(R.string.max)
            defMax.visibility = View.VISIBLE
            atkMax.text = getString(R.string.min)
            atkMax.visibility = View.VISIBLE
        }else if (atkCurrentPoint ==55){

        }else{
            atkMax.visibility = View.INVISIBLE
            defMax.visibility = View.INVISIBLE
        }

        if(strCurrentPoint == 55){
            strMax.text = getString(R.string.max)
            strMax.visibility = View.VISIBLE
            sklMax.text = getString(R.string.min)
            sklMax.visibility = View.VISIBLE
        }else if (sklCurrentPoint == 55 ){

        }else{
            strMax.visibility = View.INVISIBLE
            sklMax.visibility = View.INVISIBLE
        }

        if(sklCurrentPoint == 55){
            sklMax.text = getString(R.string.max)
            sklMax.visibility = View.VISIBLE
            strMax.text = getString(R.string.min)
            strMax.visibility = View.VISIBLE
        }else if (strCurrentPoint == 55){

        }else{
            strMax.visibility = View.INVISIBLE
            sklMax.visibility = View.INVISIBLE
        }

        // Clearing first keeps a single DiamondDraw child. Each call replaces the previous drawing
        // with one built from the current centre, half width and offsets.
        diamondDraw.removeAllViews()
        diamondDraw.addView(DiamondDraw(context, x, y, width,
                AppConstants.dpToPx(left),
                AppConstants.dpToPx(top),
                AppConstants.dpToPx(right),
                AppConstants.dpToPx(bot)))
    }

    // x and y are the container's centre and width is half its width; they stay 0 until a posted
    // block measures them.
    private fun measureDiamondDraw(){
        x = diamondDraw.width / 2
        y = diamondDraw.height/2
        width = diamondDraw.width/2
    }

    private fun initDiamondDraw(){
        // Layout size is only known once the view has been laid out
        diamondDraw.post {
            measureDiamondDraw()
            // All four offsets are zero here, matching the defaults that onActivityCreated has
            // just set.
            diamondDraw.addView(DiamondDraw(context, x, y, width,0,0,0,0))
            diamondDraw.setOnTouchListener(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is FragmentControllerCallBack) {
            fragmentCallBack = activity as FragmentControllerCallBack
        }

        // A nonzero atk marks a user who has already passed this step, since any atk saved from
        // here is between 45 and 55. Its points and offsets are restored and drawn once the
        // container is measured.
        if(user.atk != 0){
            atkCurrentPoint = user.atk
            defCurrentPoint = user.def
            strCurrentPoint = user.str
            sklCurrentPoint = user.skl
            top = user.top
            left = user.left
            bot = user.bot
            right = user.right
            diamondDraw.post {
                measureDiamondDraw()
                changePointsAndDraw()
                // The listener is attached only after measuring, so onTouch never redraws around a
                // zero centre.
                diamondDraw.setOnTouchListener(this)
            }
        }else{
            // Resets to the neutral state of all points at 50 and no offsets, drawn by
            // initDiamondDraw once the container is measured.
            atkCurrentPoint = 50
            defCurrentPoint = 50
            sklCurrentPoint = 50
            strCurrentPoint = 50
            left = 0
            right = 0
            top = 0
            bot = 0
            initDiamondDraw()
        }

        // Writes the current points and offsets into user before moving on, which is what lets a
        // later return to this step take the restore branch above.
        continueRegister.setOnClickListener{
            user.atk = atkCurrentPoint
            user.def = defCurrentPoint
            user.skl = sklCurrentPoint
            user.str= strCurrentPoint
            user.left = left
            user.right = right
            user.top = top
            user.bot = bot
            fragmentCallBack?.let {callback->
                callback.moveToFragment(RegisterStep4Fragment.newInstance(user), user)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // Read here because onActivityCreated runs after onCreateView and needs user already set.
        arguments?.let {
            user = it.getParcelable(BUNDLE_ARG_USER)
        }
        val view = inflater.inflate(R.layout.register_step3_fragment, container, false)
        return view
    }


    // Returns true for every event, which keeps the view receiving the ACTION_MOVE events that
    // follow a press. Only moves change anything.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_MOVE -> {
                // Positions are compared after AppConstants.pxToDp, with 100 as the neutral line
                // on each axis.
                val xValue = AppConstants.pxToDp(event.x.toInt())
                val yValue = AppConstants.pxToDp(event.y.toInt())
                Log.d("MOVE_CHART", "$xValue - $yValue")
                // Landing exactly on 100 resets that pair to 50 and its offsets to zero.
                if (xValue == 100){
                    strCurrentPoint = 50
                    sklCurrentPoint = 50
                    left = 0
                    right = 0
                }
                if(yValue == 100){
                    atkCurrentPoint = 50
                    defCurrentPoint = 50
                    top = 0
                    bot = 0
                }
                // Each 20-wide step to the right lowers str and raises skl by one point. The
                // bounds overlap at 120, 140, 160 and 180, and the later block wins, so xValue 120
                // ends at str 48, skl 52, left 5. Values from 50 to 99, at or below 25, or above
                // 200 leave the pair as it was.
                if(xValue > 100){
                    if(xValue > 100 && xValue <=120){
                        strCurrentPoint = 49
                        sklCurrentPoint = 51
                        left = 2
                        right = -2
                    }
                    if(xValue >= 120 && xValue <=140){
                        strCurrentPoint = 48
                        sklCurrentPoint = 52
                        left = 5
                        right = -5
                    }
                    if(xValue >= 140 && xValue <=160){
                        strCurrentPoint = 47
                        sklCurrentPoint = 53
                        left = 7
                        right = -7
                    }
                    if(xValue >= 160 && xValue <=180){
                        strCurrentPoint = 46
                        sklCurrentPoint = 54
                        left = 10
                        right = -10
                    }
                    if(xValue >= 180 && xValue <=200){
                        strCurrentPoint = 45
                        sklCurrentPoint = 55
                        left = 12
                        right = -12
                    }

                }else{
                    // Left of centre the steps are five wide and mirror the right side, so xValue
                    // 33 gives str 54, skl 46, left -10, right 10.
                    if(xValue > 45 && xValue < 50){
                        strCurrentPoint = 51
                        sklCurrentPoint = 49
                        left = -2
                        right = 2
                    }
                    if(xValue > 40 && xValue <=45){
                        strCurrentPoint = 52
                        sklCurrentPoint = 48
                        left = -5
                        right = 5
                    }
                    if(xValue > 35 && xValue <=40){
                        strCurrentPoint = 53
                        sklCurrentPoint = 47
                        left = -7
                        right = 7
                    }
                    if(xValue > 30 && xValue <=35){
                        strCurrentPoint = 54
                        sklCurrentPoint = 46
                        left = -10
                        right = 10
                    }
                    if(xValue > 25 && xValue <=30){
                        strCurrentPoint = 55
                        sklCurrentPoint = 45
                        left = -12
                        right = 12
                    }
                }

                // Downward moves lower atk and raise def, with the same overlapping bounds as on
                // x. Here top takes the negative offset, so yValue 150 gives atk 47, def 53, top
                // -7, bot 7.
                if(yValue > 100){
                    if(yValue > 100 && yValue <=120){
                        atkCurrentPoint = 49
                        defCurrentPoint = 51
                        top = -2
                        bot = 2
                    }
                    if(yValue >= 120 && yValue <=140){
                        atkCurrentPoint = 48
                        defCurrentPoint = 52
                        top = -5
                        bot = 5
                    }
                    if(yValue >= 140 && yValue <=160){
                        atkCurrentPoint = 47
                        defCurrentPoint = 53
                        top = -7
                        bot = 7
                    }
                    if(yValue >= 160 && yValue <=180){
                        atkCurrentPoint = 46
                        defCurrentPoint = 54
                        top = -10
                        bot = 10
                    }
                    if(yValue >= 180 && yValue <=200){
                        atkCurrentPoint = 45
                        defCurrentPoint = 55
                        top = -12
                        bot = 12
                    }
                }else{
                    // Upward, the when takes the single matching range, since none overlap. yValue
                    // 50 to 99, or 25 and below, changes nothing, while yValue 28 gives atk 55,
                    // def 45 and the max label on atk.
                    when (yValue) {
                        in (46..49) -> {
                            atkCurrentPoint = 51
                            defCurrentPoint = 49
                            top = 2
                            bot = -2
                        }
                        in (41..45) -> {
                            atkCurrentPoint = 52
                            defCurrentPoint = 48
                            top = 5
                            bot = -5
                        }
                        in (36..40) -> {
                            atkCurrentPoint = 53
                            defCurrentPoint = 47
                            top = 7
                            bot = -7
                        }
                        in (31..35) -> {
                            atkCurrentPoint = 54
                            defCurrentPoint = 46
                            top = 10
                            bot = -10
                        }
                        in (26..30) -> {
                            atkCurrentPoint = 55
                            defCurrentPoint = 45
                            top = 12
                            bot = -12
                        }
                    }


                }

                // Redraws after every move, even when no range matched and the values are
                // unchanged.
                changePointsAndDraw()
            }
        }

        return true
    }

}
