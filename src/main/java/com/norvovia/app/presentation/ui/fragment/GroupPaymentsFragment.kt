/*
 * Shows one group's players with their paid status for a chosen month, along with the group wallet
 * total. The group details come in through the fragment arguments. The player list arrives later
 * as a local broadcast, and each broadcast rebuilds the adapter as a header followed by one row
 * per player. Tapping a row's paid switch posts a status change for the current selectedDate, then
 * reloads the wallet total. The month picker's result replaces selectedDate and the month label.
 * selectedDate is shared by the status request, the month picker and the share text, and
 * setupMonthPayment fills it when the view is created.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.model.GroupPlayersKotlin
import com.norvovia.app.data.model.WalletTotal
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.PaymentMonthActivity
import com.norvovia.app.presentation.ui.activity.WalletActivity
import com.norvovia.app.presentation.ui.item.GroupWalletPlayers
import com.norvovia.app.presentation.ui.item.HeaderGroupPaymentPlayer
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_group_payments.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("PrivatePropertyName")
class GroupPaymentsFragment : Fragment() {

    companion object {

        /**
         * The bundle key has to match the one onCreate reads. A null group is stored as it is, but
         * later code dereferences groupDetails with !! and will throw.
         */
        fun newInstance(groupDetails: GroupDetailModel?): GroupPaymentsFragment {
            val fragment = GroupPaymentsFragment()
            val bundle = Bundle()
            bundle.putParcelable("com.norvovia.app.Utils.GROUP_DETAILS", groupDetails)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The picker is launched through the host activity, so this fragment's onActivityResult
         * only sees the result if that activity passes it on.
         */
        const val REQUEST_SELECTED_MONTH = 483
    }

    private var retrofit: RetrofitBuilder? = null
    internal var groupDetails: GroupDetailModel? = null
    private var groupPlayersList: GroupPlayersKotlin? = null
    internal var fastAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Stays true until the first wallet response without an error flag. Until then, onResume
     * fetches even when offline, and getWalletTotal skips its "unchanged" early return.
     */
    private var firstCallWalletTotal = true
    /**
     * Starts as an empty instance, so the wallet screen receives that default totalValue if it is
     * opened before any fetch succeeds.
     */
    private var walletTotal: WalletTotal? = WalletTotal()
    /**
     * Holds the chosen month as a formatted date string. It is empty until setupMonthPayment runs
     * in onViewCreated.
     */
    private var selectedDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupDetails = arguments?.getParcelable("com.norvovia.app.Utils.GROUP_DETAILS")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_group_payments, container, false)
        // Registration here is paired with unregistration in onDestroyView, so broadcasts are only
        // handled while the view exists. context!! throws if the fragment is detached.
        retrofit = RetrofitBuilder.getInstance(context)
        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(broadcastReceiver, IntentFilter("com.norvovia.app.Utils.GROUP_PLAYERS_BROADCAST"))
        return view
    }

    override fun onResume() {
        super.onResume()
        // Being offline stops the refresh only after a total has already been loaded once.
        if (NetworkUtils.isNetworkAvailable(context) || firstCallWalletTotal) getWalletTotal()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                intent.hasExtra("com.norvovia.app.Utils.GROUP_PLAYERS") -> {
                    // Each broadcast replaces the whole list: clear, then a header with identifier
                    // 1, then the players. Stable ids are enabled in setupRecyclerViews.
                    groupPlayersList = intent.getParcelableExtra("com.norvovia.app.Utils.GROUP_PLAYERS")
                    fastAdapter.clear()
                    fastAdapter.add(
                            HeaderGroupPaymentPlayer(
                                    getString(R.string.recurringHeader),
                                    getString(R.string.paidHeader)
                            ).withIdentifier(1)
                    )
                    val today = Calendar.getInstance()
                    val selectedDateCalendar = Calendar.getInstance()
                    selectedDateCalendar.time = AppConstants.formatDate(this@GroupPaymentsFragment.selectedDate)
                    // Organizers and plain users get different row modes. The !! throws if the
                    // group details or isOrganizer are null.
                    val screenType = if (groupDetails?.isOrganizer!!)
                        "com.norvovia.app.Utils.ORGANIZER"
                    else
                        "com.norvovia.app.Utils.USER"
                    // When usersGroup is null, only the header is shown.
                    if (groupPlayersList!!.usersGroup != null)
                        groupPlayersList?.usersGroup!!.forEach {
                            fastAdapter.add(
                                    GroupWalletPlayers(
                                            this@GroupPaymentsFragment.context,
                                            it,
                                            screenType
                                    )
                            )
                        }
                }
            }
        }
    }

    override fun onDestroyView() {
        if (broadcastReceiver != null) LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(broadcastReceiver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has registered the receiver. setupMonthPayment must run before
        // any click that sends selectedDate.
        this.setupRecyclerViews()
        this.setupMonthPayment()
        this.setupListeners()
    }

    private fun setupRecyclerViews() {
        groupPlayers.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        fastAdapter.setHasStableIds(true)
        fastAdapter.withSelectable(true)
        val footerAdapter = ItemAdapter<IItem<*, *>>()
        // An empty ItemAdapter is inserted at order 0 of the FastItemAdapter, and the returned
        // adapter is what the RecyclerView uses.
        groupPlayers.adapter = fastAdapter.addAdapter(0, footerAdapter)
        // With nested scrolling off, the list does not scroll on its own and relies on its parent
        // to scroll.
        groupPlayers.isNestedScrollingEnabled = false

        fastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            // Only player rows hook their frameLayout. The header returns null and gets no
            // listener.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is GroupWalletPlayers.ViewHolder) {
                    viewHolder.frameLayout
                } else null
            }

            override fun onClick(
                    v: View,
                    position: Int,
                    fastAdapter: FastAdapter<IItem<*, *>>?,
                    item: IItem<*, *>?
            ) {
                if (item is GroupWalletPlayers) {
                    val profile = Intent(item.context, DetailProfileActivity::class.java)
                    // The player's userId becomes the profile id for DetailProfileActivity.
                    profile.putExtra("com.norvovia.app.Utils.PROFILE_ID", item.player.userId)
                    item.context.startActivity(profile)
                }
            }
        })

        fastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is GroupWalletPlayers.ViewHolder) {
                    // The second hook listens on the paid switch, not the whole row.
                    viewHolder.paidSwitch
                } else null
            }

            override fun onClick(
                    v: View,
                    position: Int,
                    fastAdapter: FastAdapter<IItem<*, *>>?,
                    item: IItem<*, *>?
            ) {
                if (item is GroupWalletPlayers) {
                    AnalyticsUtils.interactedWithGroupPayment(context, activity, "changed_payment_status")
                    // Nothing changes the item locally. The server call decides, and on failure
                    // the adapter is rebound from its items.
                    changePlayerPaymentStatus(item.player.userId)
                }
            }
        })
    }

    /**
     * Sends the new status for one player in the selected month. Success without an error flag
     * reloads the wallet total but not the player list. A server error flag shows a toast, an
     * "Unauthorized" message shows the invalid-token dialog, and being offline or having no group
     * shows the offline dialog.
     */
    private fun changePlayerPaymentStatus(userId: String?) {
        if (NetworkUtils.isNetworkAvailable(context) && groupDetails != null) {
            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val params = HashMap<String, Any>()
            // A null userId throws here, before any request is built.
            params["paidUserID"] = userId!!
            params["DataReferencia"] = this@GroupPaymentsFragment.selectedDate
            params["objectID"] = groupDetails!!.id
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(params).toString()
            )
            val call = service?.changePlayerPaymentStatusV2(DetailProfileActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    this@GroupPaymentsFragment.context?.let {
                        Toast.makeText(it, it.getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                    }
                    // Rebinding every row redraws the switches from their items after a failed
                    // call.
                    fastAdapter.notifyAdapterDataSetChanged()
                }

                override fun onResponse(
                        call: Call<GenericResponse>,
                        response: Response<GenericResponse>
                ) {
                    if (response.isSuccessful)
                        try {
                            val genericResponse = response.body()
                            // Only an explicit true counts as an error, so a missing error field
                            // is treated as success.
                            if (genericResponse?.error == true) {
                                Toast.makeText(
                                        this@GroupPaymentsFragment.context,
                                        getString(R.string.apiErrorMessage),
                                        Toast.LENGTH_LONG
                                ).show()
                            } else {
                                this@GroupPaymentsFragment.getWalletTotal()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    else if (response.message().equals("Unauthorized", true))
                        NetworkUtils.showConnectionError(
                                NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid),
                                null,
                                context
                        )
                }

            })
        } else {
            NetworkUtils.showConnectionError(
                    NetworkUtils.TYPE_OFFLINE,
                    getString(R.string.offline),
                    null,
                    context
            )
        }
    }

    private fun setupListeners() {
        walletText.setOnClickListener {
            AnalyticsUtils.interactedWithGroupPayment(context, activity, "wallet")
            // The same organizer or user split as the broadcast handler. It throws if the group
            // details are missing.
            val screenType = if (groupDetails?.isOrganizer!!)
                "com.norvovia.app.Utils.ORGANIZER"
            else
                "com.norvovia.app.Utils.USER"
            val intent = Intent(context, WalletActivity::class.java)
            intent.putExtra("com.norvovia.app.Utils.SCREEN_TYPE", screenType)
            intent.putExtra("com.norvovia.app.Utils.GROUP_ID", groupDetails!!.id)
            // Passes the last loaded total, or the empty instance's value if nothing has loaded
            // yet.
            intent.putExtra("com.norvovia.app.Utils.WALLET_TOTAL", walletTotal?.totalValue)
            startActivity(intent)
        }
        paymentMonth.setOnClickListener {
            AnalyticsUtils.interactedWithGroupPayment(context, activity, "select_month")
            val intent = Intent(context, PaymentMonthActivity::class.java)
            intent.putExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE", groupDetails?.createDate)
            intent.putExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE", selectedDate)
            // Sends the group's creation date and the current selection so the picker can work
            // from both.
            activity?.startActivityForResult(intent, REQUEST_SELECTED_MONTH)
        }
        shareWallet.setOnClickListener {
            // Built from the last broadcast list and the visible month label, so it matches what
            // is on screen. If no broadcast has arrived yet, only the group and month lines are
            // included.
            var message: String = ""

            message += "${getString(R.string.navCentralGroup)} ${groupDetails!!.name}\n"
            message += "${getString(R.string.month)}: ${paymentMonth.text}\n\n"
            if (groupPlayersList?.usersGroup != null)
                groupPlayersList?.usersGroup!!.forEach {
                    // A null player or a null isPaid throws and aborts the share.
                    message += "${it!!.fullName} - ${
                    if (it.isPaid!!) getString(R.string.walletPaid) else getString(R.string.walletNPaid)
                    }\n"
                }
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message)
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareListWith)))
        }
    }


    /**
     * Called from onResume and after each successful status change. groupDetails!! throws if the
     * fragment was created without a group.
     */
    fun getWalletTotal() {
        val service = retrofit?.retrofit?.create(GenericService::class.java)
        val call = service?.getWalletTotal(DetailProfileActivity::class.java.name, groupDetails!!.id)
        call?.enqueue(object : Callback<WalletTotal> {
            override fun onFailure(call: Call<WalletTotal>, t: Throwable) {
                Log.d("onFailure", t.toString())
            }

            override fun onResponse(
                    call: Call<WalletTotal>,
                    response: Response<WalletTotal>
            ) {
                if (response.isSuccessful) {
                    try {
                        // After the first shown total, an equal response is ignored. What counts
                        // as equal is decided by WalletTotal's equals.
                        if (!firstCallWalletTotal && walletTotal == response.body()) {
                            return
                        }
                        if (response.body() != null && !response.body()!!.isError) {
                            walletTotal = response.body()

                            // Example: a totalValue of 12.5 gives sumAmount 12 and a difference of
                            // 0.5, so the text is "12.50". A totalValue of 30.0 gives a difference
                            // of 0, so the text is "30". String.format uses the default locale, so
                            // the decimal separator follows the device.
                            val sumAmount = walletTotal?.totalValue?.toLong()
                            val resp = walletTotal?.totalValue
                            // Show decimals only when the total is not a whole number
                            val result = if (Math.abs(resp!! - sumAmount!!) > 0)
                                "%.2f".format(walletTotal?.totalValue)
                            else walletTotal?.totalValue?.toInt().toString()
                            // Successful totals get a "$ " prefix. The fallback on the error path
                            // does not.
                            walletValue?.text = ("$ $result")

                            firstCallWalletTotal = false
                        } else {
                            // An error or null body shows a bare 0 and leaves firstCallWalletTotal
                            // unchanged, so the next resume fetches again even offline.
                            walletValue?.text = 0.toString()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (response.message().equals("Unauthorized", true))
                    NetworkUtils.showConnectionError(
                            NetworkUtils.TYPE_INVALID_TOKEN,
                            getString(R.string.tokenInvalid),
                            null,
                            context
                    )
            }
        })
    }

    /**
     * Defaults the selection to today. The label is the lowercased name from getMonthForInt for
     * Calendar's zero-based month, followed by the last two characters of the year.
     */
    fun setupMonthPayment() {
        val today = Calendar.getInstance()
        val currentYear: String = today.get(Calendar.YEAR).toString()
        val currentMonth: Int = today.get(Calendar.MONTH)
        selectedDate = AppConstants.formatDate(today.time)
        val dateText = "${AppConstants.getMonthForInt(currentMonth).toString().toLowerCase()} ${currentYear.substring(currentYear.length - 2)}"
        paymentMonth.text = dateText
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, other request codes and null data leave the selection as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SELECTED_MONTH -> {
                    if (data != null) {
                        // Only the selection and label change here. The wallet total and player
                        // list are not refetched at this point.
                        selectedDate = data.getStringExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE")
                        val today = Calendar.getInstance()
                        today.time = AppConstants.formatDate(selectedDate)
                        val currentYear: String = today.get(Calendar.YEAR).toString()
                        val currentMonth: Int = today.get(Calendar.MONTH)
                        // Builds the label the same way as setupMonthPayment, but from the date
                        // that was returned.
                        val dateText =
                                "${AppConstants.getMonthForInt(currentMonth).toString().toLowerCase()} ${currentYear.substring(currentYear.length - 2)}"
                        paymentMonth.text = dateText
                    }
                }
            }
        }
    }

}
