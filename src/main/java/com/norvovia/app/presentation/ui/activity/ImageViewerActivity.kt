/*
 * Shows one image full screen from a URI string passed in the intent, loading it with Glide and a
 * cross-fade, and lets the user share or dismiss it. Dismissing, by the close button or by
 * completing a pull-back gesture on the PullBackLayout, deletes the file at the URI path,
 * broadcasts a media scan for that path and finishes with the shared-element transition. The URI
 * string is saved in the instance state, so a recreated activity reloads the same image.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.android.synthetic.main.activity_image_viewer.*
import java.io.File
import ooo.oxo.library.widget.PullBackLayout

class ImageViewerActivity : CustomAppCompatActivity(), PullBackLayout.Callback {

    /**
     * Set from the intent or from saved state. Close, share and pull completion all act on it.
     */
    private var imageUri: Uri? = null
    private val SCREEN_NAME_GA = "screen_chat_image"


    // Get the information from the Extras
    private fun setupIntentExtras() {
        if (intent.hasExtra("EXTRA_IMAGE_ARRAY") && intent.getStringExtra("EXTRA_IMAGE_ARRAY") != null) {
            imageUri = Uri.parse(intent.getStringExtra("EXTRA_IMAGE_ARRAY"))
            Glide.with(this).load(imageUri).transition(DrawableTransitionOptions.withCrossFade()).into(photo_view)
        }
    }

    // Setup listeners for touches
    private fun setupListeners() {
        close.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                File(imageUri?.path).delete()
                // Asks the media scanner to rescan the now-deleted path, so media listings can
                // drop the entry.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(File(imageUri?.path))))
                supportFinishAfterTransition()
            }
        })

        share.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/jpeg"
                // Shares the URI itself rather than the image bytes. The MIME type is fixed to
                // JPEG whatever the file holds.
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.shareImage)))
            }
        })
    }

    // Fade the background while the image is pulled down
    override fun onPull(progress: Float) { background.alpha = -1 * progress + 1 }
    override fun onPullStart() {}
    override fun onPullCancel() {}
    /**
     * Performs the same delete, rescan and finish as the close button, so both ways out behave
     * alike.
     */
    override fun onPullComplete() {
        File(imageUri?.path).delete()
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(File(imageUri?.path))))
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_viewer)

        // Top padding adds the status bar height to the 16 dp margin, keeping the buttons clear of
        // the status bar. For example, if dpToPx(16) gave 48 and the bar were 24 px, the top
        // padding would be 72 px.
        close.setPadding(AppConstants.dpToPx(16),AppConstants.getStatusBarHeight(this)+AppConstants.dpToPx(16),AppConstants.dpToPx(16),AppConstants.dpToPx(16))
        share.setPadding(AppConstants.dpToPx(16),AppConstants.getStatusBarHeight(this)+AppConstants.dpToPx(16),AppConstants.dpToPx(16),AppConstants.dpToPx(16))

        setupListeners()

        if (savedInstanceState == null) {
            setupIntentExtras()
        } else {
            if (savedInstanceState.containsKey("EXTRA_IMAGE_ARRAY")) {
                imageUri = Uri.parse(savedInstanceState.getString("EXTRA_IMAGE_ARRAY"))
                Glide.with(this).load(imageUri).transition(DrawableTransitionOptions.withCrossFade()).into(photo_view)
            }
        }

        puller.setCallback(this)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Saves the original intent string, not the parsed field. onCreate parses it again on
        // recreation.
        if (intent.hasExtra("EXTRA_IMAGE_ARRAY") && outState != null) {
            outState.putString("EXTRA_IMAGE_ARRAY", intent.getStringExtra("EXTRA_IMAGE_ARRAY"))
        }
        super.onSaveInstanceState(outState)
    }
}
