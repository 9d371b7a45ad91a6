package com.dalteren.watermarkremoval.basics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout from getResourceId, binds its views, then calls initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getResourceId();

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId());
        ButterKnife.bind(this);
        initView();
    }
}
