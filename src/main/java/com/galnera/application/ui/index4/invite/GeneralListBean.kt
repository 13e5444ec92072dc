package com.galnera.application.ui.index4.invite

/** The answer envelope of a paged list: {code, message, data: {total, data: [...]}}. */
class GeneralListBean<T> {
    var code = 0
    var message: String? = null
    var data: Page<T>? = null

    class Page<T> {
        var total = 0
        var data: MutableList<T>? = null
    }
}
