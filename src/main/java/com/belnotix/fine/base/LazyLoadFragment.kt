package com.belnotix.fine.base

import android.os.Bundle
import android.view.View

/**
 * A fragment that loads when the user sees it: initView once its view is made; then, each time it comes into
 * sight (resumed, visible to the user, its parent shown), loadData once per fragment (what it loads outlives the
 * view) and initData; cancelLoadData each time it goes out of sight. Its lazy children follow it.
 */
abstract class LazyLoadFragment : BaseeFragment() {
    var isViewCreated = false
    var isDataLoaded = false
    private var isShown2User = false

    val isVisible2User: Boolean
        get() = userVisibleHint && !isHidden

    val isParentHidden: Boolean
        get() = parentFragment?.let { !it.userVisibleHint || it.isHidden } ?: false

    fun logTag(): String = javaClass.simpleName

    abstract fun initView()

    abstract fun loadData()

    abstract fun initData()

    abstract fun cancelLoadData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        initView()
    }

    override fun onResume() {
        super.onResume()
        tryLoadData()
    }

    override fun onPause() {
        super.onPause()
        stopLoadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) tryLoadData() else stopLoadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) stopLoadData() else tryLoadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // isDataLoaded is kept on purpose; only the view flag drops.
        isViewCreated = false
    }

    private fun tryLoadData() {
        // Each guard stops the load: already shown, not resumed, no view yet, hidden or unseen
        // itself, or a parent hidden.
        if (isShown2User || !isResumed || !isViewCreated || !isVisible2User || isParentHidden) return
        // Set before loading, so a second signal (resume and visible hint together) returns at the
        // guard instead of loading twice.
        isShown2User = true
        if (!isDataLoaded) {
            loadData()
            // Never reset, not even in onDestroyView, so a rebuilt view gets initData but not
            // loadData again.
            isDataLoaded = true
        }
        initData()
        dispatchParentVisibleState()
    }

    private fun stopLoadData() {
        // Only a shown fragment cancels, so repeated pause and hide signals cancel once.
        if (!isShown2User) return
        isShown2User = false
        cancelLoadData()
        dispatchParentVisibleState()
    }

    /** Hands this fragment's new state on to its lazy children. */
    private fun dispatchParentVisibleState() {
        for (child in childFragmentManager.fragments) {
            if (child is LazyLoadFragment) {
                // Each child checks its own guards again, so a child that is hidden or not resumed
                // stays as it is.
                if (isShown2User) child.tryLoadData() else child.stopLoadData()
            }
        }
    }
}
