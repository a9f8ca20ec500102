// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): the called members only.
package com.chad.library.adapter.base.listener;

/** The library's child-click listener class; callers read only its log tag. */
public abstract class OnItemChildClickListener {
    public static final String TAG = "OnItemChildClickListener";
}
