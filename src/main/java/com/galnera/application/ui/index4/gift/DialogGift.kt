/*
 * A bottom-sheet dialog for sending gifts. processLogic loads the gift list and gold balance,
 * shows the balance and preselects the first gift. Tapping a gift checks only that gift. Submit
 * sends the checked gift with the count chosen in the number popup. The view model's code 1 reply
 * updates the balance, hands the caller a code 2 result shaped by type, and closes the dialog.
 */
package com.galnera.application.ui.index4.gift

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.galnera.application.ui.index4.gift.gift_right.GiftRightAdapter
import com.galnera.application.ui.index4.gift.gift_right.GiftRightBean
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.MyUtils
import org.jetbrains.anko.startActivity

/**
 * 送礼面板。参数 type（1 送给动态 dt_id，2 聊天/通话中送给对方）、user_id、dt_id。
 * 送出后 result(2, ..)：type 1 给 GiftFileBean（播放动效），其他给 "名称,图片,动效,金币,md5"。
 */
class DialogGift : BaseDialogFragment() {
    /**
     * Scoped to this dialog, so every new dialog fetches the gift list again in processLogic.
     */
    private val viewModel: GiftViewModel by viewModels()
    private val giftAdapter = GiftAdapter(mutableListOf())
    private var type = 2
    private var user_id = ""
    private var dt_id: String? = null
    /**
     * Gold balance shown in tv_gold; it comes first from the list reply, then from each send
     * reply.
     */
    private var gold = 0
    private var num = 1

    companion object {
        fun newInstance(bundle: Bundle?): DialogGift {
            val fragment = DialogGift()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.dialog_gift

    override fun onStart() {
        super.onStart()
        // Applied on every start: a transparent background, bottom gravity, full screen width and
        // content height.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent)))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initAll() {
        // getInt returns 0 for a missing key, so only null arguments give type 2; a bundle without
        // "type" gives 0, which takes the non-type-1 branch in sent.
        type = arguments?.getInt("type") ?: 2
        user_id = arguments?.getString("user_id") ?: ""
        dt_id = arguments?.getString("dt_id")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        recyclerView.adapter = giftAdapter
    }

    override fun setListener() {
        giftAdapter.setOnItemClickListener { _, _, position ->
            giftAdapter.data.forEachIndexed { i, bean -> bean.checked = i == position }
            giftAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_number).setOnClickListener { showNumberPop(it as TextView) }
        requireView().findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            requireActivity().startActivity<MyMoneyActivity>()
        }
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener { send() }
    }

    override fun processLogic() {
        viewModel.giftData.observe(this) {
            gold = it.gold
            showGold()
            // Preselects the first gift so submit works without a tap; an empty list leaves
            // nothing checked, and send then shows a toast.
            if (it.list.isNotEmpty()) it.list[0].checked = true
            giftAdapter.setNewInstance(it.list)
        }
        // Code 1 means a send succeeded and carries the SendGiftApi.Bean with the new balance.
        viewModel.setRequestSucceedListener { code, data ->
            if (code == 1) sent(data as SendGiftApi.Bean)
        }
        viewModel.requestGiftList()
    }

    private fun showGold() {
        requireView().findViewById<TextView>(R.id.tv_gold).text = "余额：${gold}金币"
    }

    private fun send() {
        val gift = giftAdapter.data.firstOrNull { it.checked == true }
        if (gift == null) {
            ToastUtils.showShort("请选择礼物")
            return
        }
        viewModel.sendGift(user_id, gift.id, num, type, dt_id)
    }

    private fun sent(result: SendGiftApi.Bean) {
        // Reads the selection when the reply arrives; if nothing is checked, it returns before
        // updating gold or dismissing.
        val gift = giftAdapter.data.firstOrNull { it.checked == true } ?: return
        gold = result.gold
        showGold()
        ToastUtils.showShort("赠送成功")
        if (type == 1) {
            mOnRequestSucceedListener?.result(2, GiftFileBean().apply {
                special = gift.special ?: ""
                md5 = gift.md5 ?: ""
            })
        } else {
            // Example: a gift named Rose worth 10, sent x66, gives "Rosex66", its image, effect,
            // "660" and md5, joined by MyUtils.listToString.
            mOnRequestSucceedListener?.result(2, MyUtils.listToString(listOf(
                "${gift.name}x$num", gift.image ?: "", gift.special ?: "",
                (gift.value * num).toString(), gift.md5 ?: "")))
        }
        dismiss()
    }

    /** 选择赠送数量 */
    private fun showNumberPop(anchor: TextView) {
        val options = mutableListOf(
            GiftRightBean("1", "一心一意"), GiftRightBean("10", "十全十美"), GiftRightBean("66", "一切顺利"),
            GiftRightBean("99", "长长久久"), GiftRightBean("520", "我爱你"), GiftRightBean("1314", "一生一世")
        )
        // Checks the option equal to the current count, for example 99; a count not in the list
        // checks none.
        options.forEach { it.isChecked = it.name == num.toString() }
        val content = LayoutInflater.from(mContext).inflate(R.layout.pop_gift_right, null)
        val pop = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val adapter = GiftRightAdapter(options)
        val recyclerView = content.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            num = options[position].name.toInt()
            anchor.text = "x$num"
            pop.dismiss()
        }
        pop.showAsDropDown(anchor)
    }
}
