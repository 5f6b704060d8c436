/*
 * Handles a tap on a project row: it clears the old selection, marks this row as selected and
 * opens a transparent Material dialog filled with the project's name and language. The dialog
 * object lives in a shared Ref holder that the close, delete and edit listeners receive. The email
 * listener receives the language field's holder, so every listener reaches the same views. The
 * project is read from the adapter's list at the position fixed when the row was bound.
 */
package app.srt.editor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.model.SubtitleProjectData;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.norverix.subtitlecreator.R;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Opens dialog to edit the Subtitle Project item
 *
 * @property adapter ProjectListAdapter adapter of the project list
 * @property position Int position of the item
 */
public final class ProjectItemClickListener implements View.OnClickListener {
    public final ProjectListAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View it) {
        ProjectListAdapter listAdapter = this.adapter;
        Integer selected = listAdapter.selectedPosition;
        // The previously selected row, if any, is asked to rebind before the new position is
        // stored in its place.
        if (selected != null) {
            listAdapter.notifyItemRangeChanged(selected, 1);
        }

        listAdapter.selectedPosition = this.position;
        // A null entry at this position stops the click with an exception before any dialog opens.
        SubtitleProjectData data = listAdapter.projects.get(this.position);
        if (data == null) {
            Intrinsics.checkNotNullParameter(data, "data");
            throw null;
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(listAdapter.context);
            builder.setView(R.layout.dialog_project_edit);
            builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
            final Ref.ObjectRef<AlertDialog> dialog = new Ref.ObjectRef<>();
            // show() creates the dialog's views, so every findViewById lookup below comes after
            // it; each lookup may return null and every use is guarded.
            AlertDialog createdDialog = builder.show();
            dialog.element = createdDialog;
            EditText projectName = createdDialog.findViewById(R.id.id_edit_project_name);
            final Ref.ObjectRef<EditText> subtitleLanguage = new Ref.ObjectRef<>();
            subtitleLanguage.element = dialog.element.findViewById(R.id.id_edit_subtitle_language);
            ImageView closeButton = dialog.element.findViewById(R.id.id_close_dialog);
            Button deleteButton = dialog.element.findViewById(R.id.id_project_delete);
            Button editButton = dialog.element.findViewById(R.id.id_project_edit);
            ImageButton gmailButton = dialog.element.findViewById(R.id.id_share_via_gmail);
            ImageButton whatsAppButton = dialog.element.findViewById(R.id.id_share_via_whatsapp);
            if (projectName != null) {
                projectName.setText(Editable.Factory.getInstance().newEditable(String.valueOf(data.projectName)));
            }

            String[] languageCodeList = listAdapter.context.getResources().getStringArray(R.array.language_code);
            // language_code and language_list_with_native_name are read as parallel arrays: the
            // index of the project's code in the first picks its display name in the second, so
            // langCode must be present in language_code.
            int languageIndex = ArraysKt.indexOf(languageCodeList, data.langCode);
            EditText languageText = subtitleLanguage.element;
            if (languageText != null) {
                languageText.setText(Editable.Factory.getInstance().newEditable(String.valueOf(listAdapter.context.getResources().getStringArray(R.array.language_list_with_native_name)[languageIndex])));
            }

            if (closeButton != null) {
                closeButton.setOnClickListener(new DismissDialogListener(dialog));
            }

            if (deleteButton != null) {
                deleteButton.setOnClickListener(new DeleteProjectListener(listAdapter, data, dialog));
            }

            if (editButton != null) {
                editButton.setOnClickListener(new OpenSubtitleListener(listAdapter, data, dialog));
            }

            if (gmailButton != null) {
                gmailButton.setOnClickListener(new EmailShareListener(listAdapter, data, subtitleLanguage));
            }

            if (whatsAppButton != null) {
                whatsAppButton.setOnClickListener(new WhatsAppShareListener(listAdapter, data));
            }

        }
    }

    public ProjectItemClickListener(ProjectListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
