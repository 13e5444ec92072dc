/*
 * Describes a profile edit posted to api/user/edit, with twenty optional fields each named after
 * the server parameter it fills. A caller makes one instance and calls only the setters for the
 * items that changed. It then hands the instance to EasyHttp, which builds the request from these
 * fields. Every setter returns the same instance, so calls chain. Passing null leaves a field
 * exactly as it would be if its setter were never called.
 */
package com.galnera.application.ui.index4.personalcenter.edit.api

import com.hjq.http.config.IRequestApi

/**
 * 修改资料（需登录），服务端只修改非空的项
 */
class EditInfoApi : IRequestApi {
    /**
     * EditTagApi, EditSignApi, EditUserNameApi and VoiceApi post to this same path, each with a
     * narrower set of fields.
     */
    override fun getApi(): String = "api/user/edit"

    /**
     * Every value is a String, numbers and dates included, so the caller formats height, weight or
     * birthday itself before setting them.
     */
    private var avatar: String? = null
    private var photo_images: String? = null
    private var birthday: String? = null
    private var constellation_id: String? = null
    private var height: String? = null
    private var weight: String? = null
    private var chest_id: String? = null
    private var waist: String? = null
    private var marital_id: String? = null
    private var is_appointment: String? = null
    private var is_cohabit: String? = null
    private var education_id: String? = null
    private var job_id: String? = null
    private var wages_id: String? = null
    private var hometown_cityid: String? = null
    private var live_id: String? = null
    private var is_house: String? = null
    private var car_id: String? = null
    private var character_id: String? = null
    private var stature_id: String? = null

    /**
     * Each setter assigns and returns this. For example,
     * EditInfoApi().setHeight("170").setWeight(null) is one request with height set to "170" and
     * weight left unset.
     */
    fun setAvatar(v: String?): EditInfoApi { avatar = v; return this }
    fun setPhoto_images(v: String?): EditInfoApi { photo_images = v; return this }
    fun setBirthday(v: String?): EditInfoApi { birthday = v; return this }
    fun setConstellation_id(v: String?): EditInfoApi { constellation_id = v; return this }
    fun setHeight(v: String?): EditInfoApi { height = v; return this }
    fun setWeight(v: String?): EditInfoApi { weight = v; return this }
    fun setChest_id(v: String?): EditInfoApi { chest_id = v; return this }
    fun setWaist(v: String?): EditInfoApi { waist = v; return this }
    fun setMarital_id(v: String?): EditInfoApi { marital_id = v; return this }
    fun setIs_appointment(v: String?): EditInfoApi { is_appointment = v; return this }
    fun setIs_cohabit(v: String?): EditInfoApi { is_cohabit = v; return this }
    fun setEducation_id(v: String?): EditInfoApi { education_id = v; return this }
    fun setJob_id(v: String?): EditInfoApi { job_id = v; return this }
    fun setWages_id(v: String?): EditInfoApi { wages_id = v; return this }
    fun setHometown_cityid(v: String?): EditInfoApi { hometown_cityid = v; return this }
    fun setLive_id(v: String?): EditInfoApi { live_id = v; return this }
    fun setIs_house(v: String?): EditInfoApi { is_house = v; return this }
    fun setCar_id(v: String?): EditInfoApi { car_id = v; return this }
    fun setCharacter_id(v: String?): EditInfoApi { character_id = v; return this }
    fun setStature_id(v: String?): EditInfoApi { stature_id = v; return this }
}
