// Part of the EasyHttp stand-in: downloads a URL into a file with OkHttp. The global headers go
// along (and, for POST, the global params as the form).
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike EasyHttp's own DownloadRequest, this stub has no md5() to check the saved file against,
 * so a file already on disk is always fetched and written again.
 */
public final class DownloadRequest {

    private final LifecycleOwner mOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method != null ? method : HttpMethod.GET;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Starts the download. On the main thread the listener gets onStart, then onProgress and
     * onComplete, or onError (a partly written file is deleted), then onEnd.
     */
    public void start() {
        final File file = mFile;
        final OnDownloadListener listener = mListener;
        MainThread.run(mOwner, () -> {
            if (listener != null) {
                listener.onStart(file);
            }
        });

        final Request request;
        try {
            request = buildRequest();
        } catch (Exception e) {
            finish(listener, file, e);
            return;
        }
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Exception error = null;
                try {
                    save(response, file, listener);
                } catch (Exception e) {
                    error = e;
                    file.delete();
                } finally {
                    response.close();
                }
                finish(listener, file, error);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                finish(listener, file, e);
            }
        });
    }

    private Request buildRequest() {
        if (mFile == null) {
            throw new IllegalArgumentException("no file set for the download");
        }
        if (mUrl == null) {
            throw new IllegalArgumentException("no url set for the download");
        }
        EasyConfig config = EasyConfig.getInstance();
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (mMethod == HttpMethod.POST) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : config.getParams().entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            builder.post(body.build());
        }
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    private void save(Response response, File file, OnDownloadListener listener) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + response.request().url());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty answer for " + response.request().url());
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    final int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        MainThread.post(mOwner, () -> {
                            if (listener != null) {
                                listener.onProgress(file, progress);
                            }
                        });
                    }
                }
            }
        }
    }

    private void finish(OnDownloadListener listener, File file, Exception error) {
        MainThread.post(mOwner, () -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(file, error);
            } else {
                listener.onComplete(file);
            }
            listener.onEnd(file);
        });
    }
}
