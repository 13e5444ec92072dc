/*
 * Loads the other user's profile into userBean and sends block or unblock requests.
 * getOtherUserInfo stores whatever data arrives, even null, and shows no toast on failure. black
 * shows its own success text chosen by type, then reports code 1 to mOnRequestSucceedListener.
 */
package com.galnera.application.ui.index4.personalcenter.dialog

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.application.ui.index4.personalcenter.api.BlackApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** The other user's block state for DialogMoreAction; reports 1 once block/unblock succeeds. */
class DialogMoreActionViewModel : BaseViewModel() {

    val userBean = MutableLiveData<UserBean?>()

    fun getOtherUserInfo(id: String) {
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // Null data is stored as well, so an answer without a profile replaces an
                    // earlier one with null.
                    userBean.value = result?.data
                }
            })
    }

    /** type 1 blocks, 0 unblocks. */
    fun black(type: Int, id: String) {
        EasyHttp.post(this).api(BlackApi().setParameters(type, id))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    // The success text follows the type passed in, not the answer. Any type other
                    // than 1 shows the unblock text.
                    ToastUtils.showShort(if (type == 1) "已拉黑" else "已取消拉黑")
                    mOnRequestSucceedListener?.result(1, null)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
