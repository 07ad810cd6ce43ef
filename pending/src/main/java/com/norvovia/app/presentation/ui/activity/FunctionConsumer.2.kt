package com.norvovia.app.presentation.ui.activity

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava [Consumer].
 *
 */
internal class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {

    /**
     * The function's return value is discarded.
     */
    override fun accept(rawObject: Any) {
        function.invoke(rawObject)
    }
}
