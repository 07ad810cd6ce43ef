/*
 * Collects a player's profile (full name, nickname, email, position, self-evaluation level,
 * gender, nationality and picture) and hands it on to CreateProfileStep3Activity. In modes 4, 5
 * and 6 it also collects four paired scores set by dragging on a diamond chart; any other mode
 * edits an existing user and skips the chart. Each field has its own boolean flag, set by the
 * focus-loss validators, by the remote email and nickname checks, and by the pickers, and the
 * create button reads these flags to decide whether to advance. Pictures go from a bottom sheet
 * through the camera, the gallery or a tile to a square crop, and come back through
 * onActivityResult into handleCrop. The mode, the user and comeFrom come from the launching intent
 * or from the saved state, and setupUI prefills the form from them.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.PersistableBundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.DiamondDraw
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.EmailAndNickModel
import com.norvovia.app.data.model.NationalitiesItem
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.soundcloud.android.crop.Crop
import de.mrapp.android.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_create_profile.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.selector
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Together with NeedsPermission on startBottomSheet, this lets the click handler call
 * startBottomSheetWithPermissionCheck and lets onRequestPermissionsResult forward to the
 * two-argument overload.
 */
@RuntimePermissions
class CreateProfileActivity : CustomAppCompatActivity(), View.OnTouchListener {

    /**
     * Holds the nationality subscription so that onDestroy can dispose of it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on first use, which is the first getNationalities call.
     */
    private val profileService: ProfileService by lazy { ProfileService.create(this) }
    /**
     * Assigned at the end of onCreate. getNationalities shows it and is reached only from a click,
     * so it is set by then.
     */
    private lateinit var pd: ProgressDialog
    /**
     * Set in onCreate. The eligibility checks reach it through safe calls, so while it is null
     * they send nothing and change no flag.
     */
    private var retrofit: RetrofitBuilder? = null

    /**
     * Level codes are 0 to 4 and step codes are INFO = 0 and LOSANGE = 1. The two sets share
     * numbers, but each is compared only with its own kind: currentLevel with the levels,
     * currentStep with the steps.
     */
    private var BEGINNER: Int = 0
    private var INFO: Int = 0
    private val LOSANGE: Int = 1
    private val AVERAGE: Int = 1
    private val GOOD: Int = 2
    private val VERY_GOOD: Int = 3
    private val EXPERT: Int = 4
    private val MALE: String = "M"
    private val FEMALE: String = "F"
    private val MIXED: String = "X"

    /**
     * Base milliseconds added to every collapse and expand duration, and to the scroll delays in
     * the create button handler.
     */
    private val COLLAPSE_EXPAND_TIME = 100

    /**
     * Tells which section is open: INFO for the form, LOSANGE for the diamond chart.
     */
    private var currentStep: Int = INFO
    /**
     * -1 means no level chosen. Passed as pastLevel, it matches no branch in changeUserLevel, so
     * nothing is deselected.
     */
    private var currentLevel: Int = -1
    private var selectedFullName: String = ""
    private var selectedNickname: String = ""
    private val selectedEmail: String = ""
    private var imageBase64: String = ""
    private var selectedPosition: String = ""
    /**
     * The 1-based NumberPicker value of the chosen position, kept so openPositionPicker can reopen
     * on the same entry.
     */
    private var selectedPosition_Position: Int = 0

    /**
     * Stays -1 unless the intent or the saved state supplies "mode". -1 is outside 4 to 6, so it
     * follows the update path.
     */
    private var loginMode: Int = -1
    private var user: CheckVersionModel.UserBean? = null
    /**
     * Per-field readiness flags. checkButtonEnableEligibility needs name, nick, email, position
     * and level; the create button also needs profileNationalityOK.
     */
    private var profileNameOK: Boolean = false
    private var profileNickOK: Boolean = false
    private var profileEmailOk: Boolean = false
    private var profilePositionOK: Boolean = false
    private var profileImageOK: Boolean = false
    private var profileLevelOk: Boolean = false
    private var profileLosangeOK: Boolean = false
    private var step1Completed: Boolean = false
    /**
     * Starts as MIXED. changeuserGender swaps the icons whenever a different gender is picked.
     */
    private var currentGender: String = MIXED
    private var profileNationalityOK: Boolean = false
    /**
     * Filled by the first successful nationality fetch. Later taps on the nationality field reuse
     * it without another request.
     */
    private var nationalityArray: ArrayList<NationalitiesItem?>? = null
    /**
     * The most recent cropped image, given to the user as pictureUri only while profileImageOK is
     * true.
     */
    private var imageUri: Uri? = null
    /**
     * Passed through unchanged to the next screen and kept across state saves.
     */
    private var comeFrom: String? = null

    companion object {
        /**
         * Screen name sent with the screen-view event in onCreate.
         */
        private var SCREEN_NAME_GA = "screen_create_profile"
    }

    /**
     * Only an UnknownHostException produces feedback, the offline toast; any other error is
     * dropped silently.
     */
    private fun apiError(error: Throwable?) {
        when (error) {
            is UnknownHostException ->
                Toast.makeText(
                    this,
                    getString(R.string.offline),
                    Toast.LENGTH_SHORT
                ).show()
        }
    }

    private fun beginCrop(source: Uri) {
        // The destination is a fixed file name in the cache directory, so each crop overwrites the
        // previous output.
        val destination = Uri.fromFile(File(cacheDir, "cropped"))
        // The output is square and at most 900 by 900 pixels. It comes back to onActivityResult
        // with Crop.REQUEST_CROP.
        Crop.of(source, destination)
            .asSquare()
            .withMaxSize(900, 900)
            .start(this)
    }

    /**
     * Centre of the diamond in pixels, computed once in initDiamondDraw and reused for every
     * redraw.
     */
    private var x: Int = 0
    private var y: Int = 0
    /**
     * Corner offsets in dp, set by onTouch and converted to pixels only when drawing. Right
     * mirrors left and bot mirrors top, e.g. left 7 with right -7.
     */
    private var right = 0
    private var top = 0
    private var left = 0
    private var bot = 0
    /**
     * Scores start at 50. onTouch sets them in pairs that always sum to 100: atk with def, str
     * with skl.
     */
    private var atkCurrentPoint: Int = 50
    private var defCurrentPoint: Int = 50
    private var strCurrentPoint: Int = 50
    private var sklCurrentPoint: Int = 50

