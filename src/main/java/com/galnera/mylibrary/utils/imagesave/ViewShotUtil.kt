package com.galnera.mylibrary.utils.imagesave

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

class ViewShotUtil {

    /** Draws the view as it is laid out now into a bitmap of its size. */
    fun getBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
