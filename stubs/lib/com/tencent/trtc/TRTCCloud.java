// Stand-in for TRTC's TRTCCloud (a renderer; its native code does not load here): a local video processing
// listener gets its render context at once, on a thread of its own as the SDK's OpenGL thread; no frames
// follow (no camera here). A new listener replaces the old, whose context is destroyed.
package com.tencent.trtc;

import android.content.Context;

public class TRTCCloud {
    private static final TRTCCloud INSTANCE = new TRTCCloud();
    private TRTCCloudListener.TRTCVideoFrameListener listener;

    public static TRTCCloud sharedInstance(Context context) {
        return INSTANCE;
    }

    public synchronized int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        TRTCCloudListener.TRTCVideoFrameListener old = this.listener;
        this.listener = listener;
        new Thread(() -> {
            if (old != null) old.onGLContextDestory();
            if (listener != null) listener.onGLContextCreated();
        }, "trtc-gl").start();
        return 0;
    }
}
