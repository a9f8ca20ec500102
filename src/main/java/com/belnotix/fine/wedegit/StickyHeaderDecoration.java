/*
 * Works from three listener calls: getHeaderId splits rows into groups, getHeaderForPosition gives
 * the text, and onStickyHeaderChange hears the top group. getItemOffsets makes room above each
 * group's first row. onDrawOver paints bands into that room, then paints the top group's band over
 * the list's top edge, sliding it up as the next group arrives. The last reported text is kept so
 * that only changes are reported.
 */
package com.belnotix.fine.wedegit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnotix.fine.R;

import java.util.Locale;

/**
 * Section headers for a list sorted into groups (rows with the same header id): a header band above each
 * group's first row, and the top group's header held at the top of the list until the next one pushes it
 * off. Each change of the top group is reported with its header text.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface OnStickyHeaderListener {
        void onStickyHeaderChange(String s);

        String getHeaderForPosition(int position);

        long getHeaderId(int position);
    }

    private final OnStickyHeaderListener listener;
    /**
     * 28 dp in pixels. Both the reserved room and the drawn band use it, so the two line up.
     */
    private final int headerHeight;
    private final int textOffset;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String stickyHeader;

    public StickyHeaderDecoration(Context context, OnStickyHeaderListener listener) {
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (28 * density);
        textOffset = (int) (16 * density);
        bandPaint.setColor(ContextCompat.getColor(context, R.color.bg_color));
        textPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private boolean startsGroup(int position) {
        // Only neighbouring ids are compared, so the adapter's rows must already be sorted by
        // group.
        return position == 0 || listener.getHeaderId(position) != listener.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // Rows inside a group keep a zero offset; only group starts get room.
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Bands still reaching into the top strip are skipped, since the sticky band drawn
            // afterwards covers that strip.
            if (position != RecyclerView.NO_POSITION && startsGroup(position) && child.getTop() > headerHeight) {
                drawHeader(c, left, right, child.getTop() - headerHeight, listener.getHeaderForPosition(position));
            }
        }
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // A top of 0 pins the sticky band to the list's top edge; it goes negative only when a new
        // group is close.
        int top = 0;
        if (parent.getChildCount() > 1) {
            View next = parent.getChildAt(1);
            int nextPosition = parent.getChildAdapterPosition(next);
            // Only the second visible child is checked, as the first row of the next group.
            if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                // The next band runs from next.getTop() minus headerHeight down to next.getTop(),
                // and this top makes the sticky band end where that band begins. With headerHeight
                // 84 and the next row's top at 120, top is -48: the sticky band covers -48 to 36,
                // and the next band covers 36 to 120.
                top = Math.min(0, next.getTop() - 2 * headerHeight);
            }
        }
        String header = listener.getHeaderForPosition(position);
        drawHeader(c, left, right, top, header);
        // Fires once per change of the top group, not on every frame.
        if (!header.equals(stickyHeader)) {
            stickyHeader = header;
            listener.onStickyHeaderChange(header);
        }
    }

    private void drawHeader(Canvas c, int left, int right, int top, String header) {
        c.drawRect(left, top, right, top + headerHeight, bandPaint);
        // The text's vertical middle is placed at the band's middle, indented from the left by
        // textOffset.
        float baseline = top + headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // Upper-casing uses the US locale, so the result does not depend on the device language.
        c.drawText(header.toUpperCase(Locale.US), left + textOffset, baseline, textPaint);
    }
}
