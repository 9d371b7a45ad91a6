/*
 * Keeps one shared loading dialog in a static field so any screen can show it and later hide it
 * through cancelLoadingDialog without holding a reference. A new dialog is built only when none
 * exists or the current one is hidden, so a repeated call while one is showing does nothing. The
 * dialog attaches to the parent activity when the given activity is embedded in one.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalteren.watermarkremoval.R;

public class HandleProgress {

    /**
     * Null until the first create call; the last dialog built stays referenced here after it is
     * dismissed.
     */
    public static Dialog loadingDialog;

    /**
     * 创建加载对话框
     */
    public static void createLoadingDialog(Activity context, boolean cancelable) {
        if (context == null) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(R.layout.handle_progress, null);// 得到加载view
        RelativeLayout rlContainer = loadingView.findViewById(R.id.dialog_view);// 加载布局

        // In the skipped case the view inflated above is simply discarded.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (context.getParent() != null) {
                loadingDialog = new Dialog(context.getParent(), R.style.loading_dialog);// 创建自定义样式dialog
            } else {
                loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
            }

            loadingDialog.setCancelable(cancelable);// 是否可以用“返回键”取消
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(rlContainer, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

            loadingDialog.setContentView(rlContainer);
            // Showing on a finishing activity can throw a window error, so the dialog is left
            // hidden and the next call replaces it.
            if (!context.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 创建加载对话框
     */
    public static void createLoadingDialog(Activity context) {
        // Defaults to letting the back key cancel the dialog.
        createLoadingDialog(context, true);
    }

    /**
     * 取消加载对话框
     */
    public static void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
