/*
 * Stand-in for the picture selector's mime types (com.luck.picture.lib is not served).
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /**
     * The platform type for a mime type of this class.
     */
    public static String typeOf(int mimeType) {
        return mimeType == ofVideo() ? "video/*" : "image/*";
    }
}
