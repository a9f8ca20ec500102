// Stand-in for CoorChice's SuperTextView (not served): the called members only.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text view on a rounded filled background whose fill colour the code sets (setSolid). */
public class SuperTextView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        background.setColor(0);
        setBackground(background);
    }

    public SuperTextView setSolid(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }
}
