/*
 * Gives the nearby list the shared hello-gift call. Its results arrive on this view model's
 * request listener.
 */
package com.galnera.application.ui.index0.nearby

import com.galnera.application.ui.index0.giveHelloGiftTo
import com.galnera.mylibrary.base.BaseViewModel

class NearbyViewModel : BaseViewModel() {

    fun giveHelloGift(userId: String) = giveHelloGiftTo(userId)
}
