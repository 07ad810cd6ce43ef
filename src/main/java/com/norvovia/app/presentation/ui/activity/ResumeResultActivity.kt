/*
 * Shows a post-match summary built from a RankingResumeModel, which is read from the saved
 * instance state or from the launching intent. The first page shows review counts and the players
 * who were not ranked. Tapping the card switches to a carousel of best players. Each carousel
 * selection rewrites the score, title and stats panels, or the organizer stars. The flag
 * enableItemChanged keeps the carousel listener inactive until that switch. Sharing goes through
 * PermissionsDispatcher's storage-permission check, hides the controls, captures the root view
 * after a short delay, stores the capture in MediaStore and opens a share chooser.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.data.model.RankingResumeModel
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.presentation.ui.item.PlayerListToResume
import com.norvovia.app.presentation.ui.item.SortTeamPlayerHead
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_result_resume.*
import org.jetbrains.anko.alert
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates sharePrintScreenWithPermissionCheck and a two-argument
 * onRequestPermissionsResult for this class. For that reason the annotated permission callbacks
 * below are internal rather than private.
 */
@RuntimePermissions
class ResumeResultActivity : CustomAppCompatActivity() {

    /**
     * Assigned in onCreate from saved state or from the intent extra. If neither source provides
     * it, the first read in fillFields throws UninitializedPropertyAccessException.
     */
    private lateinit var resumeResult: RankingResumeModel
    private var currentPosition = 0
    /**
     * Stays false while the first page is shown, so carousel change events are ignored until
     * showResumeFirstPage(false) sets it to true.
     */
    private var enableItemChanged = false
    private var playersToRankAdapter: FastItemAdapter<PlayerListToResume> = FastItemAdapter()
    private var playerHeadAdapter: FastItemAdapter<SortTeamPlayerHead> = FastItemAdapter()

    /**
     * This method enable/disable mvp animation
     */
    private fun enableMVPAnimation(enable: Boolean) = if (enable) {
        // The animation is started before the view is shown, and it is paused (not stopped) when
        // hidden, so it can resume later.
        mvpAnimation.playAnimation()
        mvpAnimation.visibility = View.VISIBLE
    } else {
        mvpAnimation.pauseAnimation()
        mvpAnimation.visibility = View.GONE
    }

    /**
     * This method fill the section to display on screen
     */
    private fun fillFields() {
        // Both adapters are cleared first so that calling this again does not add the same players
        // twice.
        playerHeadAdapter.clear()
        playersToRankAdapter.clear()
        // A null count leaves the layout's default text in place rather than showing "null".
        if (resumeResult.numberReviews != null) {
            ratingValue?.text = resumeResult.numberReviews.toString()
        }
        if (resumeResult.numberPlayersRated != null) {
            participantesValue?.text = resumeResult.numberPlayersRated.toString()
        }
        if (resumeResult.numberNoShow != null) {
            noShowValue?.text = resumeResult.numberNoShow.toString()
        }

        // The non-null assertion relies on the null check just before it. An empty or null list
        // hides the section with INVISIBLE, so the layout keeps its space.
        if (resumeResult.usersNotRanked != null && resumeResult.usersNotRanked?.isNotEmpty()!!) {
            confirmedPlayers?.visibility = View.VISIBLE
            // Each not-ranked user becomes a head item; null entries still produce an item with
            // null fields.
            resumeResult.usersNotRanked!!.forEachIndexed { _, item ->
                playerHeadAdapter.add(SortTeamPlayerHead(
                        SortTeamPlayer(item?.pictureHash, item?.id, item?.nickname, null, item?.position),
                        this
                ))
            }
        } else {
            confirmedPlayers?.visibility = View.INVISIBLE
        }
        if (resumeResult.bestPlayers != null && resumeResult.bestPlayers?.isNotEmpty()!!) {
            for (player in resumeResult.bestPlayers!!) {
                playersToRankAdapter.add(PlayerListToResume(player, this))
            }
        }
        // Shows a rating of 0 when the organizer or the organizer's stars are missing.
        organizerStars.rating = if (resumeResult.organizer != null && resumeResult.organizer?.stars != null) {
            resumeResult.organizer?.stars!!.toFloat()
        } else {
            0F
        }
    }

    /**
     * Get URI of bitmap
     */
    fun getImageUri(inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // The bitmap is inserted into the shared image store with the current date string as its
        // title, and the returned content URI string is parsed into a Uri.
        val path = MediaStore.Images.Media.insertImage(contentResolver, inImage, Date().toString(), null)
        return Uri.parse(path)
    }

