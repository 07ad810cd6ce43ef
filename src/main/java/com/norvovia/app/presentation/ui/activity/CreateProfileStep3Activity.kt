/*
 * Third step of profile creation: it shows the user's profile card, lets the user pick or take a
 * photo, crops it to a square and attaches it to the user, then sends them to the next
 * registration screen. The user, login mode and comeFrom value arrive as intent extras, or from
 * the saved bundle after recreation. They are kept in fields that fillFields, handleCrop and
 * continueRegister all read. For images, a permission check opens the picker sheet, the chosen
 * source returns through onActivityResult to beginCrop, and the crop result comes back to
 * handleCrop, which updates the card and the buttons. Skip and finish both call continueRegister,
 * which may fire an SMS request before starting the next activity.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.soundcloud.android.crop.Crop

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_create_profile_step3.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Makes PermissionsDispatcher generate startBottomSheetWithPermissionCheck and the two-argument
 * onRequestPermissionsResult helper used below. These route to startBottomSheet,
 * onPermissionsDenied or onNeverAskAgain.
 */
@RuntimePermissions
class CreateProfileStep3Activity : CustomAppCompatActivity() {

    /**
     * Set in onCreate; while it is null, sendSMSToValidade builds no service and sends nothing.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Registration data passed between steps. handleCrop writes the picture into it and it is
     * forwarded as the "user" extra, so most paths assume it is non-null.
     */
    private var user: CheckVersionModel.UserBean? = null
    /**
     * Stays -1 when no "mode" extra arrived; that value falls to the else branch of
     * continueRegister.
     */
    private var loginMode = -1

    /**
     * Forwarded unchanged to whichever screen comes next; stays null if it was never supplied.
     */
    private var comeFrom: String? = null
    private var profileImageOK = false

    /**
     * Base64 of the last cropped bitmap, also copied into user.pictureBase64.
     */
    private var imageBase64: String = ""

    private fun beginCrop(source: Uri) {
        // The file name in cacheDir is fixed, so each crop overwrites the previous one. The crop
        // activity reports back with Crop.REQUEST_CROP, which onActivityResult handles.
        val destination = Uri.fromFile(File(cacheDir, "cropped"))
        // The output is square and capped at 900x900 pixels.
        Crop.of(source, destination).asSquare().withMaxSize(900, 900).start(this)
    }

    /**
     * Picks the next screen from loginMode and user. Mode 5 goes to SMS validation and modes 4 and
     * 6 go to phone entry. Any other mode goes to SMS validation when the user already has a
     * phone. Without a phone, modes 1 and 2 and social users go to phone entry, and the rest go to
     * password entry.
     */
    private fun continueRegister() {
        val intent: Intent
        when (loginMode) {

            4, 5, 6 -> {

                // Modes 4 to 6 log only step 3 under the new-user label; the else branch logs
                // steps 2 and 3 under its own label.
                AnalyticsUtils2.createProfileStep3(this, this, "new_user")

                if (loginMode == 5) {
                    // The SMS call is asynchronous, so startActivity below runs without waiting
                    // for it and its errors appear later as toasts. It reads user!!.phone, so user
                    // must be non-null here.
                    sendSMSToValidade()
                    intent = Intent(this, ValidateSmsCodeActivity::class.java)
                    intent.putExtra("user", this.user)
                    intent.putExtra("mode", this.loginMode)

                    if (comeFrom != null) {
                        intent.putExtra("comeFrom", comeFrom)
                    }
                } else {
                    intent = Intent()
                    intent.setClass(this@CreateProfileStep3Activity, EnterPhoneNumberActivity::class.java)
                    intent.putExtra("mode", this.loginMode)
                    intent.putExtra("user", this.user)

                    if (comeFrom != null) {
                        intent.putExtra("comeFrom", comeFrom)
                    }
                }
            }

            else -> {

                AnalyticsUtils2.createProfileStep2(this, this, "norvovia_user")
                AnalyticsUtils2.createProfileStep3(this, this, "norvovia_user")


                // A non-empty phone skips phone entry, and the number is also passed as the
                // "phone" extra.
                if (user?.phone != null && user!!.phone.isNotEmpty()) {
                    sendSMSToValidade()
                    intent = Intent(this, ValidateSmsCodeActivity::class.java)
                    intent.putExtra("user", this.user)
                    intent.putExtra("mode", this.loginMode)
                    intent.putExtra("phone", user?.phone)

                    if (comeFrom != null) {
                        intent.putExtra("comeFrom", comeFrom)
                    }
                } else {
                    if (loginMode == 2 || loginMode == 1) {
                        intent = Intent()
                        intent.setClass(this@CreateProfileStep3Activity, EnterPhoneNumberActivity::class.java)
                        intent.putExtra("mode", this.loginMode)
                        intent.putExtra("user", this.user)

                        if (comeFrom != null) {
                            intent.putExtra("comeFrom", comeFrom)
                        }
                    } else {
                        // Reached for modes other than 1, 2, 4, 5 and 6 when there is no phone;
                        // user must be non-null or this throws.
                        if (user!!.isSocial) {
                            intent = Intent()
                            intent.setClass(this@CreateProfileStep3Activity, EnterPhoneNumberActivity::class.java)
                            intent.putExtra("mode", this.loginMode)
                            intent.putExtra("user", this.user)

                            if (comeFrom != null) {
                                intent.putExtra("comeFrom", comeFrom)
                            }
                        } else {
                            intent = Intent(this, EnterYourPasswordActivity::class.java)
                            intent.putExtra("user", this.user)
                            intent.putExtra("mode", this.loginMode)

                            if (comeFrom != null) {
                                intent.putExtra("comeFrom", comeFrom)
                            }
                        }
                    }
                }
            }
        }

        // Starts the next screen without finishing this one, so back returns here.
        startActivity(intent)
    }

