/*
 * Posts one recording URL per call. On success it reports to the screen's listener with a code
 * that says which field was saved.
 */
package com.galnera.application.ui.index4.personalcenter.edit.voice

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** Saves an uploaded recording: saveAudioBio as the voice intro (reports 1), saveGreetVoice as the voice greeting (2). */
class VoiceViewModel : BaseViewModel() {

    fun saveAudioBio(url: String) {
        send(VoiceApi().setAudio_bio(url), 1)
    }

    fun saveGreetVoice(url: String) {
        send(VoiceApi().setGreet_voice(url), 2)
    }

    /**
     * Shared by both savers. code travels into the callback, so a listener receiving 2 knows the
     * greeting was stored. Failures only show a toast and never call the listener.
     */
    private fun send(api: VoiceApi, code: Int) {
        EasyHttp.post(this).api(api)
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    mOnRequestSucceedListener?.result(code, null)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
