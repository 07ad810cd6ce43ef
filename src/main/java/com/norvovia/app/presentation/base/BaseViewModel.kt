/*
 * Base ViewModel that collects Rx subscriptions in a CompositeDisposable. The container is created
 * lazily and recreated if disposed. onStopDisposable disposes every collected subscription while
 * keeping the container usable for new ones.
 */
package com.norvovia.app.presentation.base

import android.arch.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    private var mCompositeDisposable: CompositeDisposable? = null

    private fun getCompositeDisposable(): CompositeDisposable {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // created instead.
        if (mCompositeDisposable == null || mCompositeDisposable!!.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        return mCompositeDisposable as CompositeDisposable
    }

    protected fun addDisposable(disposable: Disposable) {
        getCompositeDisposable().add(disposable)
    }

    fun onStopDisposable(){
        // clear() disposes the current subscriptions but leaves the container open for later adds.
        getCompositeDisposable().clear()
    }

}