    private fun fillFields() {

        // Does nothing when user is null, leaving the card as the layout defines it.
        if (user != null) {
            profileCard.enableShareButton(false)

            profileCard.addStatus(user!!.atkScore.toString(), user!!.strScore.toString(), user!!.defScore.toString(), user!!.sklScore.toString())
            // Rank name and level are fixed values for a profile still being created, not read
            // from user.
            profileCard.addRankName("Peladeiro")
            profileCard.addLevel("50")

            profileCard.addPosition(AppConstants.translatePositionToShow(user!!.position, this@CreateProfileStep3Activity))
            profileCard.addName(user!!.fullName, user!!.nickname)

            profileCard.setNationality(user!!.selectedNationality?.emoji)

            // The card keeps the default image until handleCrop supplies a cropped one.
            profileCard.setupDefaultImageForRegisterAccount()
        }
    }

    /**
     * An OK result with data and a usable bitmap attaches the image. An OK result with data but no
     * bitmap or URI shows Crop's error message or the generic one. Any other result code shows the
     * generic error, and an OK result with null data changes nothing. Every outcome except the
     * last leaves finish and choose-again visible and hides choose-picture and skip.
     */
    private fun handleCrop(resultCode: Int?, result: Intent?) {
        try {
            if (resultCode == RESULT_OK) {

                result?.let {

                    // Orientation is corrected before the bitmap is saved again as a URI, so the
                    // card and the stored base64 use the same upright image.
                    val bitmap = ImageUtil.validateImageRotation(this, Crop.getOutput(result))
                    val imageURIFromBitmap = bitmap?.let { it1 -> ImageUtil.getImageUri(this, it1) }

                    if (imageURIFromBitmap != null && bitmap != null) {
                        this@CreateProfileStep3Activity.profileCard.addProfileImageWithURI(imageURIFromBitmap)

                        profileImageOK = true
                        imageBase64 = ImageUtil.convert(bitmap)
                        // Throws if user is null. The catch then only switches the buttons, after
                        // the card has already shown the image.
                        user!!.pictureBase64 = imageBase64
                        user!!.pictureUri = imageURIFromBitmap

                        choosePic?.visibility = View.INVISIBLE
                        finish?.visibility = View.VISIBLE
                        chooseAgain?.visibility = View.VISIBLE
                        skip?.visibility = View.INVISIBLE
                    } else {
                        choosePic?.visibility = View.INVISIBLE
                        finish?.visibility = View.VISIBLE
                        chooseAgain?.visibility = View.VISIBLE
                        skip?.visibility = View.INVISIBLE

                        val toast: Toast = when {
                            Crop.getError(result) != null -> {
                                val errorMessage = Crop.getError(result).message

                                // A null or empty message falls back to the generic crop error
                                // text.
                                if (errorMessage != null && errorMessage.isNotEmpty())
                                    Toast.makeText(this@CreateProfileStep3Activity, Crop.getError(result).message, Toast.LENGTH_SHORT)
                                else
                                    Toast.makeText(this@CreateProfileStep3Activity, getString(R.string.crop_image_error), Toast.LENGTH_SHORT)
                            }
                            else -> Toast.makeText(this@CreateProfileStep3Activity, getString(R.string.crop_image_error), Toast.LENGTH_SHORT)
                        }
                        toast.show()
                    }

                    // Ends here for a non-null result; a null result skips the block and leaves
                    // the UI untouched.
                    return
                }

            } else {
                choosePic?.visibility = View.INVISIBLE
                finish?.visibility = View.VISIBLE
                chooseAgain?.visibility = View.VISIBLE
                skip?.visibility = View.INVISIBLE

                val toast = Toast.makeText(this@CreateProfileStep3Activity, getString(R.string.crop_image_error), Toast.LENGTH_SHORT)
                toast.show()
            }

        } catch (e: Exception) {
            // Any failure while decoding, saving or encoding still moves the buttons to the finish
            // state, but shows no toast.
            choosePic?.visibility = View.INVISIBLE
            finish?.visibility = View.VISIBLE
            chooseAgain?.visibility = View.VISIBLE
            skip?.visibility = View.INVISIBLE
        }
    }

