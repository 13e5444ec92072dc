/*
 * Plain holder for one post, filled from list and detail replies. Fields are public through
 * @JvmField and are read or written directly, while the few accessors below serve bean-style
 * callers.
 */
package com.galnera.application.ui.index1.api

/**
 * 动态（帖子）。字段供 Kotlin 直接读写，Java 风格的调用方用下面的 get/set。
 */
class DynamicListBean {
    @JvmField var id = 0
    @JvmField var user_id = 0
    @JvmField var nickname: String? = null
    @JvmField var avatar: String? = null
    @JvmField var createtime: String? = null
    @JvmField var content: String? = null
    @JvmField var cityname: String? = null
    @JvmField var gift_count = 0
    @JvmField var goodnum = 0
    /** 年龄 */
    @JvmField var birthday = 0
    /** 话题名 */
    @JvmField var name: String? = null
    @JvmField var topic_id = 0
    /** 是否真人认证(1 是) */
    @JvmField var is_show_real = 0
    @JvmField var is_vip = 0
    /** 是否聊过(1 是) */
    @JvmField var is_chat = 0
    /** 性别(1 男) */
    @JvmField var gender = 0
    /** 我是否点赞(1 是) */
    @JvmField var isgood = 0
    /** 图片或视频地址，逗号分隔 */
    @JvmField var images: String? = null
    /** 视频封面 */
    @JvmField var images_thumb: String? = null

    fun getId() = id
    fun getUser_id() = user_id
    fun getNickname() = nickname
    fun getContent() = content
    fun getImages() = images
    /**
     * is_chat is the only field with a setter here; every other field is written directly.
     */
    fun setIs_chat(is_chat: Int) {
        this.is_chat = is_chat
    }
}
