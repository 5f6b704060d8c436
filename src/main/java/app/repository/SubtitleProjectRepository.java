package app.repository;

import android.app.Application;
import android.content.Context;

import app.model.SubtitleProjectData;
import app.subtitle.dao.SubtitleProjectDao;
import app.subtitle.dao.SubtitleProjectDaoImpl;

import com.norverix.subtitlecreator.database.SubtitleProjectDataDatabase;
import com.norverix.subtitlecreator.database.SubtitleProjectDataDatabase_Impl;

import i.a.c0;
import i.a.w0;

import java.util.List;

import m.r.c_2;
import m.r.h;

import n.f;
import n.k;
import n.o.d;
import n.o.j.a.e;
import n.r.a.p_2;
import n.r.b.g;

public final class SubtitleProjectRepository {
    public final SubtitleProjectDao subtitleProjectDao;

    /**
     * Works on the calling thread. A null data is rejected before any database call is made.
     */
    public final List<SubtitleProjectData> insertAndFetchAll(SubtitleProjectData data) {
        if (data == null) {
            g.f("data");
            throw null;
        }

        SubtitleProjectDao dao = this.subtitleProjectDao;
        SubtitleProjectData[] projects = new SubtitleProjectData[]{data};
        SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) dao;
        daoImpl.database.b();
        daoImpl.database.c();
        try {
            daoImpl.entityAdapter.e(projects);
            // Reached only when the insert did not throw. e() in the finally block runs either
            // way.
            daoImpl.database.i();
        } finally {
            daoImpl.database.e();
        }
        // The read happens after the write block has been closed by e().
        return ((SubtitleProjectDaoImpl) this.subtitleProjectDao).getAllProjects();
    }

    public SubtitleProjectRepository(Application application) {
        SubtitleProjectDataDatabase db;
        // Building runs under the shared lock. A new database object is built on every call, so
        // each repository gets its own instance.
        synchronized (SubtitleProjectDataDatabase.lock) {
            Context context = application.getApplicationContext();
            m.r.h.a<SubtitleProjectDataDatabase> subtitleProjectDataDatabaseBuilder = new h.a<>(context, SubtitleProjectDataDatabase.class, "subtitle-creator");
            subtitleProjectDataDatabaseBuilder.h_3 = false;
            subtitleProjectDataDatabaseBuilder.i = true;
            m.r.h dataDatabase = subtitleProjectDataDatabaseBuilder.a();
            db = (SubtitleProjectDataDatabase) dataDatabase;
        }
        // The DAO is created lazily once per database instance
        SubtitleProjectDataDatabase_Impl impl = (SubtitleProjectDataDatabase_Impl) db;
        SubtitleProjectDao dao;
        // The unlocked read is checked again under the impl lock, so two threads cannot each
        // create a separate DAO.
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

    public final void insert(SubtitleProjectData project) {
        @e(
                c = "com.norverix.subtitlecreator.repository.SubtitleProjectDataRepository$insert$1",
                f = "SubtitleProjectDataRepository.kt",
                l = {},
                m = "invokeSuspend"
        )
        final class InsertProjectJob extends n.o.j.a.h implements p_2<c0, d<? super k>, Object> {
            public c0 scope;

            @Override
            public final d<k> i(Object value, d<?> completion) {
                if (completion == null) {
                    g.f("completion");
                    throw null;
                } else {
                    InsertProjectJob c = new InsertProjectJob(completion);
                    c.scope = (c0) value;
                    return (d<k>) (d) c;
                }
            }

            @Override
            public final Object e(Object value, Object completion) {
                // Builds a fresh job through i and then runs its body j with k.a.
                return ((InsertProjectJob) (Object) this.i(value, (d) completion)).j(k.a);
            }

            @Override
            public final Object j(Object o) {
                f.V(o);
                SubtitleProjectDao dao = SubtitleProjectRepository.this.subtitleProjectDao;
                SubtitleProjectData[] projects = new SubtitleProjectData[1];
                // Captures the argument of insert, so each job writes the project passed to that
                // insert call.
                SubtitleProjectData item = project;
                int index = 0;
                projects[0] = item;
                SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) dao;
                daoImpl.database.b();
                daoImpl.database.c();
                try {
                    c_2<SubtitleProjectData> adapter = daoImpl.insertionAdapter;
                    m.t.a.f.f statement = adapter.a();
                    // the statement is released even when an insert fails
                    while (index < 1) {
                        try {
                            adapter.d(statement, projects[index]);
                            statement.f.executeInsert();
                            // index only advances after executeInsert returns. The statement
                            // release and i() below are therefore reached only when every insert
                            // succeeded.
                            index++;
                        } catch (Throwable t) {
                            adapter.c(statement);
                            throw t;
                        }
                    }
                    adapter.c(statement);
                    daoImpl.database.i();
                } finally {
                    daoImpl.database.e();
                }
                return k.a;
            }

            public InsertProjectJob(d completion) {
                super(2, completion);
            }
        }

        // insert itself does no database work. The write happens in InsertProjectJob.j.
        f.F(w0.e, null, null, new InsertProjectJob(null), 3, null);
    }
}
