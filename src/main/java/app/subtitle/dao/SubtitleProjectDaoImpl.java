package app.subtitle.dao;

import android.database.Cursor;

import app.model.SubtitleProjectData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import m.r.c_2;
import m.r.h;
import m.r.j;
import m.t.a.f.f;

@SuppressWarnings("unchecked")
public final class SubtitleProjectDaoImpl implements SubtitleProjectDao {

    public final h database;

    public final c_2<SubtitleProjectData> insertionAdapter;

    public final m.r.b<SubtitleProjectData> deletionAdapter;

    public final m.r.b<SubtitleProjectData> updateAdapter;

    public SubtitleProjectDaoImpl (h database){
        this.database = database;
        this.insertionAdapter = new c_2<SubtitleProjectData>(database) {
            @Override
            public String b() {
                // Binding a projectId of 0 makes nullif pass NULL for `id`, so SQLite assigns the
                // next AUTOINCREMENT key. Any other value is stored as given, and a value that
                // already exists aborts the insert.
                return "INSERT OR ABORT INTO `SubtitleProjectData` (`id`,`project_name`,`video_uri`,`lang_code`,`subtitle_file_name`,`mime_type`,`subtitle_uri`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }


            @Override
            public void d(f statement, SubtitleProjectData value) {
                // Binding positions must follow the column order in the INSERT text above. Null
                // text fields are bound as SQL NULL instead of being passed to bindString.
                statement.e.bindLong(1, value.projectId);
                if (value.projectName == null) {
                    statement.e.bindNull(2);
                } else {
                    statement.e.bindString(2, value.projectName);
                }
                if (value.videoUri == null) {
                    statement.e.bindNull(3);
                } else {
                    statement.e.bindString(3, value.videoUri);
                }
                if (value.langCode == null) {
                    statement.e.bindNull(4);
                } else {
                    statement.e.bindString(4, value.langCode);
                }
                if (value.subtitleFileName == null) {
                    statement.e.bindNull(5);
                } else {
                    statement.e.bindString(5, value.subtitleFileName);
                }
                if (value.mimeType == null) {
                    statement.e.bindNull(6);
                } else {
                    statement.e.bindString(6, value.mimeType);
                }
                if (value.subtitleUri == null) {
                    statement.e.bindNull(7);
                } else {
                    statement.e.bindString(7, value.subtitleUri);
                }
            }
        };
        this.deletionAdapter = new m.r.b<SubtitleProjectData>(database) {
            @Override
            public String b() {
                // Only projectId picks the row; the other fields of the value play no part in the
                // delete.
                return "DELETE FROM `SubtitleProjectData` WHERE `id` = ?";
            }

            @Override
            public void d(f statement, SubtitleProjectData value) {
                statement.e.bindLong(1, value.projectId);
            }
        };
        this.updateAdapter = new m.r.b<SubtitleProjectData>(database) {
            @Override
            public String b() {
                // `id` is bound twice, at positions 1 and 8, with the same projectId. The SET
                // therefore leaves the key unchanged and the WHERE picks the row; a projectId with
                // no matching row updates nothing.
                return "UPDATE OR ABORT `SubtitleProjectData` SET `id` = ?,`project_name` = ?,`video_uri` = ?,`lang_code` = ?,`subtitle_file_name` = ?,`mime_type` = ?,`subtitle_uri` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f statement, SubtitleProjectData value) {
                statement.e.bindLong(1, value.projectId);
                if (value.projectName == null) {
                    statement.e.bindNull(2);
                } else {
                    statement.e.bindString(2, value.projectName);
                }
                if (value.videoUri == null) {
                    statement.e.bindNull(3);
                } else {
                    statement.e.bindString(3, value.videoUri);
                }
                if (value.langCode == null) {
                    statement.e.bindNull(4);
                } else {
                    statement.e.bindString(4, value.langCode);
                }
                if (value.subtitleFileName == null) {
                    statement.e.bindNull(5);
                } else {
                    statement.e.bindString(5, value.subtitleFileName);
                }
                if (value.mimeType == null) {
                    statement.e.bindNull(6);
                } else {
                    statement.e.bindString(6, value.mimeType);
                }
                if (value.subtitleUri == null) {
                    statement.e.bindNull(7);
                } else {
                    statement.e.bindString(7, value.subtitleUri);
                }
                statement.e.bindLong(8, value.projectId);
            }
        };
    }

    public List<SubtitleProjectData> getAllProjects() {
        // Reuse a pooled query object with room for at least 0 arguments, or create a new one
        final TreeMap<Integer, j> _queryPool = j.m;
        j _statement = null;
        synchronized (_queryPool) {
            // ceilingEntry(0) takes the smallest pooled key that is at least 0. It is removed
            // while the lock is held, so no other thread can take the same object.
            final Map.Entry<Integer, j> _pooled = j.m.ceilingEntry(0);
            if (_pooled != null) {
                j.m.remove(_pooled.getKey());
                _statement = _pooled.getValue();
            }
        }
        if (_statement == null) {
            _statement = new j(0);
        }
        // SQLite table names are case-insensitive, so the lowercase name still matches
        // `SubtitleProjectData`. id DESC lists the highest, most recently auto-assigned ids first.
        _statement.e = "SELECT * from subtitleprojectdata ORDER BY id DESC";
        _statement.l = 0;
        this.database.b();
        final Cursor _cursor = database.h(_statement,null);
        try {
            // Columns are found by name, so the order in which SELECT * returns them does not
            // matter.
            final int _cursorIndexOfId = l.a.a.a.b.W(_cursor, "id");
            final int _cursorIndexOfProjectName = l.a.a.a.b.W(_cursor, "project_name");
            final int _cursorIndexOfVideoUri = l.a.a.a.b.W(_cursor, "video_uri");
            final int _cursorIndexOfLangCode = l.a.a.a.b.W(_cursor, "lang_code");
            final int _cursorIndexOfSubtitleFileName = l.a.a.a.b.W(_cursor, "subtitle_file_name");
            final int _cursorIndexOfMimeType = l.a.a.a.b.W(_cursor, "mime_type");
            final int _cursorIndexOfSubtitleUri = l.a.a.a.b.W(_cursor, "subtitle_uri");
            // Sized to the row count so the list never has to grow while filling. An empty table
            // yields an empty list, never null.
            final List<SubtitleProjectData> _result = new ArrayList<SubtitleProjectData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SubtitleProjectData _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpProjectName;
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
                _item = new SubtitleProjectData(_tmpId,_tmpProjectName,_tmpVideoUri,_tmpLangCode,_tmpSubtitleFileName,_tmpMimeType,_tmpSubtitleUri);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both return and exception; the cursor is closed before _statement.f() is
            // called.
            _cursor.close();
            _statement.f();
        }
    }
}
