/*
 * Stand-in for the picture selector's picked file (com.luck.picture.lib is not served). The
 * stand-in compresses nothing, so the compressed path is the file's own path.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }
}
