package com.belnotix.fine.wedegit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A pager as tall as its current page: each page registers its view (setObjectForPosition), and the pager
 * measures to that view's height, again whenever the page changes.
 */
public class WrapContentViewPager extends ViewPager {
    private final SparseArray<View> pages = new SparseArray<>();

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The new page may be taller or shorter than the last, so the pager measures
                // again. Without this it keeps the height of the page it left.
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        pages.put(position, view);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pages.get(getCurrentItem());
        // While no view is registered for the current page, the pager measures with the height
        // spec it was given, as a plain ViewPager does.
        if (page != null) {
            // An UNSPECIFIED height lets the page report its full natural height, not a height
            // clipped to the pager's current size.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // EXACTLY makes the pager take that height, and its pages are laid out to it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
