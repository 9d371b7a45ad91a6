/*
 * A plain dialog with a confirm and a cancel text, built from the quit layout. Callers attach
 * click handlers through the two setters. Neither setter dismisses the dialog, so each handler
 * must close it if needed.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalteren.watermarkremoval.R;

public class QuitDialog extends Dialog {


    private TextView tvConfirm;
    private TextView tvCancel;

    public QuitDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.quit_dialog, null);
        tvConfirm=view.findViewById(R.id.quit_confirm);
        tvCancel=view.findViewById(R.id.quit_cancel);

        setContentView(view);
    }


    /**
     * Setting a listener replaces any earlier one on the confirm text.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }




}
