package app.update;

import android.util.Log;

import com.norverix.subtitlecreator.R;
import com.norverix.subtitlecreator.activities.ProjectListActivity;

import i.a.c0;

import java.nio.charset.Charset;

import n.f;
import n.k;
import n.o.d;
import n.o.j.a.e;
import n.o.j.a.h;
import n.r.a.p_2;
import n.r.b.g;

import o.a0;
import o.d0;
import o.f0;
import o.w;
import o.x;
import o.z;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coroutine body that reads the latest version from a spreadsheet feed and opens the about dialog
 * when it differs from this build's version string.
 */
@e(c = "com.norverix.subtitlecreator.activities.ProjectListActivity$checkForNewUpdates$1", f = "ProjectListActivity.kt", l = {}, m = "invokeSuspend")
public final class UpdateChecker extends h implements p_2<c0, d<? super k>, Object> {

    public c0 p$;

    public final ProjectListActivity activity;


    // Builds a new checker bound to the same activity for each completion and keeps the scope
    // argument in p$; a null completion throws.
    @Override
    public final d<k> i(Object object, d<?> completion) {
        UpdateChecker updateChecker;
        if (completion != null) {
            updateChecker = new UpdateChecker(this.activity, completion);
            updateChecker.p$ = (c0) object;
            return (d<k>) (d) updateChecker;
        } else {
            g.f("completion");
            throw null;
        }
    }

    // Runs the body on the fresh instance returned by i, not on this one.
    @Override
    public final Object e(Object object, Object completion) {
        return ((UpdateChecker) (Object) i(object, (d) completion)).j(k.a);
    }


    @Override
    public final Object j(Object object) {
        f.V(object);
        // Any exception raised during the check is logged under "logo error", and the method still
        // returns normally.
        try {
            x client = new x();
            a0.a requestBuilder = new a0.a();
            String url = this.activity.getString(R.string.spreadSheetUrlWithId);
            g.b(url, "getString(R.string.spreadSheetUrlWithId)");
            requestBuilder.e(url);
            a0 request = requestBuilder.a();
            z call = new z(client, request, false, null);
            call.e_2 = new o.i0.d.k(client, call);
            d0 response = call.a();
            // The response and its body source are closed afterwards, passing on any failure
            try {
                f0 body = response.k;
                if (body == null) {
                    g.e();
                    throw null;
                }
                p.g source = body.f();
                String result;
                try {
                    // Read the body in its declared charset, falling back to UTF-8
                    w contentType = body.b();
                    Charset charset;
                    if (contentType != null) {
                        charset = n.w.a.a;
                        // Charset.forName signals bad or unsupported names with
                        // IllegalArgumentException subclasses; those leave the default in place.
                        try {
                            if (contentType.b != null) {
                                charset = Charset.forName(contentType.b);
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                        if (charset == null) {
                            charset = n.w.a.a;
                        }
                    } else {
                        charset = n.w.a.a;
                    }
                    result = source.L(o.i0.b.w(source, charset));
                } catch (Throwable throwable) {
                    f.j(source, throwable);
                    throw throwable;
                }
                f.j(source, null);
                // Expected shape: {"feed":{"entry":[{"content":{"$t":"1.2"}}]}}; a missing key
                // throws JSONException, which the outer catch logs.
                JSONArray contents = (new JSONObject(result)).getJSONObject("feed").getJSONArray("entry");
                int length = contents.length();

                // Each entry overwrites latestVersion, and each one that differs posts its own
                // dialog request; an empty entry array changes nothing.
                for (int i = 0; i < length; ++i) {
                    JSONObject entry = contents.getJSONObject(i);
                    ProjectListActivity projectListActivity = this.activity;
                    String content = entry.get("content").toString();
                    String latestVersion = new JSONObject(content).getString("$t");
                    g.b(latestVersion, "JSONObject(item[\"content\u2026tring()).getString(\"\\$t\")");
                    projectListActivity.latestVersion = latestVersion;

                    if (!g.a(this.activity.latestVersion, this.activity.getString(R.string.version))) {
                        String message = "log : update available";
                        System.out.println(message);
                        // The dialog is opened through runOnUiThread, since views must only be
                        // touched on the main thread.
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ProjectListActivity.openAboutDialog(activity);
                            }
                        });
                    }
                }
            } catch (Throwable throwable) {
                f.j(response, throwable);
                throw throwable;
            }
            f.j(response, null);
        } catch (Exception exception) {
            Log.e("logo error", String.valueOf(exception));
        }
        return k.a;
    }

    public UpdateChecker(ProjectListActivity activity, d completion) {
        super(2, completion);
        this.activity = activity;
    }
}
