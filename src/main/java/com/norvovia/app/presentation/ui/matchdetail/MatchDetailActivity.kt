/*
 * Shows one match by its ID: it fetches the details through MatchDetailViewModel, fills a header
 * and a four-page pager (info, players, statistics, wall), and drives a footer whose mode depends
 * on the selected page, the match status, the organizer flag and the user's own state. onCreate
 * reads the ID from the intent or from saved state, builds the view model and calls initView,
 * which wires pager, observers and listeners; onResume then requests the details, and the success
 * path runs populateScreen, which stores matchDetails, rebuilds both bottom sheets and the footer,
 * feeds the fragments and finally drops the loading screen. Footer, menu and dialog actions call
 * view model methods whose results return through LiveData observers that toggle one shared
 * progress dialog and update the footer or trigger a refresh. Changing the match picture goes
 * permission check, picker sheet, camera or gallery result, square crop, then a base64 upload
 * through editImage.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.support.design.widget.AppBarLayout
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.BottomSheetFragment
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.MatchDetailFooter
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.CancelMatchModel
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.data.store.remote.dto.matchdetail.MatchDetailDTO
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.activity.PermissionStorageAndCameraNeverAskAgainActivity
import com.norvovia.app.presentation.ui.activity.TrackMatchActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerActivity
import com.norvovia.app.presentation.ui.editmatch.EditMatchInformationActivity
import com.norvovia.app.presentation.ui.fragment.DetailMatchWallFragment
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.presentation.ui.matchdetail.adapter.MatchDetailViewPagerAdapter
import com.norvovia.app.presentation.ui.ranking.RankingActivity
import com.norvovia.app.presentation.ui.results.MatchResultsActivity
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.soundcloud.android.crop.Crop

import io.branch.referral.Branch
import io.branch.referral.BranchError

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_match_detail.*

import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates startBottomSheetWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below from the annotated methods; the handlers only run through
 * those generated calls.
 */
@RuntimePermissions
class MatchDetailActivity : BaseActivity() {

    /**
     * Comes from the launch intent or saved state; while it is null refreshMatchInformations
     * requests nothing and a finished crop is not uploaded.
     */
    var matchID: String? = null
    /**
     * Last successful response, set in populateScreen or restored from saved state; many listeners
     * dereference it with !! and so assume details have arrived before the user can act.
     */
    var matchDetails: MatchDetailDTO? = null
    /**
     * Read by onCreateOptionsMenu to pick the disabled or the full menu; setLoadingScreen updates
     * it and then invalidates the menu so the choice is redone.
     */
    private var isLoading = true
    /**
     * Lets the delayed hide in populateScreen happen only for the first load:
     * setLoadingScreen(false) clears it, so later refreshes don't rerun the hide.
     */
    private var firstLoading = true
    /**
     * Cached short link; once generated, shareLink reuses it instead of creating a new one on
     * every share.
     */
    var linkToShare: String? = null
    /**
     * Assigned in initView after the observers are registered; LiveData only delivers to a started
     * owner, so no observer reaches showLoadingDialog before the assignment.
     */
    private lateinit var progressDialog: MaterialDialog
    /**
     * Page index from the launch intent; left null after recreation from saved state, so the
     * delayed moveToTab then keeps the current page.
     */
    private var tabToOpen: Int? = null

    /**
     * Local copy of the cropped bitmap, set just before the upload so the editImage success
     * observer can show it without reloading from the server.
     */
    private var imageURI: Uri? = null

    /**
     * Options sheet whose build argument depends on status, organizer flag and group; it is only
     * assigned once details arrive, and the options menu item shows it.
     */
    private lateinit var bottomSheet: BottomSheetDialogFragment
    /**
     * Sheet built with argument 3 on every populateScreen; it carries the add-to-calendar
     * listener.
     */
    lateinit var dateBottomSheet: BottomSheetDialogFragment

    /**
     * Must be injected before onCreate reaches the ViewModelProviders call, which uses it to build
     * matchDetailViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var matchDetailViewModel: MatchDetailViewModel

    private var viewPagerAdapter: MatchDetailViewPagerAdapter? = null

    /**
     * Set by populateScreen and read when the loading screen is hidden; neither flag is ever set
     * back to false in this class.
     */
    private var showCameraButton = false
    private var showCameraToast = false

    /**
     * Held so populateScreen can push data into each page directly; setupAdapters either reuses a
     * restored instance or creates one.
     */
    private lateinit var infoFragment: MatchInfoFragment
    private lateinit var playerFragment: MatchPlayersFragment
    private lateinit var statisticsFragment: MatchStatisticsFragment
    private lateinit var wallFragment: DetailMatchWallFragment

    /**
     * Looked up by ID on each access, so it is null when the current layout has no view with that
     * ID.
     */
    val tabLayout: TabLayout?
        get() = findViewById(R.id.matchDetailTabLayout)

    /**
     * Output always goes to the same cache file, so each crop overwrites the previous one; the
     * result is square, at most 900 by 900, and comes back in onActivityResult with
     * Crop.REQUEST_CROP.
     */
    private fun beginCrop(source: Uri) {
        val outputUri = Uri.fromFile(File(cacheDir, "cropped"))
        Crop.of(source, outputUri).asSquare().withMaxSize(900, 900).start(this)
    }

    /**
     * Uploads a successful crop, or shows the crop library's error text; any other result code
     * does nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Rotation is corrected before encoding, so the uploaded base64 and the locally shown
            // image share one orientation.
            val bitmap = ImageUtil.validateImageRotation(this, Crop.getOutput(result))
            val base64 = ImageUtil.convert(bitmap)
            if (matchID != null) {
                // Stored only when there is a match to upload to; the picture itself is replaced
                // later, in the editImage success observer.
                imageURI = ImageUtil.getImageUri(this, bitmap)
                matchDetailViewModel.editImage(matchID!!, base64)
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            val toast = Toast.makeText(this, Crop.getError(result).message.toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Order matters: setupAdapters creates the fragments that populateScreen later calls, and the
     * observers and listeners both use matchDetailViewModel, which onCreate builds before calling
     * here.
     */
    private fun initView() {
        setupAdapters()
        setupObservers()
        setupListeners()
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)

