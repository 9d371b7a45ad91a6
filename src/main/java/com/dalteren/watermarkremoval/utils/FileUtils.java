package com.dalteren.watermarkremoval.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static final String EDIT_FOLDER = "watermarkremoval_edit";

    /**
     * A new, not yet written file in the app's edit folder on external storage.
     */
    public static File genEditFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), EDIT_FOLDER);
        folder.mkdirs();
        return new File(folder, "edit_" + System.currentTimeMillis() + ".jpg");
    }
}
