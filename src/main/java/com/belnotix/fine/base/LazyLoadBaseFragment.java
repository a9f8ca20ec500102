/*
 * Turns several visibility signals into one flag, currentlyVisible, and fires hooks when it
 * changes. The user-visible hint, show/hide, activity creation, resume and pause all feed
 * dispatchVisibility. That method drops repeats, blocks becoming visible while a lazy parent is
 * invisible, calls the hooks and passes the state down to child lazy fragments. isFirstLoad picks
 * between first-show and later-show hooks and is reset when the view is destroyed, so a rebuilt
 * view gets onFirstVisible again.
 */
package com.belnotix.fine.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Fragment懒加载基础类
 */
public abstract class LazyLoadBaseFragment extends BaseFragment {
    // 是否第一次加载
    private boolean isFirstLoad = true;
    // 是否View创建了
    private boolean isViewCreated = false;
    // 当前Fragment是否可见
    private boolean currentlyVisible = false;
    /**
     * Main-looper handler, built on first use, used only to defer the dispatch to children.
     */
    private Handler handler;

    /**
     * 非第一次Fragment显示或隐藏状态的变化监听
     * 需要处理好第一次的情况
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 这个方法可能在onCreate之前多次调用
        // 在这里可能不能保证View已经创建好
        // 所以需要加上view是否已经创建的判断
        if (isViewCreated) {
            // Only a real change is dispatched; hints that arrive before the view exists are
            // picked up later in onActivityCreated.
            if (isVisibleToUser && !currentlyVisible) {
                // 如果当前对用户可见，且当前Fragment对用户可见状态标记为false
                dispatchVisibility(true);
            } else if (!isVisibleToUser && currentlyVisible) {
                // 如果当前对用户不可见，但是Fragment对用户可见状态标记为true
                dispatchVisibility(false);
            }
        }
    }

    /**
     * 标记Fragment视图已创建
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;

        //因为可能用户设置setUserVisibleHint在前(setUserVisibleHint执行时onActivityCreated还未执行)
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    /**
     * Fragment通过show/hide切换显示状态时的回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // 这一个Fragment隐藏时
            dispatchVisibility(false);
        } else {
            // 这一个Fragment显示时
            dispatchVisibility(true);
        }
    }

    /**
     * 非第一次加载时，恢复后重新分发可见状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first show comes from onActivityCreated, so this only restores visibility after a
        // pause, and only when the hint marks the fragment visible.
        if (!isFirstLoad && !isHidden() && !currentlyVisible && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    /**
     * 暂停时分发不可见状态
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausing an on-screen fragment reports it hidden; onResume above reports it shown again.
        if (currentlyVisible && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    /**
     * 分发当前Fragment是否对用户可见
     */
    private void dispatchVisibility(boolean visible) {
        // Only becoming visible waits for the parent; hiding always goes through.
        if (visible && isParentHidden()) {
            // 如果上层Fragment不可见，则不做加载
            return;
        }

        if (this.currentlyVisible == visible) {
            // 避免重复调用
            return;
        }
        this.currentlyVisible = visible;
        // On show, this fragment's hooks run before the children are told; on hide, the children
        // are hidden first and onFragmentPause runs last.
        if (visible) {
            // The flag is already updated above, so a detached fragment records the new state
            // without running any hook.
            if (!isAdded()) return;

            // A first show calls onFirstVisible, onFragmentResume(true), then onFragmentResume();
            // later shows call onFragmentResume(false), then onFragmentResume().
            if (isFirstLoad) {
                // 执行第一次打开的事件 第一次show的时候执行，确保只执行一次
                onFirstVisible();
                // 可见事件，标记为第一次
                onFragmentResume(true);

                isFirstLoad = false;
            } else {
                // 如果不是第一次，执行刷新
                onFragmentResume(false);
            }
            // 每次切换都会执行一次
            onFragmentResume();
            // 分发新状态给子Fragment
            postDispatchToChildren();
        } else {
            // 分发新状态给子Fragement
            dispatchToChildren(false);
            // Fragment不可见状态监听
            onFragmentPause();
        }
    }

    private void postDispatchToChildren() {
        // Posted to the main looper, so the children are told on a later turn, after this call and
        // its hooks have returned.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchToChildren(true);
            }
        });
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private boolean isParentHidden() {
        Fragment parent = getParentFragment();
        if (parent instanceof LazyLoadBaseFragment) {
            // A lazy parent counts as hidden whenever its own flag is false.
            return !((LazyLoadBaseFragment) parent).isCurrentlyVisible();
        } else {
            // 要么没有上层Fragment，要么上层Fragment不是懒加载的
            return false;
        }
    }

    private boolean isCurrentlyVisible() {
        return currentlyVisible;
    }

    /**
     * 递归分发给子Fragment
     */
    private void dispatchToChildren(boolean visible) {
        if (!isAdded()) return;

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        // Only attached, shown children whose hint is true are told; each child's
        // dispatchVisibility then repeats this for its own children, which makes the dispatch
        // recursive.
        for (Fragment fragment : fragments) {
            // 只有继承了LazyLoadBaseFragment的Fragment才是懒加载的
            if (fragment instanceof LazyLoadBaseFragment && fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                ((LazyLoadBaseFragment) fragment).dispatchVisibility(visible);
            }
        }
    }

    /**
     * True from the first show until the view is destroyed.
     */
    public boolean hasLoaded() {
        return !isFirstLoad;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isFirstLoad = true;
    }

    /**
     * Fragment不可见状态监听
     */
    public void onFragmentPause() {
    }

    /**
     * 第一次显示事件.
     */
    public void onFirstVisible() {
    }

    /**
     * 可见事件.
     * isFirst 表示是否第一次可见
     */
    public void onFragmentResume(boolean isFirst) {
    }

    /***
     * 每次可见时执行一次
     */
    public void onFragmentResume() {
    }
}
