/*
 * Declares two group endpoints. One posts a CreateAndEditGroupDTO as JSON and returns a
 * GenericResponse; the other fetches existing groups parsed into GetExistingGroupsWithoutMatchDTO.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.GetExistingGroupsWithoutMatchDTO

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface SelectOrCreateGroupService {
    /**
     * The token is nullable here. Retrofit omits a null header, so the request then goes out
     * without View.
     */
    @POST("Groups/saveGroupData")
    fun saveGroupData(
            @Header("View") userToken: String?, @Body createAndEditGroupDTO: CreateAndEditGroupDTO): Observable<GenericResponse>

    @GET("Groups/MyGroupsWithoutMatch")
    fun getExistingGroupsWithoutMatch(
            @Header("View") userToken: String): Observable<GetExistingGroupsWithoutMatchDTO>

}
