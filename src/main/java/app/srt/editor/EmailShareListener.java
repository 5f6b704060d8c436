/*
 * Shares a project's subtitle file by email. On click it finds the file from the project's
 * subtitle name, wraps it in a content URI from the app's file provider, and sends it with a
 * subject and body built from that name and a language field. The send intent is bound to one mail
 * app package, and a toast reports when no activity in that package can take it.
 */
package app.srt.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.SubtitleProjectData;
import app.srt.SrtFileUtils;

import java.io.File;

import kotlin.jvm.internal.Ref;

public final class EmailShareListener implements View.OnClickListener {

    public final ProjectListAdapter adapter;

    public final SubtitleProjectData item;

    /**
     * Holder for the language input; its element is read on each click, so it may still be unset
     * when the listener is built.
     */
    public final Ref.ObjectRef languageField;


    public EmailShareListener(ProjectListAdapter adapter, SubtitleProjectData item, Ref.ObjectRef languageField) {
        this.adapter = adapter;
        this.item = item;
        this.languageField = languageField;
    }

    @Override
    public final void onClick(View view) {
        String subtitleFileName = this.item.subtitleFileName;
        File file = SrtFileUtils.getSrtFile(this.adapter.context, subtitleFileName);
        Uri shareUri = FileProvider.getUriForFile(this.adapter.context, "com.example.subtitlecreator.provider", file);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subtitleFileName + " subtitle");
        EditText languageText = (EditText) this.languageField.element;
        // When the holder is empty the body reads "in null language", because a null in string
        // concatenation prints as null.
        emailIntent.putExtra(Intent.EXTRA_TEXT, subtitleFileName + " subtitle file in "
                + (languageText != null ? languageText.getText() : null)
                + " language");
        emailIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // The receiving app gets read and write access to the shared URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        emailIntent.setType("plain/text");
        try {
            this.adapter.context.startActivity(emailIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this.adapter.context, "Gmail have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
