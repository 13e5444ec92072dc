/*
 * Describes the publish request. setParameters fills all four fields at once and returns this,
 * with images_thumb set to the same comma-joined string as images.
 */
package com.galnera.application.ui.index2.publish

import com.hjq.http.config.IRequestApi

/**
 * 发布动态：文字、图片或一个视频的地址（逗号分隔）、话题
 */
class PublishApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/add"

    private var content: String? = null
    private var images: String? = null
    private var images_thumb: String? = null
    private var topic_id: String? = null

    fun setParameters(content: String, images: String, topic_id: String): PublishApi {
        this.content = content
        this.images = images
        // 视频的封面取视频地址本身（图片加载库可取其首帧）
        this.images_thumb = images
        this.topic_id = topic_id
        return this
    }
}
