/*
 * Handles the login screen's network work: four login methods (SMS code, password, one-pass token,
 * WeChat openid) each post their API and hand the returned user to imLogin. imLogin signs into the
 * Tencent IM SDK and, only once that succeeds, registers push, puts the token into EasyHttp's
 * global parameters and headers, and routes to the next screen or reports back through
 * mOnRequestSucceedListener. requestKeFuUrl downloads a text file holding the support chat URL,
 * falling back to ApiService().KE_FU_URL, and readTxtFile turns that file into a string. sendCode
 * requests an SMS code and reports the outcome as a numeric result code.
 */
package com.galnera.application.ui.index4.login

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.login.api.LoginApi
import com.galnera.application.ui.index4.login.api.OnePassLoginApi
import com.galnera.application.ui.index4.login.api.PwdLoginApi
import com.galnera.application.ui.index4.login.api.SmsCodeApi
import com.galnera.application.ui.index4.login.api.WxLoginApi
import com.galnera.application.ui.index4.login.selectgender.SelectGenderActivity
import com.galnera.application.ui.main.MainActivity
import com.galnera.application.ui.main.UserBean
import com.galnera.application.ui.unlogin.UnLoginChatActivity
import com.galnera.application.utils.tim.MyIMUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.utils.Constants
import com.kongzue.dialogx.dialogs.WaitDialog
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.demo.bean.UserInfo
import com.tencent.qcloud.tim.demo.signature.GenerateUserSig
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import okhttp3.Call

class LoginViewModel : BaseViewModel() {

    /**
     * Shows a wait dialog, downloads the support-URL text file, then opens UnLoginChatActivity
     * with that URL or the built-in fallback; the dialog is dismissed in onEnd, not in onComplete
     * or onError.
     */
    fun requestKeFuUrl(context:Context): Unit {
        WaitDialog.show("")

        // The download writes to this fixed path under Constants.FILE_PATH, replacing the file
        // fetched by any earlier call.
        val filePath = Constants.FILE_PATH + "/kefu_url.txt"

        EasyHttp.download(this)
            .method(HttpMethod.GET).file(File(filePath))
            .url(ApiService().COS_SERVER_URL + "back/kefu_url.txt").listener(object : OnDownloadListener {

            override fun onStart(file: File?) {
            }

            override fun onComplete(file: File) {
                //下载完成
                val kefuUrl: String = readTxtFile(file.path)
                LogUtils.eTag("orange", "下载完成：读取到的文本内容：" + kefuUrl)
                // An unreadable or empty file yields "", which lands here and uses the fallback
                // URL.
                if (kefuUrl.isNullOrEmpty()) {
                    UnLoginChatActivity.loadUrl(context, ApiService().KE_FU_URL, "联系客服")
                } else {
                    UnLoginChatActivity.loadUrl(context, kefuUrl.trim(), "联系客服")
                }
            }

            override fun onError(file: File?, e: Exception) {
                LogUtils.eTag("orange", "下载出错：" + e.message)
                // A failed download also opens the chat with the fallback URL, so the user always
                // reaches a support page.
                UnLoginChatActivity.loadUrl(context, ApiService().KE_FU_URL, "联系客服")
            }

            override fun onProgress(file: File?, progress: Int) {
            }

            override fun onEnd(file: File?) {
                WaitDialog.dismiss()
            }

        }).start()

    }


