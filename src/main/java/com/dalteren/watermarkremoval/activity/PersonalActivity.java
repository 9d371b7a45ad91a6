/*
 * Shows the account screen: each resume reads a token from the private "userData" preferences and
 * either draws the logged-out state, whose head image opens LoginActivity, or fetches the profile
 * and sets the ordinary-user or VIP badges from the reply. Taps go through one @OnClick handler to
 * cache clearing, VIP purchase, the agreement and privacy pages, and two confirm dialogs. Quitting
 * clears the stored preferences locally, while account deletion asks the server first and clears
 * them only on a 200 code. A bottom sheet can also record or pick a video, whose result under
 * request code 188 goes to VideoRemovalActivity as a path.
 */
package com.dalteren.watermarkremoval.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.SuccessBean;
import com.dalteren.watermarkremoval.bean.UserInfo;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.networkconfig.Constants;
import com.dalteren.watermarkremoval.utils.CacheUtil;
import com.dalteren.watermarkremoval.view.CancellationDialog;
import com.dalteren.watermarkremoval.view.ProgressUtils;
import com.dalteren.watermarkremoval.view.QuitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalActivity extends BaseActivity {


    @BindView(R.id.personal_head_portrait)
    ImageView personalHeadPortrait;
    @BindView(R.id.personal_phone)
    TextView personalPhone;
    @BindView(R.id.personal_ordinary_users)
    ImageView personalOrdinaryUsers;
    @BindView(R.id.personal_is_vip)
    ImageView personalIsVip;
    @BindView(R.id.personal_unclaimed)
    ImageView personalUnclaimed;
    /**
     * Assigned in initView and read by onResume, both requests and the quit dialog, so it relies
     * on initView having run before onResume.
     */
    private SharedPreferences sp;
    /**
     * Replaced by each video-picker result in onActivityResult; only its first entry is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @BindView(R.id.personal_vip_time)
    TextView personalVipTime;
    @BindView(R.id.personal_vip_show)
    LinearLayout personalVipShow;
    @BindView(R.id.personal_cache)
    TextView personalCache;
    @BindView(R.id.personal_unlogin_show)
    TextView personalUnloginShow;

    @Override
    protected int getResourceId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        super.initView();
        // Private to this app; a "token" key in it marks a logged-in user, and the quit and delete
        // flows clear the whole file.
        sp = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // Reading the cache size may throw; the label then keeps whatever text the layout gave it.
        try {
            personalCache.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so coming back from LoginActivity or
        // OpenVipActivity redraws the screen with the current login state.
        String token = sp.getString("token", null);
        if (token == null) {
            // Logged-out look: placeholder head image, the "未登录" label and the login hint, with
            // the ordinary, VIP and unclaimed badges and the VIP row all hidden.
            personalHeadPortrait.setImageResource(R.mipmap.no_login_icon);
            personalPhone.setText("未登录");
            personalUnloginShow.setVisibility(View.VISIBLE);
            personalOrdinaryUsers.setVisibility(View.GONE);
            personalVipShow.setVisibility(View.GONE);
            personalIsVip.setVisibility(View.GONE);
            personalUnclaimed.setVisibility(View.GONE);
            // The logged-in branch below clears this listener again.
            personalHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });

        } else {
            // The badges keep their current visibility until getUserInfo's response sets them.
            // Coming back logged in hides the logged-out hint and the head's login tap.
            personalHeadPortrait.setImageResource(R.mipmap.head_portrait_icon);
            personalUnloginShow.setVisibility(View.GONE);
            personalHeadPortrait.setOnClickListener(null);
            // Each resume in this branch shows a loading dialog and sends a fresh request, so the
            // badges follow the server on every return.
            getUserInfo();
        }


    }

    /**
     * One handler for the listed buttons, dispatched on the clicked view's id.
     */
    @OnClick({R.id.public_back_iv, R.id.personal_clean_cache, R.id.personal_open_vip, R.id.personal_cancellation, R.id.personal_quit, R.id.personal_agreement, R.id.personal_privacy, R.id.personal_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_back_iv:
                finish();
                break;
            case R.id.personal_open_vip:
                Intent intent = new Intent(this, OpenVipActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_clean_cache:
                // The label is written as "0K" directly rather than measured again after clearing.
                CacheUtil.clearAllCache(this);
                personalCache.setText("0K");
                break;
            case R.id.personal_cancellation:
                cancellationDialog();
                break;
            case R.id.personal_quit:
                showDialog();
                break;
            case R.id.personal_agreement:
                // ShowActivity reads the "title" and "url" extras; RegisterActivity opens the same
                // two pages the same way.
                Intent intent1 = new Intent(this, ShowActivity.class);
                intent1.putExtra("title", "用户协议");
                intent1.putExtra("url", Constants.USER_AGREEMENT);
                startActivity(intent1);
                break;
            case R.id.personal_privacy:
                Intent intent2 = new Intent(this, ShowActivity.class);
                intent2.putExtra("title", "隐私政策");
                intent2.putExtra("url", Constants.PRIVACY_POLICY);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Builds a full-width bottom sheet with three actions; recording and gallery picking both use
     * request code 188, so both results land in the same onActivityResult case.
     */
    public void selectDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.bottom_select_dialog2, null);
        TextView take_video = inflate.findViewById(R.id.take_video);
        TextView choose_video = inflate.findViewById(R.id.choose_video);
        TextView cancel = inflate.findViewById(R.id.cancel);
        take_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelector.create(PersonalActivity.this)
                        .openCamera(PictureMimeType.ofVideo())
                        .forResult(188);
                dialog.dismiss();
            }
        });
        choose_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery allows exactly one video (min and max 1) and shows no camera tile,
                // so onActivityResult can read entry 0.
                PictureSelector.create(PersonalActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(2)
                        .previewVideo(true)
                        .isCamera(false)
                        .compress(false)
                        .glideOverride(160, 160)
                        .previewEggs(true)
                        .hideBottomControls(true)
                        .openClickSound(false)
                        .forResult(188);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity, MATCH_PARENT width and a y offset of 0 pin the sheet edge to edge at the
        // bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.y = 0;
        dialogWindow.setAttributes(lp);//这时View会固定在dialog最底部
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, and any request code other than 188 matches no case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The result list replaces the field, and the first item's path is passed to
                    // VideoRemovalActivity under "video_path".
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    String thePath = media.getPath();
                    Intent intent = new Intent(this, VideoRemovalActivity.class);
                    intent.putExtra("video_path", thePath);
                    startActivity(intent);
                    break;
            }
        }

    }

    //获取用户信息
    private void getUserInfo() {
        // Both callbacks close this loading dialog first, so a finished request removes it whether
        // it succeeded or not.
        ProgressUtils.createLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        // The token comes from the same preferences onResume just checked, and the map is sent
        // empty. Retrofit on Android delivers these callbacks on the main thread, so they update
        // views directly.
        ApiManager.getInstence().getDailyService().getUserInfo(sp.getString("token", null),map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressUtils.cancelLoadingDialog();
                try {
                    // Any exception from here on is caught and shown as a failed request. The dialog
                    // is already closed and the badges keep their current state.
                    String string = response.body().string();
                    UserInfo bean = new Gson().fromJson(string, UserInfo.class);
                    // Only code 200 changes the screen; any other code shows the server's msg and
                    // leaves the badges as they were.
                    if (bean.getCode() == 200) {
                        personalPhone.setText(bean.getData().getUsername());
                        // An empty vip value shows the ordinary-user and unclaimed badges; any
                        // other value shows the VIP badge and row, with end_time as the expiry
                        // text.
                        if(bean.getData().getVip().equals("")){
                            personalOrdinaryUsers.setVisibility(View.VISIBLE);
                            personalUnclaimed.setVisibility(View.VISIBLE);
                            personalVipShow.setVisibility(View.GONE);
                            personalIsVip.setVisibility(View.GONE);
                        }else{
                            personalOrdinaryUsers.setVisibility(View.GONE);
                            personalUnclaimed.setVisibility(View.GONE);
                            personalVipShow.setVisibility(View.VISIBLE);
                            personalIsVip.setVisibility(View.VISIBLE);
                            personalVipTime.setText(bean.getData().getEnd_time());
                        }
                    } else {
                        Toast.makeText(PersonalActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PersonalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(PersonalActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the account-deletion confirmation; only its confirm button calls delUser.
     */
    protected void cancellationDialog() {
        final CancellationDialog myDialog = new CancellationDialog(this);
        myDialog.show();
        Window window = myDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击空白处Dialog不消失
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        //设置dialog的宽高
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        // Width is 80% of the display width truncated to int, for example 1080 px gives 864 px;
        // the height is left as the dialog's attributes hold it.
        params.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8，根据实际情况调整
        myDialog.getWindow().setAttributes(params);  //设置生效
        //取消监听
        myDialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        //确认监听
        myDialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // delUser only queues the request, so this dismiss happens before the server
                // answers; delUser's loading dialog covers the wait.
                delUser();
                myDialog.dismiss();
            }
        });
    }

    /**
     * Logout confirmation laid out like cancellationDialog, but its confirm makes no request and
     * works only on local data.
     */
    protected void showDialog() {
        final QuitDialog myDialog = new QuitDialog(this);
        myDialog.show();
        Window window = myDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击空白处Dialog不消失
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        //设置dialog的宽高
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        params.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8，根据实际情况调整
        myDialog.getWindow().setAttributes(params);  //设置生效
        //取消监听
        myDialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        //确认监听
        myDialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing every key removes the token, so the next onResume check, here or
                // elsewhere, sees a logged-out user; apply writes in the background.
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.apply();
                myDialog.dismiss();

                // The screen closes instead of redrawing itself in the logged-out state.
                PersonalActivity.this.finish();
            }
        });
    }

    //删除用户
    private void delUser() {
        // Deletes the account using the stored token and an empty map; the preferences are cleared
        // and the screen closed only when the server answers code 200.
        ProgressUtils.createLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        ApiManager.getInstence().getDailyService().delUser(sp.getString("token", null),map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressUtils.cancelLoadingDialog();
                try {
                    String string = response.body().string();
                    SuccessBean bean = new Gson().fromJson(string, SuccessBean.class);
                    // On any other code the local login stays in place and only the server's msg
                    // is shown.
                    if (bean.getCode() == 200) {
                        Toast.makeText(PersonalActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.apply();
                        PersonalActivity.this.finish();

                    } else {
                        Toast.makeText(PersonalActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PersonalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(PersonalActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
