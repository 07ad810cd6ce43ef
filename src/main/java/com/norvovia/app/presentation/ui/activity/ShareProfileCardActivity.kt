/*
 * Shows a profile card built from a ProfileToMainModel passed in the intent and lets the user
 * share a screenshot of it. onCreate fills the card and starts an asynchronous Branch short-link
 * request whose result is kept in link. Tapping share goes through the storage-permission check in
 * ShareProfileCardActivityPermissionsDispatcher. Then sharePrintScreen shows the loading dialog
 * and posts the link to the profile service. Success and failure both end by capturing
 * profileCardLayout as a bitmap and opening a share chooser, with either the saved link or a fixed
 * download link as the text.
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
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.getBranchUniversalObjectForShare
import com.norvovia.app.common.constant.getLinkProperties
import com.norvovia.app.common.constant.statusBarHeight
import com.norvovia.app.common.constant.translatePositionToShow
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.ProfileToMainModel
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.service.ProfileService

import io.branch.referral.Branch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.util.Date

import kotlinx.android.synthetic.main.activity_share_profile_card.*

import org.jetbrains.anko.alert

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * RuntimePermissions marks this class for PermissionsDispatcher; the matching permission-check and
 * result-routing extensions are defined in ShareProfileCardActivityPermissionsDispatcher.
 */
@RuntimePermissions
class ShareProfileCardActivity : CustomAppCompatActivity() {
    /**
     * Created in onCreate and disposed in onDestroy, so a pending saveSharedLink request delivers
     * no callback after the activity is destroyed.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Assigned in onCreate; sharePrintScreen shows it and each of the two share paths dismisses it
     * just before opening the chooser.
     */
    lateinit var progressDialog: MaterialDialog
    /**
     * Lazy, so the service is first created when saveSharedLink runs.
     */
    private val profileServices: ProfileService by lazy {
        ProfileService.create(this)
    }

