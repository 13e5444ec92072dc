// Stand-in for the chat UI kit's ChatInfo: the chat a page shows (the other user's id and name).
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String id;
    private String chatName;
    private int type = 1;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    /** V2TIMConversation.V2TIM_C2C (1) or V2TIM_GROUP (2). */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
