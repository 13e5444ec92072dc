/*
 * Shows a bottom-sheet recharge dialog with gold packages in a three-column grid, loaded through
 * MyMoneyViewModel. Selection is kept in each item's isChecked and isEditTextSelected flags and in
 * rc_id, and both click paths keep these in step. On submit it checks rc_id, opens DialogPay to
 * pick a payment method, and sends that method code with type, rc_id, the custom amount and
 * user_id to requestPayData. The view model's success callback then either starts Alipay with the
 * returned order string or opens the returned address in a web page.
 */
package com.galnera.application.ui.index4.mymoney

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.utils.pay.PaymentUtil
import com.galnera.mylibrary.utils.pay.WxPayInfo
import com.galnera.mylibrary.webview.WebViewActivity
import com.galnera.application.R
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 聊天充值
 */
class DialogChatCharge : BaseDialogFragment() {
    private val viewModel: MyMoneyViewModel by viewModels()
    /**
     * Returns mContext as a non-null Context, so ContextCompat.getColor(context, ...) in onStart
     * needs no null check.
     */
    override fun getContext(): Context {
        return mContext
    }

    private var adapter: ChatChargeAdapter? = null
    override fun getLayoutRes(): Int {
        return R.layout.dialog_chat_charge
    }

    override fun onStart() {
        super.onStart()
        // Styles the window once the dialog exists: a transparent background, pinned to the bottom
        // at full screen width with wrapped height, and a bottom-sheet animation.
        dialog!!.window
            ?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context, com.shengda.base.R.color.transparent
                    )
                )
            )
        dialog!!.window?.setGravity(Gravity.BOTTOM)
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.ShowDialogBottom)
    }

    private var type = 1
    private var user_id = ""
    /**
     * 充值配置的id
     */
    var rc_id = 0
    override fun initAll() {
        // The fallback of 1 applies only when there is no arguments bundle, because Bundle.getInt
        // returns 0 for a missing key.
        type = arguments?.getInt("type")?:1
        user_id = arguments?.getString("user_id")?:""
        adapter = ChatChargeAdapter(mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }
    override fun processLogic() {
        viewModel.requestData()
        // Each emission shows the balance and preselects the first package, so submit works
        // without a tap; an empty list leaves rc_id unchanged, which is 0 on first load.
        viewModel.getData().observe(this) {
            requireView().findViewById<TextView>(R.id.tv_gold).text = "余额" + it.gold + "金币"
            val data = it.goldconfig
            if (data.isNotEmpty()) {
                data[0].isChecked = true
                rc_id = data[0].id
            }
            adapter?.setNewInstance(data)
        }
        // The lambda's type parameter hides the field of the same name. 1 treats the payload as an
        // Alipay order string, 2 opens it as a web address titled 支付, and a null payload becomes
        // an empty string.
        viewModel.setRequestSucceedListener { type: Int, o: Any? ->
            when (type) {
                1 -> {
                    aliPayment(o.toString())
                }
                2 -> {
                    var bodyDTO = o ?: ""
                    WebViewActivity.loadUrl(
                        mContext, "$bodyDTO", "支付"
                    )
                }
            }
        }
    }

    private fun wxPayment(wxPayInfo: WxPayInfo?) {
        val api = WXAPIFactory.createWXAPI(mContext, wxPayInfo?.appid)
        PaymentUtil.payWxPayment(api, wxPayInfo)
        dialog?.dismiss()
    }

    /**
     * 支付宝支付
     */
    private fun aliPayment(orderInfo: String) {
        PaymentUtil.payAlipay(mContext, orderInfo)
        dialog?.dismiss()
    }

    override fun setListener() {
        adapter?.setOnItemClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            // Clearing every flag first keeps exactly one package checked. Id -1 marks the
            // custom-amount cell, which gets edit focus, while any other pick hides the keyboard.
            adapter?.data?.forEach {
                it?.isChecked = false
                it?.isEditTextSelected = false
            }
            item?.isChecked = true
            rc_id = item?.id ?: 0
            if (item?.id == -1) {
                item?.isEditTextSelected = true
            } else {
                KeyboardUtils.hideSoftInput(view)
                item?.isEditTextSelected = false
            }
            adapter?.notifyDataSetChanged()
        }
        adapter?.addChildClickViewIds(
            R.id.view_block
        )
        // A tap on view_block runs the same selection steps as a whole-cell tap, so both routes
        // leave rc_id and the flags the same.
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.view_block -> {
                    adapter?.data?.forEach {
                        it?.isChecked = false
                        it?.isEditTextSelected = false
                    }
                    item?.isChecked = true
                    rc_id = item?.id ?: 0
                    if (item?.id == -1) {
                        item?.isEditTextSelected = true
                    } else {
                        KeyboardUtils.hideSoftInput(view)
                        item?.isEditTextSelected = false
                    }
                    adapter?.notifyDataSetChanged()
                }
                else -> {}
            }
        }
        requireView().findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            // Checks run in order: an empty list returns silently, rc_id 0 means nothing is
            // picked, and rc_id -1 with a blank customValue on the last item means no custom
            // amount was entered. Example: the custom cell is chosen and left empty, so rc_id is
            // -1, data is empty, and the second toast shows.
            if (adapter?.data?.isEmpty() == true) {
                return@setOnClickListener
            }
            val data = adapter?.data?.last()?.customValue ?: ""
            /*充值金额id*/
            if (rc_id == 0) {
                ToastUtils.showShort("请先选择您要充值的金额");
                return@setOnClickListener
            }
            if (rc_id == -1 && data.isEmpty()) {
                ToastUtils.showShort("请填写充值金额");
                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putSerializable("type", 1)
            // DialogPay's result integer is the chosen method code and is sent as a string; data
            // is sent even for preset packages, where rc_id identifies the amount.
            val requestResultListener: BaseDialogFragment? =
                DialogPay.newInstance(bundle)
                    ?.setRequestResultListener { integer, o ->
                        viewModel.requestPayData(
                          type,rc_id,data,"$user_id","${integer}"
                        )
                    }
            requestResultListener?.show(childFragmentManager, "DialogPay")

        }
        requireView().findViewById<TextView>(R.id.tv_pro).setOnClickListener {

            WebViewActivity.loadUrl(
                mContext,
                "${ApiService().webPage}?key=rechargeprotocol",
                getString(R.string.money_czxy)
            )

        }
    }

    companion object {
        /**
         * The arguments carry type as an Int and user_id as a String, which initAll reads back.
         */
        fun newInstance(args: Bundle?): DialogChatCharge {
            val fragment = DialogChatCharge()
            fragment.arguments = args
            return fragment
        }
    }
}
