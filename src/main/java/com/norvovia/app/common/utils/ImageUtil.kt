package com.norvovia.app.common.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.media.ExifInterface
import android.os.Build
import android.util.Base64
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.norvovia.app.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures for profiles, matches, groups and chat: taken with the camera or picked, turned the
 * right way up, kept as files in the cache and sent as base64 JPEG.
 */
object ImageUtil {

    private const val REQUEST_IMAGE_CAPTURE = 1
    private const val JPEG_QUALITY = 80

    /** Where the last camera intent asked the camera to write its photo. */
    @JvmStatic
    var cameraImageUri: Uri? = null

    @JvmStatic
    fun convert(bitmap: Bitmap?): String {
        bitmap ?: return ""
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** A base64 picture back to a bitmap; null when it is not one. */
    @JvmStatic
    fun convert(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Saves the bitmap as a JPEG in the cache and gives its file URI. */
    @JvmStatic
    fun getImageUri(context: Context?, bitmap: Bitmap?): Uri? {
        if (context == null || bitmap == null) return null
        val file = File(context.cacheDir, "image_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return Uri.fromFile(file)
    }

    @JvmStatic
    fun uriToBitmap(context: Context?, uri: Uri?): Bitmap? {
        if (context == null || uri == null) return null
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }

    @JvmStatic
    fun uriToBitmap(context: Context?, uri: String?): Bitmap? = uriToBitmap(context, uri?.let { Uri.parse(it) })

    /** The picture at [uri], turned as its EXIF orientation says. */
    @JvmStatic
    fun validateImageRotation(context: Context?, uri: Uri?): Bitmap? {
        val bitmap = uriToBitmap(context, uri) ?: return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return bitmap
        val orientation = context!!.contentResolver.openInputStream(uri!!)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** The camera intent, or null when no camera app can take it. */
    @JvmStatic
    fun createCameraIntent(activity: Activity?): Intent? {
        activity ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        return if (intent.resolveActivity(activity.packageManager) != null) intent else null
    }

    /** The gallery picker intent, or null when no app can pick a picture. */
    @JvmStatic
    fun createPickIntent(activity: Activity?): Intent? {
        activity ?: return null
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        return if (intent.resolveActivity(activity.packageManager) != null) intent else null
    }

    /** Opens the camera, which writes its photo to [cameraImageUri]; the result comes with [requestCode]. */
    @JvmStatic
    @JvmOverloads
    fun dispatchTakePictureIntent(context: Context?, activity: Activity?, requestCode: Int = REQUEST_IMAGE_CAPTURE) {
        if (context == null || activity == null) return
        val intent = createCameraIntent(activity) ?: return genericError(context)
        cameraImageUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun loadImageUri(context: Context?, uri: Uri?, target: SimpleTarget<Bitmap>) {
        context ?: return
        Glide.with(context).asBitmap().load(uri).into(target)
    }

    @JvmStatic
    fun genericError(context: Context?) {
        context ?: return
        Toast.makeText(context, R.string.imageGenericError, Toast.LENGTH_SHORT).show()
    }
}
