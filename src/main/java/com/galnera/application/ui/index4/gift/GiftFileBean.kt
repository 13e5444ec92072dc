package com.galnera.application.ui.index4.gift

/**
 * 一个待播放的礼物动效：special 为 .svga 或 VAP(mp4) 地址，md5 用来校验下载的 VAP 文件
 */
class GiftFileBean {
    var special = ""
    var md5 = ""
}
