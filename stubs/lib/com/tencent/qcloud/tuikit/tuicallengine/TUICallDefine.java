// Stand-in for the call engine's TUICallDefine: the media of a call and the states of the call screen.
package com.tencent.qcloud.tuikit.tuicallengine;

public class TUICallDefine {
    public enum MediaType { Unknown, Audio, Video }

    public enum Status { None, Waiting, Accept }
}
