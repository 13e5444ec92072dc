package com.galnera.mylibrary.utils.imagesave

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract

/**
 * Registers the contract when made (a field of the fragment or activity), and lets each launch
 * carry its own result callback.
 */
class ActivityResultLauncherCompat<I, O>(caller: ActivityResultCaller, contract: ActivityResultContract<I, O>) {

    private var callback: ((O) -> Unit)? = null

    private val launcher = caller.registerForActivityResult(contract) { result ->
        callback?.invoke(result)
        callback = null
    }

    fun launch(input: I, callback: (O) -> Unit) {
        this.callback = callback
        launcher.launch(input)
    }
}
