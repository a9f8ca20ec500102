/*
 * Draws the text with an outline underneath it. onDraw first strokes the laid-out text in
 * strokeColor at strokeWidth, then lets the normal TextView drawing fill the glyphs on top. Both
 * attributes are read once in the constructor. The colour defaults to the current text colour and
 * the width to one density-independent pixel.
 */
package com.belnotix.fine.wedegit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belnotix.fine.R;

/** A large title drawn with an outline: the text is drawn once as a stroke, then filled over it. */
public class StrokeTextView extends AppCompatTextView {
    private final int strokeColor;
    private final float strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeColor = ta.getColor(R.styleable.StrokeTextView_textStrokeColor, getCurrentTextColor());
        strokeWidth = ta.getDimension(R.styleable.StrokeTextView_textStrokeWidth, getResources().getDisplayMetrics().density);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // The layout draws from its own origin, so this shift to the left compound padding and
            // the extended top padding lines the outline up under the text that super.onDraw
            // places.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The paint is shared with super.onDraw, so it must go back to FILL here, or the
            // second pass would draw outlines instead of filled glyphs.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
