/*
 * Stores subtitle project records through a Room database and its DAO. The constructor builds the
 * database and gets the DAO for it, and every other method uses that DAO. insertAndFetchAll writes
 * on the caller's thread inside a transaction and then reads the whole table back. insert hands
 * the same transactional write to a coroutine on GlobalScope and returns at once, so its caller
 * gets no result and no error from the write.
 */
package app.repository;

import android.app.Application;
import android.content.Context;

import app.model.SubtitleProjectData;
import app.subtitle.dao.SubtitleProjectDao;
import app.subtitle.dao.SubtitleProjectDaoImpl;

import com.norverix.subtitlecreator.database.SubtitleProjectDataDatabase;
import com.norverix.subtitlecreator.database.SubtitleProjectDataDatabase_Impl;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class SubtitleProjectRepository {
    /**
     * Set once in the constructor. Each write below casts it to SubtitleProjectDaoImpl to reach
     * the database and adapters directly, so any other DAO implementation would fail with a
     * ClassCastException.
     */
    public final SubtitleProjectDao subtitleProjectDao;

    /**
     * Blocks the calling thread for both the write and the read, and returns whatever
     * getAllProjects reads after the commit.
     */
    public final List<SubtitleProjectData> insertAndFetchAll(SubtitleProjectData data) {
        // A null argument is rejected before any database work. checkNotNullParameter throws, so
        // the throw null is never reached.
        if (data == null) {
            Intrinsics.checkNotNullParameter(data, "data");
            throw null;
        }

        SubtitleProjectDao dao = this.subtitleProjectDao;
        SubtitleProjectData[] projects = new SubtitleProjectData[]{data};
        SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) dao;
        daoImpl.database.assertNotMainThread();
        // Opening the transaction first means the insert either commits as a whole or is rolled
        // back when it throws, since endTransaction then runs without setTransactionSuccessful.
        daoImpl.database.beginTransaction();
        try {
            daoImpl.insertionAdapter.insert(projects);
            // Reached only when the insert did not throw. endTransaction() in the finally block runs either
            // way.
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }
        // The read happens after the write block has been closed by endTransaction().
        return this.subtitleProjectDao.getAllProjects();
    }

    /**
     * Each call builds a new database instance. The lock only keeps two builds from running at the
     * same time.
     */
    public SubtitleProjectRepository(Application application) {
        SubtitleProjectDataDatabase db;
        synchronized (SubtitleProjectDataDatabase.lock) {
            Context context = application.getApplicationContext();
            RoomDatabase.Builder<SubtitleProjectDataDatabase> subtitleProjectDataDatabaseBuilder = Room.databaseBuilder(context, SubtitleProjectDataDatabase.class, "subtitle-creator");
            // When Room cannot migrate to the schema version, it drops and recreates the tables,
            // and the stored projects are lost.
            subtitleProjectDataDatabaseBuilder.fallbackToDestructiveMigration();
            // Lets queries run on the main thread instead of Room rejecting them there.
            subtitleProjectDataDatabaseBuilder.allowMainThreadQueries();
            db = subtitleProjectDataDatabaseBuilder.build();
        }
        // The DAO is created lazily once per database instance
        SubtitleProjectDataDatabase_Impl impl = (SubtitleProjectDataDatabase_Impl) db;
        SubtitleProjectDao dao;
        // Double-checked creation: the unlocked read skips locking once the DAO exists, and the
        // second check inside the lock keeps two threads from each creating one.
        if (impl.subtitleProjectDao != null) {
            dao = impl.subtitleProjectDao;
        } else {
            synchronized (impl) {
                if (impl.subtitleProjectDao == null) {
                    impl.subtitleProjectDao = new SubtitleProjectDaoImpl(impl);
                }
                dao = impl.subtitleProjectDao;
            }
        }
        this.subtitleProjectDao = dao;
    }

    /**
     * Returns at once. The write runs later on the default dispatcher, because GlobalScope with an
     * empty context names no dispatcher, and it is not tied to any lifecycle.
     */
    public final void insert(SubtitleProjectData project) {
        @DebugMetadata(
                c = "com.norverix.subtitlecreator.repository.SubtitleProjectDataRepository$insert$1",
                f = "SubtitleProjectDataRepository.kt",
                l = {},
                m = "invokeSuspend"
        )
        final class InsertProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            // Holds the scope that create receives. The body never reads it.
            public CoroutineScope scope;

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                if (completion == null) {
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    throw null;
                } else {
                    InsertProjectJob c = new InsertProjectJob(completion);
                    c.scope = (CoroutineScope) value;
                    return (Continuation<Unit>) (Continuation) c;
                }
            }

            @Override
            public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                // Builds a fresh job through create and then runs its body invokeSuspend with Unit.INSTANCE.
                return ((InsertProjectJob) (Object) this.create(value, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object o) {
                // Rethrows if the coroutine was resumed with a failure, before any database work.
                ResultKt.throwOnFailure(o);
                SubtitleProjectDao dao = SubtitleProjectRepository.this.subtitleProjectDao;
                SubtitleProjectData[] projects = new SubtitleProjectData[1];
                // project is the argument captured from the enclosing insert call.
                projects[0] = project;
                SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) dao;
                daoImpl.database.assertNotMainThread();
                daoImpl.database.beginTransaction();
                try {
                    // the statement is released even when an insert fails
                    daoImpl.insertionAdapter.insert(projects);
                    daoImpl.database.setTransactionSuccessful();
                } finally {
                    daoImpl.database.endTransaction();
                }
                return Unit.INSTANCE;
            }

            public InsertProjectJob(Continuation completion) {
                // 2 is the arity of the lambda: scope and continuation.
                super(2, completion);
            }
        }

        // insert itself does no database work. The write happens in InsertProjectJob.invokeSuspend.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InsertProjectJob(null));
    }
}
