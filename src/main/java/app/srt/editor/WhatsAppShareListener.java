/*
 * Shares a project's subtitle file through one messaging app. On click it locates the file by the
 * project's subtitle name, exposes it as a content URI through the app's file provider, and sends
 * it with a short caption, bound to that app's package. A toast appears when no activity in that
 * package accepts the send.
 */
package app.srt.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.SubtitleProjectData;
import app.srt.SrtFileUtils;

import java.io.File;

public final class WhatsAppShareListener implements View.OnClickListener {

    public final ProjectListAdapter adapter;

    public final SubtitleProjectData item;


    public WhatsAppShareListener(ProjectListAdapter adapter, SubtitleProjectData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        String subtitleFileName = this.item.subtitleFileName;
        File file = SrtFileUtils.getSrtFile(this.adapter.context, subtitleFileName);
        Uri subTitleUri = FileProvider.getUriForFile(this.adapter.context, "com.example.subtitlecreator.provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.setPackage("com.whatsapp");

        // The caption is the subtitle name plus " subtitle"; for example, the name intro gives
        // "intro subtitle".
        shareIntent.putExtra(Intent.EXTRA_TEXT, subtitleFileName + " subtitle");
        shareIntent.putExtra(Intent.EXTRA_STREAM, subTitleUri);
        // The receiving app gets read access to the shared URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            this.adapter.context.startActivity(shareIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this.adapter.context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
