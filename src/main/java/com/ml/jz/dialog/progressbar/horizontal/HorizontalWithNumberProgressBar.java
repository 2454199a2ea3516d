/*
 * Draws a horizontal progress bar with the progress value and a % sign riding at the reached end:
 * onSizeChanged sets barWidth, onMeasure sizes the height to fit bar and text, and onDraw splits
 * the line into a reached part, the text and an unreached part. The public paint must be set
 * before measuring or drawing.
 */
package com.ml.jz.dialog.progressbar.horizontal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ProgressBar;

public class HorizontalWithNumberProgressBar extends ProgressBar {



    public int reachedBarHeight;
    public int reachedBarColor;

    public int unreachedBarHeight;
    public int unreachedBarColor;

    public int textColor;
    public int textGap;
    public boolean showText;

    public Paint paint;
    public int barWidth;



    @Override
    public synchronized void onDraw(Canvas canvas) {

        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean drawUnreachedBar = true;
        // Float math avoids integer division; progress 30 of max 100 gives 0.3.
        float ratio = getProgress() * 1.0f / getMax();
        float reached = (int) (barWidth * ratio);

        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);


        // Ascent is negative, so half of descent+ascent is the baseline offset that centers the
        // text on y=0.
        float textDy = (paint.descent() + paint.ascent()) / 2;

        // Keeps the text inside the bar: with barWidth 200, reached 190 and text 30 wide, reached
        // becomes 170 and no unreached line is drawn.
        if (reached + textWidth > barWidth) {

            drawUnreachedBar = false;
            reached = barWidth - textWidth;
        }

        float reachedX = reached - textGap / 2;

        if (reachedX > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, reachedX, 0, paint);
        }

        if (showText) {

            paint.setColor(textColor);
            canvas.drawText(text, reached, -textDy, paint);

        }

        if (drawUnreachedBar) {
            float unreachedX = reached + textGap / 2 + textWidth;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(unreachedX, 0, barWidth, 0, paint);
        }

        canvas.restore();
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(paint.descent() + paint.ascent()))), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // barWidth stays 0 until the first size change, so onDraw draws no reached line before
        // layout.
        barWidth = w - getPaddingRight() - getPaddingLeft();
    }

    protected HorizontalWithNumberProgressBar() {
        super(null);
    }
}
