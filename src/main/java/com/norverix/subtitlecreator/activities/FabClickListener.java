/*
 * Dispatches clicks from the project list's floating buttons by listenerType: type 0 builds and
 * wires the edit-existing-subtitle dialog, type 1 starts MainActivity, and type 2 toggles the
 * floating button menu. For type 0 the new dialog is stored in the activity's dialog field, and
 * the activity's subtitle, video and audio name views are pointed at views inside it, so file
 * names that the activity's onActivityResult writes later appear in this dialog. Each control in
 * the dialog gets a ProjectListClickListener bound to the same activity, with a distinct type for
 * each control.
 */
package com.norverix.subtitlecreator.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import app.update.ModeRadioListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import kotlin.jvm.internal.Ref;

import unnamed.ProjectListClickListener;

public final class FabClickListener implements View.OnClickListener {
    /**
     * listenerType selects the branch in onClick, and target is cast to ProjectListActivity in
     * every branch.
     */
    public final int listenerType;
    public final Object target;

    public FabClickListener(int listenerType, Object target) {
        this.listenerType = listenerType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.listenerType) {
            case 0:
                ProjectListActivity projectListActivity = (ProjectListActivity) this.target;

                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(projectListActivity);
                builder.setView(R.layout.dialog_existing_subtitle_edit);
                builder.setBackground(new ColorDrawable(Color.TRANSPARENT));

                // show() both creates and displays the dialog, and storing it on the activity
                // replaces any earlier dialog reference held there.
                AlertDialog editDialog = builder.show();
                projectListActivity.dialog = editDialog;

                // Touches outside the dialog no longer cancel it.
                editDialog.setCanceledOnTouchOutside(false);
                RadioGroup radioGroup = projectListActivity.dialog.findViewById(R.id.idRadioGroup);

                RadioButton noneButton = projectListActivity.dialog.findViewById(R.id.id_radio_btn_none);
                ImageView dismissView = projectListActivity.dialog.findViewById(R.id.id_close_dialog);

                // The picker layouts and the no-media label are wrapped in Ref holders so that
                // ModeRadioListener shares them. Any holder may contain null when its id is
                // missing from the layout.
                Ref.ObjectRef<LinearLayout> videoPickerLayout = new Ref.ObjectRef<>();
                videoPickerLayout.element = projectListActivity.dialog.findViewById(R.id.idMediaPickerLayout);

                Ref.ObjectRef<LinearLayout> audioPickerLayout = new Ref.ObjectRef<>();
                audioPickerLayout.element = projectListActivity.dialog.findViewById(R.id.idMediaPickerLayoutAudio);

                Ref.ObjectRef<TextInputLayout> mediaUrlPickerLayout = new Ref.ObjectRef<>();
                mediaUrlPickerLayout.element = projectListActivity.dialog.findViewById(R.id.id_dialog_media_url_layout);

                Ref.ObjectRef<TextView> noPickerLabel = new Ref.ObjectRef<>();
                noPickerLabel.element = projectListActivity.dialog.findViewById(R.id.id_label_no_media_selected);

                // These rebind activity fields to views of this new dialog, replacing views from
                // any earlier dialog.
                projectListActivity.subtitleFileNameView = projectListActivity.dialog.findViewById(R.id.idExistingSubtitleFileName);

                projectListActivity.videoNameView = projectListActivity.dialog.findViewById(R.id.idMediaFileNamePicked);

                projectListActivity.audioNameView = projectListActivity.dialog.findViewById(R.id.idMediaFileNamePickedAudio);
                TextView noLabel = noPickerLabel.element;
                if (noLabel != null) {
                    noLabel.setVisibility(View.VISIBLE);
                }

                AppCompatImageButton fileDialogBtn = projectListActivity.dialog.findViewById(R.id.idOpenSubtitleFile);

                AppCompatImageButton videoDialogBtn = projectListActivity.dialog.findViewById(R.id.idMediaPicker);

                AppCompatImageButton audioDialogBtn = projectListActivity.dialog.findViewById(R.id.idMediaPickerAudio);

                MaterialButton dialogEditButton = projectListActivity.dialog.findViewById(R.id.id_project_edit_existing);

                // Every lookup may return null, so each wiring step is guarded and a missing view
                // is skipped.
                if (radioGroup != null) {
                    radioGroup.setOnCheckedChangeListener(new ModeRadioListener(
                            projectListActivity,
                            videoPickerLayout,
                            audioPickerLayout,
                            mediaUrlPickerLayout,
                            noPickerLabel
                    ));
                }
                // The none button is checked only after the radio listener is attached, so that
                // listener is notified if this changes the selection.
                if (noneButton != null) {
                    noneButton.setChecked(true);
                }

                // Types 0 to 4 go to the close view, subtitle picker, video picker, audio picker
                // and edit button, in that order.
                if (dismissView != null) {
                    dismissView.setOnClickListener(new ProjectListClickListener(0, projectListActivity));
                }
                if (fileDialogBtn != null) {
                    fileDialogBtn.setOnClickListener(new ProjectListClickListener(1, projectListActivity));
                }
                if (videoDialogBtn != null) {
                    videoDialogBtn.setOnClickListener(new ProjectListClickListener(2, projectListActivity));
                }
                if (audioDialogBtn != null) {
                    audioDialogBtn.setOnClickListener(new ProjectListClickListener(3, projectListActivity));
                }
                if (dialogEditButton != null) {
                    dialogEditButton.setOnClickListener(new ProjectListClickListener(4, projectListActivity));
                }
                break;
            case 1:
                // Type 1 starts MainActivity with no extras.
                Intent subtitleEditorIntent = new Intent((ProjectListActivity) this.target, MainActivity.class);
                ((ProjectListActivity) this.target).startActivity(subtitleEditorIntent);
                break;
            case 2:
                ProjectListActivity.onFabClicked((ProjectListActivity) this.target);
                break;
            default:
                // Any other type throws a NullPointerException by throwing null.
                throw null;
        }
    }
}
