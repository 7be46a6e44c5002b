/*
 * Displays one bitmap through a single Matrix that touch gestures change in place: onSizeChanged
 * resets it to fit and centre the bitmap, onTouchEvent post-multiplies drags and pinches onto it,
 * and onDraw paints the bitmap through it. Between events the handler keeps the last finger
 * position and the last two-finger span, so each move applies only the change since the previous
 * event.
 */
package com.norsalix.faceeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picked photo so the user can line the face up under the face guide: one finger drags
 * the photo, two fingers pinch to scale it. The photo starts fitted and centred in the view.
 */
public class SandboxView extends View {

    private final Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels; onSizeChanged overwrites it with setScale, so a pan or
     * zoom made before a size change does not survive it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The last single-finger position and the last distance between the first two fingers; each
     * MOVE applies the difference from these and then updates them.
     */
    private float lastX, lastY, lastSpan;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The smaller ratio keeps the whole bitmap inside the view: a 100x100 bitmap in a 480x640
        // view gives min(4.8, 6.4) = 4.8, filling the width.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Splits the leftover space evenly: in that example the height left is 640 - 480 = 160, so
        // the bitmap shifts down 80 and across 0.
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2,
                (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            // The second finger's arrival records the starting span, so the first pinch MOVE
            // scales relative to it.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down carries on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // The ratio of spans, e.g. fingers going from 40 px to 160 px apart scale by
                    // 4; postScale applies it after the existing transform, pivoting on the
                    // fingers' midpoint so the point between them stays put.
                    float scale = span / lastSpan;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else {
                    // Pinch moves never update lastX and lastY, which is why POINTER_UP resets
                    // them before single-finger dragging resumes here.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the MOVE and POINTER events that follow
        // ACTION_DOWN keep arriving.
        return true;
    }

    private static float span(MotionEvent event) {
        // The distance between pointers 0 and 1; it is only called on POINTER_DOWN or on a MOVE
        // with more than one pointer, so both indices exist.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
