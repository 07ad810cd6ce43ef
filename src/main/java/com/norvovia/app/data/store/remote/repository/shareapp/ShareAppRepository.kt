/*
 * Sends a shared URL to ShareLinkService and returns the GenericResponse as a Maybe. The private
 * method wraps the url in a SaveLinkPost with a fixed code and a null second field, caches the
 * call, runs it on the io scheduler and observes on the main thread. The public method keeps only
 * its first element.
 */
package com.norvovia.app.data.store.remote.repository.shareapp

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.service.ShareLinkService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Provides access to remote data on
 * Share App.
 */
class ShareAppRepository @Inject constructor(
    private val shareLinkService: ShareLinkService
) {

    private fun saveSharedLinkRemote(
        url: String
    ): Observable<GenericResponse> {
        return shareLinkService.saveSharedLink(
            "ShareLinkScreen",
            SaveLinkPost(
                "DWN",
                null,
                url
            )
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun saveSharedLink(url: String): Maybe<GenericResponse> {
        val source = saveSharedLinkRemote(url) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

}
