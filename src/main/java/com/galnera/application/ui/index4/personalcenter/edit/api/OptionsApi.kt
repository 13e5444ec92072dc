/*
 * Request for api/user/options, which supplies the pick lists used by the profile editors; Bean is
 * the shape of its data. EditHobbyViewModel requests it and reads enum_hobby.
 */
package com.galnera.application.ui.index4.personalcenter.edit.api

import com.hjq.http.config.IRequestApi

/**
 * 资料选项（职业、性格等），需登录
 */
class OptionsApi : IRequestApi {
    override fun getApi(): String = "api/user/options"

    /**
     * Each option kind is a flat list of id and name pairs, except enum_hobby, which is grouped.
     * Every list is created empty, so a Bean never holds a null list.
     */
    class Bean {
        var enum_job: MutableList<EnumTagBean> = mutableListOf()
        var enum_character: MutableList<EnumTagBean> = mutableListOf()
        var enum_constellation: MutableList<EnumTagBean> = mutableListOf()
        var enum_education: MutableList<EnumTagBean> = mutableListOf()
        var enum_wages: MutableList<EnumTagBean> = mutableListOf()
        var enum_stature: MutableList<EnumTagBean> = mutableListOf()
        var enum_marital: MutableList<EnumTagBean> = mutableListOf()
        var enum_live: MutableList<EnumTagBean> = mutableListOf()
        var enum_car: MutableList<EnumTagBean> = mutableListOf()
        var enum_chest: MutableList<EnumTagBean> = mutableListOf()
        var enum_tag: MutableList<EnumTagBean> = mutableListOf()
        /** 兴趣爱好，分组 */
        var enum_hobby: MutableList<EnumHobbyBean> = mutableListOf()

        /**
         * One choice in a list; checked starts false on every freshly built bean, so a new reply
         * shows nothing chosen until the screen sets it.
         */
        class EnumTagBean {
            var id: String = ""
            var name: String = ""
            /** 仅界面使用：是否选中 */
            var checked: Boolean = false
        }

        class EnumHobbyBean {
            var name: String = ""
            var list: MutableList<ListBean> = mutableListOf()

            /**
             * One hobby inside a group; its id is the kind of value EditHobbyApi sends
             * comma-joined.
             */
            class ListBean {
                var id: String = ""
                var name: String = ""
                /** 仅界面使用：是否选中 */
                var checked: Boolean = false
            }
        }
    }
}
