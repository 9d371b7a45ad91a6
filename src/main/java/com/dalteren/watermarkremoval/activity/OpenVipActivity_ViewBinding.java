/*
 * Connects OpenVipActivity's annotated fields and its click handler to the views of its layout,
 * and releases them again. The constructor looks up each view by id, casts it to the field's type,
 * and wires both buttons to the activity's single onClick through debouncing listeners. unbind
 * clears the fields and the listeners in one pass.
 */
package com.dalteren.watermarkremoval.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.view.MyListView;

public class OpenVipActivity_ViewBinding implements Unbinder {
  private OpenVipActivity target;

  /**
   * Button references are kept only so that unbind can remove their listeners.
   */
  private View view2131296732;

  private View view2131296664;

  @UiThread
  public OpenVipActivity_ViewBinding(OpenVipActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenVipActivity_ViewBinding(final OpenVipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.openUsername = Utils.findRequiredViewAsType(source, R.id.open_username, "field 'openUsername'", TextView.class);
    target.openVipShow = Utils.findRequiredViewAsType(source, R.id.open_vip_show, "field 'openVipShow'", LinearLayout.class);
    target.openVipTime = Utils.findRequiredViewAsType(source, R.id.open_vip_time, "field 'openVipTime'", TextView.class);
    target.openVipLv = Utils.findRequiredViewAsType(source, R.id.open_vip_lv, "field 'openVipLv'", MyListView.class);
    target.openVipPrice = Utils.findRequiredViewAsType(source, R.id.open_vip_price, "field 'openVipPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.public_back_iv, "method 'onClick'");
    view2131296732 = view;
    // The debouncing listener drops a rapid second tap, so a double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_vip_confirm, "method 'onClick'");
    view2131296664 = view;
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
    OpenVipActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openUsername = null;
    target.openVipShow = null;
    target.openVipTime = null;
    target.openVipLv = null;
    target.openVipPrice = null;

    view2131296732.setOnClickListener(null);
    view2131296732 = null;
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
  }
}
