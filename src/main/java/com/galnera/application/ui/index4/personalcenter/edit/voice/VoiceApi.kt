/*
 * Saves recording URLs through api/user/edit: audio_bio for the voice intro and greet_voice for
 * the greeting. Each setter fills one field and returns the instance, so one request can carry
 * either field or both.
 */
package com.galnera.application.ui.index4.personalcenter.edit.voice

import com.hjq.http.config.IRequestApi

/**
 * 保存录音地址：audio_bio 语音签名，greet_voice 语音招呼
 */
class VoiceApi : IRequestApi {
    override fun getApi(): String = "api/user/edit"

    private var audio_bio: String? = null
    private var greet_voice: String? = null

    fun setAudio_bio(url: String): VoiceApi {
        audio_bio = url
        return this
    }

    fun setGreet_voice(url: String): VoiceApi {
        greet_voice = url
        return this
    }
}