    /**
     * Reads the file line by line with the platform default charset and joins the lines with "\n",
     * including after the last one; a two-line file "a","b" gives "a\nb\n". On an IOException the
     * stack trace is printed and whatever was read so far is returned, possibly "".
     */
    fun readTxtFile(filePath: String): String {
        val stringBuilder = StringBuilder()
        var inputStream: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            inputStream = FileInputStream(filePath)
            inputStreamReader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line).append("\n")
            }
            bufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }


    /**
     *  登录
     */
    fun login(mobile: String, captcha: String): Unit {

        EasyHttp.post(this).api(LoginApi().setParameters(mobile, captcha))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    if (null == result) {
                        return
                    }
                    imLogin(result?.data)
                }

                // super.onFail lets the base listener (this view model) handle the failure first;
                // the toast shows the exception message, or the default network text when the
                // message is null or the first toast throws.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }


    /**
     *  密码登录
     */
    fun pwdLogin(account: String, password: String): Unit {

        // Same flow as login, using the account and password API.
        EasyHttp.post(this).api(PwdLoginApi().setParameters(account, password))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    if (null == result) {
                        return
                    }
                    imLogin(result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }



    /**
     *  一键登录
     */
    fun onePassLogin(accessToken: String, token: String): Unit {
        // Same flow as login, sending both tokens to the one-pass API.
        EasyHttp.post(this).api(OnePassLoginApi().setParameters(accessToken, token))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    if (null == result) {
                        return
                    }
                    imLogin(result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }


    /**
     *  微信登录
     */
    fun wxLogin(openid: String): Unit {

        // Same flow as login, identified only by the WeChat openid.
        EasyHttp.post(this).api(WxLoginApi().setParameters(openid))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    if (null == result) {
                        return
                    }
                    imLogin(result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }


    /**
     * A null user or blank id stops here with a toast, so no IM login is attempted. Otherwise the
     * TUI application is initialised before the user id and signature are stored and
     * TUILogin.login is called; all later session setup waits for its onSuccess callback.
     */
    fun imLogin(userBean: UserBean?) {

        val id: String = userBean?.id ?: ""
        if (id.isEmpty()) {
            ToastUtils.showShort("不存在的用户")
            return
        }

        WaitDialog.show("登录中...")
        // The user signature is generated on the device from the id alone, with no server call.
        val sign: String = GenerateUserSig.genTestUserSig(id)
        LogUtils.eTag("orange", "登录用户：" + id)

        MyApplication.instance().initTUIApplication(0)
        UserInfo.getInstance().userId = id
        UserInfo.getInstance().userSig = sign

        TUILogin.login(MyApplication.instance(), MyApplication.instance().sdkAppId, id, sign, object : TUICallback() {
            // An IM login failure leaves the HTTP login's token unused: the token is never added
            // to requests and no screen change happens.
            override fun onError(code: Int, desc: String) {
                WaitDialog.dismiss()
                ToastUtils.showShort(desc)
            }

            override fun onSuccess() {
                // Reports activity to the server in a separate request whose response is not acted
                // on.
                useractive()

                UserInfo.getInstance().setAutoLogin(true)
                UserInfo.getInstance().setDebugLogin(true)
                MyApplication.getInstance().setUser(userBean)
                MyIMUtils.updateIMUserInfo()
                WaitDialog.dismiss()

                //初始化推送并手动注册
                MyApplication.getInstance().initTPNS()
                // Push is initialised first and then registered, in that order, after the user is
                // stored.
                MyApplication.instance().registerPushManually()

                //token 加入全局参数和请求头
                EasyConfig.getInstance().addParam("token", userBean?.token ?: "")
                EasyConfig.getInstance().addHeader("token", userBean?.token ?: "")
                MyApplication.getInstance().setToken(userBean?.token ?: "")
                MMKV.defaultMMKV().encode("mobile", userBean?.mobile ?: "")

                //如果没有设置过登录密码，需要去设置一下   此属性如果是1是已经设置，0是没有设置过登录密码
                if (userBean?.setpassword == 1) {
                    jump2Activity(userBean)
                } else {
                    mOnRequestSucceedListener?.result(3, userBean)
                }
            }
        })
    }


    /**
     * A gender of -1 opens SelectGenderActivity; any other value, including null, opens
     * MainActivity. LoginActivity is finished in both cases.
     */
    fun jump2Activity(userBean: UserBean?): Unit {
        // 未设置性别时跳转到性别选择页面
        if (userBean?.gender == -1) {
            ActivityUtils.startActivity(SelectGenderActivity::class.java)
        } else {
            ActivityUtils.startActivity(MainActivity::class.java)
        }
        ActivityUtils.finishActivity(LoginActivity::class.java)
    }

    /**
     * The callback overrides nothing, so the response is not used beyond what HttpCallback and the
     * base view model do.
     */
    fun useractive(): Unit {
        EasyHttp.post(this).api(UserActiveApi())
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {})
    }


    /**
     *  发送短信
     */
    fun sendCode(mobile: String, event: String): Unit {

        EasyHttp.post(this).api(SmsCodeApi().setParameters(mobile,event))
            .request(object : HttpCallback<HttpBaseData<SmsCodeApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SmsCodeApi.Bean>?) {
                    if (null == result) {
                        return
                    }
                    val bean = result?.data
                    // A missing or empty code in the response shows the server message and passes
                    // code 2 with the bean; a non-empty code, such as "1234", passes code 21 with
                    // just that string.
                    if(bean?.code.isNullOrEmpty()){
                        ToastUtils.showShort(result?.message)
                        mOnRequestSucceedListener?.result(2,bean)
                    }else{
                        mOnRequestSucceedListener?.result(21,bean?.code ?: "")
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }


    /**
     * dialogAllowedShow is set to true before delegating, so the base onStart sees it set on every
     * request start.
     */
    override fun onStart(call: Call?) {
        dialogAllowedShow = true
        super.onStart(call)
    }
}
