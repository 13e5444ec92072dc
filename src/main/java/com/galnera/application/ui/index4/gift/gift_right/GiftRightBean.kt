/*
 * Holds one quantity option; isChecked starts false for each new option.
 */
package com.galnera.application.ui.index4.gift.gift_right

/**
 * 赠送数量选项：name 为数量，content 为寓意
 */
class GiftRightBean(var name: String, var content: String) {
    var isChecked = false
}
