// Stand-in for TRTC's TRTCCloudListener: the local video processing listener.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    public interface TRTCVideoFrameListener {
        void onGLContextCreated();

        int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame);

        void onGLContextDestory();
    }
}
