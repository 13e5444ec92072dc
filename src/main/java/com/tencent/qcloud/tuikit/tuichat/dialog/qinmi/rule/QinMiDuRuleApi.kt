/*
 * Describes the parameterless POST to api/chat/qinmi_rule. Bean holds the answer's title,
 * description and one ListBean per level.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule

import com.hjq.http.config.IRequestApi

/**
 * 亲密度规则：标题、说明与各等级
 */
class QinMiDuRuleApi : IRequestApi {
    override fun getApi(): String = "api/chat/qinmi_rule"

    class Bean {
        var title: String? = null
        var desc: String? = null
        var list: MutableList<ListBean>? = null

        /** decline: intimacy lost a day without contact, 0 none. */
        class ListBean {
            var level = 0
            var name: String? = null
            var decline = 0
        }
    }
}
