/*
 * Shows the membership plans and the current user's membership state, then passes the chosen plan
 * to the payment screen. initView opens the shared preferences and requests the price list once.
 * onResume checks the stored token each time the screen comes back and either shows a guest state
 * or fetches the user's profile. The price callback stores the selected plan's id and price in vip
 * and price. The confirm button sends these to PayActivity as extras, or opens LoginActivity when
 * no token is stored.
 */
package com.dalteren.watermarkremoval.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.adapter.VipPriceListAdapter;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.MemberPriceBean;
import com.dalteren.watermarkremoval.bean.UserInfo;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.view.MyListView;
import com.dalteren.watermarkremoval.view.ProgressUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenVipActivity extends BaseActivity {
    @BindView(R.id.open_username)
    TextView openUsername;
    @BindView(R.id.open_vip_show)
    LinearLayout openVipShow;
    @BindView(R.id.open_vip_time)
    TextView openVipTime;
    @BindView(R.id.open_vip_lv)
    MyListView openVipLv;
    @BindView(R.id.open_vip_price)
    TextView openVipPrice;
    /**
     * Created only once the price request succeeds; until then the list has no adapter and no item
     * click listener.
     */
    private VipPriceListAdapter adapter;
    private SharedPreferences sp;
    /**
     * Id and price of the selected plan, kept as strings; both stay null until the price list
     * arrives, and confirm sends them as they are.
     */
    private String vip;
    private String price;


    @Override
    protected int getResourceId() {
        return R.layout.activity_open_vip;
    }

    @Override
    protected void initView() {
        super.initView();
        // Same preference file and token key that PayActivity reads when it creates the order.
        sp=getSharedPreferences("userData", Context.MODE_PRIVATE);
        // Records an analytics event each time the screen is initialised.
        MobclickAgent.onEvent(OpenVipActivity.this,"into_vip");
        vipPrice();
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns to the foreground, so a token stored while another
        // screen was on top is picked up without recreating this one.
        super.onResume();
        String token = sp.getString("token", null);
        if (token==null){
            // No token: show the placeholder name and hide the membership expiry row.
            openUsername.setText("用户");
            openVipShow.setVisibility(View.GONE);
        }else {
            //获取用户信息，判断是否是vip
            getUserInfo();
        }
    }


    @OnClick({R.id.public_back_iv, R.id.open_vip_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_back_iv:
                finish();
                break;
            case R.id.open_vip_confirm:
                // The token is read again at click time rather than cached, so a login since the
                // last onResume is seen.
                String token = sp.getString("token", null);
                if (token==null){
                    startActivity(new Intent(OpenVipActivity.this, LoginActivity.class));
                }else {
                    Intent intent = new Intent(OpenVipActivity.this, PayActivity.class);
                    // These keys must match the ones PayActivity.initView reads; vip and price are
                    // still null if the price list has not loaded.
                    intent.putExtra("theVip",vip);
                    intent.putExtra("thePrice",price);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * 价格列表
     */
    private void vipPrice() {
        // Empty parameter map; the request carries no filters.
        Map<String, String> map = new HashMap<>();
        ApiManager.getInstence().getDailyService().vipPrice(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // response.body() is null for non-success HTTP codes; the resulting exception
                    // falls to the catch below and shows the failure toast.
                    String string = response.body().string();
                    final MemberPriceBean bean = new Gson().fromJson(string, MemberPriceBean.class);
                    if (bean.getCode() == 200) {
                        adapter = new VipPriceListAdapter(OpenVipActivity.this, bean.getData());
                        openVipLv.setAdapter(adapter);
                        // Index 2 is the preselected plan, so the list needs at least three
                        // entries; with fewer, get(2) throws and the catch shows the failure toast
                        // instead of the prices.
                        adapter.setDefSelect(2);
                        vip = String.valueOf(bean.getData().get(2).getId());
                        price = bean.getData().get(2).getPrice();
                        openVipPrice.setText(price);
                        openVipLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // notifyDataSetChanged redraws the rows so the highlight moves,
                                // then vip and price are overwritten with the tapped entry; for
                                // example, tapping row 0 sends entry 0's id to the payment screen.
                                adapter.setDefSelect(position);
                                adapter.notifyDataSetChanged();
                                vip = String.valueOf(bean.getData().get(position).getId());
                                price = bean.getData().get(position).getPrice();
                                openVipPrice.setText(price);
                            }
                        });
                    } else {
                        Toast.makeText(OpenVipActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenVipActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(OpenVipActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The dialog is cancelled first in both callbacks, so it closes whether the request
        // succeeds, fails or throws.
        ProgressUtils.createLoadingDialog(OpenVipActivity.this);
        Map<String, String> map = new HashMap<>();
        ApiManager.getInstence().getDailyService().getUserInfo(sp.getString("token",null), map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressUtils.cancelLoadingDialog();
                try {
                    String string = response.body().string();
                    final UserInfo bean = new Gson().fromJson(string, UserInfo.class);
                    if (bean.getCode() == 200) {
                        // Prefers username and falls back to nickname only when username is the
                        // empty string; a null username throws and lands in the catch.
                        if (!bean.getData().getUsername().equals("")) {
                            openUsername.setText(bean.getData().getUsername());
                        }else{
                            openUsername.setText(bean.getData().getNickname());
                        }
                        // An empty vip string is treated as no membership; otherwise the row is
                        // shown with end_time exactly as received.
                        if (bean.getData().getVip().equals("")) {
                            openVipShow.setVisibility(View.GONE);
                        } else {
                            openVipShow.setVisibility(View.VISIBLE);
                            openVipTime.setText(bean.getData().getEnd_time());
                        }
                    } else {
                        Toast.makeText(OpenVipActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenVipActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressUtils.cancelLoadingDialog();
                Toast.makeText(OpenVipActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
