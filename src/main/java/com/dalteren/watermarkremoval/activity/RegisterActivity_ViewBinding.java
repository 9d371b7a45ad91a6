/*
 * Connects RegisterActivity to its layout. The phone and code inputs, the get-code button and two
 * text views go into its fields. Quit, get code, confirm and both text views forward clicks to its
 * onClick. unbind clears both sides and throws if called twice.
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
 * Binds RegisterActivity's fields and routes its links and buttons to onClick.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View registerQuitView;

  private View registerGetcodeView;

  private View registerConfirmView;

  private View registerTv1View;

  private View registerTv2View;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each id must exist with the given type, or binding throws before the activity can use a
    // half-filled set of fields.
    target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", EditText.class);
    target.registerGetcode = Utils.findRequiredViewAsType(source, R.id.register_getcode, "field 'registerGetcode'", Button.class);
    target.registerCode = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'registerCode'", EditText.class);
    target.registerTv1 = Utils.findRequiredViewAsType(source, R.id.register_tv1, "field 'registerTv1'", TextView.class);
    target.registerTv2 = Utils.findRequiredViewAsType(source, R.id.register_tv2, "field 'registerTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_quit, "method 'onClick'");
    registerQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // register_getcode is both a field and a click target. The View field keeps its own reference,
    // so unbind can remove the listener after the activity's field is nulled.
    view = Utils.findRequiredView(source, R.id.register_getcode, "method 'onClick'");
    registerGetcodeView = view;
    // The debouncing listener drops a tap that follows another before its re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_confirm, "method 'onClick'");
    registerConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_tv1, "method 'onClick'");
    registerTv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_tv2, "method 'onClick'");
    registerTv2View = view;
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
    RegisterActivity target = this.target;
    // target is cleared before anything else, so the second of two unbind calls fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerPhone = null;
    target.registerGetcode = null;
    target.registerCode = null;
    target.registerTv1 = null;
    target.registerTv2 = null;

    registerQuitView.setOnClickListener(null);
    registerQuitView = null;
    registerGetcodeView.setOnClickListener(null);
    registerGetcodeView = null;
    registerConfirmView.setOnClickListener(null);
    registerConfirmView = null;
    registerTv1View.setOnClickListener(null);
    registerTv1View = null;
    registerTv2View.setOnClickListener(null);
    registerTv2View = null;
  }
}
