/*
 * Holds a location as non-null latitude and longitude strings.
 */
package com.norvovia.app.data.model

class GetBookingServiceAvailablePost(
    val latitude:String,
    val longitude:String){
}
