/*
 * Logs the user in with a phone number and an SMS code, or hands off to the WeChat app for
 * authorization. The get-code button checks the number, asks the server to send a code and starts
 * a 60-second countdown that keeps the button disabled. Confirm checks that both fields are
 * filled, posts them, and on success stores the returned token under userData before closing. The
 * two underlined texts open ShowActivity with a title and a page URL, and onDestroy cancels the
 * countdown.
 */
package com.dalteren.watermarkremoval.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dalteren.watermarkremoval.MainApplication;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.LoginBean;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.networkconfig.Constants;
import com.dalteren.watermarkremoval.utils.StringUtils;
import com.dalteren.watermarkremoval.utils.UtilsStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Public static handle set in initView; it keeps pointing at this instance after it finishes,
     * until another LoginActivity replaces it.
     */
    public static Activity loginActivity ;
    @BindView(R.id.login_tv1)
    TextView loginTv1;
    @BindView(R.id.login_tv2)
    TextView loginTv2;
    @BindView(R.id.login_phone)
    EditText loginPhone;
    @BindView(R.id.login_getcode)
    Button loginGetcode;
    @BindView(R.id.login_code)
    EditText loginCode;
    /**
     * Countdown for the get-code button; a new one is created on each tap, and onDestroy cancels
     * only the latest.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected int getResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        loginActivity =this ;
        UtilsStyle.statusBarLightMode(this);
        /*给用户协议和隐私政策加上下划线*/
        loginTv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginTv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @OnClick({R.id.login_tv1, R.id.login_tv2, R.id.login_register, R.id.login_quit, R.id.login_confirm, R.id.login_getcode, R.id.login_weixin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_tv1:
                Intent intent1 = new Intent(this, ShowActivity.class);
                intent1.putExtra("title","用户协议");
                intent1.putExtra("url", Constants.USER_AGREEMENT);
                startActivity(intent1);
                break;
            case R.id.login_tv2:
                Intent intent2 = new Intent(this, ShowActivity.class);
                intent2.putExtra("title","隐私政策");
                intent2.putExtra("url",Constants.PRIVACY_POLICY);
                startActivity(intent2);
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_quit:
                finish();
                break;
            case R.id.login_confirm:
                if(judge()){
                    login();
                }
                break;
            case R.id.login_getcode:
                // The timer is built before the number is checked, but it is started only after a
                // valid number's code request is queued.
                myCountDownTimer = new MyCountDownTimer(60000, 1000);
                String phone = loginPhone.getText().toString().trim() ;
                if(phone.length()==0){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else {
                    if(isPhone(phone)){
                        sendSms();
                        // The countdown starts as soon as the request is queued, whatever the
                        // server answers.
                        myCountDownTimer.start();
                    }else {
                        Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.login_weixin:
                // mWxApi is the application-wide WeChat API object; without the app installed only
                // a toast is shown.
                if (MainApplication.mWxApi.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for the user's profile; sendReq hands the request to
                    // the WeChat app and nothing here waits for its reply.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainApplication.mWxApi.sendReq(req);

                } else {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    //登录
    private void login() {
        Map<String,String> map = new HashMap<>();
        // The phone format is checked only on the get-code path; here judge only requires both
        // fields to be non-empty.
        map.put("username",loginPhone.getText().toString().trim());
        map.put("code",loginCode.getText().toString().trim());
        ApiManager.getInstence().getDailyService().login(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
                    // Only code 200 counts as success; a null data object would throw on getToken
                    // and fall into the catch.
                    if(loginBean.getCode()==200){
                        SharedPreferences sp = LoginActivity.this.getSharedPreferences("userData", Context. MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("token", loginBean.getData().getToken());
                        // commit writes to disk before returning, so the token is stored before
                        // finish closes the screen.
                        editor.commit();
                        finish();
                    }else {
                        Toast.makeText(LoginActivity.this,loginBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }


                }catch (Exception e){
                    // Reached on a null body from a non-2xx reply as well as on unparseable JSON.
                    Toast.makeText(LoginActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(LoginActivity.this,"服务器无响应",Toast.LENGTH_SHORT).show();
            }
        });
    }

     //验证码
    private void sendSms() {
        ApiManager.getInstence().getDailyService().sendSms(loginPhone.getText().toString().trim()).enqueue(new retrofit2.Callback<ResponseBody>() {
            // The reply is ignored; only a transport failure shows a toast.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(LoginActivity.this,"服务器无响应",Toast.LENGTH_SHORT).show();
            }
        });
    }


    //正则表达式：验证手机号
    public boolean isPhone(String phone) {
        // matches() needs the whole string: 11 digits starting with 1, so 13800000000 passes while
        // 1380000000 (10 digits) and +8613800000000 fail.
        String regex = "1[0-9]{10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

//    判断是否符合规定
    private boolean judge(){
        // Returns true only when both fields are filled; otherwise the toast names the first empty
        // field, phone before code.
        boolean flag = false ;
        if(StringUtils.EditDataIsEmpty(loginPhone)){
            Toast.makeText(this,"请输入账号",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.EditDataIsEmpty(loginCode)){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else {
            flag =true ;
        }
        return flag;
    }

    /**
     * Each tick disables the button and shows the seconds left; onFinish restores it.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

            loginGetcode.setClickable(false);
            // l / 1000 is integer division: 59,987 ms left shows 已发送59S. The button stays
            // unclickable from the first tick until onFinish.
            loginGetcode.setText("已发送" + l / 1000 + "S");
            loginGetcode.setTextColor(Color.parseColor("#999999"));
            loginGetcode.setBackgroundResource(R.drawable.button_shape2) ;

        }

        @Override
        public void onFinish() {
            // After the 60 seconds the text, colors and background go back to the idle look and
            // the button is clickable again.
            loginGetcode.setText("获取验证码");
            loginGetcode.setClickable(true);
            loginGetcode.setTextColor(Color.parseColor("#FF6F39E9"));
            loginGetcode.setBackgroundResource(R.drawable.button_shape1) ;
        }
    }


}
