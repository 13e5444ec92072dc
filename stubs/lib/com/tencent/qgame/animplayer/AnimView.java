// Stand-in for the VAP player's AnimView: draws and plays nothing. startPlay runs the file as
// played at once: on the main thread the listener gets onVideoConfigReady, onVideoStart,
// onVideoComplete and onVideoDestroy, or onFailed when the file is missing.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private IAnimListener listener;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType type) {
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        running = true;
        post(() -> {
            IAnimListener l = listener;
            if (file == null || !file.exists()) {
                running = false;
                if (l != null) l.onFailed(10007, "file not found");
                return;
            }
            if (l != null && !l.onVideoConfigReady(new AnimConfig())) {
                running = false;
                return;
            }
            if (l != null) l.onVideoStart();
            running = false;
            if (l != null) {
                l.onVideoComplete();
                l.onVideoDestroy();
            }
        });
    }

    public void stopPlay() {
        running = false;
    }
}
