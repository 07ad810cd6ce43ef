/*
 * Runs the match wall chat page inside MatchDetailActivity. It loads the stored messages for the
 * match from the local database into a RecyclerView. A ChatController connection to the chat
 * server then brings in new messages and sends typed text or a picked image as base64. Local setup
 * needs both the inflated view and the match details, so it runs from whichever of onViewCreated
 * or setupMatchDetails sees both. Connecting needs storage permission and is guarded by
 * connectionStarted, which onPause clears when it disconnects. Every sent or received message goes
 * through addMessage, which shows it and then stores it.
 */
package com.norvovia.app.presentation.ui.fragment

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
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.dto.matchdetail.MatchDetailDTO
import com.norvovia.app.presentation.ui.activity.PermissionCameraNeverAskAgainActivity
import com.norvovia.app.presentation.ui.adapter.ChatMessageListRecycleAdapter
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class DetailMatchWallFragment : Fragment() {

    companion object {

        /**
         * Request codes that let onActivityResult tell a gallery result from a camera result, so
         * they only need to differ from each other.
         */
        private val REQUEST_LOAD_IMAGE = 701
        private val REQUEST_IMAGE_CAPTURE = 702

        fun newInstance(matchDetails: MatchDetails? = null): DetailMatchWallFragment {
            val fragment = DetailMatchWallFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set from the ChatController callbacks and reset by onPause; setUserVisibleHint reads
     * isConnected to avoid a second connect.
     */
    private var isConnecting: Boolean = false
    private var isConnected: Boolean = false

    /**
     * Backing list shared with adpMessages: addMessage mutates it and then notifies the adapter,
     * so both are created together in startChatLocalConfiguration.
     */
    private var messageList: ArrayList<ChatMessage>? = null
    private var adpMessages: ChatMessageListRecycleAdapter? = null
    private var chatController: ChatController? = null
    private var dbl: DBLiteConnection? = null
    /**
     * The local user's ID from the database, used to load history, passed to the ChatController
     * and stamped on each message before it is stored.
     */
    private var myID: String? = null

    /**
     * Set by setupMatchDetails, or copied from MatchDetailActivity.matchDetails while still null;
     * no connection starts until it is present.
     */
    internal var matchdetails: MatchDetailDTO? = null
    /**
     * Makes the analytics event and the connect attempt in setUserVisibleHint happen only on the
     * first visible call for this fragment instance.
     */
    private var alreadyLoadedData = false
    /**
     * True from the start of a connection attempt until onPause; it blocks duplicate connects from
     * the permission button, the visibility hint and local setup.
     */
    private var connectionStarted = false
    /**
     * Base64 image waiting to go with the next send; empty means text only.
     */
    private var base64Photo: String? = ""


    /**
     * Shows a sent or received message and persists it. A base64 attachment is decoded to a bitmap
     * and turned into a URI the adapter can display. After notifying the adapter it scrolls to the
     * last item, e.g. with 5 items to position 4. Any exception, such as from a missing view, is
     * printed and stops the remaining steps, so a message can be listed without being stored.
     */
    private fun addMessage(message: ChatMessage) {
        try {
            if (!TextUtils.isEmpty(message.attachment)) {
                val bitmap = ImageUtil.convert(message.attachment)
                val imageUri = ImageUtil.getImageUri(this.context, bitmap)
                message.attachmentUri = imageUri.toString()
            }
            if (messageList != null) {
                messageList!!.add(message)
            }
            if (adpMessages != null) {
                adpMessages!!.notifyDataSetChanged()
            }

            val chatList = view!!.findViewById<RecyclerView>(R.id.chatList)
            chatList.scrollToPosition(adpMessages!!.itemCount - 1)

            // Received messages are stamped with myID too; startChatLocalConfiguration reads
            // history back with getChatMessages(myID, matchID).
            message.userId = myID
            if (dbl != null) {
                dbl!!.insertChatMessage(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Toggles the send button, the text field and the camera button together. The two buttons also
     * dim to half alpha when disabled, while the text field only changes its enabled state. Views
     * that are not found are skipped.
     */
    private fun enableSend(enable: Boolean) {
        if (enable) {
            if (view!!.findViewById<View>(R.id.send) != null) {
                view!!.findViewById<View>(R.id.send).isEnabled = true
                view!!.findViewById<View>(R.id.send).alpha = 1f
            }
            if (view!!.findViewById<View>(R.id.chat) != null) {
                view!!.findViewById<View>(R.id.chat).isEnabled = true
            }
            if (view!!.findViewById<View>(R.id.camera) != null) {
                view!!.findViewById<View>(R.id.camera).isEnabled = true
                view!!.findViewById<View>(R.id.camera).alpha = 1f
            }
        } else {
            if (view!!.findViewById<View>(R.id.send) != null) {
                view!!.findViewById<View>(R.id.send).isEnabled = false
                view!!.findViewById<View>(R.id.send).alpha = 0.5f
            }
            if (view!!.findViewById<View>(R.id.chat) != null) {
                view!!.findViewById<View>(R.id.chat).isEnabled = false
            }
            if (view!!.findViewById<View>(R.id.camera) != null) {
                view!!.findViewById<View>(R.id.camera).isEnabled = false
                view!!.findViewById<View>(R.id.camera).alpha = 0.5f
            }
        }
    }

    /**
     * Sends the trimmed input plus any pending base64Photo through chatController, then shows the
     * returned message through addMessage. The trim drops every leading and trailing char up to a
     * space, so "  hi\n" sends "hi". Input of only whitespace with no photo sends nothing.
     */
    private fun sendChatMessage() {

        if (view!!.findViewById<View>(R.id.chat) == null) {
            return
        }

        val t = view!!.findViewById<EditText>(R.id.chat)!!.text.toString().trim { it <= ' ' }


        if (TextUtils.isEmpty(t) && TextUtils.isEmpty(base64Photo)) {
            return
        }

        if (!TextUtils.isEmpty(base64Photo)) {
            AnalyticsUtils.sentImageWall(context, activity, "group")
        }

        // Precondition: checkExternalStorageAndConnect must have created chatController; otherwise
        // the elvis throws NullPointerException before anything is shown or cleared.
        val message = chatController?.sendMessage(t, base64Photo) ?: throw NullPointerException()
        addMessage(message)
        view!!.findViewById<EditText>(R.id.chat).setText("")
        // Clearing the photo after every send keeps one image from riding along with the next text
        // message.
        base64Photo = ""

    }

    /**
     * Wires the two input buttons. The camera button hides the keyboard, then asks for CAMERA
     * through PermissionsDispatcher, which calls startBottomSheet if the permission is granted and
     * the denied or never-ask handler otherwise.
     */
    private fun setupListeners() {
        //permission camera
        view!!.findViewById<ImageView>(R.id.camera)
            .setOnClickListener {
                AppConstants.hideKeyboard(
                    context,
                    view!!.findViewById<EditText>(R.id.chat)
                )
                startBottomSheetWithPermissionCheck()
            }

        view!!.findViewById<ImageView>(R.id.send).setOnClickListener { v ->
            AnalyticsUtils.sentMessageWall(context, activity, "match")
            sendChatMessage()
        }
    }

    /**
     * Builds the local side of the chat, then moves on to connecting. A fresh list and adapter
     * replace any earlier ones, so a repeat call reloads history from the database rather than
     * appending to old items. It needs the view. If matchdetails is still null, history is skipped
     * but the network and permission branch still runs.
     */
    private fun startChatLocalConfiguration() {
        dbl = DBLiteConnection.getInstance(activity?.applicationContext)
        myID = dbl?.id

        Log.d("CHAT", "setupItem: MYID $myID")
        
        messageList = ArrayList()
        adpMessages = ChatMessageListRecycleAdapter(messageList, activity, context)

        val manager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false
        )
        // stackFromEnd keeps a short history pinned to the bottom next to the input, as a chat
        // reads.
        manager.stackFromEnd = true
        view!!.findViewById<RecyclerView>(R.id.chatList).layoutManager =
            manager
        view!!.findViewById<RecyclerView>(R.id.chatList).adapter = adpMessages
        view!!.findViewById<RecyclerView>(R.id.chatList).isNestedScrollingEnabled = false

        if (matchdetails == null)
            matchdetails = (activity as MatchDetailActivity).matchDetails

        if (matchdetails != null) {
            val data =
                if (dbl != null) dbl!!.getChatMessages(myID, matchdetails!!.matchID) else null
            messageList?.addAll(data!!)
            if (adpMessages != null) {
                adpMessages?.notifyDataSetChanged()
            }
            // Scrolls only when history exists, since itemCount - 1 would be -1 on an empty list.
            if (messageList!!.size > 0) {
                view!!.findViewById<RecyclerView>(R.id.chatList).scrollToPosition(
                    adpMessages!!.itemCount - 1
                )
            }
        }

        // When offline, the empty state shows with blank text and no connect attempt is made.
        if (NetworkUtils.isNetworkAvailable(context)) {
            view!!.findViewById<View>(R.id.emptyStatePermission).visibility = View.GONE

            if (view!!.findViewById<View>(R.id.chat) != null) {
                // The field holds the connecting text until onConnected clears it or replaces it,
                // depending on the user's role.
                view!!.findViewById<EditText>(R.id.chat).setText(R.string.connecting)
            }

            // With storage already granted, the dispatcher call connects directly. Otherwise the
            // user first sees an explanation and a button that starts the permission request.
            if (PermissionUtils.hasSelfPermissions(
                    context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                checkExternalStorageAndConnectWithPermissionCheck()

            } else {
                view!!.findViewById<View>(R.id.emptyStatePermission).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.buttonPermission).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.emptyStatePermission).text =
                    getString(R.string.permissionChat)
                view!!.findViewById<Button>(R.id.buttonPermission).text =
                    getString(R.string.permissionButton)
                view!!.findViewById<View>(R.id.buttonPermission)
                    .setOnClickListener { checkExternalStorageAndConnectWithPermissionCheck() }
            }

        } else {
            view!!.findViewById<TextView>(R.id.emptyStatePermission).text = ""
            view!!.findViewById<View>(R.id.emptyStatePermission).visibility = View.VISIBLE
        }
    }

    @NeedsPermission(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Opens the chat connection once storage permission is granted. It creates a ChatController
     * for this user and match with the MATCH room type and registers a listener. The listener's
     * view updates go through activity.runOnUiThread so that views are touched on the UI thread,
     * and they are skipped while the fragment has no activity.
     */
    internal fun checkExternalStorageAndConnect() {

        // Without the match there is nothing to connect to yet: setupMatchDetails calls again when
        // it comes (the wall can be shown first, as a wall message's notification opens it).
        if (matchdetails == null) {
            matchdetails = (activity as MatchDetailActivity).matchDetails
        }
        if (matchdetails == null) {
            return
        }

        // Only one connection attempt runs at a time, until onPause clears the flag.
        if (connectionStarted) {
            return
        } else {
            connectionStarted = true
        }

        view!!.findViewById<View>(R.id.emptyStatePermission).visibility = View.GONE
        view!!.findViewById<View>(R.id.buttonPermission).visibility = View.GONE

        // The port comes from an integer resource; the host is a fixed string passed as is.
        val port = resources.getInteger(R.integer.chatserver_hostport)

        Log.d("CHAT", "setupItem: ADDRESS: " + "chatserver.example")
        Log.d("CHAT", "setupItem: PORT: $port")
        Log.d("CHAT", "setupItem: MATCH ID: " + matchdetails!!.matchID)

        chatController = ChatController(
            "chatserver.example", port, myID, matchdetails!!.matchID, ChatRoom.Type.MATCH
        )

        if (chatController == null) {
            return
        }
        
        chatController!!.connect(object : ChatController.ChatListener {
            // Whenever the controller reports connecting, input is locked and the connecting text
            // is shown again.
            override fun onConnecting(connecting: Boolean) {
                isConnecting = connecting
                if (activity != null) {
                    activity!!.runOnUiThread {
                        if (view!!.findViewById<View>(R.id.chat) != null) {
                            view!!.findViewById<EditText>(R.id.chat).setText(R.string.connecting)
                        }
                        enableSend(false)
                    }
                }
                Log.d("CHAT", "onConnecting: CONNECTING")
            }

            // Decides who may write. Organizers, and users whose myState is "X", get an empty,
            // enabled input. Any other non-empty state, or a null or empty one, gets the
            // onlyConfirmedCanWrite notice and stays locked: myState "X" enables sending, myState
            // "P" locks it. The connected argument is only stored, so a false value runs the same
            // branches.
            override fun onConnected(connected: Boolean) {
                isConnected = connected

                try {
                    if (activity != null) {
                        activity!!.runOnUiThread {
                            if (matchdetails?.isOrganizer != null && matchdetails?.isOrganizer!!) {
                                if (view!!.findViewById<View>(R.id.chat) != null) {
                                    view!!.findViewById<EditText>(R.id.chat).setText("")
                                    enableSend(true)
                                    // The early returns only skip the second enableSend call
                                    // below; both paths end in the same enabled state.
                                    return@runOnUiThread
                                }
                                enableSend(true)

                            } else if (matchdetails?.myState != null && matchdetails?.myState!!.isNotEmpty()) {
                                if (matchdetails?.myState == "X") {
                                    if (view!!.findViewById<View>(R.id.chat) != null) {
                                        view!!.findViewById<EditText>(R.id.chat).setText("")
                                        enableSend(true)
                                        return@runOnUiThread
                                    }
                                    enableSend(true)
                                } else {
                                    if (view!!.findViewById<View>(R.id.chat) != null) {
                                        view!!.findViewById<EditText>(R.id.chat)
                                            .setText(R.string.onlyConfirmedCanWrite)
                                        enableSend(false)
                                        return@runOnUiThread
                                    }
                                    enableSend(false)
                                }

                            } else {
                                if (view!!.findViewById<View>(R.id.chat) != null) {
                                    view!!.findViewById<EditText>(R.id.chat)
                                        .setText(R.string.onlyConfirmedCanWrite)
                                }
                                enableSend(false)

                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Log.d("CHAT", "onConnected: CONNECTED")
            }

            // When the user is on another tab, the tab at index 3, whose text is checked against
            // the wall title, gets a trailing marker character to flag new messages. The
            // case-insensitive equality check against title plus marker stops the marker from
            // being added twice. The message is then shown and stored through addMessage on the UI
            // thread.
            override fun onChatMessageReceived(message: ChatMessage) {
                Log.d("CHAT", "onChatMessageReceived: RECEIVED")
                if (activity != null) {
                    activity!!.runOnUiThread {
                        if (context != null) {
                            if ((context as MatchDetailActivity).tabLayout != null && ((context as MatchDetailActivity).tabLayout?.selectedTabPosition != 3)) {

                                val tab = (context as MatchDetailActivity).tabLayout?.getTabAt(3)
                                if (tab != null && !tab.text.toString().equals(getString(R.string.wall) + " \u25CF", ignoreCase = true)) {
                                    tab.text = tab.text.toString() + " \u25CF"
                                }
                            }
                        }

                        addMessage(message)
                    }
                }
            }

            // Errors are only logged; the flags and the input state stay as the last callback left
            // them.
            override fun onError() {
                Log.d("CHAT", "onError: ERROR")
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates fragment_group_wall; every view this class finds by ID, such as chat, send,
        // camera, chatList and bottomsheet, is looked up in this layout.
        return inflater.inflate(R.layout.fragment_group_wall, container, false)
    }

    /**
     * Disconnects here as well as in onPause, so a controller still set at teardown is closed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (chatController != null) {
            chatController!!.disconnect()
        }
    }

    /**
     * Leaving the page drops the connection and clears all three flags, so a later
     * checkExternalStorageAndConnect can start a new connection.
     */
    override fun onPause() {
        super.onPause()
        if (chatController != null) {
            chatController!!.disconnect()
        }
        isConnected = false
        isConnecting = false
        connectionStarted = false

    }

    /**
     * Shows an image picker sheet of up to 30 images, offering camera and gallery tiles only when
     * ImageUtil can build the matching intent. A camera or gallery tile starts another activity,
     * whose result comes back through onActivityResult. An image tile is loaded as a bitmap,
     * converted to base64 and sent at once, together with any text in the input.
     */
    @NeedsPermission(android.Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        val sheetView = ImagePickerSheetView.Builder(context!!)
            .setMaxItems(30)
            .setShowCameraOption(ImageUtil.createCameraIntent(activity) != null)
            .setShowPickerOption(ImageUtil.createPickIntent(activity) != null)
            .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                // Thumbnails load through Glide, center-cropped with a cross-fade.
                override fun onProvideImage(imageView: ImageView, imageUri: Uri?, size: Int) {
                    Glide.with(activity!!)
                        .load(imageUri)
                        .apply(RequestOptions().centerCrop())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                }
            })
            .setOnTileSelectedListener { tile ->
                view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).dismissSheet()
                if (tile.isCameraTile) {
                    ImageUtil.dispatchTakePictureIntent(context, activity, REQUEST_IMAGE_CAPTURE)
                } else if (tile.isPickerTile) {
                    activity?.startActivityForResult(
                        ImageUtil.createPickIntent(activity),
                        REQUEST_LOAD_IMAGE
                    )
                } else if (tile.isImageTile) {
                    ImageUtil.loadImageUri(context, tile.imageUri, object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                            base64Photo = ImageUtil.convert(resource)
                            sendChatMessage()
                        }
                    })
                } else {
                    ImageUtil.genericError(context)
                }
            }
            .setTitle(getString(R.string.choose_an_image))
            .create()
        view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet).showWithSheetView(sheetView)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        onRequestPermissionsResult(
            requestCode, grantResults
        )
    }


    /**
     * Camera denied once: only a toast is shown, and tapping the camera button asks again.
     */
    @OnPermissionDenied(android.Manifest.permission.CAMERA)
    internal fun onPermissionsDenied() {
        Toast.makeText(context, getString(R.string.chat_camera_permission_denied), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Camera permanently denied: the system dialog no longer appears, so a separate activity is
     * opened instead.
     */
    @OnNeverAskAgain(android.Manifest.permission.CAMERA)
    internal fun onNeverAskAgain() {
        startActivity(Intent(activity, PermissionCameraNeverAskAgainActivity::class.java))
    }

    @OnPermissionDenied(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Storage denied: shows the same explanation and retry button that startChatLocalConfiguration
     * sets up when permission is missing.
     */
    internal fun onPermissionsDeniedStorage() {
        view!!.findViewById<View>(R.id.emptyStatePermission).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.buttonPermission).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.emptyStatePermission).text =
            getString(R.string.permissionChat)
        view!!.findViewById<Button>(R.id.buttonPermission).text =
            getString(R.string.permissionButton)
        view!!.findViewById<View>(R.id.buttonPermission)
            .setOnClickListener { checkExternalStorageAndConnectWithPermissionCheck() }
    }

    @OnNeverAskAgain(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Storage permanently denied: asking again would show no dialog, so the button opens this
     * app's details page in system settings, using a package: URI built from this package name.
     */
    internal fun onNeverAskAgainStorage() {
        view!!.findViewById<View>(R.id.emptyStatePermission).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.buttonPermission).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.emptyStatePermission).text =
            getString(R.string.permissionChatDenied)
        view!!.findViewById<Button>(R.id.buttonPermission).text =
            getString(R.string.permissionButtonConfig)
        view!!.findViewById<View>(R.id.buttonPermission).setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context?.packageName, null)
            startActivity(intent)
        }
    }

    /**
     * Handles only successful results. A gallery result carries the image URI in data, and a null
     * URI shows a generic error. The camera branch ignores data and reads
     * ImageUtil.cameraImageUri. In both cases the bitmap becomes base64Photo and is sent at once.
     */
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val imageUri: Uri?
            if (requestCode == REQUEST_LOAD_IMAGE && data != null) {
                imageUri = data.data
                if (imageUri == null) {
                    ImageUtil.genericError(context)
                    return
                }
                ImageUtil.loadImageUri(context, imageUri, object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                        base64Photo = ImageUtil.convert(resource)
                        sendChatMessage()
                    }
                })
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                imageUri = ImageUtil.cameraImageUri
                ImageUtil.loadImageUri(context, imageUri, object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                        base64Photo = ImageUtil.convert(resource)
                        sendChatMessage()
                    }
                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the constructor call matters here, as the KeyboardUtils instance is not stored.
        KeyboardUtils(activity, view.findViewById(R.id.include))

        val sheetLayout = view.findViewById(R.id.bottomsheet) as BottomSheetLayout
        // Configured before setupListeners, so the sheet is ready when the camera button opens the
        // picker in it.
        sheetLayout.setPeekOnDismiss(true)

        setupListeners()
        // Details that came before the pager attached this page fill it now.
        if (matchdetails != null || (activity as? MatchDetailActivity)?.matchDetails != null) startChatLocalConfiguration()
    }

    /**
     * Runs as pager pages change visibility, possibly before the view exists. On the first visible
     * call it logs analytics. When the view exists and no connection is started or up, it also
     * asks for storage permission to connect. If the view is not there yet, alreadyLoadedData is
     * still set, so the connect has to come from startChatLocalConfiguration.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!alreadyLoadedData && isVisibleToUser) {
            AnalyticsUtils.openedWall(context, "match")
            alreadyLoadedData = true
            if (!connectionStarted && !isConnected && view != null) {
                checkExternalStorageAndConnectWithPermissionCheck()
            }
        }
    }


    /**
     * The local setup looks up views directly: a page without its view yet runs it in onViewCreated.
     */
    fun setupMatchDetails(matchDetailDTO: MatchDetailDTO) {
        // Replaces any earlier details; the local setup then rebuilds the list from the database
        // for this match.
        this.matchdetails = matchDetailDTO
        if (view != null) startChatLocalConfiguration()
    }

}
