/*
 * Declares place endpoints. searchForPlace and getTop10PlacesForList post the same GetTop10DTO
 * body to different paths and both parse into Top10Places, while createNewPlace posts a
 * CreateNewPlaceDTO and returns a GenericResponse.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.GetTop10DTO

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SelectOrCreatePlaceService {
    /**
     * All three methods take a nullable token, which Retrofit drops from the request headers when
     * it is null.
     */
    @POST("Matches/searchForPlace")
    fun searchForPlace(
            @Header("View") userToken: String?, @Body body: GetTop10DTO): Observable<Top10Places>

    @POST("Matches/GetTop10PlacesForList")
    fun getTop10PlacesForList(
            @Header("View") userToken: String?, @Body body: GetTop10DTO): Observable<Top10Places>


    @POST("Matches/CreateNewPlace")
    fun createNewPlace(
            @Header("View") userToken: String?, @Body body: CreateNewPlaceDTO): Observable<GenericResponse>

}
