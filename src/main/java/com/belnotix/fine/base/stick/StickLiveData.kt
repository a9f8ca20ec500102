package com.belnotix.fine.base.stick

import android.arch.lifecycle.MutableLiveData

/**
 * The latest value of a stream kept in a LiveData, so that an observer which comes later still gets it;
 * values may be posted from any thread.
 */
class StickLiveData<T>(private val liveData: MutableLiveData<T>) {
    fun postValue(value: T) {
        // Values posted before the main thread runs coalesce: only the last is delivered.
        liveData.postValue(value)
    }
}
