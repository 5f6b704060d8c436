package app.srt.editor;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.SubtitleProjectData;
import app.repository.SubtitleProjectRepository;
import app.subtitle.dao.SubtitleProjectDaoImpl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

/**
 * Deletes a saved project from the project dialog
 *
 * @property adapter ProjectListAdapter adapter of the project list
 * @property project SubtitleProjectData project to delete
 * @property dialogHolder Ref holder of the project dialog
 */
public final class DeleteProjectListener implements View.OnClickListener {
    public final ProjectListAdapter adapter;
    public final SubtitleProjectData project;
    public final Ref.ObjectRef dialogHolder;

    public DeleteProjectListener(ProjectListAdapter adapter, SubtitleProjectData project, Ref.ObjectRef dialogHolder) {
        this.adapter = adapter;
        this.project = project;
        this.dialogHolder = dialogHolder;
    }

    /**
     * The database row is deleted on a GlobalScope thread, as the repository's insert does; the
     * row leaves the list and the dialog closes at once.
     */
    @Override
    public final void onClick(View view) {
        Application application = (Application) this.adapter.context.getApplicationContext();
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteProjectJob(application, this.project, null));
        this.adapter.projects.remove(this.project);
        // Every row is rebound, so each row's click listener gets its new position.
        this.adapter.notifyDataSetChanged();
        ((AlertDialog) this.dialogHolder.element).dismiss();
    }

    /**
     * Coroutine body that deletes the project's row through the DAO's deletion adapter.
     */
    @DebugMetadata(c = "app.srt.editor.DeleteProjectListener$onClick$1", f = "DeleteProjectListener.kt", l = {}, m = "invokeSuspend")
    public static final class DeleteProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Application application;
        public final SubtitleProjectData project;

        public DeleteProjectJob(Application application, SubtitleProjectData project, Continuation completion) {
            super(2, completion);
            this.application = application;
            this.project = project;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new DeleteProjectJob(this.application, this.project, completion);
        }

        @Override
        public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
            return ((DeleteProjectJob) this.create(value, completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            SubtitleProjectDaoImpl daoImpl = (SubtitleProjectDaoImpl) new SubtitleProjectRepository(this.application).subtitleProjectDao;
            daoImpl.database.assertNotMainThread();
            daoImpl.database.beginTransaction();
            try {
                daoImpl.deletionAdapter.handleMultiple(new SubtitleProjectData[]{this.project});
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            return Unit.INSTANCE;
        }
    }
}
