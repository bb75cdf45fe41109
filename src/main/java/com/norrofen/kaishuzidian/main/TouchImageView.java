/*
 * Keeps one Matrix for the image plus a scale relative to the fitted size. fitImage resets both
 * whenever the drawable or the view size changes. The scale detector feeds zoomBy, and the gesture
 * detector pans through onScroll while zoomed and reports confirmed single taps. Each zoom or pan
 * ends in keepInside, which centres or clamps the image before the matrix is applied.
 */
package com.norrofen.kaishuzidian.main;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms with two fingers (1x to 4x), pans while zoomed, and
 * reports single taps.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * A value of 1 means fitted. The fit factor itself lives in the matrix, so this value is a
     * multiplier on top of it.
     */
    private float scale = 1f;
    private OnSingleTapListener singleTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Only the MATRIX scale type makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At scale 1 the whole image is already visible, so drags are ignored.
                if (scale > 1f) {
                    // onScroll distances are previous minus current position, so they are negated
                    // to make the image follow the finger.
                    matrix.postTranslate(-dx, -dy);
                    keepInside();
                }
                return true;
            }
        });
    }

    public void setOnMyTouchListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable discards any zoom and starts again fitted.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scale 1 is the whole image centred in the view. */
    private void fitImage() {
        Drawable d = getDrawable();
        scale = 1f;
        matrix.reset();
        // Skipped when the drawable has no intrinsic width or the view is not laid out yet. The
        // matrix then stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamped to the 1 to 4 range. For example, at scale 3.5 with a factor of 1.5 the result
        // is 5.25, clamped to 4. The matrix then scales by 4/3.5, about 1.14, around the pinch
        // focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, x, y);
        scale = target;
        keepInside();
    }

    /** Pulls the image back so it never leaves a gap it could fill. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            // An image narrower than the view is centred. Otherwise an edge gap is closed. With a
            // 1000-wide view and the image spanning 100 to 2100, dx is max(min(0,-100), 1000-2100)
            // = -100, which moves the left edge to 0. With a span of -1500 to 500, dx is max(0,
            // 500) = 500, which moves the right edge to 1000.
            float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
                    : Math.max(Math.min(0, -r.left), getWidth() - r.right);
            float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
                    : Math.max(Math.min(0, -r.top), getHeight() - r.bottom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, and the touch is always consumed so the rest of each
        // gesture keeps arriving.
        return true;
    }
}
