/*
 * Builds one instance per holder lazily through create(), locking on the holder so concurrent
 * get() calls create it once.
 */
package com.belnotix.fine.utils

abstract class Singleton<T> {
    private var mInstance: T? = null

    protected abstract fun create(): T

    fun get(): T {
        synchronized(this) {
            if (mInstance == null) {
                mInstance = create()
            }
            return mInstance!!
        }
    }
}
