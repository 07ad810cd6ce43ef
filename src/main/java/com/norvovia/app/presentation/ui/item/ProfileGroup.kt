/*
 * Renders one group as a GroupCardWidget inside a FastAdapter list: bindView fills the card from
 * GroupsItemV2, picks a card style from the next-match fields and attaches click listeners that
 * open group detail (default, wallet or ranking tab), match detail or the create-match screen. For
 * next-match status 20, the In/Out buttons call inOutPlayer, which sends an asynchronous in/out
 * request and restyles the card on success. The groupStyle field is shared by bindView and that
 * callback. bindView records itself in holder.boundItem first, so a late callback can tell whether
 * the recycled holder still shows this item before touching the widget.
 */
package com.norvovia.app.presentation.ui.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.GroupCardWidget
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GroupsItemV2
import com.norvovia.app.data.model.InOutMatchModel
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.mikepenz.fastadapter.items.AbstractItem

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Group card item
 * @param group is a entity who stores group information
 * @param activity is the view who contain the recyclerview**/

class ProfileGroup(private val group: GroupsItemV2?,
                   private val activity : Activity,
                   val context : Context) : AbstractItem<ProfileGroup, ProfileGroup.ViewHolder>() {
    //Current style of the card
    private var groupStyle: Int = 0

    override fun getLayoutRes(): Int {
        return R.layout.list_item_group_card
    }

    /**
     * FastAdapter uses this id as the item's view type, so holders are recycled only among items
     * that return the same value.
     */
    override fun getType(): Int {
        return R.id.list_item_profile_groups_id
    }

    override fun getViewHolder(v: View): ProfileGroup.ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Holds the card widget plus the item last bound to it; because holders are reused for other
     * items, boundItem is what lets the asynchronous in/out callback avoid restyling a card that
     * now shows a different group.
     */
    inner class ViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {
        internal var groupCard: GroupCardWidget = view.findViewById(R.id.groupCard)
        //Item currently bound to this holder
        internal var boundItem: ProfileGroup? = null
    }

    /**
     * Send in in/out to the server
     * @param holder, view holder in the widget information is located
     * @param state, 0 = out, 1 = in
     * @param matchID , id of the match
     * **/
    private fun inOutPlayer(holder: ViewHolder, state: Int, matchID: String?) {
            //Request of in/out user of a match
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            // If either the token or its type is missing, all three values are reloaded from the
            // local database, so connectionId is overwritten even if it was already set.
            val helper = DBLiteConnection.getInstance(context)
            AppConstants.connectionToken = helper.connectionToken
            AppConstants.connectionTokenType = helper.tokenType
            AppConstants.connectionId = helper.id
        }
        // Without a network connection nothing is sent and no message is shown, and the card keeps
        // its current style.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The confirmation toast appears before the request is sent, so it shows even if the
            // request later fails.
            Toast.makeText(context, context.getString(R.string.labelSendConfirmation), Toast.LENGTH_SHORT).show()
            val genericService = RetrofitBuilder.getInstance(context).retrofit.create(GenericService::class.java)
            // The JSON body has exactly two keys: state (0 for out, 1 for in) and matchId.
            val jsonMap = HashMap<String, Any>()
            //Server property
            jsonMap["state"] = state

            // matchID must not be null; a null throws here, after the confirmation toast has
            // already been shown.
            jsonMap["matchId"] = matchID!!
            //Convert hash map to JSON's object
            val jsonBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonMap).toString())
            // The class name passed to the service is MatchDetailActivity's, not ProfileGroup's.
            val classToInvokeService = MatchDetailActivity::class.java.name
            val inOutMatch = genericService.inOutMatch(classToInvokeService, jsonBody)
            inOutMatch.enqueue(object : Callback<InOutMatchModel> {
                override fun onFailure(call: Call<InOutMatchModel>, t: Throwable) {
                    // Network failures are only logged; the user gets no message and the style
                    // stays as it was.
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<InOutMatchModel>, response: Response<InOutMatchModel>) {
                    // Non-successful HTTP responses are ignored, with no message and no style
                    // change.
                    if (response.isSuccessful) {
                        try {
                            val inOutMatch = response.body()
                            // The style changes only when a body is present and isError is false;
                            // state 1 gives MATCH_IN and any other value gives MATCH_OUT.
                            if (inOutMatch != null && !inOutMatch.isError) {
                                if (state == 1) {
                                    Toast.makeText(context, context.getString(R.string.labelInMessage), Toast.LENGTH_SHORT).show()
                                    groupStyle = GroupCardWidget.Style.MATCH_IN
                                    // groupStyle is always updated, but the widget is restyled
                                    // only if this holder is still bound to this same item
                                    // instance, so a card reused for another group is left alone.
                                    if (holder.boundItem === this@ProfileGroup) holder.groupCard.setCardStyle(groupStyle)
                                } else {
                                    Toast.makeText(context, context.getString(R.string.labelOutMessage), Toast.LENGTH_SHORT).show()
                                    groupStyle = GroupCardWidget.Style.MATCH_OUT
                                    if (holder.boundItem === this@ProfileGroup) holder.groupCard.setCardStyle(groupStyle)
                                }
                            } else {
                                // Reached when the body is null or isError is true; a null body
                                // makes the !! throw, which the catch below turns into a printed
                                // stack trace with no toast.
                                Toast.makeText(context, inOutMatch!!.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * Adds the wallet and whole-card listeners; both open DetailGroupActivity for this group, with
     * the wallet one also asking for the wallet tab. Called only from bindView once group is known
     * to be non-null.
     */
    private fun setupListeners(holder: ViewHolder) {
        /**Click event to go to wallet section**/
        holder.groupCard.setOnWalletClickListener(object : GroupCardWidget.OnWalletClickListener{
            override fun onWalletClicked() {
                AnalyticsUtils2.openGroupMain(context, activity)

                val intent = Intent(activity, DetailGroupActivity::class.java)
                // The group id and tab values are passed as string extras under these fixed keys,
                // which DetailGroupActivity has to read back with the same keys.
                intent.putExtra("com.norvovia.app.Utils.GROUP_ID", group!!.groupID)
                intent.putExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", "com.norvovia.app.Utils.GROUP_TAB_WALLET")

                activity.startActivity(intent)
            }
        })

        /**Click event to open group detail**/
        holder.groupCard.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                AnalyticsUtils2.openGroupMain(context, activity)

                val intent = Intent(activity, DetailGroupActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.GROUP_ID", group!!.groupID)
                activity.startActivity(intent)
            }
        })
    }

    /**
     * Marks this item as the holder's current one before anything else. When group is null,
     * nothing on the card is changed, so it keeps whatever an earlier binding set.
     */
    override fun bindView(holder: ViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        holder.boundItem = this

        if (group != null){
            //Add name
            holder.groupCard.setGroupName(group.name)
            //Set background group
            holder.groupCard.setBackground(group.pictureHash, group.groupID)
            //Organizer name
            holder.groupCard.setGroupPresident(group.organizerNickName)
            //Total amount
            holder.groupCard.addWalletValue(group.totalWallet)

            // groupBestPlayer must be non-null for any group that is bound; a null throws before
            // any style or listener is set.
            holder.groupCard.setBestPlayer(group.groupBestPlayer!!.position,
                    group.groupBestPlayer.userId, group.groupBestPlayer.pictureHash, group.groupBestPlayer.nickname, group.groupBestPlayer.pictureFile)

            //Click event to navigate to ranking group section
            holder.groupCard.setOnBestPlayerClickListener(object : GroupCardWidget.OnBestPlayerClickListener{
                override fun onBestPlayerClicked() {
                    val intent = Intent(activity, DetailGroupActivity::class.java)
                    intent.putExtra("com.norvovia.app.Utils.GROUP_ID", group.groupID)
                    intent.putExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", "com.norvovia.app.Utils.GROUP_TAB_RANKING")

                    activity.startActivity(intent)
                }
            })

            // hasNextMatch must be non-null. True leads to the match styles; false leads to the
            // organizer or member no-match styles.
            if (group.hasNextMatch!!) {
                //Add match information
                holder.groupCard.setNextGame(group.nextMatchName, group.nextMatchDate,
                        group.nextMatchTime, group.nextMatchFinishTime)

                holder.groupCard.setOnNextMatchClickListener(object : GroupCardWidget.OnNextMatchClickListener {
                    override fun onNextMatchClicked() {
                        AnalyticsUtils2.openGroupMain(context, activity)

                        // matchID is checked only when the user taps, so a null throws at click
                        // time rather than at bind time.
                        activity.startActivity(MatchDetailActivity.provideMatchIntent(activity, group.matchID!!))
                    }
                })

                // A cancelled match wins over any status. A non-null status picks the style by its
                // value, and a null status falls back to MATCH_IN.
                when {
                    //Cancelled match
                    group.nextMatchCancelled != null && group.nextMatchCancelled -> {
                        groupStyle = GroupCardWidget.Style.MATCH_CANCELLED
                    }
                    //Pool state and is open pool
                    group.nextMatchStatus != null -> {
                        // Example: status 20 with playerStatus "O" gives MATCH_OUT, and with any
                        // value other than "X" or "O" it gives MATCH_SUGGESTION. A status outside
                        // 20, 30, 40, 45 and 50 matches no branch, so groupStyle keeps its
                        // previous value, for example from an earlier bind or an in/out callback.
                        when {
                            //Match is on pool and the group is not cancelled
                            group.nextMatchStatus!! == 20 -> {
                                //Not cancel and next match settings of the club to get the style
                                groupStyle = when{
                                    group.playerStatus == "X" -> {
                                        GroupCardWidget.Style.MATCH_IN
                                    }
                                    group.playerStatus == "O" -> {
                                        GroupCardWidget.Style.MATCH_OUT
                                    }
                                    else -> {
                                        GroupCardWidget.Style.MATCH_SUGGESTION
                                    }
                                }

                                // In/Out listeners are attached only in the status-20 branch; each
                                // sends the chosen state for this group's matchID.
                                holder.groupCard.setOnInClickListener(object : GroupCardWidget.OnInClickListener {
                                    override fun onInClicked() {
                                        inOutPlayer(holder, 1, group.matchID)
                                    }
                                })
                                holder.groupCard.setOnOutClickListener(object : GroupCardWidget.OnOutClickListener {
                                    override fun onOutClicked() {
                                        inOutPlayer(holder, 0, group.matchID)
                                    }
                                })
                            }

                            //When the math is now happen
                            group.nextMatchStatus != null && group.nextMatchStatus!! == 30 -> groupStyle = GroupCardWidget.Style.MATCH_HAPPENING

                            //In ranking
                            group.nextMatchStatus != null && group.nextMatchStatus!! == 40 ||
                            group.nextMatchStatus != null && group.nextMatchStatus!! == 45 -> groupStyle = GroupCardWidget.Style.MATCH_IN_RANKING

                            //Match with result
                            group.nextMatchStatus != null && group.nextMatchStatus!! == 50 -> groupStyle = GroupCardWidget.Style.MATCH_RESULT
                        }
                    }
                    else ->
                        //Not cancel and next match settings of the club to get the style
                        groupStyle = GroupCardWidget.Style.MATCH_IN

                }

                //Set correct group style information
                holder.groupCard.setCardStyle(groupStyle)
            } else {
                // isOrganizer must be non-null. Organizers get NO_MATCH_ADMIN, and both the
                // next-match area and the create-match button open the create-match screen.
                if (group.isOrganizer!!){
                    groupStyle = GroupCardWidget.Style.NO_MATCH_ADMIN
                    holder.groupCard.setCardStyle(groupStyle)
                    /**Click event for no next match with admin view to create ta match**/
                    holder.groupCard.setOnNextMatchClickListener(object : GroupCardWidget.OnNextMatchClickListener{
                        override fun onNextMatchClicked() {
                            // The last argument is 1 only when hasRecurrent is true; false or null
                            // gives 0.
                            if (group.hasRecurrent != null && group.hasRecurrent!!){
                                context.startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForGroup(
                                        context,
                                        group.groupID!!,
                                        1))
                            }else{
                                context.startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForGroup(
                                        context,
                                        group.groupID!!,
                                        0))
                            }
                        }
                    })

                    /**Click event for no next match with admin view to create ta match**/
                    holder.groupCard.setOnCreateMatchClickListener(object : GroupCardWidget.OnCreateMatchClickListener{
                        // Same choice as the next-match listener above: 1 only when hasRecurrent
                        // is true, otherwise 0.
                        override fun onCreateMatchClicked() {
                            if (group.hasRecurrent != null && group.hasRecurrent!!){
                                context.startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForGroup(
                                        context,
                                        group.groupID!!,
                                        1))
                            }else{
                                context.startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForGroup(
                                        context,
                                        group.groupID!!,
                                        0))
                            }
                        }
                    })
                }else {
                    // Non-organizers get NO_MATCH_USER, and tapping the next-match area opens the
                    // group detail on its default tab.
                    groupStyle = GroupCardWidget.Style.NO_MATCH_USER
                    holder.groupCard.setCardStyle(groupStyle)

                    /**Click event to open group detail**/
                    holder.groupCard.setOnNextMatchClickListener(object : GroupCardWidget.OnNextMatchClickListener{
                        override fun onNextMatchClicked() {
                            AnalyticsUtils2.openGroupMain(context, activity)

                            val intent = Intent(activity, DetailGroupActivity::class.java)
                            intent.putExtra("com.norvovia.app.Utils.GROUP_ID", group!!.groupID)
                            activity.startActivity(intent)
                        }
                    })
                }
            }

            // Runs after the style branches for every non-null group, so the wallet and whole-card
            // listeners are set whatever the match state.
            setupListeners(holder)
        }
    }
}
