package app.update;

import app.repository.SubtitleProjectRepository;

import com.norverix.subtitlecreator.activities.ProjectListActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that loads the saved projects into the activity's projectList. loadProjects runs
 * it with runBlocking on the thread of OnCreateCoroutine, so the database is read off the main
 * thread.
 */
@DebugMetadata(c = "com.norverix.subtitlecreator.activities.ProjectListActivity$loadProjects$1", f = "ProjectListActivity.kt", l = {}, m = "invokeSuspend")
public final class ProjectsLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ProjectListActivity activity;

    public ProjectsLoader(ProjectListActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ProjectsLoader coroutine = new ProjectsLoader(this.activity, completion);
        coroutine.scope = (CoroutineScope) value;
        return coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((ProjectsLoader) this.create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A failed read is printed and leaves projectList as it was, as GetDataCoroutine does.
        try {
            this.activity.projectList = new SubtitleProjectRepository(this.activity.getApplication())
                    .subtitleProjectDao.getAllProjects();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return Unit.INSTANCE;
    }
}
