/*
 * Robolectric tests of EraserActivity. open writes a checkerboard picture to a temporary PNG and
 * starts the screen through EraserLauncher with its path and an optional mode flag. prefs stores
 * settings before a screen opens, and blurred counts how far the drawn frame departs from the
 * sharp picture along a row. The tests cover the fitted frame size, scaleBitmap's centring, saving
 * with and without ads, finishing without a path or on back, and the theme tint.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavex.photosuit.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    // A 240x120 red and blue checkerboard; the screen fits it into a 320x160 frame.
    static EraserActivity open(String mode) throws Exception {
        Bitmap picture = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 120; y++) {
                // The squares are 8 px: pixel (8,0) gives (1+0)%2 = 1 and is blue, so any blur
                // that mixes neighbours changes the colour.
                picture.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("eraser_path", file.getPath());
        // A null mode adds no flag; otherwise the flag is a boolean extra set to true.
        return EraserLauncher.start(mode == null ? intent : intent.putExtra(mode, true));
    }

    static void prefs(String key, Object value) {
        // commit writes synchronously, so a screen opened next reads the value; only Boolean and
        // String values are handled.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        (value instanceof Boolean ? editor.putBoolean(key, (Boolean) value) : editor.putString(key, (String) value)).commit();
    }

    // How many pixels of row y, from x0 to x1, differ in the saved frame from the sharp picture.
    static int blurred(EraserActivity activity, int y, int x0, int x1) {
        Bitmap frame = AppUtils.getBitmapFromView(activity.layout_main_frame);
        int count = 0;
        for (int x = x0; x <= x1; x++) {
            // Both bitmaps are read at the same coordinates, so this relies on activity.bitmap
            // having the frame's 320x160 size.
            int p = frame.getPixel(x, y), q = activity.bitmap.getPixel(x, y);
            // The red and blue differences are summed: pure red against pure blue differs by 510
            // and a half mix by about 255, while small filtering noise stays under 60.
            if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.blue(p) - Color.blue(q)) > 60) {
                count++;
            }
        }
        return count;
    }

    static void click(View view) {
        view.performClick();
        // Settling lets clicks that post work or start AsyncTasks finish before the test checks
        // anything.
        EraserLauncher.settle();
    }

    @Test
    public void drawModeFitsTheFrameAndShowsTheEraserControls() throws Exception {
        EraserActivity activity = open("isDraw");
        assertEquals(320, activity.layout_main_frame.getWidth());
        assertEquals(160, activity.layout_main_frame.getHeight());
        assertEquals(View.VISIBLE, activity.paintingImageView.getVisibility());
        assertEquals(View.GONE, activity.blurShapeImageView.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.back_bottom_menu_selected), ((ColorDrawable) activity.ll_img_eraser.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_eraser_undo_redo).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shape_hor).getVisibility());
        // Before any stroke the frame shows the picture unchanged across row 80.
        assertEquals(0, blurred(activity, 80, 0, 319));
    }

    // A white picture of w x h through scaleBitmap into 800x800.
    static Bitmap fit(int w, int h) {
        Bitmap white = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // The activity is constructed directly, without its lifecycle, only to reach scaleBitmap.
        return new EraserActivity().scaleBitmap(white, 800, 800);
    }

    @Test
    public void scaleBitmapFitsAndCentresAsItsCommentSays() {
        // 1000x500 scales by 0.8 to 800x400, and 500x1000 to 400x800, each centred in the square.
        Bitmap wide = fit(1000, 500), tall = fit(500, 1000);
        assertEquals(800, wide.getWidth());
        assertEquals(800, tall.getHeight());
        // 800x400 at left 0, top 200
        assertEquals(0, Color.alpha(wide.getPixel(400, 195)));
        assertEquals(Color.WHITE, wide.getPixel(0, 205));
        assertEquals(Color.WHITE, wide.getPixel(799, 595));
        assertEquals(0, Color.alpha(wide.getPixel(400, 605)));
        // 400x800 at left 200, top 0
        assertEquals(0, Color.alpha(tall.getPixel(195, 400)));
        assertEquals(Color.WHITE, tall.getPixel(205, 0));
        assertEquals(Color.WHITE, tall.getPixel(595, 799));
        assertEquals(0, Color.alpha(tall.getPixel(605, 400)));
    }

    @Test
    public void saveWithAdsOffReturnsTheFrameAtOnce() throws Exception {
        prefs("IS_AD_ENABLED", false);
        EraserActivity activity = open("isDraw");
        // The count before saving is the number the saved file should be named by.
        int saved = LocalBaseActivity.imageArray.size();
        click(activity.ll_img_save);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("eraser_path");
        assertTrue(path.endsWith("/" + saved + ".png"));
        Bitmap file = BitmapFactory.decodeFile(path);
        // The file holds the frame, matching the picture pixel for pixel at (100,50).
        assertEquals(activity.bitmap.getPixel(100, 50), file.getPixel(100, 50));
        assertEquals(320, file.getWidth());
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void adsShowABannerAndHoldTheSaveUntilDismissed() throws Exception {
        // No preference is set here, so isAdEnabled's default of true turns the ads on.
        EraserActivity activity = open("isDraw");
        ViewGroup adLayout = activity.findViewById(R.id.adLayout);
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
        click(activity.ll_img_save);
        // Saving waits for the interstitial; the result comes only after its dialog is dismissed.
        assertFalse(activity.isFinishing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        EraserLauncher.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        activity.onDestroy();
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void missingPathFinishesAndBackCancels() throws Exception {
        // An Intent without eraser_path finishes the screen at once.
        assertTrue(EraserLauncher.start(new Intent()).isFinishing());
        EraserActivity activity = open("isDraw");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void themeColourTintsTheIconsUnlessMalformed() throws Exception {
        prefs("APP_COLOR_THEME", "#3F51B5");
        EraserActivity activity = open("isDraw");
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#3F51B5"), PorterDuff.Mode.MULTIPLY), activity.img_undo.getColorFilter());
        // A colour that Color.parseColor can't parse leaves the icons untinted instead of failing.
        prefs("APP_COLOR_THEME", "#3F51Bz");
        assertNull(open("isDraw").img_undo.getColorFilter());
    }
}
