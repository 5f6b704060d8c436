/*
 * Drives the subtitle editor under Robolectric through its visible controls and checks what the
 * screen and the shared player in SrtFileUtils show afterwards. open() builds and starts the
 * activity, and close() tears it down after each test. pickMedia() and project() supply a
 * generated WAV file, and ready() and idle() advance both real time and the paused main looper
 * until the player is ready. The add, text and touch helpers stand in for typing, reading labels
 * and finger gestures, and SaveProjectTest reuses them.
 */
package com.norverix.subtitlecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.srt.SrtFileUtils;

/** The subtitle editor, opened as the project list's FAB or its open action opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MainActivityTest {
    /**
     * Set by open() and used by close(), so every test must call open() before it finishes or
     * close() will throw.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * The fields reset here are static, so values left by an earlier test (a paused player, a late
     * position, flagged rows) would otherwise carry into the next activity.
     */
    @Before
    public void clearShared() {
        // as in a fresh process (releasePlayer keeps the position for the next screen)
        SrtFileUtils.invalidRowIndexes.clear();
        SrtFileUtils.playWhenReady = true;
        SrtFileUtils.playbackPosition = 0L;
        SrtFileUtils.currentWindow = 0;
    }

    @After
    public void close() {
        // Walking the lifecycle down releases the player; the gestures test checks this by
        // asserting SrtFileUtils.player is null after stop.
        controller.pause().stop().destroy();
    }

    /**
     * Pass null for a new, empty project; otherwise the extras are copied onto an explicit intent,
     * as the project list would send them.
     */
    MainActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extras != null) intent.putExtras(extras);
        // setup() runs create, start, resume and makes the activity visible, so views can be
        // clicked as soon as this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return activity = controller.get();
    }

    /** 10 s of 8 kHz A-law: no decoder plays it here, so the player's own clock follows the test's. */
    static File writeWav() throws IOException {
        // 44 header bytes plus 80000 data bytes; at 8000 bytes per second (8000 Hz, one channel, 8
        // bits) that is 10 s, which pickedMediaBuildsThePlayerAndClosesTheMenu checks as a 10000
        // ms duration.
        ByteBuffer b = ByteBuffer.allocate(80044).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size field counts everything after its own 8 bytes, so it is 80044 - 8 = 80036.
        b.put("RIFF".getBytes()).putInt(80036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(80000);
        // Every call overwrites the same cache file, so several players can point at identical
        // content.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.wav");
        Files.write(f.toPath(), b.array());
        return f;
    }

    /** The extras the list's open action puts for project "clip" with these entries (text, range, ...). */
    static Intent project(String... textAndRange) throws IOException {
        ArrayList<MainActivity.SrtBitsDataFormat> entries = new ArrayList<>();
        // The varargs alternate text and range, so an odd count would read past the end; entry
        // numbers start at 1, giving "1", "2", and so on.
        for (int i = 0; i < textAndRange.length; i += 2)
            entries.add(new MainActivity.SrtBitsDataFormat("" + (i / 2 + 1), textAndRange[i], textAndRange[i + 1]));
        return new Intent().putExtra("id", "1").putExtra("projectName", "clip").putExtra("subtitleFileName", "clip.en")
                .putExtra("langCode", "en").putExtra("video_url", Uri.fromFile(writeWav()).toString())
                .putExtra("mimeType", "audio").putExtra("srtBitsData", entries);
    }

    /** Picks the WAV with the audio button (a file URI: Robolectric can't close a provider's descriptor). */
    SimpleExoPlayer pickMedia() throws Exception {
        // A file URI avoids the content-provider path. The cursor registered below answers the
        // display-name query with "clip.wav", and SaveProjectTest expects that name as the default
        // project name.
        Uri uri = Uri.fromFile(writeWav());
        RoboCursor name = new RoboCursor();
        name.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        name.setResults(new Object[][] {{"clip.wav"}});
        shadowOf(activity.getContentResolver()).setCursor(uri, name);
        // The media menu has to be opened first; the audio button is clicked only after the FAB
        // has shown it.
        activity.findViewById(R.id.id_show_media_fab).performClick();
        activity.findViewById(R.id.id_open_audio).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Pausing and stopping before the result arrives, then restarting and resuming, mirrors
        // the editor going to the background while the picker is open.
        controller.pause().stop();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        controller.restart().resume();
        return ready();
    }

    static SimpleExoPlayer ready() throws InterruptedException {
        SimpleExoPlayer player = SrtFileUtils.player;
        // Polls up to 200 times at 10 ms, about 2 s, and the assert below fails the test if the
        // player never reaches READY.
        for (int i = 0; i < 200 && player.getPlaybackState() != Player.STATE_READY; i++) idle(10);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        return player;
    }

    /**
     * The player works on its own threads in real time, while the main looper is paused under
     * Robolectric. Sleeping and then idling the looper for the same span keeps UI timers and
     * player events in step.
     */
    static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void add(String text) {
        ((EditText) activity.findViewById(R.id.id_srt_bits)).setText(text);
        activity.findViewById(R.id.id_save_srt_bits).performClick();
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks in the whole window's decor view, so any view id in the activity's layout can be read.
     */
    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A double tap, or a drag 50 px up, at x on the player's gesture area. */
    void touch(float x, boolean drag) {
        // MotionEvent action codes: 0 is down, 1 is up, 2 is move. Four down/up events 60 ms apart
        // make a double tap.
        int[] actions = drag ? new int[] {0, 2, 1} : new int[] {0, 1, 0, 1}; // down, move, up
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Every event starts at y 150 except the later drag events, which move to y 100, so a
            // drag is 50 px upward.
            MotionEvent event = MotionEvent.obtain(t, t + 60 * i, actions[i], x, drag && i > 0 ? 100 : 150, 0);
            activity.findViewById(R.id.idCustomExoplayerContainer).dispatchTouchEvent(event);
        }
    }

    @Test
    public void pickedMediaBuildsThePlayerAndClosesTheMenu() throws Exception {
        open(null);
        // pickMedia() has already waited for READY; the pause/resume below checks that a second
        // resume keeps the same player instead of building a new one.
        SimpleExoPlayer player = pickMedia();
        idle(300);
        controller.pause().resume();
        assertSame(player, SrtFileUtils.player);
        assertEquals(10000, player.getDuration());
        assertSame(player, ((PlayerView) activity.findViewById(R.id.id_player_view)).getPlayer());
        assertEquals(View.GONE, activity.findViewById(R.id.id_video_errors).getVisibility());
        // Once media is picked the audio button is no longer clickable, so the menu counts as
        // closed.
        assertFalse(activity.findViewById(R.id.id_open_audio).isClickable());
    }

    @Test
    public void urlDialogRefusesAnInvalidAddressAndPlaysAValidOne() throws Exception {
        open(null);
        activity.findViewById(R.id.id_show_media_fab).performClick();
        activity.findViewById(R.id.id_open_url).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.id_media_url);
        // An address without a scheme is refused with a toast, and no player is created.
        url.setText("clip.wav");
        dialog.findViewById(R.id.id_add_media_url).performClick();
        assertEquals(activity.getString(R.string.info_wrong_url), ShadowToast.getTextOfLatestToast());
        assertNull(SrtFileUtils.player);
        // Uses a loopback address; the test asserts only that the dialog closes and a player is
        // attached, not that anything is served there.
        url.setText("http://127.0.0.1:9/clip.wav");
        dialog.findViewById(R.id.id_add_media_url).performClick();
        assertFalse(dialog.isShowing());
        assertSame(SrtFileUtils.player, ((PlayerView) activity.findViewById(R.id.id_player_view)).getPlayer());
        assertEquals(View.GONE, activity.findViewById(R.id.id_video_errors).getVisibility());

        // a second address replaces the first media's player, which is released
        SimpleExoPlayer first = SrtFileUtils.player;
        activity.findViewById(R.id.id_open_url).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_media_url)).setText(Uri.fromFile(writeWav()).toString());
        dialog.findViewById(R.id.id_add_media_url).performClick();
        ready();
        // STATE_IDLE on the old instance shows it was released when the second media replaced it.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    @Test
    public void addingEntriesNeedsMediaAndText() throws Exception {
        open(null);
        add("One");
        // Before any media is picked, adding is refused even though the text is not blank.
        assertEquals(activity.getString(R.string.info_media_must_selected), ShadowToast.getTextOfLatestToast());
        pickMedia();
        add("");
        assertEquals(activity.getString(R.string.info_subtitle_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        add("One");
        add("Two");
        // Gives the RecyclerView a short looper pass to lay out the new rows before the view
        // holders are read.
        idle(20);
        RecyclerView list = activity.findViewById(R.id.id_srt_bits_display);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Two", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.id_text_value));
        // A successful add clears the input field.
        assertEquals("", text(R.id.id_srt_bits));
    }

    @Test
    public void openedProjectShowsItsEntriesAndTheLiveSubtitle() throws Exception {
        open(project("One", "00:00:01,000 --> 00:00:03,000", "Two", "00:00:05,000 --> 00:00:08,000"));
        SimpleExoPlayer player = ready();
        RecyclerView list = activity.findViewById(R.id.id_srt_bits_display);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("00:00:05,000 --> 00:00:08,000", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.id_time_range));
        // An opened project starts playing on its own, with no user action needed.
        assertTrue(player.isPlaying());
        // 1500 ms falls inside the first range (1 s to 3 s) and 6000 ms inside the second (5 s to
        // 8 s); each seek is followed by 600 ms of idling so the live subtitle can refresh.
        player.seekTo(1500);
        idle(600);
        assertEquals("One", text(R.id.id_dynamic_subtitle_textview));
        player.seekTo(6000);
        idle(600);
        assertEquals("Two", text(R.id.id_dynamic_subtitle_textview));
    }

    @Test
    public void touchesBeforeAnyMediaNeitherSeekNorFail() {
        open(null);
        View area = activity.findViewById(R.id.idCustomExoplayerContainer);
        long t = SystemClock.uptimeMillis();
        int[] actions = {0, 2, 1}; // down, move right, up
        // A drag to the right from x 100 to 300 at a fixed y; with no player it must neither crash
        // nor show the scrub-time label.
        for (int i = 0; i < 3; i++) area.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 100 + 100 * i, 150, 0));
        assertNull(SrtFileUtils.player);
        assertEquals(View.GONE, activity.findViewById(R.id.idExoHorScrollTimeValue).getVisibility());
    }

    @Test
    public void gesturesAndResizeButton() throws Exception {
        open(null);
        SimpleExoPlayer player = pickMedia();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        player.seekTo(3000);
        // A double tap on the right quarter jumps forward 5 s, from 3000 to 8000 ms. A double tap
        // on the left then jumps back 5 s, to 3000 ms.
        touch(width * 0.75f, false);
        assertEquals(8000, player.getCurrentPosition());
        assertEquals("5 sec", text(R.id.idExoSeekForward));
        touch(width * 0.25f, false);
        assertEquals(3000, player.getCurrentPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idExoSeekReverse).getVisibility());
        assertEquals("5 sec", text(R.id.idExoSeekReverse));

        // A 50 px upward drag on the left half changes the window brightness, here to 0.55, shown
        // as "55".
        touch(width * 0.25f, true);
        assertEquals(0.55f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("55", text(R.id.idExoCurBrightnessVal));
        // one step up the music stream: 8 of 15
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(7);
        // The same drag on the right half changes the volume and shows the volume panel.
        touch(width * 0.75f, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idExoVolumeControl).getVisibility());
        assertEquals("54", text(R.id.idExoCurVolumeVal));

        StringBuilder labels = new StringBuilder();
        // Five clicks go through every resize mode and end on "Fit".
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.idExoVideoResize).performClick();
            labels.append(text(R.id.idExoVideoResizeVal)).append(',');
        }
        assertEquals("Fixed Width,Fixed Height,Fill,Zoom,Fit,", labels.toString());

        // the seek label's and the controls' timers end after the screen stops and releases the player
        touch(width * 0.75f, false);
        controller.pause().stop();
        // Waits past the seek label's and controls' timers, in both real and looper time, while
        // the activity stays stopped.
        idle(3100);
        assertNull(SrtFileUtils.player);
        assertEquals(View.GONE, activity.findViewById(R.id.idExoSeekForward).getVisibility());
        // Brought back to resumed so close() in @After can run its full pause, stop, destroy
        // sequence.
        controller.restart().resume();
    }

    @Test
    public void backWithEntriesAsksAndDiscardLeaves() throws Exception {
        open(null);
        pickMedia();
        add("One");
        // A full back press is a down event followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With unsaved entries, back shows the dialog and keeps the editor open; only the discard
        // button finishes it.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.id_project_discard).performClick();
        assertTrue(activity.isFinishing());
    }
}
