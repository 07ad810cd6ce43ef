/*
 * Shows one achievement group as a list row with its name, XP text, a nested list of achievement
 * entries and, for one achievement ID, a share button. Each bindView call fills the holder and
 * builds a new inner FastItemAdapter holding one AchievementsItem per non-null entry. Tapping the
 * share button opens a dialog. Confirming it runs a chain of asynchronous steps: a Branch short
 * link is created, then saved through the Retrofit ProfileService, and only if the server reports
 * no error is the share sheet opened. The loading dialog shown on confirm is dismissed on every
 * branch of that chain.
 */
package com.norvovia.app.presentation.ui.item

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.shareLink
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import io.branch.referral.Branch
import io.branch.referral.BranchError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AchievementsListItem(
        private val activity: Activity,
        private val achievementsName: String,
        private val achievementsID: String,
        private val achievementsXp: String,
        private val achievementsItens: List<com.norvovia.app.data.model.AchievementsItem?>?) : AbstractItem<AchievementsListItem, AchievementsListItem.ViewHolder>() {

    /**
     * This adapter is replaced on every bind, so the inner list shows only this item's entries and
     * never collects entries from earlier binds.
     */
    private var adapter: FastItemAdapter<AchievementsItem> = FastItemAdapter()

    /**
     * FastAdapter uses this type ID and the layout below to pick and inflate the right holder for
     * this item.
     */
    override fun getType(): Int {
        return R.id.list_item_achievements_list_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_achievement_list
    }

    /**
     * Builds the invite dialog with share and cancel buttons, and wires the share button to the
     * link-creation and link-saving callbacks.
     */
    private fun showDialogBranch(){
        // The loading dialog is created here but shown only after the user confirms. Each callback
        // path below must dismiss it, or it stays on screen.
        val loadingDialog = DialogUtils.getLoadingDialog(activity.getString(R.string.com_facebook_loading), activity)
        val builder = CustomDialog.Builder(activity)
                .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                .withTitle(activity.getString(R.string.INVITE_EVOLVE))
                .withMessage(activity.getString(R.string.INVITE_EVOLVE_DESCRIPTION))
                .withPositionButton(R.string.SHARE_BUTTON, R.color.achievementsProgressEnd, object : CustomDialog.OnPositiveClickListener {
                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                        loadingDialog.show()
                        // Short-link creation is asynchronous and uses the shared universal object
                        // and link properties from AppConstants.
                        AppConstants.branchUniversalObjectForShare.generateShortUrl(activity, AppConstants.linkProperties, object : Branch.BranchLinkCreateListener {
                            override fun onLinkCreate(linkUrl: String?, error: BranchError?) {
                                if (error == null) {
                                    val client = RetrofitBuilder.getInstance(activity)?.retrofit?.create(ProfileService::class.java)
                                    // The saved record holds the literal "DWN", no second value,
                                    // and the newly created URL.
                                    val post = SaveLinkPost("DWN", null, linkUrl)
                                    // The request is tagged with DetailProfileActivity's class
                                    // name.
                                    val res = client!!.saveSharedLinkCall(DetailProfileActivity::class.java.name, post)
                                    res.enqueue(object : Callback<GenericResponse> {
                                        override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                                            Log.d("onFailure", t.toString())
                                            loadingDialog.dismiss()
                                        }

                                        override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                                            // A successful HTTP response still shares only when
                                            // the body is present and its error flag is false. A
                                            // null body or error=true just closes the loading
                                            // dialog without a message.
                                            if (response.isSuccessful) {
                                                try {
                                                    val responseBody = response.body()
                                                    if (responseBody != null && !responseBody.error) {
                                                        activity.shareLink(linkUrl, activity.getString(R.string.shareAppLink))
                                                    }
                                                    loadingDialog.dismiss()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    loadingDialog.dismiss()
                                                }

                                            } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                                                NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, activity.getString(R.string.tokenInvalid), null, activity)
                                                loadingDialog.dismiss()
                                            } else {
                                                // Any other failed status is only logged, so the
                                                // user sees the loading dialog close and nothing
                                                // more.
                                                Log.d("onResponse", response.code().toString() + " " + response.message())
                                                loadingDialog.dismiss()
                                            }
                                        }
                                    })
                                } else {
                                    // If link creation fails, no save request is sent.
                                    Log.d("onLinkCreate", error.toString())
                                    loadingDialog.dismiss()
                                }
                            }
                        })
                    }
                })
                .withNegativeButton(R.string.Cancel, R.color.white, null)
                .withCancelable(true)
        builder.show()
    }

    /**
     * Sets the texts, decides whether the share button shows, then rebuilds the nested list from
     * achievementsItens.
     */
    override fun bindView(holder: ViewHolder, payloads: MutableList<Any?>?) {
        super.bindView(holder, payloads)
        holder.achievementListName.text = achievementsName
        holder.achievementsXp.text = achievementsXp
        // Only this achievement offers the share invite
        when (achievementsID) {
            "c8895259-9d8a-e811-80c2-00155da52833" -> {
                holder.shareButton.visibility = View.VISIBLE
                holder.shareButton.setOnClickListener {
                    showDialogBranch()
                }
            }
            else -> {
                // Hiding the button explicitly matters because RecyclerView reuses holders, and a
                // reused holder could still show a button from an earlier bind.
                holder.shareButton.visibility = View.GONE
            }
        }
        adapter = FastItemAdapter()
        // Stable IDs are turned on before the adapter is attached and before any items are added.
        adapter.setHasStableIds(true)
        holder.achievementCardList.adapter = adapter
        // A null list leaves the inner list empty, and null entries are skipped. For example, [a,
        // null, b] adds two items.
        achievementsItens?.let {
            it.forEach { achievement ->
                if (achievement != null) {
                    adapter.add(AchievementsItem(activity, achievement))
                }
            }
        }
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Looks up the row's views once per inflated view so binds can reuse them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val achievementListName: TextView = view.findViewById<AppCompatTextView>(R.id.achievementListName)
        val achievementsXp: TextView = view.findViewById<AppCompatTextView>(R.id.achievementsXp)
        val shareButton: ConstraintLayout = view.findViewById(R.id.shareButton)
        val achievementCardList: RecyclerView = view.findViewById(R.id.achievementCardList)
    }
}
