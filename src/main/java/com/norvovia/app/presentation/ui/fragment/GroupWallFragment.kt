/*
 * Shows a group's chat wall: messages are loaded from the local SQLite store, and new ones are
 * exchanged live through a ChatController connected to the chat server for this group.
 * onViewCreated reads the group from the arguments, fills the list from the database and connects,
 * but only once both storage permissions are granted and a network is available. Sent and received
 * messages both go through addMessage, which appends to the shared messageList, updates the
 * adapter and persists the message. onPause disconnects and resets the connection flags so that
 * onResume can connect again. Camera, gallery and picker-tile images are Base64-encoded into
 * base64Photo and sent at once.
 */
package com.norvovia.app.presentation.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.connection.ChatController
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.model.ChatRoom
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.activity.PermissionCameraNeverAskAgainActivity
import com.norvovia.app.presentation.ui.adapter.ChatMessageListRecycleAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView

import java.util.ArrayList

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class GroupWallFragment : Fragment() {

    /**
     * Backing list owned by adpMessages; it is the same instance passed to the adapter
     * constructor, so it is mutated in place and never reassigned after setup.
     */
    private var messageList: ArrayList<ChatMessage>? = null
    private var adpMessages: ChatMessageListRecycleAdapter? = null
    private var chatController: ChatController? = null
    /**
     * Written from the ChatController callback and read later on the UI thread, so the posted
     * runnable sees the latest value rather than the one passed in.
     */
    private var isConnecting: Boolean = false
    private var isConnected: Boolean = false
    private var groupDetails: GroupDetailModel? = null
    private var groupID: String? = null
    private var myID: String? = null
    /**
     * Base64 image waiting to be sent; empty means no attachment, and sendChatMessage clears it
     * after every send attempt.
     */
    private var base64Photo: String = ""
    private var dbl: DBLiteConnection? = null
    /**
     * Guards checkExternalStorageAndConnect so one ChatController is created per connect cycle;
     * onPause resets it to false.
     */
    private var connectionStarted: Boolean = false
    /**
     * Set once the wall first becomes visible, so the "opened wall" analytics event fires only
     * once per fragment instance.
     */
    private var alreadyLoadedData: Boolean = false


    /**
     * Single path for both outgoing and incoming messages: decode any attachment, show the
     * message, scroll to it, then store it locally under the current user's id.
     */
    private fun addMessage(message: ChatMessage) {

        // An exception is only printed. A failed attachment decode does not stop the message from
        // being shown and stored.
        try {
            // add to the UI
            if (!TextUtils.isEmpty(message.attachment)) {
                // The attachment is decoded from Base64 into a bitmap, which is written out to get
                // a content URI, and that URI is stored on the message. If decoding fails, the
                // message is still shown without it.
                try {
                    val bmp = ImageUtil.convert(message.attachment)
                    message.attachmentUri = ImageUtil.getImageUri(context, bmp).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // messageList is the adapter's own list, so notifyDataSetChanged right after the add
            // is enough to render the new row.
            messageList?.add(message)
            adpMessages?.notifyDataSetChanged()
            // Scrolls to the last item, which is the message just added. If adpMessages is null,
            // the !! throws and the outer catch skips both the scroll and the database insert.
            view?.findViewById<RecyclerView>(R.id.chatList)?.scrollToPosition(adpMessages?.itemCount!! - 1)

            //add message to db
            message.userId = myID
            // userId is set to myID just before the insert, for sent and received messages alike,
            // so every stored row is tied to the local user that getChatMessages later filters by.
            dbl?.insertChatMessage(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Toggles the send button, text field and camera button together; disabled buttons are shown
     * at half opacity. Each view is looked up again and null-checked, but the view!! itself throws
     * if the fragment has no view.
     */
    private fun enableSend(enable: Boolean) {

        if (enable) {
            if (view!!.findViewById<ImageView>(R.id.send) != null) {
                view!!.findViewById<ImageView>(R.id.send).isEnabled = true
                view!!.findViewById<ImageView>(R.id.send).alpha = 1f
            }
            if (view!!.findViewById<EditText>(R.id.chat) != null) {
                view!!.findViewById<EditText>(R.id.chat).isEnabled = true
            }
            if (view!!.findViewById<ImageView>(R.id.camera) != null) {
                view!!.findViewById<ImageView>(R.id.camera).isEnabled = true
                view!!.findViewById<ImageView>(R.id.camera).alpha = 1f
            }
        } else {
            if (view!!.findViewById<ImageView>(R.id.send) != null) {
                view!!.findViewById<ImageView>(R.id.send).isEnabled = false
                view!!.findViewById<ImageView>(R.id.send).alpha = 0.5f
            }
            if (view!!.findViewById<EditText>(R.id.chat) != null) {
                view!!.findViewById<EditText>(R.id.chat).isEnabled = false
            }
            if (view!!.findViewById<ImageView>(R.id.camera) != null) {
                view!!.findViewById<ImageView>(R.id.camera).isEnabled = false
                view!!.findViewById<ImageView>(R.id.camera).alpha = 0.5f
            }
        }

    }


    /**
     * Sends the typed text and any pending base64Photo as one message, after trimming the text by
     * hand.
     */
    private fun sendChatMessage() {

        val messageText = view!!.findViewById<EditText>(R.id.chat).text.toString()

        // Two-pointer trim: first moves right past leading characters <= ' ' (spaces and control
        // characters), then end moves left past trailing ones.
        var first = 0
        var end = messageText.length - 1

        var leadingIsValid = false
        var trailingIsValid = false

        // Example: "  hi  " gives first=2 after two skips, then end steps from 5 down to 3, and
        // the substring (2, 4) is "hi". An all-blank or empty string leaves first > end, which
        // yields "".
        while (first <= end) {

            // istrim tells whether the character checked
            // (at the start, then at the end of the String)
            // is a white space character
            val istrim = messageText[if (leadingIsValid == false) first else end] <= ' '

            // The phase flag picks which end is examined: only after a non-blank leading character
            // is found does the loop start moving end.
            if (!leadingIsValid) {
                if (!istrim)
                    leadingIsValid = true
                else
                    first++       // Increment first index
            } else {
                if (!istrim)
                    trailingIsValid = true
                else
                    end--         // Decrement last index
            }

            if (leadingIsValid && trailingIsValid) {
                break
            }
        }

        // end is inclusive, hence end + 1 as the exclusive bound.
        val messageTextTrimmed = messageText.subSequence(first, end + 1).toString()

        // A message with only an image and no text is still sent; one with neither is ignored and
        // the field is left as it is.
        if (!TextUtils.isEmpty(messageTextTrimmed) || !TextUtils.isEmpty(base64Photo)) {

            if (!TextUtils.isEmpty(base64Photo)) {
                AnalyticsUtils.sentImageWall(context, activity, "group")
            }

            // If no ChatController exists yet (no permission or no connection started), message is
            // null and nothing is displayed, but the text and photo are still cleared below.
            val message = chatController?.sendMessage(messageTextTrimmed, base64Photo)
            if (message != null) {
                addMessage(message)
            }
            if (view!!.findViewById<EditText>(R.id.chat) != null) {
                view!!.findViewById<EditText>(R.id.chat).setText("")
            }
            // Clearing here keeps an image from being attached to the next text-only message.
            base64Photo = ""
        }
    }

    /**
     * Must run after onCreateView, since both handlers are bound to views found through view!!.
     */
    private fun setupListeners() {

        view!!.findViewById<ImageView>(R.id.camera).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                AppConstants.hideKeyboard(context, view!!.findViewById<EditText>(R.id.chat))
                // Goes through the permissions dispatcher, so startBottomSheet runs only once the
                // camera permission is granted; denial and never-ask-again go to the annotated
                // handlers below.
                GroupWallFragmentPermissionsDispatcher.startBottomSheetWithPermissionCheck(this@GroupWallFragment)
            }
        })

        view!!.findViewById<ImageView>(R.id.send).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils.sentMessageWall(context, activity, "group")
                sendChatMessage()
            }
        })
    }


    /**
     * Must run before any message arrives: it creates dbl, myID, messageList and the adapter that
     * addMessage relies on. It needs groupID to be set already.
     */
    private fun startChatLocalConfiguration(){

        // initialize the DB and get myId
        dbl = DBLiteConnection.getInstance(activity?.applicationContext)
        myID = dbl?.getId()
        Log.d("CHAT", "setupItem: MYID " + myID)


        // initialize other instances
        messageList = ArrayList()
        // messageList is passed to the adapter, so later additions through messageList show up
        // after a notify call.
        adpMessages = ChatMessageListRecycleAdapter(messageList, activity, context)


        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // stackFromEnd pins short lists to the bottom, as usual for a chat view.
        linearLayoutManager.stackFromEnd = true

        view!!.findViewById<RecyclerView>(R.id.chatList).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.chatList).adapter = adpMessages
        view!!.findViewById<RecyclerView>(R.id.chatList).isNestedScrollingEnabled = false

        // Load chat messages from DB
        val initialMessages = dbl?.getChatMessages(myID, groupID)
        // Stored history is shown even without network or permission; only the live connection
        // depends on those.
        if (initialMessages != null) {
            messageList?.addAll(initialMessages)
        }
        adpMessages?.notifyDataSetChanged()

        // Scroll to the end, if there are chat messages
        if (messageList!!.size > 0) {
            view!!.findViewById<RecyclerView>(R.id.chatList).scrollToPosition(adpMessages!!.itemCount - 1)
        }

        // Without a network no connection is attempted here. onResume can still connect later if
        // the storage permissions are held, since it does not check the network.
        if (NetworkUtils.isNetworkAvailable(context)) {

            view!!.findViewById<TextView>(R.id.emptyStatePermission).visibility = View.GONE

            if (view!!.findViewById<EditText>(R.id.chat) != null) {
                view!!.findViewById<EditText>(R.id.chat).setText(R.string.connecting)
            }

            // Both storage permissions are needed before connecting. Without them, an explanation
            // and a button that asks again are shown instead.
            if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                GroupWallFragmentPermissionsDispatcher.checkExternalStorageAndConnectWithPermissionCheck(this)
            } else {
                view!!.findViewById<TextView>(R.id.emptyStatePermission).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.buttonPermission).visibility = View.VISIBLE

                view!!.findViewById<TextView>(R.id.emptyStatePermission).text =  getString(R.string.permissionChat)
                view!!.findViewById<Button>(R.id.buttonPermission).text = getString(R.string.permissionButton)

                view!!.findViewById<Button>(R.id.buttonPermission).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        GroupWallFragmentPermissionsDispatcher.checkExternalStorageAndConnectWithPermissionCheck(this@GroupWallFragment)

                    }
                })
            }
        } else {

            // Offline state: the empty-state view is shown with its text cleared.
            view!!.findViewById<TextView>(R.id.emptyStatePermission).text =   ""
            view!!.findViewById<TextView>(R.id.emptyStatePermission).visibility = View.VISIBLE
        }
    }

    /**
     * Runs only with both storage permissions granted, when called through the dispatcher; it can
     * be reached from setup, from the permission buttons or from onResume, and connectionStarted
     * keeps repeat calls from reconnecting.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun checkExternalStorageAndConnect() {

        if (!connectionStarted) {
            connectionStarted = true
            view!!.findViewById<TextView>(R.id.emptyStatePermission).visibility = View.GONE
            view!!.findViewById<Button>(R.id.buttonPermission).visibility = View.GONE
            // connect to the server
            val port = resources.getInteger(R.integer.chatserver_hostport)
            val address = "chatserver.example"


            Log.d("CHAT", "setupItem: ADDRESS: " + address)
            Log.d("CHAT", "setupItem: PORT: " + port)
            Log.d("CHAT", "setupItem: GROUP ID: " + groupID)


            // One controller per connect cycle, bound to myID and groupID as a GROUP room; onPause
            // and onDestroy disconnect it.
            chatController = ChatController(address, port, myID, groupID, ChatRoom.Type.GROUP)

            // The listener callbacks may arrive off the main thread, so every UI change is posted
            // with runOnUiThread.
            chatController?.connect(object : ChatController.ChatListener {
                override fun onConnecting(isConnecting: Boolean) {
                    this@GroupWallFragment.isConnecting = isConnecting
                    Log.d("CHAT", "onConnecting: CONNECTING")
                    try {
                        // While connecting, the input shows the connecting text and is disabled.
                        // When connecting ends, the field is cleared and input is enabled again,
                        // whatever the outcome.
                        activity?.runOnUiThread(object : Runnable{
                            override fun run() {
                                if (this@GroupWallFragment.isConnecting) {
                                    if (view!!.findViewById<EditText>(R.id.chat) != null) {
                                        view!!.findViewById<EditText>(R.id.chat).setText(R.string.connecting)
                                    }
                                    enableSend(false)
                                } else {
                                    if (view!!.findViewById<EditText>(R.id.chat) != null) {
                                        view!!.findViewById<EditText>(R.id.chat).setText("")
                                    }
                                    enableSend(true)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onConnected(isConnected: Boolean) {
                    this@GroupWallFragment.isConnected = isConnected
                    Log.d("CHAT", "onConnected: CONNECTED")

                }

                override fun onError() {
                    Log.d("CHAT", "onError: ERROR")
                }

                // Each received message is shown and stored through addMessage on the UI thread;
                // it also flags the tab if the user is elsewhere.
                override fun onChatMessageReceived(message: ChatMessage) {

                    Log.d("CHAT", "onChatMessageReceived: RECEIVED")

                    this@GroupWallFragment.activity?.runOnUiThread(object :Runnable {
                        override fun run() {

                            // Casting context assumes the fragment is hosted by
                            // DetailGroupActivity; any other host throws ClassCastException inside
                            // the runnable.
                            if (context != null && (context as DetailGroupActivity).tabLayout != null) {

                                if ((context as DetailGroupActivity).tabLayout.selectedTabPosition != 4) {
                                    val tabItem = (context as DetailGroupActivity).tabLayout.getTabAt(4)


                                    // Adds the marker to the tab at position 4 only when that tab
                                    // is not selected and its text does not already equal the wall
                                    // label plus the marker, so repeated messages do not stack
                                    // markers.
                                    if (tabItem != null && !tabItem.text.toString().equals(getString(R.string.wall) + " \u25cf", ignoreCase = true)) {
                                        tabItem.text = tabItem.text.toString() + " " + '\u25cf'
                                    }
                                }

                            }

                            addMessage(message)
                        }
                    })


                }
            })
        }
    }


    /**
     * Only RESULT_OK is handled; cancelled or failed picks do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 2: image picked from the gallery, 1: photo taken with the camera
            when (requestCode) {
                // A gallery result with no data is ignored; one with data but no URI shows a
                // generic error.
                2 -> if (data != null) {
                    val uri = data.data
                    if (uri == null) {
                        ImageUtil.genericError(context)
                        return
                    }
                    // Loading is asynchronous. When the bitmap is ready it is Base64-encoded and
                    // sent together with whatever text is in the field.
                    ImageUtil.loadImageUri(context, uri, object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap,
                                                     transition: Transition<in Bitmap>?) {
                            base64Photo = ImageUtil.convert(resource)
                            sendChatMessage()

                        }
                    })
                }
                1 -> {
                    ImageUtil.loadImageUri(context, ImageUtil.cameraImageUri, object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            base64Photo = ImageUtil.convert(resource)
                            sendChatMessage()
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_group_wall, container, false)

    }

    /**
     * Disconnects again in case the fragment is destroyed without a preceding onPause disconnect.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (chatController != null) {
            chatController?.disconnect()
        }
    }

    /**
     * Camera permission permanently refused: a dedicated screen is opened to explain it.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    internal fun onNeverAskAgain() {

        val i = Intent(activity, PermissionCameraNeverAskAgainActivity::class.java)
        startActivity(i)

    }

    /**
     * Storage permission permanently refused: the button now opens this app's system settings
     * page, since a new request would not show a dialog.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onNeverAskAgainStorage() {

        view!!.findViewById<TextView>(R.id.emptyStatePermission).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.buttonPermission).visibility = View.VISIBLE

        view!!.findViewById<TextView>(R.id.emptyStatePermission).text =  getString(R.string.permissionChatDenied)
        view!!.findViewById<Button>(R.id.buttonPermission).text = getString(R.string.permissionButtonConfig)

        view!!.findViewById<Button>(R.id.buttonPermission).setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {

                // The package-scheme URI built from the package name is what makes the
                // details-settings screen open this app's page.
                val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                myAppSettings.data = Uri.fromParts("package", context?.packageName, null)
                startActivity(myAppSettings)
            }


        })

    }

    /**
     * Resetting all three flags lets onResume start a new connection; without resetting
     * connectionStarted, checkExternalStorageAndConnect would do nothing.
     */
    override fun onPause() {
        super.onPause()
        if (chatController != null) {
            chatController?.disconnect()
        }
        isConnected = false
        isConnecting = false
        connectionStarted = false
    }




    /**
     * Shown for a one-time camera refusal; the camera button can ask again.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    internal fun onPermissionsDenied() {
        // permission denied, takes the appropriate measures

        val text = getString(R.string.chat_camera_permission_denied)
        val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
        toast.show()
    }

    /**
     * One-time storage refusal: the button asks for the permission again through the dispatcher.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onPermissionsDeniedStorage() {
        // permission denied, takes the appropriate measures
        view!!.findViewById<TextView>(R.id.emptyStatePermission).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.buttonPermission).visibility = View.VISIBLE

        view!!.findViewById<TextView>(R.id.emptyStatePermission).text =  getString(R.string.permissionChat)
        view!!.findViewById<Button>(R.id.buttonPermission).text = getString(R.string.permissionButton)


        view!!.findViewById<Button>(R.id.buttonPermission).setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {

                GroupWallFragmentPermissionsDispatcher.checkExternalStorageAndConnectWithPermissionCheck(this@GroupWallFragment)
            }


        })

    }

    /**
     * Without this forwarding, the dispatcher would never learn the result, and none of the
     * annotated permission methods would run.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to generated function
        GroupWallFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Reconnects after onPause only if both storage permissions are already held, so no
        // permission dialog pops up on resume; it is skipped while a connection exists.
        if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) && !connectionStarted && !isConnected) {
            GroupWallFragmentPermissionsDispatcher.checkExternalStorageAndConnectWithPermissionCheck(this)
        }
    }

    /**
     * Order matters: groupID is read from the arguments before startChatLocalConfiguration loads
     * history and connects for that group, then listeners are bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        KeyboardUtils(activity, view.findViewById<View>(R.id.include))

        // Setup the bottom sheet
        val bottomSheetLayout = view.findViewById<BottomSheetLayout>(R.id.bottomsheet)
        bottomSheetLayout.setPeekOnDismiss(true)

        // The key must match the one written in newInstance; a missing argument leaves groupID
        // null.
        groupDetails = arguments?.getParcelable("com.norvovia.app.Utils.MATCH_DETAILS")
        groupID = groupDetails?.id

        startChatLocalConfiguration()
        setupListeners()

    }


    /**
     * Can be called before the view exists, so it only records analytics and sets the flag; no
     * views are touched.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!alreadyLoadedData) {
            if (isVisibleToUser) {
                AnalyticsUtils.openedWall(context, "group")
                alreadyLoadedData = true
            }
        }
    }


    /**
     * Opens the image picker sheet; reached only through the dispatcher after the camera
     * permission is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        // Returns early if the fragment is detached, since the builder and the intents need both a
        // context and an activity.
        if (context == null || activity == null) {
            return
        }

        // Shows up to 30 recent images. The camera and picker tiles appear only when a matching
        // intent could be created.
        val sheetView = ImagePickerSheetView.Builder(context!!)
                .setMaxItems(30)
                .setShowCameraOption(ImageUtil.createCameraIntent(activity) != null)
                .setShowPickerOption(ImageUtil.createPickIntent(activity) != null)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        Glide.with(activity!!)
                                .load(imageUri)
                                .apply(RequestOptions().centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener(object : ImagePickerSheetView.OnTileSelectedListener {
                    // The sheet is dismissed first, then the tile type picks the path: camera
                    // capture, external picker (request code 2), direct send of a recent image, or
                    // a generic error.
                    override fun onTileSelected(selectedTile: ImagePickerSheetView.ImagePickerTile) {
                        view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).dismissSheet()
                        if (selectedTile.isCameraTile) {
                            ImageUtil.dispatchTakePictureIntent(context, activity)
                        } else if (selectedTile.isPickerTile) {
                            activity!!.startActivityForResult(ImageUtil.createPickIntent(activity), 2)
                        } else if (selectedTile.isImageTile) {
                            // A recent image is sent at once, without another activity result.
                            ImageUtil.loadImageUri(context, selectedTile.imageUri, object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    base64Photo = ImageUtil.convert(resource)
                                    sendChatMessage()
                                }
                            })
                        } else {
                            ImageUtil.genericError(context)
                        }
                    }
                })
                .setTitle(getString(R.string.choose_an_image))
                .create()

        view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).showWithSheetView(sheetView)
    }

    companion object {

        /**
         * Stores the group under the same key that onViewCreated reads; a null group is stored as
         * well, which leaves groupID null.
         */
        fun newInstance(groupDetails: GroupDetailModel?): GroupWallFragment {

            val fragment = GroupWallFragment()

            val b = Bundle()
            b.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", groupDetails)

            fragment.arguments = b
            return fragment
        }
    }

}
