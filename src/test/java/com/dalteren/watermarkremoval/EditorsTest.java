/*
 * Robolectric tests for the image editors reached from the home screen: adding text and a QR code,
 * the multi-picture editor's tabs, smearing out a mark, and the photo-or-gallery sheet for the
 * smear editor. Each test launches the home screen through StartTest.launch and hands an editor a
 * picture file as the picker or camera result. It then drives the editor's buttons and reads the
 * saved file back as a Bitmap. pickInto and near are shared helpers here, while the pictures and
 * their BACKGROUND colour come from ImageRemovalTest, so pixel checks compare against the same
 * fill.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xinlan.imageeditlibrary.QrCodeActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.MultipleEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.dalteren.watermarkremoval.AccountTest.click;
import static com.dalteren.watermarkremoval.ImageRemovalTest.BACKGROUND;
import static com.dalteren.watermarkremoval.ImageRemovalTest.markedPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    /**
     * Home button → picker → the picture picked → the editor that the home screen opens.
     */
    static <T extends Activity> T pickInto(Activity home, int button, File picture, Class<T> editor) throws Exception {
        // The click must come first because it queues the picker intent that the next line takes
        // off the shadow. receiveResult must be given that same intent so the home screen can
        // match the result to its request.
        click(home, button);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return TestServer.follow(home, editor);
    }

    /**
     * This check is looser than ImageRemovalTest.near: the red, green and blue differences are
     * summed and must stay under 24, and alpha is ignored. For example, BACKGROUND against
     * rgb(210, 215, 220) gives 10 + 5 + 0 = 15, which counts as near.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void addTextAndQrCodeWatermarks() throws Exception {
        Activity home = StartTest.launch();
        // The picture holds only the background colour, so any pixel that later differs was drawn
        // by the editor.
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(BACKGROUND);
        File picture = new File(home.getCacheDir(), "plain.png");
        try (OutputStream out = Files.newOutputStream(picture.toPath())) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditImageActivity editor = pickInto(home, R.id.home_image_add1, picture, EditImageActivity.class);
        // The editor's save target comes from its intent, and this file is decoded at the end of
        // the test.
        String output = editor.getIntent().getStringExtra(MultipleEditActivity.EXTRA_OUTPUT);
        assertEquals("watermarkremoval_edit", new File(output).getParentFile().getName());
        ((EditText) editor.findViewById(R.id.multiple_edit_text)).setText("WATERMARK");
        click(editor, R.id.multiple_edit_add_text);

        // The QR request intent is taken before following into QrCodeActivity, because it is
        // needed later to route the QR screen's result back to the editor.
        click(editor, R.id.multiple_edit_add_qr);
        Intent qrRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        QrCodeActivity qr = TestServer.follow(editor, QrCodeActivity.class);
        // Confirming with an empty link field must only show a toast, not a code.
        click(qr, R.id.qr_code_confirm);
        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        ((EditText) qr.findViewById(R.id.qr_code_url)).setText("http://localhost/share/123");
        click(qr, R.id.qr_code_confirm);
        assertTrue(((ImageView) qr.findViewById(R.id.qr_code_show)).getDrawable() != null);
        click(qr, R.id.qr_code_finish);
        assertEquals("http://localhost/share/123", shadowOf(qr).getResultIntent().getStringExtra("result"));
        // The QR activity's result is delivered by hand, together with the request intent it
        // answers, as the system would deliver it on return.
        shadowOf(editor).receiveResult(qrRequest, Activity.RESULT_OK, shadowOf(qr).getResultIntent());

        click(editor, R.id.multiple_edit_save);
        Dialog saved = ShadowDialog.getLatestDialog();
        // This is the save confirmation dialog; its confirm button writes the output and finishes
        // the editor with RESULT_OK.
        saved.findViewById(R.id.keep_image_confirm).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(output);
        int changed = 0;
        // The bottom-right block, x 150 to 299 and y 200 to 299, holds 15000 pixels. More than 300
        // of them (over 2 %) must differ from the background for the text to count as drawn.
        for (int y = 200; y < 300; y++) {
            for (int x = 150; x < 300; x++) {
                changed += near(BACKGROUND, result.getPixel(x, y)) ? 0 : 1;
            }
        }
        assertTrue("text drawn", changed > 300);
        // The whole 300 x 300 result is fed to the ZXing reader, so the QR code must be readable
        // somewhere in the saved picture and carry the link typed above.
        int[] pixels = new int[300 * 300];
        result.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals("http://localhost/share/123", link);
    }

    @Test
    public void multipleEditShowsATabAPicture() throws Exception {
        Activity home = StartTest.launch();
        // An empty list must not open the editor; it should only raise the no_choose toast.
        MultipleEditActivity.start(home, new ArrayList<>(), "unused.jpg", 9);
        assertEquals(home.getString(R.string.no_choose), ShadowToast.getTextOfLatestToast());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            paths.add(markedPicture(home.getCacheDir(), "m" + i + ".png", 1).getPath());
        }
        // Three marked pictures give three tabs, labelled in order from 1.
        MultipleEditActivity.start(home, paths, new File(home.getCacheDir(), "out.jpg").getPath(), 9);
        MultipleEditActivity multiple = TestServer.follow(home, MultipleEditActivity.class);
        TabLayout tabs = multiple.findViewById(R.id.multip_edit_tl);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("图片1", "图片2", "图片3"), Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
    }

    @Test
    public void smearOverTheMarkAndApply() throws Exception {
        Activity home = StartTest.launch();
        com.belbevia.imageeditlibrary.editimage.EditImageActivity smear = pickInto(home, R.id.home_image_add2,
                markedPicture(home.getCacheDir(), "smear.png", 1), com.belbevia.imageeditlibrary.editimage.EditImageActivity.class);
        // The smear canvas is taken to be the first child of smear_container.
        ImageView view = (ImageView) ((ViewGroup) smear.findViewById(R.id.smear_container)).getChildAt(0);
        float[] point = new float[2];
        // This is a 9 x 9 grid of taps, 3 pixels apart, from 38 to 62 across and 28 to 52 down,
        // which covers markedPicture's red mark at (40, 30)–(60, 50) with a margin. Each picture
        // point is mapped through the image matrix into view coordinates. A drag that starts and
        // ends on the same point acts as a tap.
        for (int y = 28; y <= 52; y += 3) {
            for (int x = 38; x <= 62; x += 3) {
                point[0] = x;
                point[1] = y;
                view.getImageMatrix().mapPoints(point);
                ImageRemovalTest.drag(view, point[0], point[1], point[0], point[1]);
            }
        }
        click(smear, R.id.smear_apply);
        click(smear, R.id.smear_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.keep_image_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(smear).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(smear.getIntent().getStringExtra("extra_output"));
        // (50, 40) is the mark's centre and (41, 31) lies just inside its top-left corner; both
        // must be back near the background after apply and save.
        assertTrue(near(BACKGROUND, result.getPixel(50, 40)) && near(BACKGROUND, result.getPixel(41, 31)));
    }

    @Test
    public void bottomSheetTakesAPhotoForTheSmearEditor() throws Exception {
        Activity home = StartTest.launch();
        click(home, R.id.home_image_add4);
        // home_image_add4 opens a sheet with take and choose options, and take_photo must start
        // ACTION_IMAGE_CAPTURE.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = Files.readAllBytes(markedPicture(home.getCacheDir(), "photo.png", 1).toPath());
        // This plays the camera's part: it writes the photo bytes to the URI the app put in
        // EXTRA_OUTPUT, then returns RESULT_OK with no data intent. The app therefore has to find
        // the photo at that URI.
        try (OutputStream out = home.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent smear = TestServer.started(home, com.belbevia.imageeditlibrary.editimage.EditImageActivity.class);
        // The smear editor must receive a file whose bytes equal the photo's.
        assertTrue(Arrays.equals(photo, Files.readAllBytes(new File(smear.getStringExtra("file_path")).toPath())));
        // Opening the sheet again and choosing a photo must start a picker restricted to images.
        click(home, R.id.home_image_add4);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        assertEquals("image/*", shadowOf(home).getNextStartedActivityForResult().intent.getType());
    }
}
