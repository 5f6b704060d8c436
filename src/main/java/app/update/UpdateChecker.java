/*
 * Checks for a newer app version in a coroutine body. When invoked it fetches JSON from the URL
 * held in a string resource with a blocking OkHttp call. For each element of feed.entry it stores
 * the "$t" text of the entry's content as the activity's version and compares that text with the
 * version string resource. Each mismatch posts the activity's about dialog to the UI thread. Any
 * exception during fetching or parsing is logged, and the coroutine still completes with Unit.
 */
package app.update;

import android.util.Log;

import com.norverix.subtitlecreator.R;
import com.norverix.subtitlecreator.activities.ProjectListActivity;

import kotlinx.coroutines.CoroutineScope;

import java.nio.charset.Charset;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONObject;

@DebugMetadata(c = "com.norverix.subtitlecreator.activities.ProjectListActivity$checkForNewUpdates$1", f = "ProjectListActivity.kt", l = {}, m = "invokeSuspend")
public final class UpdateChecker extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;

    // Supplies the resource strings, receives the fetched version and shows the dialog; every
    // instance built by create shares it.
    public final ProjectListActivity activity;


    // Builds a new checker bound to the same activity for each completion and keeps the scope
    // argument; a null completion throws.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        UpdateChecker updateChecker;
        if (completion != null) {
            updateChecker = new UpdateChecker(this.activity, completion);
            updateChecker.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) updateChecker;
        } else {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
    }

    // Runs the body on the fresh instance returned by create, not on this one.
    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((UpdateChecker) (Object) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }


    @Override
    public final Object invokeSuspend(Object object) {
        // A failure result handed to the resumed coroutine is rethrown here before any work
        // starts, outside the try, so it is not logged.
        ResultKt.throwOnFailure(object);
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            String url = this.activity.getString(R.string.spreadSheetUrlWithId);
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            Call call = client.newCall(request);
            // execute blocks until the response arrives; on Android's main thread it throws
            // NetworkOnMainThreadException, which the outer catch logs.
            Response response = call.execute();
            // The response and its body source are closed afterwards, passing on any failure
            try {
                ResponseBody body = response.body();
                // A null body throws NullPointerException; the catch below closes the response,
                // and the outer catch then logs the exception.
                if (body == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                BufferedSource source = body.source();
                String result;
                try {
                    // Read the body in its declared charset, falling back to UTF-8
                    MediaType contentType = body.contentType();
                    Charset charset;
                    if (contentType != null) {
                        charset = Charsets.UTF_8;
                        try {
                            // A missing or unusable declared charset leaves UTF-8 in place,
                            // whether charset() reports it as null or by throwing
                            // IllegalArgumentException.
                            if (contentType.charset() != null) {
                                charset = contentType.charset();
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                        if (charset == null) {
                            charset = Charsets.UTF_8;
                        }
                    } else {
                        charset = Charsets.UTF_8;
                    }
                    // bomAwareCharset lets a byte-order mark at the start of the body override the
                    // chosen charset, and it skips the mark.
                    result = source.readString(Util.bomAwareCharset(source, charset));
                } catch (Throwable throwable) {
                    CloseableKt.closeFinally(source, throwable);
                    throw throwable;
                }
                CloseableKt.closeFinally(source, null);
                // The expected shape is an object with feed.entry as an array; a missing key or a
                // wrong type throws JSONException, which the outer catch logs.
                JSONArray contents = (new JSONObject(result)).getJSONObject("feed").getJSONArray("entry");
                int length = contents.length();

                // Each entry overwrites version, and each one that differs posts its own
                // dialog request; an empty entry array changes nothing.
                for (int i = 0; i < length; ++i) {
                    JSONObject entry = contents.getJSONObject(i);
                    // The content value is turned into text and parsed again, so it must hold a
                    // JSON object with "$t". For example, content {"$t":"2.1"} against a version
                    // resource of "2.0" differs, so the dialog is posted.
                    String content = entry.get("content").toString();
                    String latestVersion = new JSONObject(content).getString("$t");
                    this.activity.version = latestVersion;

                    if (!Intrinsics.areEqual(this.activity.version, this.activity.getString(R.string.version))) {
                        System.out.println("log : update available");
                        // runOnUiThread runs the Runnable at once when the caller is already on
                        // the UI thread; otherwise it queues it.
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ProjectListActivity.openAboutDialog(activity);
                            }
                        });
                    }
                }
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Exception exception) {
            Log.e("logo error", String.valueOf(exception));
        }
        return Unit.INSTANCE;
    }

    // An arity of 2 matches the scope and continuation arguments of invoke; completion is the
    // continuation resumed when the body finishes.
    public UpdateChecker(ProjectListActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }
}
