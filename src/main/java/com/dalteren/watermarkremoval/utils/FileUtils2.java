/*
 * Turns a Uri, such as one from a picker, into a file system path. Document ids of the form
 * type:id are split on the colon. Ids from the external-storage provider become a path under
 * external storage. Other document ids are looked up in MediaStore by _id, and any other content
 * Uri is queried for its _data column, with null when there is no cursor or no row.
 */
package com.dalteren.watermarkremoval.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils2 {

    /**
     * The file path behind a Uri: a plain path or file Uri as it is, an external-storage or media
     * document, or any content Uri whose provider gives the _data column.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // "image:42" splits into "image" and "42"; an external-storage id such as
            // "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the part after the colon is used, so the path is always built under the
                // primary external storage directory.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // Types other than image or video are looked up in the general Files table.
            Uri contentUri = MediaStore.Files.getContentUri("external");
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and null comes back when the query finds none.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
