// Stand-in for the file-picker library (com.nbsp.materialfilepicker), which is not served: written
// from its callers, with only the members ProjectListActivity.pickSubtitleFile uses.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

/**
 * Builds the picker's launch: the calling activity, the request code its onActivityResult gets,
 * whether hidden files show, and the pattern file names must match. The chosen file's absolute
 * path comes back as the extra FilePickerActivity.RESULT_FILE_PATH.
 */
public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;
    private boolean showHidden;
    private Pattern filter;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        this.showHidden = show;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern pattern) {
        this.filter = pattern;
        return this;
    }

    /**
     * Opens FilePickerActivity for a result. Refuses without an activity.
     */
    public void start() {
        if (activity == null) {
            throw new RuntimeException("You must pass either Activity, Fragment or SupportFragment");
        }
        Intent intent = new Intent(activity, FilePickerActivity.class);
        if (filter != null) {
            intent.putExtra(FilePickerActivity.ARG_FILTER, filter.pattern());
        }
        intent.putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, showHidden);
        activity.startActivityForResult(intent, requestCode);
    }
}
