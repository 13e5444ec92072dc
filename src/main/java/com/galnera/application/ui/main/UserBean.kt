package com.galnera.application.ui.main

/**
 * A user as the server sends it: the signed-in user (MyApplication.storedUser) and the profiles the
 * mine tab and the profile page show. gender: 1 man, 0 woman, -1 not chosen yet. The 0/1 flags:
 * is_vip, is_kefu (a support account), real_status (real-person check passed), idcard_status
 * (real-name check passed), is_open_wx, is_follow, is_guard, is_black ... The *_id fields are the
 * option ids of the profile's choice fields beside them.
 */
class UserBean {
    var id: String = ""
    var username: String? = null
    var mobile: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var gender = -1
    var token: String? = null
    var setpassword = 0
    var introcode: String? = null
    var invite_url: String? = null
    var vip_chat_discount: String? = null
    var age: String? = null
    var bio: String? = null
    var birthday: String? = null
    var audio_bio: String = ""
    var photo_images: String? = null
    var wealth_level: String? = null
    var charm_level: String? = null
    var follow_num = 0
    var fans_num = 0
    var visit_num = 0
    var guard_num = 0
    var info_completion = 0
    @get:JvmName("getIs_vip")
    var is_vip = 0
    @get:JvmName("getIs_kefu")
    var is_kefu = 0
    var real_status = 0
    var idcard_status = 0
    @get:JvmName("getIs_open_wx")
    var is_open_wx = 0
    @get:JvmName("getIs_follow")
    var is_follow = 0
    var is_guard = 0
    var is_recommend = 0
    var is_chat = 0
    var is_active = 0
    var is_black = 0
    var is_appointment = 0
    var is_cohabit = 0
    var is_house = 0
    var height: String? = null
    var weight: String? = null
    var waist: String? = null
    var wages: String? = null
    var education: String? = null
    var marital: String? = null
    var character: String? = null
    var stature: String? = null
    var chest: String? = null
    var live: String? = null
    var car: String? = null
    var constellation: String? = null
    var hometown_city: String? = null
    var job: String? = null
    var education_id: String? = null
    var job_id: String? = null
    var marital_id: String? = null
    var wages_id: String? = null
    var hometown_cityid: String? = null
    var character_id: String? = null
    var constellation_id: String? = null
    var stature_id: String? = null
    var chest_id: String? = null
    var car_id: String? = null
    var live_id: String? = null
    var dongtai_image: MutableList<DongtaiImageBean>? = null
    /** The chat page's: intimacy with the asker, whether the asker unlocked the chat (1) and its price in gold. */
    var qinmi_sum: String? = null
    @get:JvmName("getIs_chat_unlock")
    var is_chat_unlock = 0
    var unlock_chat_gold = 0

    /** A picture of the user's recent moments. */
    class DongtaiImageBean {
        var id = 0
        var image: String? = null
    }

    class HobbyBean {
        var id = 0
        var name: String? = null
    }

    class TagBean {
        var id = 0
        var name: String? = null
    }
}
