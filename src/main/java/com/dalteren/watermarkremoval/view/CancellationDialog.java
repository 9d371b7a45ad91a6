/*
 * A two-button dialog that inflates its layout once in the constructor, after which callers attach
 * click handlers to the confirm and cancel text views; neither click dismisses the dialog unless
 * the supplied listener does so.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalteren.watermarkremoval.R;

public class CancellationDialog extends Dialog {

    private TextView tvConfirm;
    private TextView tvCancel;

    public CancellationDialog(Context context) {
        super(context);
        View cancellationDialogView = LayoutInflater.from(getContext()).inflate(R.layout.cancellation_dialog, null);
        tvConfirm = cancellationDialogView.findViewById(R.id.cancellation_confirm);
        tvCancel = cancellationDialogView.findViewById(R.id.cancellation_cancel);
        setContentView(cancellationDialogView);
    }

    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        tvConfirm.setOnClickListener(onClickListener);
    }

    /**
     * Overloads rather than overrides Dialog's own setOnCancelListener: it takes a view click
     * listener, so back-key or outside-touch cancellation is not routed here.
     */
    public void setOnCancelListener(View.OnClickListener onClickListener) {
        tvCancel.setOnClickListener(onClickListener);
    }
}
