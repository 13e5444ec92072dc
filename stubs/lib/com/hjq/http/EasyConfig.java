// Stand-in for the EasyHttp library's global configuration: client, server, handler, and the
// params and headers added to every request.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private String mServer = "";
    private IRequestHandler mHandler;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client != null ? client : new OkHttpClient();
    }

    /** The configuration installed by into(); a bare one (no server, no handler) before that. */
    public static EasyConfig getInstance() {
        if (sConfig == null) {
            synchronized (EasyConfig.class) {
                if (sConfig == null) {
                    sConfig = new EasyConfig(null);
                }
            }
        }
        return sConfig;
    }

    /** Starts a new configuration; it takes effect with into(). */
    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** Base address; each request goes to server + IRequestApi.getApi(). */
    public EasyConfig setServer(String server) {
        mServer = server != null ? server : "";
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public synchronized EasyConfig addParam(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public synchronized EasyConfig removeParam(String key) {
        mParams.remove(key);
        return this;
    }

    public synchronized EasyConfig addHeader(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
        return this;
    }

    public synchronized EasyConfig removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    /** Installs this configuration as the one getInstance() returns. */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public synchronized Map<String, String> getParams() {
        return new LinkedHashMap<>(mParams);
    }

    public synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(mHeaders);
    }
}
