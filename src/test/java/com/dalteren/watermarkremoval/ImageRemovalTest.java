/*
 * Robolectric tests for the boxed removal job: pick a picture on the home screen, upload it, and
 * draw a box over the mark on DrawRectActivity. The cleaned picture then comes back from the
 * server by URL. pickAndBox chains the picker, the upload and the first box drag. markedPicture,
 * drag, near and BACKGROUND are also used by EditorsTest. The server is started once per class,
 * and the failure test stops it and restarts it in finally so that later tests still find it
 * running.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalteren.watermarkremoval.activity.DrawRectActivity;
import com.dalteren.watermarkremoval.activity.ImagePreviewActivity;
import com.dalteren.watermarkremoval.view.HandleProgress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.dalteren.watermarkremoval.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageRemovalTest {
    /**
     * This is the fill colour of every test picture, and pixel checks compare results against it.
     */
    static final int BACKGROUND = Color.rgb(200, 210, 220);

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * A 120 x 90 picture of one colour with a red mark from (40, 30) to (60, 50), all times scale.
     */
    static File markedPicture(File folder, String name, int scale) throws Exception {
        // With scale 10 the picture is 1200 x 900, and the canvas scale turns the drawn rectangle
        // into (400, 300)–(600, 500). Callers can therefore give coordinates for the unscaled 120
        // x 90 picture.
        Bitmap bitmap = Bitmap.createBitmap(120 * scale, 90 * scale, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        Paint red = new Paint();
        red.setColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        canvas.drawRect(40, 30, 60, 50, red);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time, with MOVE and UP at 50 and 100 ms later. With
        // equal from and to points the drag is a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * This check is strict: each channel may differ by at most 3, ignoring alpha. A PNG round trip
     * passes, but a faint leftover of the red mark does not.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 3 && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3;
    }

    /**
     * From the home screen: picks a marked picture, uploads it and draws a box over the picture's
     * left, top, right and bottom in box, which is mapped to where they show on the screen.
     */
    static DrawRectActivity pickAndBox(String name, int scale, float[] box) throws Exception {
        Activity home = StartTest.launch();
        click(home, R.id.home_image_remove);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        File picture = markedPicture(home.getCacheDir(), name, scale);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        DrawRectActivity draw = TestServer.follow(home, DrawRectActivity.class);
        ViewGroup frame = draw.findViewById(R.id.draw_rect_rv);
        ((ImageView) draw.findViewById(R.id.draw_rect_iv)).getImageMatrix().mapPoints(box);
        // The frame's last child is taken as the layer that receives the touches that draw the
        // box.
        drag(frame.getChildAt(frame.getChildCount() - 1), box[0], box[1], box[2], box[3]);
        return draw;
    }

    @Test
    public void pickUploadBoxRemoveAndKeep() throws Exception {
        // the mark and a margin round it, on a 1200 x 900 picture that the screen shows shrunk
        float[] shown = {350, 250, 700, 550};
        DrawRectActivity draw = pickAndBox("marked.png", 10, shown);
        View box = draw.findViewById(R.id.draw_rect_cv);
        assertEquals(View.VISIBLE, box.getVisibility());
        // the bottom-right corner dragged past the picture's right edge: held to the picture
        drag(box, shown[2], shown[3], 400, shown[3]);
        // Finishing sends the box and starts the preview, whose "image" extra is the result's URL.
        click(draw, R.id.draw_rect_finish);
        Intent preview = TestServer.started(draw, ImagePreviewActivity.class);
        String result = preview.getStringExtra("image");
        Bitmap removed;
        try (InputStream in = new URL(result).openStream()) {
            removed = BitmapFactory.decodeStream(in);
        }
        assertEquals(1200, removed.getWidth());
        // (405, 305) and (595, 495) lie just inside the red mark's corners at scale 10, so both
        // must now be background.
        assertTrue(near(BACKGROUND, removed.getPixel(405, 305)) && near(BACKGROUND, removed.getPixel(595, 495)));
        // The rightmost column at mid-height must also be background after the box's corner was
        // held to the picture's edge.
        assertTrue(near(BACKGROUND, removed.getPixel(1199, 540)));

        ImagePreviewActivity keep = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        click(keep, R.id.image_preview_keep);
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        // The toast is a fixed 6-character prefix followed by the saved path, so substring(6)
        // yields the file.
        File kept = new File(ShadowToast.getTextOfLatestToast().substring(6));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), kept.getParentFile());
        assertTrue(near(BACKGROUND, BitmapFactory.decodeFile(kept.getPath()).getPixel(500, 400)));
        click(keep, R.id.image_preview_home);
        // The home button must finish both the preview and the drawing screen.
        assertTrue(keep.isFinishing() && draw.isFinishing());
    }

    @Test
    public void withTheServerStoppedTheBoxSaysSo() throws Exception {
        DrawRectActivity draw = pickAndBox("marked2.png", 1, new float[]{35, 25, 70, 55});
        // The server is stopped after the box is drawn, so only the finish request meets the
        // stopped server.
        TestServer.stop();
        try {
            click(draw, R.id.draw_rect_finish);
            TestServer.waitFor(() -> "服务器无响应".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog must be closed again after the failure.
            assertFalse(HandleProgress.loadingDialog.isShowing());
        } finally {
            // The server is restarted here because the class-level start runs only once.
            TestServer.start();
        }
    }
}
