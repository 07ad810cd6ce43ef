/*
 * Asks SyncFootbuddiesService to change the preferred tab and returns its GenericResponse as a
 * Maybe of the first emission.
 */
package com.norvovia.app.data.store.remote.repository.shareapp

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.service.SyncFootbuddiesService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SyncFootbuddiesRepository @Inject constructor(
    private val syncFootbuddiesService: SyncFootbuddiesService
) {

    /**
     * The tab string goes to the service unchanged, next to a fixed screen label. cache() replays
     * the one response to later subscribers of this instance, with the request on the io scheduler
     * and results on the main thread.
     */
    private fun changePreferredTabRemote(
        preferredTab: String
    ): Observable<GenericResponse> {
        return syncFootbuddiesService.changePreferredTab(
            "SideRightMenuScreen",
            preferredTab
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun changePreferredTab(preferredTab: String): Maybe<GenericResponse> {
        val source = changePreferredTabRemote(preferredTab) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

}
