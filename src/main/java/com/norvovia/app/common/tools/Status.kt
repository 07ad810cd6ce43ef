/*
 * The phases of a load, used as the status of each NetworkState.
 */
package com.norvovia.app.common.tools

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
