/*
 * Holds one gift row from the gift list response; checked is a nullable Boolean that starts false.
 */
package com.galnera.application.ui.index4.gift

/**
 * 礼物：value 为单价（金币），special 为动效地址（可空），checked 为当前选中
 */
class GiftBean {
    var id = 0
    var name: String? = null
    var image: String? = null
    var value = 0
    var special: String? = null
    var md5: String? = null
    var checked: Boolean? = false
}
