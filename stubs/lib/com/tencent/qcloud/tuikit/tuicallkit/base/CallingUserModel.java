// Stand-in for the call kit's CallingUserModel: the other user of a call.
package com.tencent.qcloud.tuikit.tuicallkit.base;

public class CallingUserModel {
    public String userId;
    public String userName;
}
