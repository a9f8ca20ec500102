/*
 * Builds a four-character random code and paints it onto a new bitmap shown beside an input. The
 * code is made again when the view is created, when the picture is tapped and when setMode changes
 * the character set. getCode returns only what the user typed.
 */
package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * An image code row: the input beside a picture of a random code drawn over noise lines; tapping the picture
 * draws a new one. Mode 1 draws digits only, any other mode letters and digits.
 */
public class ImagecodeView extends LinearLayout {
    private static final String DIGITS = "0123456789";
    private static final String LETTERS_AND_DIGITS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int LENGTH = 4;

    private final EditText etCode;
    private final ImageView ivImage;
    private final Random random = new Random();
    /**
     * Defaults to 0, so letters and digits are used until setMode(1).
     */
    private int mode;

    public ImagecodeView(Context context) {
        this(context, null);
    }

    public ImagecodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(com.belnotix.fine.R.layout.imagecode_view, this, true);
        etCode = findViewById(com.belnotix.fine.R.id.et_image_code);
        ivImage = findViewById(com.belnotix.fine.R.id.iv_image_code);
        ivImage.setOnClickListener(v -> drawCode());
        // Draws once here so the picture is never empty.
        drawCode();
    }

    public void setMode(int mode) {
        this.mode = mode;
        drawCode();
    }

    /** The code typed in the input. */
    public String getCode() {
        return etCode.getText().toString().trim();
    }

    private void drawCode() {
        String chars = mode == 1 ? DIGITS : LETTERS_AND_DIGITS;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // Each character is drawn evenly from the chosen set, so digit mode gives 10,000
            // possible codes and the other mode gives 32 to the 4th power.
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        String imageCode = code.toString();
        float density = getResources().getDisplayMetrics().density;
        // The bitmap is 90 by 36dp in pixels; at density 2 it is 180 by 72.
        int width = (int) (90 * density);
        int height = (int) (36 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 241, 246));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Four noise lines, with colour channels below 200 so they stand out from the light
        // background.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        paint.setTextSize(22 * density);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            // Text channels stay below 150, which keeps the characters darker than most noise
            // lines.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters start at 8dp and are 20dp apart, at x = 8, 28, 48 and 68dp; the baseline
            // moves at random between 26 and 30dp.
            canvas.drawText(String.valueOf(imageCode.charAt(i)), (8 + i * 20) * density, (26 + random.nextInt(5)) * density, paint);
        }
        // Replaces the previous picture; the code string stays local to this method.
        ivImage.setImageBitmap(bitmap);
    }
}
