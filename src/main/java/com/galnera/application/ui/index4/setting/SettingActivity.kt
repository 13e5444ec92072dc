/*
 * Builds the settings screen, where each row opens another screen, loads a web page, or runs an
 * action after a two-button DialogCommon. setListener wires the clicks, and processLogic fills in
 * state from storage and the device: the switch image, cache size, version name and gender-based
 * row visibility. processLogic also registers the LiveData observers. Tapping the version row only
 * asks SettingViewModel for version data. The answer arrives through the versionData observer,
 * which compares version codes and either starts an APK download or shows a toast.
 */
package com.galnera.application.ui.index4.setting

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels

import com.azhon.appupdate.config.Constant
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.setting.aboutus.AboutUsActivity
import com.galnera.application.ui.index4.setting.accountsecurity.AccountSecurityActivity
import com.galnera.application.ui.index4.setting.accountsecurity.changepassword.ChangePasswordActivity
import com.galnera.application.ui.index4.setting.blacklist.BlackListActivity
import com.galnera.application.ui.index4.setting.help.HelpActivity
import com.galnera.application.ui.index4.setting.jubaohistory.JuBaoHistoryActivity
import com.galnera.application.ui.index4.setting.messageset.MessageSetActivity
import com.galnera.application.ui.index4.setting.teenagers.TeenagersActivity
import com.galnera.application.ui.index4.setting.yinsiset.YinSiSetActivity
import com.galnera.application.ui.index4.setting.zhuanqian.ZhuanQianActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.webview.WebViewActivity
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.TUICore

import java.util.HashMap

