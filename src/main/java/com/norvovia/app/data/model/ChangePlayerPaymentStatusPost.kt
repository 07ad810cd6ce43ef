/*
 * Gson request body naming a paid user and an optional object ID.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangePlayerPaymentStatusPost(@Expose
@SerializedName("paidUserID")
val paidUserID: String, @Expose
@SerializedName("objectID")
val objectID: String?)
