package com.galnera.application.ui.splash

/** The backup-address file: the addresses, the one in use, and the oldest app version allowed. */
class BackUrlBean {
    var urls: List<String> = listOf()
    var minVersionCode = 0
    var currentUrlIndex = 0
}
