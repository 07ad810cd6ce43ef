/*
 * Runs the final registration step: it shows a preview profile card filled from the User in the
 * fragment arguments, lets the user attach a square-cropped profile photo, and then passes the
 * user on to SMS code validation. Tapping the pick button, the card or "choose again" goes through
 * a permission check into a bottom sheet; a camera or gallery pick returns through
 * onActivityResult to EasyImage, which feeds beginCrop, while a gallery tile goes straight to
 * beginCrop. The crop result reaches handleCrop, which sets the card image and
 * user.picFileDirectory. changeButtons then reveals the finish controls, and it is also reached by
 * "not now" and by a successful download of an existing picture URL. onCreateView must assign user
 * before onActivityCreated reads it.
 */
package com.norvovia.app.presentation.ui.register.view

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.ProfileCard
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.presentation.ui.activity.PermissionStorageAndCameraNeverAskAgainActivity
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.soundcloud.android.crop.Crop

import de.mrapp.android.util.ThreadUtil

import java.io.File
import java.net.URL
import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

@RuntimePermissions
class RegisterStep4Fragment: Fragment() {

    /**
     * Set in onCreateView from the "USER" argument; handleCrop updates picFileDirectory on it
     * before it is sent on by the finish button.
     */
    lateinit var user: User

    private val CAMERA_REQUEST = 1888
    private var fragmentCallBack: FragmentControllerCallBack? = null

    // Crop image with Crop android libray
    private fun beginCrop(source: Uri) {
        // The file name is fixed, so each crop overwrites the previous output in the cache
        // directory.
        val destination = Uri.fromFile(File(context!!.cacheDir, "cropped"))
        // Forces a square crop and caps the output at 900 by 900 pixels; starting from the
        // activity sends the result to the host activity's onActivityResult.
        Crop.of(source, destination).asSquare().withMaxSize(900,900).start(activity)
    }

    // Block button
    private fun blockButton() {
        // Half opacity plus disabled is the visual and functional "blocked" state that
        // unblockButton reverses.
        view!!.findViewById<Button>(R.id.finish).alpha = 0.5f
        view!!.findViewById<Button>(R.id.finish).isEnabled = false
    }