    /**
     * Shows the four scores, marks a pair red with max and min labels when one side reaches 55,
     * then redraws the diamond using the current offsets.
     */
    private fun changePointsAndDraw() {

        atkPoint.text = atkCurrentPoint.toString()
        defPoint.text = defCurrentPoint.toString()
        strPoint.text = strCurrentPoint.toString()
        sklPoint.text = sklCurrentPoint.toString()

        // Example: atk 55 with def 45 turns both red, labels atk max and def min. The empty branch
        // keeps the reset branch from hiding labels that the next block sets when def is the one
        // at 55.
        if (atkCurrentPoint == 55) {
            atkPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            defPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            atkMax.text = getString(R.string.max)
            atkMax.visibility = View.VISIBLE
            defMax.text = getString(R.string.min)
            defMax.visibility = View.VISIBLE
        } else if (defCurrentPoint == 55) {
        } else {
            atkMax.visibility = View.INVISIBLE
            defMax.visibility = View.INVISIBLE
            atkPoint.setTextColor(resources.getColor(R.color.colorAccent))
            defPoint.setTextColor(resources.getColor(R.color.colorAccent))
        }

        // Mirror of the block above for def reaching 55. Its empty branch likewise keeps atk's
        // highlight from being undone.
        if (defCurrentPoint == 55) {
            defPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            atkPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            defMax.text = getString(R.string.max)
            defMax.visibility = View.VISIBLE
            atkMax.text = getString(R.string.min)
            atkMax.visibility = View.VISIBLE
        } else if (atkCurrentPoint == 55) {
        } else {
            defMax.visibility = View.INVISIBLE
            atkMax.visibility = View.INVISIBLE
            defPoint.setTextColor(resources.getColor(R.color.colorAccent))
            atkPoint.setTextColor(resources.getColor(R.color.colorAccent))
        }

        // Same scheme for the strength and skill pair, which onTouch drives from the horizontal
        // axis.
        if (strCurrentPoint == 55) {
            strPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            sklPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            strMax.text = getString(R.string.max)
            strMax.visibility = View.VISIBLE
            sklMax.text = getString(R.string.min)
            sklMax.visibility = View.VISIBLE
        } else if (sklCurrentPoint == 55) {
        } else {
            strMax.visibility = View.INVISIBLE
            sklMax.visibility = View.INVISIBLE
            strPoint.setTextColor(resources.getColor(R.color.colorAccent))
            sklPoint.setTextColor(resources.getColor(R.color.colorAccent))
        }

        // Mirror for skl at 55, with the same empty branch guarding str's highlight.
        if (sklCurrentPoint == 55) {
            sklPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            strPoint.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            sklMax.text = getString(R.string.max)
            sklMax.visibility = View.VISIBLE
            strMax.text = getString(R.string.min)
            strMax.visibility = View.VISIBLE
        } else if (strCurrentPoint == 55) {
        } else {
            sklMax.visibility = View.INVISIBLE
            strMax.visibility = View.INVISIBLE
            sklPoint.setTextColor(resources.getColor(R.color.colorAccent))
            strPoint.setTextColor(resources.getColor(R.color.colorAccent))
        }

        // Replaces the child view on every move instead of updating it. The radius is 100 dp; for
        // example, top = 12 becomes dpToPx(12) pixels.
        diamondDraw.removeAllViews()
        diamondDraw.addView(
            DiamondDraw(
                this,
                x,
                y,
                AppConstants.dpToPx(100),
                AppConstants.dpToPx(left),
                AppConstants.dpToPx(top),
                AppConstants.dpToPx(right),
                AppConstants.dpToPx(bot)
            )
        )

        // After any drag the chart counts as touched: the done marker shows and the prompt label
        // hides.
        whenDone.visibility = View.VISIBLE
        losangeLabel.visibility = View.GONE
    }

