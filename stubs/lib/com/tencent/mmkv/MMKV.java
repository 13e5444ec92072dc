// Stand-in for the MMKV key-value store (its native library can't load on a desktop JVM). Values
// live in the SharedPreferences file "mmkv" of the context given to initialize(), so they survive
// restarts; before initialize() they are kept in memory and written there once it is called.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {

    private static final MMKV DEFAULT = new MMKV();
    private static final Map<String, Object> sMemory = new LinkedHashMap<>();
    private static SharedPreferences sPrefs;

    private MMKV() {
    }

    /** Opens the store of this app; returns its folder. */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (MMKV.class) {
            sPrefs = app.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
            for (Map.Entry<String, Object> entry : sMemory.entrySet()) {
                write(entry.getKey(), entry.getValue());
            }
            sMemory.clear();
        }
        return new File(app.getFilesDir(), "mmkv").getAbsolutePath();
    }

    /**
     * This answers its one fixed instance even before initialize() has run. MMKV itself throws
     * IllegalStateException from defaultMMKV() until initialize() has been called.
     */
    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    public boolean encode(String key, String value) {
        return write(key, value);
    }

    public boolean encode(String key, int value) {
        return write(key, value);
    }

    public boolean encode(String key, boolean value) {
        return write(key, value);
    }

    public boolean encode(String key, long value) {
        return write(key, value);
    }

    public MMKV putBoolean(String key, boolean value) {
        write(key, value);
        return this;
    }

    public void removeValueForKey(String key) {
        write(key, null);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = read(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = read(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = read(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    private static boolean write(String key, Object value) {
        synchronized (MMKV.class) {
            if (sPrefs == null) {
                if (value == null) sMemory.remove(key); else sMemory.put(key, value);
                return true;
            }
            SharedPreferences.Editor editor = sPrefs.edit();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putBoolean(key, (Boolean) value);
            }
            return editor.commit();
        }
    }

    private static Object read(String key) {
        synchronized (MMKV.class) {
            return sPrefs != null ? sPrefs.getAll().get(key) : sMemory.get(key);
        }
    }
}
