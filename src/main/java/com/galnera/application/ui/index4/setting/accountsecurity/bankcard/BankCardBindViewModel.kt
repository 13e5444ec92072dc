/*
 * Bank card variant of PayAccountViewModel: it fixes the type to bank and renames info and bind
 * for the card screen.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.bankcard

import com.galnera.application.ui.index4.setting.accountsecurity.PayAccountViewModel

class BankCardBindViewModel : PayAccountViewModel("bank") {
    val bankCardInfo get() = info

    fun bankBind(id: String?, name: String, cardNo: String, bankName: String) = bind(id, name, cardNo, bankName)
}
