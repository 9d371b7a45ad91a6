/*
 * Shows the image named by the image extra, either a string from the removal response or a local
 * ffmpeg output path, loaded with Glide. From here the user can go back, go home by closing both
 * this screen and the box-drawing screen, or save the image through DonwloadSaveImg.
 */
package com.dalteren.watermarkremoval.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.utils.DonwloadSaveImg;
import com.dalteren.watermarkremoval.utils.UtilsStyle;

public class ImagePreviewActivity extends BaseActivity {
    @BindView(R.id.image_preview_iv)
    ImageView imagePreviewIv;
    private String theImage;

    /**
     * Static handle to the current instance, set in initView.
     */
    public static Activity imagePreviewActivity;

    //    获取布局
    @Override
    protected int getResourceId() {
        return R.layout.activity_image_preview;
    }

    //    初始化
    @Override
    protected void initView() {
        super.initView();
        UtilsStyle.statusBarLightMode(this);
        imagePreviewActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            theImage = intent.getStringExtra("image");
            Glide.with(this).load(theImage).into(imagePreviewIv);
        }
    }

    @OnClick({R.id.image_preview_back, R.id.image_preview_home, R.id.image_preview_keep})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_preview_back:
                finish();
                break;
            case R.id.image_preview_home:
                // drawRectActivity is the static set in DrawRectActivity.initView; finishing it
                // too goes back past the box-drawing screen.
                DrawRectActivity.drawRectActivity.finish();
                finish();
                break;
            case R.id.image_preview_keep:
                DonwloadSaveImg.donwloadImg(this,theImage);
                break;
        }
    }
}
