/*
 * Paints an underline on an EditText whose own background is removed. Whether the line is drawn
 * comes from a layout attribute or from setShowLine. Its colour is chosen from the focus state
 * each time the view draws.
 */
package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.belnotix.fine.R;

/**
 * The sign-in and form input: a borderless EditText that draws its own underline while showLine is on, in the
 * main colour while it has focus.
 */
public class CustomizeEditText extends AppCompatEditText {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showLine;

    public CustomizeEditText(Context context) {
        this(context, null);
    }

    public CustomizeEditText(Context context, AttributeSet attrs) {
        // Passes AppCompat's editTextStyle, so the theme's EditText style still applies through
        // the three-argument constructor.
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public CustomizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomizeEditText);
        // Defaults to true when the attribute is absent.
        showLine = ta.getBoolean(R.styleable.CustomizeEditText_showLine, true);
        ta.recycle();
        // Removes the default background and its underline, so only the line drawn in onDraw
        // shows.
        setBackground(null);
        // The stroke is 1dp wide.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public boolean getShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            linePaint.setColor(ContextCompat.getColor(getContext(), isFocused() ? R.color.main_color : R.color.line_color));
            // Adds the scroll offsets because the canvas is in scrolled content coordinates;
            // without them the line would move off screen when long text scrolls. One stroke width
            // above the bottom keeps the stroke inside the view.
            float y = getScrollY() + getHeight() - linePaint.getStrokeWidth();
            canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
        }
    }
}
