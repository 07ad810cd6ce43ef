/*
 * Shows one match's details in three tabs (info, players, wall), with a header image, a status
 * footer for joining or leaving, and an options menu for actions such as editing, cancelling,
 * reporting or copying the link. Data comes from getMatchDetails, which onResume and onNewIntent
 * call, and lands in matchDetails. The first successful response builds the pager with the user or
 * organizer adapter; later responses reach the fragments through a local broadcast. Footer and
 * menu actions post JSON bodies through Retrofit services, then update the footer, the spot count
 * or fragments found in supportFragmentManager. The header image runs from a permission-gated
 * bottom sheet, through camera, picker and crop results in onActivityResult, to an upload in
 * editMatchImage, while firstCall and shouldGetMatchDetails decide whether a resume reloads and
 * whether the pager is rebuilt.
 */
package com.norvovia.app.presentation.ui.activity

import android.animation.LayoutTransition
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.CalendarContract
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.components.DisableAppBarLayoutBehavior
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.CustomViewPager
import com.norvovia.app.common.ui.widgets.FooterMatch
import com.norvovia.app.common.ui.widgets.RoundedImageView
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CancelMatchModel
import com.norvovia.app.data.model.EditMatchImagePost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.InOutMatchModel
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.fragment.DetailMatchInfoOrganizerFragment
import com.norvovia.app.presentation.ui.fragment.DetailMatchInfoUserFragment
import com.norvovia.app.presentation.ui.fragment.DetailMatchPlayersOrganizerFragment
import com.norvovia.app.presentation.ui.fragment.DetailMatchPlayersUserFragment
import com.norvovia.app.presentation.ui.fragment.DetailMatchWallFragment
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.crashlytics.android.Crashlytics
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.soundcloud.android.crop.Crop

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * PermissionsDispatcher generates the companion functions startBottomSheetWithPermissionCheck and
 * onRequestPermissionsResult(requestCode, grantResults) from the annotated methods below. The
 * click and permission callbacks go through those generated functions rather than calling
 * startBottomSheet directly.
 */
