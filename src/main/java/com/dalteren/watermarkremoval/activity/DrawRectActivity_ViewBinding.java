/*
 * Connects DrawRectActivity to its layout. The picture, its RelativeLayout frame and the
 * MCustomZoomView go into the activity's fields, and back and finish forward clicks to its
 * onClick. The one-argument constructor searches the window's decor view, so the content view must
 * already be set.
 */
package com.dalteren.watermarkremoval.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.dalteren.watermarkremoval.view.MCustomZoomView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;

/**
 * Binds DrawRectActivity's picture, its frame and the box view, and routes back and finish to onClick.
 */
public class DrawRectActivity_ViewBinding implements Unbinder {
  private DrawRectActivity target;

  private View drawRectBackView;

  private View drawRectFinishView;

  @UiThread
  public DrawRectActivity_ViewBinding(DrawRectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrawRectActivity_ViewBinding(final DrawRectActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another class, so binding fails
    // before any field can stay null.
    target.drawRectIv = Utils.findRequiredViewAsType(source, R.id.draw_rect_iv, "field 'drawRectIv'", ImageView.class);
    target.drawRectRv = Utils.findRequiredViewAsType(source, R.id.draw_rect_rv, "field 'drawRectRv'", RelativeLayout.class);
    target.drawRectCv = Utils.findRequiredViewAsType(source, R.id.draw_rect_cv, "field 'drawRectCv'", MCustomZoomView.class);
    view = Utils.findRequiredView(source, R.id.draw_rect_back, "method 'onClick'");
    drawRectBackView = view;
    // Debounced, so a quick double tap on back or finish reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.draw_rect_finish, "method 'onClick'");
    drawRectFinishView = view;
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
    DrawRectActivity target = this.target;
    // target is cleared first, so a second unbind throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawRectIv = null;
    target.drawRectRv = null;
    target.drawRectCv = null;

    drawRectBackView.setOnClickListener(null);
    drawRectBackView = null;
    drawRectFinishView.setOnClickListener(null);
    drawRectFinishView = null;
  }
}