import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    /**
     * Makes the status bar transparent in light mode and sets the top bar title.
     */
    override fun initAll() {
        //透明状态栏
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "设置"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_account_security).setOnClickListener {
            startActivity<AccountSecurityActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_reset_pwd).setOnClickListener {
            // Passes the stored user's mobile, or an empty string when it is null, plus a title,
            // as extras for the change-password screen.
            startActivity<ChangePasswordActivity>(
                Pair("mobile", MyApplication.getInstance().storedUser.mobile ?: ""),
                Pair("title", "修改密码")
            )
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_yin_si_set).setOnClickListener {
            startActivity<YinSiSetActivity>()
        }


        // Tapping anywhere on the row forwards to the switch image's click handler, so the row and
        // the image share one code path.
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_gxhtj_sw).setOnClickListener {
            findViewById<ImageView>(com.galnera.application.R.id.iv_gxhtj_sw).performClick()
        }

        findViewById<ImageView>(com.galnera.application.R.id.iv_gxhtj_sw).setOnClickListener {
            // Reads the flag from default MMKV, defaulting to true when it was never stored, so a
            // fresh install counts as switched on and the first tap offers to turn it off.
            val status = MMKV.defaultMMKV().decodeBool("ge_xing_tui_jian_status", true)

            if (status) {
                // 关闭
                val bean = DialogCommonBean()
                bean.btnTextL = "取消"
                bean.btnTextR = "确定关闭"
                val dialogCommon =
                    DialogCommon(mContext, "确定要关闭个性化推荐吗？", "关闭后，将不会为您推荐个性化相关内容，并立即重启APP", bean) {
                        // The flag is written and the app relaunched only when the dialog callback
                        // receives true; otherwise nothing is stored.
                        if (it) {
                            //个性化推荐关闭
                            MMKV.defaultMMKV().putBoolean("ge_xing_tui_jian_status", false)

                            //重启app
                            val intent = baseContext.packageManager
                                .getLaunchIntentForPackage(baseContext.packageName)
                            // Relaunches through the package's launch intent, where
                            // FLAG_ACTIVITY_NEW_TASK with CLEAR_TOP brings up the launcher
                            // activity and clears any activities above it in its task.
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    }
                dialogCommon.show()

            } else {
                // 打开
                val bean = DialogCommonBean()
                bean.btnTextL = "取消"
                bean.btnTextR = "确定开启"
                val dialogCommon =
                    DialogCommon(mContext, "开启个性化推荐", "开启后，将为您推荐个性化相关内容，重启APP后生效", bean) {
                        // Same relaunch path as the closing branch, after storing true instead of
                        // false.
                        if (it) {
                            //个性化推荐打开
                            MMKV.defaultMMKV().putBoolean("ge_xing_tui_jian_status", true)

                            //重启app
                            val intent = baseContext.packageManager
                                .getLaunchIntentForPackage(baseContext.packageName)
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    }
                dialogCommon.show()
            }
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_mei_yan).setOnClickListener {
            // 开启音视频通话
            val param: MutableMap<String, Any> = HashMap()
            // Builds the call parameters: userIDs holds a one-element array and type is video, and
            // TUICore routes the request by service name and method name.
            param["userIDs"] = arrayOf("beauty")
            param["type"] = "video"

            TUICore.callService(
                "TUICallingService",
                "call",
                param
            )
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_black_list).setOnClickListener {
            startActivity<BlackListActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_ju_bao_history).setOnClickListener {
            startActivity<JuBaoHistoryActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_teenagers).setOnClickListener {
            startActivity<TeenagersActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_message_set).setOnClickListener {
            startActivity<MessageSetActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_shou_fei_set).setOnClickListener {
            startActivity<ZhuanQianActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_agreement).setOnClickListener {
            // Each legal page uses the same webPage base with a different key query parameter, for
            // example base plus ?key=privacypolicy, and a new ApiService is created per tap to
            // read it.
            val url = ApiService().webPage + "?key=useragreement"
            WebViewActivity.loadUrl(mContext, url, "用户协议")
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_yin_si).setOnClickListener {
            val url = ApiService().webPage + "?key=privacypolicy"
            WebViewActivity.loadUrl(mContext, url, "隐私政策")
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_gui_fan).setOnClickListener {
            val url = ApiService().webPage + "?key=platform_specification"
            WebViewActivity.loadUrl(mContext, url, "平台规范")
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_clear_cache).setOnClickListener {
            //清理缓存
            val bean = DialogCommonBean()
            bean.btnTextL = "取消"
            bean.btnTextR = "确定"
            val dialogCommon =
                DialogCommon(mContext, "确定要清理缓存吗？", "", bean) {
                    if (it) {
                        // Empties the app's internal cache directory while keeping the directory
                        // itself, then sets the size label to a fixed 0K instead of measuring
                        // again.
                        FileUtils.deleteAllInDir(cacheDir)

                        ToastUtils.showShort("缓存已清理完成")
                        findViewById<TextView>(com.galnera.application.R.id.tv_cache_size).text = "0K"
                    }
                }
            dialogCommon.show()
        }


        findViewById<LinearLayout>(com.galnera.application.R.id.ll_help).setOnClickListener {
            startActivity<HelpActivity>()
        }

        findViewById<LinearLayout>(com.galnera.application.R.id.ll_about_us).setOnClickListener {
            startActivity<AboutUsActivity>()
        }

        //查看新版本
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_version).setOnClickListener {
            // Only triggers the request; the result is handled by the versionData observer
            // registered in processLogic.
            viewModel.requestVersionData()
        }


        findViewById<TextView>(com.galnera.application.R.id.btn_logout).setOnClickListener {
            //退出登录
            val bean = DialogCommonBean()
            bean.btnTextL = "取消"
            bean.btnTextR = "确定"
            val dialogCommon =
                DialogCommon(mContext, "确定要退出登录吗？", "", bean) {
                    // Once confirmed, logging out is delegated entirely to the application object.
                    if (it) {
                        //登出
                        MyApplication.getInstance().logout()
                    }
                }
            dialogCommon.show()

        }

    }

    override fun processLogic() {

        // The switch image is set from the stored flag here each time processLogic runs, because
        // the click handler above never redraws it.
        if (MMKV.defaultMMKV().decodeBool("ge_xing_tui_jian_status", true)) {
            findViewById<ImageView>(com.galnera.application.R.id.iv_gxhtj_sw).setImageResource(com.galnera.application.R.mipmap.switch_on)
        } else {
            findViewById<ImageView>(com.galnera.application.R.id.iv_gxhtj_sw).setImageResource(com.galnera.application.R.mipmap.switch_off)
        }

        // Shows the current size of the internal cache directory as a formatted string from
        // FileUtils.
        findViewById<TextView>(com.galnera.application.R.id.tv_cache_size).text = FileUtils.getSize(cacheDir)

        findViewById<TextView>(com.galnera.application.R.id.tv_version_name).text =
            "V" + AppUtils.getAppVersionName()

        // The ZhuanQian row is shown for any gender value other than 1 and hidden when it is 1.
        if (MyApplication.getInstance().storedUser.gender != 1) {
            findViewById<LinearLayout>(com.galnera.application.R.id.ll_shou_fei_set).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(com.galnera.application.R.id.ll_shou_fei_set).visibility = View.GONE
        }

        viewModel.data.observe(this) {
        }

        viewModel.versionData.observe(this) { bean ->
            //获取到更新版本的内容

            //获取当前版本号
            val versionCode = AppUtils.getAppVersionCode()

            // Upgrades only when the server's code is strictly greater: server 12 against
            // installed 11 starts a download, while 11 against 11 shows the up-to-date toast.
            if (bean.version_code > versionCode) {
                //需要升级
                try {
                    // Clears earlier downloaded APKs in the updater's directory, whose path is
                    // Constant.APK_PATH formatted with the package name; any exception is printed
                    // and swallowed so the download still starts.
                    val apkDirPath = String.format(Constant.APK_PATH, application.packageName)
                    FileUtils.deleteAllInDir(apkDirPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Configures the updater with fallbacks for missing fields (empty URL, name and
                // description, version code 1), and only is_force equal to 1 makes the upgrade
                // forced.
                val manager = DownloadManager.Builder(this@SettingActivity).run {
                    apkUrl(bean?.apk_url ?: "")
                    apkName("appupdate.apk")
                    smallIcon(com.galnera.application.R.mipmap.ic_launcher)
                    apkVersionCode(bean?.version_code ?: 1)
                    apkVersionName(bean?.apk_name ?: "")
                    apkDescription(bean?.apk_desc ?: "")
                    forcedUpgrade(bean.is_force == 1)
                    build()
                }
                manager.download()
            } else {
                //已是最新版本
                ToastUtils.showShort("已是最新版本")
            }

        }
    }

    /**
     * Created lazily on first access through the activity's ViewModelProvider, so it survives
     * configuration changes and is shared by the version click handler and the observers.
     */
    private val viewModel: SettingViewModel by viewModels()
    override fun getLayoutRes() = com.galnera.application.R.layout.activity_setting
}
