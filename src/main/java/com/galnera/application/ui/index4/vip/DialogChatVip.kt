/*
 * Shows a bottom-sheet dialog that lists VIP packages and starts a purchase for the chosen one.
 * initAll reads the arguments, sets up a horizontal list and asks VipViewModel for packages.
 * processLogic fills the list when vipItems arrives and routes pay results to Alipay or a web
 * page. Item clicks and the first loaded package both set the shared rc_id. Submit opens
 * DialogPay, whose callback passes rc_id, type and user_id to requestPay.
 */
package com.galnera.application.ui.index4.vip

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.mymoney.DialogPay
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.pay.PaymentUtil
import com.galnera.mylibrary.utils.pay.WxPayInfo
import com.galnera.mylibrary.webview.WebViewActivity
import com.shengda.base.R
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.dialog_chat_buy_vip.*

class DialogChatVip : BaseDialogFragment() {
    private var adapter: VipAdapter? = null
    private var type = 1
    private var user_id: String = ""
    // -1 means no package is selected, and submit refuses to continue while it holds that value.
    private var rc_id = -1

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_chat_buy_vip

    companion object {

        fun newInstance(args: Bundle): DialogChatVip =
            DialogChatVip().apply {
                arguments = args
            }
    }

    private val viewModel: VipViewModel by viewModels()

    public override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.BOTTOM)
        // Spans the full screen width and wraps the content height, so it sits as a sheet pinned
        // to the bottom.
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.ShowDialogBottom)

    }


    /**
     * 初始化数据
     */
    override fun initAll() {
        // Only a null bundle gives 1 here, because Bundle.getInt returns 0 when the key is absent.
        type = arguments?.getInt("type") ?: 1
        user_id = arguments?.getString("user_id") ?: ""

        adapter = VipAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.adapter = adapter
        // The loading placeholder stays until setNewInstance delivers the package list.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        viewModel.requestVipList()
    }

    /**
     * 设置监听事件
     */
    override fun setListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            // Clearing every flag before marking the tapped item keeps at most one package
            // checked.
            adapter?.data?.forEach {
                it?.checked = false
            }
            item?.checked = true
            rc_id = item?.id ?: -1
            adapter?.notifyDataSetChanged()

        }
        btn_submit.setOnClickListener {
            if (rc_id == -1) {
                ToastUtils.showShort("请先选择您要开通的会员套餐")
                return@setOnClickListener
            }
            DialogPay.newInstance(Bundle().apply {
                // The pay dialog always receives type 1, whatever type this dialog was opened
                // with.
                putSerializable("type", 1)
            }).setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
                // The pay dialog reports the chosen payment method; request the order for the selected package
                override fun result(what: Int, obj: Any?) {
                    // rc_id is read when the callback fires, so it reflects the last selection
                    // made before paying.
                    viewModel.requestPay(rc_id, what, type, user_id)
                }
            })?.show(childFragmentManager,"DialogPay")
        }
    }

    override fun processLogic() {
        viewModel.vipItems.observe(this, Observer {
            it.vipconfig.let { vipconfig ->
                if (vipconfig.size>0){
                    vipconfig[0].checked=true
                    rc_id=vipconfig[0].id
                }
                adapter?.setNewInstance(vipconfig) }
        })
        viewModel.setRequestSucceedListener { what, obj ->
            when(what){
                // A result of 1 treats obj as an Alipay order string, and 2 opens obj as a URL;
                // other values are ignored.
                1 -> aliPayment(obj.toString())
                2 -> WebViewActivity.loadUrl(mContext, obj?.toString() ?: "", "支付")
            }
        }
    }

    // Hands back the context held by the base class in place of the Fragment one.
    override fun getContext(): Context = mContext

    private fun wxPayment(wxPayInfo: WxPayInfo?) {
        PaymentUtil.payWxPayment(WXAPIFactory
            .createWXAPI(mContext, wxPayInfo?.appid),wxPayInfo)
    }

    private fun aliPayment(sign: String) {
        PaymentUtil.payAlipay(mContext, sign)
    }
}
