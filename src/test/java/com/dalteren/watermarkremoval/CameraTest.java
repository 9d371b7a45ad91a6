/*
 * Checks the camera flow from the home screen with a fake camera. The home camera button requests
 * OrdinaryCameraPreviewActivity in mode 0. Backing out returns no result and saves nothing, while
 * the shutter saves into DCIM/Camera and returns the photo's path. ShootingCamera makes every shot
 * a plain BACKGROUND-coloured 320×240 JPEG, so anything drawn onto the saved photo stands out.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;

import com.dalteren.watermarkremoval.Camera.OrdinaryCameraPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static com.dalteren.watermarkremoval.AccountTest.click;
import static com.dalteren.watermarkremoval.EditorsTest.near;
import static com.dalteren.watermarkremoval.ImageRemovalTest.BACKGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.ShootingCamera.class)
public class CameraTest {

    /**
     * The device's camera: its shot is a JPEG of a plain scene.
     */
    @Implements(Camera.class)
    public static class ShootingCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 320×240 frame, the size the pixel scan below assumes. Only the JPEG callback is
            // invoked; the shutter and raw callbacks are ignored.
            Bitmap scene = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            scene.eraseColor(BACKGROUND);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void theShotIsSavedWithTheDateAndTime() throws Exception {
        Activity home = StartTest.launch();
        click(home, R.id.home_camera);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(0, open.getIntExtra("CameraModel", -1));
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Built from the intent home sent, so it receives CameraModel 0.
        OrdinaryCameraPreviewActivity camera = Robolectric.buildActivity(OrdinaryCameraPreviewActivity.class, open).setup().get();
        click(camera, R.id.camera_back);
        // Back finishes with no result intent and writes nothing to the gallery folder.
        assertTrue(camera.isFinishing() && shadowOf(camera).getResultIntent() == null);
        assertTrue(!gallery.exists() || gallery.list().length == 0);

        camera = Robolectric.buildActivity(OrdinaryCameraPreviewActivity.class, open).setup().get();
        click(camera, R.id.camera_shutter);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File photo = new File(shadowOf(camera).getResultIntent().getStringExtra("path"));
        assertEquals(gallery, photo.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // Counts pixels in the bottom quarter, rows 180 to 239 (60 × 320 = 19200), that near does
        // not match to the background. More than 300 such pixels means something was drawn there.
        int stamped = 0;
        for (int y = 180; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                stamped += near(BACKGROUND, saved.getPixel(x, y)) ? 0 : 1;
            }
        }
        assertTrue(stamped > 300);
        // Passes the result back to home so its result handling runs; nothing is checked
        // afterwards.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }
}
