/*
 * Robolectric tests of three video flows: removing a marked box, adding text under the length
 * rule, and saving the video that a page names. All three run against the server that TestServer
 * starts once for the class. Each test opens the home screen through StartTest.launch and makes
 * clips with the machine's ffmpeg. It registers each clip's length with ShadowMediaPlayer and
 * hands a clip back as the picker's result. It then follows the started screen and runs the main
 * looper until a saved path shows up. The checks compare first frames that ffmpeg decodes to raw
 * grey bytes, so ffmpeg must be on the PATH.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aserbao.androidcustomcamera.whole.editVideo.VideoEditActivity;
import com.dalteren.watermarkremoval.activity.VideoParsingActivity;
import com.dalteren.watermarkremoval.activity.VideoRemovalActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.dalteren.watermarkremoval.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Runs "ffmpeg -v error <args>", discards stderr and returns stdout; the exit-code assert
     * makes any ffmpeg failure fail the test.
     */
    static byte[] ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }

    /**
     * A grey video of the given seconds with a red mark in the middle; the media player reports
     * its length, as a device's would.
     */
    static File video(File folder, int seconds) throws Exception {
        File file = new File(folder, "clip" + seconds + ".mp4");
        // A 160x120 grey clip at 5 fps; drawbox fills x 70–89, y 50–69 with red, which covers the
        // centre pixel (80,60); -y overwrites an earlier clip with the same name.
        ffmpeg("-y", "-f", "lavfi", "-i", "color=c=gray:s=160x120:r=5:d=" + seconds + ",drawbox=x=70:y=50:w=20:h=20:color=red:t=fill", "-pix_fmt", "yuv420p", file.getPath());
        // MediaInfo takes milliseconds, so 2 seconds becomes 2000; the app's length checks read
        // this through the shadow media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /**
     * The first frame's grey levels.
     */
    static byte[] frame(String path) throws Exception {
        // Gray pix_fmt gives one byte per pixel in row order, so pixel (x,y) of these clips is at
        // index y*160+x.
        return ffmpeg("-i", path, "-vframes", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-");
    }

    /**
     * Answers the pending startActivityForResult with RESULT_OK and a file Uri, as a picker would,
     * after checking that it asked for video.
     */
    static void pick(Activity home, int button, File video) {
        click(home, button);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    @Test
    public void removalClearsTheBoxIntoANewVideo() throws Exception {
        Activity home = StartTest.launch();
        File video = video(home.getCacheDir(), 2);
        pick(home, R.id.home_video_remove, video);
        VideoRemovalActivity removal = TestServer.follow(home, VideoRemovalActivity.class);
        // The finish button is only pressed once the removal screen has made video_removal_cv
        // visible.
        TestServer.waitFor(() -> removal.findViewById(R.id.video_removal_cv).getVisibility() == View.VISIBLE);
        click(removal, R.id.video_removal_finish);
        TextView tip = removal.findViewById(R.id.video_removal_tip);
        TestServer.waitFor(() -> tip.getText().toString().startsWith("视频已保存至"));
        byte[] before = frame(video.getPath());
        // The toast prefix is six characters, so substring(6) leaves the saved file's path.
        byte[] after = frame(tip.getText().toString().substring(6));
        // the mark in the middle of the box now follows the grey around it; outside the box nothing changed
        assertTrue(Math.abs((after[60 * 160 + 80] & 0xFF) - (before[0] & 0xFF)) < 12);
        // Pixel (5,5) lies far outside the box and must be byte-for-byte unchanged.
        assertEquals(before[5 * 160 + 5], after[5 * 160 + 5]);
    }

    @Test
    public void addingTextKeepsTheLengthRule() throws Exception {
        Activity home = StartTest.launch();
        // Three seconds is under the five-second minimum, 130 is over two minutes (120), and the
        // 10-second clip at 246 passes.
        pick(home, R.id.home_image_add3, video(home.getCacheDir(), 3));
        assertEquals("视频剪辑不能少于5秒", ShadowToast.getTextOfLatestToast());
        pick(home, R.id.home_image_add3, video(home.getCacheDir(), 130));
        assertEquals("视频剪辑不能超过2分钟", ShadowToast.getTextOfLatestToast());
        File video = video(home.getCacheDir(), 10);
        pick(home, R.id.home_image_add3, video);
        VideoEditActivity editor = TestServer.follow(home, VideoEditActivity.class);
        assertEquals(video.getPath(), editor.getIntent().getStringExtra("VideoFilePath"));
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(1).performClick();
        assertEquals("请输入水印文字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getChildAt(0)).setText("MARK");
        form.getChildAt(1).performClick();
        // The editor only finishes after ffmpeg succeeds, so its result "path" names the written
        // clip, whose first frame must differ from the source.
        TestServer.waitFor(editor::isFinishing);
        byte[] marked = frame(shadowOf(editor).getResultIntent().getStringExtra("path"));
        assertTrue(!Arrays.equals(frame(video.getPath()), marked));
    }

    @Test
    public void parsingSavesTheVideoThatThePageNames() throws Exception {
        Activity home = StartTest.launch();
        click(home, R.id.home_video_analysis);
        VideoParsingActivity parsing = TestServer.follow(home, VideoParsingActivity.class);
        click(parsing, R.id.video_parsing_confirm);
        assertEquals("请输入视频链接", ShadowToast.getTextOfLatestToast());
        // The pages below are fetched as TestServer.url + "files/…", so they are written into this
        // folder of the server's data.
        File files = new File(TestServer.data, "files");
        Files.copy(video(home.getCacheDir(), 1).toPath(), new File(files, "shared.mp4").toPath());
        Files.write(new File(files, "share.html").toPath(), "<html><video src=\"shared.mp4\"></video></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "none.html").toPath(), "<html>no video</html>".getBytes(StandardCharsets.UTF_8));
        ((EditText) parsing.findViewById(R.id.video_parsing_url)).setText(TestServer.url + "files/none.html");
        click(parsing, R.id.video_parsing_confirm);
        // none.html has no video tag; the answer arrives off the main thread, hence the wait.
        TestServer.waitFor(() -> "链接中没有找到视频".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) parsing.findViewById(R.id.video_parsing_url)).setText(TestServer.url + "files/share.html");
        click(parsing, R.id.video_parsing_confirm);
        // String.valueOf keeps the check from failing on a null toast text before any toast is
        // shown.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频已保存至"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(6));
        // The saved file must hold exactly the bytes of the video that share.html names.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(files, "shared.mp4").toPath()), Files.readAllBytes(saved.toPath())));
    }
}
