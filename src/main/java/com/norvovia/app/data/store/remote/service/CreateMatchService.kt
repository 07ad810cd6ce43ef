/*
 * Declares one POST endpoint: CreateMatchDTO is serialized as the body, the View header is sent,
 * and the reply is parsed as GenericResponse.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface CreateMatchService {

    @POST("Matches/CreateNewMatch_v2")
    fun createNewMatchV2(
        @Header("View") view: String,
        @Body body: CreateMatchDTO
    ): Observable<GenericResponse>
}
