/*
 * Gives activities a shared start-up and network-loading behaviour. onCreate first restores the
 * superclass state. If fragment restoration fails, it retries with a stripped bundle and then with
 * none. After that it forces portrait, may set FLAG_SECURE, sets the layout and runs the subclass
 * hooks. As an OnHttpListener it ties a wait dialog to each request: onStart shows it only while
 * dialogIsShow is true, and onEnd always dismisses it.
 */
package com.galnera.mylibrary.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.KeyboardUtils
import com.hjq.http.listener.OnHttpListener
import com.galnera.mylibrary.R
import com.kongzue.dialogx.dialogs.WaitDialog
import com.tencent.mmkv.MMKV
import okhttp3.Call

/**
 * Subclasses supply getLayoutRes() and three hooks, which run in the order initAll, setListener,
 * processLogic once the content view is set.
 */
abstract class BaseActivity : AppCompatActivity(), OnHttpListener<Any> {
    /**
     * Assigned in onCreate before the hooks run, so the hooks can use it; because it is lateinit,
     * reading it earlier throws.
     */
    lateinit var mContext: Context
        protected set
    protected val TAG = javaClass.simpleName
    abstract fun getLayoutRes(): Int
    protected abstract fun initAll()
    protected abstract fun setListener()
    protected abstract fun processLogic()

    var page = 1
    /**
     * Off by default, so requests run without the wait dialog unless a subclass sets this to true.
     */
    var dialogIsShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // 处理DialogX fragment反射问题
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            // 检查是否是fragment反射相关问题
            val isFragmentError = e.message?.contains("DialogFragmentImpl", ignoreCase = true) == true ||
                                 e.message?.contains("dialogx", ignoreCase = true) == true ||
                                 e is Fragment.InstantiationException ||
                                 e.cause is NoSuchMethodException ||
                                 (e.cause is Fragment.InstantiationException &&
                                     (e.cause?.message?.contains("DialogFragmentImpl", ignoreCase = true) == true ||
                                      e.cause?.message?.contains("dialogx", ignoreCase = true) == true))
            
            if (isFragmentError) {
                // 如果是fragment反射错误，清除savedInstanceState中的fragment状态并重新初始化
                Log.w(TAG, "DialogX fragment restoration failed, clearing fragment states: ${e.message}", e)
                // Copies the bundle so the original stays untouched, and drops the saved fragments
                // entry so the retry does not recreate them; a null bundle stays null.
                val cleanSavedInstanceState = savedInstanceState?.let {
                    val clean = Bundle(it)
                    clean.remove("android:fragments")
                    clean
                }
                // 尝试使用清理后的savedInstanceState重新初始化
                try {
                    super.onCreate(cleanSavedInstanceState)
                } catch (retryError: Exception) {
                    // 如果还是失败，尝试不使用savedInstanceState初始化
                    Log.e(TAG, "Failed to restore activity state even after clearing fragments: ${retryError.message}", retryError)
                    // Last resort: starts as if new, losing all saved state.
                    super.onCreate(null)
                }
            } else {
                throw e
            }
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // A missing key reads as true, so the window is protected from screenshots unless the
        // stored flag is false.
        if (MMKV.defaultMMKV().decodeBool("windows_flag_secure", true)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // The layout is set before the hooks, so they can look up its views.
        setContentView(getLayoutRes())
        mContext = this
        initView()
    }


    private fun initView() {
        initAll()
        setListener()
        processLogic()
    }

    protected fun showDialog() {
        WaitDialog.show(R.string.http_loading)
    }

    protected fun hideDialog() {
        WaitDialog.dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onSucceed(result: Any) {

    }

    override fun onFail(e: java.lang.Exception) {

    }

    override fun onStart(call: Call?) {
        if (dialogIsShow) {
            showDialog()
        }
    }

    /**
     * Dismisses even when onStart showed nothing, then runs the interface's default onEnd.
     */
    override fun onEnd(call: Call?) {
        hideDialog()
        super<OnHttpListener>.onEnd(call)
    }

}
