package com.ml.jz.dialog.progressbar.round;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ml.jz.dialog.progressbar.horizontal.HorizontalWithNumberProgressBar;

/**
 * desc   : 自定义带宽度圆圈控件 可展示进度
 */
public class RoundWidthNumberProgressBar extends HorizontalWithNumberProgressBar {
    /**
     * Circle radius. The measured size is padding plus 2 * radius plus the thicker stroke width.
     */
    public int radius;

    @Override
    public synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // The ascent is negative, so this half-sum is usually negative. Subtracting it puts the
        // baseline below the centre so the text sits centred on it. For example, ascent -30 and
        // descent 8 give -11, so the baseline lands 11 below the centre.
        float textHeight = (paint.descent() + paint.ascent()) / 2.0f;
        // Save and restore wrap the padding translate so that the offset does not leak into later
        // drawing on this canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        //绘制未达到部分圆圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedBarColor);
        paint.setStrokeWidth(unreachedBarHeight);
        // The centre is shifted by half the reached stroke width so the stroke's outer half is not
        // cut off at the top-left edge.
        canvas.drawCircle(radius + reachedBarHeight / 2, radius + reachedBarHeight / 2, radius, paint);
        //绘制已达到部分圆圈
        paint.setColor(reachedBarColor); // 已经进度的圈圈颜色
        paint.setStrokeWidth(reachedBarHeight);
        // The sweep is proportional to progress. For example, 25 of max 100 gives 90 degrees.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        // Start angle 270 is the top of the circle, and the arc grows clockwise from there.
        canvas.drawArc(new RectF(reachedBarHeight / 2, reachedBarHeight / 2, radius * 2 + reachedBarHeight / 2, radius * 2 + reachedBarHeight / 2), 270, sweepAngle, false, paint);
        //绘制文字
        if (showText) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(text, radius + reachedBarHeight / 2 - textWidth / 2, radius + reachedBarHeight / 2 - textHeight, paint);
        }

        canvas.restore();
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getMode(widthMeasureSpec);
        int maxHeight = Math.max(reachedBarHeight, unreachedBarHeight);
        // When the height is not exact, it is forced to padding + diameter + thicker stroke. For
        // example, radius 50, stroke 8 and no padding give 108.
        if (height != View.MeasureSpec.EXACTLY) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + radius * 2 + maxHeight, View.MeasureSpec.EXACTLY);
        }
        if (width != View.MeasureSpec.EXACTLY) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getPaddingLeft() + getPaddingRight() + radius * 2 + maxHeight, View.MeasureSpec.EXACTLY);
        }
        // each dimension uses its own spec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
