// Stand-in for the SVGA player's SVGAParser: decodes nothing; each request completes on the main
// thread with an entity naming the file, so callers go on to play it.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.URL;
import java.util.List;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> file);
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        String source = url == null ? null : url.toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (source == null) callback.onError(); else callback.onComplete(new SVGAVideoEntity(source));
        });
    }
}
