/*
 * Runs the launch screen, which decides where the user goes after startup and refreshes a backup
 * server address in the background. In `initAll`, the user is either sent away at once if the
 * "already_logout" flag is set, or a short full-opacity animation runs as a timer. On a first run,
 * that timer ends in an agreement dialog; on later runs it goes straight to `initialization`.
 * `initialization` reads any OpenInstall wake-up data, starts X5 and then routes to the teenager
 * screen, an IM login followed by the main screen, or the login screen. Separately, `processLogic`
 * downloads a URL list whose chosen entry is stored in MMKV as "back_url".
 */
package com.galnera.application.ui.splash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index4.login.LoginActivity
import com.galnera.application.ui.index4.login.selectgender.OpenInstallBean
import com.galnera.application.ui.index4.setting.teenagers.TeenagersActivity
import com.galnera.application.ui.main.MainActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.utils.Constants
import com.galnera.mylibrary.webview.WebViewActivity
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.demo.bean.UserInfo
import com.tencent.qcloud.tim.demo.utils.DemoLog
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.tencent.smtt.sdk.QbSdk
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import org.jetbrains.anko.startActivity

/**
 * 功能描述：启动页
 */

class SplashActivity : BaseActivity() {

    /**
     * Called by OpenInstall with wake-up data. The data string is parsed as JSON into
     * `OpenInstallBean`, and its code is stored under "open_install_data". An empty string is
     * stored whenever there is no data or no code, so an invite code from an earlier wake-up never
     * stays in storage. `onDestroy` sets this adapter to null, which makes the later `getWakeUp`
     * calls skip.
     */
    var wakeUpAdapter: AppWakeUpAdapter? = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData) {
            val info = appData.data
            LogUtils.eTag("orange", "SplashActivity OpenInstall getWakeUp : wakeupData = $appData")
            if (info.isNotEmpty()) {
                val openInstallBean = JSON.parseObject(info, OpenInstallBean::class.java)
                introcode = openInstallBean.code ?: ""
                if (introcode.isNotEmpty()) {
                    MMKV.defaultMMKV().encode("open_install_data", introcode)
                    LogUtils.eTag("orange", "OpenInstall : App被一键拉起 并获取到了邀请码 = $introcode")
                } else {
                    MMKV.defaultMMKV().encode("open_install_data", "")
                    LogUtils.eTag("orange", "OpenInstall : App被一键拉起 并获取到了数据，但邀请码解析失败 = $introcode")
                }
            } else {
                MMKV.defaultMMKV().encode("open_install_data", "")
                LogUtils.eTag("orange", "OpenInstall : App被一键拉起 但没有获取到数据 = $introcode")
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    /**
     * Mirrors the "is_first_open" MMKV value, which is 0 until the user accepts the agreement
     * dialog.
     */
    private var isFirstOpen = 0 //0:第一次,1:不是
    /**
     * Holds the invite code from the most recent wake-up. An empty string means none was received.
     */
    private var introcode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launcher fires a MAIN intent but this activity is not the root of its task, the
        // app already has a running task. This instance finishes so the user returns to that task
        // instead of running the launch flow a second time.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (wakeUpAdapter != null) {
            OpenInstall.getWakeUp(intent, wakeUpAdapter)
        }
    }

    override fun initAll() {
        //判断用户是否注销登录
        val logout = MMKV.defaultMMKV().decodeBool("already_logout", false)
        // A stored logout flag hands control to `MyApplication.logout` and skips the rest of the
        // launch flow, including the animation and routing.
        if (logout) {
            MyApplication.getInstance().logout()
            return
        }
        isFirstOpen = MMKV.defaultMMKV().decodeInt("is_first_open", 0)
        BarUtils.setStatusBarVisibility(this, false)
        // Opacity stays at 1.0 from start to end, so the animation only acts as a delay. It lasts
        // 800 ms normally and 100 ms on a first run.
        val alphaAnimation: Animation = AlphaAnimation(1.0f, 1.0f)
        alphaAnimation.duration = 800
        if (isFirstOpen == 0) {
            alphaAnimation.duration = 100
        }
        findViewById<ImageView>(R.id.iv_splash).startAnimation(alphaAnimation)
        // The listener is attached after `startAnimation`; its callbacks still fire because the
        // end of the animation comes in a later frame.
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Later runs go straight to routing. A first run must first get the user's consent
                // through the dialog.
                if (isFirstOpen != 0) {
                    initialization()
                } else {
                    //创建对话框
                    val bean = DialogCommonBean()
                    bean.setTextAlignType("left")
                    // The callback's codes are 0 to quit, 1 to accept, and 3, 4 and 5 to open the
                    // agreement, privacy and permission pages. Only code 1 records consent,
                    // initialises the app and continues routing. The page codes leave the dialog
                    // open.
                    val instance = DialogAgreement(mContext, "欢迎使用缘音APP", "", bean) {
                        when (it) {
                            //0：取消 1：确认 3:用户协议 4:隐私政策 5:权限申请
                            0 -> {
                                finish()
                            }
                            1 -> {
                                // Storing 1 here means the dialog is not shown on the next launch.
                                MMKV.defaultMMKV().encode("is_first_open", 1)
                                MMKV.defaultMMKV().encode("agree_use_the_app", true)
                                //初始化应用
                                MyApplication.getInstance().initApp()
                                initialization()
                            }
                            3 -> {
                                WebViewActivity.loadUrl(
                                    mContext,
                                    ApiService().webPage + "?key=useragreement",
                                    "用户协议"
                                )
                            }
                            4 -> {
                                WebViewActivity.loadUrl(
                                    mContext,
                                    ApiService().webPage + "?key=privacypolicy",
                                    "隐私政策"
                                )
                            }
                            5-> {
                                WebViewActivity.loadUrl(
                                    mContext,
                                    ApiService().webPage + "?key=permission",
                                    "权限申请与使用情况说明"
                                )
                            }
                        }
                    }
                    // Back presses and outside taps cannot close the dialog, so leaving it needs
                    // one of its buttons.
                    instance.setCancelable(false)
                    instance.show()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun processLogic() {
        // Starts the backup-URL download independently of the animation and routing.
        requestBackUrl()
    }

    override fun setListener() {
    }


    /**
     * Reached either after the animation on later runs or after the user accepts on a first run.
     * It reads the launch intent's wake-up data before X5 is started and the user is routed.
     */
    internal fun initialization() {
        if (wakeUpAdapter != null) {
            OpenInstall.getWakeUp(intent, wakeUpAdapter)
        }
        initX5()
        handleData()
    }


    //用户是否登录
    private fun handleData() {
        //青少年模式开关
        val teenagersStatus = MyApplication.getInstance().getTeenagersModeStatus()
        // Teenager mode takes precedence over every login state.
        if (teenagersStatus) {
            //进入青少年模式
            startActivity<TeenagersActivity>()
            finish()
            return
        }
        val info = UserInfo.getInstance()
        // Only a stored user with auto-login enabled tries the IM login. Everyone else goes to the
        // login screen.
        if (info != null && info.isAutoLogin) { //已经登录过
            // The TUI application is initialised here, before `TUILogin.login` is called.
            MyApplication.instance().initTUIApplication(0)
            login()
        } else {
            startLogin()
        }
    }

    /**
     * 此处假设业务侧从user相关的存储中已经获取到登录所需要的信息
     */
    private fun login() {
        val userInfo = UserInfo.getInstance()
        TUILogin.login(
            MyApplication.instance(),
            MyApplication.instance().sdkAppId,
            userInfo.userId,
            userInfo.userSig,
            object : TUICallback() {
                override fun onError(errorCode: Int, errorInfo: String) {
                    // The error callback is sent to the UI thread before the toast and navigation.
                    // Logging happens outside that block.
                    runOnUiThread {
                        ToastUtils.showShort(getString(com.chatapp.yinyuan.R.string.failed_login_tip) + ", errCode = $errorCode, errInfo = $errorInfo")
                        startLogin()
                    }
                    DemoLog.i(TAG, "imLogin errorCode = $errorCode, errorInfo = $errorInfo")
                }

                override fun onSuccess() {
                    // `startMain` runs first and push registration follows it, so navigation does
                    // not wait on push setup.
                    startMain()
                    //登录成功之后启动推送
                    MyApplication.instance().registerPushManually()
                }
            })
    }

    private fun startLogin() {
        startActivity<LoginActivity>()
        finish()
    }

    private fun startMain() {
        startActivity<MainActivity>()
        finish()
    }

    /**
     * Every exit path goes through this override. It hides the soft keyboard and plays a fade-out
     * with no enter animation.
     */
    override fun finish() {
        super.finish()
        KeyboardUtils.hideSoftInput(this)
        overridePendingTransition(0, com.chad.library.R.anim.abc_fade_out)
    }

    //初始化X5加速浏览器
    private fun initX5() {
        // Both callbacks are empty, so routing never waits for X5 to finish loading.
        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isX5Core: Boolean) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            override fun onCoreInitFinished() {}
        }
        //x5内核初始化接口
        QbSdk.initX5Environment(applicationContext, cb)
    }

    /**
     * 获取签名
     */
    private fun sHA1(context: Context): String? {
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES
            )
            val cert = info.signatures[0].toByteArray()
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(cert)
            val hexString = StringBuffer()
            for (i in publicKey.indices) {
                val appendString = Integer.toHexString(0xFF and publicKey[i].toInt())
                    .toUpperCase(Locale.US)
                if (appendString.length == 1) hexString.append("0")
                hexString.append(appendString)
                hexString.append(":")
            }
            val result = hexString.toString()
            return result.substring(0, result.length - 1)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }


    override fun onDestroy() {
        wakeUpAdapter = null
        super.onDestroy()
    }

    //请求备用地址
    private fun requestBackUrl() {
        // The downloaded list is written to a fixed file name under `Constants.FILE_PATH`, so each
        // download replaces the previous one.
        val filePath: String = Constants.FILE_PATH + "/url.txt"
        EasyHttp.download(this)
            .method(HttpMethod.GET)
            .file(File(filePath))
            .url(ApiService().COS_SERVER_URL + "back/yuan_yin_http_url.txt")
            .listener(object : OnDownloadListener {
                override fun onComplete(file: File?) {
                    val result = readTxtFile(file!!.path)
                    // An empty read covers both an empty file and a read that failed at once. In
                    // either case any stored backup address is cleared.
                    if (result.isEmpty()) {
                        MMKV.defaultMMKV().encode("back_url", "")
                    } else {
                        val bean = JSON.parseObject(result, BackUrlBean::class.java)
                        // Example: with urls ["a","b"], currentUrlIndex 1, minVersionCode 15 and
                        // app version code 20, "b" is stored and EasyHttp is initialised again.
                        // With a version code of 10, "back_url" is cleared instead.
                        if (bean.urls.isNotEmpty() && AppUtils.getAppVersionCode() >= bean.minVersionCode) {
                            val baseUrl: String = bean.urls[bean.currentUrlIndex]
                            MMKV.defaultMMKV().encode("back_url", baseUrl)
                            MyApplication.getInstance().initEasyHttp()
                        } else {
                            MMKV.defaultMMKV().encode("back_url", "")
                        }
                    }
                }

                // A failed download leaves the previously stored "back_url" unchanged.
                override fun onError(file: File?, e: Exception) {
                    // 下载失败
                    LogUtils.eTag("orange", "下载出错：" + e.message)
                }

                override fun onStart(file: File?) {
                    // 开始下载
                }

                override fun onProgress(file: File?, progress: Int) {
                    // 更新下载进度
                }

                override fun onEnd(file: File?) {
                }
            })
            .start()
    }

    // 读取文本文件文本
    fun readTxtFile(filePath: String): String {
        // Each line is appended followed by "\n", so a file holding "x" and "y" gives "x\ny\n". An
        // `IOException` returns whatever was read up to that point.
        val result = StringBuilder()
        try {
            val inputStream = FileInputStream(filePath)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                result.append(line).append("\n")
            }
            bufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result.toString()
    }

}
