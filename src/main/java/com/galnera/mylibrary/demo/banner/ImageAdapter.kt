package com.galnera.mylibrary.demo.banner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/** Banner pages showing pictures from URLs, cropped to fill with corners of the given radius (px). */
class ImageAdapter(data: List<String>?, private val radius: Float) : BannerImageAdapter<String>(data ?: ArrayList()) {
    override fun onBindView(holder: BannerImageHolder, data: String?, position: Int, size: Int) {
        val request = Glide.with(holder.itemView).load(data)
        if (radius > 0) request.transform(CenterCrop(), RoundedCorners(radius.toInt())).into(holder.imageView)
        else request.centerCrop().into(holder.imageView)
    }
}
