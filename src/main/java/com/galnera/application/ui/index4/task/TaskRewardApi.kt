/*
 * Names the reward-claim endpoint and carries the task id, set through the chained setParameters.
 */
package com.galnera.application.ui.index4.task

import com.hjq.http.config.IRequestApi

/**
 * 领取任务奖励
 */
class TaskRewardApi : IRequestApi {
    override fun getApi(): String = "api/task/reward"

    private var id: Int? = null

    fun setParameters(id: Int): TaskRewardApi {
        this.id = id
        return this
    }
}
