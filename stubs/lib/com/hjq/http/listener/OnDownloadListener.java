// Stand-in for the EasyHttp library's download listener. All callbacks arrive on the main thread:
// onStart, then onProgress and onComplete, or onError, then always onEnd.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    default void onStart(File file) {
    }

    /** progress is a percentage, 0 to 100; only sent when the answer tells its length. */
    default void onProgress(File file, int progress) {
    }

    void onComplete(File file);

    void onError(File file, Exception e);

    default void onEnd(File file) {
    }
}
