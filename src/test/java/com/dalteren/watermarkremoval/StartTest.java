/*
 * Robolectric tests for the start-up screen: the notice dialog and its stored agreement, the
 * banner, the feature labels, and the picker that begins image removal. launch starts whatever
 * activity the manifest names as launcher, and the other test classes use it too, so none of them
 * names that activity. saveScreen renders the window into a PNG file.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteren.watermarkremoval.activity.DrawRectActivity;
import com.dalteren.watermarkremoval.activity.OpenVipActivity;
import com.dalteren.watermarkremoval.activity.PersonalActivity;
import com.dalteren.watermarkremoval.activity.VideoParsingActivity;
import com.dalteren.watermarkremoval.view.UsersKnowDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Starts the manifest's launcher activity as the launcher does.
     */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager. Its component names the class, which
        // is loaded by reflection and checked to be an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so the returned screen is
        // visible.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void homeScreenNoticeBannerAndPicker() throws Exception {
        Activity home = launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof UsersKnowDialog && notice.isShowing());
        ImageView picture0 = (ImageView) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        // The screenshot is taken only after the banner's first picture has a drawable.
        TestServer.waitFor(() -> picture0.getDrawable() != null);
        saveScreen(home, new File("target/screen.png"));
        // words and ids are paired by index, so, for instance, the fifth label belongs to
        // home_video_remove and the sixth to home_image_add3.
        String[] words = {"图片去水印", "图片加水印", "涂抹去水印", "拍照涂抹", "视频去水印", "视频加水印", "视频解析", "水印相机"};
        int[] ids = {R.id.home_image_remove, R.id.home_image_add1, R.id.home_image_add2, R.id.home_image_add4, R.id.home_video_remove, R.id.home_image_add3, R.id.home_video_analysis, R.id.home_camera};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((TextView) home.findViewById(ids[i])).getText().toString());
        }

        // cancel only closes the notice: it is back on the next start
        notice.findViewById(R.id.users_know_cancel).performClick();
        assertFalse(notice.isShowing());
        // Cancel leaves the "agreement" preference unset, and that is why the next launch shows
        // the notice again.
        assertNull(home.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("agreement", null));
        launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != notice && again.isShowing());
        again.findViewById(R.id.users_know_confirm).performClick();
        // Confirm stores "yes", after which the third launch shows no notice.
        assertEquals("yes", home.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("agreement", null));
        home = launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // banner: the first picture opens membership, after 3 s the second opens video parsing
        View picture = ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        picture.performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Idling 3 seconds advances the banner, so the same child view now opens the second
        // target.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        picture.performClick();
        assertEquals(VideoParsingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.main_personal).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // image removal: the picker for one picture, whose result reaches the home screen under 188
        home.findViewById(R.id.home_image_remove).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The default of true means an absent extra would fail this check, so the app must set it
        // to false.
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        File picked = new File(home.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked file's path must reach DrawRectActivity as "current_path".
        assertEquals(picked.getPath(), TestServer.started(home, DrawRectActivity.class).getStringExtra("current_path"));
    }

    static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and mkdirs creates the target folder if
        // it is missing.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
