package com.belnotix.fine.base

import android.os.Bundle
import android.view.View

/**
 * A fragment set up in two steps once its view is there: initView readies the views, initData fills them.
 */
abstract class BaseFragment : BaseeFragment() {
    open var TAG: String = javaClass.simpleName

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
