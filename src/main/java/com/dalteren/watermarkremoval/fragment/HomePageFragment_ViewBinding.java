/*
 * Wires a HomePageFragment to its inflated view. The constructor looks up the banner into
 * target.homeBanner and gives each of eight buttons a DebouncingOnClickListener that forwards to
 * target.onClick, keeping each view so unbind can detach it later. unbind clears the target, the
 * banner field and every listener, so the fragment and its views are no longer held. It may be
 * called only once; a second call throws.
 */
package com.dalteren.watermarkremoval.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.youth.banner.Banner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;

/**
 * Binds HomePageFragment's banner and routes its eight buttons to onClick.
 */
public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is also how unbind tells that the bindings are already cleared.
   */
  private HomePageFragment target;

  /**
   * Each of these view fields is kept only so unbind can remove the listener set on that view.
   */
  private View homeImageAdd1View;

  private View homeImageAdd2View;

  private View homeImageRemoveView;

  private View homeVideoRemoveView;

  private View homeVideoAnalysisView;

  private View homeImageAdd3View;

  private View homeImageAdd4View;

  private View homeCameraView;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // Banner, and the description string names the field in that error.
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.home_image_add1, "method 'onClick'");
    homeImageAdd1View = view;
    // The debouncing listener ignores further clicks until the main thread has run its queued work
    // after the first, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight buttons call the same onClick, which must tell them apart by the view passed
        // in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_add2, "method 'onClick'");
    homeImageAdd2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_remove, "method 'onClick'");
    homeImageRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_video_remove, "method 'onClick'");
    homeVideoRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_video_analysis, "method 'onClick'");
    homeVideoAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_add3, "method 'onClick'");
    homeImageAdd3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_add4, "method 'onClick'");
    homeImageAdd4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_camera, "method 'onClick'");
    homeCameraView = view;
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
    HomePageFragment target = this.target;
    // A second unbind ends here with IllegalStateException instead of failing on already nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBanner = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    homeImageAdd1View.setOnClickListener(null);
    homeImageAdd1View = null;
    homeImageAdd2View.setOnClickListener(null);
    homeImageAdd2View = null;
    homeImageRemoveView.setOnClickListener(null);
    homeImageRemoveView = null;
    homeVideoRemoveView.setOnClickListener(null);
    homeVideoRemoveView = null;
    homeVideoAnalysisView.setOnClickListener(null);
    homeVideoAnalysisView = null;
    homeImageAdd3View.setOnClickListener(null);
    homeImageAdd3View = null;
    homeImageAdd4View.setOnClickListener(null);
    homeImageAdd4View = null;
    homeCameraView.setOnClickListener(null);
    homeCameraView = null;
  }
}
