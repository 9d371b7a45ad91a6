/*
 * Stand-in for the custom camera library's application (com.aserbao.androidcustomcamera is not
 * served): the app's own Application extends it, so getContext gives the running app's context.
 */
package com.aserbao.androidcustomcamera.base;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
