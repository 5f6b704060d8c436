/*
 * Tells Room's open helper how to create, check and drop the SubtitleProjectData schema.
 * createAllTables builds the table, plus room_master_table holding a fixed identity hash.
 * onValidateSchema compares the live table with an expected description and reports any mismatch.
 * dropAllTables removes the table, and onOpen passes the opened database to the database object
 * held here. The version given to the constructor goes straight to the superclass.
 */
package app.subtitle.database;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norverix.subtitlecreator.database.SubtitleProjectDataDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class SubtitleProjectDatabaseCallback extends RoomOpenHelper.Delegate {

    /**
     * Used only in onOpen, to set up the invalidation tracker on the opened database.
     */
    public final SubtitleProjectDataDatabase_Impl database;

    public SubtitleProjectDatabaseCallback(final SubtitleProjectDataDatabase_Impl database, final int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS means an existing table is kept as it is. AUTOINCREMENT makes SQLite issue
        // ids above any it has issued before, which the insert's nullif(?, 0) relies on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SubtitleProjectData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_name` TEXT, `video_uri` TEXT, `lang_code` TEXT, `subtitle_file_name` TEXT, `mime_type` TEXT, `subtitle_uri` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed key plus INSERT OR REPLACE keeps a single row, so running this again
        // overwrites the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce7c317259397b4d426c151e4042ebee')");
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Seven entries, one per column of the CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsSubtitleData = new HashMap<String, TableInfo.Column>(7);
        // These entries must agree with the CREATE TABLE statement in createAllTables(). Only `id` is NOT NULL,
        // and it sits at position 1 of the primary key; the text columns have position 0.
        _columnsSubtitleData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubtitleData.put("project_name", new TableInfo.Column("project_name", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("video_uri", new TableInfo.Column("video_uri", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("lang_code", new TableInfo.Column("lang_code", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("subtitle_file_name", new TableInfo.Column("subtitle_file_name", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsSubtitleData.put("subtitle_uri", new TableInfo.Column("subtitle_uri", "TEXT", false, 0, null, 1));
        // Both sets are empty, so a live table that has any foreign key or index fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubtitleData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubtitleData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubtitleData = new TableInfo("SubtitleProjectData", _columnsSubtitleData, _foreignKeysSubtitleData, _indicesSubtitleData);
        // Reads the table's current columns, keys and indices from the open database so they can
        // be compared as a whole.
        final TableInfo _existingSubtitleData = TableInfo.read(db, "SubtitleProjectData");
        if (! _infoSubtitleData.equals(_existingSubtitleData)) {
            // On failure, the message holds both the expected and the found description, so a
            // mismatch can be read straight from the error.
            return new RoomOpenHelper.ValidationResult(false, "SubtitleProjectData(com.norverix.subtitlecreator.entities.SubtitleProjectData).\n"
                    + " Expected:\n" + _infoSubtitleData + "\n"
                    + " Found:\n" + _existingSubtitleData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the entity table is dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `SubtitleProjectData`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // The builder adds no RoomDatabase.Callback, so there is no one to tell.
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the open database and sets up the invalidation tracker on it.
        database.internalInitInvalidationTracker(db);
    }
}
