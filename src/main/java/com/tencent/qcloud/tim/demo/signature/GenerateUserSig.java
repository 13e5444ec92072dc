package com.tencent.qcloud.tim.demo.signature;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test-only IM signatures made on the device: the user id and an expiry time signed with the
 * app's secret key (HMAC-SHA256). A real release gets signatures from its server instead.
 */
public class GenerateUserSig {
    public static final int SDKAPPID = 0;
    private static final String SECRETKEY = "YOUR_IM_SECRET_KEY";
    private static final long EXPIRETIME = 7 * 24 * 3600;

    public static String genTestUserSig(String userId) {
        long expire = System.currentTimeMillis() / 1000 + EXPIRETIME;
        String content = SDKAPPID + ":" + userId + ":" + expire;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString((content + ":" + Base64.encodeToString(sign, Base64.NO_WRAP))
                    .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }
}
