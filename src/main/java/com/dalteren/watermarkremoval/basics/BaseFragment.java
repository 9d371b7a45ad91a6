/*
 * Base for fragments: onCreateView inflates the subclass's layout without attaching it to the
 * container, binds annotated fields to that view, then runs the initView hook.
 */
package com.dalteren.watermarkremoval.basics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates getLayoutResId, binds its views, then calls initView with the root view.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    public void initView(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }
}
