/*
 * Gson-parsed account check response whose flags cover profile completion, pop-up display,
 * preferred tab, terms, forced update, maintenance and token refresh.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON gives null rather than false or
 * zero; callers must handle a null Boolean apart from false.
 */
data class CheckAccountModel(
 @Expose
 @SerializedName("id")
 val id: String? = null,
 @Expose
 @SerializedName("profileCompleted")
 val profileCompleted: Boolean? = null,
 @Expose
 @SerializedName("showAvaliationPopUp")
 val showAvaliationPopUp: Boolean? = null,
 @Expose
 @SerializedName("preferredTab")
 val preferredTab: Int? = null,
 @Expose
 @SerializedName("error")
 val error: Boolean? = null,
 @Expose
 @SerializedName("message")
 val message: String? = null,
 @Expose
 @SerializedName("forceUpdate")
 val forceUpdate: Boolean? = null,
 @Expose
 @SerializedName("lastTermAccepted")
 val lastTermAccepted: Boolean? = null,
 @Expose
 @SerializedName("underMaintenance")
 val underMaintenance: Boolean? = null,
 @Expose
 @SerializedName("needTokenRefresh")
 val needTokenRefresh: Boolean? = null)
