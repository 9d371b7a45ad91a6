/*
 * Lets the user paint over part of a picture and rebuild the painted pixels from their
 * surroundings, then writes the picture as a JPEG. onCreate decodes the input path into a mutable
 * ARGB_8888 copy held by SmearView, which records strokes in a same-sized overlay. Apply turns the
 * overlay into a mask, runs fill on the picture's pixel array, writes it back and clears the
 * overlay, so each apply covers only the strokes made since the last one. Save reports the output
 * path only once its dialog is confirmed.
 */
package com.belbevia.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.view.KeepImageDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Smear removal: the user smears over a watermark with a finger, apply fills the smeared pixels
 * from the pixels around them, and save writes the picture to the output path.
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    private SmearView smearView;
    private String outputPath;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent it = new Intent(context, EditImageActivity.class);
        it.putExtra(FILE_PATH, editImagePath);
        it.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(it, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smear_edit);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // FILE_PATH must name a decodable image, since the decode result is copied at once; the
        // copy gives SmearView a mutable 32-bit picture whose int pixels fill averages per
        // channel.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(FILE_PATH), options);
        smearView = new SmearView(this, bitmap.copy(Bitmap.Config.ARGB_8888, true));
        ((FrameLayout) findViewById(R.id.smear_container)).addView(smearView);
        findViewById(R.id.smear_back).setOnClickListener(this);
        findViewById(R.id.smear_apply).setOnClickListener(this);
        findViewById(R.id.smear_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.smear_back) {
            finish();
        } else if (id == R.id.smear_apply) {
            smearView.apply();
        } else if (id == R.id.smear_save) {
            save();
        }
    }

    private void save() {
        // JPEG at quality 95; failing to open or write the file shows a toast and returns before
        // the dialog, so no result is set.
        try (OutputStream out = new FileOutputStream(outputPath)) {
            smearView.bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is already written here; only this confirm listener sets RESULT_OK with the
        // output path and finishes.
        final KeepImageDialog dialog = new KeepImageDialog(this);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, outputPath));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Fills every masked pixel from the unmasked pixels around it, ring by ring from the mask's
     * edge inwards: each takes the mean of its known neighbours of the ring before.
     */
    static void fill(int[] pixels, boolean[] mask, int width, int height) {
        boolean[] unknown = mask.clone();
        boolean left = true;
        while (left) {
            left = false;
            // Pixels filled in a pass are cleared only in next, so every average in that pass
            // reads only pixels known before it, and the scan order doesn't bias the result.
            boolean[] next = unknown.clone();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (!unknown[y * width + x]) {
                        continue;
                    }
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = x + dx, ny = y + dy;
                            if (nx >= 0 && ny >= 0 && nx < width && ny < height && !unknown[ny * width + nx]) {
                                int c = pixels[ny * width + nx];
                                a += Color.alpha(c);
                                r += Color.red(c);
                                g += Color.green(c);
                                b += Color.blue(c);
                                n++;
                            }
                        }
                    }
                    // Example: a masked pixel between opaque red (255,0,0) and opaque blue
                    // (0,0,255) gets alpha 510/2=255, red 255/2=127, green 0 and blue 127,
                    // rounding down. At most eight values of 255 are summed, so the ints can't
                    // overflow.
                    if (n > 0) {
                        pixels[y * width + x] = Color.argb(a / n, r / n, g / n, b / n);
                        next[y * width + x] = false;
                    } else {
                        left = true;
                    }
                }
            }
            // A pass that filled nothing while pixels remain ends the loop. On a connected grid
            // that happens only when every pixel is masked, and the picture is left as it was. An
            // empty mask ends after one pass.
            if (left && Arrays.equals(next, unknown)) {
                return;
            }
            unknown = next;
        }
    }

    /**
     * Shows the picture and records where the finger smears, shown in translucent red.
     */
    private static class SmearView extends ImageView {
        private final Bitmap bitmap;
        private final Bitmap smear;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix inverse = new Matrix();

        SmearView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            smear = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            paint.setColor(Color.argb(120, 255, 0, 0));
            setImageBitmap(bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The inverted image matrix maps the touch point from view to bitmap coordinates, so a
            // stroke lands on the same picture pixels however the ImageView scales the picture.
            getImageMatrix().invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            // Each event (down, move or up) stamps one circle of radius max(4, width/40): 25 for a
            // 1000-pixel-wide picture, 4 for a 100-pixel one. Returning true keeps the rest of the
            // gesture coming here.
            new Canvas(smear).drawCircle(point[0], point[1], Math.max(4, bitmap.getWidth() / 40), paint);
            invalidate();
            return true;
        }

        void apply() {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            int[] smeared = new int[width * height];
            boolean[] mask = new boolean[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            smear.getPixels(smeared, 0, width, 0, 0, width, height);
            for (int i = 0; i < mask.length; i++) {
                // Any nonzero overlay alpha counts as smeared, including the faint anti-aliased
                // edges of the alpha-120 circles.
                mask[i] = Color.alpha(smeared[i]) != 0;
            }
            fill(pixels, mask, width, height);
            // This is the bitmap the ImageView shows, so invalidate displays the result; erasing
            // the overlay empties the mask for the next round.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            smear.eraseColor(Color.TRANSPARENT);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // The forward matrix puts the bitmap-space overlay over the matching picture pixels,
            // mirroring the inverse used in onTouchEvent.
            canvas.concat(getImageMatrix());
            canvas.drawBitmap(smear, 0, 0, null);
            canvas.restore();
        }
    }
}
