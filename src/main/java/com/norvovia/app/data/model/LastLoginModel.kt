/*
 * Mutable login fields; each defaults to an empty string, yet accepts null.
 */
package com.norvovia.app.data.model

data class LastLoginModel(
    var phoneOrNumber: String? = "",
    var smsCode: String? = "",
    var tokenType: String? = "",
    var networkId: String? = "",
    var networkToken: String? = ""
)
