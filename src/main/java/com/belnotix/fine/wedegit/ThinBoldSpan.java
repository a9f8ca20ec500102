package com.belnotix.fine.wedegit;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.belnotix.fine.ChainUpApp;

/** Text a little heavier than regular and lighter than bold: the glyphs are drawn with a thin outline. */
public class ThinBoldSpan extends CharacterStyle {
    /**
     * Outline width in dp. formatText turns it into pixels, so the weight looks the same on every
     * screen density.
     */
    private static final float STROKE_DP = 0.5f;
    private final float strokeWidth;

    public ThinBoldSpan(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // FILL_AND_STROKE draws the outline around the filled glyph. With FILL alone,
        // setStrokeWidth would change nothing.
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(strokeWidth);
    }

    /** The text with the span over all of it (the app's context when none is given). */
    public static CharSequence formatText(Context context, String text) {
        // Null text gives an empty span, covering 0 to 0, rather than failing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        float density = (context == null ? ChainUpApp.Companion.getAppContext() : context).getResources().getDisplayMetrics().density;
        // For example, 0.5 dp at density 3.0 gives a 1.5 px outline.
        spannable.setSpan(new ThinBoldSpan(STROKE_DP * density), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
