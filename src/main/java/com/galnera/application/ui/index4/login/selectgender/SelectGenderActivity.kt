/*
 * Runs the gender-choice step of login and, in the background, looks up an invite code from
 * OpenInstall install data. initAll asks OpenInstall for install data, takes the invite code from
 * its custom JSON, or else from the value stored in MMKV under "open_install_data", and passes any
 * non-empty code to viewModel.requestIntroCode. The two gender rows write the shared gender field
 * and restyle both options. Submit sends whatever gender holds to viewModel.request. If the user
 * never taps a row, 1 is sent.
 */
package com.galnera.application.ui.index4.login.selectgender

import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chatapp.yinyuan.R
import com.fm.openinstall.OpenInstall
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseActivity
import com.tencent.mmkv.MMKV

class SelectGenderActivity : BaseActivity() {
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_select_gender
    private val viewModel:SelectGenderViewModel by viewModels()
    /**
     * Holds 1 after the ll_man row is tapped and 0 after ll_women; it starts at 1.
     */
    private var gender = 1
    /**
     * Filled only inside the OpenInstall callback; empty means no code was found.
     */
    private var introcode:String = ""

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "请选择你的性别"


        // start openInstall 获取
        OpenInstall.getInstall { appData, error ->
            if (error != null && error.shouldRetry()) {
                LogUtils.eTag("orange","OpenInstall 获取数据异常")
                return@getInstall
            }
            val channelCode = appData?.channel // 获取渠道参数
            val bindData = appData?.data  // 获取自定义数据
            LogUtils.eTag("orange","LoginActivity OpenInstall getInstall : appData = $appData")
            // A null appData also lands here, because bindData is then null.
            if (bindData.isNullOrEmpty()){
                // 没有取到数据
                introcode = MMKV.defaultMMKV().decodeString("open_install_data","")?:""
                if (introcode.isNotEmpty()){
                    Log.e("orange","OpenInstall : App传参安装 没有取到了数据 但App被一键拉起获取到了邀请码= $introcode")
                    viewModel.requestIntroCode(introcode)
                }else{
                    LogUtils.eTag("orange","OpenInstall : 没有收到任何数据")
                }
            }else{
                // The custom data is treated as JSON whose code field carries the invite code. A
                // missing or null code becomes "" on the next line and drops to the MMKV fallback.
                val installBean = JSON.parseObject(bindData, OpenInstallBean::class.java)
                introcode = installBean.code?:""
                if (introcode.isNotEmpty()){
                    LogUtils.eTag("orange","OpenInstall : App传参安装 获取到了邀请码 = $introcode")
                    viewModel.requestIntroCode(introcode)
                }else{
                    LogUtils.eTag("orange","OpenInstall : App传参安装 获取到了数据，但邀请码解析失败 = $introcode")
                    // start 当前页未取到 取之前的 MMKV
                    introcode = MMKV.defaultMMKV().decodeString("open_install_data","")?:""
                    if (introcode.isNotEmpty()){
                        Log.e("orange","OpenInstall : App传参安装 获取到了数据，邀请码解析失败 但App被一键拉起获取到了邀请码= $introcode")
                        viewModel.requestIntroCode(introcode)
                    }
                }
            }
        }
        // end openInstall 获取
    }

    override fun processLogic() {
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_man).setOnClickListener {
            // Each row handler sets gender and also restyles both rows, so exactly one option
            // looks selected after any tap.
            gender = 1
            findViewById<LinearLayout>(com.galnera.application.R.id.sle_ll_man)
                .background = ContextCompat.getDrawable(mContext, com.galnera.application.R.drawable.bg_select_gender_y)
            findViewById<LinearLayout>(com.galnera.application.R.id.sle_ll_women)
                .background = ContextCompat.getDrawable(mContext, com.galnera.application.R.drawable.bg_select_gender_n)
            findViewById<TextView>(com.galnera.application.R.id.tv_man)
                .setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            findViewById<TextView>(com.galnera.application.R.id.tv_women)
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_text3))
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_women).setOnClickListener {
            // Mirrors the ll_man handler with the two drawables and colours swapped.
            gender = 0
            findViewById<LinearLayout>(com.galnera.application.R.id.sle_ll_man)
                .background = ContextCompat.getDrawable(mContext, com.galnera.application.R.drawable.bg_select_gender_n)
            findViewById<LinearLayout>(com.galnera.application.R.id.sle_ll_women)
                .background = ContextCompat.getDrawable(mContext, com.galnera.application.R.drawable.bg_select_gender_y)
            findViewById<TextView>(com.galnera.application.R.id.tv_man)
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_text3))
            findViewById<TextView>(com.galnera.application.R.id.tv_women)
                .setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        }

        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            // Sends the current value, which is 1 if neither row was tapped.
            viewModel.request(gender)
        }
    }

}
