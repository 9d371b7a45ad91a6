/*
 * A confirm/cancel dialog whose message text is passed in when it is built. The constructor writes
 * the content into the content view before setting the layout. After that, callers only attach
 * click listeners to the two buttons. Neither button dismisses the dialog by itself.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalteren.watermarkremoval.R;

public class TipsDialog extends Dialog {


    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView theContent;

    public TipsDialog(Context context,String content) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tips_dialog, null);
        theContent=view.findViewById(R.id.content_tv);
        tvConfirm=view.findViewById(R.id.tv_confirm);
        tvCancel=view.findViewById(R.id.tv_cancel);
        // The text is set only once, here; there is no setter to change it later.
        theContent.setText(content);

        setContentView(view);
    }


    public void setOnConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }




}
