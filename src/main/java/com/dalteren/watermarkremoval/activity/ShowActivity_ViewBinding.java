/*
 * Connects ShowActivity's title text, progress web view and back button to the views under a
 * layout root, and later disconnects them. The constructor looks each view up by id, failing if
 * one is absent, and sends back taps to target.onClick through a listener that drops rapid
 * repeats. unbind clears the same fields and the listener so the activity no longer holds those
 * views.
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
import com.dalteren.watermarkremoval.view.ProgressWebView;

public class ShowActivity_ViewBinding implements Unbinder {
  private ShowActivity target;

  private View showBackView;

  @UiThread
  public ShowActivity_ViewBinding(ShowActivity target) {
    // Uses the window's decor view as the root, so it has to run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowActivity_ViewBinding(final ShowActivity target, View source) {
    this.target = target;

    View view;
    target.showTitle = Utils.findRequiredViewAsType(source, R.id.show_title, "field 'showTitle'", TextView.class);
    target.showWebview = Utils.findRequiredViewAsType(source, R.id.show_webview, "field 'showWebview'", ProgressWebView.class);
    view = Utils.findRequiredView(source, R.id.show_back, "method 'onClick'");
    showBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showTitle = null;
    target.showWebview = null;

    showBackView.setOnClickListener(null);
    showBackView = null;
  }
}
