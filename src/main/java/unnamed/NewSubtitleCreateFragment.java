/*
 * Hosts the screen for starting a new subtitle project: it inflates its layout, starts a coroutine
 * that loads the project list, and wires the create button to open MainActivity. onCreateView must
 * return the root before onViewCreated runs, because button lookups go through findCachedViewById,
 * which needs getView to be non-null. That method keeps each found view in viewCache.
 * onDestroyView empties the cache so that a later view hierarchy gets fresh lookups. The launched
 * ViewCreatedContinuation calls loadProjects, which blocks its thread while GetDataCoroutine runs
 * for this fragment.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import app.model.SubtitleProjectData;

import java.util.HashMap;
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

public final class NewSubtitleCreateFragment extends Fragment {
    /**
     * Maps Integer view ids to views found under this fragment's root; it is created lazily by
     * findCachedViewById and emptied in onDestroyView.
     */
    public HashMap viewCache;
    public List<SubtitleProjectData> projects;
    /**
     * Runs GetDataCoroutine for the given fragment and blocks the calling thread until it
     * finishes; a null fragment throws before any work starts. It is static so the inner coroutine
     * class can pass in its outer instance.
     */
    public static final void loadProjects(NewSubtitleCreateFragment fragment) {
        if (fragment == null) {
            throw null;
        }
        // Java sees runBlocking as throwing the checked InterruptedException, so it is wrapped
        // here, as ProjectListActivity.loadProjects does.
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new GetDataCoroutine(fragment));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return layoutInflater.inflate(R.layout.fragment_new_subtitle_create, viewGroup, false);
        }
        // Reached only for a null inflater; the check throws with the parameter name, so the
        // following throw is not reached.
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        throw null;
    }

    @Override
    public void onDestroyView() {
            super.onDestroyView();
            // Read into a local once so the null check and the clear act on the same map.
            HashMap viewCache = this.viewCache;
            if (viewCache != null) {
                viewCache.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            // Load the project list in the background
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ViewCreatedContinuation(null));

                // The id is resolved through the view cache; by this point getView returns the
                // layout that onCreateView inflated.
                findCachedViewById(R.id.idCreateNewProject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(NewSubtitleCreateFragment.this.getActivity(), MainActivity.class);
                        Fragment fragment = NewSubtitleCreateFragment.this;
                        // A null host means the fragment is detached, and startActivity needs a
                        // host, so that case raises the same kind of IllegalStateException message
                        // instead.
                        Object host = fragment.getHost();
                        if (host != null) {
                            fragment.startActivity(intent);
                        } else {
                            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                        }
                    }
                });

        } else {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
    }

    /**
     * The first call for an id searches the root view and stores the result, and later calls
     * return the stored view. With no root view it returns null and stores nothing. An id that is
     * not found stores null, so the next call searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * The coroutine body launched from onViewCreated: create copies the scope into a fresh
     * instance, invoke starts that instance, and invokeSuspend calls loadProjects on the enclosing
     * fragment.
     */
    @DebugMetadata(c = "NewSubtitleCreateFragment$onViewCreated$1", f = "NewSubtitleCreateFragment.kt", l = {}, m = "invokeSuspend")
    private final class ViewCreatedContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public CoroutineScope scope;

        @Override
        public final Continuation create(Object value, Continuation<?> completion) {
            if (completion != null) {
                // Each call builds a new continuation and keeps the given scope value.
                ViewCreatedContinuation viewCreatedContinuation = new ViewCreatedContinuation(completion);
                viewCreatedContinuation.scope = (CoroutineScope) value;
                return viewCreatedContinuation;
            } else {
                Intrinsics.checkNotNullParameter(completion, "completion");
                throw null;
            }
        }

        public ViewCreatedContinuation(Continuation completion) {
            // Arity 2 matches the two parameters of Function2, scope and completion.
            super(2, completion);
        }

        @Override
        public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
            return ((ViewCreatedContinuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if the coroutine was resumed with a failed Result, so loadProjects only
            // runs on a normal start.
            ResultKt.throwOnFailure(result);
            NewSubtitleCreateFragment.loadProjects(NewSubtitleCreateFragment.this);
            return Unit.INSTANCE;
        }
    }
}
