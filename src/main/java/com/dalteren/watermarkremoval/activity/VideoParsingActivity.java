package com.dalteren.watermarkremoval.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.SuccessBean;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.utils.DonwloadSaveImg;
import com.dalteren.watermarkremoval.utils.UtilsStyle;
import com.dalteren.watermarkremoval.view.ProgressUtils;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user pastes a share link; the server finds the video in its page, and the video is saved
 * into the gallery's folder.
 */
public class VideoParsingActivity extends BaseActivity implements View.OnClickListener {
    private EditText urlEt;
    private TextView resultTv;

    @Override
    protected int getResourceId() {
        return R.layout.activity_video_parsing;
    }

    @Override
    protected void initView() {
        super.initView();
        UtilsStyle.statusBarLightMode(this);
        urlEt = findViewById(R.id.video_parsing_url);
        resultTv = findViewById(R.id.video_parsing_result);
        findViewById(R.id.public_back_iv).setOnClickListener(this);
        findViewById(R.id.video_parsing_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_back_iv:
                finish();
                break;
            case R.id.video_parsing_confirm:
                String url = urlEt.getText().toString().trim();
                if (url.length() == 0) {
                    Toast.makeText(this, "请输入视频链接", Toast.LENGTH_SHORT).show();
                } else {
                    parse(url);
                }
                break;
        }
    }

    private void parse(String url) {
        ProgressUtils.createLoadingDialog(this);
        ApiManager.getInstence().getDailyService().videoParsing(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    SuccessBean bean = new Gson().fromJson(response.body().string(), SuccessBean.class);
                    if (bean.getCode() == 200) {
                        save(bean.getData());
                        return;
                    }
                    show(bean.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProgressUtils.cancelLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(VideoParsingActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads the video off the main thread into the gallery's folder.
     */
    private void save(final String videoUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File file = DonwloadSaveImg.saveToGallery(videoUrl, ".mp4");
                    message = "视频已保存至" + file.getAbsolutePath();
                } catch (Exception e) {
                    message = "视频下载失败";
                }
                final String text = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtils.cancelLoadingDialog();
                        show(text);
                    }
                });
            }
        }).start();
    }

    private void show(String text) {
        resultTv.setText(text);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
