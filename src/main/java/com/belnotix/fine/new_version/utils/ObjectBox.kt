package com.belnotix.fine.new_version.utils

import android.content.Context
import com.belnotix.fine.bean.MyObjectBox
import io.objectbox.BoxStore

class ObjectBox(context: Context) {
    companion object {
        /**
         * Set only when an ObjectBox is constructed, and replaced on each construction. Reading it
         * earlier throws UninitializedPropertyAccessException.
         */
        lateinit var boxStore:BoxStore

        /** Whether the box store is open: it opens in the background at start, and not where its native library is missing. */
        val isOpen: Boolean
            get() = ::boxStore.isInitialized
    }
    init {
        boxStore=MyObjectBox.builder().androidContext(context).build();
    }
}
