/*
 * Describes the POST to api/chat/qinmi for one user id. Bean is the shape the answer's data is
 * parsed into, including one LevelListDTO per level.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi

import com.hjq.http.config.IRequestApi

/**
 * 与 user_id 的亲密度等级
 */
class QinMiDuApi : IRequestApi {
    override fun getApi(): String = "api/chat/qinmi"

    private var user_id: String? = null

    /**
     * Returns the same instance so the call chains straight into EasyHttp's api().
     */
    fun setParameters(user_id: String?): QinMiDuApi {
        this.user_id = user_id
        return this
    }

    class Bean {
        var level = 0
        var level_name: String? = null
        var qinmi_sum: String? = null
        var next_level_diff: String? = null
        var level_list: MutableList<LevelListDTO>? = null

        /** is_unlock: 1 reached, 2 the current level, 3 not reached. */
        class LevelListDTO {
            var name: String? = null
            var level = 0
            var is_unlock = 0
        }
    }
}
