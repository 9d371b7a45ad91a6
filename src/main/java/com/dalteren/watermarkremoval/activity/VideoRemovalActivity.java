/*
 * Reads the video path from the "video_path" extra and runs an ffmpeg command through EpEditor to
 * write the first frame to a timestamped JPEG in the cache folder. The frame is then shown with a
 * draggable box covering the middle half of the view. When finish is tapped, and only once the
 * frame bitmap has loaded, the box is mapped from view pixels to frame pixels and ffmpeg's delogo
 * runs over that rectangle into a new file from DonwloadSaveImg.newGalleryFile. tipTv shows the
 * outcome of each step.
 */
package com.dalteren.watermarkremoval.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.utils.DonwloadSaveImg;
import com.dalteren.watermarkremoval.view.MCustomZoomView;

import java.io.File;
import java.util.Arrays;

/**
 * Video watermark removal: the first frame is shown with a box the user moves by its corners, and
 * ffmpeg's delogo clears that box in every frame into a new video in DCIM/Camera.
 */
public class VideoRemovalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView frameIv;
    private MCustomZoomView boxCv;
    private TextView tipTv;
    private String videoPath;
    /**
     * Null until the first frame has been decoded; removal is refused while it is null, and its
     * width sets the view-to-video scale.
     */
    private Bitmap frame;

    @Override
    protected int getResourceId() {
        return R.layout.activity_video_removal;
    }

    @Override
    protected void initView() {
        super.initView();
        frameIv = findViewById(R.id.video_removal_iv);
        boxCv = findViewById(R.id.video_removal_cv);
        tipTv = findViewById(R.id.video_removal_tip);
        findViewById(R.id.video_removal_back).setOnClickListener(this);
        findViewById(R.id.video_removal_finish).setOnClickListener(this);
        videoPath = getIntent().getStringExtra("video_path");
        final File framePath = new File(getCacheDir(), "frame_" + System.currentTimeMillis() + ".jpg");
        // -vframes 1 makes ffmpeg write a single frame, the first one, to the JPEG.
        EpEditor.execCmd("-i " + videoPath + " -vframes 1 " + framePath, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                frame = BitmapFactory.decodeFile(framePath.getPath());
                frameIv.setImageBitmap(frame);
                // Posting defers the sizing until after layout; before that, getWidth and
                // getHeight would both return 0.
                frameIv.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = frameIv.getWidth(), h = frameIv.getHeight();
                        // For an 800×600 view this passes 200, 150, 600, 450.
                        boxCv.setdefaultDot(Arrays.asList(w / 4, h / 4, w * 3 / 4, h * 3 / 4));
                        boxCv.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure() {
                tipTv.setText("视频读取失败");
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_removal_back:
                finish();
                break;
            case R.id.video_removal_finish:
                // frame is set only when extraction succeeds, so a tap before that, or after a
                // failed read, does nothing.
                if (frame != null) {
                    removal();
                }
                break;
        }
    }

    /**
     * The box is held inside the frame with a pixel to spare on each side, which delogo needs.
     */
    private void removal() {
        float[][] allPoint = boxCv.getAllPoint();
        // Maps view pixels to frame pixels by width alone, falling back to 1 when the view has no
        // width yet; a 1080-wide frame in a 540-wide view gives 2.
        float scale = frameIv.getWidth() == 0 ? 1 : (float) frame.getWidth() / frameIv.getWidth();
        int x = Math.max(1, Math.round(allPoint[0][0] * scale));
        int y = Math.max(1, Math.round(allPoint[0][1] * scale));
        // With scale 2, corner points (100,50), (…,200) and (300,…) give x=200 and y=100, right
        // edge min(1079,600)=600 so w=400, and bottom edge 400 so h=300.
        int w = Math.min(frame.getWidth() - 1, Math.round(allPoint[2][0] * scale)) - x;
        int h = Math.min(frame.getHeight() - 1, Math.round(allPoint[1][1] * scale)) - y;
        // Only the path is chosen here; the file itself is written by ffmpeg.
        final String outPath = DonwloadSaveImg.newGalleryFile(".mp4").getPath();
        tipTv.setText("正在去水印…");
        String command = "-i " + videoPath + " -vf delogo=x=" + x + ":y=" + y + ":w=" + w + ":h=" + h + ":show=0 " + outPath;
        EpEditor.execCmd(command, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                tipTv.setText("视频已保存至" + outPath);
                Toast.makeText(VideoRemovalActivity.this, "视频已保存至" + outPath, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                tipTv.setText("去水印失败");
                Toast.makeText(VideoRemovalActivity.this, "去水印失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
