/*
 * Paints a blurred or pixelated copy of the picture along finger strokes. It draws the strokes as
 * coverage in an offscreen layer, then draws the effect bitmap with SRC_IN, so the effect shows
 * only where strokes lie; eraser strokes clear that coverage. onTouchEvent builds the current
 * stroke with a paint captured at ACTION_DOWN and moves it to paths when the finger lifts. Undo
 * and redo move strokes between paths and undonePaths, and the picture, mode and radius setters
 * drop the cached effect for onDraw to rebuild.
 */
package com.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a picture and paints its blurred (or pixelated) copy over it along finger strokes; eraser
 * strokes take the effect away again. Strokes can be undone, redone and reset.
 */
public class PaintingImageView extends ImageView {

    // A stroke keeps the paint (width, feather, eraser) it was started with.
    private static class Stroke extends Path {
        /**
         * Captured at ACTION_DOWN, so later changes to size, feather or eraser leave finished
         * strokes as they were drawn.
         */
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public boolean isEraser = false;
    private Bitmap bitmap, effect;
    private boolean isBlur = true, isDraw = false, showCircle = false;
    private int radius = 25, brushSize = 65, featherRadius = 0;
    private final ArrayList<Stroke> paths = new ArrayList<>();
    /**
     * Strokes taken away by undo, the most recent last; finishing a new stroke or calling
     * resetPaths empties it.
     */
    private final ArrayList<Stroke> undonePaths = new ArrayList<>();
    private Stroke current;
    private final Paint effectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
    }

    // The picture scaled down by r and back up: with filtering a blur, without it blocks of r pixels.
    public static Bitmap blur(Bitmap picture, int r, boolean filter) {
        // r must be at least 1 because it divides both sides, and Math.max keeps at least one
        // pixel when r exceeds a side. A 240x120 picture with r 25 shrinks to 9x4 before it is
        // scaled back.
        Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, picture.getWidth() / r),
                Math.max(1, picture.getHeight() / r), filter);
        return Bitmap.createScaledBitmap(small, picture.getWidth(), picture.getHeight(), filter);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        effect = null;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
        effect = null;
    }

    public void setPixelAndBlurRadius(int r) {
        radius = r;
        effect = null;
    }

    public void setIsDraw(boolean draw) {
        isDraw = draw;
    }

    public void setBrushSize(int px) {
        brushSize = px;
    }

    public void setFeatherRadius(int px) {
        featherRadius = px;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setShowCircle(boolean show) {
        showCircle = show;
    }

    public int getPathsSize() {
        return paths.size();
    }

    public int getUndonePathsSize() {
        return undonePaths.size();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Undo and redo both take the last element, so they work as stacks, and redo first
            // restores the stroke undone most recently.
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    public void resetPaths() {
        paths.clear();
        undonePaths.clear();
        invalidate();
    }

    private Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The mask filter softens the stroke's edges, so its coverage, and with it the effect,
        // fades out instead of ending sharply.
        if (featherRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(featherRadius, BlurMaskFilter.Blur.NORMAL));
        }
        if (isEraser) {
            // CLEAR removes coverage that earlier strokes left in the layer, so the sharp picture
            // shows there again.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showCircle = false;
        if (isDraw) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Stroke(strokePaint());
                    current.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // current is null when a move arrives without a down in draw mode before it.
                    if (current != null) {
                        current.lineTo(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (current != null) {
                        current.lineTo(x, y);
                        paths.add(current);
                        undonePaths.clear();
                        current = null;
                    }
                    break;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without strokes nothing is composited, and the effect bitmap is not even built.
        if (bitmap != null && (!paths.isEmpty() || current != null)) {
            if (effect == null) {
                effect = blur(bitmap, radius, isBlur);
            }
            // The layer covers the picture only, so strokes leave nothing outside it.
            RectF bounds = new RectF(0, 0, effect.getWidth(), effect.getHeight());
            getImageMatrix().mapRect(bounds);
            int layer = canvas.saveLayer(bounds, null);
            // Strokes are replayed in order on each draw, so an eraser stroke clears only the
            // coverage of strokes drawn before it.
            for (Stroke stroke : paths) {
                canvas.drawPath(stroke, stroke.paint);
            }
            if (current != null) {
                canvas.drawPath(current, current.paint);
            }
            canvas.concat(getImageMatrix());
            // SRC_IN keeps effect pixels only where the layer already holds stroke coverage,
            // weighted by its alpha.
            canvas.drawBitmap(effect, 0, 0, effectPaint);
            canvas.restoreToCount(layer);
        }
        if (showCircle) {
            // Preview of the brush diameter at the view's centre, shown until the next touch.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, brushSize / 2f, circlePaint);
        }
    }
}
