// Stand-in for the beauty SDK's TRTC bridge (com.cosmos, a vendor SDK not served here): start() hands the
// panel to the ready callback on the main thread; frames pass through unchanged.
package com.cosmos.thirdlive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cosmos.ui.beauty.BeautyLoader;
import com.cosmos.ui.ext.extension.ui.PanelFragment;

public class TencentTRTCBeautyManager {
    private BeautyLoader.OnBeautyReadyCallback callback;

    public void setContext(Context context) {
    }

    public void setOnBeautyReadyCallback(BeautyLoader.OnBeautyReadyCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onBeautyReady(new PanelFragment());
        });
    }

    public int renderWithTexture(int textureId, int width, int height, boolean mirror, int rotation) {
        return textureId;
    }

    public void textureDestoryed() {
    }
}
