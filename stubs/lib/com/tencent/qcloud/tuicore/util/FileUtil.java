// Stand-in for the chat UI kit core's FileUtil: names, extensions and paths of the files a chat
// sends (picked pictures and videos), and saving a video's first frame.
package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtil {
    private FileUtil() {
    }

    public static String getFileName(Context context, Uri uri) {
        String path = getPathFromUri(uri);
        return path == null ? null : new File(path).getName();
    }

    public static String getFileExtensionFromUrl(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        return "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString();
    }

    public static Uri getUriFromPath(String path) {
        if (path == null || path.isEmpty()) return null;
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /** Saves the bitmap as a JPEG in the app's files and answers its path. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = new File(Utils.getApp().getFilesDir(), dir);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
