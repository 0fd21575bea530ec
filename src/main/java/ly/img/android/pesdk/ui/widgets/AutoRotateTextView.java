package ly.img.android.pesdk.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.utils.OrientationSensor;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

/**
 * The purpose of this class is to automatically align the text if the screen orientation changes.
 */
public class AutoRotateTextView extends AppCompatTextView implements OrientationSensor.OrientationListener {

    /**
     * Rotation animation length in milliseconds.
     */
    private final static int ANIMATION_DURATION = 400;

    public AutoRotateTextView(Context context) {
        super(context);
    }

    public AutoRotateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoRotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Just set all the attributes we need for text area
        setMaxLines(10000);
        // Allows the text to wrap over many lines.
        setSingleLine(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Registration and removal are both skipped in edit mode, so they stay paired.
        if (!isInEditMode()) {
            OrientationSensor.getInstance().removeListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Applied without animation, so a view attached while rotated starts aligned.
        OrientationSensor.ScreenOrientation orientation = OrientationSensor.getScreenOrientation();
        setRotation(orientation.getRotation());

        if (!isInEditMode()) {
            OrientationSensor.getInstance().addListener(this);
        }
    }

    @Override
    public void onOrientationChange(OrientationSensor.ScreenOrientation sensor) {
        int currentOrientationRotation = sensor.getRotation();
        boolean changeWidthHeight = currentOrientationRotation % 180 == 0;

        // Normalize the current rotation into a single turn.
        final float currentRotation = getRotation() % 360;

        // Shortest-turn example: current 0 and target 270 differ by more than 180, so the target
        // becomes -90 and the view turns 90 degrees back instead of 270 forward.
        float newRotation = currentOrientationRotation;

        // Just make a shorter animation rotation
        if (Math.abs(currentRotation - currentOrientationRotation) > 180) {
            if (currentRotation > currentOrientationRotation) {
                newRotation = currentOrientationRotation + 360;
            } else {
                newRotation = currentOrientationRotation - 360;
            }
        }

        if (changeWidthHeight) {
            // Switch width height
        } else {
            // Adapt width height
            @SuppressWarnings("UnusedAssignment")
            int height = getHeight();
            @SuppressWarnings("UnusedAssignment")
            int width = getWidth();
        }

        // Compares the raw, unnormalised rotation. A view already at the target is not animated.
        if (getRotation() != currentOrientationRotation) {
            AnimatorSet animatorSet = new AnimatorSet();
            final List<Animator> items = new ArrayList<>();

            items.add(ObjectAnimator.ofFloat(this, "rotation", currentRotation, newRotation));

            animatorSet.playTogether(items);
            animatorSet.addListener(new SetHardwareAnimatedViews(this));
            animatorSet.setDuration(ANIMATION_DURATION);
            animatorSet.start();

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Get all field values because we have to rotate the text area
        int ct = getTop();
        int cl = getLeft();
        int cr = getRight();
        int cb = getBottom();

        canvas.save();

        // The view rotation already aligns the text, so the canvas keeps its current transform

        super.onDraw(canvas);

        canvas.restore();

        // Reset values back
        setTop(ct);
        setLeft(cl);
        setRight(cr);
        setBottom(cb);
    }
}
