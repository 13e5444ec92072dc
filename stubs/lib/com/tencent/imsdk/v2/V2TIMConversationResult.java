// Stand-in for the IM SDK's V2TIMConversationResult: one page of the conversation list.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    List<V2TIMConversation> conversationList;

    public List<V2TIMConversation> getConversationList() { return conversationList; }
}
