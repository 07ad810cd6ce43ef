/*
 * Declares two profile endpoints. One posts a UserNotificationsDataTransferObject and parses the
 * reply into NotificationDataTransferObject; the other posts a UserSuggestionDataTransferObject
 * and returns a GenericResponse.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationDataTransferObject
import com.norvovia.app.data.store.remote.dto.siderightmenu.UserNotificationsDataTransferObject
import com.norvovia.app.data.store.remote.dto.siderightmenu.UserSuggestionDataTransferObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SideRightMenuService {
    /**
     * Both methods take a nullable token. Retrofit leaves a null one out of the headers and still
     * sends the request.
     */
    @POST("Profile/ListUserNotifications_V2")
    fun getListUserNotifications(
            @Header("View") userToken: String?, @Body userNotificationsDataTransferObject: UserNotificationsDataTransferObject): Observable<NotificationDataTransferObject>

    @POST("Profile/SendSuggestion")
    fun sendSuggestion(
            @Header("View") userToken: String?, @Body userSuggestionDataTransferObject: UserSuggestionDataTransferObject): Observable<GenericResponse>

}
