package com.dalteren.watermarkremoval.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a picture (an address or a local path) into the gallery's folder and tells the media
 * scanner about it.
 */
public class DonwloadSaveImg {

    public static void donwloadImg(Context context, String filePath) {
        save(context, filePath, ".jpg", "图片");
    }

    /**
     * Saves the file off the main thread and toasts where it went ("图片已保存至…"), or that it
     * failed.
     */
    public static void save(final Context context, final String filePath, final String suffix, final String what) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File saved = saveToGallery(filePath, suffix);
                    MediaScannerConnection.scanFile(context, new String[]{saved.getAbsolutePath()}, null, null);
                    message = what + "已保存至" + saved.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = what + "保存失败";
                }
                final String toast = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the address or path into DCIM/Camera under a new name with the given suffix.
     */
    private static File saveToGallery(String filePath, String suffix) throws Exception {
        File file = newGalleryFile(suffix);
        InputStream in = filePath.startsWith("http") ? new URL(filePath).openStream() : new FileInputStream(filePath);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /**
     * A new file in the gallery's folder (DCIM/Camera), named by the time, with the suffix.
     */
    public static File newGalleryFile(String suffix) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + suffix);
    }
}
