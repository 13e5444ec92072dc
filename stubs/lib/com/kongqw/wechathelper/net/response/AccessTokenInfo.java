// Stand-in for the WeChat login helper's access-token answer (never produced here: WeChat is not
// installed on this host).
package com.kongqw.wechathelper.net.response;

public class AccessTokenInfo {
}
