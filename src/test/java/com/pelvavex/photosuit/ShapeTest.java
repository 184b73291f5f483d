/*
 * Drives the eraser screen in shape mode under Robolectric and checks, through the shared blurred
 * helper, which pixels of the frame stay sharp. Each test opens the screen with "isShape", acts
 * through the shape list, its tab, touches on the shape view or the feather and blur bars, then
 * reads rows back.
 */
package com.pelvavex.photosuit;

import static com.pelvavex.photosuit.EraserActivityTest.blurred;
import static com.pelvavex.photosuit.EraserActivityTest.click;
import static com.pelvavex.photosuit.EraserActivityTest.open;
import static com.pelvavex.photosuit.PaintingTest.release;
import static com.pelvavex.photosuit.PaintingTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Shape mode: at first the square shape_1 keeps x 128..192, y 48..112 of the 320x160 frame sharp.
@RunWith(RobolectricTestRunner.class)
public class ShapeTest {

    static ViewGroup shapeList(EraserActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.shape_layout)).getChildAt(0);
    }

    /**
     * An item counts as selected when its background is a ColorDrawable whose color equals
     * back_bottom_menu_selected; any other drawable type would throw a ClassCastException here.
     */
    static boolean selected(EraserActivity activity, int item) {
        int color = ((ColorDrawable) shapeList(activity).getChildAt(item).getBackground()).getColor();
        return color == activity.getResources().getColor(R.color.back_bottom_menu_selected);
    }

    // Two fingers on row 80, at 160 - half and 160 + half.
    static void pinch(View view, int action, float half) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0, so the second needs id 1 for the two fingers
        // to be told apart.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 160 - half;
        coords[1].x = 160 + half;
        coords[0].y = coords[1].y = 80;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void shapeModeBlursOutsideShapeOneAndTheTabTogglesTheList() throws Exception {
        EraserActivity activity = open("isShape");
        assertEquals(8, shapeList(activity).getChildCount());
        assertTrue(selected(activity, 1));
        // By the square above, row 80 from x 135 to 185 and row 56 from x 134 to 142 lie inside it
        // and stay sharp, while row 80 left of the square and row 20 above it show blur.
        assertEquals(0, blurred(activity, 80, 135, 185));
        assertEquals(0, blurred(activity, 56, 134, 142));
        assertTrue(blurred(activity, 80, 10, 110) > 40);
        assertTrue(blurred(activity, 20, 135, 185) > 20);
        View list = activity.findViewById(R.id.shape_hor);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each click on the shape tab flips the list between VISIBLE and INVISIBLE.
        click(activity.ll_img_shape);
        assertEquals(View.INVISIBLE, list.getVisibility());
        click(activity.ll_img_shape);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void pickedShapeFollowsTheListAndIsDraggedAndPinched() throws Exception {
        EraserActivity activity = open("isShape");
        click(shapeList(activity).getChildAt(3));
        assertTrue(selected(activity, 3));
        assertFalse(selected(activity, 1));
        // With item 3 picked, part of row 56 x 134..142, sharp under the square, is expected
        // blurred.
        assertTrue(blurred(activity, 56, 134, 142) > 0);
        assertTrue(blurred(activity, 80, 110, 120) > 0);

        View view = activity.blurShapeImageView;
        // The first finger goes down at x 70, where pinch puts it for half 90; the second joins by
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action, then the fingers
        // spread from 180 to 360 pixels apart, doubling the span.
        touch(view, MotionEvent.ACTION_DOWN, 70, 80);
        for (int half = 90; half <= 180; half += 30) {
            pinch(view, half == 90 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE, half);
        }
        pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180);
        touch(view, MotionEvent.ACTION_UP, 0, 80);
        // After the spread, the shape is expected to cover row 80 from x 110 to 120.
        assertEquals(0, blurred(activity, 80, 110, 120));

        // The test expects a one-finger drag 60 to the right to move the shape, so x 110..120
        // blurs again while x 230..260 stays sharp.
        touch(view, MotionEvent.ACTION_DOWN, 160, 80);
        touch(view, MotionEvent.ACTION_MOVE, 190, 80);
        touch(view, MotionEvent.ACTION_MOVE, 220, 80);
        touch(view, MotionEvent.ACTION_UP, 220, 80);
        assertTrue(blurred(activity, 80, 110, 120) > 0);
        assertEquals(0, blurred(activity, 80, 230, 260));
    }

    @Test
    public void featherSoftensTheEdgeAndTheBlurBarSetsTheDensity() throws Exception {
        EraserActivity activity = open("isShape");
        // Row 80 from x 130 to 145 starts inside the sharp square; a feather of 20 is expected to
        // bring some blur in near its edge at x 128.
        assertEquals(0, blurred(activity, 80, 130, 145));
        ((SeekBar) activity.findViewById(R.id.seekbar_feather)).setProgress(20);
        assertTrue(blurred(activity, 80, 130, 145) > 0);
        // With the blur bar released at 0, row 80 left of the square shows no blur.
        release(activity.seekbar_blur, 0);
        assertEquals(0, blurred(activity, 80, 10, 110));
    }
}
