/*
 * Registers a phone number with an SMS code. Asking for a code checks the trimmed number against
 * an 11-digit pattern, queues the SMS request and starts a 60-second countdown that keeps the code
 * button unclickable until it ends. Confirming checks only that both fields are filled before
 * posting username and code. A 200 reply shows the message and closes the screen, any other reply
 * just shows the message, and two underlined links open the user agreement and privacy pages.
 */
package com.dalteren.watermarkremoval.activity;

import android.content.Intent;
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
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.register_phone)
    EditText registerPhone;
    @BindView(R.id.register_getcode)
    Button registerGetcode;
    @BindView(R.id.register_code)
    EditText registerCode;
    @BindView(R.id.register_tv1)
    TextView registerTv1;
    @BindView(R.id.register_tv2)
    TextView registerTv2;
    /**
     * Replaced on each tap of the code button; onDestroy cancels whichever timer it holds at that
     * moment.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected int getResourceId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        UtilsStyle.statusBarLightMode(this);
        // Underlines the agreement and privacy texts so they read as links; each opens
        // ShowActivity from onClick.
        registerTv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerTv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @OnClick({R.id.register_quit, R.id.register_getcode, R.id.register_confirm, R.id.register_tv1, R.id.register_tv2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_quit:
                finish();
                break;
            case R.id.register_confirm:
                if (judge()) {
                    register();
                }
                break;
            case R.id.register_getcode:
                // The timer is built before validation, but it is started only once the number
                // passes isPhone and the SMS request is queued.
                myCountDownTimer = new MyCountDownTimer(60000, 1000);
                String thePhone = registerPhone.getText().toString().trim();
                if (thePhone.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (isPhone(thePhone)) {
                        sendSms();
                        // The countdown starts right after enqueue, so it runs whatever the
                        // request's outcome.
                        myCountDownTimer.start();
                    } else {
                        Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.register_tv1:
                Intent intent = new Intent(this, ShowActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.USER_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.register_tv2:
                Intent intent1 = new Intent(this, ShowActivity.class);
                intent1.putExtra("title", "隐私政策");
                intent1.putExtra("url", Constants.PRIVACY_POLICY);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Sends the trimmed phone as username plus the trimmed code; judge only checks that both are
     * non-empty, so the phone format is checked only when a code is requested.
     */
    private void register() {
        Map<String, String> map = new HashMap<>();
        map.put("username", registerPhone.getText().toString().trim());
        map.put("code", registerCode.getText().toString().trim());
        ApiManager.getInstence().getDailyService().register(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    LoginBean bean = new Gson().fromJson(string, LoginBean.class);
                    // On 200 the screen finishes and returns to whichever screen started it; the
                    // server's msg is shown in both branches.
                    if (bean.getCode() == 200) {
                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        RegisterActivity.this.finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(RegisterActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The response body is ignored; only a network failure is reported, and the countdown started
     * by the caller keeps running either way.
     */
    private void sendSms() {
        ApiManager.getInstence().getDailyService().sendSms(registerPhone.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(RegisterActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Drives the code button: each tick disables it and shows the remaining whole seconds in grey,
     * and onFinish restores the label, white text, original background and clickability.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            registerGetcode.setClickable(false);
            // Integer division floors the remaining time, so 45300 ms shows "已发送45S".
            registerGetcode.setText("已发送" + millisUntilFinished / 1000 + "S");
            registerGetcode.setTextColor(Color.parseColor("#999999"));
            registerGetcode.setBackgroundResource(R.drawable.button_shape2);
        }

        @Override
        public void onFinish() {
            registerGetcode.setText("获取验证码");
            registerGetcode.setClickable(true);
            registerGetcode.setTextColor(Color.parseColor("#ffffff"));
            registerGetcode.setBackgroundResource(R.drawable.button_shape1);
        }
    }

    /**
     * matches() needs the whole string to fit: a 1 followed by exactly ten digits, so 13800000000
     * passes while 10- or 12-digit input, inner spaces or a +86 prefix fail.
     */
    public boolean isPhone(String str) {
        Pattern p = Pattern.compile("1[0-9]{10}"); // 验证手机号
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Returns true only when both fields are non-empty, with a toast for the first empty one,
     * phone checked before code.
     */
    private boolean judge() {
        boolean flag = false;
        if (StringUtils.EditDataIsEmpty(registerPhone)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.EditDataIsEmpty(registerCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
}
