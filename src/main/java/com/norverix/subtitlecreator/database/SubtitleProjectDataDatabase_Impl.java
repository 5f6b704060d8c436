package com.norverix.subtitlecreator.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.subtitle.dao.SubtitleProjectDao;
import app.subtitle.database.SubtitleProjectDatabaseCallback;

/**
 * Loaded by name by Room's builder. The schema, its check and its identity hash live in
 * SubtitleProjectDatabaseCallback.
 */
public final class SubtitleProjectDataDatabase_Impl extends SubtitleProjectDataDatabase {

    /** Filled once by SubtitleProjectRepository, under this database's lock. */
    public volatile SubtitleProjectDao subtitleProjectDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new SubtitleProjectDatabaseCallback(this, 1), "ce7c317259397b4d426c151e4042ebee", "ce7c317259397b4d426c151e4042ebee");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "SubtitleProjectData");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `SubtitleProjectData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Called by SubtitleProjectDatabaseCallback.onOpen, which is outside Room's package: keeps the
     * open database (isOpen and the invalidation tracker read it) and sets up the tracker on it.
     */
    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        mDatabase = db;
        super.internalInitInvalidationTracker(db);
    }
}
