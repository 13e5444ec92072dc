// Stand-in for the IM SDK's V2TIMTextElem: a text message's body.
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    private final String text;

    public V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
