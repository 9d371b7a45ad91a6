/*
 * Runs a camera preview on a SurfaceView. On the shutter, it decodes the JPEG, stamps the current
 * date and time near the lower-left corner, saves the shot to a new gallery file and returns its
 * absolute path. The camera is held from onResume to onPause and the holder from surfaceCreated to
 * surfaceDestroyed. The preview starts in whichever of those two callbacks comes second.
 */
package com.dalteren.watermarkremoval.Camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.utils.DonwloadSaveImg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Watermark camera (CameraModel 0): the camera's preview and a shutter; the shot gets the date and
 * time drawn on it and is saved as a JPEG in DCIM/Camera, whose path goes back as "path".
 */
public class OrdinaryCameraPreviewActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected int getResourceId() {
        return R.layout.activity_ordinary_camera_preview;
    }

    @Override
    protected void initView() {
        super.initView();
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        findViewById(R.id.camera_shutter).setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera can't be opened; camera then
            // stays null, and the shutter click is ignored.
            camera = Camera.open();
            // When the surface has outlived the pause, surfaceCreated won't come again, so the
            // preview starts here.
            if (holder != null) {
                surfaceCreated(holder);
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Releasing frees the camera for other users; setting it to null makes the shutter
            // skip it.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_back:
                finish();
                break;
            case R.id.camera_shutter:
                if (camera != null) {
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            save(data);
                        }
                    });
                }
                break;
        }
    }

    private void save(byte[] data) {
        // A null decode means the bytes aren't an image. The copy is needed because a decoded
        // bitmap isn't mutable, and Canvas draws only into mutable ones.
        Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (shot == null) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        shot = shot.copy(Bitmap.Config.ARGB_8888, true);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Sizes follow the width: for 1600 px, the text size is 100 and the text starts 80 px from
        // the left edge. Its baseline sits 80 px above the bottom, and the outline stroke is 12.5
        // px.
        paint.setTextSize(shot.getWidth() / 16f);
        float x = shot.getWidth() / 20f;
        float y = shot.getHeight() - shot.getWidth() / 20f;
        Canvas canvas = new Canvas(shot);
        // A dark grey outline is drawn first and the white fill over it, which keeps the stamp
        // readable on both light and dark photos.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 8);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(time, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(time, x, y, paint);
        File file = DonwloadSaveImg.newGalleryFile(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning registers the new file with the media store so gallery apps list it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
