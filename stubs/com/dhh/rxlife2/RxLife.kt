// Stand-in for rxlife2 (com.dhh.rxlife2, not served): the called members only.
package com.dhh.rxlife2

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Ends the stream when the owner (an activity or fragment) is destroyed, so no result reaches a dead screen. The
 * owner's lifecycle is watched and let go on the main thread only, as its observer map is not thread-safe.
 */
fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): Observable<T> = takeUntil(destroyOf(owner))

private fun destroyOf(owner: LifecycleOwner): Observable<Unit> = Observable.create<Unit> { emitter ->
    val lifecycle = owner.lifecycle
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        emitter.onNext(Unit)
    } else {
        val observer = DestroyObserver { emitter.onNext(Unit) }
        lifecycle.addObserver(observer)
        emitter.setCancellable { lifecycle.removeObserver(observer) }
    }
}.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())

internal class DestroyObserver(private val onDestroy: () -> Unit) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroyed() = onDestroy()
}
