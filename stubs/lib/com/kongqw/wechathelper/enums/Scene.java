// Stand-in for the WeChat helper's share targets: a chat, or the moments timeline.
package com.kongqw.wechathelper.enums;

public enum Scene {
    Session, Timeline
}
