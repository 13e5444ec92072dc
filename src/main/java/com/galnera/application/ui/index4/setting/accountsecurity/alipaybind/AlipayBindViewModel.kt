/*
 * Alipay variant of PayAccountViewModel: it fixes the type to alipay and passes the ID number as
 * the bank name field.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.alipaybind

import com.galnera.application.ui.index4.setting.accountsecurity.PayAccountViewModel

class AlipayBindViewModel : PayAccountViewModel("alipay") {
    val alipayInfo get() = info

    fun alipayBind(id: String?, name: String, account: String, idNo: String) = bind(id, name, account, idNo)
}
