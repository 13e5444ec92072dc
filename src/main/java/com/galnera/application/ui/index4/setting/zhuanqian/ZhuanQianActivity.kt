/*
 * Lets a user set message, voice and video prices and an unlock price, and shows the current
 * values. The view model supplies the price data and three option lists. Observers turn the option
 * lists into wheel labels and turn the price data into row text. Picking a wheel row sends the
 * choice back to the view model. The unlock row first asks the view model for the user's Wx info
 * and opens a price-entry dialog only when that info has a status other than 0 or 2. A successful
 * request with code 1 reloads the prices and closes that dialog.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels

import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.MyApplication
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.kongzue.dialogx.customwheelpicker.CustomWheelPickerDialog
import com.kongzue.dialogx.customwheelpicker.interfaces.OnCustomWheelPickerSelected

class ZhuanQianActivity : BaseActivity() {
    private val viewModel by viewModels<ZhuanQianViewModel>()
    /**
     * Wheel labels filled by the itemsText, itemsAudio and itemsVideo observers. Each picker
     * copies its list with toTypedArray when it opens, so labels added later only appear the next
     * time it opens.
     */
    private val textList = arrayListOf<String>()
    private val audioList = arrayListOf<String>()
    private val videoList = arrayListOf<String>()


    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_zhuan_qian

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "收费设置"


    }


    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_message_price).setOnClickListener {
            // The three price rows are gated by checkStatus; the unlock row further down is not.
            if (!checkStatus()) {
                return@setOnClickListener
            }
            CustomWheelPickerDialog.build()
                .setTitle("文字/图片/录音价格")
                .addWheel(*textList.toTypedArray())
                .show(object : OnCustomWheelPickerSelected() {
                    override fun onSelected(
                        picker: CustomWheelPickerDialog?,
                        text: String?,
                        selectedTexts: Array<out String>?,
                        selectedIndex: IntArray?
                    ) {
                        // The view model receives the wheel row index, not the label, so textList
                        // must keep the order in which itemsText was delivered. Index 0 is used
                        // when no index is reported.
                        viewModel.setChatPrice(selectedIndex?.get(0) ?: 0)
                    }
                })
        }


        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_message1).setOnClickListener {
            if (!checkStatus()) {
                return@setOnClickListener
            }
            CustomWheelPickerDialog.build()
                .setTitle("语音价格")
                .addWheel(*audioList.toTypedArray())
                .show(object : OnCustomWheelPickerSelected() {
                    override fun onSelected(
                        picker: CustomWheelPickerDialog?,
                        text: String?,
                        selectedTexts: Array<out String>?,
                        selectedIndex: IntArray?
                    ) {
                        viewModel.setVoicePrice(selectedIndex?.get(0) ?: 0)
                    }
                })
        }


        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_message2).setOnClickListener {
            if (!checkStatus()) {
                return@setOnClickListener
            }
            CustomWheelPickerDialog.build()
                .setTitle("视频价格")
                .addWheel(*videoList.toTypedArray())
                .show(object : OnCustomWheelPickerSelected() {
                    override fun onSelected(
                        picker: CustomWheelPickerDialog?,
                        text: String?,
                        selectedTexts: Array<out String>?,
                        selectedIndex: IntArray?
                    ) {
                        viewModel.setVideoPrice(selectedIndex?.get(0) ?: 0)
                    }
                })
        }


        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_message_wx).setOnClickListener {
            // Only starts a fetch; which dialog appears is decided in the wxInfoData observer when
            // the result arrives.
            viewModel.requestMyWxInfoData()
        }
    }

    /**
     * Passes when either idcard_status or real_status equals 1. Otherwise it shows a two-button
     * dialog whose right button opens AuthOneActivity, and returns false so the click handler
     * stops.
     */
    private fun checkStatus(): Boolean {
        val userInfo = MyApplication.getInstance().getStoredUser()
        if (userInfo.idcard_status != 1 && userInfo.real_status != 1) {
            DialogCommon(
                mContext,
                "请先完成实名认证或真人认证",
                "",
                DialogCommonBean().apply {
                    btnTextL = "取消"
                    btnTextR = "前往认证"
                },
                { button ->
                    run {
                        if (button == DialogCommon.BTN_R) {
                            AuthOneActivity.jumpThis(mContext) // 前往认证
                        }
                    }
                }
            ).show()
            return false
        }
        return true
    }

    /**
     * Bounds for the unlock price, set in the wxInfoData observer; they only build the hint text
     * and the default amount.
     */
    private var max = 0
    private var min = 0

    /**
     * Holds the most recently created price-entry dialog so the success listener can close it.
     */
    private var dialog: DialogWxUnlockGold? = null
    override fun processLogic() {
        // Code 1 counts as success: prices are requested again so the data observer refreshes the
        // rows, and any open price dialog closes. Any other code leaves the dialog open for
        // another attempt.
        viewModel.setRequestSucceedListener { code, data ->
            if (code == 1) {
                viewModel.requestData()
                dialog?.dismiss()
            }
        }
        viewModel.data.observe(this) { it ->
            if (it?.chat_price != 0) {
                findViewById<TextView>(com.galnera.application.R.id.tv_message_price).text = "${it?.chat_price}金币/条"
            } else {
                findViewById<TextView>(com.galnera.application.R.id.tv_message_price).text = "未设置"
            }

            if (it?.voice_price != 0) {
                findViewById<TextView>(com.galnera.application.R.id.tv_message1).text = "${it?.voice_price}金币/分钟"
            } else {
                findViewById<TextView>(com.galnera.application.R.id.tv_message1).text = "未设置"
            }

            if (it?.video_price != 0) {
                findViewById<TextView>(com.galnera.application.R.id.tv_message2).text = "${it?.video_price}金币/分钟"
            } else {
                findViewById<TextView>(com.galnera.application.R.id.tv_message2).text = "未设置"
            }

            // The unlock price is a string, so null, empty and "0" all count as unset.
            if (it?.unlock_wx_price.isNullOrEmpty() || it?.unlock_wx_price == "0") {
                findViewById<TextView>(com.galnera.application.R.id.tv_message_wx).text = "未设置"
            } else {
                findViewById<TextView>(com.galnera.application.R.id.tv_message_wx).text = "${it?.unlock_wx_price}金币"
            }

        }

        viewModel.itemsText.observe(this) { it ->
            for (item in it) {
                var info = "${item.price}金币/条"
                if (item.level > 0) {
                    info += "(魅力等级${item.level}级可选)"
                }
                textList.add(info)
            }
        }

        viewModel.itemsAudio.observe(this) { it ->
            for (item in it) {
                var info = "${item.price}金币/分钟"
                if (item.level > 0) {
                    info += "(魅力等级${item.level}级可选)"
                }
                audioList.add(info)
            }
        }

        viewModel.itemsVideo.observe(this) { it ->
            for (item in it) {
                var info = "${item.price}金币/分钟"
                if (item.level > 0) {
                    info += "(魅力等级${item.level}级可选)"
                }
                videoList.add(info)
            }
        }

        viewModel.wxInfoData.observe(this, {
            // A null result means there is no Wx info. The right button opens
            // WxInfoAuthOneActivity with true, while the failed-review branch below passes false.
            if (it == null) {
                DialogCommon(
                    mContext, "温馨提示", "您还没有进行微信认证，请先去认证",
                    DialogCommonBean()
                        .apply {
                            btnTextL = "取消"
                            btnTextR = "去认证"
                        },
                    { button ->
                        run {
                            if (button == DialogCommon.BTN_R) {
                                WxInfoAuthOneActivity.jumpThisNoEdit(mContext, true)
                            }
                        }
                    }
                ).show()
                return@observe
            } else {
                // Statuses 2 and 0 only show a notice with a way forward; any other status opens
                // the price-entry dialog.
                when (it?.status) {

                    2 -> { //认证失败
                        DialogCommon(
                            mContext, "温馨提示", "您的微信认证审核不通过",
                            DialogCommonBean()
                                .apply {
                                    btnTextL = "取消"
                                    btnTextR = "重新认证"
                                },
                            { button ->
                                run {
                                    if (button == DialogCommon.BTN_R) {
                                        WxInfoAuthOneActivity.jumpThisNoEdit(mContext, false)// 认证
                                    }

                                }
                            }
                        ).show()
                        return@observe
                    }

                    // Under review: the right button opens WxMyIDInfoActivity, and no price dialog
                    // is built.
                    0 ->

                        DialogCommon(
                            mContext, "温馨提示", "您的微信认证正在审核中，请耐心等待",
                            DialogCommonBean()
                                .apply {
                                    btnTextL = "取消"
                                    btnTextR = "查看认证信息"
                                },
                            { button ->
                                run {
                                    if (button == DialogCommon.BTN_R) {
                                        WxMyIDInfoActivity.jumpThis(
                                            mContext,
                                            isPush = true,
                                            fromType = "0"
                                        ) // 微信信息
                                    }
                                }
                            }
                        ).show()
                    else -> {
                        // Bounds and the current price come from the cached price data, not from
                        // the Wx info just received, so they reflect the last requestData result.
                        val data = viewModel.data.value
                        var money = data?.unlock_wx_price
                        var info = ""
                        // A null unlock_wx_money falls back to 10 and 100. A shorter list makes
                        // get throw, and the empty catch leaves info empty. If only get(1) fails,
                        // min is updated and max keeps its earlier value.
                        try {
                            min = data?.unlock_wx_money?.get(0) ?: 10
                            max = data?.unlock_wx_money?.get(1) ?: 100
                            info = "请输入${min}-${max}之间的数字"

                        } catch (e: Exception) {
                        }
                        // When no unlock price is stored, the field is prefilled with the first
                        // bound, e.g. unlock_wx_money [20, 200] gives "20". An empty list throws
                        // here, and money keeps its earlier value.
                        if (money.isNullOrEmpty() || money == "0") {
                            try {
                                money = (data?.unlock_wx_money?.get(0) ?: min).toString()
                            } catch (e: Exception) {
                            }
                        }
                        // The entered text goes to postWxMoney without parsing; the dialog stays
                        // open until the success listener dismisses it.
                        dialog = DialogWxUnlockGold(
                            mContext,
                            info,
                            money ?: "", { content ->
                                viewModel.postWxMoney(content)
                            })
                        dialog?.show()
                        return@observe
                    }
                }
            }
        })
    }
}
