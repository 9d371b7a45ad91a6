package com.xinlan.imageeditlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

/**
 * Base of the editor's screens: checkInitImageLoader sets the size that pictures are decoded to.
 */
public class BaseActivity extends AppCompatActivity {
    private static int imageWidth;
    private static int imageHeight;

    protected void checkInitImageLoader() {
        if (imageWidth == 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            imageWidth = metrics.widthPixels;
            imageHeight = metrics.heightPixels;
        }
    }

    /**
     * Decodes the picture at path, halved until it fits the screen, as a mutable bitmap to edit.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (imageWidth > 0 && (options.outWidth / options.inSampleSize > imageWidth * 2 || options.outHeight / options.inSampleSize > imageHeight * 2)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
