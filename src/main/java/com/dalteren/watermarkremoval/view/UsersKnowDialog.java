/*
 * A consent dialog whose message contains two tappable titles. Each title opens ShowActivity with
 * a page title and a URL from Constants. The constructor inflates the layout and keeps the
 * context. It then runs initView to build the clickable text before making the layout the content.
 * The confirm and cancel buttons have no behaviour of their own; callers attach it through the
 * setters.
 */
package com.dalteren.watermarkremoval.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.activity.ShowActivity;
import com.dalteren.watermarkremoval.networkconfig.Constants;

public class UsersKnowDialog extends Dialog {


    private TextView tvConfirm;
    private TextView tvCancel;
    /**
     * Kept so the span click handlers can start ShowActivity after the constructor returns.
     */
    private  Context context;

    private TextView clickTv;

    public UsersKnowDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.users_know_dialog, null);
        clickTv=view.findViewById(R.id.users_know_tv);
        tvCancel=view.findViewById(R.id.users_know_cancel);
        tvConfirm=view.findViewById(R.id.users_know_confirm);

        this.context = context;

        // initView only touches views already found above, so it can run before setContentView.
        initView();
        setContentView(view);
    }


    public void initView(){



        // The span offsets below are character indexes into this exact string. They are [6,12) for
        // the bracketed privacy policy title and [14,22) for the bracketed software usage
        // agreement title. Any edit to the text before or inside these titles must shift those
        // numbers.
        String content = "请您仔细阅读《隐私政策》以及《软件使用协议》，以便了解我们的政策以及更好的使用我们的服务。如果您继续使用我们的服务，表示您已经充分阅读、理解并接受隐私政策、用户协议的全部内容。";

        SpannableString span = new SpannableString(content);
        //设置点击事件
        span.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //隐私政策
                Intent intent = new Intent(context, ShowActivity.class);
                // ShowActivity receives the page heading as "title" and the page address as "url".
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", Constants.PRIVACY_POLICY);
                context.startActivity(intent);
            }
        }, 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置点击事件
        span.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //用户协议
                Intent intent = new Intent(context, ShowActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.USER_AGREEMENT);
                context.startActivity(intent);
            }
        }, 14, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        clickTv.setText(span);
        //开始响应点击事件
        clickTv.setMovementMethod(LinkMovementMethod.getInstance());


    }



    public void setOnConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }




}
