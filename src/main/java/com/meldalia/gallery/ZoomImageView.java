package com.meldalia.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that zooms with a two-finger pinch and pans with one finger while zoomed. It keeps its
 * layout scale type until the first pinch, then draws through its own matrix. The drawable is left
 * as set (Glide's BitmapDrawable stays readable for sharing).
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;

    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private ScaleType baseScaleType;
    private float zoom = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the matrix the layout scale type produced, so the image does not jump.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM));
                float factor = newZoom / zoom;
                zoom = newZoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(zoomMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue panning from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zoom <= 1f && getScaleType() == ScaleType.MATRIX) {
                    // Back at the original size: return to the layout scale type.
                    setScaleType(baseScaleType);
                }
                break;
        }
        // While zoomed or pinching, keep a parent pager from taking the gesture as a page swipe.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        }
        return true;
    }
}
