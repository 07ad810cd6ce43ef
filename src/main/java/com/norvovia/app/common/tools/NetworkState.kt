/*
 * Describes the state of a network load: a shared LOADED or LOADING value, or a FAILED state with
 * an optional message. The private constructor leaves these as the only ways to create one, and as
 * a data class, two errors with the same message are equal.
 */
package com.norvovia.app.common.tools

data class NetworkState private constructor(
    val status: Status,
    val message: String? = null
){
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)

        fun error(msg:String?) = NetworkState(Status.FAILED, msg)
    }
}
