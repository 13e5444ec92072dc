/*
 * Handles the two buttons of the prompt. Right clicks the activity's btn_submit programmatically,
 * running its click handler again. Left finishes the activity.
 */
package com.galnera.application.ui.index0.match

import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R

/**
 * “未匹配成功，是否继续匹配？”：右键继续匹配（重新检查金币），左键退出
 */
class DialogListener(private val activity: MatchActivity) : (Boolean) -> Unit {

    override fun invoke(right: Boolean) {
        if (right) {
            activity.findViewById<SleTextButton>(R.id.btn_submit).performClick()
        } else {
            activity.finish()
        }
    }
}
