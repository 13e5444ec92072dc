/*
 * Maps a wheel-picker choice back to a character option and stores its id on PerfectDataActivity.
 * onSelected takes the first selected text and looks it up by name in the PerfectDataViewModel
 * options. It then sets character_id and the tv_xing_ge text.
 */
package com.galnera.application.ui.index4.login.perfectdata

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.galnera.application.R
import com.kongzue.dialogx.customwheelpicker.CustomWheelPickerDialog
import com.kongzue.dialogx.customwheelpicker.interfaces.OnCustomWheelPickerSelected

/**
 * 性格：按选中的名称在页面 ViewModel 的选项里找到 id
 */
class CharacterWheelSelectedListener(private val activity: PerfectDataActivity) : OnCustomWheelPickerSelected() {

    override fun onSelected(
        picker: CustomWheelPickerDialog,
        originSelectedValue: String,
        selectedTexts: Array<String>,
        selectedIndex: IntArray
    ) {
        // An empty selection returns without changing anything.
        val name = selectedTexts.firstOrNull() ?: return
        // ViewModelProvider(activity) returns the activity's existing instance, so these are the
        // options its init requested.
        val options = ViewModelProvider(activity).get(PerfectDataViewModel::class.java).options.value
        // If the options have not loaded yet, or no name matches, nothing changes.
        val bean = options?.enum_character?.firstOrNull { it.name == name } ?: return
        activity.character_id = bean.id
        activity.findViewById<TextView>(R.id.tv_xing_ge).text = bean.name
    }
}
