// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): the called members only.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The last row of a list that loads more: one layout holding a loading, a failed (tap to retry) and an
 * end view, of which the row shows the one for its status.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public int getLoadMoreStatus() {
        return status;
    }

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    /**
     * The library hides all three views on the default status, unlike this convert.
     */
    public void convert(BaseViewHolder holder) {
        // the default status shows the loading view too: binding that row starts the next load
        holder.setGone(getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT);
        holder.setGone(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status == STATUS_END);
    }

    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public abstract int getLoadFailViewId();

    public abstract int getLoadEndViewId();
}
