/*
 * Binds task rows to a list item, showing the task name and its coin reward, and picks exactly one
 * of three buttons (go, claim reward, completed) from the task's finish and reward flags. All the
 * state comes from the bound bean; the adapter keeps no per-row state.
 */
package com.galnera.application.ui.index4.task

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class TaskAdapter(data: MutableList<TaskApi.Bean>, var gender: Int) : BaseQuickAdapter<TaskApi.Bean, BaseViewHolder>(R.layout.item_task, data) {


    override fun convert(holder: BaseViewHolder, item: TaskApi.Bean) {
        holder.setText(com.chatapp.yinyuan.R.id.tv_title, item.getName() ?: "")
            .setText(com.chatapp.yinyuan.R.id.tv_gold, "+" + item.getExp() + "金币")
        // Start from the "go" state so that every rebound view is reset, whichever branch follows.
        holder.setGone(R.id.btn_go, false)
        holder.setGone(R.id.btn_reward, true)
        holder.setGone(R.id.btn_completed, true)
        // While a task is unfinished it always shows "go"; a finish_number at or above number with
        // is_finish still 0 simply keeps the defaults set above.
        if (item.getIs_finish() == 0) {
            if (item.getFinish_number() == 0) {
                holder.setGone(R.id.btn_go, false)
                holder.setGone(R.id.btn_reward, true)
                holder.setGone(R.id.btn_completed, true)
            } else if (item.getFinish_number() < item.getNumber()) {
                holder.setGone(R.id.btn_go, false)
                holder.setGone(R.id.btn_reward, true)
                holder.setGone(R.id.btn_completed, true)
            }
        } else {
            // Once finished, an is_reward of 0 means the reward is still unclaimed, so only the
            // reward button shows; any other value shows only "completed".
            if (item.getIs_reward() == 0) {
                holder.setGone(R.id.btn_go, true)
                holder.setGone(R.id.btn_reward, false)
                holder.setGone(R.id.btn_completed, true)
            } else {
                holder.setGone(R.id.btn_go, true)
                holder.setGone(R.id.btn_reward, true)
                holder.setGone(R.id.btn_completed, false)
            }
        }
    }
}
