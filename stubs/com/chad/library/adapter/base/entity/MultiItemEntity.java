// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): the called members only.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter: its view type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
