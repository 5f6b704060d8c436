package app.subtitle.database;

import android.database.Cursor;

import com.norverix.subtitlecreator.database.SubtitleProjectDataDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import m.r.i_2;
import m.r.n.c_2;
import m.t.a.b;

public class SubtitleProjectDatabaseCallback extends i_2.a {

    public final SubtitleProjectDataDatabase_Impl database;

    public SubtitleProjectDatabaseCallback(final SubtitleProjectDataDatabase_Impl database, final int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void a(b db) {
        final m.t.a.f.a sqliteDb = (m.t.a.f.a) db;
        // IF NOT EXISTS leaves an existing table and its rows untouched.
        sqliteDb.e.execSQL("CREATE TABLE IF NOT EXISTS `SubtitleProjectData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_name` TEXT, `video_uri` TEXT, `lang_code` TEXT, `subtitle_file_name` TEXT, `mime_type` TEXT, `subtitle_uri` TEXT)");
        sqliteDb.e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Replacing at a fixed id keeps this table at one row however often this method runs.
        sqliteDb.e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce7c317259397b4d426c151e4042ebee')");
    }

    @Override
    public i_2.b b(b db) {
        final HashMap<String, c_2.a> _columnsSubtitleData = new HashMap<String, c_2.a>(7);
        // These entries must agree with the CREATE TABLE statement in a(). Only `id` is NOT NULL,
        // and it sits at position 1 of the primary key; the text columns have position 0.
        _columnsSubtitleData.put("id", new c_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsSubtitleData.put("project_name", new c_2.a("project_name", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("video_uri", new c_2.a("video_uri", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("lang_code", new c_2.a("lang_code", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("subtitle_file_name", new c_2.a("subtitle_file_name", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("mime_type", new c_2.a("mime_type", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("subtitle_uri", new c_2.a("subtitle_uri", "TEXT", false, 0, null, 1));
        // Both sets are empty because the table declares no foreign keys or indices.
        final HashSet<c_2.b> _foreignKeysSubtitleData = new HashSet<c_2.b>(0);
        final HashSet<c_2.d> _indicesSubtitleData = new HashSet<c_2.d>(0);
        final c_2 _infoSubtitleData = new c_2("SubtitleProjectData", _columnsSubtitleData, _foreignKeysSubtitleData, _indicesSubtitleData);
        final m.t.a.f.a sqliteDb = (m.t.a.f.a) db;

        // Columns as they currently exist in the database
        final HashMap<String, c_2.a> _existingColumns = new HashMap<String, c_2.a>();
        final Cursor _columnsCursor = sqliteDb.b(new m.t.a.a("PRAGMA table_info(`SubtitleProjectData`)"));
        try {
            // A missing table returns no rows, which leaves the column map empty.
            if (_columnsCursor.getColumnCount() > 0) {
                final int _columnNameIndex = _columnsCursor.getColumnIndex("name");
                final int _columnTypeIndex = _columnsCursor.getColumnIndex("type");
                final int _columnNotNullIndex = _columnsCursor.getColumnIndex("notnull");
                final int _columnPrimaryKeyIndex = _columnsCursor.getColumnIndex("pk");
                final int _columnDefaultValueIndex = _columnsCursor.getColumnIndex("dflt_value");
                while (_columnsCursor.moveToNext()) {
                    final String _name = _columnsCursor.getString(_columnNameIndex);
                    final String _type = _columnsCursor.getString(_columnTypeIndex);
                    final boolean _notNull = _columnsCursor.getInt(_columnNotNullIndex) != 0;
                    // pk is the 1-based position of the column in the primary key, or 0 for
                    // columns outside it.
                    final int _primaryKeyPosition = _columnsCursor.getInt(_columnPrimaryKeyIndex);
                    final String _defaultValue = _columnsCursor.getString(_columnDefaultValueIndex);
                    _existingColumns.put(_name, new c_2.a(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
                }
            }
        } finally {
            _columnsCursor.close();
        }

        // Foreign keys; a key over several columns spans several rows sharing one id
        final HashSet<c_2.b> _existingForeignKeys = new HashSet<c_2.b>();
        final Cursor _foreignKeysCursor = sqliteDb.b(new m.t.a.a("PRAGMA foreign_key_list(`SubtitleProjectData`)"));
        try {
            final int _keyIdIndex = _foreignKeysCursor.getColumnIndex("id");
            final int _keySeqIndex = _foreignKeysCursor.getColumnIndex("seq");
            final int _keyTableIndex = _foreignKeysCursor.getColumnIndex("table");
            final int _keyOnDeleteIndex = _foreignKeysCursor.getColumnIndex("on_delete");
            final int _keyOnUpdateIndex = _foreignKeysCursor.getColumnIndex("on_update");
            final List<c_2.c_3> _keyMappings = c_2.a(_foreignKeysCursor);
            final int _keyCount = _foreignKeysCursor.getCount();
            for (int _position = 0; _position < _keyCount; _position++) {
                // The position is set absolutely on every pass, so it does not matter where
                // reading the mappings left the cursor.
                _foreignKeysCursor.moveToPosition(_position);
                // A key over several columns appears once per column, with seq counting from 0.
                // Keeping only seq 0 builds one entry per key, and its columns are gathered from
                // the mappings that share its id. For example, rows (id 0, seq 0) and (id 0, seq
                // 1) give one entry with two column names.
                if (_foreignKeysCursor.getInt(_keySeqIndex) != 0) {
                    continue;
                }
                final int _keyId = _foreignKeysCursor.getInt(_keyIdIndex);
                final ArrayList<String> _columnNames = new ArrayList<String>();
                final ArrayList<String> _referenceColumnNames = new ArrayList<String>();
                for (c_2.c_3 _mapping : _keyMappings) {
                    if (_mapping.e == _keyId) {
                        _columnNames.add(_mapping.g);
                        _referenceColumnNames.add(_mapping.h);
                    }
                }
                _existingForeignKeys.add(new c_2.b(_foreignKeysCursor.getString(_keyTableIndex), _foreignKeysCursor.getString(_keyOnDeleteIndex),
                        _foreignKeysCursor.getString(_keyOnUpdateIndex), _columnNames, _referenceColumnNames));
            }
        } finally {
            _foreignKeysCursor.close();
        }

        // Explicitly created indices ("c" origin); stays null when they cannot be read
        HashSet<c_2.d> _existingIndices = null;
        final Cursor _indicesCursor = sqliteDb.b(new m.t.a.a("PRAGMA index_list(`SubtitleProjectData`)"));
        try {
            final int _indexNameIndex = _indicesCursor.getColumnIndex("name");
            final int _indexOriginIndex = _indicesCursor.getColumnIndex("origin");
            final int _indexUniqueIndex = _indicesCursor.getColumnIndex("unique");
            if (_indexNameIndex != -1 && _indexOriginIndex != -1 && _indexUniqueIndex != -1) {
                final HashSet<c_2.d> _indices = new HashSet<c_2.d>();
                boolean _complete = true;
                while (_indicesCursor.moveToNext()) {
                    // SQLite gives origin "c" to indices made by CREATE INDEX. Indices backing
                    // UNIQUE ("u") or PRIMARY KEY ("pk") constraints are skipped here.
                    if (!"c".equals(_indicesCursor.getString(_indexOriginIndex))) {
                        continue;
                    }
                    final c_2.d _index = c_2.b(sqliteDb, _indicesCursor.getString(_indexNameIndex),
                            _indicesCursor.getInt(_indexUniqueIndex) == 1);
                    // One unreadable index drops the whole set rather than leaving it partly
                    // filled.
                    if (_index == null) {
                        _complete = false;
                        break;
                    }
                    _indices.add(_index);
                }
                if (_complete) {
                    _existingIndices = _indices;
                }
            }
        } finally {
            _indicesCursor.close();
        }

        final c_2 _existingSubtitleData = new c_2("SubtitleProjectData", _existingColumns, _existingForeignKeys, _existingIndices);
        // On any difference the result carries false and both descriptions, with the expected one
        // first and then the one found.
        if (! _infoSubtitleData.equals(_existingSubtitleData)) {
            return new i_2.b(false, "SubtitleProjectData(com.norverix.subtitlecreator.entities.SubtitleProjectData).\n"
                    + " Expected:\n" + _infoSubtitleData + "\n"
                    + " Found:\n" + _existingSubtitleData);
        }
        return new i_2.b(true, null);
    }
}
