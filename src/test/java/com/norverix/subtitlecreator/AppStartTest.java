/*
 * Starts the app as the launcher would and checks its first screen with Robolectric's native
 * graphics. The launch intent is resolved from the package manager, the activity is built from it,
 * and the test waits for the no-projects message to show. A VersionFeedServer is started before
 * each test and stopped after it, on the port of the spreadsheet URL resource and given the app's
 * version string. The screen is then drawn to a bitmap, saved as target/start.png, and the visible
 * texts are printed.
 */
package com.norverix.subtitlecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.norverix.subtitlecreator.activities.ProjectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.stubs.VersionFeedServer;

/**
 * The app's start: the launcher activity as Android would start it (the intent the manifest's
 * launcher filter answers), with the version-feed stand-in running. Prints the texts on the
 * screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private VersionFeedServer feed;

    @Before
    public void startFeed() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Only the URL's port is used here, and the server is started on it.
        int port = Uri.parse(context.getString(R.string.spreadSheetUrlWithId)).getPort();
        feed = new VersionFeedServer(port, context.getString(R.string.version));
        feed.start();
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    @Test
    public void launcherShowsTheProjectList() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry, and the test requires
        // that entry to name ProjectListActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(ProjectListActivity.class.getName(), launch.getComponent().getClassName());
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class, launch).setup().get();
        // The project list is loaded off the main thread, so this sleeps 100 ms and runs the main
        // looper's tasks up to 50 times (about 5 s) until the empty message is visible.
        for (int i = 0; i < 50 && activity.findViewById(R.id.idInfoNoProjects).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idInfoNoProjects).getVisibility());
        assertTrue(activity.findViewById(R.id.idProjectActionFab).isShown());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The FAB menu's closing animation starts on the first frame drawn and reads the window's
        // drawing time, which no real frame sets here: draw again at a time after its end.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // mDrawingTime is private to the view's attach info, so it is written by reflection.
        // uptimeMillis reads the clock that idleFor just advanced by one second.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // The first draw's pixels are cleared to transparent so the saved picture holds only the
        // second frame.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The path is relative to the working directory. PNG is lossless, so the quality value 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen texts:" + texts);
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }

    /** The texts drawn: shown, and not faded out by an animation (the closed FAB menu's labels). */
    private static void collectTexts(View view, StringBuilder texts) {
        // A new Transformation has alpha 1, so a view without an animation counts as fully
        // visible. With an animation, the frame at the view's drawing time sets the alpha.
        Transformation frame = new Transformation();
        if (view.getAnimation() != null) {
            view.getAnimation().getTransformation(view.getDrawingTime(), frame);
        }
        // A text is kept only if its view is shown, not fully faded and not empty. Children are
        // then visited in order, so the texts print in depth-first view order.
        if (view.isShown() && frame.getAlpha() > 0 && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
