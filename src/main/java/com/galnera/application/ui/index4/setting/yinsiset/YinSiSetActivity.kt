/*
 * Shows the privacy settings screen, with four permission rows (notification, camera, storage,
 * microphone) and a switch for whether the address may be viewed. Each time the screen resumes,
 * quanxian() rereads the grant state into the row labels and colours, and the SettingViewModel
 * data is fetched again. When the data arrives, the observer sets the switch and then raises
 * sw_default_ok. Only after that flag is raised does a switch change post the new value to the
 * server through setHideAddress.
 */
package com.galnera.application.ui.index4.setting.yinsiset

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.galnera.application.ui.index4.setting.SettingViewModel
import com.galnera.application.utils.PermissionInterceptor
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_yin_si_set.*
import org.jetbrains.anko.textColorResource

/**
 * 隐私设置
 */

class YinSiSetActivity : BaseActivity() {


    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_yin_si_set
    }
    /**
     * Makes the status bar transparent and puts it in light mode, so its icons are drawn dark over
     * the page.
     */
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this,true)
        findViewById<TextView>(R.id.tv_topbar_title).text="隐私设置"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        // Runs the request through PermissionInterceptor. Only when the callback reports every
        // requested permission granted does it open the settings page for them; otherwise it
        // returns and nothing opens.
        ll_notify.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.NOTIFICATION_SERVICE)
                .interceptor(PermissionInterceptor())
                // 设置权限请求拦截器
                .request { permissions, all ->
                    if (!all){
                        return@request
                    }
                    XXPermissions.startPermissionActivity(mContext,permissions)
                }
        }

        ll_camera.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .interceptor(PermissionInterceptor())
                // 设置权限请求拦截器
                .request { permissions, all ->
                    if (!all){
                        return@request
                    }
                    XXPermissions.startPermissionActivity(mContext,permissions)
                }
        }

        // Asks for read and write storage together, so `all` is true only when both are granted.
        ll_storage.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                // 设置权限请求拦截器
                .request { permissions, all ->
                    if (!all){
                        return@request
                    }
                    XXPermissions.startPermissionActivity(mContext,permissions)
                }
        }

        ll_microphone.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.RECORD_AUDIO)
                .interceptor(PermissionInterceptor())
                // 设置权限请求拦截器
                .request { permissions, all ->
                    if (!all){
                        return@request
                    }
                    XXPermissions.startPermissionActivity(mContext,permissions)
                }
        }

        // The first link opens the notification settings page through XXPermissions. The other
        // three open the app's general details page in system settings.
        tv_ljxq1.setOnClickListener { XXPermissions.startPermissionActivity(mContext,Permission.NOTIFICATION_SERVICE) }
        tv_ljxq2.setOnClickListener { AppUtils.launchAppDetailsSettings() }
        tv_ljxq3.setOnClickListener { AppUtils.launchAppDetailsSettings() }
        tv_ljxq4.setOnClickListener { AppUtils.launchAppDetailsSettings() }

        // Setting isChecked in code also fires this listener. The guard stops the value just
        // loaded from being posted back, as in this example: the server sends 1, the observer sets
        // checked, the listener gets isChecked=true while sw_default_ok is still false, and no request is
        // sent.
        sw_message1.setOnCheckedChangeListener { button, isChecked ->
            // only react to user changes after the initial state has been loaded
            if (sw_default_ok){
                if (isChecked){
                    setHideAddress(1)
                }else{
                    setHideAddress(0)
                }
            }
        }
    }

    //隐私保护设置接口(是否禁止查看地址  0不禁止  1禁止)
    private fun setHideAddress(is_hideaddress:Int){
        // The result is ignored; a failure is shown and puts the switch back, without posting again.
        EasyHttp.post(this)
            .api(HideAddressApi().setParameters(is_hideaddress))
            .request(object : OnHttpListener<Any> {
                override fun onSucceed(result: Any?) {
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    sw_default_ok = false
                    sw_message1.isChecked = is_hideaddress != 1
                    sw_default_ok = true
                }
            })
    }

    /**
     * The viewModels() delegate creates the ViewModel lazily, scoped to this activity.
     */
    private val viewModel by viewModels<SettingViewModel>()
    override fun processLogic() {
        quanxian()
        // is_hideaddress==1 shows the switch as checked, and any other value shows it unchecked.
        // The flag is raised only after the assignment, so the listener call caused by that
        // assignment is skipped.
        viewModel.data.observe(this){
            //是否禁止查看地址
            //0=可查看地址  1=不可查看
            sw_message1.isChecked = it.is_hideaddress==1
            sw_default_ok = true
        }
    }

    /**
     * Recomputes the labels on every resume, so a grant made in system settings shows as soon as
     * the user returns, and then fetches the settings data again.
     */
    override fun onResume() {
        super.onResume()
        quanxian()
        viewModel.requestData()
    }

    /**
     * Stays false until the first settings data has reached the switch.
     */
    private var sw_default_ok=false

    /**
     * Asks for each row's grant state fresh on every call rather than caching it. Granted rows get
     * the primary colour and the others get color_text3, and the storage row reflects only the
     * read permission.
     */
    private fun quanxian() {
        tv_notify.text=if (XXPermissions.isGranted(mContext,Permission.NOTIFICATION_SERVICE)) "已开启" else "去设置"
        tv_camera.text=if (XXPermissions.isGranted(mContext,Permission.CAMERA)) "已开启" else "去设置"
        tv_storage.text=if (XXPermissions.isGranted(mContext,Permission.READ_EXTERNAL_STORAGE)) "已开启" else "去设置"
        tv_mircrophone.text=if (XXPermissions.isGranted(mContext,Permission.RECORD_AUDIO)) "已开启" else "去设置"

        tv_notify.textColorResource = if (XXPermissions.isGranted(mContext,Permission.NOTIFICATION_SERVICE)) R.color.colorPrimary else R.color.color_text3
        tv_camera.textColorResource = if (XXPermissions.isGranted(mContext,Permission.CAMERA)) R.color.colorPrimary else R.color.color_text3
        tv_storage.textColorResource = if (XXPermissions.isGranted(mContext,Permission.READ_EXTERNAL_STORAGE)) R.color.colorPrimary else R.color.color_text3
        tv_mircrophone.textColorResource = if (XXPermissions.isGranted(mContext,Permission.RECORD_AUDIO)) R.color.colorPrimary else R.color.color_text3
    }


}
