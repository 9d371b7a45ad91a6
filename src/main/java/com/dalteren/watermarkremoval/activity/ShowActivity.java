/*
 * Shows a web page in a ProgressWebView under a heading, both read from the launching Intent's
 * "title" and "url" extras; the back button closes the screen.
 */
package com.dalteren.watermarkremoval.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.utils.UtilsStyle;
import com.dalteren.watermarkremoval.view.ProgressWebView;

/**
 * Shows a page (the user agreement or the privacy policy) under the title it is given.
 */
public class ShowActivity extends BaseActivity {
    @BindView(R.id.show_title)
    TextView showTitle;
    @BindView(R.id.show_webview)
    ProgressWebView showWebview;

    @Override
    protected int getResourceId() {
        return R.layout.activity_show;
    }

    @Override
    protected void initView() {
        // BaseActivity has already set the layout and bound showTitle and showWebview before
        // calling initView, so both fields are non-null here.
        super.initView();
        UtilsStyle.statusBarLightMode(this);
        showTitle.setText(getIntent().getStringExtra("title"));
        showWebview.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.show_back)
    public void onClick() {
        finish();
    }
}
