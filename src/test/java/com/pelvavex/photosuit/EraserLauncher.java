/*
 * Runs EraserActivity under Robolectric with control over its background work. start routes
 * AsyncTasks to a paused executor and builds and resumes the activity. settle then alternates
 * between idling the main looper and running the queued tasks until none remain. The launch test
 * builds the Intent from system properties, then prints the frame size and whether the screen is
 * finishing.
 */
package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pelvavex.photosuit.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: mvn -q test -Dtest=EraserLauncher -Deraser_path=FILE [-DisDraw=true | -DisShape=true]
 * starts EraserActivity with those extras and writes its window to target/eraser-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserLauncher {

    /**
     * Replaced on each start, so settle always drains the tasks of the current screen.
     */
    private static PausedExecutorService tasks;

    // Starts the screen with the Intent and runs the main looper and its AsyncTasks until idle.
    static EraserActivity start(Intent intent) {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        do {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        } while (tasks.runAll() > 0);
        // A last idle runs the results posted by the final tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent();
        if (System.getProperty("eraser_path") != null) {
            intent.putExtra("eraser_path", System.getProperty("eraser_path"));
        }
        // Boolean.getBoolean is true only when the system property equals true, ignoring case.
        intent.putExtra("isDraw", Boolean.getBoolean("isDraw"));
        intent.putExtra("isShape", Boolean.getBoolean("isShape"));
        EraserActivity activity = start(intent);
        File screen = new File("target/eraser-screen.png").getAbsoluteFile();
        Bitmap window = AppUtils.getBitmapFromView(activity.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream(screen)) {
            window.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen);
        System.out.println("frame: " + activity.layout_main_frame.getWidth() + "x" + activity.layout_main_frame.getHeight());
        System.out.println("finishing: " + activity.isFinishing());
    }
}
