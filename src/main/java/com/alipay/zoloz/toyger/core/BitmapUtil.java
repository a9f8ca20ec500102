/*
 * Converts raw pixel buffers, Android Bitmaps and JPEG bytes into one another, and rotates,
 * mirrors, scales and crops images. convertToBitmap and rotateToJpeg switch on the FORMAT_ codes
 * and hand off to per-format helpers. The RGB paths unpack bytes through rgbBytesToIntArray and
 * decodeBcdByte. The NV21 paths compress through YuvImage, after rotateYuv270 and reverseYuv have
 * reordered the planes where a rotation is needed. The Recycle variants, mirrorBitmap and
 * rotateBitmap recycle their input once a new bitmap exists. The rotate-to-JPEG helpers recycle
 * the bitmaps they build.
 */
package com.alipay.zoloz.toyger.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapUtil {
    /**
     * Only YUV, ARGB and RGB have a conversion path; any other code makes convertToBitmap and
     * rotateToJpeg return null.
     */
    public static final int FORMAT_YUV = 0; // YUV_NV21
    public static final int FORMAT_RESERVED = 1;
    public static final int FORMAT_JPEG = 2;
    public static final int FORMAT_ARGB = 3;//ARGB_8888
    public static final int FORMAT_RGB = 4;//RGB_888
    public static final int FORMAT_BGR = 5;
    public static final int FORMAT_EXTENDED = 6;

    public static Bitmap convertToBitmap(byte[] data, int width, int height, int format) {
        Bitmap bitmap = null;
        switch (format) {
            case FORMAT_YUV:
                bitmap = yuvToBitmap(data, width, height);
                break;
            case FORMAT_ARGB:
                bitmap = rawArgbToBitmap(data, width, height);// FORMAT_ARGB
                break;
            case FORMAT_RGB:
                bitmap = rgbBytesToArgbBitmap(data, width, height);// FORMAT_RGB888
                break;
        }
        return bitmap;
    }

    /**
     * 解码
     */
    public static Bitmap decodeBitmap(byte[] data) {
        // An empty array returns null without decoding, and a null array throws
        // NullPointerException here.
        if (data.length != 0)
            return BitmapFactory.decodeByteArray(data, 0, data.length);

        return null;
    }

    /**
     * raw argb to bitmap
     */
    public static Bitmap rawArgbToBitmap(byte[] data, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bytes are copied as is into the bitmap's in-memory pixel layout, and the call throws if
        // data holds fewer than width*height*4 bytes.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        return bitmap;
    }

    /**
     * R8G8B8格式的byte数组转8888bitmap
     */
    public static Bitmap rgbBytesToArgbBitmap(byte[] rgb, int width, int height) {
        int[] array = rgbBytesToIntArray(rgb);
        if (array == null) {
            return null;
        }
        // The array must have at least width*height entries, or createBitmap throws.
        return Bitmap.createBitmap(array, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Packs each R,G,B byte triple into one opaque ARGB int. Returns null for an empty array.
     */
    public static int[] rgbBytesToIntArray(byte[] rgb) {
        int rgbLn = rgb.length;
        if (rgbLn == 0) {
            return null;
        }
        int space = 0;
        // With leftover bytes, one extra slot is reserved and the 1 or 2 trailing bytes are never
        // read; 7 bytes give 2 + 1 = 3 ints, the last one opaque black.
        if (rgbLn % 3 != 0) {
            space = 1;
        }
        int[] array = new int[rgbLn / 3 + space];
        int arLn = array.length;
        if (space != 0) {
            for (int i = 0; i < arLn - 1; i++) {
                int boffs = i * 3;
                int red = decodeBcdByte(rgb[boffs]);
                int green = decodeBcdByte(rgb[boffs + 1]);
                int blue = decodeBcdByte(rgb[boffs + 2]);

                // Example: bytes 0x12, 0x34, 0x56 give 0xFF123456. OR-ing 0xFF000000 sets the
                // alpha to fully opaque.
                array[i] = red << 16 | green << 8 | blue | 0xFF000000;
            }

            array[arLn - 1] = 0xFF000000;
        } else {
            for (int i = 0; i < arLn; i++) {
                int boffs = i * 3;
                int red = decodeBcdByte(rgb[boffs]);
                int green = decodeBcdByte(rgb[boffs + 1]);
                int blue = decodeBcdByte(rgb[boffs + 2]);

                array[i] = red << 16 | green << 8 | blue | 0xFF000000;
            }
        }
        return array;
    }

    public static Bitmap decodeRawResource(Context mContext, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 用 inPreferredConfig,inPurgeable和inInputShareable 来加载图像
        final Bitmap bm = BitmapFactory.decodeStream(
                mContext.getResources().openRawResource(id), null, options);
        return bm;
    }

    public static Bitmap scaleBitmap(Bitmap source, int targetWidth, int targetHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix(); //定义创建图片需要的矩阵
        // The x and y factors are independent, so the result is stretched to exactly the target
        // size; 640x480 to 320x320 gives 0.5 and about 0.667. The source is not recycled.
        float scaleX = ((float) targetWidth) / width; //计算x轴方向的缩放比率
        float scaleY = ((float) targetHeight) / height; //计算Y轴方向的缩放比率
        matrix.postScale(scaleX, scaleY); //设置缩放比率
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * 将bitmap转成byte数组
     */
    public static byte[] bitmapToJpegBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null bitmap yields an empty array, not null.
        if (null != bm)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 将bitmap的ARGB像素存入byte数组中(每个像素4字节)
     */
    public static byte[] bitmapToRgbBytes(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] argb = new int[width * height];
        // argb is filled row by row from the top, one packed ARGB int per pixel.
        bm.getPixels(argb, 0, width, 0, 0, width, height);// 图片一共width *
        // height个像素

        // 将argb数组中的int数据转换成byte[]
        byte[] result = intsToBytes(argb, width, height);

        return result;
    }

    /**
     * 将int型的数据转化成byte[]型的数据
     * 从最后一行开始逐行写入，最上面一行不写入
     */
    private static byte[] intsToBytes(int[] nums, int width, int height) {
        int len = nums.length;
        byte[] result = new byte[height * width * 4];
        int offset = 0;
        // lineNum is the index of each row's last pixel, and the loop stops before row 0, so the
        // final width*4 bytes stay zero. With width 2 and height 3, lineNum 5 copies pixels 4..5,
        // lineNum 3 copies 2..3, and lineNum 1 ends the loop.
        for (int lineNum = len - 1; lineNum >= width; lineNum -= width) {
            for (int i = lineNum - width + 1; i <= lineNum; i++) {
                // The low byte is written first, so 0xFF102030 is stored as 0x30, 0x20, 0x10,
                // 0xFF, which is B, G, R, A.
                result[offset] = (byte) (nums[i] >> 0);
                result[offset + 1] = (byte) (nums[i] >> 8);
                result[offset + 2] = (byte) (nums[i] >> 16);
                result[offset + 3] = (byte) (nums[i] >> 24);
                offset += 4;
            }
        }
        return result;
    }

    /**
     * 缩放bitmap大小后并回收
     */
    public static Bitmap scaleBitmapRecycle(Bitmap source, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        if (null != source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Matrix matrix = new Matrix(); //定义创建图片需要的矩阵
            float scaleX = ((float) targetWidth) / width; //计算x轴方向的缩放比率
            float scaleY = ((float) targetHeight) / height; //计算Y轴方向的缩放比率
            matrix.postScale(scaleX, scaleY); //设置缩放比率
            bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            // createBitmap can return the source itself when nothing changes, so the source is
            // recycled only when a different bitmap came back. A null source returns null.
            if (bitmap != source) source.recycle();
        }
        return bitmap;
    }

    /**
     * 按比率缩放bitmap大小后并回收
     */
    public static Bitmap scaleUniformRecycle(Bitmap source, int targetWidth) {
        Bitmap bitmap = null;
        if (null != source) {
            int width = source.getWidth();
            int height = source.getHeight();
            // A single factor taken from the width keeps the aspect ratio: 1280x720 with
            // targetWidth 640 gives 0.5 and a 640x360 result.
            float scale = ((float) targetWidth) / width; //计算x轴方向的缩放比率
            Matrix matrix = new Matrix(); //定义创建图片需要的矩阵
            matrix.postScale(scale, scale); //设置缩放比率
            bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            if (bitmap != source) source.recycle();
        }
        return bitmap;
    }

    public static void recycleBitmap(Bitmap source) {
        // Null and already recycled bitmaps are skipped, so a second call does nothing.
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }
    }

    /**
     * R8G8B8格式的byte数组转换成8888bitmap
     */
    public static Bitmap rgbBytesToColorBitmap(byte[] rgb, int width, int height) {
        if (rgb == null) {
            return null;
        }
        // Uses length/3 pixels and ignores leftover bytes. createBitmap needs at least
        // width*height of them.
        int[] argb = new int[rgb.length / 3];
        for (int i = 0; i < argb.length; i++) {
            int r = rgb[3 * i];
            int g = rgb[3 * i + 1];
            int b = rgb[3 * i + 2];
            // Java bytes are signed, so adding 256 restores 0..255: (byte)0xC8, read as -56,
            // becomes 200. Color.rgb sets alpha to 255.
            if (r < 0) {
                r += 256;
            }
            if (g < 0) {
                g += 256;
            }
            if (b < 0) {
                b += 256;
            }
            int color = Color.rgb(r, g, b);
            argb[i] = color;
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, android.graphics.Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 将yuv转换成8888bitmap
     */
    public static Bitmap yuvToBitmap(byte[] argb, int width, int height) {
        Bitmap bitmap = null;
        YuvImage yuvimage = new YuvImage(argb, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The NV21 frame goes through a JPEG round trip, compressed and then decoded back.
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
        try {
            byte[] rawImage = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        } catch (java.lang.Error e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 将带质量scale的yuv数据转成bitmap
     */
    public static Bitmap yuvToBitmapWithQuality(byte[] argb, int width, int height, int quality) {
        Bitmap bitmap = null;
        YuvImage yuvimage = new YuvImage(argb, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), quality, baos);
        byte[] rawImage = baos.toByteArray();
        try {
            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        } catch (OutOfMemoryError err) {
            bitmap = null;
        }
        return bitmap;
    }

    public static byte[] rotateToJpeg(byte[] data, int format, int width, int height, int degree, int quality) {
        byte[] retData = null;
        switch (format) {
            case BitmapUtil.FORMAT_ARGB:
                retData = rotateArgbToJpeg(data, width, height, degree, quality);
                break;
            case BitmapUtil.FORMAT_RGB:
                retData = rotateRgbToJpeg(data, width, height, degree, quality);
                break;
            case BitmapUtil.FORMAT_YUV:
                retData = rotateYuvToJpeg(data, width, height, degree, quality);
                break;
        }
        return retData;
    }

    /**
     * 压缩Bitmap
     *
     * @param bitmap  压缩的图片Bitmap
     * @param quality 压缩质量
     * @return 返回压缩后的JPEG数据
     */
    public static byte[] compressBitmap(Bitmap bitmap, float quality) {
        //常规处理：进行一次质量压缩，写入到输出流
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A fraction in (0,1] is read as a ratio (0.85 gives 85, 1 gives 100). Zero or below falls
        // back to 70, and larger values are truncated (90.7 gives 90).
        int level = (int) quality;
        if ((quality <= 1) && (quality > 0)) {
            level = (int) (quality * 100);
        } else if (quality <= 0) {
            level = 70;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, level, stream);
        try {
            // flush and close have no effect on a ByteArrayOutputStream, and toByteArray still
            // works afterwards.
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    public static byte[] rotateRgbToJpeg(byte[] data, int width, int height, int degree, int quality) {
        Bitmap bitmap = BitmapUtil.rgbBytesToArgbBitmap(data, width, height);// FORMAT_RGB888
        byte[] retData;
        // Only 90 and 270 build a rotated copy; any other degree compresses the bitmap as it is.
        // The rotated copy is recycled after compression and the decoded bitmap after that.
        if (degree == 90 || degree == 270) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) bitmap.getWidth(), (int) bitmap.getHeight(), matrix, true);
            retData = compressBitmap(rotateBitmap, (float) quality);
            rotateBitmap.recycle();
        } else {
            retData = compressBitmap(bitmap, (float) quality);
        }
        bitmap.recycle();
        return retData;
    }

    public static byte[] rotateArgbToJpeg(byte[] data, int width, int height, int degree, int quality) {
        Bitmap bitmap = BitmapUtil.rawArgbToBitmap(data, width, height);// FORMAT_ARGB
        byte[] retData;
        // This follows the same rotate, compress and recycle order as rotateRgbToJpeg, starting
        // from raw ARGB bytes.
        if (degree == 90 || degree == 270) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) bitmap.getWidth(), (int) bitmap.getHeight(), matrix, true);
            retData = compressBitmap(rotateBitmap, (float) quality);
            rotateBitmap.recycle();
        } else {
            retData = compressBitmap(bitmap, (float) quality);
        }
        bitmap.recycle();
        return retData;
    }

    public static byte[] rotateYuvToJpeg(byte[] data, int width, int height, int degree, int quality) {
        byte[] rotatedData;
        ByteArrayOutputStream baos;
        int tmp;
        // A quarter turn transposes the frame, so width and height swap before YuvImage sees them:
        // 640x480 becomes 480x640.
        if (degree == 90) {
            rotatedData = BitmapUtil.rotateYuv90(data, width, height);
            tmp = width;
            width = height;
            height = tmp;
        } else if (degree == 270) {
            rotatedData = BitmapUtil.rotateYuv270(data, width, height);
            tmp = width;
            width = height;
            height = tmp;
        } else {
            rotatedData = data;
        }

        baos = new ByteArrayOutputStream();
        // rotatedData is null only when data was null and no rotation ran, and the result is then
        // an empty array.
        if (null != rotatedData) {
            YuvImage yuvimage = new YuvImage(rotatedData, ImageFormat.NV21, width, height, null);
            yuvimage.compressToJpeg(new Rect(0, 0, width, height), quality, baos);
        }

        try {
            baos.close();
        } catch (IOException e) {
        }

        return baos.toByteArray();
    }

    /**
     * Output row i is source column i read from the bottom up, so the source's bottom-left pixel
     * becomes the top-left pixel. With width 4 and height 2, the Y plane becomes data[4], data[0],
     * data[5], data[1], data[6], data[2], data[7], data[3].
     */
    private static byte[] rotateYuv270(byte[] data, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        int k = 0;
        int uvOffset = width * height;
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                yuv[k++] = data[j * width + i];
            }
        }
        // Chroma is filled backward from the last byte: V,U column pairs are taken from the right,
        // top row first, and written U then V, so each pair keeps V before U. Width and height
        // must be even.
        k = width * height * 3 / 2 - 1;
        for (int i = width - 1; i > 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                yuv[k--] = data[uvOffset + j * width + i];
                yuv[k--] = data[uvOffset + j * width + i - 1];
            }
        }
        return yuv;
    }

    /**
     * Reversing the Y plane byte by byte gives a half turn. Chroma pairs are reversed as units,
     * keeping V before U. Only width*height is used, so swapped dimensions give the same result.
     */
    private static byte[] reverseYuv(byte[] data, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        int k = 0;
        int uvOffset = width * height;
        for (int i = uvOffset - 1; i >= 0; i--) {
            yuv[k++] = data[i];
        }
        for (int i = width * height * 3 / 2 - 1; i >= uvOffset; i -= 2) {
            yuv[k++] = data[i - 1];
            yuv[k++] = data[i];
        }
        return yuv;
    }

    public static byte[] rotateYuv90(byte[] data, int width, int height) {
        // A quarter turn followed by a half turn gives the opposite quarter turn, so the source's
        // top-right pixel becomes the output's top-left.
        byte[] yuv = rotateYuv270(data, width, height);
        yuv = reverseYuv(yuv, width, height);
        return yuv;
    }

    public static Bitmap mirrorBitmap(Bitmap bitmap, int type) {
        Bitmap destBitmap = null;
        if (bitmap == null) return destBitmap;
        float[] values = null;
        // Any type other than 0 takes the vertical flip. createBitmap shifts the flipped image
        // back into positive coordinates.
        switch (type) {
            case 0:
                // 左右翻转
                values = new float[]{-1, 0f, 0f, 0f, 1, 0f, 0f, 0f, 1};
                break;
            default:
                // 上下翻转
                values = new float[]{1, 0f, 0f, 0f, -1, 0f, 0f, 0f, 1};
                break;
        }
        if (values != null) {
            Matrix m = new Matrix();
            m.setValues(values);
            destBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // The input is always recycled, and a null input returns null.
            bitmap.recycle();
        }
        return destBitmap;
    }

    /**
     * @param src bitmap 原图
     * @param deg 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap src, int deg) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.setRotate(deg);
        // recreate the new Bitmap and set it back

        Bitmap destBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
        // filter is false, so pixels are not smoothed. When createBitmap returns src itself, as
        // for deg 0, src is returned without being recycled.
        if (destBitmap.equals(src)) return destBitmap;
        src.recycle();
        return destBitmap;
    }

    /**
     * Recombines the high and low nibbles as high*16 + low, which is the byte's unsigned value.
     * The mask removes sign extension: (byte)0x9C, which is -100, gives 9*16 + 12 = 156.
     */
    public static int decodeBcdByte(byte bcdByte) {
        int out = 0;
        out += (bcdByte >> 4 & 0x0F) * 16;
        out += (bcdByte & 0x0F);

        return out;
    }

    public static Bitmap cropBitmap(Bitmap src, Rect roi) {
        int width = src.getWidth();
        int height = src.getHeight();
        // right and bottom are exclusive, so Rect(10, 20, 110, 220) gives a 100x200 crop at (10,
        // 20). createBitmap throws if roi leaves the source, and the source is not recycled.
        Bitmap crop = Bitmap.createBitmap(src, roi.left, roi.top, (roi.right - roi.left), (roi.bottom - roi.top));
        return crop;
    }
}
