/*
 * Lets the user drag a box over a local picture and sends that box, converted to picture pixels,
 * to a server watermark-removal request. initView shows the bitmap from current_path, records its
 * pixel corners and lays a transparent DrawRectView over the image. Lifting the finger hands the
 * dragged box to the MCustomZoomView and removes the overlay. Tapping finish reads the corners
 * back from the zoom view; algorithm maps and clamps them, and watermarkRemoval posts them,
 * opening ImagePreviewActivity with the returned image on success. removalVideo instead runs an
 * ffmpeg delogo command on the local file with the unmapped box, and needs allPoint to be set by a
 * finish tap first.
 */
package com.dalteren.watermarkremoval.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.bean.SuccessBean;
import com.dalteren.watermarkremoval.networkconfig.ApiManager;
import com.dalteren.watermarkremoval.view.HandleProgress;
import com.dalteren.watermarkremoval.view.MCustomZoomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DrawRectActivity extends BaseActivity {

    @BindView(R.id.draw_rect_iv)
    ImageView drawRectIv;
    @BindView(R.id.draw_rect_rv)
    RelativeLayout drawRectRv;
    @BindView(R.id.draw_rect_cv)
    MCustomZoomView drawRectCv;
    /**
     * Public static handle set in initView; ImagePreviewActivity's home button finishes this
     * screen through it. It keeps pointing at the last instance even after that instance is gone.
     */
    public static Activity drawRectActivity;
    /**
     * Server-side path of the picture, sent as the image field of the removal request.
     */
    private String imagePath;
    /**
     * Local file path: decoded for display in initView and used as the ffmpeg input in
     * removalVideo.
     */
    private String current_path;

    /**
     * Picture corners in bitmap pixels, set by getImgFourPoints: 1 top-left, 2 top-right, 3
     * bottom-left, 4 bottom-right. algorithm reads only x2 (width) and y3 (height), as the right
     * and bottom limits.
     */
    private  float x1 ;
    private  float x2 ;
    private  float x3 ;
    private  float x4 ;
    private  float y1 ;
    private  float y2 ;
    private  float y3 ;
    private  float y4 ;

    /**
     * Box corners from the zoom view, filled on each finish tap. The code reads [0] as the
     * top-left point, [2][0] as the right edge and [1][1] as the bottom edge.
     */
    private float[][] allPoint;
    private DrawRectView drawRectView;
    /*视频去水印*/
    private String outPath;

    //    获取布局
    @Override
    protected int getResourceId() {
        return R.layout.activity_draw_rect;
    }

    //    初始化
    @Override
    protected void initView() {
        super.initView();
        drawRectActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");//获取服务器路径
            current_path = intent.getStringExtra("current_path");//获取本地路径

            Bitmap bitmap = BitmapFactory.decodeFile(current_path);
            drawRectIv.setImageBitmap(bitmap);

            getImgFourPoints(bitmap);

        }

        drawRectView = new DrawRectView(this);

        //设置矩形画框大小=图片大小
        drawRectIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so the overlay and the zoom view keep matching the
                // image view's current size. Setting the params asks for another pass, so they
                // are set only when the size has changed.
                int width = drawRectIv.getWidth();
                int height = drawRectIv.getHeight();
                // drawRectView is added to drawRectRv below before any layout pass, so its layout
                // params already exist when this runs.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawRectView.getLayoutParams();
                if (params.width == width && params.height == height) {
                    return;
                }
                params.width = width;
                params.height = height;
                drawRectView.setLayoutParams(params);
                drawRectCv.setLayoutParams(params);
            }
        });
        drawRectRv.addView(drawRectView);
    }

    public void getImgFourPoints(Bitmap bitmap) {
        // A new Matrix is the identity, so the corners come out as bitmap pixels: for a 800x600
        // bitmap, (0,0), (800,0), (0,600), (800,600). algorithm() clamps the box to these after it
        // has mapped the box from the image view into the picture.
        float[] values = new float[9];
        Matrix matrix = new Matrix();
        matrix.getValues(values);

        x1 = values[Matrix.MSCALE_X] * 0 + values[Matrix.MSKEW_X] * 0 + values[Matrix.MTRANS_X];
        y1 = values[Matrix.MSKEW_Y] * 0 + values[Matrix.MSCALE_Y] * 0 + values[Matrix.MTRANS_Y];

        x2 = values[Matrix.MSCALE_X] * bitmap.getWidth() + values[Matrix.MSKEW_X] * 0 + values[Matrix.MTRANS_X];
        y2 = values[Matrix.MSKEW_Y] * bitmap.getWidth() + values[Matrix.MSCALE_Y] * 0 + values[Matrix.MTRANS_Y];

        x3 = values[Matrix.MSCALE_X] * 0 + values[Matrix.MSKEW_X] * bitmap.getHeight() + values[Matrix.MTRANS_X];
        y3 = values[Matrix.MSKEW_Y] * 0 + values[Matrix.MSCALE_Y] * bitmap.getHeight() + values[Matrix.MTRANS_Y];

        x4 = values[Matrix.MSCALE_X] * bitmap.getWidth() + values[Matrix.MSKEW_X] * bitmap.getHeight() + values[Matrix.MTRANS_X];
        y4 = values[Matrix.MSKEW_Y] * bitmap.getWidth() + values[Matrix.MSCALE_Y] * bitmap.getHeight() + values[Matrix.MTRANS_Y];

        Log.e("Tag111___", "图片的坐标 x1:" + x1 + ",y1:" + y1 + ", x2:" + x2 + "，y2:" + y2 + ", x3:" + x3 + "，y3:" + y3 + ", x4:" + x4 + "，y4:" + y4);
    }




    @OnClick({R.id.draw_rect_back, R.id.draw_rect_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.draw_rect_back:
                finish();
                break;
            case R.id.draw_rect_finish:
                // Read fresh on every tap, so the zoom view's corners at that moment are used, not
                // the list the drag overlay stored.
                allPoint = drawRectCv.getAllPoint();
                algorithm();

                Log.e("Tag111___", "框选的 " + allPoint[0][0] + "," + allPoint[0][1] + "," + (allPoint[2][0] - allPoint[0][0]) + "," + (allPoint[1][1] - allPoint[0][1]));


                break;
        }
    }

    //          左上角x  <=1，按小圆点的值传
