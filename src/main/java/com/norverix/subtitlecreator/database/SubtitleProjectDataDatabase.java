package com.norverix.subtitlecreator.database;

import androidx.room.RoomDatabase;

/**
 * The Room database of saved subtitle projects, one table: SubtitleProjectData. Room's builder
 * loads SubtitleProjectDataDatabase_Impl, which opens it.
 */
public abstract class SubtitleProjectDataDatabase extends RoomDatabase {

    /** Repositories build the database while holding this lock. */
    public static final Object lock = new Object();
}
