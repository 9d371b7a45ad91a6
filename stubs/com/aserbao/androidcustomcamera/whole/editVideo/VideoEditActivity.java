/*
 * Stand-in for the custom camera library's video editor (com.aserbao.androidcustomcamera is not
 * served): it takes VideoFilePath, the user types a text, and a copy of the video with that text
 * drawn on it is written to DCIM/Camera through EpEditor; its path goes back as "path".
 */
package com.aserbao.androidcustomcamera.whole.editVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class VideoEditActivity extends Activity {
    private EditText textEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textEt = new EditText(this);
        textEt.setHint("输入水印文字");
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(textEt);
        layout.addView(save);
        setContentView(layout);
    }

    private void save() {
        String text = textEt.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "请输入水印文字", Toast.LENGTH_SHORT).show();
            return;
        }
        File textFile = new File(getCacheDir(), "watermark.txt");
        try (FileOutputStream out = new FileOutputStream(textFile)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        final String outPath = new File(folder, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        String command = "-i " + getIntent().getStringExtra("VideoFilePath")
                + " -vf drawtext=textfile=" + textFile.getPath() + ":fontsize=h/10:fontcolor=white:borderw=2:x=w/20:y=h/20 " + outPath;
        EpEditor.execCmd(command, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(VideoEditActivity.this, "视频已保存至" + outPath, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK, new Intent().putExtra("path", outPath));
                finish();
            }

            @Override
            public void onFailure() {
                Toast.makeText(VideoEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
