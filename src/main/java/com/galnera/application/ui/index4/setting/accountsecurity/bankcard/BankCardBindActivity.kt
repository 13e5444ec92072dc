/*
 * Shows a form for a bank card's holder name, card number and bank name, and submits it through
 * BankCardBindViewModel. When bankCardInfo emits a card with a non-empty id, the form is
 * prefilled, the titles switch to current-card wording, and later submits carry that id. A success
 * callback tagged 1 closes the screen.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.bankcard

import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.Ts

class BankCardBindActivity : BaseActivity() {

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_bankcard_bind

    private val viewModel: BankCardBindViewModel by viewModels()

    // Id of the already bound card; empty when binding a new one
    private var bankId: String = ""

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F6F6F6"))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "绑定银行卡"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            val account = findViewById<EditText>(com.galnera.application.R.id.et_account).text.toString()
            val name = findViewById<EditText>(com.galnera.application.R.id.et_name).text.toString()
            val idNumber = findViewById<EditText>(com.galnera.application.R.id.et_id_number).text.toString()
            // Checks run in the order name, account, bank field, so only the first empty one shows
            // a prompt. Only a zero-length string fails, so text made of spaces passes.
            if (name.isEmpty()) {
                Ts.show(this, "请输入持卡人姓名")
                return@setOnClickListener
            }
            if (account.isEmpty()) {
                Ts.show(this, "请输入银行卡号")
                return@setOnClickListener
            }
            // The et_id_number text is checked with the bank-name prompt and is filled from
            // bankname when a card loads.
            if (idNumber.isEmpty()) {
                Ts.show(this, "请输入银行名称")
                return@setOnClickListener
            }
            // An empty bankId is sent as null, so nothing is ever sent for a card id unless a card
            // was loaded first.
            viewModel.bankBind(
                if (bankId.isEmpty()) null else bankId,
                name,
                account,
                idNumber
            )
        }
    }

    override fun processLogic() {
        viewModel.bankCardInfo.observe(this, Observer {
            val id = it?.id
            // A null card or one with an empty id leaves the form blank and bankId unchanged.
            if (!id.isNullOrEmpty()) {
                bankId = id
                findViewById<EditText>(com.galnera.application.R.id.et_name).setText(it?.realname.orEmpty())
                findViewById<EditText>(com.galnera.application.R.id.et_account).setText(it?.banknumber.orEmpty())
                findViewById<EditText>(com.galnera.application.R.id.et_id_number).setText(it?.bankname.orEmpty())
                findViewById<TextView>(com.galnera.application.R.id.tv_title).text = "当前绑定银行卡"
                findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).text = "更换银行卡"
                findViewById<TextView>(R.id.tv_topbar_title).text = "银行卡信息"
            }
        })
        viewModel.setRequestSucceedListener { tag, obj ->
            if (tag == 1) {
                finish()
            }
        }
    }
}
