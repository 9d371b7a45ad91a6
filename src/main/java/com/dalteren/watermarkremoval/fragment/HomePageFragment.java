/*
 * Home screen that routes a tapped tile into an image or video editing flow. A click stores a flow
 * code in sign and opens the media picker with request code 188. onActivityResult then reads the
 * picked items and, by sign, opens an image editor, uploads the image and opens a region-drawing
 * screen with the returned server path, or checks a video's length before opening the video
 * editor. initView shows an agreement dialog until its confirm button stores a flag in shared
 * preferences. It also sets up a two-image banner whose taps open other screens.
 */
package com.dalteren.watermarkremoval.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.aserbao.androidcustomcamera.base.MyApplication;
import com.aserbao.androidcustomcamera.whole.editVideo.VideoEditActivity;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.dalteren.watermarkremoval.Camera.OrdinaryCameraPreviewActivity;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.activity.DrawRectActivity;
import com.dalteren.watermarkremoval.activity.OpenVipActivity;
import com.dalteren.watermarkremoval.activity.VideoParsingActivity;
import com.dalteren.watermarkremoval.activity.VideoRemovalActivity;
import com.dalteren.watermarkremoval.basics.BaseFragment;
import com.dalteren.watermarkremoval.bean.UploadBean;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.utils.FileUtils;
import com.dalteren.watermarkremoval.utils.FileUtils2;
import com.dalteren.watermarkremoval.utils.MyImageLoader;
import com.dalteren.watermarkremoval.utils.UtilsStyle;
import com.dalteren.watermarkremoval.view.ProgressUtils;
import com.dalteren.watermarkremoval.view.Tips2Dialog;
import com.dalteren.watermarkremoval.view.UsersKnowDialog;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.MultipleEditActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageFragment extends BaseFragment {

    @BindView(R.id.home_banner)
    Banner homeBanner;

    private ArrayList<Integer> bannerImgs;
    /**
     * Replaced by the picker's result list on every OK result with code 188. The sign 5 branch
     * reads every item and the other branches read only index 0.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private SharedPreferences sp;
    /**
     * Read in onActivityResult after the picker returns. The picker result does not say which tile
     * was tapped, so each click that opens a picker sets this field first.
     */
    private int sign;//0.图片加水印 1.涂抹去水印 2.图片去水印 3.视频去水印 4.视频加水印 5.多图编辑
    /**
     * Compared with Q (API 29) in onActivityResult to decide whether a picked video path must be
     * resolved from a Uri.
     */
    private int version = Build.VERSION.SDK_INT;//版本号

    @Override
    public int getLayoutResId() {
        // Layout inflated by BaseFragment, which also has to bind homeBanner and the click targets
        // before initView uses them.
        return R.layout.home_fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        UtilsStyle.statusBarLightMode(getActivity());//设置黑色字体
        // showDialog's confirm button writes to the same preferences file. A null agreement value
        // means the user has not confirmed, so the dialog appears each time initView runs until
        // then.
        sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String agreement = sp.getString("agreement", null);
        if (agreement == null) {
            showDialog();
        }

        // Banner positions follow the order in which images are added: position 0 is banner_icon0
        // and opens OpenVipActivity, and position 1 is banner_icon1 and opens
        // VideoParsingActivity.
        bannerImgs = new ArrayList<>();
        bannerImgs.add(R.mipmap.banner_icon0);
        bannerImgs.add(R.mipmap.banner_icon1);
        //设置banner样式
        homeBanner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        homeBanner.setIndicatorGravity(6);
        // The images handed to the banner are mipmap resource ids, so MyImageLoader receives
        // Integer entries.
        homeBanner.setImageLoader(new MyImageLoader());
        //设置图片集合
        homeBanner.setImages(bannerImgs);
        //设置轮播时间
        homeBanner.setDelayTime(3000);
        //banner设置方法全部调用完毕时最后调用
        homeBanner.start();

        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only positions 0 and 1 have an action, so a third banner image would also need a
                // branch here.
                if (position ==0){
                    startActivity(new Intent(getActivity(), OpenVipActivity.class));
                }else if (position ==1){
                    startActivity(new Intent(getActivity(), VideoParsingActivity.class));
                }
            }
        });
    }

    @OnClick({R.id.home_image_add1, R.id.home_image_add2, R.id.home_image_remove, R.id.home_video_remove, R.id.home_video_analysis, R.id.home_image_add3, R.id.home_image_add4, R.id.home_camera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_image_add1://图片加水印
                // Each picker branch records a named analytics event first. The three single-image
                // flows differ only in sign, event name and whether the camera button is shown.
                MobclickAgent.onEvent(getActivity(), "pic_watermark");
                sign = 0;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .isCamera(true)//是否显示拍照按钮
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .compress(true)//是否压缩
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.home_image_add2://涂抹去水印
                MobclickAgent.onEvent(getActivity(), "pic_mosaic");
                sign = 1;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .isCamera(true)//是否显示拍照按钮
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .compress(true)//是否压缩
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.home_image_remove://图片去水印
                MobclickAgent.onEvent(getActivity(), "pic_removal");
                // For sign 2, onActivityResult uploads getCompressPath, so this flow depends on
                // compress(true) below.
                sign = 2;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .isCamera(false)//是否显示拍照按钮
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .compress(true)//是否压缩
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.home_video_remove://视频去水印
                MobclickAgent.onEvent(getActivity(), "video_removal");
                // Videos are picked uncompressed. From Q on, onActivityResult resolves the
                // returned path through a Uri before using it.
                sign = 3;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .previewVideo(true)
                        .isCamera(true)//是否显示拍照按钮
                        .compress(false)//是否压缩
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .openClickSound(false)
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.home_video_analysis://视频解析
                // Opens the parsing screen without a picker, so sign keeps whatever value the last
                // tile set.
                startActivity(new Intent(getActivity(), VideoParsingActivity.class));
                break;
            case R.id.home_image_add3://视频添加水印
                MobclickAgent.onEvent(getActivity(), "video_watermark");
                sign = 4;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .previewVideo(true)
                        .isCamera(true)//是否显示拍照按钮
                        .compress(false)//是否压缩
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .openClickSound(false)
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.home_image_add4:
                // This tile reuses the smearing flow of sign 1. The bottom sheet offers shooting
                // or choosing a photo, and both return with code 188, so sign has to be set before
                // the sheet is shown.
                sign =1;
                selectDialog1();
                break;
            case R.id.home_camera:
                MobclickAgent.onEvent(getActivity(), "watermark_camera");
                // Passes CameraModel 0 as an extra, and the camera screen's result comes back
                // under request code 301.
                Intent intent3 = new Intent(getActivity(), OrdinaryCameraPreviewActivity.class).putExtra("CameraModel", 0);
                startActivityForResult(intent3, 301);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the tips dialog, which is not cancelled by touching outside and whose two buttons only
     * dismiss it. The width is set to 80% of the display after show has been called. For example,
     * a 1080 px wide display gives 1080 × 0.8 = 864 px.
     */
    protected void dialog() {
        final Tips2Dialog myDialog = new Tips2Dialog(getActivity());
        myDialog.show();

        Window window = myDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        //设置宽度
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        // The cast truncates: 1080 px gives 864, and 1081 px gives 864.8, which also becomes 864.
        params.width = (int) (d.getWidth() * 0.8);
        myDialog.getWindow().setAttributes(params);
        myDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with take-photo, choose-photo and cancel buttons. Taking a photo opens the
     * camera directly with compression. Choosing opens a single-image gallery without a camera
     * button. Both return with code 188 and are routed by the sign the caller set.
     */
    public void selectDialog1() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_select_dialog1, null);
        // 获取自定义Dialog布局中的控件
        TextView takePhoto = inflate.findViewById(R.id.take_photo);
        TextView choosePhoto = inflate.findViewById(R.id.choose_photo);
        TextView cancel = inflate.findViewById(R.id.cancel);

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera mode sets no selection limits and only asks for compression. The captured
                // photo arrives in the same result list as a gallery pick.
                PictureSelector.create(HomePageFragment.this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)//是否压缩
                        .forResult(188);//结果回调onActivityResult code
                dialog.dismiss();
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(HomePageFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .isCamera(false)//是否显示拍照按钮
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .compress(true)//是否压缩
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .forResult(188);//结果回调onActivityResult code
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 将布局设置给Dialog
        dialog.setContentView(inflate);
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为填满屏幕
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.y = 0;// 新位置Y坐标
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // The sheet is shown only after its width and bottom gravity are written to the window
        // attributes.
        dialog.show();
    }

    /**
     * Video counterpart of selectDialog1, using bottom_select_dialog2: shoot a video or pick one
     * uncompressed from the gallery. Both return with code 188 and are handled by whatever sign is
     * current.
     */
    public void selectDialog2() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_select_dialog2, null);
        // 获取自定义Dialog布局中的控件
        TextView takeVideo = inflate.findViewById(R.id.take_video);
        TextView chooseVideo = inflate.findViewById(R.id.choose_video);
        TextView cancel = inflate.findViewById(R.id.cancel);

        takeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(HomePageFragment.this)
                        .openCamera(PictureMimeType.ofVideo())
                        .forResult(188);//结果回调onActivityResult code
                dialog.dismiss();
            }
        });
        chooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(HomePageFragment.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .previewVideo(true)
                        .isCamera(false)//是否显示拍照按钮
                        .compress(false)//是否压缩
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .openClickSound(false)
                        .forResult(188);//结果回调onActivityResult code
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 将布局设置给Dialog
        dialog.setContentView(inflate);
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为填满屏幕
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.y = 0;// 新位置Y坐标
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Same sheet layout as selectDialog2, but its choose button opens an image gallery instead of
     * a video one. Only the sign 5 branch of onActivityResult uses every item of such a
     * multi-image result.
     */
    public void selectDialog3() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_select_dialog2, null);
        // 获取自定义Dialog布局中的控件
        TextView takeVideo = inflate.findViewById(R.id.take_video);
        TextView chooseVideo = inflate.findViewById(R.id.choose_video);
        TextView cancel = inflate.findViewById(R.id.cancel);

        takeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(HomePageFragment.this)
                        .openCamera(PictureMimeType.ofVideo())
                        .forResult(188);//结果回调onActivityResult code
                dialog.dismiss();
            }
        });
        chooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(HomePageFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(6)
                        .minSelectNum(1)
                        .selectionMode(2)//多选 or 单选
                        .isCamera(false)//是否显示拍照按钮
                        .glideOverride(160, 160)//glide加载大小 裁剪的头像需要加载原图
                        .previewEggs(true)
                        .compress(true)//是否压缩
                        .hideBottomControls(true)//是否显示下面的控制部分
                        .forResult(188);//结果回调onActivityResult code
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 将布局设置给Dialog
        dialog.setContentView(inflate);
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为填满屏幕
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.y = 0;// 新位置Y坐标
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK. Nothing runs then, and
        // selectList keeps its previous contents.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:// 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (sign == 0) {
                        //跳到图片加水印
                        String thePath = selectList.get(0).getPath();
                        // genEditFile gives a new output file path for the editor to write the
                        // result to. The picked original path is passed separately.
                        File outputFile = FileUtils.genEditFile();
                        EditImageActivity.start(getActivity(), thePath, outputFile.getAbsolutePath(), 9);
                    } else if (sign==1){
                        //跳到图片涂抹
                        String thePath = selectList.get(0).getPath();
                        File outputFile = FileUtils.genEditFile();
                        // Sign 1 starts an editor class from a different package than sign 0, with
                        // the same arguments.
                        com.belbevia.imageeditlibrary.editimage.EditImageActivity.start(getActivity(), thePath, outputFile.getAbsolutePath(), 9);
                    } else if (sign == 2) {
                        //图片处理去水印
                        upload(selectList.get(0).getCompressPath());
                    } else if (sign == 3) {
                        String thePath = selectList.get(0).getPath();
                        String thisPath;
                        // Below Q (API 29) the picker path is used as it is. From Q on it is parsed
                        // as a Uri and resolved to a file path through FileUtils2.
                        if (version < Build.VERSION_CODES.Q) {
                            thisPath = thePath;
                        } else {
                            thisPath = FileUtils2.getPath(getActivity(), Uri.parse(thePath));
                        }
                        // The video removal screen receives the resolved path as the video_path
                        // extra.
                        Intent intent = new Intent(getActivity(), VideoRemovalActivity.class);
                        intent.putExtra("video_path", thisPath);
                        startActivity(intent);
                    } else if (sign == 4) {
                        //视频加水印
                        String thePath = selectList.get(0).getPath();
                        String thisPath;
                        // Resolves the path the same way as the sign 3 branch: unchanged below Q,
                        // through a Uri and FileUtils2 from Q on.
                        if (version < Build.VERSION_CODES.Q) {
                            thisPath = thePath;
                        } else {
                            thisPath = FileUtils2.getPath(getActivity(), Uri.parse(thePath));
                        }
                        Log.e("tag777___", thisPath);
                        // 读取视频时长
                        // MediaPlayer is used only to read the duration, and it is released
                        // before any screen opens. If setDataSource or prepare throws, it is
                        // released, the user is told and no screen opens.
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(thisPath);
                            player.prepare();
                            int duration = player.getDuration();
                            player.release();

                            // Integer division drops the milliseconds before the limits are
                            // checked. 119999 ms gives 119 s and is accepted, while 120000 ms
                            // gives 120 and is refused. 4999 ms gives 4 and is refused, while 5000
                            // ms gives 5 and passes. Accepted videos therefore last from 5 s to
                            // just under 120 s.
                            int second = duration / 1000;
                            if (second >= 120) {
                                Toast.makeText(getActivity(), "视频剪辑不能超过2分钟", Toast.LENGTH_LONG).show();
                            } else if (second < 5) {
                                Toast.makeText(getActivity(), "视频剪辑不能少于5秒", Toast.LENGTH_LONG).show();
                            } else {
                                Log.e("tag777___", "到这了");
                                // Builds the intent from MyApplication's context and starts the
                                // edit screen with request code 2, which has no case in this
                                // switch.
                                Intent intent = new Intent(MyApplication.getContext(), VideoEditActivity.class);
                                intent.putExtra("VideoFilePath",thisPath);
                                startActivityForResult(intent,2);
                            }
                        } catch (Exception e) {
                            player.release();
                            Toast.makeText(getActivity(), "视频无法读取", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }else if (sign == 5){
                        // Collects the original path of every picked image, in the picker's list
                        // order, for the multi-image editor.
                        ArrayList<String> listPath = new ArrayList<>();
                        for (int i = 0;i<selectList.size();i++){
                            listPath.add(selectList.get(i).getPath());
                        }
                        //跳到多图编辑
                        File outputFile = FileUtils.genEditFile();
                        MultipleEditActivity.start(getActivity(), listPath, outputFile.getAbsolutePath(), 9);
                    }
                    break;
            }
        }
    }

    /*
     * 上传图片
     * */
    private void upload(final String thePic) {

        // Uploads the sign 2 image, which is the compressed copy from the picker, and shows a
        // loading dialog while the request runs. Both onResponse and onFailure cancel the dialog,
        // so it closes on every outcome. On code 200 the local path and the server's returned path
        // both go to DrawRectActivity.
        ProgressUtils.createLoadingDialog(getActivity());

        File imgFile = new File(thePic);
        // The whole file becomes the request body. It is sent as the multipart field named image,
        // under the file's own name.
        RequestBody requestImgFile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part requestImgPart = MultipartBody.Part.createFormData("image", imgFile.getName(), requestImgFile);
        // enqueue runs the request asynchronously. Retrofit on Android delivers the callbacks on
        // the main thread, so they can show toasts and start activities.
        Call<ResponseBody> uploadCall = ApiManager.getInstence().getDailyService().uploadImage(requestImgPart);
        uploadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressUtils.cancelLoadingDialog();
                try {
                    // Retrofit returns a null body for a non-2xx response. The resulting exception
                    // is caught and shown as a failed request.
                    String string = response.body().string();
                    UploadBean uploadBean = new Gson().fromJson(string, UploadBean.class);
                    // A body that parses but has another code shows the server's msg. Malformed
                    // JSON throws in fromJson. An empty body makes Gson return null, and the
                    // dereference that follows also throws. Both cases end in the generic failure
                    // toast below.
                    if (uploadBean.getCode() == 200) {
                        Intent intent = new Intent(getActivity(), DrawRectActivity.class);
                        intent.putExtra("current_path", thePic);
                        // current_path carries the local compressed file, and image_path carries
                        // the path the server returned for the upload.
                        intent.putExtra("image_path", uploadBean.getData().getPath());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), uploadBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrives, for example on a network error. The
                // loading dialog is closed before the toast.
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(getActivity(), "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Agreement dialog, sized and made modal the same way as dialog(). Only the confirm button
     * stores agreement = yes. Cancel just dismisses, so the dialog shows again on the next
     * initView.
     */
    protected void showDialog() {
        final UsersKnowDialog myDialog = new UsersKnowDialog(getActivity());
        myDialog.show();

        Window window = myDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        //设置宽度
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        params.width = (int) (d.getWidth() * 0.8);
        myDialog.getWindow().setAttributes(params);

        myDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("agreement", "yes");
                // commit writes to disk synchronously, so the flag is saved before the dialog is
                // dismissed.
                editor.commit();
                myDialog.dismiss();
            }
        });
    }
}
