package com.belnotix.fine.wedegit;

import com.belnotix.fine.R;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

/** The app's load-more row for record lists: loading, "tap to retry" and "no more" in the app's style. */
public final class CustomLoadMoreView extends SimpleLoadMoreView {
    /**
     * The layout must hold the view ids SimpleLoadMoreView looks up for each state.
     */
    @Override
    public int getLayoutId() {
        return R.layout.custom_load_more_view;
    }
}
