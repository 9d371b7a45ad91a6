/*
 * Shows one shared loading dialog over an activity and hides it later. createLoadingDialog builds
 * a dialog, stores it in the static loadingDialog field and shows it. cancelLoadingDialog
 * dismisses whatever that field holds, so only the most recently stored dialog can be closed.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalteren.watermarkremoval.R;

public class ProgressUtils {
    /**
     * Holds the last dialog that was built. It is replaced only when no dialog exists or the old
     * one is no longer showing.
     */
    public static Dialog loadingDialog;

    public static void createLoadingDialog(Activity mActivity,boolean isCancelAble) {
        if(mActivity==null){
            return;
        }
        RelativeLayout layout = LayoutInflater.from(mActivity).inflate(R.layout.view_loading_dialog, null).findViewById(R.id.dialog_view);
        // While a dialog is still visible, a second call does nothing, so repeated calls never
        // stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // An activity hosted inside a parent activity attaches the dialog to the parent
            // instead.
            if (mActivity.getParent() != null)
                loadingDialog = new Dialog(mActivity.getParent(), R.style.loading_dialog);
            else
                loadingDialog = new Dialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCancelable(isCancelAble);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingDialog.setContentView(layout);
            // A finishing activity gets no dialog shown, but the new dialog is still stored in the
            // field.
            if (!mActivity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * This overload always makes the dialog cancelable with the back key.
     */
    public static void createLoadingDialog(Activity mActivity) {
        ProgressUtils.createLoadingDialog(mActivity,true);
    }

    public static void cancelLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }
}
