/*
 * Lets the user type a link and turn it into a QR code. The code is drawn into an image view, and
 * the typed text is then returned to the caller. The back image simply closes the screen. The
 * confirm image encodes the text and reveals the finish button. The finish button sends the text
 * back with RESULT_OK, so a result is only sent after the user taps finish.
 */
package com.xinlan.imageeditlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xinlan.imageeditlibrary.editimage.utils.QRCodeUtil;

public class QrCodeActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView backIv,confirmIv,qrCodeIv;
    private TextView finishTv;
    private EditText qrCodeEt;
    /**
     * Keeps the last generated bitmap; nothing else in the class reads it back.
     */
    private Bitmap mBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        initView();
    }


    public void initView(){

        backIv=findViewById(R.id.public_back_iv);
        confirmIv=findViewById(R.id.qr_code_confirm);
        qrCodeIv=findViewById(R.id.qr_code_show);
        finishTv=findViewById(R.id.qr_code_finish);
        qrCodeEt=findViewById(R.id.qr_code_url);

        backIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);
        finishTv.setOnClickListener(this);

    }


    /**
     * All three clickable views share this handler, which picks a branch by view ID.
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if(viewId==R.id.public_back_iv){
            finish();
        }else if(viewId==R.id.qr_code_confirm){
            // The emptiness check runs on the trimmed text, which is what gets encoded.
            if(qrCodeEt.getText().toString().trim().length()==0){
                Toast.makeText(this, "请输入链接", Toast.LENGTH_SHORT).show();
            }else{
                // The bitmap matches the image view's current size. This is measured by the time a
                // user can tap, so the code fills the view.
                mBitmap=QRCodeUtil.createQRCodeBitmap(qrCodeEt.getText().toString().trim(),qrCodeIv.getWidth(),qrCodeIv.getHeight());
                qrCodeIv.setImageBitmap(mBitmap);
                // The finish button only appears once a code has been generated, so a result can't
                // be returned before then.
                finishTv.setVisibility(View.VISIBLE);
            }

        }else if(viewId==R.id.qr_code_finish){
            Intent i = new Intent();
            // The result carries the raw text, including spaces that were trimmed before encoding.
            i.putExtra("result", qrCodeEt.getText().toString());
            setResult(RESULT_OK, i);
            finish();
        }

    }
}
