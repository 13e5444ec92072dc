// Stand-in for the IM SDK's V2TIMConversation: the conversation types, and one one-to-one conversation as
// V2TIMConversationManager reads it from the stand-in server (peer, its name and avatar, unread count, last message).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    String userID;
    String showName;
    String faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;

    /** "c2c_" + the peer's id, as the IM service names one-to-one conversations. */
    public String getConversationID() { return "c2c_" + userID; }
    public String getUserID() { return userID; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
}
