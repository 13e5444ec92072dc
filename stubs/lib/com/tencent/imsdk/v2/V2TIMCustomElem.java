// Stand-in for the IM SDK's V2TIMCustomElem: a custom message's data (the app sends JSON text).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private final byte[] data;

    public V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
