/*
 * Draws a circular progress indicator: a full ring in the background colour, a clockwise arc or
 * pie slice in the progress colour starting at twelve o'clock, and optional centred text. The
 * synchronized setters clamp progress and index to their maxima and post a redraw, so worker
 * threads can call them, and onDraw reads those values to pick the sweep angle. Geometry (arc
 * bounds, centre, text baseline) is computed lazily on the first draw and cached until
 * onSizeChanged clears it, so nothing is recomputed each frame.
 */
package com.app.client.ui.widget;

import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.client.R;

/**
 * 自定义进度条
 */
public class RoundProgressBar extends View {

    public Paint paint;
    public int circleColor = Color.RED;// 背景色
    public int circleProgressColor = Color.GREEN; // 进度色
    public int textColor = Color.WHITE; // 字体色
    public float textSize = ScreenUtil.scaleInt(15);   //字体大小
    public float roundWidth = ScreenUtil.scaleInt(5); // 圆环的宽度
    public int max = 100;      //最大进度
    public int maxCount = 0;   //次数
    /**
     * 0 shows the custom text, 1 a percentage, 2 and 3 show index/maxCount; only 2 also drives the
     * arc from index, so 3 draws the arc from progress while showing counts.
     */
    public int model = 1;      //进度类型
    public String text = "";   //文本
    public int progress = 0;   //进度
    public int index = 0;      //进度[maxCount]
    public boolean showText = true;   //是否显示文本
    /**
     * 0 draws a stroked ring arc and 1 a filled pie slice; any other value draws no progress.
     */
    public int style = 0;      //样式

    /**
     * Cached arc bounds, built by getRect and dropped in onSizeChanged; centerX and centerY hold
     * valid values only after getRect has run.
     */
    public RectF rect = null;
    public int centerX = 0;
    public int centerY;
    /**
     * -1 marks the baseline as not yet computed; onDraw fills it on first use and onSizeChanged
     * resets it.
     */
    public float textBaseline = -1;

    public RoundProgressBar(Context context) {
        this(context, null);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        // Resource colours replace the field defaults, and the text follows the progress colour
        // unless setTextColor is called later.
        circleColor = ResourceUtils.getColor(R.color.medium_gray);
        circleProgressColor = ResourceUtils.getColor(R.color.orange);
        textColor = circleProgressColor;

        textSize = ScreenUtil.scaleInt(15);
        roundWidth = ScreenUtil.scaleInt(7);       //圆环宽度
        max = 100;                                 //最大值
        showText = true;
        style = 0;


    }

    /**
    * 设置进度条的背景色
    * @param circleColor
    */
    public void setCricleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    /**
    * 设置进度条的进度色
    * @param cricleProgressColor
    */
    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的颜色
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 设置进度的字体大小
     * @param textSize
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置进度的圆环宽度
     * @param roundWidth
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * 设置最大进度
     * @param max
     */
    public synchronized void setMax(int max) {
        // Only stores the new bound; progress is clamped against it on the next setProgress call,
        // and no redraw is posted.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public void setText(int resourceId){
        String text = ResourceUtils.getString(resourceId);
        setText(text);
    }
    public void setText(String text){
        if(text == null){
            text = "";
        }
        this.text = text;
    }
    /**
     * 设置当前进度
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped rather than rejected, e.g. max 100 and progress 130 stores
        // 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate rather than invalidate lets worker threads report progress; the
            // redraw then happens on the UI thread.
            postInvalidate();
        }

    }

    public synchronized void setModel(int model){
        // Out-of-range values fall back to 1, e.g. setModel(5) gives percentage mode.
        this.model = model < 0 || model > 3 ? 1 : model;
        postInvalidate();
    }

    /**
     * 设置最大次数
     * @param maxCount
     */
    public synchronized void setMaxCount(int maxCount){
        if (maxCount < 0) {
            throw new IllegalArgumentException("maxCount not less than 0");
        }
        this.maxCount = maxCount;
    }

    /**
     * 设置当前进度的次数
     * @param count
     */
    public synchronized void setIndex(int count){
        if (count < 0) {
            throw new IllegalArgumentException("count not less than 0");
        }
        // Same clamping as setProgress: with maxCount 4, setIndex(6) stores 4.
        if (count > maxCount) {
            count = maxCount;
        }
        if (count <= maxCount) {
            this.index = count;
            postInvalidate();
        }
    }

    /**
     * 设置当前进度及次数
     * @param count
     */
    public synchronized void setIndexAndProgress(int count, int progress){
        if (count < 0) {
            throw new IllegalArgumentException("count not less than 0");
        }
        if (count > maxCount) {
            count = maxCount;
        }
        if (count <= maxCount) {
            this.index = count;
        }

        // A negative progress throws here after index has already been stored above, and the
        // redraw below is then skipped.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
        }

