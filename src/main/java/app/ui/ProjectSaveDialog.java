/*
 * Shows the save-project dialog over MainActivity and, on save, stores the project and writes its
 * SRT file. invoke and showSaveDialog build the dialog, fill the language drop-down and prefill
 * the names from the activity's fields. They then attach a save listener that validates the input,
 * inserts or updates a SubtitleProjectData through SubtitleProjectRepository, calls saveSrtFile
 * and opens ProjectListActivity. The dialog and some views sit in Ref holders so the close and
 * save listeners reach the same objects. The activity's projectName and langCode are overwritten
 * as soon as the dialog opens.
 */
package app.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.model.SubtitleProjectData;
import app.repository.SubtitleProjectRepository;
import app.repository.UpdateProjectJob;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;
import com.norverix.subtitlecreator.activities.ProjectListActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.io.File;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Dialog to save the project data
 *
 * @property activity context activity
 */
public final class ProjectSaveDialog extends Lambda<Unit> implements Function0<Unit> {
  public final MainActivity activity;

  /**
   * Opens the project save dialog and manages saving of the project along with the current SRT file
   */
  @Override
  public Unit invoke() {
    // Runs when invoked as a callback and always returns Unit.INSTANCE.
    showSaveDialog();
    return Unit.INSTANCE;
  }

  public final void showSaveDialog() {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.activity);
    builder.setView(R.layout.dialog_project_save);
    builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
    // The Ref is filled right after show(), before DismissListener and the save listener are
    // attached, so both always find the dialog in it.
    final Ref.ObjectRef<AlertDialog> dialog = new Ref.ObjectRef<>();
    dialog.element = builder.show();

