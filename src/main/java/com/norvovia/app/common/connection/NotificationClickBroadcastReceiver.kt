/*
 * Handles a broadcast sent by a notification action. It reads the user's answer, the match id and
 * the notification id from the extras. An answer of 1 is sent as state 1 and an answer of 2 as
 * state 0, after which the notification is removed. When the intent has no extras, or the answer
 * is anything else, the receiver returns without sending anything or removing the notification.
 * inOutPlayer first restores the shared credentials in AppConstants from the local SQLite store if
 * they are missing. Then, only when the network is available, it posts a JSON body and shows
 * toasts for the result in the asynchronous callback.
 */
package com.norvovia.app.common.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.deleteNotification
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.InOutMatchModel
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationClickBroadcastReceiver : BroadcastReceiver() {

    /**
     * Holds the notification id from the latest broadcast, and it is 0 when the "id" extra is
     * absent.
     */
    var code: Int = 0

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("shuffTest", "I Arrived!!!!")
        val extras: Bundle? = intent.extras
        if (extras != null) {
            // A missing "userAnswer" extra reads as 0, which falls to the else branch and returns.
            val userAnswer: Int = extras.getInt("userAnswer")
            val matchID: String? = extras.getString("matchID")
            code = extras.getInt("id")

            val value: Int
            // For example, userAnswer 2 logs OUT and sends state 0.
            when (userAnswer) {
                1 -> {
                    Log.d("shuffTest", "Pressed IN")
                    value = 1
                }

                2 -> {
                    Log.d("shuffTest", "Pressed OUT")
                    value = 0
                }

                else -> return
            }
            inOutPlayer(context, value, matchID)

            // Runs right after the request is queued, whether or not the request was sent or has
            // finished, because enqueue is asynchronous.
            context.deleteNotification(code)
        }
    }


    private fun inOutPlayer(context: Context, value: Int, matchID: String?) {
        // If either the token or the token type is null, all three credential fields are reloaded
        // from the database, connectionId included.
        if(AppConstants.connectionToken == null || AppConstants.connectionTokenType == null){
            val dbl = DBLiteConnection.getInstance(context)
            AppConstants.connectionToken = dbl.connectionToken
            AppConstants.connectionTokenType = dbl.tokenType
            AppConstants.connectionId = dbl.id
        }
        // When offline, no request is sent and no toast is shown, but onReceive still deletes the
        // notification.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.labelSendConfirmation), Toast.LENGTH_SHORT).show()
            val retrofitBuilder = RetrofitBuilder.getInstance(context)
            val apiService = retrofitBuilder.retrofit.create(GenericService::class.java)

            val object1 = HashMap<String, Any>()
            object1 ["state"] = value
            // Throws if the "matchID" extra was missing.
            object1 ["matchId"] = matchID!!

            // Serializes the map into a JSON object with "state" and "matchId" keys, for example
            // state 1 and the received match id.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),JSONObject(object1).toString())

            // The first argument is MatchDetailActivity's class name, and the call is handled
            // asynchronously by the callback below.
            apiService.inOutMatch(MatchDetailActivity::class.java.name, body)
                    .enqueue(object : Callback<InOutMatchModel> {
                        override fun onResponse(call: Call<InOutMatchModel>, responseModel: Response<InOutMatchModel>) {
                            // Responses that are not successful are dropped without any message.
                            if (responseModel.isSuccessful) {
                                try {
                                    val res = responseModel.body()
                                    // A null body throws here, and the catch below only prints the
                                    // stack trace.
                                    if (!res!!.isError) {
                                        val toast: Toast = if (value == 1)
                                            Toast.makeText(context, context.getString(R.string.labelInMessage), Toast.LENGTH_SHORT)
                                        else Toast.makeText(context, context.getString(R.string.labelOutMessage), Toast.LENGTH_SHORT)
                                        toast.show()

                                    } else {
                                        // When the server reports an error, its message is shown
                                        // as the toast.
                                        val toast = Toast.makeText(context, res.message, Toast.LENGTH_SHORT)
                                        toast.show()
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onFailure(call: Call<InOutMatchModel>, t: Throwable) {
                            // Network failures are only logged, and the user sees no message.
                            Log.d("onFailure", t.toString())
                        }
                    })
        }
    }
}
