/*
 * Describes the paged recommended-users request, with the same parameters as NearbyApi: type and
 * page through setParameters, and the age filter through setAgeId. It declares no answer class,
 * and RequestListListener parses it as NearbyApi.NearbyBean.
 */
package com.galnera.application.ui.index0.recommend

import com.hjq.http.config.IRequestApi

/**
 * 推荐的异性用户，分页，可按年龄段筛选，data: NearbyApi.NearbyBean{list}
 */
class RecommendApi : IRequestApi {
    override fun getApi(): String = "api/index/recommend"

    private var type: Int? = null
    private var page: Int? = null
    private var age_id: String? = null

    fun setParameters(type: Int, page: Int): RecommendApi {
        this.type = type
        this.page = page
        return this
    }

    fun setAgeId(age_id: String?): RecommendApi {
        this.age_id = age_id
        return this
    }
}
