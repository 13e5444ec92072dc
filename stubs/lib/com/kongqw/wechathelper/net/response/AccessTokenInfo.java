// Stand-in for the WeChat login helper's access-token answer (the app reads none of its fields).
package com.kongqw.wechathelper.net.response;

public class AccessTokenInfo {
}
