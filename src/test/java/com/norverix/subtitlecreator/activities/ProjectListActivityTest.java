/*
 * Tests ProjectListActivity against projects that save writes through SubtitleProjectRepository
 * before the activity starts. start launches the activity and then waits, with real sleeps and
 * looper idles, until the list's progress indicator stops being visible, since the project load
 * ends asynchronously. Rows are clicked through openDialog, which returns the latest AlertDialog,
 * and the dialog's buttons are pressed with click. saveVideoProject sets up a project whose media
 * MediaProvider reports while the file exists and whose SRT file sits where SrtFileUtils places
 * it; the open and share tests build on it.
 */
package com.norverix.subtitlecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.SubtitleProjectData;
import app.repository.SubtitleProjectRepository;
import app.srt.SrtFileUtils;
import app.subtitle.dao.SubtitleProjectDaoImpl;
import unnamed.NewSubtitleCreateFragment;

/** The launcher's project list, FAB menu and project dialog, over projects saved in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest {
    /**
     * Shared by the helpers, so the repository, the files and the package manager all belong to
     * the test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for the documents provider that picked media come from: a row while the file exists. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns a row holding the URI's path while a file exists at that path, and an empty
         * cursor otherwise; a path of /nowhere/gone.mp3, for example, gives no row, so that media
         * counts as absent.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (new File(uri.getPath()).exists()) cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Each call goes through a new repository and passes id 0; tests that need the real id read it
     * back through saved(), as the open test does.
     */
    private void save(String name, String lang, String mime, String videoUri) {
        new SubtitleProjectRepository(app).insertAndFetchAll(new SubtitleProjectData(0, name, videoUri, lang, name, mime, null));
    }

    private List<SubtitleProjectData> saved() {
        // Reads the rows through the DAO, bypassing the activity, so tests can check what the
        // database holds.
        return ((SubtitleProjectDaoImpl) new SubtitleProjectRepository(app).subtitleProjectDao).getAllProjects();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so results
     * posted from other threads are delivered, then fails if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ProjectListActivity start() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class, launch).setup().get();
        // The load is over once the progress indicator leaves VISIBLE; the tests read rows only
        // after that point.
        waitFor(() -> activity.findViewById(R.id.idRcViewProgressIndicator).getVisibility() != View.VISIBLE);
        return activity;
    }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    private static RecyclerView list(ProjectListActivity activity) { return activity.findViewById(R.id.idRcViewProjectList); }

    private static AlertDialog openDialog(ProjectListActivity activity, int row) {
        // row counts the laid-out children in display order, which is newest first, not the order
        // of saving.
        list(activity).getChildAt(row).findViewById(R.id.idSubtitleProject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A video project whose media and SRT file exist (the SRT where the app keeps them). */
    private void saveVideoProject() throws Exception {
        File media = new File(app.getFilesDir(), "clip.mp4");
        Files.write(media.toPath(), new byte[16]);
        // Registers MediaProvider under the authority test.media, so the content URI saved below
        // resolves to the file just written.
        Robolectric.setupContentProvider(MediaProvider.class, "test.media");
        // SrtFileUtils decides where the SRT for project clip lives; its parent directory may not
        // exist yet, hence mkdirs.
        File srt = SrtFileUtils.getSrtFile(app, "clip");
        srt.getParentFile().mkdirs();
        // Two entries, the second with two text lines, which the open test expects back as two
        // SrtBitsDataFormat items.
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:03,000 --> 00:00:04,500\nWorld\nagain\n".getBytes());
        // The URI is the provider authority followed by the media's absolute path, so
        // MediaProvider.query sees that path and finds the file.
        save("clip", "de", "video", "content://test.media" + media.getAbsolutePath());
        // FileProvider caches its roots statically, and each test has its own folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void emptyListShowsInfoText() throws Exception {
        ProjectListActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idInfoNoProjects).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.idRcViewProgressIndicator).getVisibility());
        // a load that ends after its fragment left the screen shows nothing
        NewSubtitleCreateFragment detached = new NewSubtitleCreateFragment();
        // The fragment was never attached, and loadProjects takes it as an argument, so the load
        // can be run on it directly.
        NewSubtitleCreateFragment.loadProjects(detached);
        assertNull(detached.projects);
    }

    @Test
    public void savedProjectsShowAsRowsWithMediaIconAndLanguage() throws Exception {
        save("talk", "fr", "url", "https://example.invalid/v");
        save("film", "de", "video", "content://test.media/none");
        save("song", "ja", "audio", "content://test.media/none");
        ProjectListActivity activity = start();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.idInfoNoProjects).getVisibility());
        RecyclerView list = list(activity);
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"song", "日本語 (ja)"}, {"film", "Deutsch (de)"}, {"talk", "Français (fr)"}};
        int[] icons = {R.drawable.ic_headset, R.drawable.ic_film, R.drawable.ic_globe};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.idPLLprojectName));
            assertEquals(rows[i][1], text(row, R.id.idPLLprojectLang));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.idPLLprojectImg)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void fabOpensAndClosesTheMenu() throws Exception {
        ProjectListActivity activity = start();
        View fab = activity.findViewById(R.id.idProjectActionFab);
        View create = activity.findViewById(R.id.idCreateNewProject);
        View edit = activity.findViewById(R.id.idEditExistingSubtitle);
        assertFalse(create.isClickable() || edit.isClickable());
        fab.performClick();
        assertTrue(create.isClickable() && edit.isClickable());
        fab.performClick();
        assertFalse(create.isClickable() || edit.isClickable());
    }

    @Test
    public void createNewProjectOpensAnEmptyEditor() throws Exception {
        ProjectListActivity activity = start();
        activity.findViewById(R.id.idProjectActionFab).performClick();
        activity.findViewById(R.id.idCreateNewProject).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());
    }

    @Test
    public void openStartsEditorWithProjectAndEntries() throws Exception {
        saveVideoProject();
        // The id comes from the database, so it is read back rather than assumed.
        int id = saved().get(0).projectId;
        ProjectListActivity activity = start();
        AlertDialog dialog = openDialog(activity, 0);
        assertEquals("clip", text(dialog.getWindow().getDecorView(), R.id.id_edit_project_name));
        assertEquals("Deutsch (de)", text(dialog.getWindow().getDecorView(), R.id.id_edit_subtitle_language));
        click(dialog, R.id.id_project_edit);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(id), started.getStringExtra("id"));
        assertEquals("clip", started.getStringExtra("projectName"));
        assertEquals("de", started.getStringExtra("langCode"));
        assertEquals("video", started.getStringExtra("mimeType"));
        // Only the ending is checked, because the address is the content URI built in
        // saveVideoProject, whose path includes the test's files directory.
        assertTrue(started.getStringExtra("video_url").endsWith("clip.mp4"));
        assertEquals(Arrays.asList(new MainActivity.SrtBitsDataFormat("1", "Hello", "00:00:01,000 --> 00:00:02,000"),
                new MainActivity.SrtBitsDataFormat("2", "World\nagain", "00:00:03,000 --> 00:00:04,500")), started.getSerializableExtra("srtBitsData"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openRefusesWhenMediaAndSubtitleAreMissing() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "test.media");
        save("gone", "en", "audio", "content://test.media/nowhere/gone.mp3");
        ProjectListActivity activity = start();
        AlertDialog dialog = openDialog(activity, 0);
        click(dialog, R.id.id_project_edit);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("Media doesn't exist or deleted"));
        assertTrue(ShadowToast.showedToast("Subtitle file doesn't exist or deleted"));
        assertTrue(dialog.isShowing());
        click(dialog, R.id.id_close_dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesRowAndDatabaseRow() throws Exception {
        save("keep", "en", "url", "https://example.invalid/a");
        save("drop", "es", "url", "https://example.invalid/b");
        ProjectListActivity activity = start();
        // Row 0 is drop, the later save, since rows show newest first.
        AlertDialog dialog = openDialog(activity, 0);
        click(dialog, R.id.id_project_delete);
        assertFalse(dialog.isShowing());
        assertEquals(1, list(activity).getChildCount());
        assertEquals("keep", text(list(activity).getChildAt(0), R.id.idPLLprojectName));
        waitFor(() -> saved().size() == 1);
        assertEquals("keep", saved().get(0).projectName);
    }

    @Test
    public void sharesSendSrtToGmailAndWhatsApp() throws Exception {
        saveVideoProject();
        shadowOf(app).checkActivities(true);
        for (String[] target : new String[][]{{"com.google.android.gm", "plain/text"}, {"com.whatsapp", "text/plain"}}) {
            ComponentName component = new ComponentName(target[0], target[0] + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(target[1]);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        ProjectListActivity activity = start();
        AlertDialog dialog = openDialog(activity, 0);
        click(dialog, R.id.id_share_via_gmail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getPackage());
        // The mail text names both project and language, and the stream is a FileProvider URI
        // whose path ends with the project's SRT file name.
        assertEquals("clip subtitle file in Deutsch (de) language", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.subtitlecreator.provider/subtitle_maker/clip.srt", stream.toString());
        click(dialog, R.id.id_share_via_whatsapp);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The chat text names only the project, but it carries the same file URI as the mail
        // share.
        assertEquals("clip subtitle", chat.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(stream, chat.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesToastWhenTheAppIsAbsent() throws Exception {
        saveVideoProject();
        shadowOf(app).checkActivities(true);
        ProjectListActivity activity = start();
        AlertDialog dialog = openDialog(activity, 0);
        click(dialog, R.id.id_share_via_gmail);
        click(dialog, R.id.id_share_via_whatsapp);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("Gmail have not been installed."));
        assertTrue(ShadowToast.showedToast("Whatsapp have not been installed."));
    }
}
