// Stand-in for wx WheelView (com.wx.wheelview, not served): the called members only.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A wheel of items three rows tall: the middle row, between two lines in the Holo skin, is the selected item.
 * When the wheel stops it settles on the nearest row and reports the item there.
 */
public class WheelView<T> extends ListView {

    /**
     * The library also offers Common and None skins, but only Holo exists here.
     */
    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int backgroundColor;
        public int holoBorderColor;
        public int textColor;
        public int selectedTextColor;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int ROWS = 3;
    private final int itemHeight;
    private final Paint borderPaint = new Paint();
    private BaseWheelAdapter<T> adapter;
    private Skin skin;
    private OnWheelItemSelectedListener<T> listener;
    private int selected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        addHeaderView(spacer(), null, false);
        addFooterView(spacer(), null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private View spacer() {
        View spacer = new View(getContext());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return spacer;
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
        selected = 0;
        setSelectionFromTop(0, 0);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    /**
     * Only the background colour and the Holo line colour are applied. The library also colours
     * the rows' text with textColor and selectedTextColor, which are ignored here.
     */
    public void setStyle(WheelViewStyle style) {
        setBackgroundColor(style.backgroundColor);
        borderPaint.setColor(style.holoBorderColor);
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** The item in the middle row. */
    @Override
    public int getSelectedItemPosition() {
        return selected;
    }

    private void settle() {
        if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        int top = getFirstVisiblePosition() + (first.getTop() < -itemHeight / 2 ? 1 : 0);
        int position = Math.max(0, Math.min(adapter.getCount() - 1, top));
        setSelectionFromTop(position, 0);
        if (position != selected) {
            selected = position;
            if (listener != null) {
                listener.onItemSelected(position, adapter.getItem(position));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * ROWS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            canvas.drawLine(0, itemHeight, getWidth(), itemHeight, borderPaint);
            canvas.drawLine(0, itemHeight * 2, getWidth(), itemHeight * 2, borderPaint);
        }
    }
}
