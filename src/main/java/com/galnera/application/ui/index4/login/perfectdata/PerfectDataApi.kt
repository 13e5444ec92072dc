/*
 * Describes the profile submit request. setParameters stores all seven fields and returns this for
 * chaining into api(). At the call, nickname, hometown_cityid and bio must be non-null, while
 * avatar, birthday, job_id and character_id may be null.
 */
package com.galnera.application.ui.index4.login.perfectdata

import com.hjq.http.config.IRequestApi

/**
 * 完善资料（需登录），服务端只修改非空的项
 */
class PerfectDataApi : IRequestApi {
    override fun getApi(): String = "api/user/profile"

    private var avatar: String? = null
    private var nickname: String? = null
    private var birthday: String? = null
    private var hometown_cityid: String? = null
    private var job_id: String? = null
    private var character_id: String? = null
    private var bio: String? = null

    fun setParameters(
        avatar: String?,
        nickname: String,
        birthday: String?,
        hometown_cityid: String,
        job_id: String?,
        character_id: String?,
        bio: String
    ): PerfectDataApi {
        this.avatar = avatar
        this.nickname = nickname
        this.birthday = birthday
        this.hometown_cityid = hometown_cityid
        this.job_id = job_id
        this.character_id = character_id
        this.bio = bio
        return this
    }
}
