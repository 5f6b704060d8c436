/*
 * Tests the project list's dialog for editing an existing subtitle under Robolectric. openDialog
 * starts ProjectListActivity, opens the FAB menu, taps the edit item and keeps the latest dialog
 * in the dialog field, which click and the tests then use. Each click idles the main looper so
 * that work the listeners post has finished before the asserts run. Picker launches are read back
 * from the activity's shadow by nextPickerIntent, which also clears them. pickSrtFile hands a
 * written SRT file back as the picker's result, and the tests then read the parsed entries and the
 * intent that Edit starts.
 */
package com.norverix.subtitlecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** "Edit existing subtitle" from the project list: the dialog, its media modes, the storage permission, the picker, Edit. */
@RunWith(RobolectricTestRunner.class)
public class ExistingSubtitleEditTest {
    /**
     * The permission the subtitle button checks; tests either grant it up front or answer its
     * request with it.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Both are set by openDialog, which every test calls first, so the helpers below need it to
     * have run.
     */
    private ProjectListActivity activity;
    private Dialog dialog;

    /** Starts the project list, opens the FAB menu and taps "edit existing subtitle". */
    private void openDialog() {
        activity = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        activity.findViewById(R.id.idProjectActionFab).performClick();
        View editFab = activity.findViewById(R.id.idEditExistingSubtitle);
        // The edit item is clickable only while the FAB menu is open, so this checks that the menu
        // click took effect.
        assertTrue(editFab.isClickable());
        editFab.performClick();
        // The dialog may be shown by posted work, so idling the looper first lets getLatestDialog
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Clicks a view inside the dialog and idles the main looper, so toasts, started activities and
     * posted work are visible to the next assertion.
     */
    private void click(int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity started for a result and checks that it is the file picker, with
     * request code 1 and a filter matching names that end in .srt.
     */
    private Intent nextPickerIntent() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals(".*\\.(srt)$", started.intent.getStringExtra(FilePickerActivity.ARG_FILTER));
        // Clearing the queue means a later call sees only launches made after this one.
        shadowOf(activity).clearNextStartedActivities();
        return started.intent;
    }

    /** With read permission, taps the subtitle button and returns from the picker a file under external storage
     *  with two entries, one of two lines, and no blank line at its end. */
    private File pickSrtFile() throws Exception {
        // With the grant in place, the subtitle button goes straight to the picker instead of
        // requesting the permission, as the test without it shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        click(R.id.idOpenSubtitleFile);
        // The file is written before the result is delivered, so it exists by the time the
        // activity handles the picked path.
        File srt = new File(Environment.getExternalStorageDirectory(), "movie.srt");
        // Two entries separated by one blank line; the first has two text lines, expected back
        // joined by a newline, and the last ends with no newline at all.
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\nworld\n\n2\n00:00:03,000 --> 00:00:04,000\nBye"
                .getBytes(StandardCharsets.UTF_8));
        // receiveResult delivers the picked path to the activity as the result of the picker
        // launch just popped, with RESULT_OK.
        shadowOf(activity).receiveResult(nextPickerIntent(), Activity.RESULT_OK,
                new Intent().putExtra(FilePickerActivity.RESULT_FILE_PATH, srt.getAbsolutePath()));
        return srt;
    }

