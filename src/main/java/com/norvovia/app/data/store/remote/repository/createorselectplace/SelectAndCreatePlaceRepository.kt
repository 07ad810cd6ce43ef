/*
 * Creates new places and fetches place lists, either the top-10 list or search results, through
 * the place service. The three private methods each wrap one service call, passing the same fixed
 * screen string. Each adds cache(), subscribes on the IO scheduler and delivers on the Android
 * main thread. The public methods each turn one private stream into a Maybe that keeps only its
 * first emission. Calls are independent, and they share no state beyond the injected service.
 */
package com.norvovia.app.data.store.remote.repository.createorselectplace

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.GetTop10DTO
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SelectAndCreatePlaceRepository @Inject constructor(private val selectOrCreatePlaceService: SelectOrCreatePlaceService) {

    /**
     * cache() sits before the scheduler operators, and subscribeOn still moves the subscription to
     * the IO scheduler.
     */
    private fun createNewPlaceRemote(createNewPlaceDTO: CreateNewPlaceDTO): Observable<GenericResponse> =
            selectOrCreatePlaceService
                    .createNewPlace("Top10Screen", createNewPlaceDTO)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())


    /**
     * GetTop10DTO is the request body here and in the search call, and both return Top10Places.
     */
    private fun getTop10Remote(getTop10DTO: GetTop10DTO): Observable<Top10Places> =
            selectOrCreatePlaceService
                    .getTop10PlacesForList("Top10Screen",getTop10DTO)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Differs from getTop10Remote only in the service method called, searchForPlace instead of
     * getTop10PlacesForList.
     */
    private fun searchForPlaceRemote(getTop10DTO: GetTop10DTO): Observable<Top10Places> =
            selectOrCreatePlaceService
                    .searchForPlace("Top10Screen",getTop10DTO)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Resubscribing this Maybe replays the cached response and does not send a second create
     * request.
     */
    fun createNewPlace(createNewPlaceDTO: CreateNewPlaceDTO): Maybe<GenericResponse> =
            Observable.concatArray(
                    createNewPlaceRemote(createNewPlaceDTO)
            )
                    .filter { true }
                    .firstElement()


    /**
     * Emits the first Top10Places from the call, completes empty if the call completes without a
     * value, and forwards any error.
     */
    fun getTop10(getTop10DTO: GetTop10DTO): Maybe<Top10Places> =
            Observable.concatArray(
                    getTop10Remote(getTop10DTO)
            )
                    .filter { true }
                    .firstElement()

    /**
     * Each call builds a new stream, so two searches with equal DTOs still make two service calls.
     */
    fun searchForPlace(getTop10DTO: GetTop10DTO): Maybe<Top10Places> =
            Observable.concatArray(
                    searchForPlaceRemote(getTop10DTO)
            )
                    .filter { true }
                    .firstElement()

}