        AnalyticsUtils2.sendScreenViewGA(this, "screen_match_detail")

        // A one-shot timer: after 800 ms it cancels itself, ending its background thread, and
        // posts moveToTab to the main thread, because the pager may only be touched there.
        val openTabTimer = Timer()
        openTabTimer.schedule(object : TimerTask() {
            override fun run() {
                openTabTimer.cancel()
                runOnUiThread {
                    this@MatchDetailActivity.moveToTab(tabToOpen)
                }
            }
        }, 800)
    }

    /**
     * Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each time.
     */
    private fun openShareIntent(message: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareLinkWith)))
    }

    /**
     * Runs on each successful details response, including every refresh from onResume; a null
     * payload only shows a generic error toast and leaves the screen as it was.
     */
    private fun populateScreen(matchDetails: MatchDetailDTO?) {
        if (matchDetails != null) {
            this.matchDetails = matchDetails
            // The sheets and footer are rebuilt from the new data, so their modes and options
            // follow the latest status and role.
            setupBottomSheet()
            setupFooter()
            matchDetailNameCollapsed?.text = matchDetails.name
            matchDetailName?.text = matchDetails.name
            // Built as field description, a bullet, matchType, a space, then gender description;
            // for example a field text, " • ", the match type and the gender text joined on one
            // line.
            matchDetailType?.text = AppConstants.getFieldDescription(this, matchDetails.fieldType) + " • " + matchDetails.matchType + " " + AppConstants.getGenderDescription(this, matchDetails.gender)
            // With a picture hash the image comes from the match URL; the hash is the Glide
            // signature, so a new hash bypasses the cached bitmap while an unchanged one reuses
            // it.
            if (matchDetails.pictureHashMatch?.isNullOrEmpty() == false) {
                // When loading fails, the placeholder for the field type is shown, or the one for
                // "T" when the type is null.
                val requestOptions = RequestOptions().error(if (matchDetails.fieldType != null)
                    AppConstants.getImageForMatch(this, matchDetails.fieldType) else AppConstants.getImageForMatch(this, "T")).centerCrop().signature(ObjectKey(matchDetails.pictureHashMatch.toString()))

                Glide.with(this)
                        .asBitmap()
                        .load(AppConstants.generateMatchURL(this, matchID))
                        .apply(requestOptions)
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .into(matchImage)
            } else {
                // Without a picture hash, only the local field-type image is set and no network
                // load starts.
                matchImage.setImageDrawable(if (matchDetails.fieldType != null) {
                    AppConstants.getImageForMatch(this, matchDetails.fieldType)
                } else {
                    AppConstants.getImageForMatch(this, "T")
                })
            }

            // The camera button is offered only to the organizer of a match that is not cancelled
            // and has status 20 or 30; the hint toast is added when no picture exists yet.
            if (matchDetails.isOrganizer == true && matchDetails.cancelled == false && (matchDetails.matchStatus == 20 || matchDetails.matchStatus == 30)) {
                showCameraButton = true
                if (matchDetails.pictureHashMatch.isNullOrEmpty()) {
                    showCameraToast = true
                }
            }

            // Each page gets the new data; playerFragment's call uses isOrganizer!!, so a null
            // organizer flag throws here.
            infoFragment.startFragmentPopulation()
            playerFragment.isOrganizer(matchDetails.isOrganizer!!)
            statisticsFragment.setupScreenInformation()
            wallFragment.setupMatchDetails(matchDetails)

            // Players are told the match is finished or cancelled when cancelled is true or the
            // status is 40 or 50; for example status 45 and not cancelled passes false.
            if (this.matchDetails!!.cancelled != true && (this.matchDetails!!.matchStatus != 40 && this.matchDetails!!.matchStatus != 50))
                playerFragment.matchFinishedOrCanceled(false)
            else
                playerFragment.matchFinishedOrCanceled(true)

            // After 400 ms the loading screen is hidden, but only while firstLoading is still
            // true, so later refreshes keep the screen as it is.
            val loadingTimer = Timer()
            loadingTimer.schedule(object : TimerTask() {
                override fun run() {
                    loadingTimer.cancel()
                    runOnUiThread {
                        if (firstLoading) setLoadingScreen(false) }
                }
            }, 400)
        } else {
            val toast = Toast.makeText(this@MatchDetailActivity, getString(R.string.somenthingWentWrong), Toast.LENGTH_LONG)
            toast.show()
        }
    }

    /**
     * Swaps the skeleton views for the real header, footer and tabs; the menu is invalidated first
     * so onCreateOptionsMenu reads the new isLoading.
     */
    private fun setLoadingScreen(isLoading: Boolean) {
        this.isLoading = isLoading
        invalidateOptionsMenu()

        if (isLoading) {
            matchImageLoader?.visibility = View.VISIBLE
            matchDetailEmptyLoader?.visibility = View.VISIBLE
            matchDetailEmptyBody?.visibility = View.VISIBLE
            // touchBlocker stays visible while loading so taps cannot reach the half-filled
            // content underneath.
            touchBlocker?.visibility = View.VISIBLE

            matchDetailNameCollapsed?.visibility = View.GONE
            matchImageGradient?.visibility = View.GONE
            matchImage?.visibility = View.GONE
            takePicture?.visibility = View.GONE
            pictureToast?.visibility = View.INVISIBLE
            matchDetailName?.visibility = View.GONE
            matchDetailType?.visibility = View.GONE

            footer?.visibility = View.GONE

            // Color 0 is fully transparent in ARGB, so no page appears selected while loading.
            matchDetailTabLayout?.setSelectedTabIndicatorColor(0)

        } else {
            if (firstLoading) firstLoading = false

            matchDetailNameCollapsed?.visibility = View.VISIBLE
            matchImageGradient?.visibility = View.VISIBLE
            matchImage?.visibility = View.VISIBLE
            matchDetailName?.visibility = View.VISIBLE
            matchDetailType?.visibility = View.VISIBLE

            matchImageLoader?.visibility = View.GONE
            matchDetailEmptyLoader?.visibility = View.GONE
            matchDetailEmptyBody?.visibility = View.GONE
            touchBlocker?.visibility = View.GONE

            footer?.visibility = View.VISIBLE

            // The camera button appears with the content; the hint toast follows 800 ms later on
            // the main thread through its own one-shot timer.
            if (showCameraButton) {
                takePicture?.visibility = View.VISIBLE
                if (showCameraToast) {
                    val toastTimer = Timer()
                    toastTimer.schedule(object : TimerTask() {
                        override fun run() {
                            toastTimer.cancel()
                            runOnUiThread {
                                pictureToast?.visibility = View.VISIBLE
                            }
                        }
                    }, 800)
                }
            }

            matchDetailTabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.colorPrimary))
        }
    }

    private fun setupAdapters() {
        // Pages restored with the screen are the ones the pager shows: those are filled, not new ones.
        val restored = supportFragmentManager.fragments
        infoFragment = restored.filterIsInstance<MatchInfoFragment>().firstOrNull() ?: MatchInfoFragment.newInstance()
        playerFragment = restored.filterIsInstance<MatchPlayersFragment>().firstOrNull() ?: MatchPlayersFragment.newInstance()
        statisticsFragment = restored.filterIsInstance<MatchStatisticsFragment>().firstOrNull() ?: MatchStatisticsFragment.newInstance()
        wallFragment = restored.filterIsInstance<DetailMatchWallFragment>().firstOrNull() ?: DetailMatchWallFragment.newInstance()
        // This list order fixes page indexes 0 to 3, which the OPEN_ constants in the companion
        // match.
        val list = listOf(infoFragment, playerFragment, statisticsFragment, wallFragment)

        viewPagerAdapter = MatchDetailViewPagerAdapter(supportFragmentManager, this, list)

        matchDetailViewPager?.adapter = viewPagerAdapter
        // A limit of 4 with four pages keeps every page alive while off screen, so none is
        // destroyed when the user switches tabs.
        matchDetailViewPager?.offscreenPageLimit = 4
        // Tabs take their titles and selection from the pager adapter.
        matchDetailTabLayout?.setupWithViewPager(matchDetailViewPager)
    }

    /**
     * Organizer of a live match (not cancelled, status 20 or 30) gets build(0) without a group or
     * build(1) with one; everyone else gets build(2). If matchDetails were null, bottomSheet would
     * keep its old value or stay unassigned.
     */
    private fun setupBottomSheet() {
        matchDetails?.let {
            if (it.cancelled == false && it.isOrganizer == true && (it.matchStatus == 20 || it.matchStatus == 30)) {
                if (it.groupID.isNullOrEmpty()) {
                    bottomSheet = BottomSheetFragment.build(0)
                } else {
                    bottomSheet = BottomSheetFragment.build(1)

                }
            } else {
                bottomSheet = BottomSheetFragment.build(2)
            }
        }

        // Rebuilt on each call, so its listener always reads the current matchDetails.
        dateBottomSheet = BottomSheetFragment.build(3)

        (bottomSheet as BottomSheetFragment).setOnEditMatchClickListener(object : BottomSheetFragment.OnEditMatchClickListener {
            override fun onEditMatchClicked() {
                // matchDetails!! is safe only because these listeners are attached after details
                // arrived.
                startActivity(EditMatchInformationActivity.provideEditMatchIntent(this@MatchDetailActivity, matchDetails!!))
            }
        })

        (bottomSheet as BottomSheetFragment).setOnAddAdminClickListener(object : BottomSheetFragment.OnAddAdminClickListener {
            override fun onAddAdminClicked() {
                startActivity(ChangeOrganizerActivity.provideEditMatchIntent(this@MatchDetailActivity, matchID!!, 0))
            }
        })

        (bottomSheet as BottomSheetFragment).setOnCreateGroupClickListener(object : BottomSheetFragment.OnCreateGroupClickListener {
            override fun onCreateGroupClicked() {
                startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateGroupIntent(this@MatchDetailActivity, matchID))
            }
        })

        (dateBottomSheet as BottomSheetFragment).setOnAddToCalendarClickListener(object : BottomSheetFragment.OnAddToCalendarClickListener {
            override fun onAddToCalendarClicked() {
                // The match date is first normalised to dd-MM-yyyy, then joined with the start and
                // finish times and parsed as "dd-MM-yyyy HH:mm"; if parsing fails, the times not
                // yet parsed keep the current moment.
                val dateToFormat = AppConstants.formatDate(matchDetails?.date, "dd-MM-yyyy")
                val beginTime = Calendar.getInstance()
                val endTime = Calendar.getInstance()
                val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
                try {
                    beginTime.time = sdf.parse(dateToFormat + " " + matchDetails?.startTime)
                    endTime.time = sdf.parse(dateToFormat + " " + matchDetails?.finishTime)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }


                // The insert intent opens the calendar app prefilled with times, name,
                // description, address and busy availability; nothing is written without the user
                // saving there.
                val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.timeInMillis)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
                        .putExtra("title", matchDetails?.name)
                        .putExtra(CalendarContract.Events.DESCRIPTION, matchDetails?.descriptionMatch)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, matchDetails?.address)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                // A device with no app handling the insert intent throws on startActivity; the
                // catch turns that into a toast.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this@MatchDetailActivity, getString(R.string.error_open_calendar), Toast.LENGTH_SHORT).show()
                }
            }
        })

        (bottomSheet as BottomSheetFragment).setOnReportMatchClickListener(object : BottomSheetFragment.OnReportMatchClickListener {
            override fun onReportMatchClicked() {
                // Free-text input of up to 150 characters; the input callback does nothing because
                // the text is read from the dialog when the positive button is pressed.
                val materialDialog = MaterialDialog.Builder(this@MatchDetailActivity)
                    .backgroundColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.colorGray20))
                    .title(R.string.reportTitle)
                    .titleColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.white))
                    .content(R.string.reportMessage)
                    .contentColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.colorWhiteOpacity50))
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .inputRange(0, 150)
                    .widgetColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.white))
                    .input("", "", MaterialDialog.InputCallback { dialog, input -> })
                    .positiveColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.dialogRed))
                    .positiveText(getString(R.string.send))
                    .negativeColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.white))
                    .negativeText(getString(R.string.Cancel))
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // Sends the typed reason with isRecurrent and the match ID;
                            // matchDetails!! assumes details are still present when the button is
                            // pressed.
                            matchDetailViewModel.reportMatch(dialog.inputEditText?.text.toString(), matchDetails!!.isRecurrent, matchID)
                        }
                    })
                    .show()

                // Can only be set after show(), because the input view exists only once the dialog
                // is built.
                materialDialog.inputEditText?.setTextColor(ContextCompat.getColor(this@MatchDetailActivity, R.color.white))
            }
        })
    }

    /**
     * Picks footer visibility and mode from the visible page; it runs from populateScreen and from
     * onPageSelected, so both new data and tab switches update it.
     */
    private fun setupFooter() {
        if (matchDetails != null) {
            val footerToShow: Int
            when (matchDetailViewPager?.currentItem) {
                OPEN_INFO -> {
                    footer?.visibility = View.VISIBLE
                    // A null cancelled flag or a null status falls through to MODE_CANCELLED. A
                    // status other than the ones listed leaves the footer mode unchanged.
                    if (matchDetails!!.cancelled == false && matchDetails!!.matchStatus != null) {
                        when (matchDetails!!.matchStatus) {
                            // Before the match starts, the footer reflects the user's own
                            // participation state instead of a match-wide mode.
                            20 -> changeUserStateFooter(matchDetails!!.myState)
                            30 -> footer?.setMode(MatchDetailFooter.MODE_MATCH_HAPPENING)
                            40 -> footer?.setMode(MatchDetailFooter.MODE_WAITING_RANKING)
                            45 -> footer?.setMode(MatchDetailFooter.MODE_WAITING_RESULTS)
                            50 -> footer?.setMode(MatchDetailFooter.MODE_SEE_RESULTS)
                        }
                    } else {
                        footer?.setMode(MatchDetailFooter.MODE_CANCELLED)
                    }
                }

                OPEN_PLAYERS -> {
                    footer?.visibility = View.VISIBLE
                    // isOrganizer must be non-null on this tab or the !! throws. Organizers get
                    // MODE_GENERATE_TEAMS_DISABLED once the match is cancelled or at status 40, 45
                    // or 50, and MODE_GENERATE_TEAMS otherwise. The return skips the line below
                    // that hides the footer for everyone else.
                    if (matchDetails!!.isOrganizer!!) {
                        footer?.visibility = View.VISIBLE
                        footerToShow = if (matchDetails!!.cancelled == true || matchDetails!!.matchStatus == 40 || matchDetails!!.matchStatus == 45 || matchDetails!!.matchStatus == 50) {
                            MatchDetailFooter.MODE_GENERATE_TEAMS_DISABLED
                        } else
                            MatchDetailFooter.MODE_GENERATE_TEAMS

                        footer?.setMode(footerToShow)
                        return
                    }

                    footer?.visibility = View.GONE
                }

                OPEN_STATISTICS -> {
                    footer?.visibility = View.VISIBLE
                    // A local copy allows smart casts and keeps one snapshot of the details for
                    // the whole branch.
                    val matchDetails = matchDetails!!
                    val matchStatus = matchDetails.matchStatus
                    // The synthetic footer view is nullable; returning here lets the branch call
                    // footer without safe calls.
                    footer ?: return

                    when (matchStatus) {
                        20 -> {
                            if (matchDetails.isOrganizer == true) {
                                // Before start, organizers see a countdown from timeToStart and
                                // others one from timeToRank.
                                footer.setMode(MatchDetailFooter.MODE_TIME_TO_START, matchDetails.timeToStart)
                            } else {
                                footer.setMode(MatchDetailFooter.MODE_TIME_TO_RANKING, matchDetails.timeToRank)
                            }
                        }
                        30 -> {
                            if (matchDetails.isOrganizer == true) {
                                footer.setMode(MatchDetailFooter.MODE_TRACK_MATCH)
                            } else {
                                footer.setMode(MatchDetailFooter.MODE_TIME_TO_RANKING, matchDetails.timeToRank)
                            }
                        }
                        40 -> {
                            if (matchDetails.isOrganizer == true) {
                                // At status 40, a finished ranking gives organizers
                                // MODE_TIME_TO_APPROVAL and others MODE_RANKING_WAITING_APPROVAL.
                                // While ranking is incomplete, a user whose state is "X" gets
                                // MODE_RANK_PLAYERS; any other state keeps the mode of a finished
                                // ranking.
                                if (matchDetails.rankingComplete == false) {
                                    if (matchDetails.myState != "X")
                                        footer.setMode(MatchDetailFooter.MODE_TIME_TO_APPROVAL, matchDetails.finishRanking)
                                    else
                                        footer.setMode(MatchDetailFooter.MODE_RANK_PLAYERS)
                                } else
                                    footer.setMode(MatchDetailFooter.MODE_TIME_TO_APPROVAL, matchDetails.finishRanking)
                            } else {
                                if (matchDetails.rankingComplete == false) {
                                    if (matchDetails.myState != "X")
                                        footer.setMode(MatchDetailFooter.MODE_RANKING_WAITING_APPROVAL)
                                    else
                                        footer.setMode(MatchDetailFooter.MODE_RANK_PLAYERS)
                                } else {
                                    footer.setMode(MatchDetailFooter.MODE_RANKING_WAITING_APPROVAL)
                                }
                            }
                        }
                        45 -> {
                            if (matchDetails.isOrganizer == true)
                                footer.setMode(MatchDetailFooter.MODE_RANKING_APPROVAL_STATISTICS)
                            else
                                footer.setMode(MatchDetailFooter.MODE_RANKING_WAITING_APPROVAL)
                        }
                        // At status 50 everyone is offered the results; any status not listed
                        // leaves the footer mode unchanged.
                        50 -> footer.setMode(MatchDetailFooter.MODE_SEE_RESULTS)
                    }
                }

                else -> footer?.visibility = View.GONE
            }
        }
    }

    /**
     * Only present keys are read; a present tab key that holds no int falls back to 0.
     */
    private fun setupIntentExtra() {
        if (intent.hasExtra(INTENT_EXTRA_MATCH_ID)) matchID = intent.getStringExtra(INTENT_EXTRA_MATCH_ID)
        if (intent.hasExtra(INTENT_EXTRA_OPEN_TAB)) tabToOpen = intent.getIntExtra(INTENT_EXTRA_OPEN_TAB, 0)
    }

    private fun setupListeners() {
        takePicture?.setOnClickListener {
            // The generated wrapper asks for storage and camera permissions and runs
            // startBottomSheet only when granted.
            this@MatchDetailActivity.startBottomSheetWithPermissionCheck()
        }

        pictureToast?.setOnClickListener {
            pictureToast?.visibility = View.GONE
        }

        // The ratio runs from 0 when fully expanded to 1 when collapsed; for example a range of
        // 300 and an offset of -150 gives 0.5, so the collapsed title and the expanded views are
        // each half visible.
        matchDetailAppBarLayout.addOnOffsetChangedListener (object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val collapseOffset: Double = (verticalOffset * -1).toDouble() / (appBarLayout!!.totalScrollRange).toDouble()

                matchDetailNameCollapsed?.alpha = collapseOffset.toFloat()
                matchDetailName?.alpha = (-1 * collapseOffset + 1).toFloat()
                matchDetailType?.alpha = (-1 * collapseOffset + 1).toFloat()
                takePicture?.alpha = (-1 * collapseOffset + 1).toFloat()
                pictureToast?.alpha = (-1 * collapseOffset + 1).toFloat()
            }
        })

        footer?.setOnInClickListener(object : MatchDetailFooter.OnInClickListener {
            override fun onInClicked() {
                // Joining is requested only if the user is not already in state "X", so a repeat
                // tap sends nothing.
                if (this@MatchDetailActivity.matchDetails != null && this@MatchDetailActivity.matchDetails!!.myState != "X")
                    this@MatchDetailActivity.matchDetailViewModel.changePlayerState(1, this@MatchDetailActivity.matchID)
            }
        })

        footer?.setOnOutClickListener(object : MatchDetailFooter.OnOutClickListener {
            override fun onOutClicked() {
                // Leaving is requested only if the user is not already in state "O".
                if (this@MatchDetailActivity.matchDetails != null && this@MatchDetailActivity.matchDetails!!.myState != "O")
                    this@MatchDetailActivity.matchDetailViewModel.changePlayerState(0, this@MatchDetailActivity.matchID)
            }
        })

        footer?.setOnCancelRequestClickListener(object : MatchDetailFooter.OnCancelRequestClickListener {
            override fun onCancelRequestClicked() {
                // Unlike the two guards above, this sends state 0 without checking the current
                // state.
                matchDetailViewModel.changePlayerState(0, matchID)
            }
        })

        footer?.setOnInviteClickListener(object : MatchDetailFooter.OnInviteClickListener {
            override fun onInviteClicked() {
                // Passes the match ID, referral code and name from the loaded details to the
                // invite screen.
                startActivity(InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(this@MatchDetailActivity, 1, null, matchDetails?.matchID, matchDetails?.referralCode, matchDetails?.name))
            }
        })

        footer?.setOnSeeResultClickListener(object : MatchDetailFooter.OnSeeResultClickListener {
            override fun onSeeResultClicked() {
                startActivity(MatchResultsActivity.provideResultsIntent(this@MatchDetailActivity, matchDetails?.matchID!!))
            }
        })

        footer?.setOnCanceledMatchClickListener(object : MatchDetailFooter.OnCanceledMatchClickListener {
            override fun onCanceledMatchClicked() {
                // Only requests the reason; the cancelReasonLiveData observer opens the dialog
                // when it arrives.
                matchDetailViewModel.getCancelReason(matchID)
            }
        })

        footer?.setOnRankPlayersClickListener(object : MatchDetailFooter.OnRankPlayersClickListener {
            override fun onRankPlayersClicked() {
                // Chooses the first unfinished ranking step: rankingStepOne false opens step 0,
                // else rankingStepTwo false opens step 1, otherwise step 2; a null flag counts as
                // finished, so both null opens step 2.
                if (matchDetails!!.rankingStepOne!= null && !matchDetails!!.rankingStepOne!!)
                    startActivity(RankingActivity.provideRankingIntent(this@MatchDetailActivity, matchID!!, 0, matchDetails?.isOrganizer!!))
                else if(matchDetails!!.rankingStepTwo!= null && !matchDetails!!.rankingStepTwo!!)
                    startActivity(RankingActivity.provideRankingIntent(this@MatchDetailActivity, matchID!!, 1, matchDetails?.isOrganizer!!))
                else
                    startActivity(RankingActivity.provideRankingIntent(this@MatchDetailActivity, matchID!!, 2, matchDetails?.isOrganizer!!))
            }
        })

        footer?.setOnTrackMatchClickListener(object : MatchDetailFooter.OnTrackMatchClickListener {
            override fun onTrackMatchClicked() {
                // The track screen receives ID, start time, finish time and date as string extras
                // under these literal keys.
                AnalyticsUtils2.matchTrack(this@MatchDetailActivity, this@MatchDetailActivity,matchDetails?.matchID)
                val intentExtra = Intent(this@MatchDetailActivity, TrackMatchActivity::class.java)
                intentExtra.putExtra("com.norvovia.app.Utils.MATCH_ID", matchDetails?.matchID)
                intentExtra.putExtra("com.norvovia.app.Utils.MATCH_START_TIME", matchDetails?.startTime)
                intentExtra.putExtra("com.norvovia.app.Utils.MATCH_FINISH_TIME", matchDetails?.finishTime)
                intentExtra.putExtra("com.norvovia.app.Utils.MATCH_DATE", matchDetails?.date)
                startActivity(intentExtra)
            }
        })

        footer?.setOnWantToPlayClickListener(object : MatchDetailFooter.OnWantToPlayClickListener {
            override fun onWantToPlayClicked() {
                // Sends the join state 1 like the in button but without its guard, and records the
                // application with the match's place, price, level and time details.
                this@MatchDetailActivity.matchDetailViewModel.changePlayerState(1, this@MatchDetailActivity.matchID)
                AnalyticsUtils.applicationForMatch(this@MatchDetailActivity, this@MatchDetailActivity, matchDetails?.placeName, matchDetails?.address, matchDetails?.isRecurrent, matchDetails?.price.toString(), matchDetails?.priceMonthly.toString(), matchDetails?.fieldType, matchDetails?.matchLevel.toString(), matchDetails?.gender,  matchDetails?.spots, matchDetails?.date, matchDetails?.startTime, matchDetails?.finishTime)
            }
        })

        footer?.setOnSeparateTeamsClickListener(object : MatchDetailFooter.OnSeparateTeamsClickListener {
            override fun onSeparateTeamsClicked() {
                // Nothing happens until the players page has loaded its list; null entries are
                // skipped when copying into SortTeamPlayer.
                if (playerFragment.allPlayers != null) {
                    val playersToSort = ArrayList<SortTeamPlayer>()

                    for (player in playerFragment.allPlayers!!) {
                        player?.let {
                            playersToSort.add(SortTeamPlayer(it.pictureHash, it.userId, it.fullName, it.pictureFile, it.position, it.level, it.nickname))
                        }
                    }

                    AnalyticsUtils2.generateTeamStep1OpenDetailMatch(this@MatchDetailActivity, this@MatchDetailActivity)
                    AnalyticsUtils2.generateTeamStep1Open(this@MatchDetailActivity)

                    startActivity<SortMatchTeamActivity>("id" to matchID,
                                                         "com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS" to playersToSort,
                                                         "comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_MATCH")
                }
            }
        })

        footer?.setOnApproveStatisticsClickListener(object : MatchDetailFooter.OnApproveStatisticsClickListener {
            override fun onApproveStatisticsClicked() {
                // Approval needs confirmation; on success the observer refreshes the whole match
                // instead of editing local state.
                CustomDialog.Builder(this@MatchDetailActivity)
                    .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                    .withTitle(R.string.statisticsDialogTitle)
                    .withMessage(R.string.statisticsDialogMessage)
                    .withPositionButton(R.string.ok, R.color.colorPrimary, object : CustomDialog.OnPositiveClickListener {
                        override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                            matchDetailViewModel.approveStatistics(matchID!!)
                        }
                    })
                    .withNegativeButton(R.string.Cancel, R.color.white, null)
                    .show()
            }
        })

        matchDetailViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The footer is recalculated on every page change because each page has its own
                // footer rules.
                setupFooter()
                if (position == OPEN_WALL) {
                    // The wall page collapses the header with animation and resets its tab text;
                    // the other pages hide the keyboard the wall input may have opened.
                    matchDetailAppBarLayout.setExpanded(false, true)
                    matchDetailTabLayout.getTabAt(OPEN_WALL)?.setText(R.string.matchDetailTabWall)
                } else if (position == OPEN_INFO || position == OPEN_PLAYERS || position == OPEN_STATISTICS) AppConstants.hideKeyboard(this@MatchDetailActivity, this@MatchDetailActivity.window.currentFocus)
            }
        })
    }

    /**
     * Every stream has the same shape: a null from contentIfNotHandled is skipped, LOADING usually
     * shows the shared progress dialog and SUCCESS or ERROR dismiss it.
     */
    private fun setupObservers() {
        matchDetailViewModel.matchDetailsLiveData.observe(this, android.arch.lifecycle.Observer { event ->
            event?.contentIfNotHandled?.let { response ->
                when (response.status) {
                    Resource.Status.SUCCESS -> {
                        showLoadingDialog(false)
                        populateScreen(response.data)
                    }
                    Resource.Status.ERROR -> {
                        showLoadingDialog(false)
                        val toast = Toast.makeText(this, response.error.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    }
                    // No dialog for details loading; the loading screen covers the first load and
                    // refreshes run without a blocking dialog.
                    Resource.Status.LOADING -> {
                    }
                }
            }
        })

        matchDetailViewModel.editImageLiveData.observe(this, android.arch.lifecycle.Observer { event ->
            event?.contentIfNotHandled?.let { response ->
                when (response.status) {
                    Resource.Status.SUCCESS -> {
                        showLoadingDialog(false)
                        pictureToast?.visibility = View.GONE
                        if (imageURI != null) {
                            // Shows the cropped local file straight away, so the new picture is
                            // visible without another network load.
                            matchImage.setImageDrawable(null)
                            matchImage.setImageURI(imageURI)
                        }
                    }
                    Resource.Status.ERROR -> {
                        showLoadingDialog(false)
                        val toast = Toast.makeText(this, response.error.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    }
                    Resource.Status.LOADING -> {
                        showLoadingDialog(true)
                    }
                }
            }
        })

        matchDetailViewModel.reportMatchLiveData.observe(this, android.arch.lifecycle.Observer { event ->
            event?.contentIfNotHandled?.let { response ->
                when (response.status) {
                    Resource.Status.SUCCESS -> {
                        showLoadingDialog(false)
                        Toast.makeText(this, getString(R.string.reportSend), Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.ERROR -> {
                        showLoadingDialog(false)
                        val toast = Toast.makeText(this, response.error.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    }
                    Resource.Status.LOADING -> {
                        showLoadingDialog(true)
                    }
                }
            }
        })

        matchDetailViewModel.approveStatisticsLiveData.observe(this, android.arch.lifecycle.Observer { event ->
            event?.contentIfNotHandled?.let { response ->
                when (response.status) {
                    // The progress dialog from LOADING stays up here; the refresh's details
                    // SUCCESS dismisses it once the new data is shown.
                    Resource.Status.SUCCESS -> refreshMatchInformations()
                    Resource.Status.ERROR -> {
                        showLoadingDialog(false)
                        val toast = Toast.makeText(this, response.error.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    }
                    Resource.Status.LOADING -> showLoadingDialog(true)
                }
            }
        })

        matchDetailViewModel.footerActionLiveData.observe(this, android.arch.lifecycle.Observer { event ->
            event?.contentIfNotHandled?.let { response ->
                when (response.status) {
                    // The confirmed count must change before changeUserStateFooter overwrites
                    // myState: becoming "X" adds 1, and becoming "O" removes 1 only if the
                    // previous state was "X".
                    Resource.Status.SUCCESS -> {
                        showLoadingDialog(false)
                        response.data?.let {
                            if (it == "X")
                                infoFragment.changeConfirmedPlayers(1)
                            else if (it == "O" && matchDetails != null && this.matchDetails!!.myState == "X")
                                infoFragment.changeConfirmedPlayers(-1)
                        }
                        changeUserStateFooter(response.data)
                    }
                    Resource.Status.ERROR -> {
                        showLoadingDialog(false)
                        val toast = Toast.makeText(this, response.error.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    }
                    Resource.Status.LOADING -> showLoadingDialog(true)
                }
            }
        })

        matchDetailViewModel.cancelReasonLiveData.observe(this, android.arch.lifecycle.Observer { event ->
            event?.contentIfNotHandled?.let { response ->
                when (response.status) {
                    Resource.Status.SUCCESS -> {
                        showLoadingDialog(false)
                        showCancelDialog(response.data)
                    }
                    Resource.Status.ERROR -> {
                        showLoadingDialog(false)
                        val toast = Toast.makeText(this, response.error.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    }
                    Resource.Status.LOADING -> showLoadingDialog(true)
                }
            }
        })
    }

    /**
     * The local copy lets the null and empty check smart cast; with no cached link a Branch short
     * URL is generated, cached, saved through the view model and then shared.
     */
    private fun shareLink() {
        val linkToShare = linkToShare
        if (linkToShare == null || linkToShare.isEmpty()) {
            showLoadingDialog(true)
            AppConstants.getBranchUniversalObjectForMatch(matchID, matchDetails?.referralCode, matchDetails?.name, matchDetails?.pictureHashMatch).generateShortUrl(
                    this,
                    AppConstants.getLinkProperties(),
                    object : Branch.BranchLinkCreateListener {
                        override fun onLinkCreate(url: String?, error: BranchError?) {
                            showLoadingDialog(false)
                            if (error == null) {
                                // On success the link is cached before saving and sharing, so both
                                // use the same URL and the next share skips generation.
                                Log.d("MyApp", "got my Branch link to share: $url")
                                this@MatchDetailActivity.linkToShare = url
                                matchDetailViewModel.saveSharedLink(SaveLinkPost("PLR", null, this@MatchDetailActivity.linkToShare))
                                openShareIntent(String.format(getString(R.string.inviteLinkMessageMatch), matchDetails?.name, this@MatchDetailActivity.linkToShare))
                            } else {
                                val toast = Toast.makeText(this@MatchDetailActivity, error.message, Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
            )
        } else {
            openShareIntent(String.format(getString(R.string.inviteLinkMessageMatch), matchDetails?.name, linkToShare))
        }
    }

    /**
     * Formats the match name and reason into the cancelled message; a null result puts "null" into
     * both placeholders.
     */
    private fun showCancelDialog(result: CancelMatchModel?) {
        CustomDialog.Builder(this@MatchDetailActivity)
            .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
            .withTitle(R.string.matchCancelledTitle)
            .withMessage(StringBuilder()
                .append(String.format(getString(R.string.matchCancelledDetail), result?.matchName, result?.reason))
                .append("\n")
                .toString())
            .withPositionButton(R.string.ok, R.color.dialogRed, null)
            .show()
    }

    private fun showSelectedImage(selectedImageUri: Uri) {
        beginCrop(selectedImageUri)
    }

    /**
     * Forwards a change in confirmed players to the info page.
     */
    fun changeConfirmedPlayers(amount: Int) {
        infoFragment.changeConfirmedPlayers(amount)
    }

    fun changeUserStateFooter(state: String?) {
        matchDetails?.let {
            // myState is updated locally so the join and leave guards and the confirmed-count
            // logic see the new state before the next refresh. A null or unrecognised state shows
            // MODE_SUGGESTION.
            it.myState = state
        }
        when (state) {
            "I" -> footer?.setMode(MatchDetailFooter.MODE_INVITED)
            "O" -> footer?.setMode(MatchDetailFooter.MODE_OUT)
            "X" -> footer?.setMode(MatchDetailFooter.MODE_IN)
            "P" -> footer?.setMode(MatchDetailFooter.MODE_CANCEL_WANT_TO_PLAY)
            else -> footer?.setMode(MatchDetailFooter.MODE_SUGGESTION)
        }
    }

    /**
     * A null index leaves the pager on its current page.
     */
    fun moveToTab(tabToOpen: Int?) {
        if (tabToOpen != null) matchDetailViewPager.currentItem = tabToOpen
    }

    /**
     * Apart from a crop error, only RESULT_OK results are handled. Request codes 1 and 2 feed the
     * crop. The crop result goes to handleCrop, and any other code is forwarded to every fragment
     * so their own requests get answered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data)
        } else if (resultCode == Activity.RESULT_OK) {
            val selectedImageUri: Uri?

            // 1: photo taken with the camera, 2: image chosen with the picker
            if (requestCode == 1) {
                // A camera photo is rotation-corrected and written to a new Uri before cropping,
                // so the crop starts from an upright image.
                selectedImageUri = ImageUtil.getImageUri(this, ImageUtil.validateImageRotation(this, ImageUtil.cameraImageUri))
            } else if (requestCode == 2) {
                if (data == null) return
                selectedImageUri = data.data
                if (selectedImageUri == null) {
                    ImageUtil.genericError(this)
                    return
                }
            } else {
                if (requestCode == Crop.REQUEST_CROP) handleCrop(resultCode, data) else for (fragment in supportFragmentManager.fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
                return
            }

            // A null Uri ends the flow without starting a crop.
            beginCrop(selectedImageUri ?: return)
        }
    }

    override fun onBackPressed() {
        // Back first closes an open footer menu; only with the menu closed does it leave the
        // screen.
        if (footer.isMenuOpened()) footer?.closeMenu() else super.onBackPressed()
    }

    @OnNeverAskAgain(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
    internal fun onCameraAndStorageNeverAskAgain() {
        // Permanent refusal opens a screen that explains the permission; a plain denial only shows
        // a toast.
        startActivity<PermissionStorageAndCameraNeverAskAgainActivity>("comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_MATCH")
    }

    @OnPermissionDenied(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
    internal fun onCameraAndStoragePermissionDenied() {
        Toast.makeText(this, getString(R.string.match_storage_camera_permission_denied), Toast.LENGTH_LONG).show()
    }

    /**
     * The view model is built before initView because setupObservers and the listeners use it;
     * details are only requested later in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_detail)
        initDefaultToolbar()
        matchDetailViewModel = ViewModelProviders.of(this, viewModelFactory).get(MatchDetailViewModel::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            AppConstants.setSystemBarTheme(this, true)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)

        // Both views are padded by the status bar height so content starts below the system bar.
        toolbar?.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        matchDetailConstraint?.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        // On first launch the intent supplies ID and tab; after recreation the ID and last details
        // come from saved state and the tab is not restored.
        if (savedInstanceState == null) {
            setupIntentExtra()
        } else {
            matchID = savedInstanceState.getString(INTENT_EXTRA_MATCH_ID)
            matchDetails = savedInstanceState.getParcelable(SAVED_INSTANCE_MATCH_DETAIL)
        }

        initView()

        // Reset together with the loading screen so the first details response after creation
        // hides it once.
        firstLoading = true
        setLoadingScreen(true)
    }

    /**
     * Chosen by isLoading, so the full menu appears only after setLoadingScreen(false) invalidates
     * the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isLoading)
            menuInflater.inflate(R.menu.menu_matchdetails_disabled, menu)
        else
            menuInflater.inflate(R.menu.menu_matchdetails, menu)

        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> this.onBackPressed()
            // bottomSheet is lateinit and only assigned once details arrive, so this item relies
            // on the details being loaded.
            R.id.options -> bottomSheet.show(supportFragmentManager, "")
            R.id.menuShare -> shareLink()
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated helper, which calls the granted, denied or never-ask
        // method.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from edit, ranking or results screens reloads the
        // current data.
        refreshMatchInformations()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The match ID is saved under the same key the intent uses, and the details go along as a
        // Parcelable.
        outState?.putString(INTENT_EXTRA_MATCH_ID, matchID)
        outState?.putParcelable(SAVED_INSTANCE_MATCH_DETAIL, matchDetails)
    }

    /**
     * A null ID skips the request, so the screen stays in its loading state.
     */
    fun refreshMatchInformations() {
        if (matchID != null) {
            matchDetailViewModel.getMatchDetails(matchID!!)
        }
    }

    /**
     * Public so other code can share the one progress dialog; it requires initView to have run.
     */
    fun showLoadingDialog(show: Boolean) {
        if (show) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    /**
     * Runs only with all three permissions granted; the sheet shows up to 30 recent images, and
     * the camera and picker tiles only when an intent for them exists.
     */
    @NeedsPermission(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
    internal fun startBottomSheet() {
        val sheetView = ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowCameraOption(ImageUtil.createCameraIntent(this) != null)
                .setShowPickerOption(ImageUtil.createPickIntent(this) != null)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        // Thumbnails are loaded with Glide and center-cropped into each tile.
                        val rOptions = RequestOptions().centerCrop()
                        Glide.with(this@MatchDetailActivity)
                                .load(imageUri)
                                .apply(rOptions)
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener(object : ImagePickerSheetView.OnTileSelectedListener {
                    override fun onTileSelected(selectedTile: ImagePickerSheetView.ImagePickerTile) {
                        // The sheet is closed before routing: camera goes through ImageUtil, the
                        // picker uses request code 2 which onActivityResult handles, and a gallery
                        // tile goes straight to the crop.
                        matchDetailBottomSheet.dismissSheet()
                        if (selectedTile.isCameraTile) {
                            ImageUtil.dispatchTakePictureIntent(this@MatchDetailActivity, this@MatchDetailActivity)
                        } else if (selectedTile.isPickerTile) {
                            startActivityForResult(ImageUtil.createPickIntent(this@MatchDetailActivity), 2)
                        } else if (selectedTile.isImageTile) {
                            showSelectedImage(selectedTile.imageUri)
                        } else {
                            ImageUtil.genericError(this@MatchDetailActivity)
                        }
                    }
                })
                .setTitle(getString(R.string.choose_an_image))
                .create()

        matchDetailBottomSheet.showWithSheetView(sheetView)
    }

    fun toggleSeparateTeams(enable: Boolean) {
        // Sets the raw footer mode 10 or 11 depending on the flag.
        footer?.setMode(if (enable) 10 else 11)
    }

    companion object {

        const val ORG_VIEW = 0
        const val USER_VIEW = 1

        /**
         * Page indexes matching the fragment order in setupAdapters; setupFooter and
         * onPageSelected rely on these exact values.
         */
        const val OPEN_INFO = 0
        const val OPEN_PLAYERS = 1
        const val OPEN_STATISTICS = 2
        const val OPEN_WALL = 3

        /**
         * INTENT_EXTRA_MATCH_ID also keys the saved instance state.
         */
        private const val INTENT_EXTRA_MATCH_ID = "INTENT_EXTRA_MATCH_ID"
        private const val INTENT_EXTRA_OPEN_TAB = "INTENT_EXTRA_OPEN_TAB"
        private const val EXTRA_MATCH_DETAIL = "com.norvovia.app.Activity.MATCH_DETAIL"
        private const val SAVED_INSTANCE_MATCH_DETAIL = "SAVED_INSTANCE_MATCH_DETAIL"

        /**
         * Always puts the tab extra, so an activity launched through this intent gets a non-null
         * tabToOpen, with 0 by default.
         */
        fun provideMatchIntent(context: Context, matchID: String, tabToOpen: Int = 0): Intent {
            val intent = Intent(context, MatchDetailActivity::class.java)
            intent.putExtra(INTENT_EXTRA_MATCH_ID, matchID)
            intent.putExtra(INTENT_EXTRA_OPEN_TAB, tabToOpen)
            return intent
        }
    }
}