    @Test
    public void radioModesShowOnlyTheirAreaAndSetMediaType() {
        openDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.id_radio_btn_none)).isChecked());
        int[] areas = {R.id.id_label_no_media_selected, R.id.idMediaPickerLayout, R.id.idMediaPickerLayoutAudio, R.id.id_dialog_media_url_layout};
        // A 0 entry means no click, so the first step checks the state right after opening.
        // shown[m] indexes areas: step 2 (audio), for example, expects only
        // idMediaPickerLayoutAudio to be visible and the other three not.
        int[] radios = {0, R.id.id_radio_btn_video, R.id.id_radio_btn_audio, R.id.id_radio_btn_url, R.id.id_radio_btn_none};
        String[] modes = {"none", "video", "audio", "url", "none"};
        int[] shown = {0, 1, 2, 3, 0};
        for (int m = 0; m < radios.length; m++) {
            if (radios[m] != 0) {
                click(radios[m]);
            }
            assertEquals(modes[m], activity.mediaType);
            for (int a = 0; a < areas.length; a++) {
                // a == shown[m] expects true for one area per step and false for the rest; the
                // message names the failing mode and area.
                assertEquals("mode " + modes[m] + ", area " + a, a == shown[m], dialog.findViewById(areas[a]).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void withoutPermissionItIsAskedAndTheAnswerOpensThePickerOrToasts() {
        openDialog();
        click(R.id.idOpenSubtitleFile);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(READ, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // The answer carries the same code 0 as the request, so the activity treats it as the
        // reply to that request.
        activity.onRequestPermissionsResult(0, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow external storage reading", ShadowToast.getTextOfLatestToast());
        // A denial must start nothing; the permission-request launch was already popped above.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(0, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        nextPickerIntent();
    }

    @Test
    public void afterARefusalTheSubtitleButtonExplainsAndAsksAgain() {
        openDialog();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        click(R.id.idOpenSubtitleFile);
        assertEquals("Allow external storage reading", ShadowToast.getTextOfLatestToast());
        assertEquals(READ, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withPermissionThePickerOpensAndThePickedFileShowsItsNameAndEntries() throws Exception {
        openDialog();
        pickSrtFile();
        assertEquals("movie.srt", ((TextView) dialog.findViewById(R.id.idExistingSubtitleFileName)).getText().toString());
        List<MainActivity.SrtBitsDataFormat> items = activity.subtitleItems;
        assertEquals(2, items.size());
        assertEquals("00:00:01,000 --> 00:00:02,000", items.get(0).timeRange);
        assertEquals("Hello\nworld", items.get(0).srtBit);
        assertEquals("2", items.get(1).index);
        assertEquals("Bye", items.get(1).srtBit);
    }

    @Test
    public void editRefusesInOrderThenOpensTheEditorInNoneMode() throws Exception {
        openDialog();
        click(R.id.id_project_edit_existing);
        assertEquals("Subtitle file don't have any data", ShadowToast.getTextOfLatestToast());
        // Replacing the list with an empty one gets Edit past its first check, so the second
        // message shows which check comes next.
        activity.subtitleItems = new ArrayList<>();
        click(R.id.id_project_edit_existing);
        assertEquals("Please select subtitle file", ShadowToast.getTextOfLatestToast());
        File srt = pickSrtFile();
        click(R.id.id_project_edit_existing);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("movie.srt", editor.getStringExtra("projectName"));
        assertEquals("movie.srt", editor.getStringExtra("subtitleFileName"));
        assertEquals(srt.getAbsolutePath(), editor.getStringExtra("subtitleFilePath"));
        assertEquals("en", editor.getStringExtra("langCode"));
        assertEquals("none", editor.getStringExtra("mimeType"));
        assertNull(editor.getStringExtra("video_url"));
        // The entries travel as a Serializable extra and must equal the list parsed from the
        // picked file.
        assertEquals(activity.subtitleItems, editor.getSerializableExtra("srtBitsData"));
        assertFalse(dialog.isShowing());

        // Starting the editor with this very intent checks that it accepts these extras without
        // finishing itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void withUrlCheckedTheTypedAddressReachesTheEditor() throws Exception {
        openDialog();
        pickSrtFile();
        click(R.id.id_radio_btn_url);
        ((TextView) dialog.findViewById(R.id.id_dialog_media_url)).setText("http://127.0.0.1:9/clip.wav");
        click(R.id.id_project_edit_existing);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("url", editor.getStringExtra("mimeType"));
        assertEquals("http://127.0.0.1:9/clip.wav", editor.getStringExtra("video_url"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://127.0.0.1:9/clip.wav"), main.videoUri);
        assertEquals(View.GONE, main.findViewById(R.id.id_video_errors).getVisibility());
    }
}
