/*
 * Declares two profile endpoints. Each posts a SaveLinkPost or UseLinkPost as JSON with the View
 * token header and returns the server's GenericResponse as an Observable.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.model.UseLinkPost

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ShareLinkService {

    @POST("Profile/SaveSharedLink")
    fun saveSharedLink(
            @Header("View") userToken: String,
            @Body body: SaveLinkPost): Observable<GenericResponse>

    @POST("Profile/UseSharedLink")
    fun useSharedLink(
            @Header("View") userToken: String,
            @Body body: UseLinkPost): Observable<GenericResponse>


}
