// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): the called members only.
package com.chad.library.adapter.base.loadmore;

import com.belnotix.fine.R;

/** The load-more row a list shows until the caller sets its own. */
public class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
