/*
 * Binds each recording to a card that uses the same layout as the player dialog, showing its
 * title, its length in seconds and its play icon.
 */
package com.galnera.application.ui.index4.zh.voice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi

class ZhaoHuVoiceAdapter(data: MutableList<ZhaoHuListApi.Bean>) :
    BaseQuickAdapter<ZhaoHuListApi.Bean, BaseViewHolder>(R.layout.item_zhao_hu_voice, data) {
    override fun convert(holder: BaseViewHolder, item: ZhaoHuListApi.Bean) {
        holder.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_time, "${item.duration}s")
            .setGone(R.id.ll_selected, item.is_default != 1)
            .setGone(R.id.btn_select, item.is_default == 1)
        // playing is nullable, so null counts as not playing and gets the idle icon.
        if (item.playing == true) {
            holder.setImageResource(R.id.iv_play_status, R.mipmap.yu_btn2)
        } else {
            holder.setImageResource(R.id.iv_play_status, R.mipmap.yu_btn1)
        }
    }
}
