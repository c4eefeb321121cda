/*
 * Converts a Uri to a file system path and deletes files or whole directory trees. getRealFilePath
 * returns the path of file Uris, and of Uris without a scheme, directly. It looks content Uris up
 * in the DATA column through the content resolver. deleteFile works depth first, so each
 * directory's children are deleted before the directory itself.
 */
package com.velvidex.tyj.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Uri 转文件路径：file:// 直接取路径，content:// 从媒体库查询；取不到时返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as one parsed from "/sdcard/a.jpg", is treated as a plain
        // path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested. Schemes other than file and content skip this
                // block and get null.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no such column, which leaves
                    // the result null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Query failures are only logged and give null; the finally block closes the
                // cursor in both cases.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * 删除文件（或目录及其内容）
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read; the directory delete is
            // then still attempted.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result of delete is ignored, so a child that could not be deleted leaves its parent
        // non-empty and undeleted, with no signal to the caller.
        file.delete();
    }
}
