/*
 * Draws the letters as equal horizontal cells over the view's height and keeps choose, the
 * highlighted letter. onTouchEvent maps a finger's y to a cell, and only a change of letter
 * updates choose and calls the listener. setChoose sets the highlight from outside with no
 * callback. Both paths redraw through invalidate.
 */
package com.belnotix.fine.wedegit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnotix.fine.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The letter index beside a sorted list: its letters top to bottom, the current one highlighted. Touching or
 * sliding over a letter chooses it and reports it.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String choose;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(Collection<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        invalidate();
    }

    /** Highlights the letter (the list's top section) without reporting it. */
    public void setChoose(String choose) {
        this.choose = choose;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets an equal share of the height, with no gaps or margins.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            // The highlight is a plain string match, so a letter listed twice would be highlighted
            // in both places.
            paint.setColor(ContextCompat.getColor(getContext(), letter.equals(choose) ? R.color.main_color : R.color.gray));
            // Subtracting half of ascent plus descent centres the glyphs vertically on the cell's
            // middle.
            float baseline = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letter, getWidth() / 2f, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // y over the height gives the fraction of the way down the bar. With a height of 520
            // and 26 letters, y 100 gives index 5.
            int index = (int) (event.getY() / getHeight() * letters.size());
            // A slide can leave the view, giving a y above 0 or past the height, so the index is
            // held to the first or last letter.
            index = Math.max(0, Math.min(letters.size() - 1, index));
            String letter = letters.get(index);
            // Sliding within one cell repeats MOVE events; this check limits the listener to one
            // call per letter.
            if (!letter.equals(choose)) {
                setChoose(letter);
                if (listener != null) {
                    listener.onTouchingLetterChanged(letter);
                }
            }
        }
        // Returning true keeps the following MOVE events coming to this view after DOWN.
        return true;
    }
}
