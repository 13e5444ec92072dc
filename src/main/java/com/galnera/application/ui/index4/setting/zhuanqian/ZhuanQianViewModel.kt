/*
 * Holds the charge settings screen's state: current prices in data, the tier list of each channel,
 * and the WeChat review record. The three set methods map a tier index to its price and post it
 * through postPrice, as postWxMoney does with free text. requestMyWxInfoData runs only when called
 * and fills wxInfoData.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.WxInfoApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * The charging screen only observes on open, so the current prices and the price choices are
 * requested when the ViewModel is made. A price saved reports 1, on which the screen reloads.
 */
class ZhuanQianViewModel : BaseViewModel() {

    val data = MutableLiveData<ZhuanQianApi.Bean>()
    val itemsText = MutableLiveData<MutableList<PriceConfigApi.Item>>()
    val itemsAudio = MutableLiveData<MutableList<PriceConfigApi.Item>>()
    val itemsVideo = MutableLiveData<MutableList<PriceConfigApi.Item>>()
    /** null when no WeChat has been submitted for verification */
    val wxInfoData = MutableLiveData<WxInfoApi.Bean?>()

    init {
        // Both initial requests are started together, so their results may arrive in either order;
        // the tier lists stay unset if the config call fails or returns no data.
        requestData()
        EasyHttp.post(this).api(PriceConfigApi())
            .request(object : HttpCallback<HttpBaseData<PriceConfigApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<PriceConfigApi.Bean>?) {
                    val bean = result?.data ?: return
                    itemsText.value = bean.text
                    itemsAudio.value = bean.audio
                    itemsVideo.value = bean.video
                }
            })
    }

    fun requestData() {
        EasyHttp.post(this).api(ZhuanQianApi())
            .request(object : HttpCallback<HttpBaseData<ZhuanQianApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<ZhuanQianApi.Bean>?) {
                    // Null data keeps the previous value, so observers are not told about an empty
                    // response.
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /** 文字/图片/录音价格，index 为 itemsText 中的档位 */
    fun setChatPrice(index: Int) = setPrice("chat", itemsText.value?.getOrNull(index))

    /** 语音价格 */
    fun setVoicePrice(index: Int) = setPrice("voice", itemsAudio.value?.getOrNull(index))

    /** 视频价格 */
    fun setVideoPrice(index: Int) = setPrice("video", itemsVideo.value?.getOrNull(index))

    private fun setPrice(type: String, item: PriceConfigApi.Item?) {
        // An out-of-range index or a tier list not yet loaded gives null and nothing is sent:
        // index 5 in a list of 3 posts no request. For index 1 in [price 10, price 20] the price
        // sent is "20".
        if (item != null) postPrice(type, item.price.toString())
    }

    /** 解锁微信价格 */
    fun postWxMoney(content: String) = postPrice("wx", content)

    /**
     * Shared by all four setters; type chooses which charge the server updates.
     */
    private fun postPrice(type: String, price: String) {
        EasyHttp.post(this).api(SetPriceApi().setParameters(type, price))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "设置成功")
                    // Always reports null data; only the code matters to the screen.
                    mOnRequestSucceedListener?.result(1, null)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /** 我的微信认证信息 */
    fun requestMyWxInfoData() {
        EasyHttp.post(this).api(WxInfoApi())
            .request(object : HttpCallback<HttpBaseData<WxInfoApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<WxInfoApi.Bean>?) {
                    // Unlike requestData, null data is written too, so observers can tell a
                    // missing record from no answer.
                    wxInfoData.value = result?.data
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
