/*
 * Keeps one mutable bitmap, decoded from path in onCreateView, which every action draws on in
 * place, so watermarks pile up. The text button draws the trimmed field text at once. The QR
 * button detours through QrCodeActivity, and onActivityResult stamps the code of the returned
 * link. Save compresses the bitmap to savePath; once the user confirms the dialog, it hands
 * savePath back to the host activity as its result and closes it. The view must exist before any
 * of these run, since each uses bitmap and imageView.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.QrCodeActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.utils.QRCodeUtil;
import com.xinlan.imageeditlibrary.editimage.view.KeepImageDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Edits one picture: a typed text or the QR code of a link is drawn on it as the watermark, and
 * save writes it to savePath. EditImageActivity and MultipleEditActivity both show it.
 */
public class MultipleEditFragment extends Fragment implements View.OnClickListener {
    /**
     * The request code matched in onActivityResult; a result for any other code, or a cancelled
     * one, changes nothing.
     */
    private static final int QR_CODE = 7;
    private final String path;
    private final String savePath;
    private Bitmap bitmap;
    private ImageView imageView;
    private EditText textEt;

    public MultipleEditFragment(String path, String savePath) {
        this.path = path;
        this.savePath = savePath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_edit, container, false);
        imageView = view.findViewById(R.id.multiple_edit_iv);
        textEt = view.findViewById(R.id.multiple_edit_text);
        view.findViewById(R.id.multiple_edit_add_text).setOnClickListener(this);
        view.findViewById(R.id.multiple_edit_add_qr).setOnClickListener(this);
        view.findViewById(R.id.multiple_edit_save).setOnClickListener(this);
        bitmap = BaseActivity.loadBitmap(path);
        imageView.setImageBitmap(bitmap);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.multiple_edit_add_text) {
            // The text is trimmed, so a field holding only spaces counts as empty and gets the
            // toast instead of a watermark.
            String text = textEt.getText().toString().trim();
            if (text.length() == 0) {
                Toast.makeText(getActivity(), "请输入文字", Toast.LENGTH_SHORT).show();
            } else {
                drawText(text);
            }
        } else if (id == R.id.multiple_edit_add_qr) {
            startActivityForResult(new Intent(getActivity(), QrCodeActivity.class), QR_CODE);
        } else if (id == R.id.multiple_edit_save) {
            save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_CODE && resultCode == Activity.RESULT_OK) {
            // The code is a third of the shorter side, with a margin of one eighth of that. On a
            // 1200×900 picture, size is 300 and the code is drawn at (37, 563), bottom-left.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 3;
            Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(data.getStringExtra("result"), size, size);
            // The bitmap is null for an empty link or a failed encoding, and then the picture is
            // left unchanged.
            if (qrCode != null) {
                new Canvas(bitmap).drawBitmap(qrCode, size / 8, bitmap.getHeight() - size - size / 8, null);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * White text with a dark outline in the lower right corner, readable on any picture.
     */
    private void drawText(String text) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Scales with the width: a 1200-wide picture gets 100 px text, a 12.5 px outline, a right
        // edge at x 1140 and a baseline at 0.95 of the height.
        paint.setTextSize(bitmap.getWidth() / 12f);
        paint.setTextAlign(Paint.Align.RIGHT);
        float x = bitmap.getWidth() * 0.95f;
        float y = bitmap.getHeight() * 0.95f;
        // The outline is drawn first and the fill second, so the white covers the stroke's inner
        // half and the dark rim shows only around the letters.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 8);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
        imageView.setImageBitmap(bitmap);
    }

    private void save() {
        // Overwrites savePath as a JPEG at quality 95. The stream is closed either way, and on
        // failure the method returns before the dialog.
        try (OutputStream out = new FileOutputStream(savePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        final KeepImageDialog dialog = new KeepImageDialog(getActivity());
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(MultipleEditActivity.EXTRA_OUTPUT, savePath));
                getActivity().finish();
            }
        });
        dialog.show();
    }
}
