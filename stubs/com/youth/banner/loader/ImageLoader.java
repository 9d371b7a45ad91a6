/*
 * Stand-in for the banner library's ImageLoader (com.youth.banner is not served): the app says how
 * one picture is put into the banner's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
