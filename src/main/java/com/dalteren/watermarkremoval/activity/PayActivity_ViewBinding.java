/*
 * Connects PayActivity to its layout: the amount view goes into payMoney, and the back and pay
 * views forward clicks to its onClick. unbind clears both, once.
 */
package com.dalteren.watermarkremoval.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;

/**
 * Binds PayActivity's amount and routes back and pay to onClick.
 */
public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View publicBackIvView;

  private View payConfirmView;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
    // public_back_iv is the same back id that PersonalActivity's binding looks up.
    view = Utils.findRequiredView(source, R.id.public_back_iv, "method 'onClick'");
    publicBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_confirm, "method 'onClick'");
    payConfirmView = view;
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
    PayActivity target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payMoney = null;

    publicBackIvView.setOnClickListener(null);
    publicBackIvView = null;
    payConfirmView.setOnClickListener(null);
    payConfirmView = null;
  }
}
