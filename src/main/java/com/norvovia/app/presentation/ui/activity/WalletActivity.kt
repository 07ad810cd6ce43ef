/*
 * Shows a group's wallet balance and its payment history, and lets viewers whose screen type is
 * not the USER value add entries through CreditDebitActivity or remove them. onCreate takes its
 * state from the saved bundle or the intent extras, prepares the list, and then starts two
 * WalletService requests in RxJava: one for the total and one for the history. Their results are
 * bound to the views on the main thread. After an add returns RESULT_OK, or after a removal
 * succeeds, both requests run again. The shared progress dialog `pd` is dismissed by whichever
 * callback finishes the work, and every subscription is collected in `disposables` until
 * onDestroy.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.WalletHistory
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.WalletService
import com.norvovia.app.presentation.ui.item.GroupWalletPayments
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.itemanimators.SlideRightAlphaAnimator
import de.mrapp.android.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.startActivityForResult
import java.net.UnknownHostException

/**
 * Pantalla de historial de transacciones del monedero (ingresos y pagos) de un grupo.
 */
class WalletActivity : CustomAppCompatActivity() {
    /**
     * Built lazily with this activity as context, on first use by one of the requests started in
     * onCreate.
     */
    private val walletService : WalletService by lazy { WalletService.create(this) }
    /**
     * Compared against the "com.norvovia.app.Utils.USER" literal. When it matches, the add menu is
     * hidden and rows are built with a false flag. The empty default never matches.
     */
    private var screenType : String = ""
    /**
     * Stays empty when neither the saved state nor the intent supplies it, and is sent as-is with
     * the total and history requests.
     */
    private var groupId : String = ""
    /**
     * Carried through the intent and saved state only. The shown balance comes from
     * getWalletTotal, not from this field.
     */
    private var walletTotalValue : Double = 0.0
    private var walletHistory : WalletHistory = WalletHistory()
    /**
     * Replaced in full on each history reload, not updated per item.
     */
    var fastAdapter = FastItemAdapter<GroupWalletPayments>()
    /**
     * The request code shared by both add buttons. onActivityResult ignores any other code.
     */
    private val WALLET_TOTAL_RESULT : Int = 1
    /**
     * Holds every request subscription so onDestroy can cancel them all at once.
     */
    private val disposables = CompositeDisposable()
    private val SCREEN_NAME_GA = "screen_payments"


