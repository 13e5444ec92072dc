package com.galnera.application;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.galnera.application.ui.index4.login.LoginActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.net.server.ApiService;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.kongzue.dialogx.DialogX;
import com.netease.nis.quicklogin.QuickLogin;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.signature.GenerateUserSig;
import com.tencent.qcloud.tuicore.TUILogin;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's Application: keeps the signed-in user, the token and the teenager-mode settings in
 * MMKV, sets up the HTTP client and, once the user has agreed to the terms, the SDKs that need
 * that consent.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /** Business id of the one-tap login service; the real one is issued with the app's account. */
    private static final String QUICK_LOGIN_BUSINESS_ID = "YOUR_QUICK_LOGIN_BUSINESS_ID";
    private static MyApplication sInstance;
    private final Gson gson = new Gson();
    private QuickLogin quickLogin;
    /**
     * The signed-in user as last stored, the same as getStoredUser(); Kotlin reads it as `user`
     * (a getUser() can't be had: ContextWrapper declares a hidden one).
     */
    public UserBean user = new UserBean();

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static MyApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
        MMKV.initialize(this);
        user = getStoredUser();
        DialogX.init(this);
        initEasyHttp();
        if (MMKV.defaultMMKV().decodeBool("agree_use_the_app", false)) {
            initApp();
        }
    }

    /** Starts the SDKs that may run only after the user agreed to the terms. */
    public void initApp() {
        quickLogin = QuickLogin.getInstance();
        quickLogin.init(this, QUICK_LOGIN_BUSINESS_ID);
    }

    /** Points EasyHttp at the stored backup address, else at the server's own address. */
    public void initEasyHttp() {
        String server = MMKV.defaultMMKV().decodeString("back_url", "");
        if (server == null || server.isEmpty()) {
            server = new ApiService().getSERVER_URL();
        }
        if (!server.endsWith("/")) {
            server += "/";
        }
        EasyConfig config = EasyConfig.with(new OkHttpClient.Builder().build())
                .setServer(server)
                .setHandler(new IRequestHandler() {
                    @Override
                    public Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception {
                        ResponseBody body = response.body();
                        String text = body == null ? "" : body.string();
                        if (!response.isSuccessful() && !text.startsWith("{")) {
                            throw new Exception("网络异常，请检查网络设置");
                        }
                        JsonObject envelope = gson.fromJson(text, JsonObject.class);
                        if (envelope.get("code").getAsInt() != 1) {
                            throw new Exception(envelope.get("message").getAsString());
                        }
                        // Envelope classes (they declare "code") get the whole answer, any other
                        // type the envelope's data.
                        if (declaresCode(type)) {
                            return gson.fromJson(envelope, type);
                        }
                        JsonElement data = envelope.get("data");
                        return gson.fromJson(data == null ? JsonNull.INSTANCE : data, type);
                    }

                    @Override
                    public Exception requestFail(IRequestApi api, Exception e) {
                        return e;
                    }
                });
        String token = getToken();
        if (!token.isEmpty()) {
            config.addParam("token", token).addHeader("token", token);
        }
        config.into();
    }

    private static boolean declaresCode(Type type) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (!(raw instanceof Class)) {
            return false;
        }
        for (Class<?> c = (Class<?>) raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals("code")) {
                    return true;
                }
            }
        }
        return false;
    }

    public QuickLogin getQuickLogin() {
        return quickLogin;
    }

    public int getSdkAppId() {
        return GenerateUserSig.SDKAPPID;
    }

    /** The chat kit needs nothing beyond TUILogin on this host; the scene argument is kept. */
    public void initTUIApplication(int scene) {
        Log.i(TAG, "initTUIApplication " + scene);
    }

    /** The push service can't be reached here; sign-in goes on without it. */
    public void initTPNS() {
        Log.i(TAG, "push service not available");
    }

    public void registerPushManually() {
        Log.i(TAG, "push registration skipped: no push service");
    }

    /** Never null: before sign-in it is an empty UserBean. */
    public UserBean getStoredUser() {
        String json = MMKV.defaultMMKV().decodeString("user_info", "");
        return json == null || json.isEmpty() ? new UserBean() : gson.fromJson(json, UserBean.class);
    }

    /** Buying VIP starts the day's count of bulk greetings afresh. */
    public void resetVipMyDaShanTimes() {
        MMKV.defaultMMKV().removeValueForKey("vip_my_da_shan_times");
    }

    public void setUser(UserBean user) {
        this.user = user == null ? new UserBean() : user;
        MMKV.defaultMMKV().encode("user_info", user == null ? "" : gson.toJson(user));
    }

    public String getToken() {
        String token = MMKV.defaultMMKV().decodeString("token", "");
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        MMKV.defaultMMKV().encode("token", token);
    }

    public boolean getTeenagersModeStatus() {
        return MMKV.defaultMMKV().decodeBool("teenagers_mode_status", false);
    }

    public void setTeenagersModeStatus(boolean on) {
        MMKV.defaultMMKV().encode("teenagers_mode_status", on);
    }

    public String getTeenagersPwd() {
        return MMKV.defaultMMKV().decodeString("teenagers_pwd", "");
    }

    public void setTeenagersPwd(String pwd) {
        MMKV.defaultMMKV().encode("teenagers_pwd", pwd);
    }

    public boolean checkTeenagersPwd(String pwd) {
        return pwd != null && pwd.equals(getTeenagersPwd());
    }

    /** Forgets the user and the token, signs out of the IM service and opens the login screen. */
    public void logout() {
        MMKV.defaultMMKV().encode("already_logout", false);
        setUser(null);
        setToken("");
        EasyConfig.getInstance().removeParam("token").removeHeader("token");
        UserInfo.getInstance().setAutoLogin(false);
        TUILogin.logout(null);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
