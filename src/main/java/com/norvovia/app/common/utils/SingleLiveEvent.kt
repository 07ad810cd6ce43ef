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

    /** The same as getContentIfNotHandled, for the callers that read it as a property. */
    @get:JvmName("contentIfNotHandled")
    val contentIfNotHandled: T? get() = getContentIfNotHandled()

    fun peekContent(): T = content

    fun getHasBeenHandled(): Boolean = hasBeenHandled
}
