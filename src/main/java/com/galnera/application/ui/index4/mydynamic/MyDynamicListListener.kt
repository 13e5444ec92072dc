/*
 * Handles the answers for MyDynamicActivity's post list and for deleting one post. The list
 * listener reads the activity's page, srl and dynamicAdapter, so the activity must set page before
 * it sends the request. confirmDelete sends the delete request and removes that same bean from the
 * adapter only when the request succeeds.
 */
package com.galnera.application.ui.index4.mydynamic

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener

/** A page of my posts: page 1 replaces the list, later pages are appended. */
class MyDynamicListListener(private val activity: MyDynamicActivity) :
    OnHttpListener<HttpBaseData<MutableList<DynamicListBean>>> {

    override fun onSucceed(result: HttpBaseData<MutableList<DynamicListBean>>?) {
        // Both spinners are stopped, whichever one started this load.
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        // A null answer or null data becomes an empty list. Page 1 then clears the list, and a
        // later page adds nothing.
        val list = result?.data ?: mutableListOf()
        if (activity.page == 1) {
            activity.dynamicAdapter?.setList(list)
        } else {
            activity.dynamicAdapter?.addData(list)
        }
    }

    override fun onFail(e: Exception?) {
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}

/** Deletes one of my posts (after the user confirmed) and takes it out of the list. */
fun confirmDelete(activity: MyDynamicActivity, bean: DynamicListBean?) {
    // A null bean returns at once and sends nothing.
    val item = bean ?: return
    EasyHttp.post(activity).api(DelDynamicApi().setParameters(item.id))
        .request(object : OnHttpListener<HttpBaseData<Any>> {
            override fun onSucceed(result: HttpBaseData<Any>?) {
                // This removes the bean object that was captured when the request was sent, not an
                // item looked up by id.
                activity.dynamicAdapter?.remove(item)
                ToastUtils.showShort("已删除")
            }

            override fun onFail(e: Exception?) {
                ToastUtils.showShort(e?.message ?: "删除失败")
            }
        })
}
