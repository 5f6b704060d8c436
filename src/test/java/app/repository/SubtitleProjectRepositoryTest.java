/*
 * Checks inserting, updating and deleting saved projects against the Room table under Robolectric,
 * building a new SubtitleProjectRepository for each step as the app does. Jobs launched on
 * GlobalScope are awaited by polling with a bounded number of short sleeps, because launch returns
 * before the work runs, while insertAndFetchAll and getAllProjects run directly on the test
 * thread. The first two tests expect getAllProjects to list rows newest first, so index 0 is the
 * project inserted last.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model.SubtitleProjectData;
import app.srt.editor.DeleteProjectListener;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

/**
 * Saved projects through SubtitleProjectRepository as the app builds it (one Room database
 * instance per repository, all on the same file), with the background jobs launched on
 * GlobalScope as the app launches them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleProjectRepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void insertJobAndInsertAndFetchAllListNewestFirstWithNewKeys() throws Exception {
        SubtitleProjectData first = project("clip", null);
        new SubtitleProjectRepository(app).insert(first);
        List<SubtitleProjectData> stored = null;
        // insert returns before its background job has written the row, so this polls up to 100
        // times at 50 ms (about 5 s) until a read finds a row. The first pass always runs, so
        // stored is never null afterwards, and if no row appears the size check fails.
        for (int i = 0; i < 100 && (stored == null || stored.isEmpty()); i++) {
            Thread.sleep(50);
            stored = new SubtitleProjectRepository(app).subtitleProjectDao.getAllProjects();
        }
        assertEquals(1, stored.size());

        SubtitleProjectData second = project("talk", "file:///sdcard/talk.de.srt");
        List<SubtitleProjectData> all = new SubtitleProjectRepository(app).insertAndFetchAll(second);

        assertEquals(2, all.size());
        // The ids come from the database: the second insert's row is at index 0, firstId must not
        // be 0, and secondId must be larger than it.
        int firstId = all.get(1).projectId;
        int secondId = all.get(0).projectId;
        assertNotEquals(0, firstId);
        assertTrue(secondId > firstId);
        // Copying the assigned ids onto the local objects means any difference that assertEquals
        // finds can only come from the other fields, including the null and the set subtitleUri.
        first.projectId = firstId;
        second.projectId = secondId;
        assertEquals(second, all.get(0));
        assertEquals(first, all.get(1));
    }

    @Test
    public void updateJobChangesTheRowAndDeleteJobRemovesOnlyItsRow() throws Exception {
        List<SubtitleProjectData> all = new SubtitleProjectRepository(app).insertAndFetchAll(project("clip", null));
        all = new SubtitleProjectRepository(app).insertAndFetchAll(project("talk", null));
        SubtitleProjectData newer = all.get(0);
        SubtitleProjectData older = all.get(1);

        // As ProjectSaveDialog saves an opened project again: same id, new fields.
        SubtitleProjectData edited = project("clip v2", "file:///sdcard/clip.fr.srt");
        // Reusing older's id makes the update change the first inserted row rather than add a row.
        edited.projectId = older.projectId;
        SubtitleProjectRepository repository = new SubtitleProjectRepository(app);
        // runToEnd returns only once the job has completed, so the delete below starts after the
        // update has been written.
        runToEnd(new UpdateProjectJob(repository, edited, null));
        // As the project dialog's delete button does.
        runToEnd(new DeleteProjectListener.DeleteProjectJob(app, newer, null));

        // One row remains: the update replaced older's fields and the delete removed newer, so the
        // stored row must equal edited.
        all = new SubtitleProjectRepository(app).subtitleProjectDao.getAllProjects();
        assertEquals(1, all.size());
        assertEquals(edited, all.get(0));
    }

    @Test
    public void insertOfAnExistingKeyAbortsAndLeavesTheTable() {
        List<SubtitleProjectData> all = new SubtitleProjectRepository(app).insertAndFetchAll(project("clip", null));
        SubtitleProjectData clash = project("other", null);
        // The new object gets an id that is already stored. The test passes only on
        // SQLiteConstraintException; any other exception escapes and errors the test.
        clash.projectId = all.get(0).projectId;
        try {
            new SubtitleProjectRepository(app).insertAndFetchAll(clash);
            fail("insert of an existing key succeeded");
        } catch (SQLiteConstraintException expected) {
        }
        // After the failed insert, the table must read back exactly the list from before, so
        // nothing of clash was kept.
        assertEquals(all, new SubtitleProjectRepository(app).subtitleProjectDao.getAllProjects());
    }

    private static SubtitleProjectData project(String name, String subtitleUri) {
        // The first argument 0 is the id that the first test expects the database to replace. The
        // other fields are built from name, so projects with different names differ in them.
        SubtitleProjectData data = new SubtitleProjectData(0, name, "file:///sdcard/" + name + ".mp4", "en", name + ".en", "video/mp4", null, 64);
        data.subtitleUri = subtitleUri;
        return data;
    }

    /** Launches the job on GlobalScope as the app does and waits (bounded) for it to end well. */
    private static void runToEnd(Function2 job) throws InterruptedException {
        // The job is polled up to 100 times at 50 ms. A job that ends by throwing also counts as
        // cancelled in kotlinx, so the last assertion rejects a failed job as well as a stopped
        // one.
        Job launched = BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
        for (int i = 0; i < 100 && !launched.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(launched.isCompleted());
        assertFalse(launched.isCancelled());
    }
}
