package com.belnotix.fine.base

import android.os.Bundle
import android.view.View

/**
 * A fragment set up in two steps once its view is there: initData reads its arguments and what it shows, then
 * initView readies the views with it.
 */
abstract class BaseFragment : BaseeFragment() {
    open var TAG: String = javaClass.simpleName

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so that initView finds the arguments and the data already read.
        initData()
        initView()
    }
}
