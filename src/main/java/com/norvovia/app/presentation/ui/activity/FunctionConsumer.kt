/*
 * Adapts a Kotlin function to an RxJava Consumer: each accepted value is passed to it and its
 * result is dropped.
 */
package com.norvovia.app.presentation.ui.activity

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {

    override fun accept(o: Any?) {
        function(o)
    }
}