    final Ref.ObjectRef<EditText> projectName = new Ref.ObjectRef<>();
    projectName.element = dialog.element.findViewById(R.id.id_project_name);
    final EditText subtitleName = dialog.element.findViewById(R.id.id_subtitle_name);
    final Button saveBtn = dialog.element.findViewById(R.id.id_project_save);
    final ImageView dismissButton = dialog.element.findViewById(R.id.id_close_dialog);
    final Ref.ObjectRef<AutoCompleteTextView> subtitleLanguage = new Ref.ObjectRef<>();
    subtitleLanguage.element = dialog.element.findViewById(R.id.id_subtitle_language);
    final Ref.ObjectRef<String[]> languageList = new Ref.ObjectRef<>();
    // These native names and the language_code array are parallel: an entry's index in one is its
    // index in the other.
    languageList.element = this.activity.getResources().getStringArray(R.array.language_list_with_native_name);
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, R.layout.drop_down_menu_language, languageList.element);
    final AutoCompleteTextView languageDropDown = subtitleLanguage.element;
    if (languageDropDown != null)
      languageDropDown.setAdapter(adapter);

    String langCode;

    // With no intent extras this is a new project, so the video name becomes the project name and
    // the language starts as "en".
    if (this.activity.intentExtras != null) {
      // when editing an existing project, its name and language are kept
      this.activity.projectName = this.activity.projectName;
      langCode = this.activity.langCode;
    } else {
      this.activity.projectName = this.activity.videoName;
      langCode = "en";
    }
    this.activity.langCode = langCode;

    String selectedLanguage = null;
    // The first entry containing the code in parentheses is selected, for example "(en)"; when
    // none matches, the exception below is thrown after the dialog is already shown.
    for (String language : languageList.element) {
      if (StringsKt.contains(language, "(" + this.activity.langCode + ")", false)) {
        selectedLanguage = language;
        break;
      }
    }
    if (selectedLanguage == null) {
      throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    if (languageDropDown != null)
      languageDropDown.setText(selectedLanguage, false);

    if (dismissButton != null) {
      dismissButton.setOnClickListener(new DismissListener(dialog));
    }

    final EditText projectNameText = projectName.element;
    if (projectNameText != null) {
      projectNameText.setText(Editable.Factory.getInstance().newEditable(this.activity.projectName));
    }

    if (subtitleName != null) {
      // Both name fields start with the project name; the subtitle field becomes the file name
      // stem.
      subtitleName.setText(Editable.Factory.getInstance().newEditable(this.activity.projectName));
    }

    if (saveBtn != null) {
      saveBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          final AutoCompleteTextView languageTextView = subtitleLanguage.element;
          Editable languageText;
          String lang;
          if (languageTextView != null && (languageText = languageTextView.getText()) != null)
            lang = languageText.toString();
          else
            lang = null;
          // Matching is exact, so typed text that differs from every entry gives -1 here.
          int langIndex = ArraysKt.indexOf(languageList.element, lang);
          final EditText projectTextView = projectName.element;
          // String.valueOf turns a missing view's null into the text "null".
          final String enteredProjectName = String.valueOf(projectTextView != null ? projectTextView.getText() : null);

          // videoUri is stored as text; a null Uri becomes "null".
          final String videoFileUri = String.valueOf(ProjectSaveDialog.this.activity.videoUri);

          // Text typed into the language box that matches no list entry has no language code.
          if (langIndex < 0) {
            Toast.makeText(ProjectSaveDialog.this.activity, "Select a language from the list", Toast.LENGTH_SHORT).show();
            return;
          }

          final String subtitleLanguageCode = ProjectSaveDialog.this.activity.getResources().getStringArray(R.array.language_code)[langIndex];

          // The file name is the subtitle name field plus the language code. For example, "clip"
          // and "en" give "clip.en".
          final String subtitleFileName = new StringBuilder()
                  .append(String.valueOf(subtitleName != null ? subtitleName.getText() : null))
                  .append('.')
                  .append(subtitleLanguageCode)
                  .toString();

          // isBlank is also true for an empty name, so whitespace-only names are refused too.
          if (StringsKt.isBlank(enteredProjectName) | enteredProjectName.length() == 0) {
            Toast.makeText(ProjectSaveDialog.this.activity, "Project name must be entered", Toast.LENGTH_SHORT).show();
            return;
          }

          // Only new projects are checked for an existing file at Subtitle Maker/<name>.<code>.srt
          // under the app's external files folder; existing projects skip this check.
          if (ProjectSaveDialog.this.activity.intentExtras == null) {
            File dir = ProjectSaveDialog.this.activity.getExternalFilesDir(null);
            String child = "Subtitle Maker/" + subtitleFileName + ".srt";
            if (new File(dir, child).exists()) {
              Toast.makeText(ProjectSaveDialog.this.activity, "File name already exists", Toast.LENGTH_SHORT).show();
              return;
            }
          }

          final SubtitleProjectData data = new SubtitleProjectData(0, enteredProjectName, videoFileUri, subtitleLanguageCode, subtitleFileName, ProjectSaveDialog.this.activity.mediaType, null, 64);
          try {
            // Three cases: extras without a projectId insert a new row with the activity's
            // subtitle path, extras with a projectId update that row, and no extras insert the row
            // as built above.
            if (ProjectSaveDialog.this.activity.intentExtras != null && ProjectSaveDialog.this.activity.projectId == null) {
              data.subtitleUri = ProjectSaveDialog.this.activity.subtitleFilePath;
              Application application = ProjectSaveDialog.this.activity.getApplication();
              new SubtitleProjectRepository(application).insert(data);
            } else if (ProjectSaveDialog.this.activity.intentExtras != null) {
              String projectIdText = ProjectSaveDialog.this.activity.projectId;
              if (projectIdText == null) {
                Intrinsics.throwNpe();
                throw null;
              }

              // A non-numeric projectId throws NumberFormatException, which the catch below turns
              // into the failure toast.
              data.projectId = Integer.parseInt(projectIdText);
              if (ProjectSaveDialog.this.activity.subtitleFilePath != null)
                data.subtitleUri = ProjectSaveDialog.this.activity.subtitleFilePath;

              Application application = ProjectSaveDialog.this.activity.getApplication();
              SubtitleProjectRepository repository = new SubtitleProjectRepository(application);
              // The update runs in a GlobalScope coroutine, so the SRT save and navigation below
              // do not wait for it, and its errors are not seen by this catch.
              BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateProjectJob(repository, data, null));
            } else {
              Application application = ProjectSaveDialog.this.activity.getApplication();
              new SubtitleProjectRepository(application).insert(data);
            }

            // The SRT file is written only after the database call. An exception from any step is
            // printed and shown in a toast, leaves the dialog open and skips navigation. Database
            // work already done is not undone.
            ProjectSaveDialog.this.activity.saveSrtFile(subtitleFileName);
            dialog.element.dismiss();
            // The new screen is started after dismissing; this activity is not finished here.
            Intent intent = new Intent(ProjectSaveDialog.this.activity, ProjectListActivity.class);

            ProjectSaveDialog.this.activity.startActivity(intent);
          } catch (final Exception ex) {
            // The exception is printed to standard output and only a generic message is shown.
            System.out.println(String.valueOf(ex));
            Toast.makeText(ProjectSaveDialog.this.activity, "Project could not be saved", Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
  }

  public ProjectSaveDialog(final MainActivity activity) {
    super(0);
    this.activity = activity;
  }

}
