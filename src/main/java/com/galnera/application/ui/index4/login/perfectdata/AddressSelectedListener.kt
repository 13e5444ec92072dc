/*
 * Receives a city choice from the address dialog and writes it into PerfectDataActivity. The id
 * goes into hometown_cityid and the display name goes into tv_city.
 */
package com.galnera.application.ui.index4.login.perfectdata

import android.widget.TextView
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.address.DialogAddressSelect

/**
 * 家乡：记下城市 id，显示 "省 市"
 */
class AddressSelectedListener(private val activity: PerfectDataActivity) :
    DialogAddressSelect.OnAddressSelectedListener {

    override fun onSelected(cityId: String, name: String) {
        activity.hometown_cityid = cityId
        activity.findViewById<TextView>(R.id.tv_city).text = name
    }
}
