/*
 * Shows the user's status for phone binding, real-name and real-person checks, each as a pair of
 * buttons. The "n" button is shown while a step is incomplete and opens the screen that performs
 * it; the "y" button is shown once the step is done. Data is requested again on every onResume, so
 * returning from one of those screens refreshes the page. The observer set up in processLogic
 * switches each pair's visibility whenever new data arrives.
 */
package com.galnera.application.ui.index4.authenticationcenter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.galnera.application.R
import com.galnera.application.ui.index4.authenticationcenter.realname.RealNameActivity
import com.galnera.application.ui.index4.authenticationcenter.realperson.RealPersonActivity
import com.galnera.application.ui.index4.setting.accountsecurity.mobilebind.MobileBindActivity
import com.galnera.mylibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_authentication_center.*
import org.jetbrains.anko.startActivity

class AuthenticationCenterActivity : BaseActivity() {

    private val viewModel by viewModels<AuthenticationCenterViewModel>()

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "认证中心"
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener { onBackPressed() }

        // Only the incomplete-state buttons get click handlers; the "y" buttons have none.
        btn_real_mobile_n.setOnClickListener {
            startActivity<MobileBindActivity>()
        }

        btn_real_person_n.setOnClickListener {
            startActivity<RealPersonActivity>()
        }

        btn_real_name_n.setOnClickListener {
            startActivity<RealNameActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.requestData()
    }

    override fun processLogic() {
        // Observed with the activity as lifecycle owner, so updates arrive only while it is
        // started, and the observer is removed when it is destroyed.
        viewModel.getData().observe(this) { data ->
            if (data.mobile.isNullOrEmpty()) {
                btn_real_mobile_n.visibility = View.VISIBLE
                btn_real_mobile_y.visibility = View.GONE
            } else {
                btn_real_mobile_n.visibility = View.GONE
                btn_real_mobile_y.visibility = View.VISIBLE
            }

            // Only a status of exactly 1 counts as verified; every other value shows the start
            // button.
            if (data.idcard_status != 1) {
                btn_real_name_n.visibility = View.VISIBLE
                btn_real_name_y.visibility = View.GONE
            } else {
                btn_real_name_n.visibility = View.GONE
                btn_real_name_y.visibility = View.VISIBLE
            }

            // Status 0 reuses the completed button with the label "审核中", and 2 shows the start
            // button relabelled "再次认证"; any other value shows the start button with its layout
            // text "去认证".
            when (data.real_status) {
                1 -> {
                    btn_real_person_n.visibility = View.GONE
                    btn_real_person_y.visibility = View.VISIBLE
                    btn_real_person_y.text = "已认证"
                }
                0 -> {
                    btn_real_person_n.visibility = View.GONE
                    btn_real_person_y.visibility = View.VISIBLE
                    btn_real_person_y.text = "审核中"
                }
                2 -> {
                    btn_real_person_n.visibility = View.VISIBLE
                    btn_real_person_y.visibility = View.GONE
                    btn_real_person_n.text = "再次认证"
                }
                else -> {
                    btn_real_person_n.visibility = View.VISIBLE
                    btn_real_person_y.visibility = View.GONE
                    btn_real_person_n.text = "去认证"
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_authentication_center
}
