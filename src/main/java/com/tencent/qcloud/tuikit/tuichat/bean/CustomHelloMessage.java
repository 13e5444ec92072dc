package com.tencent.qcloud.tuikit.tuichat.bean;

/**
 * A gift in the chat (custom message data, businessID "text_link"): its text, link, animation
 * (svga: an .svga address or a VAP file's) and the animation file's md5.
 */
public class CustomHelloMessage {
    public String businessID;
    public String text;
    public String link;
    public String svga;
    public String md5;
}
