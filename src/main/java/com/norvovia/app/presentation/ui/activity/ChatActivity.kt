/*
 * A one-to-one chat screen that shows the stored message history for the pair (myID, userID) in a
 * RecyclerView, then opens a live ChatController connection and appends sent and received messages
 * to the same list. Connecting is gated twice: startChatLocalConfiguration needs the network to be
 * available, and the storage permissions must be granted through PermissionsDispatcher. Listener
 * callbacks update the toolbar, the send and camera buttons and the list on the UI thread. Images
 * come from the picker sheet, the camera or the gallery, are decoded to a Bitmap with Glide and
 * converted to base64 into base64Photo, and are then sent by sendChatMessage. onPause drops the
 * connection and resets the flags, and onResume reconnects when the storage permissions are
 * already held.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.connection.ChatController
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.model.ChatRoom
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.presentation.ui.adapter.ChatMessageListRecycleAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_chat.*

import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates the checkExternalStorageAndConnectWithPermissionCheck and
 * startBottomSheetWithPermissionCheck wrappers from this annotation, along with the
 * onRequestPermissionsResult(requestCode, grantResults) dispatcher used below.
 */
@RuntimePermissions
class ChatActivity : CustomAppCompatActivity() {

    /**
     * Assigned only in startChatLocalConfiguration, and the same instance is handed to the
     * adapter, so adding to it and calling notifyDataSetChanged is how the list on screen changes;
     * addMessage before that assignment would throw.
     */
    private lateinit var messageList: ArrayList<ChatMessage>
    private var chatController: ChatController? = null
    private var adpMessages: ChatMessageListRecycleAdapter? = null

    /**
     * Written from ChatListener callbacks and then read inside runOnUiThread; onPause and the
     * storage-denial handlers reset both flags.
     */
    private var isConnecting: Boolean = false
    private var isConnected: Boolean  = false

    private var userID: String? = null
    private var myID: String? = null

    /**
     * Holds the pending image as base64; an empty string means no image is attached, and
     * sendChatMessage clears it after every send.
     */
    private var userName: String? = ""
    private var base64Photo: String? = ""

    /**
     * Guards checkExternalStorageAndConnect so that only one ChatController is created; it is
     * cleared again by onPause and by the two storage-denial handlers.
     */
    private var connectionStarted: Boolean = false

    private var dbl: DBLiteConnection? = null

    private val SCREEN_NAME_GA = "screen_chat_profile"

    /**
     * Every message that passes through here, whether sent or received, gets userId set to myID,
     * is appended to the list, is scrolled into view and is saved with insertChatMessage. A
     * non-empty base64 attachment is first decoded back into a Bitmap and written out through
     * ImageUtil, and the resulting Uri string is kept in attachmentUri.
     */
    private fun addMessage(message: ChatMessage) {
        if (!TextUtils.isEmpty(message.attachment)) {
            val imageBitmap = ImageUtil.convert(message.attachment)
            val imageUri = ImageUtil.getImageUri(this, imageBitmap)
            if (imageUri != null)
                message.attachmentUri = imageUri.toString()
        }
        message.userId = myID
        messageList.add(message)
        adpMessages?.notifyDataSetChanged()
        // Scrolls to the last index, for example position 4 when the list holds 5 items; the !!
        // means this needs the adapter that startChatLocalConfiguration creates.
        chatList.scrollToPosition(adpMessages!!.itemCount - 1)

        dbl?.insertChatMessage(message)
    }

    /**
     * The send and camera buttons are always switched together, and half opacity marks the
     * disabled state.
     */
    private fun enableSend(enable: Boolean) {
        if (enable) {
            send.isEnabled = true
            send.alpha = 1f
            camera.isEnabled = true
            camera.alpha = 1f
        } else {
            send.isEnabled = false
            send.alpha = .5f
            camera.isEnabled = false
            camera.alpha = .5f
        }
    }

    /**
     * If an extra is missing, its field keeps its default value: userID stays null and userName
     * stays "".
     */
    private fun getIntentExtra() {
        val intent = intent
        if (intent.hasExtra("com.norvovia.app.Utils.PROFILE_ID"))
            userID = intent.getStringExtra("com.norvovia.app.Utils.PROFILE_ID")
        if (intent.hasExtra("com.norvovia.app.Utils.PROFILE_NAME"))
            userName = intent.getStringExtra("com.norvovia.app.Utils.PROFILE_NAME")
        Log.d("NORVOVIA_LOG", "getIntentExtra: USERID $userID")
        Log.d("NORVOVIA_LOG", "getIntentExtra: USERNAME $userName")
    }

    private fun sendChatMessage() {
        // This analytics event fires on every call, even when nothing is sent afterwards.
        AnalyticsUtils.sentMessageWall(this,this,"chat")
        // Send message through Chat Service
        val messageBody = chat.text.toString()
        // Sends if there is text, an image or both. If the controller is null or returns null,
        // nothing is added to the list, but the text box and the pending image are still cleared.
        if (!TextUtils.isEmpty(messageBody) || !TextUtils.isEmpty(base64Photo)) {
            if (!TextUtils.isEmpty(base64Photo)){
                AnalyticsUtils.sentImageWall(this,this,"group")
            }
            val message = chatController?.sendMessage(messageBody, base64Photo)
            if (message != null)
                addMessage(message)
            chat.setText("")

            // Clearing the image here stops the next text message from carrying the same image
            // again.
            base64Photo = ""
        }
    }

