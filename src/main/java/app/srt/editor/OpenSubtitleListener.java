/*
 * Opens a saved subtitle project in the main editing screen. On click it checks that the project's
 * media URI still answers a content query and that its subtitle file exists. It then reads the
 * subtitle entries and starts the main activity with the project's fields and entries as extras,
 * and dismisses the dialog. Projects whose media type is "url" skip both checks; for the rest, a
 * missing file shows a toast and the dialog stays open.
 */
package app.srt.editor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.model.SubtitleProjectData;
import app.srt.SrtFileUtils;

import com.norverix.subtitlecreator.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class OpenSubtitleListener implements View.OnClickListener {

    public final ProjectListAdapter adapter;

    public final SubtitleProjectData item;

    public final Ref.ObjectRef dialogHolder;


    public OpenSubtitleListener(ProjectListAdapter adapter, SubtitleProjectData item, Ref.ObjectRef dialogHolder) {
        this.adapter = adapter;
        this.item = item;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(View view) {
        File file;
        String log;
        Intent intent;
        List srtBitsData;

        ContentResolver contentResolver = this.adapter.context.getContentResolver();
        Uri videoUri = Uri.parse(this.item.videoUri);
        Cursor cursor = null;
        boolean hasRows;
        // The media still exists when querying its document id returns at least one row
        try {
            // A null cursor makes getCount throw, and the catch turns that into hasRows false,
            // just as it does for any other exception from the query.
            cursor = contentResolver.query(videoUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            if (cursor.getCount() > 0) {
                hasRows = true;
            } else {
                hasRows = false;
            }
        } catch (Exception exception) {
            Log.w("DocumentFile", "Failed query: " + exception);
            hasRows = false;
        } finally {
            // Cursor.close throws no checked exception, so the quiet close is a null-checked one.
            if (cursor != null) {
                cursor.close();
            }
        }
        Boolean videoFileExists = hasRows;
        // A stored subtitle path takes precedence; otherwise the file is located from the subtitle
        // name through SrtFileUtils.
        if (this.item.subtitleUri != null) {
            file = new File(this.item.subtitleUri);
        } else {
            file = SrtFileUtils.getSrtFile(this.adapter.context, this.item.subtitleFileName);
        }
        boolean subtitleFileExists = file.exists();
        log = "log data = " + this.item;
        System.out.println(log);
        // For a "url" media type neither existence check applies, so the subtitle file is read
        // whether or not it exists.
        if (Intrinsics.areEqual(this.item.mimeType, "url")) {
            srtBitsData = SrtFileUtils.readSrtFile(file);

            log = "log srtBitsData = " + srtBitsData;
            System.out.println(log);
            log = "log data = " + this.item;
            System.out.println(log);
            intent = new Intent(this.adapter.context, MainActivity.class);
            // The id travels as a string, so the receiving screen has to read it as a string
            // extra.
            intent.putExtra("id", String.valueOf(this.item.projectId));
            intent.putExtra("projectName", this.item.projectName);
            intent.putExtra("subtitleFileName", this.item.subtitleFileName);
            if (this.item.subtitleUri != null) {
                // The path extra is present only for projects that store one.
                intent.putExtra("subtitleFilePath", this.item.subtitleUri);
            }
        } else {
            if (videoFileExists == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Both toasts appear when media and subtitle are both missing. Either way the method
            // returns before any intent is built, leaving the dialog open.
            if (!(videoFileExists && subtitleFileExists)) {
                if (!videoFileExists) {
                    Toast.makeText(adapter.context, "Media doesn't exist or deleted", Toast.LENGTH_SHORT).show();
                }
                if (!subtitleFileExists) {
                    Toast.makeText(adapter.context, "Subtitle file doesn't exist or deleted", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            srtBitsData = SrtFileUtils.readSrtFile(file);

            log = "log srtBitsData = " + srtBitsData;
            System.out.println(log);
            log = "log data = " + this.item;
            System.out.println(log);
            intent = new Intent(this.adapter.context, MainActivity.class);
            intent.putExtra("id", String.valueOf(this.item.projectId));
            intent.putExtra("projectName", this.item.projectName);
            intent.putExtra("subtitleFileName", this.item.subtitleFileName);
            if (this.item.subtitleUri != null) {
                intent.putExtra("subtitleFilePath", this.item.subtitleUri);
            }
        }

        intent.putExtra("langCode", this.item.langCode);
        intent.putExtra("video_url", this.item.videoUri);
        intent.putExtra("mimeType", this.item.mimeType);
        // The cast requires readSrtFile to return an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putExtra("srtBitsData", (ArrayList) srtBitsData);
        this.adapter.context.startActivity(intent);
        ((AlertDialog) dialogHolder.element).dismiss();
    }
}
