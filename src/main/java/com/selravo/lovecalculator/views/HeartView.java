/*
 * Draws a text value in white bold over an SVG image, centred horizontally near the vertical
 * middle. setValue stores the text and asks for a redraw; onMeasure sets the size to a quarter of
 * the width, and onDraw uses 70 if the size is below 10.
 */
package com.selravo.lovecalculator.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.caverock.androidsvg.SVGImageView;

public class HeartView extends SVGImageView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float txtSize;

    private float defaultTxtSize = 70;

    private String value;

    /**
     * txtSize is still 0 here, so the paint has size 0 until onMeasure, setTxtSize or the onDraw
     * fallback changes it.
     */
    public HeartView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(txtSize);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public HeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setValue(String value) {
        this.value = value;
        invalidate();
    }

    /**
     * Does not invalidate; the new size appears on the next draw.
     */
    public void setTxtSize(float txtSize) {
        this.txtSize = txtSize;
        paint.setTextSize(txtSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text size becomes a quarter of the measured width and replaces any setTxtSize value.
        // Example: width 400 gives size 100.
        setTxtSize(getMeasuredWidth() / 4.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (value != null) {
            if (txtSize < 10) {
                setTxtSize(defaultTxtSize);
            }

            float measuredText = paint.measureText(value);

            // x centres the text: a width of 400 and text 120 wide give 200 - 60 = 140, and
            // getWidth()/2 uses integer division. y is the baseline, 10 pixels below the middle.
            canvas.drawText(value, ((getWidth() / 2) - (measuredText / 2)), (getHeight() / 2) + 10, paint);
        }
    }
}
