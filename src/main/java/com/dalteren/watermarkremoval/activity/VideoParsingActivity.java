/*
 * Takes a share link typed by the user and posts it to the server's videoParsing call. On a
 * code-200 JSON answer it hands the returned data string to DonwloadSaveImg.save, which copies it
 * into DCIM/Camera as an .mp4 and toasts the saved path. The loading dialog opens before the
 * request and closes first in both callbacks. A non-200 answer shows the server's msg, and any
 * error while reading or parsing the body shows a generic failure toast.
 */
package com.dalteren.watermarkremoval.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.SuccessBean;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.utils.DonwloadSaveImg;
import com.dalteren.watermarkremoval.utils.UtilsStyle;
import com.dalteren.watermarkremoval.view.ProgressUtils;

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

    @Override
    protected int getResourceId() {
        return R.layout.activity_video_parsing;
    }

    @Override
    protected void initView() {
        super.initView();
        UtilsStyle.statusBarLightMode(this);
        urlEt = findViewById(R.id.video_parsing_url);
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
                // Trimming makes input of only spaces count as empty, so it gets the prompt
                // instead of a request.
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
        // enqueue returns at once; Retrofit on Android runs the callbacks on the main thread,
        // which is why they can touch the dialog and show toasts directly.
        ApiManager.getInstence().getDailyService().videoParsing(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressUtils.cancelLoadingDialog();
                try {
                    // body() is null for a non-2xx HTTP status, so string() then throws and the
                    // catch below shows the failure toast; the body can be read only once.
                    SuccessBean bean = new Gson().fromJson(response.body().string(), SuccessBean.class);
                    if (bean.getCode() == 200) {
                        // save treats data that starts with "http" as an address to download and
                        // anything else as a local path, and does its copying on a background
                        // thread.
                        DonwloadSaveImg.save(VideoParsingActivity.this, bean.getData(), ".mp4", "视频");
                    } else {
                        Toast.makeText(VideoParsingActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(VideoParsingActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(VideoParsingActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
