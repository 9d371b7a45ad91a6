/*
 * Connects ImagePreviewActivity to its layout. The preview image goes into imagePreviewIv, and
 * back, home and keep forward clicks to its single onClick, which tells them apart by view id. The
 * constructors are annotated for the UI thread and need the content view to exist.
 */
package com.dalteren.watermarkremoval.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;

/**
 * Binds ImagePreviewActivity's picture and routes back, home and keep to onClick.
 */
public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View imagePreviewBackView;

  private View imagePreviewHomeView;

  private View imagePreviewKeepView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // A missing image_preview_iv, or one that isn't an ImageView, makes this throw at bind time.
    target.imagePreviewIv = Utils.findRequiredViewAsType(source, R.id.image_preview_iv, "field 'imagePreviewIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_preview_back, "method 'onClick'");
    imagePreviewBackView = view;
    // Debouncing drops a tap that lands before the previous tap's re-enable runs, so one press
    // gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_preview_home, "method 'onClick'");
    imagePreviewHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_preview_keep, "method 'onClick'");
    imagePreviewKeepView = view;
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
    ImagePreviewActivity target = this.target;
    // unbind may run only once. Clearing the field and the three listeners leaves the views with
    // no reference back to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagePreviewIv = null;

    imagePreviewBackView.setOnClickListener(null);
    imagePreviewBackView = null;
    imagePreviewHomeView.setOnClickListener(null);
    imagePreviewHomeView = null;
    imagePreviewKeepView.setOnClickListener(null);
    imagePreviewKeepView = null;
  }
}
