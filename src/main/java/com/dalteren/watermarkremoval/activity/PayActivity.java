/*
 * Takes the plan chosen on the membership screen and pays for it. initView reads the plan id and
 * the price shown to the user from the intent. Confirm creates an order on the server, and that
 * order number is sent to a second endpoint whose response body is handed to the Alipay SDK as the
 * order string. The SDK call blocks, so it runs on a new thread and posts its result map to
 * mHandler. mHandler shows the outcome on the main thread and closes the screen on success.
 */
package com.dalteren.watermarkremoval.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.alipay.PayResult;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.OrderBean;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.view.ProgressUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayActivity extends BaseActivity {
    /**
     * Message tag for the payment result; the handler ignores messages with any other what.
     */
    private static final int SDK_PAY_FLAG = 1001;
    @BindView(R.id.pay_money)
    TextView payMoney;
    /**
     * Plan id from the theVip extra, sent unchanged to createOrder; null if the extra is missing.
     */
    private String vip;
    private SharedPreferences sp;

    @Override
    protected int getResourceId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        super.initView();
        sp = getSharedPreferences("userData", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // The price extra is only displayed; the requests send the plan id, not this text.
        if (intent != null) {
            vip = intent.getStringExtra("theVip");
            payMoney.setText(intent.getStringExtra("thePrice"));
        }
    }

    @OnClick({R.id.public_back_iv, R.id.pay_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_back_iv:
                finish();
                break;
            case R.id.pay_confirm:
                //创建订单
                createOrder();
                break;
        }
    }

    /**
     * 生成订单
     */
    private void createOrder() {
        // Uses the same preference file and token key as OpenVipActivity.
        ApiManager.getInstence().getDailyService().createOrder(sp.getString("token",null), vip).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    final OrderBean bean = new Gson().fromJson(string, OrderBean.class);
                    if (bean.getCode() == 200) {
                        // Only a 200 code moves on to payment, and the order number from this
                        // response is the input of the next request.
                        alipay(bean.getData().getOrder_no());
                    } else {
                        Toast.makeText(PayActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PayActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void alipay(String theOrder) {
        // The loading dialog covers only this second request; order creation runs without it.
        ProgressUtils.createLoadingDialog(PayActivity.this);
        ApiManager.getInstence().getDailyService().alipay(theOrder).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressUtils.cancelLoadingDialog();
                try {
                    // The raw body is passed to the SDK as the order string without parsing; no
                    // result code is checked on this response.
                    final String string = response.body().string();
                    toAlipay(string);
                } catch (Exception e) {
                    Toast.makeText(PayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(PayActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 支付宝吊起支付
     */
    private void toAlipay(final String orderInfo) {
        Log.e("orderInfo", orderInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the payment flow finishes, which is why it runs on this
                // worker thread rather than the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result cannot update views from this thread, so it is handed to mHandler.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Created during activity construction with no Looper given, so it binds to the main thread's
     * looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Unchecked cast: msg.obj holds the map from payV2, the only sender of
                    // SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.e("Pay", "Pay:" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success and closes the screen; every other
                    // status, including null, shows the failure toast and leaves the screen open
                    // for another attempt.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            // Returning false lets Handler's own handleMessage run as well; this plain Handler
            // does not override it, so nothing more happens.
            return false;
        }
    });


}
