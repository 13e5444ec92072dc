/*
 * Fetches report categories from api/report/types; checked is nullable, so readers compare it with
 * == true.
 */
package com.galnera.application.ui.index4.report

import com.hjq.http.config.IRequestApi

/**
 * 举报类型；答 data = [Bean]
 */
class ReportTypeApi : IRequestApi {
    override fun getApi(): String = "api/report/types"

    class Bean {
        var id: String = ""
        var name: String = ""
        /** 仅界面使用：是否选中 */
        var checked: Boolean? = false
    }
}
