/*
 * A dialog with a confirm image and a close image, built from the tips2 layout. Callers wire both
 * through the setters. Tapping either image only runs the given listener, so closing the dialog is
 * up to the caller.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalteren.watermarkremoval.R;

public class Tips2Dialog extends Dialog {


    private ImageView ivConfirm;
    private ImageView ivCancel;

    public Tips2Dialog(Context context) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tips2_dialog, null);
        ivConfirm=view.findViewById(R.id.tips2_confirm);
        ivCancel=view.findViewById(R.id.tips2_close);

        setContentView(view);
    }


    public void setOnConfirmListener(View.OnClickListener listener) {
        ivConfirm.setOnClickListener(listener);
    }

    /**
     * The listener goes on the close image, not on the dialog's own cancel event.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        ivCancel.setOnClickListener(listener);
    }




}
