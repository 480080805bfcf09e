/*
 * Draws a circular progress ring: a grey full circle with a cyan arc over it, whose sweep follows
 * the value last given to setProgress.
 */
package com.obrorix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CustomProgressBar extends View
{
    Paint mPaintProgress;
    Paint mPaintBackground;

    public CustomProgressBar(Context context)
    {
        super(context);

        this.mPaintProgress = new Paint();
        this.mPaintProgress.setAntiAlias(true);
        this.mPaintProgress.setStyle(Paint.Style.STROKE);
        this.mPaintProgress.setStrokeWidth(40f);
        this.mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        this.mPaintProgress.setColor(Color.parseColor("#63e4ff"));

        this.mPaintBackground = new Paint();
        this.mPaintBackground.setAntiAlias(true);
        this.mPaintBackground.setStyle(Paint.Style.STROKE);
        this.mPaintBackground.setStrokeWidth(40f);
        this.mPaintBackground.setStrokeCap(Paint.Cap.ROUND);
        this.mPaintBackground.setColor(Color.parseColor("#4b4b4b"));
    }

    /**
     * The bounds are fixed at offset 20 with a 280-pixel side and do not scale with the view; the
     * 40-pixel stroke is centred on this edge, so the ring spans 0 to 320.
     */
    RectF mRectF = new RectF(20, 20, 300, 300);
    int mnCurrentProgress = 0;

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawArc(mRectF, 0, 360, false, mPaintBackground);
        // Sweep is (progress × 360) / 100 in integer math, starting at 3 o'clock and going
        // clockwise; progress 25 gives 90 degrees.
        canvas.drawArc(mRectF, 0, (mnCurrentProgress * 360)/100, false, mPaintProgress);

        super.onDraw(canvas);
    }

    /**
     * The value is not clamped; invalidate schedules onDraw so the new sweep is shown.
     */
    public void setProgress(int newProgress)
    {
        this.mnCurrentProgress = newProgress;
        this.invalidate();
    }
}