    /**
     * Marks the chosen level in accent colour and the previous one as unselected, then records
     * that a level exists.
     */
    private fun changeUserLevel(pastLevel: Int, selectedLevel: Int) {

        currentLevel = selectedLevel

        // Losing focus fires the focus listeners in setupListeners, so email and nickname are
        // validated before the flags are read.
        if (email.hasFocus()) {
            email.clearFocus()
        }

        if (nickname.hasFocus()) {
            nickname.clearFocus()
        }

        AppConstants.hideKeyboard(this, email)

        if (pastLevel == EXPERT) {
            expertLevel.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorTextUnselected
                )
            )
        } else if (pastLevel == GOOD) {
            goodLevel.setTextColor(ContextCompat.getColor(this, R.color.colorTextUnselected))
        } else if (pastLevel == AVERAGE) {
            averageLevel.setTextColor(ContextCompat.getColor(this, R.color.colorTextUnselected))
        } else if (pastLevel == VERY_GOOD) {
            vgoodLevel.setTextColor(ContextCompat.getColor(this, R.color.colorTextUnselected))
        } else if (pastLevel == BEGINNER) {
            beginnerLevel.setTextColor(ContextCompat.getColor(this, R.color.colorTextUnselected))
        }

        if (selectedLevel == EXPERT) {
            expertLevel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else if (selectedLevel == GOOD) {
            goodLevel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else if (selectedLevel == AVERAGE) {
            averageLevel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else if (selectedLevel == VERY_GOOD) {
            vgoodLevel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else if (selectedLevel == BEGINNER) {
            beginnerLevel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        }

        // Once true it stays true; only resetChecks clears it again.
        if (!profileLevelOk) {
            profileLevelOk = true
        }

        // With every other flag already set, this can start continueToStep in create modes.
        checkButtonEnableEligibility()
    }

    /**
     * Colours the new gender's icon and blackens the old one. The black icon is applied second, so
     * if both were equal the icon would end up black; the click handlers therefore call this only
     * on a real change.
     */
    private fun changeuserGender(pastGender: String, newGender: String) {
        currentGender = newGender

        if (newGender == MALE) {
            male.setImageResource(R.drawable.ic_gender_male)
        } else if (newGender == FEMALE) {
            female.setImageResource(R.drawable.ic_gender_female)
        } else if (newGender == MIXED) {
            mixed.setImageResource(R.drawable.ic_gender_mixed)
        }

        if (pastGender == MALE) {
            male.setImageResource(R.drawable.ic_gender_male_black)
        } else if (pastGender == FEMALE) {
            female.setImageResource(R.drawable.ic_gender_female_black)
        } else if (pastGender == MIXED) {
            mixed.setImageResource(R.drawable.ic_gender_mixed_black)
        }

        checkButtonEnableEligibility()
    }

    /**
     * When every required flag is set, create modes still on the form step get continueToStep,
     * which enables the chart. When any flag is false, the form is marked incomplete again. In the
     * update modes, all flags set changes nothing here.
     */
    private fun checkButtonEnableEligibility() {
        if (profileNameOK && profileNickOK && profileEmailOk && profilePositionOK && profileLevelOk) {

            if ((loginMode == 4 || loginMode == 5 || loginMode == 6) && currentStep != LOSANGE) {
                continueToStep()
            }
        } else {
            infoLabel.visibility = View.VISIBLE
            infoDone.visibility = View.GONE
            step1Completed = false
        }
    }

    /**
     * Asks the server whether the email is already taken. The body is a JSON object with the
     * single key "email", and the first argument is this class's name.
     */
    private fun checkEmailEligibility(value: String) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            val genericService: GenericService? =
                retrofit?.getRetrofit()?.create(GenericService::class.java)

            val map: MutableMap<String, String> = HashMap()
            map["email"] = value
            val json = JSONObject(map).toString()
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json
            )

            // Retrofit delivers these callbacks on the main thread, so they may touch views and
            // flags directly.
            genericService?.checkEmail(CreateProfileActivity::class.java.name,body)?.enqueue(object :
                Callback<EmailAndNickModel> {
                // A transport failure logs and clears profileEmailOk, since the email could not be
                // checked.
                override fun onFailure(call: Call<EmailAndNickModel>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    profileEmailOk = false
                    checkButtonEnableEligibility()
                }

                override fun onResponse(
                    call: Call<EmailAndNickModel>,
                    response: Response<EmailAndNickModel>
                ) {
                    // A successful reply with isExists true shows the in-use error. A null body,
                    // or one with isError set, shows the server message and clears the flag.
                    if (response.isSuccessful) {
                        try {
                            val result: EmailAndNickModel? = response.body()
                            if (result != null && !result.isError) {
                                if (result.isExists) {
                                    editEmailLayout.error =
                                            getString(R.string.emailAlreadyInUse)
                                    profileEmailOk = false
                                } else {
                                    editEmailLayout.isErrorEnabled = false
                                    profileEmailOk = true
                                }
                            } else {
                                Toast.makeText(this@CreateProfileActivity, result?.message, Toast.LENGTH_LONG).show()
                                profileEmailOk = false
                            }
                            checkButtonEnableEligibility()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // Among error responses, only the message "Unauthorized" (any case) is
                        // handled; any other error status leaves profileEmailOk as it was.
                        if(response.message().equals("Unauthorized", true)){
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@CreateProfileActivity)
                            profileEmailOk = false
                            checkButtonEnableEligibility()
                        }
                    }

                }
            })
        } else {
            // With no network, the email counts as unverified.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            profileEmailOk = false
            checkButtonEnableEligibility()
        }
    }

    /**
     * Same request and reply handling as checkEmailEligibility, but with the key "nickname" and
     * the nickname layout and flag.
     */
    private fun checkNicknameEligibility(value: String) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            val genericService: GenericService? =
                retrofit?.getRetrofit()?.create(GenericService::class.java)

            val map: MutableMap<String, String> = HashMap()
            map["nickname"] = value
            val json = JSONObject(map).toString()
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json
            )

            genericService?.checkNickname(CreateProfileActivity::class.java.name,body)?.enqueue(object :
                Callback<EmailAndNickModel> {
                // A transport failure only logs. profileNickOK keeps whatever validateNickname set
                // before the call.
                override fun onFailure(call: Call<EmailAndNickModel>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(
                    call: Call<EmailAndNickModel>,
                    response: Response<EmailAndNickModel>
                ) {
                    if (response.isSuccessful) {
                        try {
                            val result: EmailAndNickModel? = response.body()
                            if (result != null && !result.isError) {

                                if (result.isExists) {
                                    editNickNameLayout.error =
                                            getString(R.string.nicknameAlreadyInUse)
                                    profileNickOK = false
                                } else {
                                    editNickNameLayout.isErrorEnabled = false
                                    profileNickOK = true
                                }

                            } else {
                                Toast.makeText(this@CreateProfileActivity, result?.message, Toast.LENGTH_LONG).show()
                                profileNickOK = false
                            }
                            checkButtonEnableEligibility()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        if(response.message().equals("Unauthorized", true)){
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@CreateProfileActivity)
                            profileNickOK = false
                            checkButtonEnableEligibility()
                        }
                    }

                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            profileNickOK = false
            checkButtonEnableEligibility()
        }
    }

    /**
     * Animates the view's height down to zero, then hides it. A null view throws at once, unlike
     * expand.
     */
    private fun collapse(v: View?) {
        val initialHeight = v!!.measuredHeight
        // Shrinks the view to zero height and hides it at the end
        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            // Returning true tells the framework that this animation changes the view's layout
            // bounds.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // The duration is the height in dp plus 100 ms; for example, 300 px at density 2 gives 150
        // + 100 = 250 ms.
        a.duration = ((initialHeight / v.context.resources.displayMetrics.density).toInt() + COLLAPSE_EXPAND_TIME).toLong()
        v.startAnimation(a)
    }

    /**
     * Copies the form into user and starts the next screen. If user is null, every assignment is
     * skipped and a null "user" extra is sent.
     */
    private fun continueToNextStep() {

        user?.fullName = fullName.text.toString()
        user?.nickname = nickname.text.toString()
        user?.email = email.text.toString()
        user?.gender = currentGender
        user?.selectedNationality = selectedNationality
        user?.selfEvaluation = currentLevel
        user?.position = selectedPosition

        // Scores are passed on only in create modes. onTouch keeps them between 45 and 55, so the
        // zero guards never skip them.
        if (loginMode == 4 || loginMode == 5 || loginMode == 6) {
            if (atkCurrentPoint != 0) user?.atkScore = atkCurrentPoint
            if (defCurrentPoint != 0) user?.defScore = defCurrentPoint
            if (strCurrentPoint != 0) user?.strScore = strCurrentPoint
            if (sklCurrentPoint != 0) user?.sklScore = sklCurrentPoint
        }

        if (profileImageOK) {
            user?.pictureUri = imageUri
        }

        val step2 = Intent(this, CreateProfileStep3Activity::class.java)
        // Uses the keys "user", "mode" and "comeFrom", the same ones read in setupIntentExtras and
        // onSaveInstanceState.
        step2.putExtra("user", user)
        step2.putExtra("mode", loginMode)
        comeFrom?.let {
            step2.putExtra("comeFrom", it)
        }
        startActivity(step2)
    }

    /**
     * After 800 ms marks the form done and, in create modes, unlocks the chart header. The 700 ms
     * tick does nothing. Repeated calls each start their own timer, but onFinish only sets fixed
     * values, so extra runs give the same end state.
     */
    private fun continueToStep() {

        object : CountDownTimer(800, 700) {

            override fun onFinish() {
                infoLabel.visibility = View.GONE
                infoDone.visibility = View.VISIBLE
                step1Completed = true

                if (loginMode == 4 || loginMode == 5 || loginMode == 6) {
                    losangeClick.isClickable = true
                    losangeClick.isEnabled = true
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }

    /**
     * Measures the view's natural height, starts it at 1 px and visible, and grows it over
     * height-in-dp plus 100 ms.
     */
    private fun expand(v: View?) {
        if (v != null) {
            v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val targteHeight = v.measuredHeight

            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            // Grows the view from its minimal height up to its measured height
            val a = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // Ending at WRAP_CONTENT instead of a fixed pixel height lets the view resize
                    // later if its content changes.
                    v.layoutParams.height = if (interpolatedTime == 1f)
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    else
                        (targteHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            a.duration = ((targteHeight / v.context.resources.displayMetrics.density).toInt() + COLLAPSE_EXPAND_TIME).toLong()
            v.startAnimation(a)
        }
    }

    /**
     * pd is dismissed on success and on error. The subscription is kept in disposables, so onDestroy drops
     * it.
     */
    private fun getNationalities() {
        // The dialog is shown before the request and dismissed in the success or error path.
        pd.show()

        // The network call runs on the io scheduler and results arrive on the main thread, where
        // views may be touched.
        disposables.add(
            profileService.getNationalities(DetailProfileActivity::class.java.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    getNationalitiesSuccess(result)
                },
                    { error ->
                        pd.dismiss()
                        apiError(error)
                    })
        )
    }

    /**
     * A null error field throws here. A successful reply with a null or empty list dismisses the
     * progress and opens nothing.
     */
    private fun getNationalitiesSuccess(result: NationalitiesModel) {
        pd.dismiss()
        if (!result.error!!) {
            if (result.nationalities != null && result.nationalities!!.isNotEmpty()) {
                nationalityArray = ArrayList(result.nationalities!!)
                openNationalityDialog()
            }
        } else {
            Toast.makeText(
                this,
                result.message!!,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Set by the nationality dialog, and read by validateNationality and continueToNextStep.
     */
    private var selectedNationality: NationalitiesItem? = null

    /**
     * On success: fixes rotation, stores the image under a new URI, shows it, and records it both
     * as a URI and through ImageUtil.convert. RESULT_OK with null data does nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {

        when {
            resultCode == Activity.RESULT_OK -> {
                if (result != null) {
                    val resultUri = Crop.getOutput(result)
                    val bitmapImage = ImageUtil.validateImageRotation(this, resultUri)
                    val imageUri = ImageUtil.getImageUri(this, bitmapImage)

                    // Clearing the drawable first resets the view's stored URI, so setImageURI
                    // reloads even when the new URI equals the old one.
                    profileImage.setImageDrawable(null)
                    profileImage.setImageURI(imageUri)
                    profileImage.visibility = View.VISIBLE
                    noImageLabel.visibility = View.GONE
                    profileImageLabel.text = getString(R.string.changeProfilePic)
                    profileImageOK = true
                    imageBase64 = ImageUtil.convert(bitmapImage)
                    this.imageUri = imageUri
                    checkButtonEnableEligibility()
                }
            }
            // A crop error shows the cropper's error message. Any other result code is ignored.
            resultCode == Crop.RESULT_ERROR -> Toast.makeText(
                this,
                Crop.getError(result).message,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Uses the declared layout size, not the measured size, because it runs from onCreate before
     * the first layout pass. The first diamond has zero offsets.
     */
    private fun initDiamondDraw() {
        if (diamondDraw != null) {
            x = diamondDraw.layoutParams.width / 2
            y = diamondDraw.layoutParams.height / 2
            diamondDraw.addView(DiamondDraw(this, x, y, AppConstants.dpToPx(100), 0, 0, 0, 0))
            diamondDraw.setOnTouchListener(this)
        }
    }

    /**
     * Lists each entry as "emoji - name" in the same order as nationalityArray, so the chosen
     * index maps straight back to the item.
     */
    private fun openNationalityDialog() {
        val items: MutableList<String> = ArrayList()
        nationalityArray?.forEachIndexed { _, item ->
            items.add("${item?.emoji} - ${item?.name}")
        }

        selector("Where are you from?", items) { _, i ->

            selectedNationality = nationalityArray?.get(i)
            // The field shows only the emoji; the full item is kept in selectedNationality.
            nationality.setText(nationalityArray?.get(i)!!.emoji)
            validateNationality()
        }
    }

    /**
     * Shows a modal NumberPicker over the position titles. Picker values are 1-based and the
     * arrays are 0-based, so value 3 maps to titles[2] and ids[2]; positionValue and positionIDs
     * must have the same length and order.
     */
    private fun openPositionPicker() {
        val dialog = Dialog(this)

        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_position)

        val ok: Button = dialog.findViewById(R.id.ok)
        val cancel: Button = dialog.findViewById(R.id.cancel)
        val picker: NumberPicker = dialog.findViewById(R.id.positionPicker)
        // This local TextView shadows the field of the same name, which is why the field is
        // written as this.selectedPosition below.
        val selectedPosition: TextView = dialog.findViewById(R.id.selectedPosition)

        val selectedPositionTitle: Array<out String> =
            resources.getStringArray(R.array.positionValue)
        val selectedPositionId: Array<out String> = resources.getStringArray(R.array.positionIDs)

        picker.minValue = 1
        picker.maxValue = selectedPositionTitle.size
        picker.displayedValues = selectedPositionTitle
        picker.wrapSelectorWheel = false

        // On reopening after an earlier choice, the picker starts on that entry and the preview
        // shows its description.
        if (profilePositionOK) {
            picker.value = selectedPosition_Position
            selectedPosition.text = AppConstants.getPositionDescription(this, this.selectedPosition)
        }

        // The preview follows the wheel. Until the wheel moves, it shows nothing new on a first
        // opening.
        picker.setOnValueChangedListener { _, _, newVal ->
            selectedPosition.text = selectedPositionTitle[newVal - 1]
        }

        // Stores the title in the field, the 1-based value for reopening and the matching id for
        // the next screen; validatePosition then confirms from the now non-empty text.
        ok.setOnClickListener {
            position.setText(selectedPositionTitle[picker.value - 1])
            selectedPosition_Position = picker.value
            this.selectedPosition = selectedPositionId[picker.value - 1]
            dialog.dismiss()
            profilePositionOK = true
            checkButtonEnableEligibility()
            validatePosition()
        }

        // Cancelling still validates, so dismissing without ever choosing shows the empty-position
        // error.
        cancel.setOnClickListener {
            dialog.dismiss()
            validatePosition()
        }
        dialog.show()
    }

    /**
     * Runs in onCreate before setupUI, so the prefill there sets flags after the reset and is not
     * overwritten. The email and nationality flags are not touched.
     */
    private fun resetChecks() {
        currentStep = INFO
        currentLevel = -1

        profileNameOK = false
        profileNickOK = false
        profilePositionOK = false
        profileImageOK = false
        profileLevelOk = false
        step1Completed = false

        selectedFullName = ""
        selectedNickname = ""
        imageBase64 = ""
        selectedPosition = ""
    }

    /**
     * Reads only the extras that are present, so missing ones keep their defaults, such as
     * loginMode -1. It then builds the UI from them.
     */
    private fun setupIntentExtras() {
        intent.let {
            if (it.hasExtra("mode")) {
                loginMode = it.getIntExtra("mode", -1)
            }

            if (it.hasExtra("user")) {
                user = it.getParcelableExtra("user")
            }

            if(it.hasExtra("comeFrom")){
                comeFrom = it.getStringExtra("comeFrom")
            }
        }
        setupUI()
    }

    /**
     * Validation runs when a field loses focus, not on each keystroke.
     */
    private fun setupListeners() {

        profileImageClick.setOnClickListener {
            AppConstants.hideKeyboard(this, fullName)
            startBottomSheetWithPermissionCheck()
        }

        email.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                validateEmail()
            }
        }

        fullName.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                validateFullname()
            }
        }

        nickname.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                validateNickname()
            }
        }

        position.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                validatePosition()
            }
        }
    }

    /**
     * Modes 4, 5 and 6 prepare a new profile, with the button reading "next" for two-phase
     * submission. Every other mode edits the given user, disables the chart and marks it done.
     */
    private fun setupUI() {
        if (loginMode == 4 || loginMode == 5 || loginMode == 6) {

            AnalyticsUtils2.createProfileStep1(this, this, "new_user")

            toolbar.setTitle(R.string.createProfile)
            // Mode 4 fills the email and trusts it without validation or a remote check.
            if (loginMode == 4) {
                email.setText(user?.email)
                profileEmailOk = true
            }

            // In mode 6 the email and name flags are set even when the user supplied no value, so
            // the form may start with those fields marked ready though empty.
            if (loginMode == 6) {
                if (user?.email?.isNotEmpty() == true) {
                    email.setText(user?.email)
                }
                profileEmailOk = true

                if (user?.fullName?.isNotEmpty() == true) {
                    fullName.setText(user?.fullName)
                }
                profileNameOK = true

                if (user?.pictureUrl?.isNotEmpty() == true) {
                    // Failures while starting this load are only printed, leaving the no-image
                    // state unchanged.
                    try {
                        Glide
                            .with(this)
                            .load(user?.pictureUrl)
                            .into(profileImage)
                        profileImage.visibility = View.VISIBLE
                        noImageLabel.visibility = View.GONE
                        profileImageLabel.text = getString(R.string.changeProfilePic)
                        profileImageOK = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // The create button decides its phase by comparing its text with this string, so
            // changing either side changes the flow.
            createProfile.text = getString(R.string.next)
        } else {

            AnalyticsUtils2.createProfileStep1(this, this, "norvovia_user")

            toolbar.setTitle(R.string.updateProfile)

            if (user != null) {

                fullName.setText(user?.fullName)
                profileNameOK = true

                if (user?.nickname?.isNotEmpty() == true) {
                    nickname.setText(user?.nickname)
                    profileNickOK = true
                }

                if (user?.email?.isNotEmpty() == true) {
                    email.setText(user?.email)
                    // The existing email cannot be edited in update mode.
                    email.isEnabled = false
                    profileEmailOk = true
                }

                // The picture hash is the Glide cache signature, so a new hash loads a fresh image
                // instead of a cached copy.
                if (user?.pictureHash?.isNotEmpty() == true) {
                    Glide
                        .with(this)
                        .asBitmap()
                        .load(
                            AppConstants.generateProfileURL(
                                this,
                                user!!.userID
                            )
                        )
                        .apply(RequestOptions().signature(ObjectKey(user!!.pictureHash)))
                        .into(profileImage)
                    profileImage.visibility = View.VISIBLE
                    noImageLabel.visibility = View.GONE
                    profileImageLabel.text = getString(R.string.changeProfilePic)
                    profileImageOK = true
                }

            }

            // In update mode the chart cannot be opened and counts as already set.
            losangeClick.isEnabled = false
            profileLosangeOK = true

            whenDone.visibility = View.VISIBLE
            losangeLabel.visibility = View.GONE
        }
    }

    private fun showSelectedImage(selectedImageUri: Uri) {
        beginCrop(selectedImageUri)
    }

    /**
     * Trimming drops spaces and control characters. Non-empty but malformed input fails; empty
     * input gets the empty error; anything else goes to the remote check.
     */
    private fun validateEmail() {
        val email = email.text.toString()

        if (email.trim { it <= ' ' }.isNotEmpty() && !AppConstants.isEmailValid(email)) {
            editEmailLayout.error = getString(R.string.invalidEmail)
            profileEmailOk = false
        } else if (email.trim { it <= ' ' }.isNotEmpty()) {

            // Create modes mark the email valid at once and let the remote reply overturn that.
            if (loginMode == 4 || loginMode == 5 || loginMode == 6) {
                editEmailLayout.isErrorEnabled = false
                profileEmailOk = true
                checkEmailEligibility(email)
            } else {
                // When editing, an unchanged email skips the remote check. Without a user, any
                // well-formed email is accepted locally.
                if (user != null) {
                    if (user?.email == email) {
                        editEmailLayout.isErrorEnabled = false
                        profileEmailOk = true
                    } else {
                        checkEmailEligibility(email)
                    }
                } else {
                    editEmailLayout.isErrorEnabled = false
                    profileEmailOk = true
                }
            }
        } else {
            editEmailLayout.error = getString(R.string.email_cant_be_empty)
            profileEmailOk = false
        }
    }

    private fun validateFullname() {
        val fullname = fullName.text.toString()

        if (fullname.trim { it <= ' ' }.isNotEmpty()) {
            editPlayerNameLayout.isErrorEnabled = false
            profileNameOK = true
        } else {
            editPlayerNameLayout.error = getString(R.string.name_cant_be_empty)
            profileNameOK = false
        }
    }

    /**
     * This only ever sets the flag to true. With no nationality it shows an error but leaves the
     * flag as it was.
     */
    private fun validateNationality() {
        if (selectedNationality == null) {
            nationalityLayout.error = getString(R.string.nationality_cant_be_empty)
        } else {
            nationalityLayout.isErrorEnabled = false
            profileNationalityOK = true
        }
    }

    /**
     * Same scheme as validateEmail without the format test: empty input fails, create modes check
     * remotely, and an unchanged nickname in update mode passes.
     */
    private fun validateNickname() {
        val nickname = nickname.text.toString()

        if (nickname.trim { it <= ' ' }.isNotEmpty()) {
            if (loginMode == 4 || loginMode == 5 || loginMode == 6) {
                editNickNameLayout.isErrorEnabled = false
                profileNickOK = true
                checkNicknameEligibility(nickname)
            } else {
                if (user != null) {
                    if (user?.nickname == nickname) {
                        editNickNameLayout.isErrorEnabled = false
                        profileNickOK = true
                    } else {
                        checkNicknameEligibility(nickname)
                    }
                } else {
                    editNickNameLayout.isErrorEnabled = false
                    profileNickOK = true
                }
            }
        } else {
            editNickNameLayout.error = getString(R.string.nickname_cant_be_empty)
            profileNickOK = false
        }
    }

    /**
     * Reads the visible position text, not the stored id. The local variable shadows the field.
     */
    private fun validatePosition() {
        val selectedPosition = position.text.toString()

        if (selectedPosition.trim { it <= ' ' }.isNotEmpty()) {
            editPositionLayout.isErrorEnabled = false
            profilePositionOK = true
        } else {
            editPositionLayout.error = getString(R.string.position_cant_be_empty)
            profilePositionOK = false
        }
    }

    /**
     * Both the camera path and the gallery path lead to beginCrop. The cropped image comes back
     * here with Crop.REQUEST_CROP and goes to handleCrop. Apart from a crop error, only RESULT_OK
     * results are processed at all.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A crop error carries a non-OK result code, so it is handled before the RESULT_OK branch.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data)
        } else if (resultCode == Activity.RESULT_OK) {
            // 2: picked from the gallery, 1: taken with the camera
            val selectedImageUri = when {
                // A gallery result without a data URI shows the generic error and stops.
                requestCode == 2 && data != null -> {
                    data.data ?: run {
                        ImageUtil.genericError(this)
                        return
                    }
                }
                // A camera result is read from ImageUtil.cameraImageUri, re-saved with corrected
                // rotation, and then cropped like a gallery pick.
                requestCode == 1 -> ImageUtil.getImageUri(
                    this, ImageUtil.validateImageRotation(this, ImageUtil.cameraImageUri)
                ) ?: run {
                    ImageUtil.genericError(this)
                    return
                }
                else -> {
                    // A successful crop returns here; any other request code is ignored.
                    if (requestCode == Crop.REQUEST_CROP) {
                        handleCrop(resultCode, data)
                    }
                    return
                }
            }

            beginCrop(selectedImageUri)
        }
    }

    /**
     * The order matters: the layout comes before any synthetic view access, the Retrofit builder
     * before any check, and resetChecks before setupUI. The progress dialog is built last, which
     * suffices because it is only used from clicks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_profile)

        retrofit = RetrofitBuilder.getInstance(this)

        bottomsheet.setPeekOnDismiss(true)
        setupToolbar()
        resetChecks()

        // On recreation, only the mode, user and comeFrom come back from the bundle. Flags and
        // choices restart from resetChecks and are then re-derived by setupUI.
        if (savedInstanceState != null) {

            savedInstanceState.let {
                loginMode = it.getInt("mode")
                user = it.getParcelable("user")
                comeFrom = it.getString("comeFrom")
            }
            setupUI()
        } else {
            setupIntentExtras()
        }
        setupClickListener()
        setupListeners()
        initDiamondDraw()

        // Sets the same title setupUI chose, for either path through onCreate.
        toolbar.setTitle(if (loginMode == 4 || loginMode == 5 || loginMode == 6) R.string.createProfile else R.string.updateProfile)
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)

        val ui = ProgressDialog.Builder(this)
            .setMessage(R.string.com_facebook_loading)
            .setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
            .create() as ProgressDialog
        pd = ui
    }

    /**
     * Stops a pending nationality request from calling back into a destroyed activity.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Delegate the permission handling to the generated dispatcher
        onRequestPermissionsResult(
            requestCode, grantResults
        )
    }

    /**
     * The platform calls this overload only for activities declared persistable. It writes the
     * same keys as the one-argument overload.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putInt("mode", loginMode)
        outState.putParcelable("user", user)
        outState.putString("comeFrom", comeFrom)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Saves exactly the values that onCreate reads back when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("mode", loginMode)
        outState.putParcelable("user", user)
        outState.putString("comeFrom", comeFrom)
        super.onSaveInstanceState(outState)
    }

    /**
     * Converts each drag position to dp and, by band, sets the two pairs of scores and offsets
     * before redrawing. Returning true for every event, including the initial touch, is what keeps
     * MOVE events coming to this listener.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Stops the scroll view from taking over the drag as a scroll.
            scrollview.requestDisallowInterceptTouchEvent(true)
            val newx = AppConstants.pxToDp(event.x.toInt())
            val newy = AppConstants.pxToDp(event.y.toInt())
            Log.d("MOVE_CHART", "$newx - $newy")

            // Exactly 100 dp on an axis resets that axis's pair to 50 and 50 with no offset.
            if (newx == 100) {
                strCurrentPoint = 50
                sklCurrentPoint = 50
                left = 0
                right = 0
            }

            if (newy == 100) {
                atkCurrentPoint = 50
                defCurrentPoint = 50
                top = 0
                bot = 0
            }

            if (newx > 100) {

                // Bands overlap at their edges and later ones win: newx 120 first gives 49/51,
                // then ends at 48/52. Example: newx 150 gives str 47, skl 53, left 7, right -7.
                if (newx > 100 && newx <= 120) {
                    strCurrentPoint = 49
                    sklCurrentPoint = 51

                    left = 2
                    right = -2
                }

                if (newx >= 120 && newx <= 140) {
                    strCurrentPoint = 48
                    sklCurrentPoint = 52

                    left = 5
                    right = -5
                }

                if (newx >= 140 && newx <= 160) {
                    strCurrentPoint = 47
                    sklCurrentPoint = 53

                    left = 7
                    right = -7
                }

                if (newx >= 160 && newx <= 180) {
                    strCurrentPoint = 46
                    sklCurrentPoint = 54

                    left = 10
                    right = -10
                }

                if (newx >= 180 && newx <= 200) {
                    strCurrentPoint = 45
                    sklCurrentPoint = 55

                    left = 12
                    right = -12
                }
            } else {

                // Left of centre, only 26 to 49 dp is mapped. From 50 to 99 dp, or at 25 dp and
                // below, the previous values stay.
                if (newx > 45 && newx < 50) {
                    strCurrentPoint = 51
                    sklCurrentPoint = 49

                    left = -2
                    right = 2
                }

                if (newx > 40 && newx <= 45) {
                    strCurrentPoint = 52
                    sklCurrentPoint = 48

                    left = -5
                    right = 5
                }

                if (newx > 35 && newx <= 40) {
                    strCurrentPoint = 53
                    sklCurrentPoint = 47

                    left = -7
                    right = 7
                }

                if (newx > 30 && newx <= 35) {
                    strCurrentPoint = 54
                    sklCurrentPoint = 46

                    left = -10
                    right = 10
                }

                if (newx > 25 && newx <= 30) {
                    strCurrentPoint = 55
                    sklCurrentPoint = 45

                    left = -12
                    right = 12
                }
            }

            // Dragging below centre lowers attack and raises defence; for example, newy 170 gives
            // atk 46, def 54, top -10, bot 10.
            if (newy > 100) {
                if (newy > 100 && newy <= 120) {
                    atkCurrentPoint = 49
                    defCurrentPoint = 51

                    top = -2
                    bot = 2
                }

                if (newy >= 120 && newy <= 140) {
                    atkCurrentPoint = 48
                    defCurrentPoint = 52

                    top = -5
                    bot = 5
                }

                if (newy >= 140 && newy <= 160) {
                    atkCurrentPoint = 47
                    defCurrentPoint = 53

                    top = -7
                    bot = 7
                }

                if (newy >= 160 && newy <= 180) {
                    atkCurrentPoint = 46
                    defCurrentPoint = 54

                    top = -10
                    bot = 10
                }

                if (newy >= 180 && newy <= 200) {
                    atkCurrentPoint = 45
                    defCurrentPoint = 55

                    top = -12
                    bot = 12
                }

            } else {

                // Above centre, 26 to 49 dp raises attack. For example, newy 28 gives atk 55 and
                // def 45, which changePointsAndDraw marks red.
                if (newy > 45 && newy < 50) {
                    atkCurrentPoint = 51
                    defCurrentPoint = 49

                    top = 2
                    bot = -2
                }

                if (newy > 40 && newy <= 45) {
                    atkCurrentPoint = 52
                    defCurrentPoint = 48

                    top = 5
                    bot = -5
                }

                if (newy > 35 && newy <= 40) {
                    atkCurrentPoint = 53
                    defCurrentPoint = 47

                    top = 7
                    bot = -7
                }

                if (newy > 30 && newy <= 35) {
                    atkCurrentPoint = 54
                    defCurrentPoint = 46

                    top = 10
                    bot = -10
                }

                if (newy > 25 && newy <= 30) {
                    atkCurrentPoint = 55
                    defCurrentPoint = 45

                    top = 12
                    bot = -12
                }
            }

            changePointsAndDraw()
        }
        return true
    }

    /**
     * Wires every clickable control. It is called from onCreate after setupUI, so the mode is
     * already known.
     */
    fun setupClickListener() {
        // Always reopens the form section, whichever section was open.
        infoClick.setOnClickListener {
            currentStep = INFO
            collapse(losangeLayout)
            expand(infoLayout)
        }

        // Fetches the list only while none is cached; otherwise the dialog opens at once.
        nationality.setOnClickListener {
            if (nationalityArray != null && nationalityArray!!.isNotEmpty()) {
                openNationalityDialog()
            } else {
                getNationalities()
            }
        }

        // Clearing focus fires the email and nickname validators before the picker opens.
        position.setOnClickListener {
            AppConstants.hideKeyboard(this, email)

            if (email.hasFocus()) {
                email.clearFocus()
            }
            if (nickname.hasFocus()) {
                nickname.clearFocus()
            }

            openPositionPicker()
        }

        expertLevel.setOnClickListener {
            changeUserLevel(currentLevel, EXPERT)
        }

        vgoodLevel.setOnClickListener {
            changeUserLevel(currentLevel, VERY_GOOD)
        }

        goodLevel.setOnClickListener {
            changeUserLevel(currentLevel, GOOD)
        }

        averageLevel.setOnClickListener {
            changeUserLevel(currentLevel, AVERAGE)
        }

        beginnerLevel.setOnClickListener {
            changeUserLevel(currentLevel, BEGINNER)
        }

        // The guard keeps repeated taps from replaying the animations and the analytics event.
        losangeClick.setOnClickListener {
            if (currentStep != LOSANGE) {
                currentStep = LOSANGE
                collapse(infoLayout)
                expand(losangeLayout)

                createProfile.text = (getString(R.string.createMatch))

                AnalyticsUtils2.createProfileStep2(this, this, "new_user")
            }
        }

        createProfile.setOnClickListener {
            // Clearing focus runs the field validators first, so the flags below reflect the
            // current text.
            fullName.clearFocus()
            nickname.clearFocus()
            email.clearFocus()

            if (profileNameOK && profileNationalityOK && profileNickOK && profileEmailOk && profilePositionOK && profileLevelOk) {
                // In create modes the first press only switches to the chart, and the next press
                // proceeds. Elsewhere the text never equals "next", so one press proceeds.
                if (createProfile.text.toString() == getString(R.string.next)) {
                    createProfile.text = getString(R.string.createMatch)
                    if (currentStep != LOSANGE) {
                        currentStep = LOSANGE
                        collapse(infoLayout)
                        expand(losangeLayout)
                        AnalyticsUtils2.createProfileStep2(this, this, "new_user")
                    }
                } else {
                    continueToNextStep()
                }
            } else {
                validateFullname()
                validateNickname()
                validateNationality()
                validateEmail()
                validatePosition()

                // After 600 ms the flags are read again, so email and nickname replies that arrive
                // within that window count.
                Handler().postDelayed({

                    infoLayout.measure(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Used to wait out the expand animation plus 100 ms before scrolling. For
                    // example, 400 px at density 2 gives 200 + 100 + 100 = 400 ms.
                    val targteHeight = infoLayout.measuredHeight

                    if (profileNameOK && profileNationalityOK && profileNickOK && profileEmailOk && profilePositionOK && profileLevelOk) {
                        continueToNextStep()
                    } else {
                        // A missing level scrolls to the self-evaluation block with a toast. Any
                        // other gap scrolls to the top, reopening the form first if the chart is
                        // open.
                        if (!profileLevelOk) {
                            if (currentStep != LOSANGE) {
                                scrollview.post {
                                    scrollview.smoothScrollTo(0, selfEvaluation.top)
                                    Toast.makeText(
                                        this,
                                        getString(R.string.toast_self_evalutation_cant_be_empty),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } else {
                                currentStep = INFO
                                collapse(losangeLayout)
                                expand(infoLayout)

                                Handler().postDelayed({
                                    scrollview.post {
                                        scrollview.smoothScrollTo(0, selfEvaluation.top)
                                        Toast.makeText(
                                            this,
                                            getString(R.string.toast_self_evalutation_cant_be_empty),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }, ((targteHeight / infoLayout.context.resources.displayMetrics.density).toInt() + COLLAPSE_EXPAND_TIME + 100).toLong())
                            }
                        } else {
                            if (currentStep != LOSANGE) {
                                scrollview.smoothScrollTo(0, 0)
                            } else {
                                currentStep = INFO
                                collapse(losangeLayout)
                                expand(infoLayout)

                                Handler().postDelayed({
                                    scrollview.smoothScrollTo(0, 0)
                                }, ((targteHeight / infoLayout.context.resources.displayMetrics.density).toInt() + COLLAPSE_EXPAND_TIME + 100).toLong())
                            }
                        }
                    }
                }, 600)
            }
        }

        // The guard keeps changeuserGender from running for the gender already selected.
        male.setOnClickListener {
            if (!currentGender.equals(""+MALE,true)) {
                changeuserGender(currentGender, MALE)
            }
        }

        female.setOnClickListener {
            if (!currentGender.equals(""+FEMALE,true)) {
                changeuserGender(currentGender, FEMALE)
            }
        }

        mixed.setOnClickListener {
            if (!currentGender.equals(""+MIXED,true)) {
                changeuserGender(currentGender, MIXED)
            }
        }
    }

    /**
     * Runs only once the three permissions are granted. Camera and picker tiles are offered only
     * when ImageUtil can build the matching intent, and up to 30 images are shown as tiles.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        val tileList = ImagePickerSheetView.Builder(this)
            .setMaxItems(30)
            .setShowCameraOption(ImageUtil.createCameraIntent(this) != null)
            .setShowPickerOption(ImageUtil.createPickIntent(this) != null)
            .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                    Glide.with(this@CreateProfileActivity)
                        .load(imageUri)
                        .apply(RequestOptions().centerCrop())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                }
            })
            .setOnTileSelectedListener(object : ImagePickerSheetView.OnTileSelectedListener {
                // The sheet is dismissed first. A picker result returns with request code 2, and
                // an image tile goes straight to cropping without onActivityResult.
                override fun onTileSelected(selectedTile: ImagePickerSheetView.ImagePickerTile) {
                    bottomsheet.dismissSheet()
                    if (selectedTile.isCameraTile) {
                        ImageUtil.dispatchTakePictureIntent(this@CreateProfileActivity, this@CreateProfileActivity)
                    } else if (selectedTile.isPickerTile) {
                        startActivityForResult(
                            ImageUtil.createPickIntent(this@CreateProfileActivity),
                            2
                        )
                    } else if (selectedTile.isImageTile) {
                        showSelectedImage(selectedTile.imageUri)
                    } else {
                        ImageUtil.genericError(this@CreateProfileActivity)
                    }
                }
            })
            .setTitle(getString(R.string.choose_an_image))
            .create()

        bottomsheet.showWithSheetView(tileList)
    }
}
