/*
 * Tests the editor's save menu item from the permission request through to the written .srt file
 * and the stored project row. A MainActivityTest instance supplies the editor, media and typing
 * helpers. Its setup and teardown are called by hand here, because JUnit runs @Before/@After only
 * on the test class itself. entries() gives rows whole time ranges by seeking the player and
 * tapping each row twice. srt() and projects() read back the file under the app's external files
 * directory and the repository's stored rows.
 */
package com.norverix.subtitlecreator;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norverix.subtitlecreator.activities.ProjectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.model.SubtitleProjectData;
import app.repository.SubtitleProjectRepository;
import app.srt.SrtFileUtils;
import app.subtitle.dao.SubtitleProjectDaoImpl;

/** Saving a project through the editor's save menu item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SaveProjectTest {
    /**
     * Two SRT blocks, each made of a number, a range, the text and a blank line. Its first 37
     * characters are exactly the first block: 2 + 29 + 1 + 3 + 2.
     */
    static final String TWO_ENTRIES = "1\n00:00:01,000 --> 00:00:02,000\nOne\n\n2\n00:00:03,000 --> 00:00:04,000\nTwo\n\n";
    /**
     * Holds the controller and activity that the helpers below act on.
     */
    final MainActivityTest editor = new MainActivityTest();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        editor.clearShared();
    }

    @After
    public void tearDown() {
        editor.close();
    }

    MainActivity granted(Intent extras) {
        // Grants both storage permissions before the activity starts, so save goes straight to its
        // checks and dialog.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        return editor.open(extras);
    }

    Dialog save() {
        shadowOf(editor.activity).clickMenuItem(R.id.id_save_srt_file);
        return ShadowDialog.getLatestDialog();
    }

    /** Adds entries and times the first {@code whole}, as the user does: row n tapped at 2n+1 s and 2n+2 s. */
    void entries(int whole, String... texts) throws Exception {
        RecyclerView list = editor.activity.findViewById(R.id.id_srt_bits_display);
        // New rows are appended after any that already exist, so timing starts at the first new
        // row.
        int first = list.getAdapter().getItemCount();
        for (String text : texts) editor.add(text);
        for (int row = first; row < first + whole; row++) {
            // Row n gets a start at 2n+1 s and an end at 2n+2 s: row 0 becomes 00:00:01,000 -->
            // 00:00:02,000 and row 1 becomes 00:00:03,000 --> 00:00:04,000, matching TWO_ENTRIES.
            // The idle lets each seek take effect before the tap records the position.
            for (long position : new long[] {2000L * row + 1000, 2000L * row + 2000}) {
                SrtFileUtils.player.seekTo(position);
                MainActivityTest.idle(20);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
            }
        }
        // Lets the list rebind after the last tap.
        MainActivityTest.idle(20);
    }

    File srt(String name) {
        File file = new File(app.getExternalFilesDir(null), "Subtitle Maker/" + name + ".srt");
        // Creates the folder so tests can place a file before saving.
        file.getParentFile().mkdirs();
        return file;
    }

    List<SubtitleProjectData> projects() {
        // Reads straight from the DAO. Writes from save land asynchronously, so callers poll this.
        return ((SubtitleProjectDaoImpl) new SubtitleProjectRepository(app).subtitleProjectDao).getAllProjects();
    }

    @Test
    public void withoutPermissionItAsksThenFindsNoEntries() {
        MainActivity activity = editor.open(null);
        save();
        assertEquals("Write permission needed. Try again !", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // -1 and 0 are the platform's PERMISSION_DENIED and PERMISSION_GRANTED codes, one for each
        // requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});
        assertEquals("Permission DENIED", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        assertEquals("Permission GRANTED", ShadowToast.getTextOfLatestToast());
        // Once permission is granted, an empty project shows no dialog, so getLatestDialog stays
        // null.
        assertNull(save());
        assertEquals("No data found to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterARefusalSaveExplainsAndAsksAgain() {
        MainActivity activity = editor.open(null);
        // Marking the permission as previously refused makes save show a different toast, while it
        // still requests both permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        save();
        assertEquals("Permission error", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aRowWithoutAWholeRangeIsFlagged() throws Exception {
        granted(null);
        editor.pickMedia();
        entries(1, "One");
        editor.add("Two"); // saved before the list shows it, so it has no index yet
        // The untimed second row blocks the save, so no dialog opens.
        assertNull(save());
        assertEquals(app.getString(R.string.info_row_fix_error), ShadowToast.getTextOfLatestToast());
        MainActivityTest.idle(20);
        RecyclerView list = editor.activity.findViewById(R.id.id_srt_bits_display);
        int warning = app.getColor(R.color.colorWarning);
        // Only the row without a whole range gets the warning background; the timed first row
        // keeps its own.
        assertNotEquals(warning, ((ColorDrawable) list.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
        assertEquals(warning, ((ColorDrawable) list.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());
    }

    @Test
    public void aNewProjectIsWrittenAndListed() throws Exception {
        granted(null);
        editor.pickMedia();
        entries(2, "One", "Two");
        Dialog dialog = save();
        // The default project name comes from the picked file's display name, and the subtitle
        // file name adds the language code: clip.wav.en.
        assertEquals("clip.wav", editor.text(dialog.getWindow().getDecorView(), R.id.id_project_name));
        assertTrue(editor.text(dialog.getWindow().getDecorView(), R.id.id_subtitle_language).contains("(en)"));
        dialog.findViewById(R.id.id_project_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(TWO_ENTRIES, new String(Files.readAllBytes(srt("clip.wav.en").toPath())));
        // Polls for up to about 5 s for the database row.
        for (int i = 0; i < 50 && projects().isEmpty(); i++) Thread.sleep(100);
        assertEquals("clip.wav.en", projects().get(0).subtitleFileName);

        Intent next = shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView rows = Robolectric.buildActivity(ProjectListActivity.class, next).setup().get().findViewById(R.id.idRcViewProjectList);
        // The list fills asynchronously, so it is polled with looper idling before the first row
        // is read.
        for (int i = 0; i < 50 && rows.getChildCount() == 0; i++) MainActivityTest.idle(100);
        assertEquals("clip.wav", editor.text(rows.getChildAt(0), R.id.idPLLprojectName));
    }

    @Test
    public void blankNamesAndExistingFilesAreRefused() throws Exception {
        granted(null);
        editor.pickMedia();
        entries(1, "One");
        // An empty clip.en.srt placed ahead of time is the clash the last save attempt must hit.
        Files.write(srt("clip.en").toPath(), new byte[0]);
        Dialog dialog = save();
        EditText language = dialog.findViewById(R.id.id_subtitle_language);
        // Text not in the language list is refused.
        language.setText("Klingon");
        dialog.findViewById(R.id.id_project_save).performClick();
        assertEquals("Select a language from the list", ShadowToast.getTextOfLatestToast());
        language.setText(app.getResources().getStringArray(R.array.language_list_with_native_name)[0]);
        EditText name = dialog.findViewById(R.id.id_project_name);
        // A name of only whitespace counts as missing.
        name.setText(" ");
        dialog.findViewById(R.id.id_project_save).performClick();
        assertEquals("Project name must be entered", ShadowToast.getTextOfLatestToast());
        name.setText("clip");
        ((EditText) dialog.findViewById(R.id.id_subtitle_name)).setText("clip");
        dialog.findViewById(R.id.id_project_save).performClick();
        assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The refused save keeps the dialog open and leaves the existing file at zero bytes.
        assertEquals(0, srt("clip.en").length());
    }

    @Test
    public void anOpenedProjectIsUpdatedAndItsFileRewritten() throws Exception {
        // Stores a project first so its generated id can be passed as the "id" extra; the editor
        // then opens it as an existing project.
        int id = new SubtitleProjectRepository(app).insertAndFetchAll(
                new SubtitleProjectData(0, "clip", "", "en", "clip.en", "audio", null)).get(0).projectId;
        // The file on disk holds only the first entry, so the rewrite must add the second.
        Files.write(srt("clip.en").toPath(), TWO_ENTRIES.substring(0, 37).getBytes());
        granted(MainActivityTest.project("One", "00:00:01,000 --> 00:00:02,000").putExtra("id", "" + id));
        MainActivityTest.ready();
        // Pausing keeps the seeks inside entries() from drifting while rows are timed.
        editor.activity.findViewById(R.id.idExoPlayPause).performClick(); // it opens playing
        // The opened project already has one row, so "Two" becomes row 1 and is timed at 3 s to 4
        // s.
        entries(1, "Two");
        Dialog dialog = save();
        EditText name = dialog.findViewById(R.id.id_project_name);
        assertEquals("clip", name.getText().toString());
        name.setText("film");
        ((EditText) dialog.findViewById(R.id.id_subtitle_name)).setText("film");
        dialog.findViewById(R.id.id_project_save).performClick();
        // Renaming moves the file: the old clip.en.srt is gone and film.en.srt holds both entries.
        assertFalse(srt("clip.en").exists());
        assertEquals(TWO_ENTRIES, new String(Files.readAllBytes(srt("film.en").toPath())));
        for (int i = 0; i < 50 && !"film".equals(projects().get(0).projectName); i++) Thread.sleep(100);
        assertEquals(1, projects().size());
        // The existing row is updated in place, keeping its id; no second project is inserted.
        assertEquals(id, projects().get(0).projectId);
        assertEquals("film.en", projects().get(0).subtitleFileName);
    }
}
