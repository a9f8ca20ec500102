/*
 * Keeps a clear icon in the end drawable slot of an AppCompat edit text, and empties the text when
 * a finger lifts over that icon. Focus changes, every text change and the end of construction each
 * call showClearIcon, which decides again from focus and text length whether the icon shows.
 * onTouchEvent treats the icon as tappable only while that slot holds it.
 */
package com.belnotix.fine.wedegit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belnotix.fine.R;

/** An input with a clear icon at its end, shown while it has focus and text; tapping the icon empties it. */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        // A drawable given through setCompoundDrawables needs its bounds set before it can draw.
        // The intrinsic size is used here, and that same width sizes the tap area in onTouchEvent.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setOnFocusChangeListener((v, hasFocus) -> showClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClearIcon();
            }
        });
        showClearIcon();
    }

    private void showClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // The other three slots are passed back as they were, so only the end icon changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the end drawable, so a tap counts only while the icon shows. The tap zone is
        // the icon's width, measured in from the right padding: on a 480 px wide view with 32 px
        // padding and a 48 px icon, any x of 400 or more counts.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
            // Returning true consumes the lift, so the normal cursor handling does not run for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
