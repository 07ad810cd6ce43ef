/*
 * Shows a landing screen for an incoming shared link: either a match card fetched from the server
 * or a group built from passed-in values, each with one action button. The link fields come from
 * intent extras on a fresh start, or from the saved bundle after recreation, and
 * onSaveInstanceState writes them back under the same keys. onCreate picks the match or group path
 * from mode, then separately reports the link's use through useSharedLink. Every network call runs
 * on the io scheduler, delivers on the main thread, and is held in one CompositeDisposable that
 * onDestroy disposes. Leaving by the close button or back always starts another activity and
 * finishes this one.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GroupFromReferralModel
import com.norvovia.app.data.model.JoinGroupPost
import com.norvovia.app.data.model.MatchFromReferralModel
import com.norvovia.app.data.model.UseLinkPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GroupService
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import de.mrapp.android.dialog.ProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_deep_link_view.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class DeepLinkViewActivity : CustomAppCompatActivity() {

    /**
     * Analytics screen name, sent once on each onCreate.
     */
    private val SCREEN_NAME_GA: String = "screen_link_match"

    /**
     * Only TYPE_MATCH is compared against mode in onCreate; any other value, including the default
     * 0 left when no "referralCode" extra exists, takes the group path.
     */
    private val TYPE_MATCH: Int = 1
    private val TYPE_GROUP: Int = 2

    /**
     * Holds the subscriptions of all three service calls so onDestroy can dispose them, and
     * results arriving after destruction no longer reach the views.
     */
    private val disposables = CompositeDisposable()
    /**
     * Each service is created on first use, with this activity as the context passed to its
     * factory.
     */
    private val matchService by lazy { MatchService.Factory.create(this) }
    private val groupService by lazy { GroupService.Factory.create(this) }
    private val profileServices by lazy { ProfileService.Factory.create(this) }

    /**
     * Built in onCreate before any button listener exists, so joinGroup can rely on it being
     * initialised.
     */
    private lateinit var dialog: ProgressDialog

    /**
     * The link fields keep these defaults when an extra is missing, because setupIntentExtras only
     * overwrites a field whose extra is present.
     */
    private var id: String = ""
    private var mode: Int = 0
    private var name: String = ""
    private var pic: String = ""
    private var url: String = ""
    private var groupID: String = ""
    /**
     * Filled from the "comeFrom" boolean; onBackPressed reads it only when the token type is
     * "TKN".
     */
    private var shouldOpenIntroApp: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_view)

        // A saved bundle takes priority over the intent, so values survive recreation; the keys
        // match those written in onSaveInstanceState.
        if (savedInstanceState != null) {

            this.id = savedInstanceState.getString("id")
            this.mode = savedInstanceState.getInt("referralCode")
            this.url = savedInstanceState.getString("referral")
            this.name = savedInstanceState.getString("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME")
            this.pic = savedInstanceState.getString("com.norvovia.app.AppConstants.REFERRAL_GROUP_PIC")
            this.groupID = savedInstanceState.getString("com.norvovia.app.AppConstants.REFERRAL_GROUP_ID")
            this.shouldOpenIntroApp = savedInstanceState.getBoolean("comeFrom")

        } else
            setupIntentExtras()

        dialog = ProgressDialog.Builder(this)
            .setMessage(R.string.loadingJoinGroup)
            .setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT).create()

        // Top padding equal to the status bar height pushes the toolbar content below the status
        // bar.
        myToolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        setupListners()

        // Decides which layout is shown: a mode of 1 fetches the match from the server, and
        // anything else fills the group view from local fields without a request.
        if (mode == TYPE_MATCH)
            getMatchDetailFromReferral()
        else
            getGroupDetailFromIntent()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)

        // Runs for both modes, independently of the match request, sending the stored url.
        useSharedLink()


    }


    /**
     * subscribeOn affects the source wherever it sits in the chain, so the request runs on io
     * while results are observed on the main thread. Only UnknownHostException shows feedback;
     * other errors are dropped.
     */
    private fun getMatchDetailFromReferral() {

        disposables.add(
            matchService
                .getMatchDetailFromReferral("FragmentDeepLink", id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result -> getMatchFromReferralWork(result) },
                    { e ->
                        if (e is UnknownHostException) {
                            toast(getString(R.string.offline))
                        }
                    }
                ))

    }

    /**
     * Switches to the match layout by hiding the group image and initials and showing the match
     * card.
     */
    private fun getMatchFromReferralWork(match: MatchFromReferralModel) {
        groupImage.visibility = View.GONE
        initial.visibility = View.GONE
        cardMatch.visibility = View.VISIBLE
        loading.visibility = View.GONE
        screenTitle.text = match.name
        // For a match named Friday Five, the message ends with the quoted name followed by a space
        // inside the quotes: "Friday Five ".
        message?.text = getString(R.string.deepLinkMatchMessage) + " \"${match.name} \""
        actionButton?.text = getString(R.string.deepLinkMatchButton)

        // Opens the match detail for this match and finishes, so back does not return to this
        // screen.
        actionButton?.setOnClickListener {
            startActivity(MatchDetailActivity.provideMatchIntent(this, match.matchID!!))
            finish()
        }

        actionButton?.visibility = View.VISIBLE
        screenTitle?.visibility = View.VISIBLE
        message?.visibility = View.VISIBLE

        //Set Match Layout Data
        matchTitle?.text = match.name
        matchDate?.text = AppConstants.getFormatedDateForMatchCard(match.date, match.matchDay)
        matchTime?.text = AppConstants.getFormatedTimeForMatch(this, match.startTime, match.finishTime)
        spotsNumber?.text = match.spots.toString()

        // A review count of 0 hides the count; for example, 12 is shown as "(12)".
        if (match.reviews == 0)
            numberOfEvalutations?.visibility = View.GONE
        else
            numberOfEvalutations?.text = "(" + match.reviews.toString() + ")"

        ratingBar?.rating = match.stars

        // The picture hash serves only as a non-blank check and as the Glide cache signature, so a
        // changed hash forces a fresh download. The URL itself is derived from the match ID.
        if (match.pictureHash != null && match.pictureHash.trim().isNotEmpty()) {
            // The field-type image is used as the error image; it is null when there is no field
            // type.
            val placeholder = if (match.fieldType != null) AppConstants.getImageForMatch(this, match.fieldType) else null

            val options = RequestOptions()
                .centerCrop()
                .error(placeholder)
                .signature(ObjectKey(match.pictureHash))

            Glide.with(this).asBitmap()
                .load(AppConstants.generateMatchURL(this, match.matchID))
                .apply(options)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(matchBanner)

        } else {

            // Without a picture, the banner gets a fixed drawable chosen by the field-type letter;
            // a null or unlisted letter leaves the banner as it was.
            when (match.fieldType) {
                "G" -> {
                    matchBanner?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.match_image_grass
                        )
                    )
                }
                "C" -> {
                    matchBanner?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.match_image_other
                        )
                    )
                }
                "F" -> {
                    matchBanner?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.match_image_indoor
                        )
                    )
                }
                "A" -> {
                    matchBanner?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.match_image_sand
                        )
                    )
                }
                "T" -> {
                    matchBanner?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.match_image_ground
                        )
                    )
                }
                "S" -> {
                    matchBanner?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.match_image_society))

                }
                "R" -> {
                    matchBanner?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.match_image_street
                        )
                    )
                }
            }
        }

    }

    private fun getGroupDetailFromReferral() {


    }

    private fun getGroupFromReferralWork(group: GroupFromReferralModel) {

    }

    /**
     * Builds the group view entirely from name, pic and groupID held in the activity; no network
     * request is made here.
     */
    private fun getGroupDetailFromIntent() {

        groupImage?.visibility = View.VISIBLE
        initial?.visibility = View.GONE
        cardMatch?.visibility = View.GONE
        loading?.visibility = View.GONE
        screenTitle?.text = name
        message?.text = getString(R.string.deepLinkGroupMessage) + " \"${name} \""
        actionButton?.text = getString(R.string.deepLinkGroupButton)
        actionButton?.setOnClickListener {
            // The token type is read at click time, after onResume has had a chance to reload it.
            // A "TKN" type opens the login dialog instead of joining.
            if (AppConstants.connectionTokenType == "TKN")
                AppConstants.openLoginDialog(this, true, "com.norvovia.app.Utils.COME_FROM_GROUP_LINK")
            else
                joinGroup(groupID)
        }

        actionButton?.visibility = View.VISIBLE
        screenTitle?.visibility = View.VISIBLE
        message?.visibility = View.VISIBLE

        //Set Group Initials
        AppConstants.setImageInitials(groupImage, initial, name)

        //Set Picture
        if (pic.trim().isNotEmpty()) {
            val groupUrl = AppConstants.generateGroupURL(this, groupID)

            Glide
                .with(this)
                .asBitmap()
                .load(groupUrl)
                .apply(
                    RequestOptions().signature(ObjectKey(pic))
                )
                .into(AppConstants.generateSimpleTarget(groupImage, initial, name))
        }

    }

    /**
     * The progress dialog is dismissed on both the success path, in joinGroupWork, and the error
     * path, so it never stays open after the call ends.
     */
    private fun joinGroup(groupID: String) {
        dialog.show()
        disposables.add(
            groupService
                .joinGroup("FragmentDeepLink", JoinGroupPost(groupID))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response -> joinGroupWork(response, groupID) },
                    { e ->
                        dialog.dismiss()
                        if (e is UnknownHostException) {
                            toast(getString(R.string.offline))
                        }
                    }
                ))

    }

    /**
     * Both outcomes open DetailGroupActivity with the same group ID and "DeepLink" origin; an
     * error only adds a toast when the server sent a message. The activity then finishes.
     */
    private fun joinGroupWork(result: GenericResponse, groupID: String) {

        dialog.dismiss()
        if (!result.error) {
            toast(getString(R.string.joinGroupSuccess))
            startActivity<DetailGroupActivity>(
                "com.norvovia.app.Utils.GROUP_ID" to groupID,
                "comeFrom" to "DeepLink"
            )
        } else {
            if (result.message != null)
                toast(result.message!!)
            startActivity<DetailGroupActivity>(
                "com.norvovia.app.Utils.GROUP_ID" to groupID,
                "comeFrom" to "DeepLink"
            )
        }
        finish()
    }

    /**
     * Each extra is read only when present, so a missing key keeps the field's default instead of
     * writing null into a non-null String.
     */
    private fun setupIntentExtras() {

        if (intent.hasExtra("id"))
            this.id = intent.getStringExtra("id")

        if (intent.hasExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME"))
            this.name = intent.getStringExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME")

        if (intent.hasExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_PIC"))
            this.pic = intent.getStringExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_PIC")

        if (intent.hasExtra("referralCode"))
            this.mode = intent.getIntExtra("referralCode", 0)

        if (intent.hasExtra("referral"))
            this.url = intent.getStringExtra("referral")

        if (intent.hasExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_ID"))
            this.groupID = intent.getStringExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_ID")

        if (intent.hasExtra("comeFrom"))
            this.shouldOpenIntroApp = intent.getBooleanExtra("comeFrom", false)


    }

    private fun setupListners() {

        // Closing follows exactly the same route as the back button.
        close.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Reports the shared url to the profile service. A successful response is silent, and a
     * failure only shows the offline toast for UnknownHostException.
     */
    private fun useSharedLink() {

        disposables.add(
            profileServices
                .useSharedLink("FragmentDeepLink", UseLinkPost(null, url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response -> useSharedLinkSuccess(response) },
                    { e ->
                        if (e is UnknownHostException) {
                            toast(getString(R.string.offline))
                        }
                    }
                ))
    }

    private fun useSharedLinkSuccess(result: GenericResponse) {

        // Only a server-side error with a non-null message produces feedback.
        if (result.error) {
            result.message?.let { toast(it) }
        }
    }

    override fun onBackPressed() {
        // The destination depends on the token type. With "TKN", the "comeFrom" flag chooses
        // between IntroAppActivity and NavCentralActivity; every other type goes to
        // NavCentralActivity.
        var intent: Intent? = null
        if (AppConstants.connectionTokenType == "TKN") {
            if (shouldOpenIntroApp)
                intent = intentFor<IntroAppActivity>()
            else
                intent = intentFor<NavCentralActivity>()
        } else {
            intent = intentFor<NavCentralActivity>()
        }
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any request still running, so its callbacks never touch the views
        // after destruction.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // If either static token value is null, both are reloaded from the local database, so the
        // button and back logic compare against stored values.
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val dbLiteConnection = DBLiteConnection.getInstance(applicationContext)
            AppConstants.connectionToken = dbLiteConnection.connectionToken
            AppConstants.connectionTokenType = dbLiteConnection.tokenType
        }
    }


    override fun onSaveInstanceState(outState: Bundle?) {
        // The same keys read in onCreate are written here; a null bundle is skipped, and the super
        // call still runs.
        if (outState != null) {
            outState.putString("id", this.id)
            outState.putInt("referralCode", this.mode)
            outState.putString("referral", this.url)
            outState.putString("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME", this.name)
            outState.putString("com.norvovia.app.AppConstants.REFERRAL_GROUP_PIC", this.pic)
            outState.putString("com.norvovia.app.AppConstants.REFERRAL_GROUP_ID", this.groupID)
            outState.putBoolean("comeFrom", this.shouldOpenIntroApp)
        }
        super.onSaveInstanceState(outState)
    }
}
