package com.galnera.mylibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import java.security.MessageDigest

/** Loads pictures from URLs into ImageViews with Glide; heads are cropped round. */
object ImageLoader {
    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).into(imageView)
    }

    @JvmStatic
    fun loadHead(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    /** Shows the placeholder picture while loading and when the URL is empty or fails. */
    @JvmStatic
    fun loadImageDefault(context: Context?, imageView: ImageView?, url: String?, placeholder: Int) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** Loads the picture blurred; a larger radius blurs more. */
    @JvmStatic
    fun loadImageBlur(context: Context?, imageView: ImageView?, url: String?, radius: Int) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).transform(BlurTransformation(radius)).into(imageView)
    }

    /** Blurs by shrinking the picture by the radius and stretching it back with filtering. */
    private class BlurTransformation(private val radius: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val factor = radius.coerceAtLeast(1)
            val small = Bitmap.createScaledBitmap(
                toTransform,
                (toTransform.width / factor).coerceAtLeast(1),
                (toTransform.height / factor).coerceAtLeast(1),
                true
            )
            return Bitmap.createScaledBitmap(small, outWidth.coerceAtLeast(1), outHeight.coerceAtLeast(1), true)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("blur$radius".toByteArray())
        }

        override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius
        override fun hashCode() = radius
    }
}
