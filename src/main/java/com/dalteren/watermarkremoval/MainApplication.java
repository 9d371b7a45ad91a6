package com.dalteren.watermarkremoval;

import com.aserbao.androidcustomcamera.base.MyApplication;

import com.dalteren.watermarkremoval.networkconfig.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainApplication extends MyApplication {
    /**
     * WeChat API registered under the app id, used by LoginActivity for WeChat login.
     */
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        mWxApi.registerApp(Constants.WX_APP_ID);
    }
}