    /**
     * This method setup intent for get data
     */
    private fun setupIntentExtra() {
        // Without the extra, resumeResult stays uninitialized.
        if (intent.hasExtra(AppConstants.EXTRA_MATCH)) {
            resumeResult = intent.getParcelableExtra(AppConstants.EXTRA_MATCH) as RankingResumeModel
        }
    }

    private fun setupListeners() {
        checkFullResults.setOnClickListener {
            onBackPressed()
        }
        // Tapping the card leaves the first page and shows the organizer stars before any carousel
        // item has been selected.
        tearingCard.setOnClickListener {
            showResumeFirstPage(false)
            showOrganizerLayout(true)
        }
        shareResult.setOnClickListener {
            // Calls the generated wrapper, which runs sharePrintScreen only when both storage
            // permissions are granted.
            sharePrintScreenWithPermissionCheck()
        }
    }

    /**
     * This method setup adapter
     */
    private fun setupRecyclerView() {
        /** Configure recyclerview**/
        playersList.setItemTransformer(ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build())
        // Side items are scaled down to 80% by the transformer, and items snap into place with a
        // 120 ms transition.
        playersList.adapter = playersToRankAdapter
        playersList.setItemTransitionTimeMillis(120)
        notvotedList.adapter = playerHeadAdapter

        // Runs whenever the centered carousel item changes. Codes B, D, A, S and Y fill the player
        // panel and differ only in title. Example: moving from an "M" item to a "D" item takes the
        // D branch, reaches enableMVPAnimation(false) and hides the animation.
        playersList.addOnItemChangedListener { _, adapterPosition ->
            if (enableItemChanged) {
                currentPosition = adapterPosition
                val item = playersToRankAdapter.getAdapterItem(currentPosition) as PlayerListToResume
                when (item.item.bestType) {
                    "B" -> {
                        showOrganizerLayout(false)
                        showUserLayout(true)
                        // scoreAverage is asserted non-null, so a player item without an average
                        // throws here.
                        playerScore.text = item.item.scoreAverage!!.toString()
                        playerTitle.text = getString(R.string.resumeStreak)
                        goalValue.text = item.item.goals.toString()
                        assistValue.text = item.item.assists.toString()
                        saveValue.text = item.item.saves.toString()
                    }
                    "D" -> {
                        showOrganizerLayout(false)
                        showUserLayout(true)
                        playerScore.text = item.item.scoreAverage!!.toString()
                        playerTitle.text = getString(R.string.resumeDefender)
                        goalValue.text = item.item.goals.toString()
                        assistValue.text = item.item.assists.toString()
                        saveValue.text = item.item.saves.toString()
                    }
                    "A" -> {
                        showOrganizerLayout(false)
                        showUserLayout(true)
                        playerScore.text = item.item.scoreAverage!!.toString()
                        playerTitle.text = getString(R.string.resumeAssistant)
                        goalValue.text = item.item.goals.toString()
                        assistValue.text = item.item.assists.toString()
                        saveValue.text = item.item.saves.toString()
                    }
                    "S" -> {
                        showOrganizerLayout(false)
                        showUserLayout(true)
                        playerScore.text = item.item.scoreAverage!!.toString()
                        playerTitle.text = getString(R.string.resumeScorer)
                        goalValue.text = item.item.goals.toString()
                        assistValue.text = item.item.assists.toString()
                        saveValue.text = item.item.saves.toString()
                    }
                    "M" -> {
                        showOrganizerLayout(false)
                        showUserLayout(true)
                        playerScore.text = item.item.scoreAverage!!.toString()
                        playerTitle.text = getString(R.string.resumeMVP)
                        goalValue.text = item.item.goals.toString()
                        assistValue.text = item.item.assists.toString()
                        saveValue.text = item.item.saves.toString()
                        // Returns early so the enableMVPAnimation(false) call after the when is
                        // skipped and the animation keeps playing.
                        enableMVPAnimation(true)
                        return@addOnItemChangedListener
                    }
                    "Y" -> {
                        showOrganizerLayout(false)
                        showUserLayout(true)
                        playerScore.text = item.item.scoreAverage!!.toString()
                        playerTitle.text = getString(R.string.resumeYou)
                        goalValue.text = item.item.goals.toString()
                        assistValue.text = item.item.assists.toString()
                        saveValue.text = item.item.saves.toString()
                    }
                    "O" -> {
                        // An "O" item requires both the organizer and its stars to be non-null.
                        organizerStars.rating = resumeResult.organizer!!.stars!!
                        showOrganizerLayout(true)
                        showUserLayout(false)
                    }
                    else -> return@addOnItemChangedListener
                }
                // Reached by every branch except "M" and the unknown-code branch.
                enableMVPAnimation(false)
            }

        }
        // Runs after the adapters and the listener are attached. It depends on resumeResult
        // already being set, which onCreate ensures by loading the data before this call.
        fillFields()

    }

