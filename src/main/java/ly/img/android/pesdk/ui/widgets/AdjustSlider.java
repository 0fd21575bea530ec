package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

/**
 * This class is a infinity seek-bar with ticks and a numeric label
 */
public class AdjustSlider extends AppCompatTextView {
    /**
     * Static and mutable, so it is shared by every slider. Each constructor overwrites it from the
     * theme, and the tick paint reads it at construction.
     */
    public static int INDICATOR_COLOR = 0x99FFFFFF;
    public static int TEXT_BG_CLEAR = 0x00000000; // Fully transparent
    public static float TICK_SIZE = 2;
    public static float CENTER_TICK_WIDTH = 2;
    public static float CENTER_TICK_HEIGHT = 6;
    /**
     * Derived once when the class loads: 2 * 5 = 10 units between ticks. Reassigning TICK_SIZE
     * later does not change it.
     */
    public static float TICK_DISTANCE = TICK_SIZE * 5;
    public static int SOLID = 0xFF000000;
    public static int TRANSPARENT = 0x00000000;
    /**
     * Kept inside [minValue, maxValue] by setValue. The defaults allow -360 to 360.
     */
    private float value = 0;
    private float maxValue = 360;
    private float minValue = -360;
    private Paint tickPaint;
    private Paint fadeOutPaint;
    private Paint textBGPaint;
    private LinearGradient fadeGradient;
    private float uiDensity = 1;
    private RectF stage = new RectF();
    private RectF textRegion = new RectF();
    /**
     * Value captured at the last gesture checkpoint. Moves are applied relative to it, not added
     * step by step.
     */
    private float startValue = 0;
    private AdjustBarChangeListener listener;


    /**
     * Optional interface to get feedback about slider events.
     */
    public interface AdjustBarChangeListener {
        /**
         * Called when ever the slider change his value
         *
         * @param adjustBar the slider that has triggered this event
         * @param value     the new value
         * @param fromUser  true if the user changed the value else false
         */
        void onProgressChanged(AdjustSlider adjustBar, float value, boolean fromUser);

    }

    public AdjustSlider(Context context) {
        this(context, null);
    }

    public AdjustSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Falls back to opaque white when the style gives no imgly_icon_color.
        TypedArray a = context.obtainStyledAttributes(defStyleAttr, new int[]{R.attr.imgly_icon_color});
        INDICATOR_COLOR = a.getColor(0, 0xFFFFFFFF);
        a.recycle();

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(INDICATOR_COLOR);
        tickPaint.setStrokeWidth(TICK_SIZE * uiDensity);

        textBGPaint = new Paint();
        textBGPaint.setColor(TEXT_BG_CLEAR);
        // DST_IN with a fully transparent colour scales the layer's alpha to zero, which erases
        // ticks under the label.
        textBGPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        fadeOutPaint = new Paint();
        // DST_IN with the gradient shader keeps ticks only where the gradient is opaque, so they
        // fade toward both edges.
        fadeOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        uiDensity = getResources().getDisplayMetrics().density;

