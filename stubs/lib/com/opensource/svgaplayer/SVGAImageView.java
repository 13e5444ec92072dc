// Stand-in for the SVGA player's SVGAImageView: draws and plays nothing. startAnimation with an
// animation set runs it as finished at once: the callback gets onFinished on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof SVGADrawable) videoItem = ((SVGADrawable) drawable).getVideoItem();
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) return;
        animating = true;
        post(() -> {
            if (!animating) return;
            animating = false;
            if (callback != null) callback.onFinished();
        });
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) videoItem = null;
    }

    /** Drops the animation set (nothing is drawn here). */
    public void clear() {
        stopAnimation(true);
    }
}
