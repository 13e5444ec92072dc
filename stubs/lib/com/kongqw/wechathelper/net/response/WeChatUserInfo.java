// Stand-in for the WeChat login helper's user-info answer.
package com.kongqw.wechathelper.net.response;

public class WeChatUserInfo {

    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
