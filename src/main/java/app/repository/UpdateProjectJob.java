package app.repository;

import app.model.SubtitleProjectData;
import app.subtitle.dao.SubtitleProjectDao;
import app.subtitle.dao.SubtitleProjectDaoImpl;

import i.a.c0;

import n.f;
import n.k;
import n.o.d;
import n.o.j.a.e;
import n.o.j.a.h;
import n.r.a.p_2;
import n.r.b.g;

@e(
        c = "com.norverix.subtitlecreator.repository.SubtitleProjectDataRepository$update$1",
        f = "SubtitleProjectDataRepository.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UpdateProjectJob extends h implements p_2<c0, d<? super k>, Object> {
    public c0 scope;

    @Override
    public final d<k> i(Object value, d<?> completion) {
        if (completion == null) {
            g.f("completion");
            throw null;
        } else {
            // The copy keeps the same repository and project. Only completion and scope differ.
            UpdateProjectJob c = new UpdateProjectJob(repository, project, completion);
            c.scope = (c0) value;
            return (d<k>) (d) c;
        }
    }

    @Override
    public final Object j(Object o) {
        f.V(o);
        SubtitleProjectDao dao = repository.subtitleProjectDao;
        SubtitleProjectData[] projects = new SubtitleProjectData[]{project};
        SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) dao;
        daoImpl.database.b();
        daoImpl.database.c();
        try {
            daoImpl.updateAdapter.e(projects);
            // Reached only when the update did not throw. e() still runs on failure.
            daoImpl.database.i();
        } finally {
            daoImpl.database.e();
        }
        return k.a;
    }

    @Override
    public final Object e(Object value, Object completion) {
        // Builds a fresh job through i and runs its body j with k.a.
        return ((UpdateProjectJob) (Object) this.i(value, (d) completion)).j(k.a);
    }

    public UpdateProjectJob(SubtitleProjectRepository repository, SubtitleProjectData project, d completion) {
        super(2, completion);
        this.repository = repository;
        this.project = project;
    }

    public final SubtitleProjectRepository repository;
    public final SubtitleProjectData project;
}
