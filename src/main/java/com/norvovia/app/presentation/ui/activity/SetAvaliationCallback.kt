/*
 * Callback for a GenericResponse call that ignores every HTTP response, whatever its status, and
 * only logs calls that fail outright.
 */
package com.norvovia.app.presentation.ui.activity

import android.util.Log

import com.norvovia.app.data.model.GenericResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetAvaliationCallback internal constructor() : Callback<GenericResponse> {

    override fun onResponse(
            call: Call<GenericResponse>,
            response: Response<GenericResponse>) {
    }

    override fun onFailure(
            call: Call<GenericResponse>,
            t: Throwable) {
        // Logs at debug level under the tag onFailure; the error is not rethrown or shown to the
        // user.
        Log.d("onFailure", t.toString())
    }
}
