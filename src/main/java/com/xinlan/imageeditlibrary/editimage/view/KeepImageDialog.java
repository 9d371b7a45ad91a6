/*
 * Dialog built from a layout inflated at construction, with one public method to react when its
 * confirm view is clicked.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xinlan.imageeditlibrary.R;

public class KeepImageDialog extends Dialog {
	private TextView tvConfirm;
	
	public KeepImageDialog(Context context) {
		super(context);
		View parent=LayoutInflater.from(getContext()).inflate(R.layout.keep_image_dialog, null);
		tvConfirm=parent.findViewById(R.id.keep_image_confirm);
		setContentView(parent);
	}
	
	
	public void setOnConfirmListener(View.OnClickListener onclick){
		// Passing null clears the handler; the dialog stays open unless the listener dismisses it.
		tvConfirm.setOnClickListener(onclick);
	}
	
}
