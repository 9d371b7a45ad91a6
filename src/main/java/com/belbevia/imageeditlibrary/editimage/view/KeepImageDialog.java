/*
 * Dialog that inflates its layout in the constructor and exposes only a click hook for the
 * layout's confirm view.
 */
package com.belbevia.imageeditlibrary.editimage.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbevia.imageeditlibrary.R;

public class KeepImageDialog extends Dialog {
	private TextView tvConfirm;
	
	public KeepImageDialog(Context context) {
		super(context);
		View parent=LayoutInflater.from(getContext()).inflate(R.layout.keep_image_dialog2, null);
		tvConfirm=parent.findViewById(R.id.keep_image_confirm);
		setContentView(parent);
	}
	
	
	public void setOnConfirmListener(View.OnClickListener onclick){
		// Replaces any earlier listener; nothing here dismisses the dialog, so the handler must do
		// so.
		tvConfirm.setOnClickListener(onclick);
	}
	
}
