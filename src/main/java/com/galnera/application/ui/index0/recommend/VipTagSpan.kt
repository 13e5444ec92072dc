package com.galnera.application.ui.index0.recommend

import android.widget.TextView

/** 与 VipNicknameSpan 相同的 VIP 标，用在追加了其它徽章的昵称里 */
class VipTagSpan(textView: TextView) : VipNicknameSpan(textView)