        // A single redraw is posted for both updates.
        postInvalidate();
    }

    /**
     * 获取进度条的背景色
     * @return
     */
    public int getCricleColor() {
        return circleColor;
    }

    /**
     * 获取进度条的进度色
     * @return
     */
    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    /**
     * 获取进度的颜色
     * @return
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取进度的字体大小
     * @return
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * 获取进度条的宽度
     * @return
     */
    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * 获取最大进度
     * @return
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度
     * @return 当前进度
     */
    public synchronized int getProgress() {
        return this.progress;
    }

    /**
     * 获取最大次数
     * @return
     */
    public synchronized int getMaxCount(){
        return maxCount;
    }

    /**
     * 获取次数
     * @return
     */
    public synchronized int getIndex(){
        return index;
    }

    /**
     * 获取进度条宽度
     * @return
     */
    public int getCircleWidth(){
        // Side of the largest square that fits inside the padded content area, e.g. a 200x100 view
        // with no padding gives 100.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = width > height ? height : width;
        return size;
    }

    /**
     * 获取进度条矩形
     * @return
     */
    public RectF getRect(){
        // Take the square side, centre it in the whole view, then inset the arc bounds by
        // roundWidth from the outer radius. Example for a 200x100 view with roundWidth 7: size
        // 100, left 50, top 0, radius 50, centre (100,50), half-width 43, rect (57,7)-(143,93). A
        // roundWidth set after this runs is not reflected until the size changes.
        if (rect == null) {
            int size = getCircleWidth();
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;

            int radius = size / 2;

            centerX = left + radius;
            centerY = top + radius;

            int width = (int)(radius - roundWidth);
            rect = new RectF(centerX - width, centerY - width, centerX + width, centerY + width); // 用于定义的圆弧的形状和大小的界限
        }
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the caches forces getRect and the baseline to be recomputed for the new
        // dimensions on the next draw.
        rect = null;
        textBaseline = -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must run before centerX or centerY is used, since getRect is what sets them.
        RectF oval = getRect();

        //边框灰色
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);  // 消除锯齿
        // The radius is half the rect width, so the stroke is centred on the inset circle; with
        // the example numbers a radius of 43 and a 7-wide stroke span 39.5 to 46.5, inside the
        // outer radius of 50.
        canvas.drawCircle(centerX, centerY, oval.width() / 2, paint); //画出圆环

        //画进度色
        paint.setColor(circleProgressColor);
        int progressCount = 0;
        if(model == 2){
            // Integer sweep in degrees, e.g. index 3 of maxCount 4 gives 3*360/4 = 270; a zero
            // maximum yields 0 instead of dividing by zero.
            progressCount = maxCount > 0 ? index * 360 / maxCount : 0;      //按次数计算进度角度
        }else{
            // Example: progress 33 of max 100 gives 11880/100, which truncates to 118 degrees.
            progressCount = max > 0 ? progress * 360 / max : 0;                 //按进度计算进度角度
        }
        switch (style) {
            case 0: { // 圆环

                paint.setStyle(Paint.Style.STROKE);
                // Android angles run clockwise from three o'clock, so 270 starts at the top and a
                // positive sweep goes clockwise.
                canvas.drawArc(oval, 270, progressCount, false, paint);  //根据进度画圆弧
            } break;
            case 1: { // 实心

                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A zero sweep is not drawn; useCenter true makes the arc a wedge joined to the
                // centre.
                if(progressCount != 0){
                    canvas.drawArc(oval, 270, progressCount, true, paint);  //根据进度画圆弧
                }
            } break;
        }

        //文本
        if(showText){
            // Resets the ring's stroke width before the text is drawn; the paint style left by the
            // arc step still applies to the glyphs.
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

            //保证垂直居中显示
            if(textBaseline == -1){
                // Uses the paint's current textSize, so the cached baseline reflects the size in
                // effect at the first draw after a size change.
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centres the font's top-to-bottom box inside rect; fm.top is negative, so
                // subtracting it moves from the box top down to the baseline. Example: rect top 7,
                // height 86, fm.top -20, fm.bottom 5 gives 7 + (86-25)/2 + 20 = 57.5.
                textBaseline = rect.top + (rect.bottom - rect.top - fm.bottom + fm.top) / 2 - fm.top;
            }

            switch(model){
                case 0:
                    canvas.drawText(text, rect.centerX(), textBaseline, paint);
                    break;
                case 1:{
                    // Example: progress 1 of max 3 gives 33; with max 0 and progress 0 the float
                    // division gives NaN, which casts to 0.
                    int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
                    canvas.drawText(percent + "%", rect.centerX(), textBaseline, paint); //画出进度百分比
                }break;
                case 2:
                case 3:
                    // Shows the raw counts, e.g. "3/4", whichever value drew the arc.
                    String percent = index + "/" + maxCount;  //中间的次数
                    canvas.drawText(percent , rect.centerX(), textBaseline, paint);//画出次数
                    break;
            }
        }
    }

}