    /**
     * Show/Hide the organizer stars
     * @param enable Shows if and only if is true
     */
    private fun showOrganizerLayout(enable: Boolean) = if (enable) {
        // Organizer views use GONE, so they take no space when hidden.
        organizerScore.visibility = View.VISIBLE
        organizerStars.visibility = View.VISIBLE
    } else {
        organizerScore.visibility = View.GONE
        organizerStars.visibility = View.GONE
    }

    /**
     * true shows the first page (counts and not-ranked players) and disables carousel handling.
     * false shows the carousel, the share and back controls and the organizer stars, and enables
     * carousel handling.
     */
    private fun showResumeFirstPage(enable: Boolean) = if (enable) {
        enableItemChanged = false
        showOrganizerLayout(false)
        showUserLayout(false)
        playersList.visibility = View.INVISIBLE
        checkFullResults.visibility = View.INVISIBLE
        shareResult.visibility = View.INVISIBLE
        resumeLayout.visibility = View.VISIBLE
        confirmedPlayers.visibility = View.VISIBLE
    } else {
        enableItemChanged = true
        showOrganizerLayout(true)
        showUserLayout(false)
        playersList.visibility = View.VISIBLE
        checkFullResults.visibility = View.VISIBLE
        shareResult.visibility = View.VISIBLE
        resumeLayout.visibility = View.GONE
        confirmedPlayers.visibility = View.GONE
    }

    /**
     * Show/Hide the user stars
     * @param enable Shows if and only if is true
     */
    private fun showUserLayout(enable: Boolean) = if (enable) {
        // INVISIBLE rather than GONE, so hiding the panel does not shift the surrounding layout.
        bestPlayersLayout.visibility = View.VISIBLE
    } else {
        bestPlayersLayout.visibility = View.INVISIBLE
    }

    /**
     * This method is init of activity
     */
    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_resume)
        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_black)
        // The toolbar, logo and share button are each padded at the top by the status bar height.
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        appitoLogo.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        shareResult.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        // Only changes view visibility, so it can run before resumeResult is loaded.
        showResumeFirstPage(true)
        // Saved state takes precedence over the intent extra, so a recreated activity keeps the
        // model it saved.
        if (savedInstanceState != null) {
            resumeResult = savedInstanceState.getParcelable<RankingResumeModel>(AppConstants.EXTRA_MATCH)

        } else {
            setupIntentExtra()
        }

        // Listeners and the list are set up only after resumeResult is available, because
        // setupRecyclerView ends by calling fillFields.
        setupListeners()
        setupRecyclerView()


    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to generated method

        onRequestPermissionsResult(requestCode, grantResults)

    }

    /**
     * Stores the model under the same key that onCreate reads back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putParcelable(AppConstants.EXTRA_MATCH, resumeResult)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Called when the user has blocked the prompt. Choosing OK opens this app's system details
     * page, built from a package URI, where the permissions can be granted manually.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onStorageNeverAskAgain() {
        alert(getString(R.string.permission_storage_naa_title)) {
            positiveButton(android.R.string.ok) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            negativeButton(android.R.string.cancel) { /*no-op*/ }
        }.show()
    }

    /**
     * Called when the user declines the permission request; only a short message is shown.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onStoragePermissionsDenied() {
        Toast.makeText(this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show()
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun sharePrintScreen() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "image/*"

        // The toolbar, share and back controls are hidden so they do not appear in the captured
        // image.
        toolbar.visibility = View.INVISIBLE
        shareResult.visibility = View.INVISIBLE
        checkFullResults.visibility = View.INVISIBLE
        // The 300 ms delay lets the hidden controls redraw before capture. The timer cancels
        // itself after its single run, and the capture is posted to the UI thread because
        // TimerTask runs on a background thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread {
                    val v1 = findViewById<ConstraintLayout>(R.id.root)
                    v1.isDrawingCacheEnabled = true
                    // The drawing cache is copied into a new bitmap before the cache is disabled
                    // and released.
                    val bitmap = Bitmap.createBitmap(v1.drawingCache)
                    v1.isDrawingCacheEnabled = false
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(bitmap))
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareImage)))
                    // Restores the controls after the chooser is launched.
                    toolbar.visibility = View.VISIBLE
                    shareResult.visibility = View.VISIBLE
                    checkFullResults.visibility = View.VISIBLE
                }
            }
        }, 300)

    }
}
