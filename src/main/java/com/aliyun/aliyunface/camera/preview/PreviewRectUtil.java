/*
 * Computes the rectangle in which a preview of a given size sits, centered inside a texture while
 * keeping its aspect ratio.
 */
package com.aliyun.aliyunface.camera.preview;

import android.graphics.Rect;

public class PreviewRectUtil {

    // Centers a rect with the preview's aspect ratio inside the texture
    public static Rect getPreviewRect(int textureSizeWidth, int textureSizeHeight, int previewWidth, int previewHeight) {
        Rect rect = new Rect();
        // If the texture is at least as wide in ratio as the preview, the preview fills the full
        // height and is centered horizontally.
        if (((float) textureSizeWidth) * 1.0f / ((float) textureSizeHeight) >= ((float) previewWidth) * 1.0f / ((float) previewHeight)) {
            // This value is a width. For a 1000x500 texture and a 400x300 preview it is
            // 400*500/300 = 666, so left = 167 and right = 833.
            int h = (previewWidth * textureSizeHeight) / previewHeight;
            rect.left = (textureSizeWidth - h) / 2;
            rect.right = rect.left + h;
            rect.top = 0;
            rect.bottom = textureSizeHeight;
        } else {
            rect.left = 0;
            rect.right = textureSizeWidth;
            // Integer division truncates here, so the rectangle can be a pixel smaller than the
            // exact fit.
            int w = (previewHeight * textureSizeWidth) / previewWidth;
            rect.top = (textureSizeHeight - w) / 2;
            rect.bottom = rect.top + w;
        }
        return rect;
    }
}