    /**
     * Posts {"phone": user.phone} as JSON to the SMS confirmation endpoint, passing the class name
     * of CreateProfileActivity as the first argument. The user sees only two outcomes: a
     * successful response with error set, or a non-success response whose message is
     * "Unauthorized". Network failures are only logged.
     */
    private fun sendSMSToValidade() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            val service = retrofit?.getRetrofit()?.create(GenericService::class.java)

            val data = HashMap<String, String>()
            data["phone"] = user!!.phone
            // The HashMap is cast so that JSONObject's Map constructor is chosen; the body is sent
            // with a UTF-8 JSON media type.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(data as Map<*, *>).toString())

            var observable: Call<GenericResponse>? = null

            observable = service?.sendSMSConfirmation(CreateProfileActivity::class.java.name, body)

            observable?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {

                    if (response.isSuccessful) {

                        try {
                            val genericResponse = response.body()

                            if (genericResponse != null && genericResponse.error) {
                                Toast.makeText(this@CreateProfileStep3Activity, genericResponse.message, Toast.LENGTH_LONG).show()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@CreateProfileStep3Activity)
                        }
                    }
                }
            })
        } else {
            // When offline no request is made, yet continueRegister still opens the next screen
            // afterwards.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    private fun setupIntentExtra() {
        val intent = intent

        // Each field is overwritten only if its extra exists, so missing extras keep their
        // defaults.
        if (intent.hasExtra("mode")) loginMode = intent.getIntExtra("mode", -1)
        if (intent.hasExtra("user")) user = intent.getParcelableExtra("user")
        if (intent.hasExtra("comeFrom")) comeFrom = intent.getStringExtra("comeFrom")

    }

    private fun setupListeners() {
        // Skip is visible only before a crop outcome; after one, finish takes its place.
        skip.setOnClickListener {
            continueRegister()
        }

        // Both picture buttons go through the generated permission wrapper, so the sheet opens
        // only after the storage and camera permissions are granted.
        choosePic.setOnClickListener {
            startBottomSheetWithPermissionCheck()
        }

        chooseAgain.setOnClickListener {
            startBottomSheetWithPermissionCheck()
        }

        finish.setOnClickListener {
            continueRegister()
        }
    }

    private fun showSelectedImage(selectedImageUri: Uri) {
        // Gallery tiles go straight to cropping without a rotation fix.
        beginCrop(selectedImageUri)
    }

    /* ==================== CALLBACKS ==================== */

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // Cancelled results, including a cancelled crop, are ignored, so the buttons keep their
        // current state. A failed crop shows its error.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            // handleCrop receives RESULT_ERROR rather than RESULT_OK here, so it takes its non-OK
            // branch and shows the generic crop error text.
            handleCrop(resultCode, imageReturnedIntent)
        } else if (resultCode == RESULT_OK) {

            // Request code 2 is the picker started from the bottom sheet; a missing data URI shows
            // the generic error and stops.
            if (requestCode == 2 && imageReturnedIntent != null) {
                val validatedImage = imageReturnedIntent.data ?: run {
                    ImageUtil.genericError(this)
                    return
                }

                beginCrop(validatedImage)
            } else if (requestCode == 1) {

                // Code 1 reads the photo from ImageUtil.cameraImageUri, fixes its rotation and
                // saves it again before cropping; a null bitmap or URI shows the generic error.
                val cameraBitmap = ImageUtil.validateImageRotation(this, ImageUtil.cameraImageUri)
                val cameraImageUri = cameraBitmap?.let { ImageUtil.getImageUri(this, it) }
                if (cameraImageUri != null) beginCrop(cameraImageUri) else ImageUtil.genericError(this)

            } else if (requestCode == Crop.REQUEST_CROP) {
                // A successful crop; this is the only path that attaches an image.
                handleCrop(resultCode, imageReturnedIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the synthetic view references and findViewById below are
        // used.
        setContentView(R.layout.activity_create_profile_step3)
        setupToolbar()

        // Obtained here so that sendSMSToValidade has a builder on any later click.
        retrofit = RetrofitBuilder.getInstance(this)

        val bottomSheetLayout = findViewById<BottomSheetLayout>(R.id.bottomsheet)
        bottomSheetLayout.setPeekOnDismiss(true)
        toolbar.setTitle(R.string.createProfile)

        if (savedInstanceState != null) {

            // After recreation the saved bundle takes priority over the intent.
            // onSaveInstanceState always writes mode and user, so they are read without a key
            // check.
            loginMode = savedInstanceState.getInt("mode")
            user = savedInstanceState.getParcelable("user")

            if (savedInstanceState.containsKey("comeFrom")) {
                comeFrom = savedInstanceState.getString("comeFrom")
            }

        } else {
            setupIntentExtra()
        }

        // Fill fields
        fillFields()

        // Registered after fillFields, once user and loginMode are restored, so no click can run
        // before that.
        setupListeners()
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun onNeverAskAgain() {
        // Opens the screen for permanently refused permissions, with comeFrom set to "CREATION".
        AnkoInternals.internalStartActivity(this, PermissionCameraNeverAskAgainActivity::class.java, arrayOf("comeFrom" to "CREATION"))
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun onPermissionsDenied() {
        // A plain denial only shows a toast; tapping a picture button again asks again.
        Toast.makeText(this, getString(R.string.camera_storage_never_ask_again_main_text_account), Toast.LENGTH_LONG).show()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher, which calls startBottomSheet on grant or
        // one of the two handlers above.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putInt("mode", loginMode)
        outState?.putParcelable("user", user)

        // comeFrom is saved only when the launching intent carried it, matching the containsKey
        // check in onCreate.
        if (intent.hasExtra("comeFrom")) outState?.putString("comeFrom", comeFrom)

        super.onSaveInstanceState(outState)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        // Camera and picker tiles appear only when the matching intent can be built; the sheet
        // lists at most 30 images.
        val sheetView = ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowCameraOption(ImageUtil.createCameraIntent(this) != null)
                .setShowPickerOption(ImageUtil.createPickIntent(this) != null)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        // Glide loads each thumbnail center-cropped with a cross-fade into the
                        // tile's view.
                        Glide.with(this@CreateProfileStep3Activity)
                                .load(imageUri)
                                .apply(RequestOptions().centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener(object : ImagePickerSheetView.OnTileSelectedListener {
                    override fun onTileSelected(selectedTile: ImagePickerSheetView.ImagePickerTile) {
                        // The sheet is dismissed before any branch runs, including the error
                        // branch.
                        bottomsheet.dismissSheet()
                        if (selectedTile.isCameraTile) {
                            ImageUtil.dispatchTakePictureIntent(this@CreateProfileStep3Activity, this@CreateProfileStep3Activity)
                        } else if (selectedTile.isPickerTile) {
                            // Request code 2 is the code onActivityResult treats as a picker
                            // result.
                            startActivityForResult(ImageUtil.createPickIntent(this@CreateProfileStep3Activity), 2)
                        } else if (selectedTile.isImageTile) {
                            showSelectedImage(selectedTile.imageUri)
                        } else {
                            ImageUtil.genericError(this@CreateProfileStep3Activity)
                        }
                    }
                })
                .setTitle(getString(R.string.choose_an_image))
                .create()

        // Shown in the bottomsheet layout, whose peek-on-dismiss was set in onCreate.
        bottomsheet.showWithSheetView(sheetView)
    }

}
