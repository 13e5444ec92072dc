/*
 * Describes the task-list request for the HTTP library: getApi gives the endpoint and the private
 * type field holds the value sent with it. The nested Bean is what each list entry is parsed into.
 */
package com.galnera.application.ui.index4.task

import com.hjq.http.config.IRequestApi

/**
 * 任务列表：type 1 新手任务，2 每日任务
 */
class TaskApi : IRequestApi {
    override fun getApi(): String = "api/task/list"

    private var type: Int? = null

    /**
     * Returns this so the call chains straight into EasyHttp's api(...), as
     * TaskViewModel.requestList does.
     */
    fun setParameters(type: Int): TaskApi {
        this.type = type
        return this
    }

    /** Fields are plain (JvmField) so the adapter's Java-style getters can sit beside them. */
    class Bean {
        @JvmField var id = 0
        @JvmField var name: String? = null
        @JvmField var exp = 0
        @JvmField var number = 0
        @JvmField var finish_number = 0
        @JvmField var is_finish = 0
        @JvmField var is_reward = 0
        @JvmField var jump_url: String? = null

        fun getName() = name
        fun getExp() = exp
        fun getNumber() = number
        fun getFinish_number() = finish_number
        fun getIs_finish() = is_finish
        fun getIs_reward() = is_reward
    }
}
