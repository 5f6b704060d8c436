/*
 * A suspend lambda, launched from ProjectListActivity.onCreate, whose only work is loading that
 * activity's projects. create builds a fresh instance for the given scope, invoke runs that
 * instance's body at once, and invokeSuspend rethrows a failed incoming result before it calls
 * loadProjects.
 */
package com.norverix.subtitlecreator.activities;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.norverix.subtitlecreator.activities.ProjectListActivity$onCreate$1", f = "ProjectListActivity.kt", l = {}, m = "invokeSuspend")
public final class OnCreateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set by create, but invokeSuspend does not read it.
    public CoroutineScope scope;
    public final ProjectListActivity activity;

    public OnCreateCoroutine(ProjectListActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        OnCreateCoroutine coroutine = new OnCreateCoroutine(this.activity, completion);
        coroutine.scope = (CoroutineScope) value;
        return coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((OnCreateCoroutine) this.create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // loadProjects wraps the loader in runBlocking, so this coroutine's thread stays blocked
        // until loading ends.
        ProjectListActivity.loadProjects(this.activity);
        return Unit.INSTANCE;
    }
}
