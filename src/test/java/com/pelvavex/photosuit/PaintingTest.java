/*
 * Exercises the painting view through EraserActivity in draw mode. touch sends single-pointer
 * events, stroke draws one horizontal line across the frame, release replays a seek bar drag, and
 * icon reads which resource a drawable came from. The tests then measure rows with blurred after
 * strokes, after size and feather changes, and after using the density bar, the eraser, undo, redo
 * and reset.
 */
package com.pelvavex.photosuit;

import static com.pelvavex.photosuit.EraserActivityTest.blurred;
import static com.pelvavex.photosuit.EraserActivityTest.click;
import static com.pelvavex.photosuit.EraserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelvavex.photosuit.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Draw mode: strokes on the 320x160 frame, checked against the sharp picture.
@RunWith(RobolectricTestRunner.class)
public class PaintingTest {

    static void touch(View view, int action, float x, float y) {
        // The down time, event time and meta state are 0; dispatchTouchEvent gives any touch
        // listener on the view the event before onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A stroke along row y, across the frame.
    static void stroke(EraserActivity activity, float y) {
        // The line runs from x 10 to 310, so columns 40 to 280 lie clear of its round ends.
        touch(activity.paintingImageView, MotionEvent.ACTION_DOWN, 10, y);
        touch(activity.paintingImageView, MotionEvent.ACTION_MOVE, 160, y);
        touch(activity.paintingImageView, MotionEvent.ACTION_UP, 310, y);
    }

    static void release(SeekBar bar, int progress) {
        // The listener calls are replayed around setProgress for bars that act when tracking
        // stops.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void strokeBlursUnderItAndSizeAndFeatherWidenIt() throws Exception {
        EraserActivity activity = open("isDraw");
        touch(activity.paintingImageView, MotionEvent.ACTION_DOWN, 10, 80);
        assertEquals(View.GONE, activity.frm_prop.getVisibility());
        touch(activity.paintingImageView, MotionEvent.ACTION_UP, 310, 80);
        assertEquals(View.VISIBLE, activity.frm_prop.getVisibility());
        // More than 120 of the 241 columns must differ, which is over half the row.
        assertTrue(blurred(activity, 80, 40, 280) > 120);
        assertTrue(blurred(activity, 108, 40, 280) > 120);
        // The default brush reaches row 108, 28 below the stroke, but not row 130, 50 below, nor
        // row 10.
        assertEquals(0, blurred(activity, 130, 40, 280));
        assertEquals(0, blurred(activity, 10, 40, 280));

        // With size 0 a stroke still blurs its own row but not a row 15 away.
        release(activity.seekbar_eraser_size, 0);
        stroke(activity, 10);
        assertTrue(blurred(activity, 10, 40, 280) > 120);
        assertEquals(0, blurred(activity, 25, 40, 280));
        ((SeekBar) activity.findViewById(R.id.seekbar_feather)).setProgress(40);
        // The feather bar, moved by setProgress alone, softens this stroke's edge enough to reach
        // row 135, 15 above it.
        stroke(activity, 150);
        assertTrue(blurred(activity, 135, 40, 280) > 0);
    }

    @Test
    public void blurBarSetsTheDensityAndIsStored() throws Exception {
        EraserActivity activity = open("isDraw");
        stroke(activity, 80);
        click(activity.ll_img_BlurDensity_eraser);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Blur_Seekbar).getVisibility());
        release(activity.seekbar_blur, 0);
        // At density 0 the effect leaves the row matching the sharp picture.
        assertEquals(0, blurred(activity, 80, 40, 280));
        assertEquals(0, AppUtils.getPrefInt(activity, "SEEKBAR_BLUR_DENSITY", 50));
        release(activity.seekbar_eraser_size, 30);
        assertEquals(0, blurred(activity, 80, 40, 280));
        // A new screen reads the size and density that the bars stored.
        EraserActivity reopened = open("isDraw");
        assertEquals(30, reopened.seekbar_eraser_size.getProgress());
        assertEquals(0, reopened.seekbar_blur.getProgress());
    }

    @Test
    public void eraserStrokeGivesTheOriginalBack() throws Exception {
        EraserActivity activity = open("isDraw");
        stroke(activity, 80);
        click(activity.ll_img_eraser);
        assertTrue(activity.paintingImageView.isEraser);
        assertEquals(R.drawable.btn_eraser_on, icon(activity.img_eraser));
        stroke(activity, 80);
        // The eraser stroke along the same row clears the coverage, so the sharp picture shows
        // again.
        assertEquals(0, blurred(activity, 80, 40, 280));
        click(activity.ll_img_eraser);
        assertFalse(activity.paintingImageView.isEraser);
        assertEquals(R.drawable.btn_eraser_off, icon(activity.img_eraser));
    }

    @Test
    public void undoRedoAndResetWorkOnlyWhenThereIsSomethingToDo() throws Exception {
        EraserActivity activity = open("isDraw");
        // With nothing to undo, the undo row has no click listener and shows the disabled icon.
        assertFalse(activity.ll_img_undo.hasOnClickListeners());
        assertEquals(R.drawable.ic_undo_disable, icon(activity.img_undo));
        stroke(activity, 80);
        assertEquals(R.drawable.ic_undo, icon(activity.img_undo));
        assertFalse(activity.ll_img_redo.hasOnClickListeners());
        click(activity.ll_img_undo);
        assertEquals(0, blurred(activity, 80, 40, 280));
        assertEquals(R.drawable.ic_redo, icon(activity.img_redo));
        assertFalse(activity.ll_img_undo.hasOnClickListeners());
        click(activity.ll_img_redo);
        assertTrue(blurred(activity, 80, 40, 280) > 120);
        click(activity.ll_img_reset);
        assertEquals(0, blurred(activity, 80, 40, 280));
        assertEquals(R.drawable.ic_reset_disable, icon(activity.img_reset));
        assertFalse(activity.ll_img_reset.hasOnClickListeners());
    }
}
