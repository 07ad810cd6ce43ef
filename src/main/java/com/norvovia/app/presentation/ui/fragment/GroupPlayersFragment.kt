/*
 * Shows a group's players for one date in two lists, recurring and one-time, and lets the viewer
 * move a player between the lists or remove them. newInstance packs the group details into the
 * arguments, and onCreate reads them back and asks Branch for a share link. onViewCreated wires
 * the adapters and buttons; after that, onResume and onActivityResult call getGroupPlayersApi,
 * whose response refills both adapters and the shared groupPlayers model. Each load, move or
 * removal that the server accepts ends by broadcasting groupPlayers locally, so receivers
 * registered for that action get the current player set. The group's organizer flag decides
 * whether the add buttons show and which screenType each row is built with.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.model.GroupPlayersKotlin
import com.norvovia.app.data.model.UserGroup
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.presentation.ui.item.GroupOneTimePlayers
import com.norvovia.app.presentation.ui.item.GroupRecurringPlayers
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import io.branch.referral.Branch
import io.branch.referral.BranchError

import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupPlayersFragment : Fragment() {

    /**
     * Assigned in onViewCreated. Every request reaches the service through safe calls, so a
     * request made before then is silently not sent.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Null until fillFields runs after the first successful load. Rows built before that carry
     * null, which is why the load rebuilds both lists after fillFields.
     */
    private var screenType: String? = null
    private var sessionOneTimeOpened: Boolean = false
    private var sessionRecurrentOpened: Boolean = false
    /**
     * The parent ViewPager, looked up in setupListeners; the touch listener uses it to keep
     * vertical drags inside the lists.
     */
    private var vp: ViewPager? = null
    /**
     * Starts as an empty model, so a broadcast made before any load still carries an object. Each
     * successful load replaces it, and moves and removals then edit its lists in place so later
     * broadcasts match what is on screen.
     */
    private var groupPlayers: GroupPlayersKotlin? = GroupPlayersKotlin()
    /**
     * Read from the arguments in onCreate. Its id is unwrapped with !! when request bodies are
     * built, and its organizer flag is unwrapped with !! in fillFields.
     */
    internal var groupDetails: GroupDetailModel? = null
    /**
     * Written asynchronously when Branch returns a link, and only when no error came back;
     * otherwise it stays null.
     */
    private var groupURL: String? = null
    /**
     * Created once per fragment instance, attached to its RecyclerView in setupRecyclerViews; its
     * click hooks are added in setupListeners.
     */
    internal var groupOneTimePlayers = FastItemAdapter<GroupOneTimePlayers>()
    internal var groupRecurringPlayers = FastItemAdapter<GroupRecurringPlayers>()
    /**
     * The progress animations show only while this is true. It turns false only after a response
     * has been parsed successfully, so after a failure the next attempt shows them again.
     */
    private var firstCall: Boolean = true
    /**
     * Set when a date comes back from the date picker, so the onResume that follows the result
     * does not replace that date's list with today's.
     */
    private var skipNextResumeLoad: Boolean = false

    /**
     * Acts only on RESULT_OK. A returned group date reloads the players for that date; a return
     * from either invite screen reloads for today's date. Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Today's date in yyyy-MM-dd form, used only by the invite branch below.
        val selectedDate = dateFormat.format(calendar.time)
        if (resultCode == Activity.RESULT_OK) {
            // request that returns a selected group date
            if (requestCode == GroupPaymentsFragment.REQUEST_SELECTED_MONTH) {
                if (data != null) {
                    val date = data.getStringExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE")
                    // Set before the request starts, because the fragment resumes after this
                    // result is delivered, and the onResume load would otherwise overwrite the
                    // list for the picked date.
                    skipNextResumeLoad = true
                    getGroupPlayersApi(date)
                }
            } else if (requestCode == REQUEST_ADD_MONTHLY_PLAYER || requestCode == REQUEST_ADD_ONE_TIME_PLAYER) {
                // Both invite screens lead to the same reload for today, because a new player may
                // be in either list.
                getGroupPlayersApi(selectedDate)
            }
        }
    }

    /**
     * The arguments must be read before generateGroupURL, which builds the link from groupDetails.
     * Without arguments, groupDetails stays null and no link is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The key must match the one written in newInstance.
            groupDetails = arguments?.getParcelable("com.norvovia.app.Utils.GROUP_DETAILS")
            generateGroupURL()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout. Views are looked up in onViewCreated, once requireView can
        // return this view.
        return inflater.inflate(R.layout.fragment_group_management, container, false)
    }

    /**
     * Reloads today's players on every resume, except right after a group date was picked.
     * onViewCreated has already run by then, so retrofit
     * and the view used by getGroupPlayersApi exist.
     */
    override fun onResume() {
        super.onResume()
        if (skipNextResumeLoad) {
            skipNextResumeLoad = false
            return
        }
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = dateFormat.format(calendar.time)
        getGroupPlayersApi(date)
    }

    /**
     * requireView works only after onCreateView has returned a view, so both setup steps run here
     * rather than in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retrofit = RetrofitBuilder.getInstance(context)
        setupRecyclerViews()
        setupListeners()
    }

    /**
     * Builds a new row for each item from the same context and player but with the current
     * screenType, because a row keeps the screenType it was constructed with. The load calls this
     * after fillFields to replace rows built with an older value. An empty list gives an empty
     * copy.
     */
    fun cloneOneTimeList(players: List<GroupOneTimePlayers>): List<GroupOneTimePlayers> {
        val copy = ArrayList<GroupOneTimePlayers>(players.size)
        for (item in players) {
            copy.add(GroupOneTimePlayers(item.context, item.player, screenType))
        }
        return copy
    }

    /**
     * Does for recurring rows what cloneOneTimeList does for one-time rows, with the same reason
     * and the same handling of an empty list.
     */
    fun cloneRecurringList(players: List<GroupRecurringPlayers>): List<GroupRecurringPlayers> {
        val copy = ArrayList<GroupRecurringPlayers>(players.size)
        for (item in players) {
            copy.add(GroupRecurringPlayers(item.context, item.player, screenType))
        }
        return copy
    }

    /**
     * Loads the players for a yyyy-MM-dd date. When offline it shows the offline error and sends
     * nothing. Otherwise the request is queued, and its callback hides the progress animations
     * whatever the outcome. It then rebuilds both adapters from the body, sets the button
     * visibility and screenType, and rebuilds the rows with that screenType.
     */
    fun getGroupPlayersApi(date: String) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (firstCall) {
                // Shown only until the first successful load; later reloads update the lists
                // without the animation.
                requireView().findViewById<LottieAnimationView>(R.id.progressBarRecurrentPlayers).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.progressBarOneTimePlayers).visibility = View.VISIBLE
            }
            // Resolves to null when retrofit is not yet set, and then the whole request chain
            // below is skipped.
            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val call = service?.groupPlayers(
                    MatchDetailActivity::class.java.name,
                    groupDetails?.id,
                    date
            )
            call?.enqueue(object : Callback<GroupPlayersKotlin> {
                override fun onFailure(call: Call<GroupPlayersKotlin>, t: Throwable) {
                    hideProgressBars()
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(
                        call: Call<GroupPlayersKotlin>,
                        response: Response<GroupPlayersKotlin>
                ) {
                    hideProgressBars()
                    if (response.isSuccessful) {
                        try {
                            // The error flag is unwrapped with !!, so a body without it throws.
                            // The catch below takes that exception, and this response then changes
                            // nothing.
                            if (response.body() != null && !response.body()!!.error!!) {
                                groupPlayers = response.body()
                                // Sent before the adapters are refilled, so receivers get the
                                // server's lists as they arrived, before the local sort.
                                sendPlayersByBroadcast()
                                groupOneTimePlayers.clear()
                                // A null oneTimeUsers list makes the !! throw. The catch then
                                // leaves the one-time adapter cleared and the recurring one as it
                                // was.
                                if (groupPlayers?.oneTimeUsers?.size!! > 0) {
                                    for (onetimePlayer in groupPlayers?.oneTimeUsers!!) {
                                        groupOneTimePlayers.add(GroupOneTimePlayers(context, onetimePlayer, screenType))
                                    }
                                }
                                groupRecurringPlayers.clear()
                                if (groupPlayers?.usersGroup?.size!! > 0) {
                                    // The key is the negated organizer flag, and false sorts
                                    // before true, so organizers come first. A null key comes
                                    // before both, because compareBy puts null lowest. The sort is
                                    // stable, so server order holds within each group: keys true,
                                    // false, true for A, B, C give B, A, C.
                                    val sortedUserList = groupPlayers?.usersGroup?.sortedWith(compareBy<UserGroup?> { it?.isOrganizer?.not() })
                                    for (playerModel in sortedUserList!!) {
                                        groupRecurringPlayers.add(GroupRecurringPlayers(context, playerModel, screenType))
                                    }
                                }
                                // Cleared only here, after both lists parsed, so the progress
                                // animations stay in use until a load succeeds.
                                firstCall = false
                                // Runs after both lists are built, so the rows are then rebuilt
                                // with the screenType it sets.
                                fillFields()
                                // The clone builds a new list before set replaces the adapter's
                                // items, so the copy does not read from a list that set is
                                // replacing.
                                groupOneTimePlayers.set(cloneOneTimeList(groupOneTimePlayers.adapterItems))
                                groupRecurringPlayers.set(cloneRecurringList(groupRecurringPlayers.adapterItems))
                            } else if (response.body() == null) {
                                // A successful HTTP status with no body gets the generic error
                                // toast; a body with its error flag set shows the server's own
                                // message instead.
                                Toast.makeText(context, getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, response.body()!!.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            // Any exception from parsing or from fillFields ends here with only a
                            // printed stack trace, leaving the adapters in whatever state they had
                            // reached.
                            e.printStackTrace()
                        }

                    } else if (response.message() != null && response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    /**
     * Uses the nullable view rather than requireView, so a response that arrives after the view is
     * gone does not throw here.
     */
    private fun hideProgressBars() {
        view?.findViewById<LottieAnimationView>(R.id.progressBarRecurrentPlayers)?.visibility = View.GONE
        view?.findViewById<LottieAnimationView>(R.id.progressBarOneTimePlayers)?.visibility = View.GONE
    }

    private fun fillFields() {
        // The organizer flag is unwrapped with !!, so a missing group or flag throws here. Inside
        // the load callback, that exception goes to its catch.
        screenType = if (groupDetails?.isOrganizer!!) {
            "com.norvovia.app.Utils.ORGANIZER"
        } else {
            "com.norvovia.app.Utils.USER"
        }
        val buttonVisibility: Int
        if (screenType.equals("com.norvovia.app.Utils.ORGANIZER", ignoreCase = true)) {
            buttonVisibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the buttons still keep their space in the layout for
            // non-organizers.
            buttonVisibility = View.INVISIBLE
        }
        requireView().findViewById<Button>(R.id.addMonthly).setVisibility(buttonVisibility)
        requireView().findViewById<Button>(R.id.addOne_time).setVisibility(buttonVisibility)
    }

    private fun generateGroupURL() {
        // Without a context no link is requested and groupURL stays null.
        if (context != null) {
            val branchUniversalObject = AppConstants.getBranchUniversalObjectForGroup(
                    groupDetails?.id,
                    groupDetails?.referralCode,
                    groupDetails?.name,
                    groupDetails?.pictureHash)

            // The link arrives asynchronously through the listener; the fragment does not wait for
            // it.
            branchUniversalObject.generateShortUrl(context!!,
                    AppConstants.getLinkProperties(),
                    object : Branch.BranchLinkCreateListener {
                        override fun onLinkCreate(url: String?, error: BranchError?) {
                            if (error == null) {
                                Log.d("MyApp", "got my Branch link to share: $url")
                                groupURL = url
                            }
                        }
                    })
        }
    }


    /**
     * Sends "o" as the target, so the server is asked to make this recurring player one-time.
     */
    private fun changePlayerToOneTime(userID: String, userRecurring: GroupRecurringPlayers, pos: Int) {
        changePlayerRecurringOneTime("o", userID, null, userRecurring, pos)
    }

    /**
     * Sends "r" as the target; the response handler treats any value other than "o" as a move to
     * the recurring list.
     */
    private fun changePlayerToRecurring(userID: String, userRecurring: GroupOneTimePlayers, pos: Int) {
        changePlayerRecurringOneTime("r", userID, userRecurring, null, pos)
    }

    /**
     * Exactly one of userOneTime and userRecurring is set by the two wrappers above. On success,
     * the player's row is added at the end of the target adapter and removed at pos from the
     * source. The player is also moved between the two groupPlayers lists, the sending toast is
     * replaced by a confirmation, and the model is broadcast. Offline, no request is sent.
     */
    private fun changePlayerRecurringOneTime(pushTO: String, userID: String, userOneTime: GroupOneTimePlayers?, userRecurring: GroupRecurringPlayers?, pos: Int) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            val sendingToast =  Toast.makeText(context, getString(R.string.sending_server), Toast.LENGTH_SHORT)
            sendingToast.show()

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val paramObject = HashMap<String, String>()
            // groupDetails' id is unwrapped with !! outside any try, so a missing id throws before
            // the request is built.
            paramObject["groupID"] = groupDetails?.id!!
            paramObject["userGroupID"] = userID
            paramObject["to"] = pushTO

            // JSONObject serialises the map as an object with the three string keys groupID,
            // userGroupID and to.
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(paramObject).toString())

            val call = service?.changeRecurringOneTime(MatchDetailActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            if (response.body() != null && !response.body()!!.error) {
                                //add to other list
                                val name: String
                                if (pushTO.equals("o", ignoreCase = true)) {
                                    // The new row is built with the current screenType, so it
                                    // matches rows rebuilt after the last load.
                                    groupOneTimePlayers.add(GroupOneTimePlayers(context, userRecurring?.player, screenType))
                                    // The model lists are updated as well, so the broadcast below
                                    // carries the same split as the adapters.
                                    groupPlayers?.oneTimeUsers?.add(userRecurring!!.player)
                                    groupPlayers?.usersGroup?.remove(userRecurring?.player)
                                    // pos is the adapter position the row had when it was clicked.
                                    groupRecurringPlayers.remove(pos)
                                    sendingToast.cancel()
                                    name = AppConstants.getFirstName(userRecurring?.player?.fullName) + " " + getString(R.string.changed_one_time)
                                    val temp = Toast.makeText(context, name, Toast.LENGTH_SHORT)
                                    temp.show()
                                } else {
                                    groupRecurringPlayers.add(GroupRecurringPlayers(context, userOneTime?.player, screenType))
                                    groupPlayers?.oneTimeUsers?.remove(userOneTime?.player)
                                    groupPlayers?.usersGroup?.add(userOneTime!!.player)
                                    groupOneTimePlayers.remove(pos)
                                    sendingToast.cancel()
                                    name = AppConstants.getFirstName(userOneTime?.player?.fullName) + " " + getString(R.string.changed_to_recurring)
                                    val temp = Toast.makeText(context, name, Toast.LENGTH_SHORT)
                                    temp.show()
                                }
                                sendPlayersByBroadcast()
                            } else {
                                // A server-side error shows a generic long toast; unlike the load,
                                // the server's message is not shown here.
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (response.message() != null && response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    /**
     * The screenType parameter hides the field of the same name. Only the exact recurring constant
     * targets the recurring list; any other value, including the "o" passed by the one-time hook,
     * targets the one-time list. On success the row at pos is removed and the model is broadcast.
     */
    private fun removePlayerFromGroup(screenType: String, userGroup: String, pos: Int) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val paramObject = HashMap<String, String>()
            // As in the move request, a missing group id throws with !! before anything is sent.
            paramObject["groupID"] = groupDetails?.id!!
            paramObject["userGroupID"] = userGroup
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(paramObject).toString())
            val call = service?.removePlayerFromGroup(DetailProfileActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            if (response.body() != null && !response.body()!!.error) {
                                if (screenType == "com.norvovia.app.Utils.GROUP_RECURRING") {
                                    groupRecurringPlayers.remove(pos)
                                    // removeAll drops every model entry whose userId matches, so a
                                    // duplicated entry goes too while the adapter loses only the
                                    // single row at pos.
                                    groupPlayers?.usersGroup?.removeAll { it?.userId == userGroup }
                                } else {
                                    groupOneTimePlayers.remove(pos)
                                    groupPlayers?.oneTimeUsers?.removeAll { it?.userId == userGroup }
                                }
                                sendPlayersByBroadcast()
                            } else {
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (response.message() != null && response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    /**
     * Adds four click hooks, two per adapter, each bound to one button of the row's view holder.
     * Each opens a confirmation dialog; its positive button logs an analytics event, then sends
     * the request with the row's player userId and clicked position. Cancel has no listener and
     * only closes the dialog. The touch listener and both add buttons are set up after the hooks.
     */
    private fun setupListeners() {
        groupOneTimePlayers.withEventHook(object : ClickEventHook<GroupOneTimePlayers>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                // Returning null for other holder types leaves those rows without this hook.
                return if (viewHolder is GroupOneTimePlayers.ViewHolder) {
                    viewHolder.changePlayerToRecurring
                } else null
            }

            override fun onClick(v: View, pos: Int, fastAdapter: FastAdapter<GroupOneTimePlayers>, item: GroupOneTimePlayers) {
                // context is unwrapped with !!, which holds while the fragment is attached and its
                // rows can be clicked.
                CustomDialog.Builder(context!!)
                        .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                        .withTitle(R.string.dialog_recurrent_title)
                        .withMessage(R.string.dialog_recurrent_message)
                        .withPositionButton(R.string.yes, R.color.colorPrimary, object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                AnalyticsUtils.interactedWithGroupPlayers(
                                        context,
                                        activity,
                                        "recurring"
                                )
                                // The item and pos captured at click time are what the request's
                                // callback later edits, after the server answers.
                                changePlayerToRecurring(item.player.userId, item, pos)
                            }
                        })
                        .withNegativeButton(R.string.Cancel, R.color.white, null)
                        .show()
            }
        })

        groupOneTimePlayers.withEventHook(object : ClickEventHook<GroupOneTimePlayers>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is GroupOneTimePlayers.ViewHolder) {
                    viewHolder.removePlayerFromGroup
                } else null
            }

            override fun onClick(v: View, pos: Int, fastAdapter: FastAdapter<GroupOneTimePlayers>, item: GroupOneTimePlayers) {
                CustomDialog.Builder(context!!)
                        .withStyle(CustomDialog.DialogStyle.DESTRUCTIVE)
                        .withTitle(R.string.remove_member_group)
                        .withMessage(R.string.remove_member_group_message)
                        .withPositionButton(R.string.yes, R.color.colorBlack, object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                AnalyticsUtils.interactedWithGroupPlayers(
                                        context,
                                        activity,
                                        "remove"
                                )
                                // "o" is any value other than the recurring constant, so
                                // removePlayerFromGroup takes its one-time branch.
                                removePlayerFromGroup("o", item.player.userId, pos)
                            }
                        })
                        .withNegativeButton(R.string.Cancel, R.color.white, null)
                        .show()
            }
        })

        groupRecurringPlayers.withEventHook(object : ClickEventHook<GroupRecurringPlayers>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is GroupRecurringPlayers.ViewHolder) {
                    viewHolder.changePlayerToOneTime
                } else null
            }

            override fun onClick(v: View, pos: Int, fastAdapter: FastAdapter<GroupRecurringPlayers>, item: GroupRecurringPlayers) {
                CustomDialog.Builder(context!!)
                        .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                        .withTitle(R.string.dialog_onetime_title)
                        .withMessage(R.string.dialog_onetime_message)
                        .withPositionButton(R.string.yes, R.color.dialogRed, object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                AnalyticsUtils.interactedWithGroupPlayers(
                                        context,
                                        activity,
                                        "one_time"
                                )
                                changePlayerToOneTime(item.player.userId, item, pos)
                            }
                        })
                        .withNegativeButton(R.string.Cancel, R.color.white, null)
                        .show()
            }
        })

        groupRecurringPlayers.withEventHook(object : ClickEventHook<GroupRecurringPlayers>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is GroupRecurringPlayers.ViewHolder) {
                    viewHolder.removePlayerFromGroup
                } else null
            }

            override fun onClick(v: View, pos: Int, fastAdapter: FastAdapter<GroupRecurringPlayers>, item: GroupRecurringPlayers) {
                CustomDialog.Builder(context!!)
                        .withStyle(CustomDialog.DialogStyle.DESTRUCTIVE)
                        .withTitle(R.string.remove_member_group)
                        .withMessage(R.string.remove_member_group_message)
                        .withPositionButton(R.string.yes, R.color.colorBlack, object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                AnalyticsUtils.interactedWithGroupPlayers(
                                        context,
                                        activity,
                                        "remove"
                                )
                                // This exact constant is the one value that makes
                                // removePlayerFromGroup edit the recurring list.
                                removePlayerFromGroup("com.norvovia.app.Utils.GROUP_RECURRING", item.player.userId, pos)
                            }
                        })
                        .withNegativeButton(R.string.Cancel, R.color.white, null)
                        .show()
            }
        })


        // Looked up in the activity's layout; if no ViewPager is found, vp is null and the touch
        // listener has no effect.
        vp = activity?.findViewById<View>(R.id.viewPager) as ViewPager?
        // keeps the parent pager from taking over vertical drags inside the lists
        val touchListener = object : RecyclerView.OnItemTouchListener {
            // Only ACTION_MOVE asks the pager not to intercept. Returning false lets the
            // RecyclerView keep handling the gesture itself.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_MOVE -> vp?.requestDisallowInterceptTouchEvent(true)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        }

        // The listener keeps no state, so both lists can share one instance.
        requireView().findViewById<RecyclerView>(R.id.recurrentPlayers).addOnItemTouchListener(touchListener)
        requireView().findViewById<RecyclerView>(R.id.oneTimePlayers).addOnItemTouchListener(touchListener)


        requireView().findViewById<Button>(R.id.addMonthly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AnalyticsUtils.interactedWithGroupPlayers(
                        context,
                        activity,
                        "add_monthly_players"
                )
                // The request code is the one onActivityResult here checks to reload today's
                // players.
                activity?.startActivityForResult(InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(
                        context!!,
                        3,
                        groupDetails?.id,
                        null,
                        groupDetails?.referralCode,
                        groupDetails?.name
                ), REQUEST_ADD_MONTHLY_PLAYER)
            }
        })

        requireView().findViewById<Button>(R.id.addOne_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AnalyticsUtils.interactedWithGroupPlayers(
                        context,
                        activity,
                        "add_onetime_players"
                )
                activity?.startActivityForResult(InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(
                        context!!,
                        4,
                        groupDetails?.id,
                        null,
                        groupDetails?.referralCode,
                        groupDetails?.name
                ), REQUEST_ADD_ONE_TIME_PLAYER)
            }
        })
    }

    /**
     * Gives each list a vertical LinearLayoutManager and its adapter, and turns off nested
     * scrolling so the lists scroll with the enclosing layout.
     */
    private fun setupRecyclerViews() {
        requireView().findViewById<RecyclerView>(R.id.recurrentPlayers).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.oneTimePlayers).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recurrentPlayers).adapter = groupRecurringPlayers
        requireView().findViewById<RecyclerView>(R.id.oneTimePlayers).adapter = groupOneTimePlayers

        requireView().findViewById<RecyclerView>(R.id.recurrentPlayers).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.oneTimePlayers).setNestedScrollingEnabled(false)
    }

    /**
     * Puts the whole groupPlayers model in the intent under a fixed key. Nothing is sent when the
     * fragment has no activity, so a callback that arrives after detaching does not fail here.
     * LocalBroadcastManager delivers only inside this app's process.
     */
    fun sendPlayersByBroadcast() {
        val intent = Intent("com.norvovia.app.Utils.GROUP_PLAYERS_BROADCAST").putExtra("com.norvovia.app.Utils.GROUP_PLAYERS", groupPlayers)
        if (activity != null)
            LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
    }

    companion object {
        /**
         * Must stay distinct from each other and from GroupPaymentsFragment.REQUEST_SELECTED_MONTH,
         * because onActivityResult dispatches on these values. They can be read from outside but
         * set only in the companion.
         */
        var REQUEST_ADD_MONTHLY_PLAYER = 228
            private set
        var REQUEST_ADD_ONE_TIME_PLAYER = 229
            private set

        /**
         * Stores the details under the key that onCreate reads back. A null argument is stored as
         * is, and groupDetails then stays null.
         */
        fun newInstance(groupDetails: GroupDetailModel?): GroupPlayersFragment {

            val groupPlayersFragment = GroupPlayersFragment()
            val args = Bundle()
            args.putParcelable("com.norvovia.app.Utils.GROUP_DETAILS", groupDetails)
            groupPlayersFragment.arguments = args
            return groupPlayersFragment
        }
    }
}
