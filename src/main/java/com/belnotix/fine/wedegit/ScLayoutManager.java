package com.belnotix.fine.wedegit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A linear layout manager whose scrolling can be switched off, for a list inside another scrolling list. */
public class ScLayoutManager extends LinearLayoutManager {
    private boolean canScroll = true;

    public ScLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * This takes effect at the next scroll check.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // When off, drags go to the outer list. When on, the orientation still decides the
        // direction.
        return canScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }
}
