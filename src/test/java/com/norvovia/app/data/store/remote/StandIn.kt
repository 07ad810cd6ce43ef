package com.norvovia.app.data.store.remote

import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.server.StandInServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server (stubs/server), started once in this JVM with the app's setting pointed at it, and
 * accounts made and logged in through the app's own clients with the codes the server sent.
 */
object StandIn {

    /** The server, the app's setting pointed at it on each use: a test class with native graphics has its own sandbox, and server. */
    val server: StandInServer
        get() = started.also { System.setProperty(ServerSetting.PROPERTY, it.address()) }

    private val started: StandInServer by lazy { StandInServer.start(0) }

    class Account(val id: String, val phone: String, val code: String)

    private var accounts = 0

    /** Starts the server, and lets the repositories' main-thread answers arrive on the calling thread. */
    fun setUp() {
        server
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    fun tearDown(context: Context) {
        RxAndroidPlugins.reset()
        DBLiteConnection.getInstance(context).removeConnectionToken()
        DBLiteConnection.getInstance(context).removeLastLoginInformation()
        AppConstants.connectionToken = null
    }

    /** Runs the main looper until [done], for ten seconds at most. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Asks for a token as the app does (NetworkUtils) and waits for its broadcast; true when one was stored. */
    fun token(context: Context, login: String, code: String, grant: String): Boolean {
        var answer: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                answer = intent
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(NetworkUtils.TOKEN_BROADCAST_TITLE))
        NetworkUtils.generateConnectionToken(context, login, code, grant, "", "")
        waitFor { answer != null }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        return answer!!.hasExtra(NetworkUtils.TOKEN_BROADCAST_FLAG)
    }

    fun json(vararg pairs: Pair<String, Any?>): RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(mapOf(*pairs)).toString())

    fun generic(context: Context): GenericService = RetrofitBuilder.getInstance(context).retrofit.create(GenericService::class.java)

    /** A new account: the SMS code is asked for, the account made with it, and the user logged in with it. */
    fun signUp(context: Context, nickname: String): Account {
        if (!AppConstants.checkIsValidToken(context)) token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
        val phone = "+55 11 9%07d".format(++accounts)
        generic(context).sendSMSConfirmation("test", json("phone" to phone)).execute()
        val code = server.codeSentTo(phone)
        val created = generic(context).createAccount("test", json("fullName" to "$nickname Silva", "nickname" to "$nickname$accounts",
                "phone" to phone, "smsCode" to code, "position" to "M")).execute().body()!!
        check(!created.isError) { created.message!! }
        logIn(context, Account("", phone, code))
        return Account(AppConstants.connectionId!!, phone, code)
    }

    /** Makes the manifest's content providers, as Android does when the app starts (the Facebook SDK starts in one). */
    fun startProviders(context: Context) {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
    }

    /** Logs in again with the account's code, which stays its credential. */
    fun logIn(context: Context, account: Account) {
        check(token(context, account.phone, account.code, NetworkUtils.TOKEN_EMAIL_OR_PHONE))
    }
}
