// Stand-in for the IM SDK's V2TIMMessage: one chat message, made by V2TIMMessageManager's create*
// methods or received from the stand-in server's im/poll.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_PRIORITY_NORMAL = 2;

    String msgID;
    String userID;
    String sender;
    String nickName;
    String faceUrl;
    long timestamp;
    boolean self;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMSoundElem soundElem;
    /** A picture's or video's file (image and video messages). */
    String path;
    String description;
    String cloudCustomData;

    public String getMsgID() { return msgID; }
    /** The other user of a one-to-one chat. */
    public String getUserID() { return userID; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
    /** Seconds since the epoch. */
    public long getTimestamp() { return timestamp; }
    public boolean isSelf() { return self; }
    public int getElemType() { return elemType; }
    public V2TIMTextElem getTextElem() { return textElem; }
    public V2TIMCustomElem getCustomElem() { return customElem; }
    /**
     * Image and video messages keep only a file path here and have no getter for it, unlike the IM
     * SDK's messages, which give getImageElem and getVideoElem.
     */
    public V2TIMSoundElem getSoundElem() { return soundElem; }
    public String getDescription() { return description; }
    public String getCloudCustomData() { return cloudCustomData; }
    public void setCloudCustomData(String data) { this.cloudCustomData = data; }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", userID=" + userID + ", sender=" + sender
                + ", elemType=" + elemType + ", text=" + (textElem == null ? null : textElem.getText()) + "}";
    }
}
