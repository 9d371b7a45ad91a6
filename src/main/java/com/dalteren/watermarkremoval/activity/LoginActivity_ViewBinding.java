/*
 * Connects LoginActivity to its layout. Two text views, the phone and code inputs and the get-code
 * button go into its fields. Seven views, including both text views and the get-code button, send
 * clicks to its onClick, which tells them apart by id. The one-argument constructor binds from the
 * window's decor view, so setContentView has to come first.
 */
package com.dalteren.watermarkremoval.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;

/**
 * Binds LoginActivity's fields and routes its links and buttons to onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginTv1View;

  private View loginTv2View;

  private View loginRegisterView;

  private View loginQuitView;

  private View loginConfirmView;

  private View loginGetcodeView;

  private View loginWeixinView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is missing from the layout or names a view of
    // another class.
    target.loginTv1 = Utils.findRequiredViewAsType(source, R.id.login_tv1, "field 'loginTv1'", TextView.class);
    target.loginTv2 = Utils.findRequiredViewAsType(source, R.id.login_tv2, "field 'loginTv2'", TextView.class);
    target.loginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'loginPhone'", EditText.class);
    target.loginGetcode = Utils.findRequiredViewAsType(source, R.id.login_getcode, "field 'loginGetcode'", Button.class);
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'loginCode'", EditText.class);
    // login_tv1, login_tv2 and login_getcode are fetched again as click targets. These private
    // references let unbind remove their listeners after the activity's fields are nulled.
    view = Utils.findRequiredView(source, R.id.login_tv1, "method 'onClick'");
    loginTv1View = view;
    // A tap that arrives before the previous tap's re-enable runs is dropped, so a double tap
    // sends one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv2, "method 'onClick'");
    loginTv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "method 'onClick'");
    loginRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_quit, "method 'onClick'");
    loginQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_confirm, "method 'onClick'");
    loginConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_getcode, "method 'onClick'");
    loginGetcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'onClick'");
    loginWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Single use: a second unbind throws here because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first and listeners removed after, each through this object's own
    // references.
    target.loginTv1 = null;
    target.loginTv2 = null;
    target.loginPhone = null;
    target.loginGetcode = null;
    target.loginCode = null;

    loginTv1View.setOnClickListener(null);
    loginTv1View = null;
    loginTv2View.setOnClickListener(null);
    loginTv2View = null;
    loginRegisterView.setOnClickListener(null);
    loginRegisterView = null;
    loginQuitView.setOnClickListener(null);
    loginQuitView = null;
    loginConfirmView.setOnClickListener(null);
    loginConfirmView = null;
    loginGetcodeView.setOnClickListener(null);
    loginGetcodeView = null;
    loginWeixinView.setOnClickListener(null);
    loginWeixinView = null;
  }
}
