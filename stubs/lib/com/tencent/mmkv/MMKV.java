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
            if (!sMemory.isEmpty()) {
                SharedPreferences.Editor editor = sPrefs.edit();
                for (Map.Entry<String, Object> entry : sMemory.entrySet()) {
                    put(editor, entry.getKey(), entry.getValue());
                }
                editor.commit();
                sMemory.clear();
            }
        }
        return new File(app.getFilesDir(), "mmkv").getAbsolutePath();
    }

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

    public boolean encode(String key, float value) {
        return write(key, value);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = read(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = read(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = read(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = read(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        Object value = read(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public boolean containsKey(String key) {
        synchronized (MMKV.class) {
            return sPrefs != null ? sPrefs.contains(key) : sMemory.containsKey(key);
        }
    }

    public void removeValueForKey(String key) {
        synchronized (MMKV.class) {
            if (sPrefs != null) {
                sPrefs.edit().remove(key).commit();
            } else {
                sMemory.remove(key);
            }
        }
    }

    public void clearAll() {
        synchronized (MMKV.class) {
            if (sPrefs != null) {
                sPrefs.edit().clear().commit();
            }
            sMemory.clear();
        }
    }

    private static boolean write(String key, Object value) {
        if (key == null) {
            return false;
        }
        synchronized (MMKV.class) {
            if (sPrefs == null) {
                if (value == null) {
                    sMemory.remove(key);
                } else {
                    sMemory.put(key, value);
                }
                return true;
            }
            SharedPreferences.Editor editor = sPrefs.edit();
            put(editor, key, value);
            return editor.commit();
        }
    }

    private static Object read(String key) {
        synchronized (MMKV.class) {
            return sPrefs != null ? sPrefs.getAll().get(key) : sMemory.get(key);
        }
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
    }
}
