/*
 * Wraps a result with a SUCCESS, ERROR or LOADING status. The private constructor forces use of
 * the factories: success and loading carry optional data, and error carries only a message.
 */
package com.norvovia.app.common.utils

class Resource<out T> private constructor(
        val status: Status,
        val data: T? = null,
        val error: String? = null
) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {

        fun <T> success(data: T? = null): Resource<T> =
                Resource(Status.SUCCESS, data)

        fun <T> error(error: String? = null): Resource<T> =
                Resource(Status.ERROR, error = error)

        fun <T> loading(data: T? = null): Resource<T> =
                Resource(Status.LOADING, data)
    }

}
