/*
 * Turns the fetched age ranges into tag options and marks as checked the one whose id equals the
 * dialog's age_id. It then caches the options as JSON under "dialog_age_filter" and loads them
 * into the dialog's adapter. Index0Fragment.refresh later reads that cache to find a label by id.
 * A missing body yields an empty list, which is cached too.
 */
package com.galnera.application.ui.index0.dialog.agefilter

import com.alibaba.fastjson.JSON
import com.galnera.application.ui.index0.api.AgeRangeApi
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback
import com.tencent.mmkv.MMKV

/**
 * 年龄段：换成可选标签（当前筛选的那项选中），缓存到 MMKV "dialog_age_filter"，填进对话框
 */
class DialogAgeFilterRequestListener(private val dialog: DialogAgeFilter) :
    HttpCallback<HttpBaseData<MutableList<AgeRangeApi.Bean>>>(null) {

    override fun onSucceed(result: HttpBaseData<MutableList<AgeRangeApi.Bean>>?) {
        val options = (result?.data ?: mutableListOf()).map {
            OptionsApi.Bean.EnumTagBean().apply {
                id = it.id
                name = it.name
                checked = it.id == dialog.age_id
            }
        }.toMutableList()
        MMKV.defaultMMKV().encode("dialog_age_filter", JSON.toJSONString(options))
        dialog.adapter?.setNewInstance(options)
    }
}