    // Change to next Button
    fun changeButtons() {

        // Chage the step progress bar
        (activity as RegisterContainerActivity?)?.completeProgressBar()

        // Show hidden views
        view!!.findViewById<View>(R.id.lineView)?.visibility = View.VISIBLE
        // Switches the layout from the choose-a-photo state to the finish state; choosePic and
        // notNow are hidden below.
        view!!.findViewById<Button>(R.id.finish)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.chooseAgain)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.termsText)?.visibility = View.VISIBLE
        unblockButton()

        view!!.findViewById<Button>(R.id.choosePic)?.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.notNow)?.visibility = View.GONE
    }

    // Handle data of crop library
    private fun handleCrop(resultCode: Int, result: Intent?) {
        var bitmap: Bitmap?
        try {
            if (resultCode == Activity.RESULT_OK) {
                // getOutput yields the destination Uri given to Crop in beginCrop; the bitmap is
                // returned with its rotation handled, or null.
                bitmap = ImageUtil.validateImageRotation(requireContext(), Crop.getOutput(result))

                if (bitmap == null) {
                    // A null bitmap leaves the buttons in the choose state, because changeButtons
                    // is skipped.
                    return
                }

                // Writes the bitmap back to a Uri, so the card and the user share the same image
                // reference.
                val tempUri = ImageUtil.getImageUri(requireContext(), bitmap)!!

                view!!.findViewById<ProfileCard>(R.id.card).addProfileImageWithURI(tempUri)
                user.picFileDirectory = tempUri

            } else if (resultCode == Crop.RESULT_ERROR) {
                // The error message is force-unwrapped; any exception here is caught below, which
                // still reveals the finish controls.
                val message = Crop.getError(result).message!!
                val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Other results, such as a cancelled crop, return without changing the buttons.
                return
            }

            // Reached after a successful crop or after the error toast, so the finish button
            // appears in both cases.
            changeButtons()

        } catch (e: Exception) {
            changeButtons()
        }
    }

    // Setup Click listeners
    private fun setupClickListeners() {

        // ChoosePic
        view!!.findViewById<Button>(R.id.choosePic)?.setOnClickListener {
            // The WithPermissionCheck function is generated by PermissionsDispatcher from
            // startBottomSheet and runs it only once the storage and camera permissions are
            // granted.
            startBottomSheetWithPermissionCheck()
        }

        // Choose Pic tapping on card
        view!!.findViewById<ProfileCard>(R.id.card)?.setOnClickListener {
            startBottomSheetWithPermissionCheck()
        }

        // NOT NOW
        view!!.findViewById<AppCompatTextView>(R.id.notNow)?.setOnClickListener {
            // Waits 300 ms before switching buttons; the task cancels its own Timer so the timer
            // thread ends after this single run.
            val timer = Timer()
            timer.schedule(object : TimerTask(){
                override fun run() {
                    timer.cancel()
                    // TimerTask runs off the main thread, and changeButtons touches views, so it
                    // is posted to the UI thread.
                    ThreadUtil.runOnUiThread(Runnable {
                        changeButtons()
                    })
                }
            }, 300)
        }

        // FINISH ACCOUNT
        view!!.findViewById<Button>(R.id.finish)?.setOnClickListener {
            // The whole user is passed as an extra; nothing happens if the fragment is no longer
            // attached.
            activity?.let {
                it.startActivity<SMSCodeValidationContainerActivity>("com.norvovia.app.Utils.PROFILE" to user,
                                                                     "com.norvovia.app.Utils.SCREEN_TYPE" to "com.norvovia.app.base.activity.creation")
            }
        }

        // CHOOSE AGAIN
        view!!.findViewById<AppCompatTextView>(R.id.chooseAgain)?.setOnClickListener {
            startBottomSheetWithPermissionCheck()
        }

        // TERMS (Link)
        view!!.findViewById<AppCompatTextView>(R.id.termsText)?.setOnClickListener {
                // The "id" extra is false here.
                requireContext().startActivity<TermsActivity>("id" to false)
        }
    }

    // Crop the selected image
    private fun showSelectedImage(selectedImageUri: Uri) {
        beginCrop(selectedImageUri)
    }

    // Unblock button
    private fun unblockButton() {
        view!!.findViewById<Button>(R.id.finish).alpha = 1f
        view!!.findViewById<Button>(R.id.finish).isEnabled = true
    }

    //-------------------------
    //   MARK: - Life Cycle
    //-------------------------
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // All view setup happens here because view and the user argument are both available by
        // now.
        super.onActivityCreated(savedInstanceState)

        val parent =  activity
        if (parent is FragmentControllerCallBack) {
            // Stored only when the host implements the callback interface; otherwise it stays
            // null.
            fragmentCallBack = parent
        }

        // Keeps the sheet peeking when it is dismissed.
        view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).setPeekOnDismiss(true)

        // Fill the profile card
        view!!.findViewById<ProfileCard>(R.id.card)?.setNationality(user.nationalityEmoji)
        view!!.findViewById<ProfileCard>(R.id.card)?.setupCardBackground(ProfileCard.RankPosition.NONE)
        // Level, rank logo and rank name are fixed values for the preview and are not taken from
        // user.
        view!!.findViewById<ProfileCard>(R.id.card)?.addLevel("50")
        view!!.findViewById<ProfileCard>(R.id.card)?.addName(user.name, user.nickname)
        view!!.findViewById<ProfileCard>(R.id.card)?.addRankLogo(R.drawable.career_1)
        view!!.findViewById<ProfileCard>(R.id.card)?.addPosition(AppConstants.translatePositionToShow(user.position, requireContext()))
        view!!.findViewById<ProfileCard>(R.id.card)?.addRankName("Peladeiro")
        view!!.findViewById<ProfileCard>(R.id.card)?.enableShareButton(false)


        // The four stats are shown as strings in the order atk, str, def, skl.
        view!!.findViewById<ProfileCard>(R.id.card)?.addStatus(user.atk.toString(),
                                                               user.str.toString(),
                                                               user.def.toString(),
                                                               user.skl.toString())

        // Load player image
        if (!user.picURL.isNullOrEmpty()) {
            // The download runs on its own thread because network I/O cannot run on the main
            // thread.
            object : Thread() {
                override fun run() {
                    try {
                        val url = URL(user.picURL)
                        val inputStream = url.openConnection().getInputStream()
                        // use closes the stream after decoding; decodeStream gives null for data
                        // it cannot decode.
                        val pic = inputStream.use { BitmapFactory.decodeStream(it) }

                        // When decoding gives null nothing is posted, so the card keeps no image
                        // and the buttons stay in the choose state.
                        if (pic != null) {
                            ThreadUtil.runOnUiThread(Runnable {
                                // The download can finish after the fragment's view is destroyed,
                                // so the update is dropped when view is null.
                                if (view == null) return@Runnable
                                view!!.findViewById<ProfileCard>(R.id.card)?.addProfilImageWithBitmap(pic)
                                changeButtons()
                            })
                        }
                    } catch (exception: Exception) {
                        ThreadUtil.runOnUiThread(Runnable {
                            // Any network or URL failure falls back to the default image without
                            // revealing the finish button.
                            view?.findViewById<ProfileCard>(R.id.card)?.setupDefaultImageForRegisterAccount()
                        })
                    }
                }
            }.start()
        } else {
            view!!.findViewById<ProfileCard>(R.id.card)?.setupDefaultImageForRegisterAccount()
        }

        // The leading space separates the appended link text from whatever text termsText already
        // holds.
        val string = " " + getString(R.string.acceptTerms2)

        val ss = SpannableString(string)
        val color = ContextCompat.getColor(requireContext(), R.color.white)
        ss.setSpan(ForegroundColorSpan(color), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colour and underline cover the whole appended string, so the full link text reads as one
        // link.
        ss.setSpan(UnderlineSpan(), 0, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        view!!.findViewById<AppCompatTextView>(R.id.termsText).append(ss)

        setupClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Non-OK results are dispatched too: the crop and the image picker handle their own
        // errors and cancellations.
        when (requestCode) {
            Crop.REQUEST_CROP -> {
                handleCrop(resultCode, data)
                return
            }
            // Only these two request codes fall through to EasyImage below; any other code returns
            // untouched.
            4972, 9068 -> { }
            else -> return
        }

        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                super.onCanceled(source, type)
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    // A cancelled camera capture can leave a photo file behind, so that file is
                    // deleted.
                    EasyImage.lastlyTakenButCanceledPhoto(requireContext())?.delete()
                }
            }

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                super.onImagePickerError(e, source, type)
                e!!.printStackTrace()
            }

            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {

                // Only the first picked file is used; its rotation is handled before cropping.
                val bitmap = ImageUtil.validateImageRotation(context, Uri.fromFile(imageFiles[0]))

                if (bitmap == null) {
                    val message = getString(R.string.crop_image_error)
                    val toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
                    toast.show()
                } else {
                    // The rotated bitmap is saved to a new Uri and cropped, so crop input is
                    // always the corrected image.
                    beginCrop(ImageUtil.getImageUri(context, bitmap)!!)
                }
            }
        })
    }

    //-------------------------
    // MARK: - EXTERNAL Permissions
    //-------------------------
    @NeedsPermission(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA)
    internal fun startBottomSheet() {
        // Builds the picker sheet with up to 30 recent image tiles plus camera and gallery tiles.
        val items = ImagePickerSheetView.Builder(context!!)
                .setMaxItems(30)
                .setShowCameraOption(true)
                .setShowPickerOption(true)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        // Glide loads each tile thumbnail asynchronously, centre-cropped with a
                        // cross-fade.
                        Glide.with(context!!)
                                .load(imageUri)
                                .apply(RequestOptions().centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
                    }
                })
                .setOnTileSelectedListener { selectedTile ->
                    view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).dismissSheet()

                    if (selectedTile.isCameraTile) {
                        // Passing the fragment makes the camera result return to this fragment's
                        // onActivityResult; the type argument is 0.
                        EasyImage.openCameraForImage(this, 0)
                    } else if (selectedTile.isPickerTile) {
                        EasyImage.openGallery(this, 0)
                    } else if (selectedTile.isImageTile) {
                        // A thumbnail tile goes straight to cropping, skipping the EasyImage
                        // result path.
                        showSelectedImage(selectedTile.imageUri)
                    } else {
                        ImageUtil.genericError(context)
                    }
                }
                .setTitle(getString(R.string.choose_an_image))
                .create()

        // The sheet is shown inside the layout's BottomSheetLayout rather than in a separate
        // dialog.
        view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).showWithSheetView(items)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls the PermissionsDispatcher-generated dispatcher, which routes the grant result to
        // startBottomSheet or to the denied and never-ask-again handlers below.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @OnNeverAskAgain(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA)
    internal fun onCameraAndStorageNeverAskAgain() {
        // After a permanent refusal the system dialog no longer appears, so a separate screen is
        // opened, tagged with the comeFrom extra.
        requireContext().startActivity<PermissionStorageAndCameraNeverAskAgainActivity>("comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_ACCOUNT")
    }

    @OnPermissionDenied(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA)
    internal fun onCameraAndStoragePermissionDenied() {
        // A plain denial only shows a short toast; the user can tap again to be asked again.
        val message = getString(R.string.profile_storage_camera_permission_denied)
        val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    //-------------
    // MARK: - Life
    //-------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        if (arguments != null) {
            // user is assigned only when arguments exist; newInstance always sets them, so the
            // fragment must be created through newInstance before onActivityCreated reads user.
            user = arguments!!.getParcelable("USER")!!
        }

        return inflater.inflate(R.layout.register_step4_fragment, container, false)
    }

    companion object {
        /**
         * Matches the "USER" key read in onCreateView.
         */
        private const val BUNDLE_ARG_USER = "USER"

        /**
         * Creates the fragment with the user stored in its argument bundle.
         */
        fun newInstance(user: User): RegisterStep4Fragment {
            val registerStep4Fragment = RegisterStep4Fragment()
            val args = Bundle()
            args.putParcelable(BUNDLE_ARG_USER, user)
            registerStep4Fragment.arguments = args
            return registerStep4Fragment
        }
    }
}
