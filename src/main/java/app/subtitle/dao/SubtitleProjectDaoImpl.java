/*
 * Maps SubtitleProjectData objects to and from rows of the SubtitleProjectData SQLite table
 * through Room. The constructor builds three statement adapters on the given RoomDatabase. Each
 * adapter pairs an SQL string with a bind method that writes the object's fields into numbered
 * placeholders. getAllProjects reads every row back into new objects. The column order in the
 * insert, update and read code has to match the table that SubtitleProjectDatabaseCallback
 * creates.
 */
package app.subtitle.dao;

import android.database.Cursor;

import app.model.SubtitleProjectData;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class SubtitleProjectDaoImpl implements SubtitleProjectDao {

    /**
     * The one database handle that all three adapters and getAllProjects run their statements
     * against.
     */
    public final RoomDatabase database;

    /**
     * Under OR ABORT, a conflicting insert (for example, an id that already exists) fails the
     * statement instead of replacing the row.
     */
    public final EntityInsertionAdapter<SubtitleProjectData> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<SubtitleProjectData> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<SubtitleProjectData> updateAdapter;

    public SubtitleProjectDaoImpl (RoomDatabase database){
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SubtitleProjectData>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a projectId of 0 into NULL, so AUTOINCREMENT assigns the next
                // id. For example, a new object with projectId 0 gets a fresh id, while projectId
                // 5 is stored as id 5 and aborts if row 5 already exists.
                return "INSERT OR ABORT INTO `SubtitleProjectData` (`id`,`project_name`,`video_uri`,`lang_code`,`subtitle_file_name`,`mime_type`,`subtitle_uri`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }


            @Override
            public void bind(SupportSQLiteStatement statement, SubtitleProjectData value) {
                // Placeholders are 1-based and follow the column list above: 1 is id and 7 is
                // subtitle_uri. The int projectId is widened to a long here.
                statement.bindLong(1, value.projectId);
                // Each String field is bound as SQL NULL when it is null rather than being passed
                // to bindString. This keeps absent values as NULL in the nullable TEXT columns.
                if (value.projectName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.projectName);
                }
                if (value.videoUri == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.videoUri);
                }
                if (value.langCode == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.langCode);
                }
                if (value.subtitleFileName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.subtitleFileName);
                }
                if (value.mimeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.mimeType);
                }
                if (value.subtitleUri == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.subtitleUri);
                }
            }
        };
        // Rows are matched by id alone, so the object's other fields have no effect on which row
        // is deleted.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SubtitleProjectData>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SubtitleProjectData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SubtitleProjectData value) {
                statement.bindLong(1, value.projectId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SubtitleProjectData>(database) {
            @Override
            public String createQuery() {
                // Writes all seven columns, id included, into the row whose id equals the object's
                // projectId. Because the same value fills placeholders 1 and 8, the id itself
                // never changes.
                return "UPDATE OR ABORT `SubtitleProjectData` SET `id` = ?,`project_name` = ?,`video_uri` = ?,`lang_code` = ?,`subtitle_file_name` = ?,`mime_type` = ?,`subtitle_uri` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SubtitleProjectData value) {
                statement.bindLong(1, value.projectId);
                if (value.projectName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.projectName);
                }
                if (value.videoUri == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.videoUri);
                }
                if (value.langCode == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.langCode);
                }
                if (value.subtitleFileName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.subtitleFileName);
                }
                if (value.mimeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.mimeType);
                }
                if (value.subtitleUri == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.subtitleUri);
                }
                // Placeholder 8 feeds the WHERE clause, so a projectId with no matching row
                // updates nothing.
                statement.bindLong(8, value.projectId);
            }
        };
    }

    public List<SubtitleProjectData> getAllProjects() {
        // Reuse a pooled query object with room for at least 0 arguments, or create a new one.
        // SQLite table names are case-insensitive, so the lowercase name still matches
        // `SubtitleProjectData`. id DESC lists the highest, most recently auto-assigned ids first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from subtitleprojectdata ORDER BY id DESC", 0);
        // Room throws here when this runs on the main thread, unless the database was built to
        // allow main-thread queries.
        this.database.assertNotMainThread();
        // The null argument means the query runs without a cancellation signal.
        final Cursor _cursor = database.query(_statement,null);
        try {
            // Column positions are looked up by name once, before the loop, so the order SELECT *
            // returns doesn't matter. A missing column throws here instead of giving wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
            final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "video_uri");
            final int _cursorIndexOfLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_code");
            final int _cursorIndexOfSubtitleFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_file_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfSubtitleUri = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_uri");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            final List<SubtitleProjectData> _result = new ArrayList<SubtitleProjectData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SubtitleProjectData _item;
                final int _tmpId;
                // id is read as an int, matching the field that was bound with bindLong.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpProjectName;
                // getString returns null for a NULL column, so null fields survive a save and load
                // unchanged.
                _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
                final String _tmpVideoUri;
                _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
                final String _tmpLangCode;
                _tmpLangCode = _cursor.getString(_cursorIndexOfLangCode);
                final String _tmpSubtitleFileName;
                _tmpSubtitleFileName = _cursor.getString(_cursorIndexOfSubtitleFileName);
                final String _tmpMimeType;
                _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                final String _tmpSubtitleUri;
                _tmpSubtitleUri = _cursor.getString(_cursorIndexOfSubtitleUri);
                // The constructor arguments follow the table's column order; reordering either one
                // swaps fields silently.
                _item = new SubtitleProjectData(_tmpId,_tmpProjectName,_tmpVideoUri,_tmpLangCode,_tmpSubtitleFileName,_tmpMimeType,_tmpSubtitleUri);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both return and exception; the cursor is closed before _statement.release() is
            // called.
            _cursor.close();
            _statement.release();
        }
    }
}