//          左上角y  <=1，按小圆点的值传
//          右上角x  <=图片宽度，按小圆点的值传
//          左下角y  <=图片高度，按小圆点的值传


    public void algorithm(){

        // The box is in the image view's coordinates: the inverse of its image matrix maps the
        // corners into picture pixels. Then left and top are raised to at least 1; right is capped
        // at x2 (bitmap width) and bottom at y3 (bitmap height). E.g. top-left (0.4, 12) becomes (1, 12).
        float[] box = {allPoint[0][0], allPoint[0][1], allPoint[2][0], allPoint[1][1]};
        Matrix inverse = new Matrix();
        // If the image matrix can't be inverted, invert returns false and leaves inverse as the
        // identity, so the box goes on in view coordinates.
        drawRectIv.getImageMatrix().invert(inverse);
        // mapPoints treats box as two points, (left, top) and (right, bottom), and overwrites them
        // in place.
        inverse.mapPoints(box);
        float left_top_x = box[0] < 1 ? 1 : box[0];//左上角x
        float left_top_y = box[1] < 1 ? 1 : box[1];//左上角y
        float left_bottom_y = box[3] <= y3 ? box[3] : y3;//左下角y
        float right_top_x = box[2] <= x2 ? box[2] : x2;//右上角x

        watermarkRemoval(left_top_x, left_top_y, right_top_x, left_bottom_y);

        Log.e("Tag111___", "算法 左上角x:" + left_top_x + ",左上角y:" + left_top_y + ",右上角x:" + right_top_x + ",左下角y:" + left_bottom_y);
    }

    private void watermarkRemoval(float left,float top,float right,float bottom) {
        HandleProgress.createLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("image", imagePath);
        // Each edge is rounded on its own, while width and height are rounded from the float
        // difference: left 1.4, top 12.6, right 200.5, bottom 80.2 give left 1, top 13, width 199,
        // height 68.
        map.put("left", String.valueOf(Math.round(left)));
        map.put("top", String.valueOf(Math.round(top)));
        map.put("width", String.valueOf(Math.round(right - left)));
        map.put("height", String.valueOf(Math.round(bottom - top)));

        Log.e("Tag0___", imagePath);
        Log.e("Tag0___", String.valueOf(Math.round(left)));
        Log.e("Tag0___", String.valueOf(Math.round(top)));
        Log.e("Tag0___", String.valueOf(Math.round(right - left)));
        Log.e("Tag0___", String.valueOf(Math.round(bottom - top)));
        // enqueue runs the call off the main thread; Retrofit on Android delivers both callbacks
        // on the main thread, so the dialog, toasts and startActivity below run there.
        ApiManager.getInstence().getDailyService().image_watermark_removal(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HandleProgress.cancelLoadingDialog();
                try {
                    // body() is null for a non-2xx reply; that NullPointerException, like any JSON
                    // parse error, lands in the catch and shows the generic failure toast.
                    String body = response.body().string();
                    SuccessBean successBean = new Gson().fromJson(body, SuccessBean.class);
                    // Only code 200 counts as success; data is passed on as the image string that
                    // ImagePreviewActivity loads and saves.
                    if (successBean.getCode() == 200) {
                        Intent intent = new Intent(DrawRectActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("image", successBean.getData());
                        startActivity(intent);

                    } else {
                        Toast.makeText(DrawRectActivity.this, successBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(DrawRectActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HandleProgress.cancelLoadingDialog();
                Toast.makeText(DrawRectActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //绘制类
    public class DrawRectView extends View {

        private Paint mPaint = null;
        /**
         * Stroke width in pixels; also added to the right and bottom of invalidated areas so the
         * edge of the stroke is repainted.
         */
        private int StrokeWidth = 2;
        /**
         * The box being dragged, in this view's pixels; it starts empty, so nothing is drawn
         * before the first touch.
         */
        private Rect rect = new Rect(0, 0, 0, 0);
        /**
         * Left, top, right, bottom stored on finger lift as dragged, so right can be smaller than
         * left when the drag went leftward.
         */
        private List<Integer> point = new ArrayList<>();

        public DrawRectView(Context context) {
            super(context);
            mPaint = new Paint();
            mPaint.setColor(Color.RED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果。

            canvas.drawARGB(0, 0, 0, 0);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(StrokeWidth);
            mPaint.setColor(Color.GREEN);
            mPaint.setAlpha(100);
            // setColor replaces the alpha too, so the green and the alpha of 100 set above are
            // overridden and the box is drawn in opaque #FF4081.
            mPaint.setColor(Color.parseColor("#FF4081"));

            canvas.drawRect(rect, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int X = (int) event.getX();
            int Y = (int) event.getY();
            // 画矩形
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Grows the previous box by the stroke width and invalidates it, so its
                    // outline is erased before the new box starts at the touch point.
                    rect.right += StrokeWidth;
                    rect.bottom += StrokeWidth;
                    this.invalidate(rect);
                    rect.left = X;
                    rect.top = Y;
                    rect.right = rect.left;
                    rect.bottom = rect.top;

                // ACTION_DOWN has no break and also runs these steps, which mark the zero-size box
                // at the touch point for redraw.
                case MotionEvent.ACTION_MOVE:
                    // The dirty area joins the old box plus stroke with the new corner: old
                    // (10,10,50,40) moving to (60,45) repaints (10,10,60,45).
                    Rect tempRect = new Rect(rect.left, rect.top,
                            rect.right + StrokeWidth, rect.bottom + StrokeWidth);
                    rect.right = X;
                    rect.bottom = Y;
                    tempRect.union(X, Y);
                    this.invalidate(tempRect);
                    break;
                case MotionEvent.ACTION_UP:
                    point.clear();
                    point.add(rect.left);
                    point.add(rect.top);
                    point.add(rect.right);
                    point.add(rect.bottom);
                    // The zoom view takes over with the dragged box as its starting dots; removing
                    // the overlay lets later touches reach the zoom view.
                    drawRectCv.setVisibility(View.VISIBLE);
                    drawRectCv.setdefaultDot(drawRectView.getPoint());
                    drawRectRv.removeView(drawRectView);
                    break;
                default:
                    break;

            }
            // Returning true for every event keeps the rest of the gesture, its ACTION_MOVE and
            // ACTION_UP events, coming to this view.
            return true;
        }

        public List<Integer> getPoint() {
            return point;
        }

    }


    //用 ffmpeg 的 delogo 滤镜去除框选区域的水印
    public void removalVideo() {
        // Uses allPoint as it is, in view coordinates without the mapping done in algorithm, and
        // formats floats, so a corner at 12 gives x=12.0 in the filter.
        String x = String.valueOf(allPoint[0][0]);
        String y = String.valueOf(allPoint[0][1]);
        String w = String.valueOf(allPoint[2][0] - allPoint[0][0]);
        String h = String.valueOf(allPoint[1][1] - allPoint[0][1]);

        String type = " -strict -2 -vf delogo=x=" + x + ":y=" + y + ":w=" + w + ":h=" + h + ":show=0 ";
        // A random UUID name keeps each output from replacing an earlier one in the camera folder.
        String uuid = UUID.randomUUID().toString() + ".jpeg";
        outPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + uuid;
        String command1 = "-i " + current_path + type + outPath;
        EpEditor.execCmd(command1, 100, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("TAG______", "去水印成功！");

                try {
                    Intent intent = new Intent(DrawRectActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("image", outPath);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A failed command is only logged; the user sees no message.
                Log.e("TAG______", "失败！");
            }

            @Override
            public void onProgress(float v) {
            }
        });
    }

}
