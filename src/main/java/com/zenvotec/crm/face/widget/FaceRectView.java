/*
 * Draws a yellow outline for each queued DrawInfo rectangle over the camera preview. If an entry
 * has a name, it is written just above the rectangle's top-left corner. Other threads add or clear
 * entries under the list's own lock, then call postInvalidate so the UI thread repaints. Entries
 * pile up until clearFaceInfo, so to show only the current frame's faces, clear before adding.
 */
package com.zenvotec.crm.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotec.crm.face.model.DrawInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖在相机预览上的人脸框，框旁写名称
 */
public class FaceRectView extends View {
    private final List<DrawInfo> drawInfoList = new ArrayList<>();
    private final Paint paint = new Paint();

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setTextSize(36);
    }

    public void clearFaceInfo() {
        synchronized (drawInfoList) {
            drawInfoList.clear();
        }
        postInvalidate();
    }

    /**
     * Appends rather than replaces. postInvalidate is used because callers may not be on the UI
     * thread.
     */
    public void addFaceInfo(List<DrawInfo> faceInfoList) {
        synchronized (drawInfoList) {
            drawInfoList.addAll(faceInfoList);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Holding the same lock as the writers keeps the list from changing while it is being
        // iterated.
        synchronized (drawInfoList) {
            for (DrawInfo info : drawInfoList) {
                paint.setColor(Color.YELLOW);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(info.getRect(), paint);
                if (info.getName() != null) {
                    // The name's baseline sits 8 pixels above the rectangle's top, so a rectangle
                    // with top 5 puts the text at -3 and clips it. The style is set back to stroke
                    // at the start of each entry.
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawText(info.getName(), info.getRect().left, info.getRect().top - 8, paint);
                }
            }
        }
    }
}
