// Stand-in for the IM SDK's V2TIMAdvancedMsgListener: new messages arrive on the main thread.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
