// Stand-in for the EasyHttp library's entry point, over OkHttp. Requests are bound to a
// LifecycleOwner: when it is destroyed before an answer arrives, no callback is made.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    private EasyHttp() {
    }

    /** A form-urlencoded POST; see PostRequest. */
    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    /** A download into a file; see DownloadRequest. */
    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }
}
