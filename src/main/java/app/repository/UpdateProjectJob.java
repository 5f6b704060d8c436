/*
 * Coroutine body that writes one changed project back to the database. It updates the stored row
 * through the DAO's update adapter inside a transaction, on whatever thread the coroutine runs.
 * create carries the repository and project given to the constructor over into each fresh
 * instance. invoke goes through create before it runs invokeSuspend.
 */
package app.repository;

import app.model.SubtitleProjectData;
import app.subtitle.dao.SubtitleProjectDao;
import app.subtitle.dao.SubtitleProjectDaoImpl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.norverix.subtitlecreator.repository.SubtitleProjectDataRepository$update$1",
        f = "SubtitleProjectDataRepository.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UpdateProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Scope received by create. The body does not read it.
    public CoroutineScope scope;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        } else {
            UpdateProjectJob c = new UpdateProjectJob(repository, project, completion);
            c.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) c;
        }
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Rethrows a failure result before touching the database.
        ResultKt.throwOnFailure(o);
        SubtitleProjectDao dao = repository.subtitleProjectDao;
        SubtitleProjectData[] projects = new SubtitleProjectData[]{project};
        SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) dao;
        daoImpl.database.assertNotMainThread();
        daoImpl.database.beginTransaction();
        try {
            // Room's update adapter matches each row by primary key. A project with no stored row
            // leaves the table unchanged.
            daoImpl.updateAdapter.handleMultiple(projects);
            // Reached only when the update did not throw. endTransaction() still runs on failure.
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a fresh job through create and runs its body invokeSuspend with Unit.INSTANCE.
        return ((UpdateProjectJob) (Object) this.create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    public UpdateProjectJob(SubtitleProjectRepository repository, SubtitleProjectData project, Continuation completion) {
        // 2 is the lambda's arity: scope and continuation.
        super(2, completion);
        this.repository = repository;
        this.project = project;
    }

    // create and invokeSuspend both read these two fields. They are final, so each copy made by
    // create sees the same repository and project.
    public final SubtitleProjectRepository repository;
    public final SubtitleProjectData project;
}
