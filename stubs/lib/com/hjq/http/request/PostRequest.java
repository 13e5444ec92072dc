// Part of the EasyHttp stand-in: a POST, form-urlencoded, to server + api path. The form holds
// every non-null, non-static, non-transient instance field of the api object (its superclasses'
// too; name = field name, value = String.valueOf), then the global params whose names the api did
// not send; the global headers go along. The answer goes through the configured IRequestHandler,
// which receives the listener's type argument.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public final class PostRequest {

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    /**
     * Sends the request. On the main thread the listener gets onStart, then onSucceed or onFail,
     * then onEnd. If the request can't even be built (no api, bad address), onFail and onEnd come
     * with no Call: onEnd(null).
     */
    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        final OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        final EasyConfig config = EasyConfig.getInstance();
        final IRequestApi api = mApi;
        final IRequestHandler handler = config.getHandler();
        final Type type = listenerType(listener);

        final Request request;
        try {
            request = buildRequest(config, api);
        } catch (Exception e) {
            final Exception error = handler != null ? handler.requestFail(api, e) : e;
            MainThread.run(mOwner, () -> {
                if (callback != null) {
                    callback.onFail(error);
                    callback.onEnd(null);
                }
            });
            return;
        }

        final Call call = config.getClient().newCall(request);
        MainThread.run(mOwner, () -> {
            if (callback != null) {
                callback.onStart(call);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                Object result = null;
                Exception error = null;
                try {
                    result = handler != null
                            ? handler.requestSucceed(api, response, type)
                            : plainResult(response, type);
                } catch (Exception e) {
                    error = handler != null ? handler.requestFail(api, e) : e;
                } finally {
                    response.close();
                }
                deliver(callback, call, result, error);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, call, null, handler != null ? handler.requestFail(api, e) : e);
            }
        });
    }

    private void deliver(OnHttpListener<Object> callback, Call call, Object result, Exception error) {
        MainThread.post(mOwner, () -> {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onFail(error);
            } else {
                callback.onSucceed(result);
            }
            callback.onEnd(call);
        });
    }

    private static Request buildRequest(EasyConfig config, IRequestApi api) throws IllegalAccessException {
        if (api == null) {
            throw new IllegalArgumentException("no api set for the request");
        }
        String path = api.getApi() != null ? api.getApi() : "";
        String url = path.startsWith("http://") || path.startsWith("https://")
                ? path : config.getServer() + path;

        FormBody.Builder body = new FormBody.Builder();
        Set<String> sent = new HashSet<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || field.getName().contains("$")
                        || sent.contains(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                if (value != null) {
                    body.add(field.getName(), String.valueOf(value));
                    sent.add(field.getName());
                }
            }
        }
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            if (!sent.contains(param.getKey())) {
                body.add(param.getKey(), param.getValue());
            }
        }

        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /** Without a handler only String (or Object) listeners can be served: the body text. */
    private static Object plainResult(Response response, Type type) throws IOException {
        if (type == String.class || type == Object.class) {
            return response.body() != null ? response.body().string() : "";
        }
        throw new IllegalStateException("EasyConfig has no IRequestHandler to make a " + type);
    }

    /**
     * The type argument T the listener's class gives to HttpCallback<T> or OnHttpListener<T>,
     * searched from the listener's own class upwards; Object when it is a type variable or absent.
     */
    static Type listenerType(Object listener) {
        if (listener == null) {
            return Object.class;
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type found = listenerArgument(c.getGenericSuperclass());
            if (found != null) {
                return found;
            }
            for (Type face : c.getGenericInterfaces()) {
                found = listenerArgument(face);
                if (found != null) {
                    return found;
                }
            }
        }
        return Object.class;
    }

    private static Type listenerArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        Type raw = parameterized.getRawType();
        Type[] arguments = parameterized.getActualTypeArguments();
        if (!(raw instanceof Class) || !OnHttpListener.class.isAssignableFrom((Class<?>) raw)
                || arguments.length != 1) {
            return null;
        }
        Type argument = arguments[0];
        if (argument instanceof Class || argument instanceof ParameterizedType
                || argument instanceof GenericArrayType) {
            return argument;
        }
        return null;
    }
}
