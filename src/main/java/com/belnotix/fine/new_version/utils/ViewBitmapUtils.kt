package com.belnotix.fine.new_version.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * A picture of a view as it draws, e.g. a poster to save or share. A view not laid out yet is measured at
 * the size it wants first.
 */
object ViewBitmapUtils {
    @JvmStatic
    fun viewToBitmap(view: View): Bitmap {
        if (view.width == 0 || view.height == 0) {
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // UNSPECIFIED lets the view take whatever size it wants.
            view.measure(unspecified, unspecified)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // createBitmap throws for a zero size, so a view that still measures empty gives a 1 × 1
        // picture.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