    /**
     * Replaced by the Branch short URL only when generateShortUrl succeeds; the save request and
     * the success text read whatever value it holds at share time, so a tap before the callback,
     * or after a failed generation, uses the initial value.
     */
    private var link = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides in from below; onBackPressed plays the matching slide-out.
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)

        setContentView(R.layout.activity_share_profile_card)

        setupToolbar()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        // Pads the app bar by the status bar height so the toolbar sits below the status bar.
        app_bar_layout?.setPadding(0, statusBarHeight, 0, 0)

        toolbar?.title = getString(R.string.shareTitle)

        setupCardProprieties()

        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)

        mCompositeDisposable = CompositeDisposable()

        // The permission dispatcher calls sharePrintScreen directly when storage access is already
        // granted, or later once the user grants it.
        share.setOnClickListener {
            this.sharePrintScreenWithPermissionCheck()
        }

        val branchUniversalObject = getBranchUniversalObjectForShare()

        val linkProperties = getLinkProperties()

        // Runs asynchronously; on error link is left unchanged and sharing still proceeds with
        // that value.
        branchUniversalObject.generateShortUrl(this, linkProperties, Branch.BranchLinkCreateListener { url, error ->
            if (error == null) {
                link = url
            }
        })
    }

    override fun onBackPressed() {
        finish()
        // Called after finish so the slide-down animation replaces the default exit transition.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
    }

    override fun onDestroy() {
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the dispatcher's two-argument extension, which routes request 24 to
        // sharePrintScreen or to a denial handler; without this call a granted permission would
        // never start the share.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Fills the card from the PROFILE extra; when the extra is absent the card keeps its layout
     * defaults. cardColor must be non-null here, because !! throws otherwise.
     */
    private fun setupCardProprieties() {
        val profileToMainModel: ProfileToMainModel? = intent.getParcelableExtra("com.norvovia.app.Utils.PROFILE")

        if (profileToMainModel != null) {
            profileCard.addName(profileToMainModel.fullName, profileToMainModel.nickname)
            profileCard.addPosition(profileToMainModel.position.translatePositionToShow(this))
            profileCard.addLevel(profileToMainModel.level.toString())
            profileCard.addRankName(profileToMainModel.careerName)
            profileCard.setupCardBackground(profileToMainModel.cardColor!!)
            profileCard.setNationality(profileToMainModel.emoji)
            profileCard.addRankLogo(profileToMainModel.careerLogoIdentifier)
            profileCard.addStatus(profileToMainModel.attack.toString(), profileToMainModel.strength.toString(), profileToMainModel.defense.toString(), profileToMainModel.skill.toString())
            profileCard.addProfileImage(profileToMainModel.pictureHash, profileToMainModel.id, profileToMainModel.nickname, null)
        }

        // Called whether or not the extra was present.
        profileCard.enableShareButton(false)
    }

    /**
     * Given a bitmap, get the Uri (provider) for the entire
     * bitmap.
     */
    private fun getImageUri(bitmapToShare: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        bitmapToShare.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // insertImage writes the bitmap to the shared image store, titled with the current Date's
        // toString, and its returned path string is parsed into the Uri that the share intent
        // streams.
        val path = MediaStore.Images.Media.insertImage(contentResolver, bitmapToShare, Date().toString(), null)
        return Uri.parse(path)
    }

    /**
     * Saving the shared link failed: share the card with the
     * default download link instead.
     */
    private fun invitePlayersToGroupError(@Suppress("UNUSED_PARAMETER") error: Throwable) {
        // Follows the same capture-and-share steps as saveSharedLinkSuccess; only the text link
        // differs.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"

        (profileCardLayout as ConstraintLayout).isDrawingCacheEnabled = true

        // The cache is copied with createBitmap before it is disabled, because disabling the
        // drawing cache releases the cached bitmap.
        val bitmapToShare = Bitmap.createBitmap((profileCardLayout as ConstraintLayout).drawingCache)

        (profileCardLayout as ConstraintLayout).isDrawingCacheEnabled = false

        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(bitmapToShare))
        // Uses the fixed download URL rather than link, because saving link failed.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.shareCardLink), "https://share.example/download"))
        progressDialog.dismiss()

        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareImage)))
    }

    private fun saveSharedLink() {
        // The request runs on the io scheduler, and both callbacks run on the main thread because
        // they read views and start an activity. Adding it to mCompositeDisposable lets onDestroy
        // cancel it.
        mCompositeDisposable?.add(profileServices.saveSharedLink(ShareProfileCardActivity::class.java.name, SaveLinkPost("CRD", null, link))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response -> saveSharedLinkSuccess(response) },
                        { e -> invitePlayersToGroupError(e) }
                ))
    }

    @SuppressWarnings("PMD.DataflowAnomalyAnalysis")
    private fun saveSharedLinkSuccess(@Suppress("UNUSED_PARAMETER") response: GenericResponse) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"

        (profileCardLayout as ConstraintLayout).isDrawingCacheEnabled = true

        val bitmapToShare = Bitmap.createBitmap((profileCardLayout as ConstraintLayout).drawingCache)

        (profileCardLayout as ConstraintLayout).isDrawingCacheEnabled = false

        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(bitmapToShare))

        // shareCardLink is a format string; link fills its placeholder.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.shareCardLink), link))
        progressDialog.dismiss()

        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareImage)))
    }

    /**
     * Runs only while both storage permissions are held, reached through
     * sharePrintScreenWithPermissionCheck or the permission result.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun sharePrintScreen() {
        progressDialog.show()
        saveSharedLink()
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onStoragePermissionsDenied() {
        Toast.makeText(this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onStorageNeverAskAgain() {
        alert(getString(R.string.permission_storage_naa_title)) {
            positiveButton(android.R.string.ok) {
                startActivity(Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", packageName, null)
                })
            }
            negativeButton(android.R.string.cancel) { /* do nothing */ }
        }.show()
    }

}
