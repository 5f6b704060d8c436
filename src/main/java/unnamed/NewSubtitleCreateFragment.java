package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import app.model.SubtitleProjectData;

import i.a.c0;
import i.a.w0;

import java.util.HashMap;
import java.util.List;

import m.l.a.i_2;

import n.r.a.p_2;

public final class NewSubtitleCreateFragment extends Fragment {
    public HashMap _$_findViewCache;
    public List<SubtitleProjectData> projects;
    public static final void loadProjects(NewSubtitleCreateFragment newSubtitleCreateFragment) {
        // A null fragment throws a NullPointerException before any work starts.
        if (newSubtitleCreateFragment == null) {
            throw null;
        }
        n.f.N(null, new GetDataCoroutine(newSubtitleCreateFragment, null), 1, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            return layoutInflater.inflate(R.layout.fragment_new_subtitle_create, viewGroup, false);
        }
        // A null inflater never yields a view, and the method always ends by throwing.
        n.r.b.g.f("inflater");
        throw null;
    }

    @Override
    public void onDestroyView() {
            this.H = true;
            // Clearing the cache keeps views from the destroyed layout from being returned after
            // the view is recreated.
            HashMap _$_findViewCache = this._$_findViewCache;
            if (_$_findViewCache != null) {
                _$_findViewCache.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            // Load the project list in the background
            n.f.F(w0.e, null, null, new ViewCreatedContinuation(null), 3, null);

                ((FloatingActionButton) _$_findCachedViewById(R.id.idCreateNewProject)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(NewSubtitleCreateFragment.this.f(), MainActivity.class);
                        Fragment fragment = NewSubtitleCreateFragment.this;
                        i_2 host = fragment.w;
                        // Starting MainActivity needs an attached host. A detached fragment throws
                        // IllegalStateException instead.
                        if (host != null) {
                            host.f(fragment, intent, -1, null);
                        } else {
                            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                        }
                    }
                });

        } else {
            n.r.b.g.f("view");
            throw null;
        }
    }

    /**
     * A cached null counts as a miss, so findViewById is tried again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.J;
            // With no root view, this returns null and caches nothing.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @n.o.j.a.e(c = "NewSubtitleCreateFragment$onViewCreated$1", f = "NewSubtitleCreateFragment.kt", l = {}, m = "invokeSuspend")
    private final class ViewCreatedContinuation extends n.o.j.a.h implements p_2<c0, n.o.d<? super n.k>, Object> {
        public c0 p$;

        @Override
        public final n.o.d<n.k> create(Object value, n.o.d<?> completion) {
            if (completion != null) {
                // Each call builds a new continuation and keeps the given scope value in p$.
                ViewCreatedContinuation viewCreatedContinuation = new ViewCreatedContinuation(completion);
                viewCreatedContinuation.p$ = (c0) value;
                return (n.o.d) viewCreatedContinuation;
            } else {
                n.r.b.g.f("completion");
                throw null;
            }
        }

        public ViewCreatedContinuation(n.o.d completion) {
            super(2, completion);
        }

        @Override
        public final Object invoke(Object value, Object completion) {
            return ((ViewCreatedContinuation) create(value, (n.o.d) completion)).invokeSuspend(n.k.a);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            n.f.V(result);
            // The coroutine body only hands off to loadProjects and returns right away.
            NewSubtitleCreateFragment.loadProjects(NewSubtitleCreateFragment.this);
            return n.k.a;
        }
    }
}
