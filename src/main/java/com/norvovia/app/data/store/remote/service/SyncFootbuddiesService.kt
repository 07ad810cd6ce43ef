/*
 * Declares one GET endpoint that sends a preferred-tab value as the preferredtab query parameter;
 * a null value is left out of the URL.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.GenericResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface SyncFootbuddiesService {

    /**
     * Actualiza la configuracion del tab preferido
     */
    @GET("Profile/SetPreferredTab")

    fun changePreferredTab(
            @Header("View") userToken: String,
            @Query("preferredtab") value: String?): Observable<GenericResponse>

}
