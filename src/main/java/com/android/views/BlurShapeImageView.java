/*
 * Blurs a picture outside a movable shape, or only inside it, by compositing in an offscreen
 * layer. The setters store the picture, radius, mask and feather, and each drops the cached bitmap
 * it affects. onDraw rebuilds any dropped cache and draws the feathered mask alpha where the shape
 * sits. It then draws the blurred copy through the Porter-Duff mode that setMode chose, so the
 * blur survives only outside or inside the mask. Drags move shapeRect, pinches resize it about its
 * centre, and every touch redraws.
 */
package com.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture blurred outside (mode 2) or inside (mode 1) a shape that one finger drags and
 * two fingers pinch to resize.
 */
public class BlurShapeImageView extends ImageView {

    // mask is the shape's picture; soft, its alpha with the feather, lies at offset from it.
    private Bitmap bitmap, blurred, mask, soft;
    /**
     * Filled by extractAlpha with where soft lies relative to mask; onDraw scales this offset
     * along with the shape.
     */
    private final int[] offset = new int[2];
    private int blurRadius = 25;
    // The shape's place in view coordinates; empty until first drawn.
    private final RectF shapeRect = new RectF();
    private float lastX, lastY;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint featherPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;

    public BlurShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the rectangle's own centre keeps the shape in place while it grows
                // or shrinks: a 100-wide shape with factor 1.1 becomes 110 wide on the same
                // centre.
                Matrix scale = new Matrix();
                scale.setScale(detector.getScaleFactor(), detector.getScaleFactor(), shapeRect.centerX(), shapeRect.centerY());
                scale.mapRect(shapeRect);
                return true;
            }
        });
        setMode(2);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // Dropping the blurred copy makes the next onDraw rebuild it from the new picture.
        blurred = null;
    }

    public void setBlurRadius(int r) {
        blurRadius = r;
        blurred = null;
    }

    public void setMode(int mode) {
        blurPaint.setXfermode(new PorterDuffXfermode(mode == 2 ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.SRC_IN));
    }

    // The shape is the drawable "shape_" + i, the picture the shape list shows, used for its alpha.
    public void setShape(int i) {
        int id = getResources().getIdentifier("shape_" + i, "drawable", getContext().getPackageName());
        mask = BitmapFactory.decodeResource(getResources(), id);
        // soft is derived from mask, so dropping it makes onDraw extract the new mask's alpha.
        soft = null;
    }

    public void setFeatherRadius(int px) {
        featherPaint.setMaskFilter(px > 0 ? new BlurMaskFilter(px, BlurMaskFilter.Blur.NORMAL) : null);
        soft = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only a single finger drags; with two fingers only the scale detector changes the shape.
        if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            shapeRect.offset(event.getX() - lastX, event.getY() - lastY);
        }
        // When the first finger lifts, the one left is pointer 1.
        int pointer = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || mask == null) {
            return;
        }
        if (blurred == null) {
            blurred = PaintingImageView.blur(bitmap, blurRadius, true);
        }
        if (soft == null) {
            soft = mask.extractAlpha(featherPaint, offset);
        }
        // Before any gesture the shape is a centred square with sides of half the view's shorter
        // side: a 320x160 view gives half 40 and the square 120,40 to 200,120.
        if (shapeRect.isEmpty()) {
            float half = Math.min(getWidth(), getHeight()) / 4f;
            shapeRect.set(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half);
        }
        RectF bounds = new RectF(0, 0, blurred.getWidth(), blurred.getHeight());
        getImageMatrix().mapRect(bounds);
        // The layer spans the picture's on-screen bounds, so mask and blur are clipped to it, and
        // the result lands over the sharp picture that super.onDraw drew.
        int layer = canvas.saveLayer(bounds, null);
        // Only the width sets the scale, so the mask keeps its own aspect ratio: a 200-wide mask
        // in a 100-wide shape gives 0.5, and an extractAlpha offset of -10 then puts soft 5 px
        // left of shapeRect.
        float scale = shapeRect.width() / mask.getWidth();
        RectF place = new RectF(0, 0, soft.getWidth() * scale, soft.getHeight() * scale);
        place.offset(shapeRect.left + offset[0] * scale, shapeRect.top + offset[1] * scale);
        // The mask alpha goes into the layer first because the blurred bitmap's xfermode reads it
        // as the destination.
        canvas.drawBitmap(soft, null, place, maskPaint);
        canvas.concat(getImageMatrix());
        canvas.drawBitmap(blurred, 0, 0, blurPaint);
        canvas.restoreToCount(layer);
    }
}
