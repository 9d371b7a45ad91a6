/*
 * Connects PersonalActivity to its layout. Nine display views are looked up into the activity's
 * fields. Eight rows, from back and clear cache to feedback, get listeners that all forward to the
 * activity's single onClick, which tells them apart by view id. unbind undoes both and may run
 * only once.
 */
package com.dalteren.watermarkremoval.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;

/**
 * Binds PersonalActivity's header, badges and cache size, and routes its rows to onClick.
 */
public class PersonalActivity_ViewBinding implements Unbinder {
  private PersonalActivity target;

  private View publicBackIvView;

  private View personalCleanCacheView;

  private View personalOpenVipView;

  private View personalCancellationView;

  private View personalQuitView;

  private View personalAgreementView;

  private View personalPrivacyView;

  private View personalFeedbackView;

  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another class throws while binding, so
    // the layout has to keep all nine ids with these types.
    target.personalHeadPortrait = Utils.findRequiredViewAsType(source, R.id.personal_head_portrait, "field 'personalHeadPortrait'", ImageView.class);
    target.personalPhone = Utils.findRequiredViewAsType(source, R.id.personal_phone, "field 'personalPhone'", TextView.class);
    target.personalOrdinaryUsers = Utils.findRequiredViewAsType(source, R.id.personal_ordinary_users, "field 'personalOrdinaryUsers'", ImageView.class);
    target.personalIsVip = Utils.findRequiredViewAsType(source, R.id.personal_is_vip, "field 'personalIsVip'", ImageView.class);
    target.personalUnclaimed = Utils.findRequiredViewAsType(source, R.id.personal_unclaimed, "field 'personalUnclaimed'", ImageView.class);
    target.personalVipTime = Utils.findRequiredViewAsType(source, R.id.personal_vip_time, "field 'personalVipTime'", TextView.class);
    target.personalVipShow = Utils.findRequiredViewAsType(source, R.id.personal_vip_show, "field 'personalVipShow'", LinearLayout.class);
    target.personalCache = Utils.findRequiredViewAsType(source, R.id.personal_cache, "field 'personalCache'", TextView.class);
    target.personalUnloginShow = Utils.findRequiredViewAsType(source, R.id.personal_unlogin_show, "field 'personalUnloginShow'", TextView.class);
    // The back view is found by public_back_iv, the same id PayActivity's binding uses, so both
    // layouts carry it.
    view = Utils.findRequiredView(source, R.id.public_back_iv, "method 'onClick'");
    publicBackIvView = view;
    // Clicks are debounced, so a quick double tap on a row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_clean_cache, "method 'onClick'");
    personalCleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_open_vip, "method 'onClick'");
    personalOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_cancellation, "method 'onClick'");
    personalCancellationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_quit, "method 'onClick'");
    personalQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_agreement, "method 'onClick'");
    personalAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_privacy, "method 'onClick'");
    personalPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_feedback, "method 'onClick'");
    personalFeedbackView = view;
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
    PersonalActivity target = this.target;
    // Binding state is single-use: target is cleared first, so a repeated unbind throws instead of
    // touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields and removing the row listeners breaks the links between views
    // and activity in both directions.
    target.personalHeadPortrait = null;
    target.personalPhone = null;
    target.personalOrdinaryUsers = null;
    target.personalIsVip = null;
    target.personalUnclaimed = null;
    target.personalVipTime = null;
    target.personalVipShow = null;
    target.personalCache = null;
    target.personalUnloginShow = null;

    // The private View fields are read only here, to remove each row's listener.
    publicBackIvView.setOnClickListener(null);
    publicBackIvView = null;
    personalCleanCacheView.setOnClickListener(null);
    personalCleanCacheView = null;
    personalOpenVipView.setOnClickListener(null);
    personalOpenVipView = null;
    personalCancellationView.setOnClickListener(null);
    personalCancellationView = null;
    personalQuitView.setOnClickListener(null);
    personalQuitView = null;
    personalAgreementView.setOnClickListener(null);
    personalAgreementView = null;
    personalPrivacyView.setOnClickListener(null);
    personalPrivacyView = null;
    personalFeedbackView.setOnClickListener(null);
    personalFeedbackView = null;
  }
}
