/*
 * Opens the watermark editor for a single picture. start puts the source and output paths in the
 * intent under MultipleEditActivity's keys, and onCreate hands them to a MultipleEditFragment that
 * fills the content area.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xinlan.imageeditlibrary.BaseActivity;

/**
 * Adds a watermark to one picture, saved to the output path; the editing is MultipleEditFragment's.
 */
public class EditImageActivity extends BaseActivity {

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent it = new Intent(context, EditImageActivity.class);
        it.putExtra(MultipleEditActivity.FILE_PATH, editImagePath);
        it.putExtra(MultipleEditActivity.EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(it, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size must be set before the fragment's view calls loadBitmap, or the picture
        // loads without downscaling.
        checkInitImageLoader();
        // After recreation the restored fragment stays; a new one is made only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    new MultipleEditFragment(getIntent().getStringExtra(MultipleEditActivity.FILE_PATH),
                            getIntent().getStringExtra(MultipleEditActivity.EXTRA_OUTPUT))).commit();
        }
    }
}
