/*
 * Holds groupId, date and orderBy; each must be passed, though null is allowed.
 */
package com.norvovia.app.data.model

class GetTop3PlayersPost(val groupId:String?,
                         val date:String?,
                         val orderBy:String?)
