package com.norvovia.app.common.utils

open class SingleLiveEvent<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * Returns the content once and null afterwards. For nullable T, use getHasBeenHandled to tell
     * the cases apart.
     */
    fun getContentIfNotHandled(): T? {

        return if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content

    fun getHasBeenHandled(): Boolean = hasBeenHandled
}
