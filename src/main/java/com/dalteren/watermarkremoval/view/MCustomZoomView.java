package com.dalteren.watermarkremoval.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Shows the box dragged on DrawRectActivity with a dot at each corner; dragging a dot moves that
 * corner and the two edges that meet there.
 */
public class MCustomZoomView extends View {
    private static final float DOT_RADIUS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom;
    /**
     * The corner being dragged: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right; -1 none.
     */
    private int dragged = -1;

    public MCustomZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the box as left, top, right and bottom, in any drag direction.
     */
    public void setdefaultDot(List<Integer> point) {
        left = Math.min(point.get(0), point.get(2));
        right = Math.max(point.get(0), point.get(2));
        top = Math.min(point.get(1), point.get(3));
        bottom = Math.max(point.get(1), point.get(3));
        invalidate();
    }

    /**
     * The corners: top-left, bottom-left, top-right, bottom-right, each as {x, y}.
     */
    public float[][] getAllPoint() {
        return new float[][]{{left, top}, {left, bottom}, {right, top}, {right, bottom}};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#FF4081"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        for (float[] corner : getAllPoint()) {
            canvas.drawCircle(corner[0], corner[1], DOT_RADIUS / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the nearest corner within reach of the finger
                dragged = -1;
                float best = DOT_RADIUS * DOT_RADIUS * 4;
                float[][] corners = getAllPoint();
                for (int i = 0; i < corners.length; i++) {
                    float distance = (corners[i][0] - x) * (corners[i][0] - x) + (corners[i][1] - y) * (corners[i][1] - y);
                    if (distance <= best) {
                        best = distance;
                        dragged = i;
                    }
                }
                return dragged != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 2) {
                    left = Math.min(x, right);
                } else {
                    right = Math.max(x, left);
                }
                if (dragged == 0 || dragged == 2) {
                    top = Math.min(y, bottom);
                } else {
                    bottom = Math.max(y, top);
                }
                invalidate();
                return true;
            default:
                dragged = -1;
                return true;
        }
    }
}
