/*
 * Lays out Lable choices as inflated TextViews that flow left to right and wrap, and tracks one
 * selected index. setSceneBeanData rebuilds the children and carries the previous selection over
 * by key. select and clearSelection change the index, and refreshSelection mirrors it into each
 * child's selected state. onMeasure and onLayout repeat the same wrapping walk, so both must
 * change together; fold cuts the measured height to the first line, and onLayout collapses the
 * other children to empty rectangles.
 */
package com.belnotix.fine.wedegit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.ui.newi.InputCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice labels laid out in lines that wrap to the width, one of them selected (the first until another is
 * tapped). Folded, it shows its first line only. A tap selects the label and hands its key to the callback.
 */
public class LineAdaptiveLayout extends ViewGroup {

    /** A choice: its key, and the text its label shows. */
    public interface Lable {
        String getKey();

        String getKeyText();
    }

    /**
     * Children are added in this list's order, so a child's index equals its label's index here.
     */
    private final List<Lable> lables = new ArrayList<>();
    private final int gap;
    /**
     * An index into lables; 0 also stands for no selection while the list is empty.
     */
    private int selected;
    private boolean fold;
    private InputCallback callback;

    public LineAdaptiveLayout(Context context) {
        this(context, null);
    }

    public LineAdaptiveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtils.dp2px(context, 8);
    }

    /** Shows the choices, keeping the selected key where it is still offered; fold shows the first line only. */
    public void setSceneBeanData(List<? extends Lable> data, boolean fold) {
        // Read before the list is replaced, since afterwards the old index would point at the new
        // data.
        String selectedKey = selected < lables.size() ? lables.get(selected).getKey() : null;
        lables.clear();
        lables.addAll(data);
        selected = 0;
        // The loop does not stop at a match, so with duplicate keys the last one is selected. A
        // key that is no longer offered leaves index 0.
        for (int i = 0; i < lables.size(); i++) {
            if (lables.get(i).getKey().equals(selectedKey)) {
                selected = i;
            }
        }
        this.fold = fold;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < lables.size(); i++) {
            TextView label = (TextView) inflater.inflate(R.layout.item_line_lable, this, false);
            label.setText(lables.get(i).getKeyText());
            int index = i;
            // The index is copied into an effectively final local for the lambda, so each label
            // reports its own position.
            label.setOnClickListener(v -> select(index));
            addView(label);
        }
        refreshSelection();
    }

    /** Selects the first choice again. */
    public void clearSelection() {
        // Unlike a tap, this makes no callback.
        selected = 0;
        refreshSelection();
    }

    /** The selected choice, null while there are none. */
    public Lable getLables() {
        return selected < lables.size() ? lables.get(selected) : null;
    }

    public void setLineSelectOncilckListener(InputCallback callback) {
        this.callback = callback;
    }

    private void select(int index) {
        selected = index;
        refreshSelection();
        if (callback != null) {
            // The callback gets the key, not the shown text.
            callback.onConfirm(lables.get(index).getKey());
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int firstLineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a label wider than the whole line on a line of its own instead
            // of wrapping forever. x already includes the trailing gap: with width 300, 100 px
            // labels and an 8 px gap, the third label starts at 216, and 216 + 100 > 300 sends it
            // to a new line.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // Updated only while the walk is on the first line, so it ends as the height of that
            // line's tallest label.
            if (y == 0) {
                firstLineHeight = lineHeight;
            }
        }
        // The unfolded height is the last line's top plus its height, with no gap added below it.
        int content = fold ? firstLineHeight : y + lineHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            // After the first wrap x stays 0 and never advances, so when folded every later child
            // also lands here.
            if (fold && y > 0) {
                // folded: the lines after the first take no room
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