        setGravity(Gravity.CENTER);
        updateLabel();
    }

    /**
     * Updates the numeric label of the slider.
     */
    protected void updateLabel() {
        // Truncates to one decimal, toward zero. For example, 12.37 gives 123 and the label
        // "12.3", and -12.37 gives "-12.3".
        float v = Math.round((int) (value * 10));
        float tmp = v % 10;
        String str = "";
        if (tmp == 0) str += v / 10;
        else str += (v / 10);
        str += "";

        setText(str);
        Paint mPaint = getPaint();
        final float width = mPaint.measureText(str);
        final Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        final float fontHeight = fontMetrics.bottom - fontMetrics.top;

        // The label's box, centred in the stage. Because it depends on stage, it is only
        // meaningful after onSizeChanged has set the stage.
        textRegion.set(
                stage.centerX() - width / 2,
                stage.centerY() - fontHeight / 2,
                stage.centerX() + width / 2,
                stage.centerY() + fontHeight / 2
        );
    }

    /**
     * This draws a wide line of dots.
     *
     * @param canvas      to draw on
     * @param centerY     the height center
     * @param width       of the view
     * @param valueMiddle of the view
     */
    protected void drawDots(Canvas canvas, float centerY, float width, float valueMiddle) {
        float tickSize = TICK_SIZE * uiDensity;
        // One pooled rect is moved to each regular tick and recycled after the loop. The centre
        // tick gets its own rect and recycles it at once.
        MultiRect rectangle = MultiRect.obtain(0, 0, tickSize, tickSize);

        // The left part from the middle. Because this represent the value we have toi calculate
        // before and after the center value.
        float valueMiddlePart = (width / (TICK_DISTANCE * uiDensity)) / 2;

        float startValue = valueMiddle - valueMiddlePart;
        float endValue = valueMiddle + valueMiddlePart;

        // floor and ceil include the partly visible ticks at both edges. end is exclusive.
        int start = (int) Math.floor(startValue);
        int end = (int) Math.ceil(endValue);

        for (int index = start; index < end; index++) {
            // Check that the value to draw is between min and max value.
            if (index < minValue || index > maxValue) {
                // Ticks outside [minValue, maxValue] are skipped, so the scale visibly stops at
                // the limits.
                continue;
            }

            // For example, with value 2.5 and 18 ticks per side, startValue is -15.5. Tick 0 then
            // lands at 15.5 * 30 = 465 px, 75 px left of the 540 px centre.
            float left = (index - startValue) * TICK_DISTANCE * uiDensity;

            if (index == 0) { // Draw the middle tick larger
                MultiRect centerRectangle = MultiRect.obtain(
                        left,
                        centerY - CENTER_TICK_HEIGHT / 2 * uiDensity,
                        left + CENTER_TICK_WIDTH * uiDensity,
                        centerY + CENTER_TICK_HEIGHT / 2 * uiDensity);
                canvas.drawRect(centerRectangle, tickPaint);
                centerRectangle.recycle();
            } else {
                rectangle.offsetTo(left, centerY - TICK_SIZE / 2 * uiDensity);
                canvas.drawRect(rectangle, tickPaint);
            }

        }
        rectangle.recycle();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer is bounded to the stage so both DST_IN passes act only on the ticks. Order
        // matters: ticks, fade, label cutout, restore. The text is then drawn by super after
        // restore, so it is neither faded nor cut out.
        canvas.saveLayer(stage, null, Canvas.ALL_SAVE_FLAG);

        drawDots(canvas, stage.centerY(), stage.width(), value);

        canvas.drawRect(stage, fadeOutPaint);
        canvas.drawRect(textRegion, textBGPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    /**
     * This interface is optional any update feedback will be send to the Listener
     *
     * @param changeListener the change callback
     */
    public void setChangeListener(AdjustBarChangeListener changeListener) {
        listener = changeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stage.set(0, 0, w, h);
        updateLabel();

        // Alpha runs 0, 1, 0 across the width in pixels, so the gradient must be rebuilt whenever
        // the size changes.
        fadeGradient = new LinearGradient(0, 0, w, 0,
                new int[]{TRANSPARENT, SOLID, TRANSPARENT},
                new float[]{0, 0.5f, 1,}, Shader.TileMode.CLAMP);

        fadeOutPaint.setShader(fadeGradient);

        invalidate();
    }

    /**
     * @return the max allowed value for this slider
     */
    public float getMax() {
        return maxValue;
    }

    /**
     * @return the min allowed value for this slider
     */
    public float getMin() {
        return minValue;
    }

    /**
     * Sets the max value for this slider.
     *
     * @param maxValue the max allowed value
     */
    public void setMax(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Sets the min value for this slider.
     *
     * @param minValue the min allowed value
     */
    public void setMin(float minValue) {
        this.minValue = minValue;
    }

    /**
     * Set the value of this slider
     *
     * @param value the new virtual value
     */
    public void setValue(float value) {
        setValue(value, false);
    }

    /**
     * Set the value of this slider
     *
     * @param value the new value
     * @param fromUser true if this event comes from the user interaction.
     */
    protected void setValue(float value, boolean fromUser) {
        // Max is applied before min, so if min exceeds max the result is minValue.
        this.value = Math.max(Math.min(value, maxValue), minValue);
        updateLabel();
        invalidate();

        // Fires on every call, including programmatic ones and calls that leave the value
        // unchanged.
        if (listener != null) {
            listener.onProgressChanged(this, this.value, fromUser);
        }
    }

    /**
     * Get the value as virtual value
     *
     * @return the value
     */
    public float getValue() {
        return value;
    }

    /**
     * This moves the value of this slide by a gesture event
     *
     * @param event the gesture event
     * @return true if the event was used by this slider
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        TransformedMotionEvent transformedMotionEvent = TransformedMotionEvent.obtain(event);

        // At a checkpoint only the base value is recorded, and the value does not move.
        if (transformedMotionEvent.isCheckpoint()) {
            startValue = value;
        } else {
            TransformedMotionEvent.TransformDiff transformDiff = transformedMotionEvent.obtainTransformDifference();
            float diff = transformDiff.xDiff;
            float pixelPerTick = TICK_DISTANCE * uiDensity;
            // For example, xDiff 60 at density 3 is 2 ticks, which is subtracted from the value
            // recorded at the checkpoint.
            float tickSteps = diff / pixelPerTick;

            setValue(startValue - tickSteps, true);
            transformDiff.recycle();
        }
        transformedMotionEvent.recycle();

        // Consumes every event, whatever super.onTouchEvent returned.
        return true;
    }
}
