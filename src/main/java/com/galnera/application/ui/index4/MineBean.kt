package com.galnera.application.ui.index4

/**
 * One row of a menu or data grid: a title with either an icon (menus) or a text value (profile
 * data). load fills it and returns it, so rows can be built in one expression.
 */
class MineBean {
    var title: String = ""
    var content: String = ""
    var imageResource: Int = 0

    fun load(title: String, imageResource: Int): MineBean {
        this.title = title
        this.imageResource = imageResource
        return this
    }

    fun load(title: String, content: String?): MineBean {
        this.title = title
        this.content = content.orEmpty()
        return this
    }
}
