// Stand-in for the IM SDK's V2TIMSoundElem: a voice message's file path (or URL) and length in
// seconds.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    private final String path;
    private final int duration;

    public V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
