/*
 * Mutable result holding a message, error flag, id and new status.
 */
package com.norvovia.app.data.model

class InOutMatchModel {
    var message: String? = null
    var isError = false
    var id: String? = null
    var newStatus: String? = null
}