    /**
     * A cancelled or failed CreditDebitActivity leaves the screen as it was. Only RESULT_OK with
     * this request code triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.WALLET_TOTAL_RESULT && resultCode == android.app.Activity.RESULT_OK) {
            getWalletTotal()
            getWalletHistory()
        }
    }

    /**
     * Retries the call up to 3 times before the error handler runs. On success the label shows "$
     * " followed by whatever AppConstants.decimalValue returns for totalValue.
     */
    private fun getWalletTotal() {
        disposables.add(walletService.getWalletTotal("WalletActivity",
                groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { AppConstants.decimalValue(it.totalValue) }
                .retry(3)
                .subscribe({
                    if (pd?.isShowing == true) {
                        pd?.dismiss()
                    }
                    walletValue.text = "$ ${it}"

                }, {
                    // Only a missing network (UnknownHostException) produces a message. Any other
                    // error is silently dropped.
                    if (it is UnknownHostException) Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
                }))
    }

    /**
     * Unlike the total and removal calls this one has no retry, and walletHistoryWork dismisses
     * the progress dialog.
     */
    private fun getWalletHistory() {
        disposables.add(walletService.walletHistoryV2("WalletActivity",
                ObjectIDPost(groupId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    walletHistoryWork(it)
                }, {
                    if (it is UnknownHostException) Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
                }))
    }

    /**
     * The dialog shown here stays up until a reload callback or the error handler below dismisses
     * it.
     */
    private fun removeWalletItem(paymentID: String) {
        pd?.show()

        disposables.add(walletService.removeValue("WalletActivity",
                paymentID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe({
                    removeWalletWork(it)
                }, {
                    if (pd?.isShowing == true) {
                        pd?.dismiss()
                    }
                    if (it is UnknownHostException) Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
                }))
    }

    /**
     * On success the dialog is left open so that the reload callbacks dismiss it. On a server-side
     * error the dialog is closed here and the server message is shown.
     */
    private fun removeWalletWork(result: GenericResponse) {
        if (!result.error) {
            getWalletTotal()
            getWalletHistory()
        } else {
            if (pd?.isShowing == true) {
                pd?.dismiss()
            }
            Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Each value overwrites its default only when the extra is present. The wallet total key is a
     * literal that onCreate and onSaveInstanceState also use.
     */
    private fun setupIntentExtras() {
        if (intent.hasExtra(AppConstants.EXTRA_SCREEN_TYPE)) {
            screenType = intent.getStringExtra(AppConstants.EXTRA_SCREEN_TYPE)
        }

        if (intent.hasExtra(AppConstants.EXTRA_GROUP_ID)) {
            groupId = intent.getStringExtra(AppConstants.EXTRA_GROUP_ID)
        }

        if (intent.hasExtra("com.norvovia.app.Utils.WALLET_TOTAL")) {
            walletTotalValue = intent.getDoubleExtra("com.norvovia.app.Utils.WALLET_TOTAL", 0.0)
        }

        // Hiding the menu removes the credit and invoice buttons for USER viewers.
        if (screenType == "com.norvovia.app.Utils.USER") {
            menu.visibility = View.GONE
        }
    }

    /**
     * Both buttons open CreditDebitActivity with the same request code and group id, differing
     * only in the payment-type code they pass, and then close the menu.
     */
    private fun setupListeners() {
        credit.setOnClickListener {
            startActivityForResult<CreditDebitActivity>(
                    this.WALLET_TOTAL_RESULT,
                    "com.norvovia.app.Utils.PAYMENT_TYPE" to "c",
                    AppConstants.EXTRA_GROUP_ID to groupId
            )
            menu.close(false)
        }

        invoice.setOnClickListener {
            startActivityForResult<CreditDebitActivity>(
                    this.WALLET_TOTAL_RESULT,
                    "com.norvovia.app.Utils.PAYMENT_TYPE" to "i",
                    AppConstants.EXTRA_GROUP_ID to groupId
            )
            menu.close(false)
        }
    }

    private fun setupRecyclerView() {
        paymentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        fastAdapter.setHasStableIds(true)
        // Taps on a row do not toggle selection, so only the remove button's hook reacts to
        // clicks.
        fastAdapter.withSelectable(false)


        paymentList.adapter = fastAdapter

        paymentList.itemAnimator = SlideRightAlphaAnimator()

        paymentList.addItemDecoration(
                DividerItemDecoration(paymentList.context,
                        DividerItemDecoration.VERTICAL
                )
                        .apply {
                            // The custom divider is applied only when the drawable resolves.
                            // Otherwise the decoration keeps its default divider.
                            ContextCompat.getDrawable(this@WalletActivity, R.drawable.shape_divider)?.let { this.setDrawable(it) }
                        }
        )

        // Tapping a row's remove button deletes that payment
        fastAdapter.withEventHook(object: ClickEventHook<GroupWalletPayments>() {
            // Returning the remove button binds the click hook to that view alone. Returning null
            // leaves other view holder types unbound.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is GroupWalletPayments.ViewHolder) viewHolder.removePayment else null
            }
            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<GroupWalletPayments>, item: GroupWalletPayments) {
                removeWalletItem(item.paymentID)
            }
        })
    }

    /**
     * On success the list is cleared and rebuilt from the response, so an empty history leaves it
     * empty. On error the previous rows and walletHistory are kept and the server message is
     * shown.
     */
    private fun walletHistoryWork(response: WalletHistory) {
        if (pd?.isShowing == true) {
            pd?.dismiss()
        }
        if (!response.isError) {
            walletHistory = response
            fastAdapter.clear()
            response.history
                    .forEach {
                        val creditPayment = GroupWalletPayments(it.id,
                                it.type,
                                it.description,
                                it.date,
                                it.value,
                                this,
                                screenType != "com.norvovia.app.Utils.USER")
                        fastAdapter.add(creditPayment)
                    }
        } else {
            Toast.makeText(this, response.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stays null until the end of onCreate, which is why every use goes through a safe call.
     */
    internal var pd: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        setupToolbar()
        this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        // Saved state takes precedence over the intent. The USER check is repeated here because
        // setupIntentExtras, which normally does it, is skipped on this path.
        if (savedInstanceState != null) {
            screenType = savedInstanceState.getString(AppConstants.EXTRA_SCREEN_TYPE)
            groupId = savedInstanceState.getString(AppConstants.EXTRA_GROUP_ID)
            walletTotalValue = savedInstanceState.getDouble("com.norvovia.app.Utils.WALLET_TOTAL")

            if (screenType == "com.norvovia.app.Utils.USER") {
                menu.visibility = View.GONE
            }

        } else {
            setupIntentExtras()
        }

        // The adapter is set up before the requests start so their results always have a list to
        // fill.
        setupRecyclerView()

        getWalletTotal()

        getWalletHistory()

        setupListeners()

        toolbar.title = getString(R.string.wallet)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)

        // The request callbacks are posted to the main thread's queue, so they run after onCreate
        // returns, by which time pd has been created.
        val builder = ProgressDialog.Builder(this)
        builder.setMessage(R.string.com_facebook_loading)
        builder.setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
        pd = builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels all pending requests so their callbacks cannot touch views of a destroyed
        // activity. The dialog is then dismissed so its window does not outlive the activity.
        disposables.dispose()
        if (pd?.isShowing == true) {
            pd?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads the static connection token and type from the local database whenever either one
        // is null.
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val dbl = DBLiteConnection.getInstance(applicationContext)
            AppConstants.connectionToken = dbl.connectionToken
            AppConstants.connectionTokenType = dbl.tokenType
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Writes the same three keys that onCreate reads back.
        outState?.putString(AppConstants.EXTRA_SCREEN_TYPE, screenType)
        outState?.putString(AppConstants.EXTRA_GROUP_ID, groupId)
        outState?.putDouble("com.norvovia.app.Utils.WALLET_TOTAL", walletTotalValue)
        super.onSaveInstanceState(outState)
    }
}
