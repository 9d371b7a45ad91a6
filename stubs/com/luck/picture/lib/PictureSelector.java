/*
 * Stand-in for the picture selector (com.luck.picture.lib is not served): it hands on to the
 * platform's picker (ACTION_GET_CONTENT, several files when more than one may be chosen) or camera
 * (ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE into a file of the app), and reads their result.
 * Options that only style the library's own picker are taken and not used.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    /**
     * The file the last camera request writes to; the camera's result carries no Uri.
     */
    private static File cameraFile;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mimeType, true);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(new LocalMedia(pathOf(clip.getItemAt(i).getUri())));
            }
        } else if (cameraFile != null) {
            result.add(new LocalMedia(cameraFile.getAbsolutePath()));
        } else {
            result.add(new LocalMedia(pathOf(data.getData())));
        }
        cameraFile = null;
        return result;
    }

    /**
     * A file Uri's path, or the _data column of a content Uri; else the Uri as it is.
     */
    private static String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.toString();
    }

    public final class PictureSelectionModel {
        private final int mimeType;
        private final boolean camera;
        private int maxSelectNum = 9;

        PictureSelectionModel(int mimeType, boolean camera) {
            this.mimeType = mimeType;
            this.camera = camera;
        }

        public PictureSelectionModel maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public PictureSelectionModel minSelectNum(int minSelectNum) {
            return this;
        }

        public PictureSelectionModel selectionMode(int selectionMode) {
            return this;
        }

        public PictureSelectionModel isCamera(boolean isCamera) {
            return this;
        }

        public PictureSelectionModel glideOverride(int width, int height) {
            return this;
        }

        public PictureSelectionModel previewEggs(boolean previewEggs) {
            return this;
        }

        public PictureSelectionModel compress(boolean compress) {
            return this;
        }

        public PictureSelectionModel hideBottomControls(boolean hide) {
            return this;
        }

        public PictureSelectionModel previewVideo(boolean preview) {
            return this;
        }

        public PictureSelectionModel openClickSound(boolean sound) {
            return this;
        }

        /**
         * The library starts its own picker screen; here the platform's picker or camera is
         * started instead, so the result comes back from that app.
         */
        public void forResult(int requestCode) {
            Intent intent;
            if (camera) {
                boolean video = mimeType == PictureMimeType.ofVideo();
                intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                File folder = new File(appContext.getExternalFilesDir(null), "camera");
                folder.mkdirs();
                cameraFile = new File(folder, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", cameraFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                cameraFile = null;
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType(PictureMimeType.typeOf(mimeType)).addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
