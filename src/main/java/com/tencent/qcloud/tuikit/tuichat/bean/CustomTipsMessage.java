package com.tencent.qcloud.tuikit.tuichat.bean;

/**
 * A tip in the chat (custom message data): tipType 257 text, 258 VIP offer, 259 recharge; when
 * receiverShow is false only senderId sees it.
 */
public class CustomTipsMessage {
    public String text;
    public int tipType;
    public String senderId;
    public boolean receiverShow;
}
