/*
 * Paints a text string centred in the view and, while needDraw is on, a short bar under it. Both
 * are drawn with two paints set up in the constructor. The setters change the text, its colour or
 * size, or the bar flag, and each calls invalidate so onDraw reads the new state.
 */
package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belnotix.fine.R;

/**
 * A choice cell of a picker row: its text centred, and under it a marker bar while the cell is marked.
 */
public class CustomCheckBoxView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setMiddle maps null to "", so onDraw can draw and measure it as it is.
     */
    private String middle = "";
    /**
     * False until setIsNeedDraw(true), so a new cell draws no bar.
     */
    private boolean needDraw;

    public CustomCheckBoxView(Context context) {
        this(context, null);
    }

    public CustomCheckBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.main_font_color));
        // The default of 12sp is turned into pixels for the screen's density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        markPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    public void setMiddle(String middle) {
        this.middle = middle == null ? "" : middle;
        invalidate();
    }

    public void setCenterColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The text size in sp. */
    public void setCenterSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Whether the marker bar is drawn. */
    public void setIsNeedDraw(boolean needDraw) {
        this.needDraw = needDraw;
        invalidate();
    }

    public void setChecked(boolean checked) {
        // Only sets the view's selected state; onDraw does not read it, and the bar follows
        // needDraw.
        setSelected(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ascent is negative and descent positive, so taking off half their sum centres the
        // glyphs; e.g. height 40, ascent -11, descent 3 gives 20 + 4 = 24.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(middle, getWidth() / 2f, baseline, textPaint);
        if (needDraw) {
            // The text width plus 8px, capped at half the view width; with a width of 100, text
            // 30px wide gives 38, and text 60px wide gives 50.
            float barWidth = Math.min(getWidth() / 2f, textPaint.measureText(middle) + 8);
            // The bar is 2dp tall and sits on the bottom edge.
            float barHeight = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(getWidth() / 2f - barWidth / 2, getHeight() - barHeight,
                    getWidth() / 2f + barWidth / 2, getHeight(), markPaint);
        }
    }
}
