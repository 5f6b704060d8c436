/*
 * Runs the same gesture checks on each screen in SCREENS. start opens a screen by class name,
 * takes its player from a field and waits until the sample is loaded at 10 s in the wanted play
 * state. touch sends events on an advancing clock, and drag chains lifting the previous finger,
 * pressing and moving, so gestures are judged by their movement and their timing. serveSample and
 * close wrap each test in a loopback HTTP server whose port is set as the JVM's http.proxyPort,
 * through which the players' requests reach it.
 */
package com.norverix.subtitlecreator.zzzz_dummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.norverix.subtitlecreator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The gesture screens, started by name. A stand-in proxy on loopback answers their sample
 * address with 20 s of silent WAV, so the players load. Views are named without the "id" or "idNew" prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureScreensTest {
    /**
     * Both screens are tested alike except where a test names one; view picks the id prefix of
     * each.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(GestureEvents.class, NewGestureActivity.class);
    private ServerSocket proxy;
    private ActivityController<? extends Activity> controller;
    private Activity screen;
    private SimpleExoPlayer player;
    /**
     * Event clock shared by every touch in a test: touch adds 50 ms per event, and drag adds 1000
     * ms before each new press.
     */
    private long time;
    /**
     * Last point of the previous drag, where the finger is still down; null after finish or before
     * the first drag.
     */
    private float[] finger;

    @Before
    public void serveSample() throws Exception {
        // A 44-byte header followed by 160,000 data bytes, all set to 0x80; the header bytes then
        // overwrite the start.
        byte[] wav = new byte[44 + 160_000];
        Arrays.fill(wav, (byte) 0x80);
        System.arraycopy(new byte[] {'R', 'I', 'F', 'F', 0x24, 0x71, 2, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0,
                1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0, 'd', 'a', 't', 'a', 0, 0x71, 2, 0}, 0, wav, 0, 44);
        // Port 0 lets the system choose a free port. The thread answers every connection with one
        // 200 response carrying the whole file after a single read of the request, and keeps going
        // until close shuts the socket, after which the loop ends.
        proxy = new ServerSocket(0);
        new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket socket = proxy.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + wav.length + "\r\n\r\n").getBytes());
                    socket.getOutputStream().write(wav);
                } catch (Exception ignored) {
                }
            }
        }).start();
        // Requests sent through the JVM's HTTP proxy setting now reach this server's port.
        System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
    }

    @After
    public void close() throws Exception {
        finish();
        System.setProperty("http.proxyPort", "9");
        proxy.close();
    }

    private void finish() {
        if (controller == null) return;
        // Pausing, stopping and destroying in that order runs the screen's lifecycle callbacks,
        // after which the release test expects an idle player.
        controller.pause().stop().destroy();
        controller = null;
        finger = null;
    }

    /** Starts the screen by name with the player at 10 s, paused or playing. */
    private void start(Class<? extends Activity> type, boolean playing) throws Exception {
        finish();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), type.getName());
        // The screen is started by name, so this checks that it resolves from the manifest.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        // windowFocusChanged(true) gives the screen window focus, as on a device once it is shown.
        controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        screen = controller.get();
        // The two screens keep their player in differently named fields.
        player = ReflectionHelpers.getField(screen, type == GestureEvents.class ? "exoPlayer" : "newExoPlayer");
        player.setPlayWhenReady(playing);
        player.seekTo(10_000);
        // Waits up to 250 rounds of 20 ms real time plus 10 ms looper time, until the player
        // reports a 20,000 ms duration, the wanted play state and playback state 3, letting both
        // its loading thread and the main looper progress.
        for (int i = 0; i < 250 && !(player.getDuration() == 20_000 && player.isPlaying() == playing && player.getPlaybackState() == 3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private <T extends View> T view(String name) {
        // For example, ExoForward is looked up by resource name as idExoForward on GestureEvents
        // and as idNewExoForward on NewGestureActivity.
        String prefix = screen instanceof GestureEvents ? "id" : "idNew";
        return screen.findViewById(screen.getResources().getIdentifier(prefix + name, "id", screen.getPackageName()));
    }

    private boolean shown(String name) {
        return view(name).getVisibility() == View.VISIBLE;
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        time += 50;
        // GestureEvents takes touches on its player view, while NewGestureActivity takes them on
        // the playback control container.
        View target = screen instanceof GestureEvents ? view("_exo_player_view") : screen.findViewById(R.id.idExoPlaybackControlViewContainer);
        target.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Lifts the last drag's finger, then puts it down at the first point and moves it through the others. */
    private void drag(float... points) {
        if (finger != null) touch(MotionEvent.ACTION_UP, finger[0], finger[1]);
        // The 1000 ms gap keeps a new press from being read as a second tap of the previous one.
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) touch(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        // Keeps the last point so the next drag can lift the finger there.
        finger = Arrays.copyOfRange(points, points.length - 2, points.length);
    }

    /**
     * Press, lift and press again at x, 50 ms apart at height 200, which reads as a double tap;
     * the 400 ms idle then lets the screen's delayed work run before the asserts.
     */
    private void doubleTap(float x) {
        drag(x, 200);
        touch(MotionEvent.ACTION_UP, x, 200);
        touch(MotionEvent.ACTION_DOWN, x, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void playPauseTogglesPlaybackAndItsIcon() throws Exception {
        for (Class<? extends Activity> type : SCREENS) {
            start(type, true);
            for (int icon : new int[] {R.drawable.exo_controls_play, R.drawable.exo_controls_pause}) {
                view("ExoPlayerPlayPause").performClick();
                assertEquals(icon, shadowOf(((ImageButton) view("ExoPlayerPlayPause")).getDrawable()).getCreatedFromResId());
                assertEquals(icon == R.drawable.exo_controls_pause, player.getPlayWhenReady());
            }
        }
    }

    @Test
    public void leavingTheScreenReleasesItsPlayer() throws Exception {
        for (Class<? extends Activity> type : SCREENS) {
            start(type, true);
            finish();
            assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        }
    }

    @Test
    public void doubleTapOnEachHalfSeeksFiveSecondsAndShowsThatSide() throws Exception {
        for (Class<? extends Activity> type : SCREENS) {
            start(type, false);
            doubleTap(300);
            assertEquals(15_000, player.getCurrentPosition());
            assertTrue(shown("ExoForward"));
            doubleTap(20);
            assertEquals(10_000, player.getCurrentPosition());
            assertTrue(shown("ExoReverse") && !shown("ExoForward"));
        }
    }

    @Test
    public void verticalDragsChangeBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
        // An upward drag of 150 px at x 60 moves the window brightness to 0.55 and the bar and
        // label to 55, and the same drag down returns it to 0.5. The music volume is reset to 0
        // before each screen so both start alike.
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        for (Class<? extends Activity> type : SCREENS) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            start(type, false);
            drag(60, 300, 60, 150);
            assertEquals(0.55f, screen.getWindow().getAttributes().screenBrightness, 1e-6f);
            assertEquals(55, ((ProgressBar) view("BrightnessControll")).getProgress());
            assertEquals("55", text("CurBrightnessVal"));
            drag(60, 150, 60, 300);
            assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 1e-6f);
            // one step up the music stream, paused as it is: 8 of 15
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            drag(260, 300, 260, 150);
            // The volume drag at x 260 shows the volume bar and hides the brightness bar left by
            // the earlier drags.
            assertTrue(shown("VolumeControl") && !shown("BrightnessControll"));
            assertEquals(54, ((ProgressBar) view("VolumeControl")).getProgress());
            assertEquals("54", text("CurVolumeVal"));
        }
    }

    @Test
    public void horizontalDragSeeksAndLabelsTheSeconds() throws Exception {
        // On GestureEvents, a 140 px drag to the right from 10 s seeks to 11,000 ms and labels it
        // 1s.
        start(GestureEvents.class, false);
        drag(60, 400, 200, 400);
        assertEquals(11_000, player.getCurrentPosition());
        assertTrue(shown("HorScrollTimeValue"));
        assertEquals("1s", text("HorScrollTimeValue"));

        start(NewGestureActivity.class, false);
        // On NewGestureActivity, four 40 px moves take 10,000 to 11,200 ms, yet the label still
        // reads 1s, so it shows whole seconds; a single 40 px move back then lands on 10,900 ms.
        drag(60, 300, 100, 300, 140, 300, 180, 300, 220, 300);
        assertEquals(11_200, player.getCurrentPosition());
        assertTrue(shown("HorScrollTimeDisplay"));
        assertEquals("1s", text("HorScrollTimeValue"));
        drag(220, 300, 180, 300);
        assertEquals(10_900, player.getCurrentPosition());
    }

    @Test
    public void resizeButtonStepsThroughTheModesWithTheirLabels() throws Exception {
        start(NewGestureActivity.class, false);
        for (String label : new String[] {"Fixed Width", "Fixed Height", "Fill", "Zoom", "Fit"}) {
            screen.findViewById(R.id.idVideoResize).performClick();
            assertEquals(label, ((TextView) screen.findViewById(R.id.idVideoResizeVal)).getText().toString());
        }
    }
}
