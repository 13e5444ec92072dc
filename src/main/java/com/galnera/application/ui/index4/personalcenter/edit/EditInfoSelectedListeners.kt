/*
 * The pickers of EditInfoActivity: each shows the chosen text in its row and, for option lists,
 * keeps the option's id on the activity for the next save.
 */
package com.galnera.application.ui.index4.personalcenter.edit

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.address.DialogAddressSelect
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.kongzue.dialogx.customwheelpicker.CustomWheelPickerDialog
import com.kongzue.dialogx.customwheelpicker.interfaces.OnCustomWheelPickerSelected
import com.kongzue.dialogx.datepicker.interfaces.OnDateSelected
import java.util.Locale

/**
 * Base for EditInfoActivity's single-column wheel pickers. onSelected writes the first chosen text
 * into the TextView with id textId, then calls picked with that text and its index. Subclasses
 * override picked to store the value that the next save sends.
 */
abstract class EditInfoWheelListener(val activity: EditInfoActivity, private val textId: Int) :
    OnCustomWheelPickerSelected() {

    override fun onSelected(
        picker: CustomWheelPickerDialog,
        originSelectedValue: String,
        selectedTexts: Array<String>,
        selectedIndex: IntArray
    ) {
        // An empty selection returns before the row text changes or picked is called.
        val name = selectedTexts.firstOrNull() ?: return
        activity.findViewById<TextView>(textId).text = name
        // A missing index becomes 0, which the yes/no pickers treat as the first entry.
        picked(name, selectedIndex.firstOrNull() ?: 0)
    }

    /**
     * By default this does nothing, so the height, weight and waist pickers only change the row
     * text.
     */
    protected open fun picked(name: String, index: Int) {}

    /** The id of the option called name in the list options picks, "" when not found. */
    protected fun idOf(name: String, list: (OptionsApi.Bean) -> List<OptionsApi.Bean.EnumTagBean>): String {
        // Reads the options from the EditInfoViewModel that ViewModelProvider gives for the
        // activity. Until the options request has answered, the value is null and the result is
        // "".
        val options = ViewModelProvider(activity).get(EditInfoViewModel::class.java).options.value ?: return ""
        // Matches by the shown name and takes the first match. If the picked name is not in the
        // list, the activity's field is set to "" rather than left as it was.
        return list(options).firstOrNull { it.name == name }?.id ?: ""
    }
}

/**
 * Each subclass like this one looks up the id in its own enum list and stores it in its own field
 * on the activity.
 */
class XingZuoSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_xing_zuo) {
    override fun picked(name: String, index: Int) { activity.constellation_id = idOf(name) { it.enum_constellation } }
}

class ZhiYeSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_zhi_ye) {
    override fun picked(name: String, index: Int) { activity.job_id = idOf(name) { it.enum_job } }
}

class XueLiSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_xueli) {
    override fun picked(name: String, index: Int) { activity.education_id = idOf(name) { it.enum_education } }
}

class NianXinSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_shouru) {
    override fun picked(name: String, index: Int) { activity.wages_id = idOf(name) { it.enum_wages } }
}

class XiongXingSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_xiong_xing) {
    override fun picked(name: String, index: Int) { activity.chest_id = idOf(name) { it.enum_chest } }
}

class QingGanSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_qinggan_zhuangtai) {
    override fun picked(name: String, index: Int) { activity.marital_id = idOf(name) { it.enum_marital } }
}

class JuZhuSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_ju_zhu) {
    override fun picked(name: String, index: Int) { activity.live_id = idOf(name) { it.enum_live } }
}

class GouCheSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_car) {
    override fun picked(name: String, index: Int) { activity.car_id = idOf(name) { it.enum_car } }
}

class XingGeSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_xing_ge) {
    override fun picked(name: String, index: Int) { activity.character_id = idOf(name) { it.enum_character } }
}

class ShenCaiSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_shen_cai) {
    override fun picked(name: String, index: Int) { activity.stature_id = idOf(name) { it.enum_stature } }
}

/** "接受" (index 0) sends 1. */
class YueHuiSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_yue_hui) {
    override fun picked(name: String, index: Int) { activity.is_appointment = if (index == 0) "1" else "0" }
}

class TongJuSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_tong_ju) {
    /**
     * Same mapping as YueHui: the first entry sends "1", and any other entry sends "0".
     */
    override fun picked(name: String, index: Int) { activity.is_cohabit = if (index == 0) "1" else "0" }
}

/** "未购房" is index 0, "已购房" index 1. */
class GouFangSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_house) {
    /**
     * The index itself is stored as text, "0" or "1" for the two entries.
     */
    override fun picked(name: String, index: Int) { activity.is_house = index.toString() }
}

/** Height, weight and waist are sent as the row text. */
class HeightSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_height)
class WeightSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_weight)
class YaoWeiSelectedListener(activity: EditInfoActivity) : EditInfoWheelListener(activity, R.id.tv_yao_wei)

/**
 * Only the birthday row's text changes; no field on the activity is set here.
 */
class BirthdayDateSelectedListener(private val activity: EditInfoActivity) : OnDateSelected() {
    override fun onSelect(text: String, year: Int, month: Int, day: Int) {
        // Zero-padded year-month-day: year 1995, month 3, day 7 gives "1995-03-07". Locale.US
        // keeps the digits ASCII whatever the device language.
        activity.findViewById<TextView>(R.id.tv_birthday).text =
            String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
    }
}

class AddressSelectedListener(private val activity: EditInfoActivity) :
    DialogAddressSelect.OnAddressSelectedListener {
    override fun onSelected(cityId: String, name: String) {
        // The city id is kept for the save, and the name from DialogAddressSelect is shown. That
        // name is "province city", or the province alone when it has no cities.
        activity.hometown_cityid = cityId
        activity.findViewById<TextView>(R.id.tv_city).text = name
    }
}
