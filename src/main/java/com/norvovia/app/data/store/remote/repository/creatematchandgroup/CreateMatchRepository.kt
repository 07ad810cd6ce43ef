/*
 * Sends a new match to the remote service through RxJava: the private method builds the request
 * stream with its threading and replay, and the public method turns it into a Maybe holding at
 * most one response.
 */
package com.norvovia.app.data.store.remote.repository.creatematchandgroup

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.service.CreateMatchService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CreateMatchRepository @Inject constructor(
        private val createMatchService: CreateMatchService,
){
    /**
     * cache() lets every subscriber to the returned stream share one upstream call and its
     * replayed result; the request runs on the IO scheduler, and results arrive on the Android
     * main thread.
     */
    private fun createNewMatchRemote(createMatchDTO: CreateMatchDTO): Observable<GenericResponse>  =
            createMatchService
                    .createNewMatchV2("ShareLinkScreen", createMatchDTO)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())



    /**
     * firstElement() takes the first response and ends, completes empty if the call emits nothing,
     * and passes errors through; resubscribing the same Maybe reuses the cached call.
     */
    fun createNewMatch(createMatchDTO: CreateMatchDTO): Maybe<GenericResponse> =
            Observable.concatArray(
                    createNewMatchRemote(createMatchDTO)
            )
                    .filter { true }
                    .firstElement()



}