@RuntimePermissions
class DetailMatchActivity : CustomAppCompatActivity(), ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * setupIntentExtras replaces a null value with an empty string, because getMatchDetails sends
     * this as objectID behind a non-null assertion. It must be filled from the intent or from the
     * saved state before the first fetch.
     */
    private var matchId: String? = ""
    /**
     * Holds either the ORGANIZER or the USER constant string. Every successful fetch rewrites it
     * from matchDetails.isOrganizer before setupViewPager and onCreateOptionsMenu read it to
     * choose the adapter and the menu.
     */
    private var screenType: String? = ""
    private var groupId: String? = ""
    var returnTo: String? = null
    /**
     * openWall and openPlayer record only whether the extra was present, not its value. The
     * delayed tab switch in getMatchDetails clears each one, so a later refresh does not jump to
     * that tab again.
     */
    private var openWall: Boolean = false
    private var openPlayer: Boolean = false
    private var comeFrom: String? = null
    /**
     * After a successful cancel, this is compared against fixed strings to choose which screen to
     * reopen. Null means the activity just finishes.
     */
    private var sourceScreen: String? = null
    private var establishmentId: String? = null

    // --------------- Views -----------------
    internal var adapterViewPager: FragmentPagerAdapter? = null
    /**
     * The latest server copy of the match. It is null until the first fetch succeeds or a saved
     * instance restores it. Many methods dereference its fields with !!, so they must only run
     * after it is loaded.
     */
    internal var matchDetails: MatchDetails? = null

    // -------------- Others -----------------
    private var firstCall: Boolean? = true
    /**
     * Timer behind the camera hint popup, started by createPopupAnimation. onDestroy cancels it so
     * its onFinish never touches views of a destroyed activity.
     */
    private var startChronometer: CountDownTimer? = null
    private var finishChronometer: CountDownTimer? = null
    private var hasGroupID: Boolean = false
    /**
     * One-shot skip flag. Code sets it to false before returning from the camera or the cropper,
     * so the next onResume skips one reload and then resets it to true.
     */
    private var shouldGetMatchDetails: Boolean? = true
    /**
     * Cancellation reason from getMatchCancelledDetails, with a null reason stored as an empty
     * string. It is formatted into the cancelled-match dialog.
     */
    private var matchCanceledText: String = ""
    var matchURL: String? = null
    /**
     * Filled lazily from a players fragment's matchURL the first time the copy-link menu item is
     * used, then reused on later taps.
     */
    private var referralLinkToShare: String? = null
    private var retrofit: RetrofitBuilder? = null
    /**
     * Mirrors whether the app bar is fully expanded (vertical offset 0). The camera popup only
     * appears, and is only dismissed by a tap, while this is true.
     */
    private var expanded = true
    /**
     * Makes sure the tips dialog for a newly created match appears at most once per activity
     * instance, even though getMatchDetails runs on every resume.
     */
    private var dialogAlreadyShowed = false
    /**
     * True while the wall tab (position 2) is selected and app bar dragging is disabled.
     * onPageSelected uses it to re-enable dragging once, when the user leaves that tab.
     */
    internal var appBarLocked: Boolean = false
    /**
     * Set by a tap on the footer focus overlay. animateArrow checks it at the end of each cycle to
     * stop looping.
     */
    private var shouldFinishAnimaiton = false


    companion object {
        /**
         * Intent extra key used to pass matchDetails to EditMatchActivity.
         */
        val EXTRA_MATCH_DETAIL = "com.norvovia.app.Activity.MATCH_DETAIL"

        /**
         * Request code for EditMatchActivity. onActivityResult reads the edited MatchDetails back
         * under this code.
         */
        val EDIT_MATCH_RESULT = 14

        private val SCREEN_NAME_GA: String = "screen_match_detail"
    }

    /**
     * Runs one bounce cycle of the footer arrow: it moves up 16 dp over 700 ms after a 100 ms
     * delay, then moves back to 0 over 700 ms. The second animation's end listener starts the next
     * cycle, so the arrow loops until shouldFinishAnimaiton becomes true.
     */
    private fun animateArrow() {
        ViewCompat.animate(findViewById<ImageView>(R.id.footerFocusIcon))
                .translationY(AppConstants.dpToPx(-16).toFloat())
                .setStartDelay(100)
                .setDuration(700)
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationCancel(view: View) {
                    }

                    override fun onAnimationStart(view: View) {
                    }

                    override fun onAnimationEnd(view: View) {
                        ViewCompat.animate(findViewById<ImageView>(R.id.footerFocusIcon))
                                .translationY(0f)
                                .setStartDelay(0)
                                .setDuration(700)
                                .setListener(object : ViewPropertyAnimatorListener {
                                    override fun onAnimationCancel(view: View) {
                                    }

                                    override fun onAnimationStart(view: View) {
                                    }

                                    override fun onAnimationEnd(view: View) {
                                        // The flag is only checked when a full cycle ends, so the
                                        // arrow finishes its current down movement before it
                                        // stops.
                                        if (!shouldFinishAnimaiton) {
                                            animateArrow()
                                        }
                                    }
                                })
                                .setInterpolator(DecelerateInterpolator(1.2f))
                                .start()
                    }
                })
                .setInterpolator(DecelerateInterpolator(1.2f))
                .start()
    }

    /**
     * Starts the cropper on the given image. The output is square and at most 900 by 900, and it
     * is written to a fixed file named cropped in the cache directory, so each crop overwrites the
     * one before. The result comes back in onActivityResult with Crop.REQUEST_CROP.
     */
    private fun beginCrop(source: Uri?) {
        val outputUri = Uri.fromFile(File(cacheDir, "cropped"))
        Crop.of(source, outputUri).asSquare().withMaxSize(900, 900).start(this)
    }

    /**
     * Cancels every occurrence of a recurring match. The JSON body holds the reason and the match
     * id. On success it shows a toast and moves to the screen named by sourceScreen, the same
     * mapping that cancelMatch uses.
     */
    private fun cancelAllRecurrentMatch(reason: String?) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            val retrofit = retrofit?.retrofit
            val matchService = retrofit?.create(GenericService::class.java)

            val postParameters = HashMap<String, Any?>()
            postParameters["reason"] = reason
            // The !! requires matchDetails to be loaded; the menu that leads here only exists
            // after a fetch.
            postParameters["objectID"] = matchDetails?.matchID!!

            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(postParameters).toString())

            val call = matchService?.cancelAllRecurringMatch(DetailMatchActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val result = response.body()
                            if (result != null && !result.error) {
                                Toast.makeText(this@DetailMatchActivity, getString(R.string.cancelDone), Toast.LENGTH_SHORT).show()
                                // Branches that return have already called finish themselves. The
                                // null, MAIN and unmatched branches fall through to the single
                                // finish call after the when block, so the activity is finished
                                // exactly once on every path.
                                when (sourceScreen) {
                                    null -> {
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> startActivity(Intent(this@DetailMatchActivity, NavCentralActivity::class.java))
                                    "com.norvovia.app.AppConstants.COME_FROM_ESTABLISHMENT" -> {
                                        val intent = Intent(this@DetailMatchActivity, DetailEstablishmentActivity::class.java)
                                        intent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", establishmentId)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_GROUP" -> {
                                        val intent = Intent(this@DetailMatchActivity, DetailGroupActivity::class.java)
                                        intent.putExtra("com.norvovia.app.Utils.GROUP_ID", groupId)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> {
                                        val intent = Intent(this@DetailMatchActivity, DetailProfileActivity::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_BOOKING" -> {
                                        val intent = Intent(this@DetailMatchActivity, BookingDetailAndConfirmationActivity::class.java)
                                        intent.putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_ID", matchDetails?.bookingID)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    else -> startActivity(Intent(this@DetailMatchActivity, NavCentralActivity::class.java))
                                }
                                finish()
                            } else {
                                Toast.makeText(this@DetailMatchActivity, result?.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // A non-success response is only reported when its message is
                        // Unauthorized, which shows the invalid-token error; other HTTP failures
                        // produce no message.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                        }
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * Same flow as cancelAllRecurrentMatch, but it calls cancelMatchV2 and adds the recurrent flag
     * to the body. The flag comes from matchDetails.isRecurrent, which must be non-null because of
     * the !!.
     */
    private fun cancelMatch(reason: String?) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            val retrofit = retrofit?.retrofit
            val matchService = retrofit?.create(GenericService::class.java)

            val postParameters = HashMap<String, Any?>()
            postParameters["reason"] = reason
            postParameters["objectID"] = matchDetails?.matchID!!
            postParameters["recurrent"] = matchDetails?.isRecurrent!!

            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(postParameters).toString())

            val call = matchService?.cancelMatchV2(DetailMatchActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val result = response.body()
                            if (result != null && !result.error) {
                                Toast.makeText(this@DetailMatchActivity, getString(R.string.cancelDone), Toast.LENGTH_SHORT).show()
                                // Same navigation mapping as in cancelAllRecurrentMatch: the
                                // establishment, group, profile and booking screens are reopened
                                // with CLEAR_TOP and their id extras, and the main screen or an
                                // unmatched value opens NavCentralActivity.
                                when (sourceScreen) {
                                    null -> {
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> startActivity(Intent(this@DetailMatchActivity, NavCentralActivity::class.java))
                                    "com.norvovia.app.AppConstants.COME_FROM_ESTABLISHMENT" -> {
                                        val intent = Intent(this@DetailMatchActivity, DetailEstablishmentActivity::class.java)
                                        intent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", establishmentId)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_GROUP" -> {
                                        val intent = Intent(this@DetailMatchActivity, DetailGroupActivity::class.java)
                                        intent.putExtra("com.norvovia.app.Utils.GROUP_ID", groupId)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> {
                                        val intent = Intent(this@DetailMatchActivity, DetailProfileActivity::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    "com.norvovia.app.AppConstants.COME_FROM_BOOKING" -> {
                                        val intent = Intent(this@DetailMatchActivity, BookingDetailAndConfirmationActivity::class.java)
                                        intent.putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_ID", matchDetails?.bookingID)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                        return
                                    }
                                    else -> startActivity(Intent(this@DetailMatchActivity, NavCentralActivity::class.java))
                                }
                                finish()
                            } else {
                                Toast.makeText(this@DetailMatchActivity, result?.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                        }
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * Shows the camera hint to organizers after a single 600 ms delay (one tick equals the whole
     * duration). It fades in the dim view and drops the popup 50 px with a bounce. It does this
     * only if, at that moment, the app bar is still expanded and the wall tab is not selected.
     */
    private fun createPopupAnimation() {
        startChronometer = object : CountDownTimer(600, 600) {
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                if (expanded) {
                    val tabLayout = findViewById<TabLayout>(R.id.tabLayoutDetailMatch)
                    // Position 2 is the wall tab in both adapters, where the app bar is collapsed,
                    // so the hint is not shown there.
                    if (tabLayout.selectedTabPosition != 2) {
                        ViewCompat.animate(findViewById<View>(R.id.infoCameraView))
                                .alpha(1f)
                                .setStartDelay(0)
                                .setDuration(600)
                                .setInterpolator(DecelerateInterpolator(1.2f))
                                .start()
                        findViewById<View>(R.id.infoCameraPopup).visibility = View.VISIBLE
                        ViewCompat.animate(findViewById<View>(R.id.infoCameraPopup))
                                .translationY(50f)
                                .setStartDelay(0)
                                .setDuration(1000)
                                .setInterpolator(BounceInterpolator())
                                .start()
                        // Tapping the dim view only dismisses the popup under the same conditions
                        // that allowed it to show.
                        findViewById<View>(R.id.infoCameraView).setOnClickListener {
                            if (expanded) {
                                val tabLayout1 = findViewById<TabLayout>(R.id.tabLayoutDetailMatch)
                                if (tabLayout1.selectedTabPosition != 2) {
                                    dismissPopupAnimation()
                                }
                            }
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * Hides both hint views at once. It is called for non-organizers on every fetch, so a hint
     * left over from an earlier state cannot remain visible.
     */
    private fun dismissPopupAnimation() {
        findViewById<View>(R.id.infoCameraPopup).visibility = View.GONE
        findViewById<View>(R.id.infoCameraView).visibility = View.GONE
    }

    /**
     * Uploads the new match image as Base64. b is the local URI of the same bitmap, which is shown
     * in the header only after the server confirms, so a failed upload leaves the old image in
     * place.
     */
    private fun editMatchImage(newMatchImageBase64: String, b: Uri?) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            val retrofit = retrofit?.retrofit
            val matchService = retrofit?.create(MatchService::class.java)
            val call = matchService?.editMatchImage(DetailMatchActivity::class.java.name, EditMatchImagePost(matchDetails?.matchID!!, newMatchImageBase64))
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val result = response.body()
                            if (result != null && !result.error) {
                                // Clearing the drawable first also clears the URI that ImageView
                                // stores, so setImageURI reloads even when b equals the URI shown
                                // before.
                                findViewById<RoundedImageView>(R.id.matchImage).setImageDrawable(null)
                                findViewById<RoundedImageView>(R.id.matchImage).setImageURI(b)
                            } else {
                                Toast.makeText(this@DetailMatchActivity, result?.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                        }
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * Asks the server to close the ranking for matchID. On success the footer is rebuilt with a
     * fixed status value of 50 in place of matchDetails.matchStatus; a body with error set returns
     * with the footer untouched.
     */
    private fun finishRanking(matchID: String?) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            val retrofit = retrofit?.retrofit
            val genericService = retrofit?.create(GenericService::class.java)
            val call = genericService?.finishRanking(DetailMatchActivity::class.java.name, ObjectIDPost(matchID))
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        val result = response.body()!!
                        if (result.error) return else {
                            findViewById<FooterMatch>(R.id.footer).setPlayerStatus(matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, 50, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
                        }
                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                            // On an invalid token and when offline, the footer is rebuilt from the
                            // current details, and a null myState is replaced by I.
                            findViewById<FooterMatch>(R.id.footer).setPlayerStatus(if (matchDetails?.myState == null) "I" else matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
                        }
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            findViewById<FooterMatch>(R.id.footer).setPlayerStatus(if (matchDetails?.myState == null) "I" else matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
        }
    }

    /**
     * Fetches the cancellation reason for match id s and then shows the cancelled dialog. Both
     * callbacks first swap the loader for the content, because getMatchDetails leaves the content
     * hidden when the match is cancelled.
     */
    private fun getMatchCancelledDetails(s: String) {
        val matchService = retrofit?.retrofit?.create(GenericService::class.java)

        val call = matchService?.getCancelledMatch(DetailMatchActivity::class.java.name, s)
        call?.enqueue(object : Callback<CancelMatchModel> {
            override fun onResponse(call: Call<CancelMatchModel>, response: Response<CancelMatchModel>) {
                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
                findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.VISIBLE
                findViewById<FooterMatch>(R.id.footer).visibility = View.VISIBLE

                if (response.isSuccessful) {
                    val result = response.body()
                    if (result != null && !result.error) {
                        // A null reason becomes an empty string, so the dialog's format arguments
                        // never contain null.
                        matchCanceledText = result.reason ?: ""
                        openCancelDialog()
                    } else {
                        Toast.makeText(this@DetailMatchActivity, result?.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                    }
                }
            }

            override fun onFailure(call: Call<CancelMatchModel>, t: Throwable) {
                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
                findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.VISIBLE
                findViewById<FooterMatch>(R.id.footer).visibility = View.VISIBLE
                Log.d("onFailure", t.toString())

            }
        })
    }

    /**
     * Handles the cropper result. On RESULT_OK the cropped file is rotation-corrected, encoded to
     * Base64, saved to a content URI and uploaded with editMatchImage. On Crop.RESULT_ERROR the
     * error message is shown as a toast, and any other code, such as cancel, does nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val imageBitmap = ImageUtil.validateImageRotation(this, Crop.getOutput(result))
            val imageBase64: String = ImageUtil.convert(imageBitmap)
            val imageUri = ImageUtil.getImageUri(this, imageBitmap)
            editMatchImage(imageBase64, imageUri)

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the join (toInt 1) or leave (toInt 0) state for this match. b is true only from the
     * cancel listener, and it suppresses the spot decrement. In every outcome (success, failure
     * and offline) both footer buttons are enabled again, because the click listeners disabled one
     * before calling.
     */
    private fun inOutPlayer(toInt: Int, b: Boolean) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            val retrofit = retrofit?.retrofit
            val genericService = retrofit?.create(GenericService::class.java)

            val postParameters = HashMap<String, Any>()
            postParameters["state"] = toInt
            postParameters["matchId"] = matchDetails?.matchID!!

            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(postParameters).toString())


            val call = genericService?.inOutMatch(DetailMatchActivity::class.java.name, body)
            call?.enqueue(object : Callback<InOutMatchModel> {
                override fun onResponse(call: Call<InOutMatchModel>, response: Response<InOutMatchModel>) {
                    if (response.isSuccessful) {
                        try {
                            val result = response.body()
                            if (result != null && !result.isError) {
                                changeFooterStatus(result.newStatus)
                                // Spots change only when the previous myState is not I, and a null
                                // state counts as not I. Example: with myState A and spots 5, a
                                // response with newStatus O gives changeMatchSpot(1) and spots 6;
                                // any other newStatus with b false gives changeMatchSpot(-1) and
                                // spots 4; with b true nothing changes.
                                if (matchDetails?.myState ?: "" != "I") {
                                    if (result.newStatus == "O") {
                                        changeMatchSpot(1)
                                    } else if (!b) {
                                        changeMatchSpot(-1)
                                    }
                                }
                                // Local broadcast with action change_list, carrying action
                                // UpdateList and a true extra named in or out according to toInt.
                                // Any receivers registered for that action refresh their lists.
                                val intentIn = Intent("change_list")
                                intentIn.putExtra("action", "UpdateList")
                                intentIn.putExtra(if (toInt == 1) "in" else "out", true)
                                LocalBroadcastManager.getInstance(this@DetailMatchActivity).sendBroadcast(intentIn)
                            } else {
                                Toast.makeText(this@DetailMatchActivity, result?.message, Toast.LENGTH_SHORT).show()
                                // A rejected change puts the footer back to the state in
                                // matchDetails, undoing whatever the footer showed after the tap.
                                findViewById<FooterMatch>(R.id.footer).setPlayerStatus(matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                            findViewById<FooterMatch>(R.id.footer).setPlayerStatus(matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
                        }
                    }
                    // This runs after both the success and the non-success branch, so the buttons
                    // come back even when the body handling throws inside the try.
                    findViewById<FooterMatch>(R.id.footer).enableClickInButton(true)
                    findViewById<FooterMatch>(R.id.footer).enableClickOutButton(true)
                }

                override fun onFailure(call: Call<InOutMatchModel>, t: Throwable) {
                    findViewById<FooterMatch>(R.id.footer).enableClickInButton(true)
                    findViewById<FooterMatch>(R.id.footer).enableClickOutButton(true)
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            findViewById<FooterMatch>(R.id.footer).enableClickInButton(true)
            findViewById<FooterMatch>(R.id.footer).enableClickOutButton(true)
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            findViewById<FooterMatch>(R.id.footer).setPlayerStatus(matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
        }
    }

    /**
     * Sets the spot count to an absolute value, while changeMatchSpot applies a difference.
     * Example: after an edit that returns spots 10, both info fragments and matchDetails.spots
     * become 10, whatever they held before.
     */
    private fun newMatchSpot(value: Int) {
        val mFragmentList = supportFragmentManager.fragments

        for (i in mFragmentList.indices) {
            val fragment = mFragmentList[i]
            if (fragment is DetailMatchInfoOrganizerFragment) {
                fragment.setSpotsNumber(value)
            } else if (fragment is DetailMatchInfoUserFragment) {
                fragment.setSpotsNumber(value)
            }
        }
        matchDetails?.spots = value
    }

    /**
     * Shows the read-only cancelled-match dialog with the match name and matchCanceledText
     * formatted into the message, followed by a trailing newline. Any exception while building the
     * dialog is printed and ignored.
     */
    private fun openCancelDialog() {
        try {
            CustomDialog.Builder(this)
                    .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                    .withTitle(R.string.matchCancelledTitle)
                    .withMessage(String.format(getString(R.string.matchCancelledDetail), matchDetails?.name, matchCanceledText) + "\n")
                    .withPositionButton(R.string.ok, R.color.dialogRed, null)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for a cancel reason of up to 150 characters; an empty reason is allowed because the
     * range starts at 0. Type 1 cancels this match only, and any other value cancels all
     * recurrences.
     */
    private fun openCancelDialog(type: Int) {
        val materialDialog = MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(this, R.color.colorGray20))
                .title(R.string.cancelMatch)
                .titleColor(ContextCompat.getColor(this, R.color.white))
                .content(R.string.cancelMatchMessage)
                .contentColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity50))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(0, 150)
                .widgetColor(ContextCompat.getColor(this, R.color.white))
                .input("", "", MaterialDialog.InputCallback { _, _ -> }).positiveColor(resources.getColor(R.color.dialogRed))
                .positiveText(getString(R.string.Cancel))
                .negativeColor(resources.getColor(R.color.white))
                .negativeText(getString(R.string.cancelMatchButtonNegative))
                .onPositive { dialog, _ ->
                    if (type == 1) {
                        cancelMatch(dialog.inputEditText?.text.toString())
                    } else {
                        cancelAllRecurrentMatch(dialog.inputEditText?.text.toString())
                    }
                }.show()

        // The input field exists only after the dialog is built, so its text colour is set after
        // show.
        val inputText = materialDialog.inputEditText
        inputText?.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * Sends a report with the typed reason, the match id and the recurrent flag. The only feedback
     * is a toast on success, the server's message on error, or the invalid-token dialog.
     */
    private fun reportMatch(reason: String?) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            val retrofit = retrofit?.retrofit
            val matchService = retrofit?.create(GenericService::class.java)

            val postParameters = HashMap<String, Any?>()
            postParameters["reason"] = reason
            postParameters["objectID"] = matchDetails?.matchID!!
            postParameters["recurrent"] = matchDetails?.isRecurrent!!

            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(postParameters).toString())


            val call = matchService?.reportMatch(DetailMatchActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val result = response.body()
                            if (result != null && !result.error) {
                                Toast.makeText(this@DetailMatchActivity, getString(R.string.reportSend), Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@DetailMatchActivity, result?.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                        }
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * Publishes the current matchDetails as a parcelable extra on the local action
     * updateMatchDetails. getMatchDetails uses this on refreshes after the first, and the edit
     * result uses it too, so existing pages update without rebuilding the pager.
     */
    private fun sendBroadcastToFragment() {
        val intent = Intent("updateMatchDetails")
        intent.putExtra("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Fills the expanded and collapsed titles and the header image. The camera button is hidden
     * for non-organizers. The !! on the first line requires a non-null argument, and it also
     * smart-casts matchDetails for the lines that follow.
     */
    private fun setHeaderContent(matchDetails: MatchDetails?) {
        if (!matchDetails?.isOrganizer!!) {
            findViewById<ImageView>(R.id.camera).visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.matchNameToolbarExpanded).text = matchDetails.name
        findViewById<TextView>(R.id.matchNameToolbarCollapsed).text = matchDetails.name

        // With a picture hash, the image is loaded from the match URL, and the hash is used as the
        // Glide signature. A changed hash therefore bypasses the cached bitmap, and the field-type
        // drawable is the error fallback.
        if (matchDetails != null && !matchDetails.pictureHashMatch.isNullOrBlank()) {

            val errorDrawable = if (matchDetails.fieldType != null) AppConstants.getImageForMatch(this, matchDetails.fieldType!!) else null

            val options = RequestOptions()
                    .error(errorDrawable)
                    .centerCrop()
                    .signature(ObjectKey(matchDetails.pictureHashMatch!!))
            // The network image is loaded only while firstCall is true, so later refreshes and
            // edit results keep the image already shown, including one just uploaded.
            if (firstCall!!) Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateMatchURL(this, matchDetails.matchID))
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(findViewById<RoundedImageView>(R.id.matchImage))
        } else {
            // Without a picture hash, the header falls back to the field-type drawable, or stays
            // as it is when fieldType is null.
            if (matchDetails.fieldType != null) {
                findViewById<RoundedImageView>(R.id.matchImage).setImageDrawable(AppConstants.getImageForMatch(this, matchDetails.fieldType!!))
            }
        }
    }

    /**
     * Makes sure app bar dragging starts enabled. onPageSelected turns it off on the wall tab and
     * back on when the user leaves.
     */
    private fun setUI() {
        val params = findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as DisableAppBarLayoutBehavior
        behavior.setEnabled(true)
    }

    /**
     * Copies each known extra into its field only when the extra is present, so a new intent
     * leaves fields from an earlier intent untouched. The values are also logged to Crashlytics
     * for crash reports.
     */
    private fun setupIntentExtras(intent: Intent) {
        if (intent.hasExtra("com.norvovia.app.Utils.MATCH_ID")) {
            matchId = intent.getStringExtra("com.norvovia.app.Utils.MATCH_ID")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.SCREEN_TYPE")) {
            screenType = intent.getStringExtra("com.norvovia.app.Utils.SCREEN_TYPE")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_ID")) {
            groupId = intent.getStringExtra("com.norvovia.app.Utils.GROUP_ID")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.RETURN_TO")) {
            returnTo = intent.getStringExtra("com.norvovia.app.Utils.RETURN_TO")
        }
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
        if (intent.hasExtra("com.norvovia.app.AppConstants.SOURCE_SCREEN")) {
            sourceScreen = intent.getStringExtra("com.norvovia.app.AppConstants.SOURCE_SCREEN")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.EXTABLISHMENT_ID")) {
            establishmentId = intent.getStringExtra("com.norvovia.app.Utils.EXTABLISHMENT_ID")
        }
        // These flags come from the presence of the extras, not their values, so sending the extra
        // with false still opens that tab.
        openWall = intent.hasExtra("com.norvovia.app.Utils.OPEN_CHAT")
        openPlayer = intent.hasExtra("com.norvovia.app.Utils.OPEN_PLAYER")
        Crashlytics.log("Match ID (setupIntentExtra): $matchId")
        Crashlytics.log("Screen Type (setupIntentExtra): $screenType")
        Crashlytics.log("Group ID (setupIntentExtra): $groupId")
        Crashlytics.log("Return to (setupIntentExtra): $returnTo")
        Crashlytics.log("Open Wall  (setupIntentExtra): $openWall")
        Crashlytics.log("Open Player  (setupIntentExtra): $openPlayer")
        Crashlytics.log("Come From  (setupIntentExtra): $comeFrom")
        Crashlytics.log("Source Screen  (setupIntentExtra): $sourceScreen")
        Crashlytics.log("Establishment ID  (setupIntentExtra): $establishmentId")
        Crashlytics.log("First Call  (setupIntentExtra): $firstCall")
        Crashlytics.log("Adapter View Pager  (setupIntentExtra): $adapterViewPager")

        // An intent without a match id leaves matchId null, and this turns it into an empty string
        // before getMatchDetails asserts it is non-null.
        if (matchId == null) matchId = ""
    }

    /**
     * Wires the footer callbacks, each of which reads matchDetails when tapped, so they act on the
     * latest fetch. It also wires the two organizer buttons, which forward to the organizer
     * players fragment.
     */
    private fun setupListeners() {

        findViewById<FooterMatch>(R.id.footer).setOnInClickedListener(object : FooterMatch.OnInClickedListener {
            override fun onInClicked() {
                // The In button is disabled before the request so repeated taps cannot send
                // duplicates; inOutPlayer enables it again.
                findViewById<FooterMatch>(R.id.footer).enableClickInButton(false)
                inOutPlayer(1, false)
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnOutClickedListener(object : FooterMatch.OnOutClickedListener {
            override fun onOutClicked() {
                findViewById<FooterMatch>(R.id.footer).enableClickOutButton(false)
                inOutPlayer(0, false)
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnIWantToPlayClickedListener(object : FooterMatch.OnIWantToPlayClickedListener {
            override fun onIWantToPlayClicked() {
                // When the stored token type equals TKN (case-insensitive), the login dialog opens
                // instead of the request being sent.
                if (AppConstants.connectionTokenType.equals("TKN", ignoreCase = true)) {
                    AppConstants.openLoginDialog(this@DetailMatchActivity, true, "com.norvovia.app.Utils.MATCH_DETAILS")
                } else {
                    AnalyticsUtils.applicationForMatch(this@DetailMatchActivity, this@DetailMatchActivity,
                            matchDetails?.placeName,
                            "",
                            matchDetails?.isRecurrent,
                            matchDetails?.price.toString(),
                            matchDetails?.priceMonthly.toString(),
                            matchDetails?.fieldType,
                            matchDetails?.matchLevel.toString(),
                            matchDetails?.gender,
                            matchDetails?.spots,
                            matchDetails?.date,
                            matchDetails?.startTime,
                            matchDetails?.finishTime)

                    // The boolean argument is true when privacy equals P.
                    AnalyticsUtils2.candidacyStep2(this@DetailMatchActivity, this@DetailMatchActivity, matchDetails?.privacy == "P")

                    findViewById<FooterMatch>(R.id.footer).enableClickOutButton(false)
                    inOutPlayer(1, false)
                }
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnTrackMatchClickedListener(object : FooterMatch.OnTrackMatchClickedListener {
            override fun onTrackMatchClicked() {
                AnalyticsUtils2.matchTrack(this@DetailMatchActivity, this@DetailMatchActivity, matchDetails?.matchID)
                val intent = Intent(this@DetailMatchActivity, TrackMatchActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.MATCH_ID", matchDetails?.matchID)
                intent.putExtra("com.norvovia.app.Utils.MATCH_START_TIME", matchDetails?.startTime)
                intent.putExtra("com.norvovia.app.Utils.MATCH_FINISH_TIME", matchDetails?.finishTime)
                intent.putExtra("com.norvovia.app.Utils.MATCH_DATE", matchDetails?.date)
                startActivity(intent)
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnRankPlayersClickedListener(object : FooterMatch.OnRankPlayersClickedListener {
            override fun onRankPlayersClicked() {
                // With ranking incomplete, step one (rankingStepOne false) opens
                // RankOrganizerAndPlaceActivity, and later steps open RankPlayersActivity.
                // Organizers also get the MATCH_ORGANIZER extra. With ranking complete, or no
                // details loaded, an informative dialog is shown.
                if (matchDetails != null && !matchDetails?.rankingComplete!!) {
                    if (!matchDetails?.rankingStepOne!!) {
                        val intent = Intent(this@DetailMatchActivity, RankOrganizerAndPlaceActivity::class.java)
                        // The MODE extra is the PLACE constant for organizers and the ORGANIZER
                        // constant for everyone else.
                        intent.putExtra("com.norvovia.app.presentation.ui.activity.MODE", if (matchDetails?.isOrganizer!!) "com.norvovia.app.presentation.ui.activity.PLACE" else "com.norvovia.app.presentation.ui.activity.ORGANIZER")
                        intent.putExtra("com.norvovia.app.Utils.MATCH_ID", matchDetails?.matchID)
                        if (matchDetails?.isOrganizer!!) intent.putExtra("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER", true)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@DetailMatchActivity, RankPlayersActivity::class.java)
                        intent.putExtra("com.norvovia.app.Utils.MATCH_ID", matchDetails?.matchID)
                        if (matchDetails?.isOrganizer!!) intent.putExtra("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER", true)
                        startActivity(intent)
                    }
                } else {
                    CustomDialog.Builder(this@DetailMatchActivity)
                            .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                            .withTitle(R.string.rankingCompletedTitle)
                            .withMessage(R.string.rankingCompletedMessage)
                            .withPositionButton(R.string.ok, R.color.colorPrimary, null)
                            .show()
                }
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnCheckResultsClickedListener(object : FooterMatch.OnCheckResultsClickedListener {
            override fun onCheckResultsClicked() {
                startActivity<MatchResultsCompleteActivity>("com.norvovia.app.Utils.MATCH_ID" to matchDetails?.matchID)
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnShareClickedListener(object : FooterMatch.OnShareClickedListener {
            override fun onShareClicked() {
                if (AppConstants.connectionTokenType.equals("TKN", ignoreCase = true)) {
                    AppConstants.openLoginDialog(this@DetailMatchActivity, true, "com.norvovia.app.Utils.MATCH_DETAILS")
                } else {
                    // Builds the invite intent for the match type from the match id, referral code
                    // and name; the 1 and the null are passed through to provideInviteIntent as
                    // they are.
                    startActivity(InvitePlayersActivity.MATCH_TYPE
                            .provideInviteIntent(this@DetailMatchActivity,
                                    1, null, matchDetails?.matchID,
                                    matchDetails?.referralCode,
                                    matchDetails?.name))
                }
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnCheckCanceledClickedListener(object : FooterMatch.OnCheckCanceledClickedListener {
            override fun onCheckCanceledClicked() {
                openCancelDialog()
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnFinishRankClickedListener(object : FooterMatch.OnFinishRankClickedListener {
            override fun onFinishRankClicked() {
                CustomDialog.Builder(this@DetailMatchActivity)
                        .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                        .withTitle(R.string.finishRankDialogTitle)
                        .withMessage(R.string.finishRankDialogDescription)
                        .withPositionButton(R.string.yes, R.color.dialogRed, object : CustomDialog.OnPositiveClickListener {
                            // finishRanking runs only after the user confirms; the negative button
                            // just closes the dialog.
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                finishRanking(matchDetails?.matchID)
                            }
                        })
                        .withNegativeButton(R.string.Cancel, R.color.white, null)
                        .show()
            }
        })

        findViewById<FooterMatch>(R.id.footer).setOnCancelClickedListener(object : FooterMatch.OnCancelClickedListener {
            override fun onCancelClicked() {
                // Cancel sends the leave state with b true, so inOutPlayer does not decrement the
                // spot count for it.
                inOutPlayer(0, true)
            }
        })

        // Both buttons act on every organizer players fragment attached to the activity.
        findViewById<AppCompatButton>(R.id.sortTeams).setOnClickListener {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is DetailMatchPlayersOrganizerFragment) {
                    fragment.sortTeams()
                }
            }
        }

        findViewById<AppCompatButton>(R.id.shareList).setOnClickListener {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is DetailMatchPlayersOrganizerFragment) {
                    fragment.shareList()
                }
            }
        }
    }

    /**
     * Chooses the adapter using screenType, which getMatchDetails sets just before calling. A
     * cancelled match always gets the user pages, even for organizers. With three pages, an
     * off-screen limit of 3 keeps each created page alive, so the loops over
     * supportFragmentManager.fragments can reach every page.
     */
    private fun setupViewPager(viewPager: ViewPager?, matchDetails: MatchDetails?) {
        if (matchDetails != null && (matchDetails.cancelled!! || screenType == "com.norvovia.app.Utils.USER")) {
            adapterViewPager = ViewPagerUser(supportFragmentManager, matchDetails, this)
        } else if (screenType == "com.norvovia.app.Utils.ORGANIZER") {
            adapterViewPager = ViewPagerOrganizer(supportFragmentManager, matchDetails!!, this)
        }
        viewPager?.adapter = adapterViewPager
        viewPager?.addOnPageChangeListener(this)
        viewPager?.offscreenPageLimit = 3
    }

    private fun showSelectedImage(selectedImageUri: Uri) {
        beginCrop(selectedImageUri)
    }

    /**
     * Opens the calendar insert screen with the match title, description, address and busy
     * availability. Begin and end are built by formatting the date as dd-MM-yyyy and appending
     * startTime or finishTime, then parsing with the pattern dd-MM-yyyy HH:mm. Example: a start
     * time of 19:30 becomes that date at 19:30 local time.
     */
    private fun startCalendarIntentWithData() {
        val date = AppConstants.formatDate(matchDetails?.date, "dd-MM-yyyy")
        val beginTime: Calendar = Calendar.getInstance()
        val endTime: Calendar = Calendar.getInstance()
        val pattern = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
        try {
            // If either string fails to parse, that calendar keeps the current time from
            // Calendar.getInstance, and the intent is still sent.
            beginTime.time = pattern.parse("$date ${matchDetails?.startTime}")
            endTime.time = pattern.parse("$date ${matchDetails?.finishTime}")
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.timeInMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
                .putExtra(CalendarContract.Events.TITLE, matchDetails?.name)
                .putExtra(CalendarContract.Events.DESCRIPTION, matchDetails?.descriptionMatch)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, matchDetails?.address)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
        // startActivity throws when no app handles the insert intent; that case shows the
        // open-calendar error toast.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            val errorMessage = getString(R.string.error_open_calendar)
            val toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Rebuilds the footer for status, then asks the player fragments to reload their lists. The
     * organizer fragment reloads only when status is non-null, while the user fragment always
     * reloads.
     */
    fun changeFooterStatus(status: String?) {
        findViewById<FooterMatch>(R.id.footer).setPlayerStatus(status, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DetailMatchPlayersOrganizerFragment && status != null) {
                fragment.getNotConfirmedMatchPlayers()
                fragment.getMatchPlayersConfirmedList()
            } else if (fragment is DetailMatchPlayersUserFragment) {
                fragment.getConfirmedPlayersAPI()
                fragment.getNotConfirmedPlayersAPI()
            }
        }
    }

    /**
     * Applies a difference to the spot count in both info fragments and in matchDetails. Example:
     * with spots 7, changeMatchSpot(-1) leaves 6.
     */
    fun changeMatchSpot(value: Int) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DetailMatchInfoOrganizerFragment) {
                fragment.updateSpots(value)
            } else if (fragment is DetailMatchInfoUserFragment) {
                fragment.updateSpots(value)
            }
        }

        if (matchDetails != null) matchDetails?.spots = matchDetails?.spots!!.plus(value)
    }

    /**
     * Fetches the match by matchId and binds it. It sets screenType and the camera hint from
     * isOrganizer, builds the pager on the first success or broadcasts later, reveals the content
     * (or goes through getMatchCancelledDetails when cancelled), and applies the one-time tab
     * switch or the notification arrow. activity is used only to invalidate its options menu.
     */
    fun getMatchDetails(activity: Activity) {
        if (NetworkUtils.isNetworkAvailable(applicationContext)) {
            // The full-screen loader appears only on the first load; refreshes update in place
            // without it.
            if (firstCall!!) {
                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.GONE
            val retrofit = retrofit?.retrofit
            val genericService = retrofit?.create(GenericService::class.java)

            val postParameters = HashMap<String, Any>()
            // The body carries only objectID, built from matchId.
            postParameters["objectID"] = this.matchId!!

            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(postParameters).toString())


            val call = genericService?.getMatchDetails(DetailMatchActivity::class.java.name, body)

            call?.enqueue(object : Callback<MatchDetails> {
                override fun onResponse(call: Call<MatchDetails>, response: Response<MatchDetails>) {
                    if (response.isSuccessful) {
                        try {
                            // Everything below sits inside one try, so an exception while binding
                            // is printed and leaves the remaining steps undone.
                            matchDetails = response.body()
                            setHeaderContent(matchDetails)
                            if (matchDetails?.isOrganizer!!) {
                                screenType = "com.norvovia.app.Utils.ORGANIZER"
                                if (matchDetails?.groupID != null && matchDetails?.groupID?.isNotEmpty()!!) hasGroupID = true
                                // The camera hint is offered to organizers only while the match
                                // has no picture hash.
                                if (matchDetails?.pictureHashMatch == null || matchDetails?.pictureHashMatch.equals("", true)) createPopupAnimation()
                            } else {
                                screenType = "com.norvovia.app.Utils.USER"
                                dismissPopupAnimation()
                            }

                            findViewById<FooterMatch>(R.id.footer).setPlayerStatus(matchDetails?.myState, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)

                            if (matchDetails?.myState == null || matchDetails?.myState.equals("I", true)) {
                                AnalyticsUtils2.candidacyStep1(this@DetailMatchActivity, this@DetailMatchActivity)
                            }

                            // onCreateOptionsMenu returns false while matchDetails is null, so the
                            // menu appears only after this call following the first fetch.
                            activity.invalidateOptionsMenu()

                            // Adapters receive matchDetails when they are built, so only the first
                            // success creates them. Later data reaches the pages through the
                            // broadcast, and a restore sets firstCall back to true so the pager is
                            // rebuilt.
                            if (firstCall!!) {
                                setupViewPager(findViewById<CustomViewPager>(R.id.viewPager), matchDetails)
                                findViewById<TabLayout>(R.id.tabLayoutDetailMatch).setupWithViewPager(findViewById<CustomViewPager>(R.id.viewPager))
                                firstCall = false
                            } else {
                                sendBroadcastToFragment()
                            }
                            if (matchDetails?.cancelled!!) {
                                getMatchCancelledDetails(matchDetails?.matchID!!)
                            } else {
                                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
                                findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.VISIBLE
                                // The footer is revealed only when the info tab is selected,
                                // matching onPageSelected, which hides it on the other tabs.
                                if (findViewById<TabLayout>(R.id.tabLayoutDetailMatch).selectedTabPosition == 0) findViewById<FooterMatch>(R.id.footer).visibility = View.VISIBLE
                                // The tips dialog appears after a CREATION entry, for matches
                                // whose privacy is not G, and at most once per instance.
                                if (comeFrom != null && comeFrom.equals("CREATION", true) && !matchDetails?.privacy.equals("G", true) && !dialogAlreadyShowed) {
                                    dialogAlreadyShowed = true
                                    CustomDialog.Builder(this@DetailMatchActivity)
                                            .withStyle(CustomDialog.DialogStyle.INTRO_WITH_HEADER)
                                            .withHeader(R.drawable.match_tip)
                                            .withTitle(R.string.matchTipsTitle)
                                            .withMessage(R.string.matchTipsMessage)
                                            .withPositionButton(R.string.matchTipsButton, R.color.colorPrimary, null)
                                            .show()
                                    AnalyticsUtils2.viewPopupMatch(this@DetailMatchActivity, this@DetailMatchActivity)
                                }
                            }

                            // Each tab switch waits 400 ms, and the flag is cleared as the switch
                            // happens. Index 2 is the wall and index 1 is the players page in both
                            // adapters.
                            if (openWall) {
                                object : CountDownTimer(400, 400) {
                                    override fun onTick(millisUntilFinished: Long) {}

                                    override fun onFinish() {
                                        openWall = false
                                        findViewById<CustomViewPager>(R.id.viewPager).currentItem = 2
                                    }
                                }.start()
                            } else if (openPlayer) {
                                object : CountDownTimer(400, 400) {
                                    override fun onTick(millisUntilFinished: Long) {}

                                    override fun onFinish() {
                                        openPlayer = false
                                        findViewById<CustomViewPager>(R.id.viewPager).currentItem = 1
                                    }
                                }.start()
                            } else if (matchDetails?.matchStatus == 20 && matchDetails?.isOrganizer!! && (matchDetails?.myState
                                            ?: "").equals("X", true)) {
                                // When there is no explicit tab request, an organizer whose match
                                // has status 20 and whose own state is X is also taken to the
                                // players page.
                                object : CountDownTimer(400, 400) {
                                    override fun onTick(millisUntilFinished: Long) {}

                                    override fun onFinish() {
                                        openPlayer = false
                                        findViewById<CustomViewPager>(R.id.viewPager).currentItem = 1
                                    }
                                }.start()
                            }

                            // When the screen was opened from a notification, a focus overlay and
                            // a looping arrow point at the footer until the overlay is tapped.
                            if (comeFrom != null && comeFrom.equals("com.norvovia.app.AppConstants.NOTIFICATION", true)) {
                                findViewById<View>(R.id.footerFocusView).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.footerFocusIcon).visibility = View.VISIBLE
                                animateArrow()
                            }

                            // The layout transition is installed after the first binding, so the
                            // visibility changes above happen without animation and later changes
                            // animate.
                            findViewById<ConstraintLayout>(R.id.root).layoutTransition = LayoutTransition()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailMatchActivity.getString(R.string.tokenInvalid), null, this@DetailMatchActivity)
                        }
                    }
                    Crashlytics.log("Match Details  (getMatchDetails - success): $matchDetails")
                }

                // On a network failure the loader is replaced by the error text and the logo, and
                // the content stays hidden.
                override fun onFailure(call: Call<MatchDetails>, t: Throwable) {
                    Crashlytics.log("Match Details  (getMatchDetails - error): ${t.message}")
                    Log.d("onFailure", t.toString())
                    findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
                }
            })
        } else {
            // Offline, the error text and logo are shown and no request is made; the loader is not
            // shown in this path.
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
        }
    }

    /**
     * Requires loaded details; the !! throws when matchDetails or its spots is null.
     */
    fun getMatchSpots(): Int = matchDetails?.spots!!

    /**
     * Looks up the tab layout on each access instead of caching it.
     */
    val tabLayout: TabLayout
        get() = findViewById(R.id.tabLayoutDetailMatch)

    /**
     * Routes results for the header image and the edit screen. Crop errors are handled before the
     * RESULT_OK check, because their result code is not RESULT_OK. Every other code reaches the
     * fragments only when the result is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data)
        } else if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is handled as a camera capture read from ImageUtil.cameraImageUri; it
            // is rotation-corrected, saved to a content URI, then cropped.
            if (requestCode == 1) {
                val imageBitmap = ImageUtil.validateImageRotation(this, ImageUtil.cameraImageUri)
                val imageUri = ImageUtil.getImageUri(this, imageBitmap)
                beginCrop(imageUri)
            } else if (requestCode == 2 && data != null) {
                // Request code 2 is the picker started from the bottom sheet; a result without a
                // URI shows the generic image error.
                val selectedImage = data.data
                if (selectedImage != null) {
                    beginCrop(selectedImage)
                } else {
                    ImageUtil.genericError(this)
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data)
                // Keeps the onResume that follows from reloading the details while the upload
                // started by handleCrop is still running.
                shouldGetMatchDetails = false
            } else if (requestCode == EDIT_MATCH_RESULT) {
                // Takes the edited details from the result, pushes them to the pages, refreshes
                // the titles, and sets the absolute spot count.
                if (data != null && data.hasExtra("com.norvovia.app.Utils.MATCH_DETAILS")) {
                    matchDetails = data.getParcelableExtra("com.norvovia.app.Utils.MATCH_DETAILS")
                    sendBroadcastToFragment()
                    try {
                        setHeaderContent(matchDetails)
                        newMatchSpot(matchDetails?.spots!!)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                }
            } else {
                // Results not handled here are forwarded to each attached fragment.
                for (fragment in supportFragmentManager.fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Picks the screen to return to. A non-blank groupId reopens that group. A CREATION entry
     * opens the main screen, clearing the whole task when returnTo is non-empty. The deep-link
     * entry, compared case-sensitively here, opens the main screen. The activity always finishes,
     * so with no match the user simply returns to the previous activity.
     */
    override fun onBackPressed() {
        var intent: Intent
        if (groupId != null && !groupId!!.isBlank()) {
            intent = Intent(this, DetailGroupActivity::class.java)
            intent.putExtra("com.norvovia.app.Utils.GROUP_ID", groupId)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else if (comeFrom != null && comeFrom.equals("CREATION", ignoreCase = true)) {
            intent = Intent(this, NavCentralActivity::class.java)
            // A non-empty returnTo starts the main screen as a fresh task, so no earlier screens
            // stay behind it.
            if (returnTo != null && !returnTo.equals("", ignoreCase = true)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
        } else if (comeFrom != null && comeFrom.equals("com.norvovia.app.AppConstants.COME_FROM_DEEPLINK", ignoreCase = false)) {
            // Opens the main screen with CLEAR_TOP when the screen was entered from a deep link.
            intent = Intent(this, NavCentralActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // Reached on every branch, so back always closes this screen.
        finish()
    }

    /**
     * Called by the generated dispatcher when the user has chosen never to be asked again for
     * storage or camera; it opens the screen that explains how to grant them.
     */
    @OnNeverAskAgain(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
    internal fun onCameraAndStorageNeverAskAgain() {
        startActivity<PermissionStorageAndCameraNeverAskAgainActivity>("comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_MATCH")
    }

    /**
     * Called by the generated dispatcher when storage or camera access is denied; it shows a long
     * toast and the bottom sheet is not opened.
     */
    @OnPermissionDenied(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
    internal fun onCameraAndStoragePermissionDenied() {
        Toast.makeText(this, getString(R.string.match_storage_camera_permission_denied), Toast.LENGTH_LONG).show()
    }

    /**
     * Sets up the views and listeners, then restores the state or reads the intent. It makes no
     * network call; onResume loads the details after this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_match)

        this.retrofit = RetrofitBuilder.getInstance(this)
        // setupClickListener wires the camera and overlay views. Its camera handler reads
        // matchDetails only when tapped, so registering it before any data exists is harmless.
        setupToolbar()
        setupClickListener()

        // Set the bottom sheet view
        val bottomSheetLayout = findViewById<BottomSheetLayout>(R.id.bottomsheet)
        // Peek on dismiss lets the sheet go back to its peek height when it is dismissed.
        bottomSheetLayout.setPeekOnDismiss(true)

        // The top padding leaves room for the status bar plus 2 dp, so the header draws below it.
        findViewById<AppBarLayout>(R.id.app_bar_layout).setPadding(0, AppConstants.getStatusBarHeight(this) + AppConstants.dpToPx(2), 0, 0)

        // A restore brings back the same fields that onSaveInstanceState wrote, including the last
        // MatchDetails.
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getString("com.norvovia.app.Utils.MATCH_ID")
            screenType = savedInstanceState.getString("com.norvovia.app.Utils.SCREEN_TYPE")
            groupId = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_ID")
            returnTo = savedInstanceState.getString("com.norvovia.app.Utils.RETURN_TO")
            openWall = savedInstanceState.getBoolean("com.norvovia.app.Utils.OPEN_CHAT")
            openPlayer = savedInstanceState.getBoolean("com.norvovia.app.Utils.OPEN_PLAYER")
            comeFrom = savedInstanceState.getString("comeFrom")
            sourceScreen = savedInstanceState.getString("com.norvovia.app.AppConstants.SOURCE_SCREEN")
            establishmentId = savedInstanceState.getString("com.norvovia.app.Utils.EXTABLISHMENT_ID")
            matchDetails = savedInstanceState.getParcelable("com.norvovia.app.Utils.MATCH_DETAILS")
            // The pager is not saved, so firstCall is set back to true and the adapter cleared;
            // the next fetch then rebuilds the pager and reloads the header image.
            firstCall = true
            adapterViewPager = null

            Crashlytics.log("Match ID (SavedInstance): $matchId")
            Crashlytics.log("Screen Type (SavedInstance): $screenType")
            Crashlytics.log("Group ID (SavedInstance): $groupId")
            Crashlytics.log("Return to (SavedInstance): $returnTo")
            Crashlytics.log("Open Wall  (SavedInstance): $openWall")
            Crashlytics.log("Open Player  (SavedInstance): $openPlayer")
            Crashlytics.log("Come From  (SavedInstance): $comeFrom")
            Crashlytics.log("Source Screen  (SavedInstance): $sourceScreen")
            Crashlytics.log("Establishment ID  (SavedInstance): $establishmentId")
            Crashlytics.log("Match Details  (SavedInstance): $matchDetails")
            Crashlytics.log("First Call  (SavedInstance): $firstCall")
            Crashlytics.log("Adapter View Pager  (SavedInstance): $adapterViewPager")
        } else {
            // On a fresh start the fields come from the launch intent instead.
            setupIntentExtras(intent)
        }

        setUI()
        setupListeners()

        // Registers this activity for offset changes, which keeps expanded up to date.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Inflates no menu and returns false until matchDetails is loaded; getMatchDetails invalidates
     * the menu after each success. Cancelled matches, the USER screen type and status 50 get the
     * user menu. Organizers get one of two menus depending on hasGroupID.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (matchDetails != null) {
            val menuInflater = menuInflater
            // The status check is tested before the organizer branch, so an organizer of a match
            // with status 50 also gets the user menu.
            if (matchDetails?.cancelled!! || screenType == "com.norvovia.app.Utils.USER" || (matchDetails?.matchStatus != null && matchDetails?.matchStatus == 50)) {
                menuInflater.inflate(R.menu.menu_detail_match_user, menu)
            } else if (screenType == "com.norvovia.app.Utils.ORGANIZER") {
                if (hasGroupID) menuInflater.inflate(R.menu.menu_detail_match_organizer_ngroup, menu)
                else menuInflater.inflate(R.menu.menu_detail_match_organizer_wgroup, menu)
            }
            return true
        }
        // Returning false here means no menu is shown.
        return false
    }

    /**
     * Cancels the popup timers so their onFinish does not run after the views are gone.
     */
    override fun onDestroy() {
        if (startChronometer != null)
            startChronometer!!.cancel()
        finishChronometer?.cancel()
        super.onDestroy()
    }

    /**
     * Handles a new intent while the activity stays alive. It reads the extras into the existing
     * fields, reloads the token if needed, hides the content and the footer, then fetches unless
     * it is offline after the first load.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setupIntentExtras(intent)

        // If either the token or its type is missing from AppConstants, both are read back from
        // the local database.
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val dbLiteConnection = DBLiteConnection.getInstance(applicationContext)
            AppConstants.connectionToken = dbLiteConnection.connectionToken
            AppConstants.connectionTokenType = dbLiteConnection.tokenType
        }

        // The content stays hidden until the fetch reveals it again.
        shouldGetMatchDetails = true
        findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.INVISIBLE
        findViewById<FooterMatch>(R.id.footer).visibility = View.INVISIBLE

        // Offline after the first load, no fetch is made and the flag stays true, so a later
        // resume can try again.
        if (!NetworkUtils.isNetworkAvailable(this) && !firstCall!!) {
            shouldGetMatchDetails = true
        } else {
            if (shouldGetMatchDetails!!) getMatchDetails(this)
            else shouldGetMatchDetails = true
        }
    }

    /**
     * An offset of 0 means the app bar is fully expanded, which hides the collapsed title; any
     * other offset shows it and clears expanded.
     */
    override fun onOffsetChanged(app_bar_layout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            expanded = true
            findViewById<TextView>(R.id.matchNameToolbarCollapsed).visibility = View.GONE
        } else {
            expanded = false
            findViewById<TextView>(R.id.matchNameToolbarCollapsed).visibility = View.VISIBLE
        }
    }

    /**
     * Handles each menu item and always returns true, including for ids it does not handle.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.add_to_calendar -> startCalendarIntentWithData()

            R.id.id_cancel_match -> {
                // A recurring match first asks, with a radio picker, whether to cancel only this
                // occurrence (1) or all of them (2); with no radio selected nothing happens.
                if (matchDetails?.isRecurrent != null && matchDetails?.isRecurrent!!) {
                    DialogUtils.getCancelMatchPicker(getString(R.string.cancelMatch), this)
                            .onPositive { dialog, _ ->
                                when (dialog.view.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId) {
                                    R.id.single -> openCancelDialog(1)
                                    R.id.monthly -> openCancelDialog(2)
                                    else -> {}
                                }
                            }.show()

                } else {
                    openCancelDialog(1)
                }
            }

            R.id.id_select_another_admin -> {
                val intent = Intent(this, SelectAnotherAdminActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.MATCH_ID", matchId)
                startActivity(intent)
            }

            R.id.id_copy_link -> {
                // The link is fetched from a players fragment only while the cached value is null
                // or empty. If more than one such fragment is attached, the last one in the list
                // wins.
                if (referralLinkToShare == null || referralLinkToShare!!.isEmpty()) {
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment is DetailMatchPlayersOrganizerFragment) {
                            referralLinkToShare = fragment.matchURL
                        }
                        if (fragment is DetailMatchPlayersUserFragment) {
                            referralLinkToShare = fragment.matchURL
                        }
                    }
                }
                // With no link available, the tokenInvalid string is shown as the toast.
                if (referralLinkToShare == null || referralLinkToShare!!.isEmpty()) {
                    Toast.makeText(this, R.string.tokenInvalid, Toast.LENGTH_SHORT).show()
                } else {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Match Link", referralLinkToShare)
                    clipboard.primaryClip = clip
                    Toast.makeText(this, R.string.match_link_toast, Toast.LENGTH_SHORT).show()
                }
            }

            R.id.id_edit_match -> {
                val intent = Intent(this, EditMatchActivity::class.java)
                // The current details go to the edit screen, which returns them under
                // EDIT_MATCH_RESULT.
                intent.putExtra(EXTRA_MATCH_DETAIL, this.matchDetails)
                startActivityForResult(intent, EDIT_MATCH_RESULT)
            }

            R.id.id_create_group_from_this_match -> startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateGroupIntent(this, matchDetails?.matchID))

            R.id.report_match -> {
                // When the token type is TKN, the login dialog opens instead of the report dialog.
                if (AppConstants.connectionTokenType.equals("TKN", ignoreCase = true)) {
                    AppConstants.openLoginDialog(this@DetailMatchActivity, false, "")
                } else {
                    val materialDialog = MaterialDialog.Builder(this)
                            .backgroundColor(ContextCompat.getColor(this, R.color.colorGray20))
                            .title(R.string.reportTitle)
                            .titleColor(ContextCompat.getColor(this, R.color.white))
                            .content(R.string.reportMessage)
                            .contentColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity50))
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRange(0, 150)
                            .widgetColor(ContextCompat.getColor(this, R.color.white))
                            .input("", "", MaterialDialog.InputCallback { _, _ -> }).positiveColor(resources.getColor(R.color.dialogRed))
                            .positiveText(getString(R.string.send))
                            .negativeColor(resources.getColor(R.color.white))
                            .negativeText(getString(R.string.Cancel))
                            .onPositive { dialog, _ -> reportMatch(dialog.inputEditText?.text.toString()) }.show()
                    val inputText = materialDialog.inputEditText
                    inputText?.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
            }
        }
        // Returning true for every item marks the event as consumed, so the default menu handling
        // never runs.
        return true
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Shows the main footer only on the info tab. For organizers with match status 20 or 30, the
     * players footer is shown on the players tab and hidden on the wall. Entering the wall
     * collapses and locks the app bar, and leaving it unlocks the bar and hides the keyboard.
     */
    override fun onPageSelected(position: Int) {
        // The players-footer check dereferences isOrganizer with !!, so page changes require
        // loaded details.
        if (position != 0) {
            if (matchDetails?.isOrganizer!!) {
                // For other statuses the players footer keeps its current visibility on the
                // non-info tabs.
                if (matchDetails?.matchStatus != null && (matchDetails?.matchStatus == 30 || matchDetails?.matchStatus == 20)) {
                    if (position == 1 && matchDetails?.matchStatus != 40 && matchDetails?.matchStatus != 50) {
                        findViewById<ConstraintLayout>(R.id.playerFooter).visibility = View.VISIBLE
                    } else {
                        findViewById<ConstraintLayout>(R.id.playerFooter).visibility = View.INVISIBLE
                    }
                }
            }
            findViewById<FooterMatch>(R.id.footer).visibility = View.INVISIBLE
        } else {
            findViewById<FooterMatch>(R.id.footer).visibility = View.VISIBLE
            if (findViewById<ConstraintLayout>(R.id.playerFooter).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.playerFooter).visibility = View.INVISIBLE
            }
        }

        // Unlocks only if the lock is set, so the app bar behaviour is re-enabled once per visit
        // to the wall.
        if (position != 2 && appBarLocked) {
            appBarLocked = false
            val params = findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as DisableAppBarLayoutBehavior
            behavior.setEnabled(true)
            AppConstants.hideKeyboard(this, window.currentFocus)
        }
        // Position 2 is the wall in both adapters: the app bar collapses with animation, its
        // dragging is disabled, and the tab text is set again to the wall string.
        if (position == 2) {
            appBarLocked = true
            findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, true)
            val params = findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as DisableAppBarLayoutBehavior
            behavior.setEnabled(false)
            findViewById<TabLayout>(R.id.tabLayoutDetailMatch).getTabAt(2)?.setText(R.string.wall)
        }
    }

    /**
     * Hides the soft keyboard when the screen loses focus, if any view currently holds focus.
     */
    override fun onPause() {
        super.onPause()
        if (currentFocus != null) {
            AppConstants.hideKeyboard(this, currentFocus!!)
        }
    }

    /**
     * Passes the result to the function generated by PermissionsDispatcher, which calls
     * startBottomSheet or one of the denial handlers.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Reloads the token if needed, then fetches the details unless the skip flag is set. A set
     * skip flag is consumed by setting it back to true.
     */
    override fun onResume() {
        super.onResume()

        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val dbLiteConnection = DBLiteConnection.getInstance(applicationContext)
            AppConstants.connectionToken = dbLiteConnection.connectionToken
            AppConstants.connectionTokenType = dbLiteConnection.tokenType
        }

        // On the first load the fetch is tried even offline, so getMatchDetails shows its offline
        // error; after the first load, being offline only re-arms the flag.
        if (NetworkUtils.isNetworkAvailable(this) || firstCall!!) {
            if (shouldGetMatchDetails!!) getMatchDetails(this)
            else shouldGetMatchDetails = true
        } else {
            shouldGetMatchDetails = true
        }
    }

    /**
     * Saves the navigation fields, the tab flags and the last MatchDetails under the same keys
     * that onCreate reads back; firstCall and the adapter are not saved.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putString("com.norvovia.app.Utils.MATCH_ID", matchId)
            outState.putString("com.norvovia.app.Utils.SCREEN_TYPE", screenType)
            outState.putString("com.norvovia.app.Utils.GROUP_ID", groupId)
            outState.putString("com.norvovia.app.Utils.RETURN_TO", returnTo)
            outState.putBoolean("com.norvovia.app.Utils.OPEN_CHAT", openWall)
            outState.putBoolean("com.norvovia.app.Utils.OPEN_PLAYER", openPlayer)
            outState.putString("comeFrom", comeFrom)
            outState.putString("com.norvovia.app.AppConstants.SOURCE_SCREEN", sourceScreen)
            outState.putString("com.norvovia.app.Utils.EXTABLISHMENT_ID", establishmentId)
            outState.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Rebuilds the footer for status, taking the other inputs from matchDetails, which must be
     * loaded.
     */
    fun setPlayerStatusFooter(status: String) {
        findViewById<FooterMatch>(R.id.footer).setPlayerStatus(status, matchDetails?.privacy, matchDetails?.isOrganizer!!, matchDetails?.matchStatus, matchDetails?.cancelled!!, matchDetails?.rankingComplete!!)
    }

    /**
     * The tab layout's first child is the LinearLayout strip holding one view per tab. This
     * enables or disables the strip and makes every tab view clickable or not, so taps cannot
     * switch tabs while disabled.
     */
    fun setTableLayoutStipsEnabled(enabled: Boolean) {
        if (enabled) {
            val tabStrip = findViewById<TabLayout>(R.id.tabLayoutDetailMatch).getChildAt(0) as LinearLayout
            tabStrip.isEnabled = true
            for (i in 0 until tabStrip.childCount) {
                tabStrip.getChildAt(i).isClickable = true
            }
        } else {
            val tabStrip = findViewById<TabLayout>(R.id.tabLayoutDetailMatch).getChildAt(0) as LinearLayout
            tabStrip.isEnabled = false
            for (i in 0 until tabStrip.childCount) {
                tabStrip.getChildAt(i).isClickable = false
            }
        }
    }

    /**
     * Turns swiping between pages on or off through CustomViewPager.
     */
    fun setViewPagerScrollingEnabled(enabled: Boolean) {
        findViewById<CustomViewPager>(R.id.viewPager).setPagingEnabled(enabled)
    }

    /**
     * Registers the camera button and the footer focus overlay.
     */
    fun setupClickListener() {
        findViewById<ImageView>(R.id.camera).setOnClickListener {
            // Matches with status 40 or 50 show the already-finished toast and do not open the
            // picker; the !! requires loaded details.
            if (matchDetails!!.matchStatus == 40 || matchDetails!!.matchStatus == 50) {
                val context = this
                val toast = Toast.makeText(context, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT)
                toast.show()
            } else {
                findViewById<View>(R.id.infoCameraPopup).visibility = View.GONE
                findViewById<View>(R.id.infoCameraView).visibility = View.GONE
                // The camera hint is hidden before the permission check, and the bottom sheet
                // opens only once the storage and camera permissions are granted.
                startBottomSheetWithPermissionCheck()
            }
        }

        // Tapping the overlay hides it and the arrow, and stops the arrow loop at the end of its
        // current cycle.
        findViewById<View>(R.id.footerFocusView).setOnClickListener {
            findViewById<View>(R.id.footerFocusView).visibility = View.GONE
            findViewById<ImageView>(R.id.footerFocusIcon).visibility = View.GONE
            shouldFinishAnimaiton = true
        }
    }

    /**
     * Pager for users and for cancelled matches: position 0 is the info page, 1 the players page
     * and 2 the wall. Each page gets the MatchDetails given when the adapter was built; later
     * updates come from the broadcast.
     */
    class ViewPagerUser(fragmentManager: FragmentManager, private val matchDetails: MatchDetails, private val context: Context) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int = NUM_ITEMS

        /**
         * Any position outside 0 to 2 returns null; with a count of 3 the pager never asks for
         * one.
         */
        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return DetailMatchInfoUserFragment.newInstance(matchDetails)
                1 -> return DetailMatchPlayersUserFragment.newInstance(matchDetails)
                2 -> return DetailMatchWallFragment.newInstance(matchDetails)
                else -> return null
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return context.getString(R.string.info)
                1 -> return context.getString(R.string.player)
                2 -> return context.getString(R.string.wall)
                else -> return null
            }
        }

        companion object {

            /**
             * The page count shared by every instance of this adapter.
             */
            private var NUM_ITEMS = 3
        }
    }

    /**
     * Organizer pager with the same positions as ViewPagerUser, using the organizer info and
     * players fragments. The index-based code in onPageSelected and getMatchDetails works the same
     * for both adapters.
     */
    class ViewPagerOrganizer(fragmentManager: FragmentManager, private val matchDetails: MatchDetails, private val context: Context) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int = NUM_ITEMS

        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return DetailMatchInfoOrganizerFragment.newInstance(matchDetails)
                1 -> return DetailMatchPlayersOrganizerFragment.newInstance(matchDetails)
                2 -> return DetailMatchWallFragment.newInstance(matchDetails)
                else -> return null
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return context.getString(R.string.info)
                1 -> return context.getString(R.string.player)
                2 -> return context.getString(R.string.wall)
                else -> return null
            }
        }

        companion object {

            private var NUM_ITEMS = 3
        }
    }

    /**
     * Opens the image bottom sheet. It runs only through the generated permission check, once
     * storage and camera access are granted.
     */
    @NeedsPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        // Shows up to 30 recent images with Glide thumbnails. The camera and picker tiles appear
        // only when ImageUtil can build the matching intent.
        val sheetView = ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowCameraOption(ImageUtil.createCameraIntent(this) != null)
                .setShowPickerOption(ImageUtil.createPickIntent(this) != null)
                .setImageProvider { imageView, imageUri, _ -> Glide.with(this@DetailMatchActivity).load(imageUri).apply(RequestOptions().centerCrop()).into(imageView) }
                .setOnTileSelectedListener { tile ->
                    findViewById<BottomSheetLayout>(R.id.bottomsheet).dismissSheet()
                    // Each tile leads to a crop: a camera tile through request code 1, a picker
                    // tile through request code 2, and an image tile directly through beginCrop.
                    if (tile.isCameraTile) {
                        // Skips the reload on the resume after the camera returns, so the capture
                        // result is handled before any refresh.
                        shouldGetMatchDetails = false
                        ImageUtil.dispatchTakePictureIntent(this, this)
                    } else if (tile.isPickerTile) {
                        startActivityForResult(ImageUtil.createPickIntent(this), 2)
                    } else if (tile.isImageTile) {
                        showSelectedImage(tile.imageUri)
                    } else {
                        ImageUtil.genericError(this)
                    }
                }
                .setTitle(getString(R.string.choose_an_image))
                .create()

        findViewById<BottomSheetLayout>(R.id.bottomsheet).showWithSheetView(sheetView)
    }
}
