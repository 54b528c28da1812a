/*
 * Maps picked image Uris to file paths and deletes files by path. A file: Uri gives its path
 * directly. Any other Uri is queried through the content resolver for the MediaStore data column,
 * only the first row is read, and the cursor is closed either way.
 */
package com.torvetec.photoshuiyin.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class SDCardUtil {

    /**
     * 由图片的 Uri（file: 或 content:）得到它的文件路径，查不到时为 null
     */
    public static String getphonepath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false, and no delete is attempted for them.
        return file.isFile() && file.delete();
    }
}
