/*
 * Renders text into a QR bitmap with ZXing. Hints are built from the non-empty encoding,
 * error-correction and margin strings, and QRCodeWriter encodes the content into a BitMatrix of
 * the requested pixel size. Each matrix cell is then copied into an ARGB_8888 pixel array in one
 * of two colors. The logo variant afterwards draws a scaled logo at the centre through
 * mergeBitmap. Empty content, a negative size or an encoding failure gives null.
 */
package com.belnotix.fine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Upper bound for the logo ratio in mergeBitmap; ratios above it, or below zero, fall back to
     * 0.2.
     */
    private static final float MAX_RATIO = 1F;

    /**
     * A black-on-white code of the content: UTF-8, error correction H (a logo may cover part), margin 1.
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix) {
        return createQrCode(content, widthPix, heightPix, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content      内容
     * @param widthPix     图片宽度
     * @param heightPix    图片高度
     * @param character_set 编码类型
     * @param error_correction 错误修正
     * @param margin        空白边距
     * @param color_black   字符串颜色
     * @param color_white   字符图片背景颜色
     * @return 二维码Bitmap
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix,
                                      String character_set, String error_correction, String margin,
                                      int color_black, int color_white) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Only negative sizes are rejected here; zero passes on to the encoder.
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        //配置参数
        try {
            // A hint is added only when its string is non-empty, so a null or empty argument
            // leaves ZXing's default for that setting.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            //设置字符编码
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            //容错率 L:7% M:15% Q:25% H:35%
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            //空白边距，可修改
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            //生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row: in a 200-pixel-wide image, point (3, 2) sits at index
            // 2*200+3 = 403, matching the stride given to setPixels.
            int[] pixels = new int[widthPix * heightPix];
            //生成二维图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // QRCodeWriter scales the matrix to the requested size, so each bitmap pixel
                    // reads one matrix cell; set cells become color_black.
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = color_black;
                    } else {
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }
            //设置像素点
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            // Only encoding failures are caught; the trace is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成二维码Bitmap  带logo
     *
     * @param content      内容
     * @param widthPix     图片宽度
     * @param heightPix    图片高度
     * @param character_set 编码类型
     * @param error_correction 错误修正
     * @param margin        空白边距
     * @param color_black   字符串颜色
     * @param color_white   字符图片背景颜色
     * @param logo         中间logo
     * @param ratio        logo大小压缩比例(默认0.2)
     * @return 二维码Bitmap
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix,
                                      String character_set, String error_correction, String margin,
                                      int color_black, int color_white, Bitmap logo, float ratio) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        //配置参数
        try {
            // Same encoding steps as the overload above; only the logo merge at the end differs.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            //设置字符编码
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            //容错率 L:7% M:15% Q:25% H:35%
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            //空白边距，可修改
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            //生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            //生成二维图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = color_black;
                    } else {
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }
            //设置像素点
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            // A null logo returns the plain code; ratio is passed on unchecked and bounded inside
            // mergeBitmap.
            if (logo != null) {
                bitmap = mergeBitmap(bitmap, logo, ratio);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bitmap中添加图片
     *
     * @param backgroundBm 背景
     * @param foreground  前景
     * @param scale_ratio 图片大小比例(默认0.2)
     * @return bitmap
     */
    private static Bitmap mergeBitmap(Bitmap backgroundBm, Bitmap foreground, float scale_ratio) {
        if (backgroundBm == null) {
            return null;
        }

        if (foreground == null) {
            return backgroundBm;
        }

        // Zero is accepted and scales the logo to nothing, while e.g. -1 or 1.5 become 0.2.
        if (scale_ratio < 0.0 || scale_ratio > MAX_RATIO) {
            scale_ratio = 0.2f;
        }

        int bgWidth = backgroundBm.getWidth();
        int bgHeight = backgroundBm.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        // Draws into a fresh bitmap, so backgroundBm itself is left unchanged.
        Bitmap newBmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(backgroundBm, 0, 0, null);

        // Each factor makes the logo cover scale_ratio of that side, so its aspect ratio is not
        // kept: a 400x400 code with a 100x50 logo at 0.2 gives factors 0.8 and 1.6, an 80x80 logo.
        float ratio_w = bgWidth * scale_ratio / fgWidth;
        float ratio_h = bgHeight * scale_ratio / fgHeight;
        int pivotWidth = bgWidth / 2;
        int pivotHeight = bgHeight / 2;
        // Scaling about the centre keeps the logo centred: in that example it is placed at (150,
        // 175) to (250, 225) in unscaled coordinates, and the scale maps this to (160, 160) to
        // (240, 240).
        canvas.scale(ratio_w, ratio_h, pivotWidth, pivotHeight);
        // Integer halving shifts an odd-sized logo by up to half a pixel before scaling.
        canvas.drawBitmap(foreground, pivotWidth - fgWidth / 2, pivotHeight - fgHeight / 2, null);

        return newBmp;
    }
}