    private fun setupListeners() {
        camera.setOnClickListener {
            AppConstants.hideKeyboard(this, chat)
            startBottomSheetWithPermissionCheck()
        }

        send.setOnClickListener {
            // The buttons are disabled around a synchronous send, so they are enabled again before
            // this click handler returns.
            enableSend(false)
            sendChatMessage()
            enableSend(true)
        }
    }

    /**
     * myID has to be read from the database first, because both the history query and the
     * ChatController depend on it.
     */
    private fun startChatLocalConfiguration() {
        // setup message data source
        dbl = DBLiteConnection.getInstance(applicationContext)
        myID = dbl?.id
        Log.d("NORVOVIA_LOG", "setupItem: MYID $myID")

        messageList = ArrayList()
        adpMessages = ChatMessageListRecycleAdapter(messageList, this, this)
        chatList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        chatList.adapter = adpMessages

        // History is loaded from local storage before any connection is attempted, so past
        // messages show even when the device is offline.
        val chatMessages = dbl?.getChatMessages(myID, userID)
        if (chatMessages != null) messageList.addAll(chatMessages)
        adpMessages?.notifyDataSetChanged()
        if (messageList.size > 0)
            chatList.scrollToPosition(adpMessages!!.itemCount - 1)

        // With no network, no connection is attempted from here; the empty-state view is shown
        // with empty text, and the toolbar shows the offline message.
        if(NetworkUtils.isNetworkAvailable(this)) {
            toolbar.setTitle(R.string.connecting)
            emptyStatePermission.visibility = View.GONE
            checkExternalStorageAndConnectWithPermissionCheck()
        }else {
            toolbar.title = getString(R.string.noNetworkAvailable)
            emptyStatePermission.text = ""
            emptyStatePermission.visibility = View.VISIBLE
        }
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun checkExternalStorageAndConnect(){
        // Without this guard, onResume calling again while a connection is already up would build
        // a second ChatController.
        if (!connectionStarted) {
            connectionStarted = true
            emptyStatePermission.visibility = View.GONE
            buttonPermission.visibility = View.GONE
            val port = resources.getInteger(R.integer.chatserver_hostport)
            val address = "chatserver.example"

            Log.d("NORVOVIA_LOG", "setupItem: ADDRESS: $address")
            Log.d("NORVOVIA_LOG", "setupItem: PORT: $port")

            chatController = ChatController(address, port, myID, userID, ChatRoom.Type.USER)
            // The callbacks may arrive off the main thread, so every view update below is wrapped
            // in runOnUiThread.
            chatController?.connect(object : ChatController.ChatListener {
                override fun onConnecting(connecting: Boolean) {
                    Log.d("NORVOVIA_LOG", "onConnecting: CONNECTING")
                    isConnecting = connecting
                    runOnUiThread {
                            if (isConnecting) {
                                toolbar.setTitle(R.string.connecting)
                                enableSend(false)
                            } else {
                                // When connecting finishes, the title switches from the connecting
                                // text to the other user's name.
                                toolbar.title = (userName)
                                enableSend(true)
                            }
                            }
                }

                override fun onError() {
                    Log.d("NORVOVIA_LOG", "onError: ERROR")
                }

                override fun onConnected(connected: Boolean) {
                    // onResume and the storage-denial handlers consult this flag to decide whether
                    // to reconnect or disconnect.
                    isConnected = connected
                    Log.d("NORVOVIA_LOG", "onConnected: CONNECTED")
                }

                override fun onChatMessageReceived(message: ChatMessage) {
                    Log.d("NORVOVIA_LOG", "onChatMessageReceived: RECEIVED")
                    runOnUiThread {
                            addMessage(
                                message)
                            }
                }
            })
        }
    }

    /**
     * Results other than RESULT_OK, and request codes other than 1 and 2, are ignored. For code 1
     * the image is read from ImageUtil.cameraImageUri; for code 2 it comes from data.data. Missing
     * data returns silently, while a missing Uri shows a generic error. Glide then loads the Uri
     * into a target, which base64-encodes the bitmap and sends it as soon as it is ready.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var imageBitmap: SimpleTarget<Bitmap>? = null
            var imageUri: Uri? = null

            // 1: camera capture, 2: gallery pick
            if (requestCode == 1) {
                imageUri = ImageUtil.cameraImageUri
                imageBitmap = object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        base64Photo = ImageUtil.convert(resource)
                        sendChatMessage()
                    }
                }
            } else {
                if (requestCode == 2) {
                    if (data != null) {
                        imageUri = data.data
                        if (imageUri != null) {
                            imageBitmap = object: SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    base64Photo = ImageUtil.convert(resource)
                                    sendChatMessage()
                                }
                            }
                        } else {
                            ImageUtil.genericError(this)
                            return
                        }
                    } else {
                        return
                    }
                } else {
                    return
                }
            }
            ImageUtil.loadImageUri(this, imageUri, imageBitmap)
        }
    }

    /**
     * The layout must be set before any synthetic view reference is used. getIntentExtra must run
     * before startChatLocalConfiguration, because userID selects both the history and the chat
     * partner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setupToolbar()

        bottomsheet.setPeekOnDismiss(true)

        AnalyticsUtils.openedWall(this, "chat")

        getIntentExtra()
        setupListeners()

        startChatLocalConfiguration()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    internal fun onNeverAskAgain(){
        // Opens PermissionCameraNeverAskAgainActivity when the camera permission has been
        // permanently denied.
        startActivity<PermissionCameraNeverAskAgainActivity>()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The Up button finishes the activity and hides the keyboard, but still falls through to
        // the superclass handling.
        if (menuItem.itemId == android.R.id.home){
            finish()
            AppConstants.hideKeyboard(this, chat)
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Tearing the connection down and clearing all three flags lets onResume pass its guard and
     * connect afresh.
     */
    override fun onPause() {
        super.onPause()
        chatController?.disconnect()
        connectionStarted = false
        isConnecting = false
        isConnected = false
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    internal fun onPermissionsDenied(){
        Toast.makeText(this,getString(R.string.chat_camera_permission_denied), Toast.LENGTH_LONG).show()
    }

    /**
     * The call to the two-argument overload forwards the grant results to PermissionsDispatcher,
     * which routes them to the NeedsPermission, OnPermissionDenied or OnNeverAskAgain methods. The
     * lint suppression covers the check that looks for this forwarding.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // This only reconnects when both storage permissions are already granted, so it never
        // prompts the user, and unlike startChatLocalConfiguration it does not check the network.
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!connectionStarted && !isConnected) {
                checkExternalStorageAndConnectWithPermissionCheck()
            }
        }
    }

    /**
     * After a permanent storage denial, an open connection is closed, and the button instead opens
     * this app's system settings page so the user can grant the permission there.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onStorageNeverAskAgain(){

        connectionStarted = false

        if (isConnected){
            chatController?.disconnect()
            isConnected = false
            isConnecting = false
        }

        emptyStatePermission.visibility = View.VISIBLE
        buttonPermission.visibility = View.VISIBLE
        emptyStatePermission.text = getString(R.string.permissionChatDenied)
        buttonPermission.text = getString(R.string.permissionButtonConfig)
        buttonPermission.setOnClickListener {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            }
            startActivity(intent)
        }
    }

    /**
     * After an ordinary denial, the same button runs the permission request and connection again.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onStoragePermissionsDenied(){

        connectionStarted = false

        if (isConnected){
            chatController?.disconnect()
            isConnected = false
            isConnecting = false
        }

        emptyStatePermission.visibility = View.VISIBLE
        buttonPermission.visibility = View.VISIBLE
        emptyStatePermission.text = getString(R.string.permissionChat)
        buttonPermission.text = getString(R.string.permissionButton)
        buttonPermission.setOnClickListener {
            checkExternalStorageAndConnectWithPermissionCheck()
        }
    }

    /**
     * The sheet shows at most 30 thumbnails, and it offers the camera and picker tiles only when
     * ImageUtil returns an intent for them. Thumbnails are loaded with Glide, center-cropped and
     * cross-faded.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        val view = ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowCameraOption(ImageUtil.createCameraIntent(this) != null)
                .setShowPickerOption(ImageUtil.createPickIntent(this) != null)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        Glide.with(this@ChatActivity)
                                .load(imageUri)
                                .apply( RequestOptions()
                                        .centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener(object : ImagePickerSheetView.OnTileSelectedListener {
                    override fun onTileSelected(selectedTile: ImagePickerSheetView.ImagePickerTile) {
                        // The sheet is dismissed before any tile is handled. The camera and picker
                        // tiles return through onActivityResult, which treats request code 2 as a
                        // gallery pick, while an image tile is loaded and sent directly from here.
                        bottomsheet.dismissSheet()
                        if (selectedTile.isCameraTile) {
                            ImageUtil.dispatchTakePictureIntent(this@ChatActivity, this@ChatActivity)
                        } else {
                            if (selectedTile.isPickerTile) {
                                startActivityForResult(ImageUtil.createPickIntent(this@ChatActivity), 2)
                            } else if (selectedTile.isImageTile) {
                                val targetImage: SimpleTarget<Bitmap> = object: SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        base64Photo = ImageUtil.convert(resource)
                                        sendChatMessage()
                                    }
                                }
                                ImageUtil.loadImageUri(this@ChatActivity, selectedTile.imageUri, targetImage)
                            } else {
                                ImageUtil.genericError(this@ChatActivity)
                            }
                        }
                    }
                })
                .setTitle(getString(R.string.choose_an_image))
                .create()
        bottomsheet.showWithSheetView(view)
    }
}
