package com.belnotix.fine.wedegit;

import com.belnotix.fine.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/** The app's load-more row for record lists: loading, "tap to retry" and "no more" in the app's style. */
public final class CustomLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.custom_load_more_view;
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
