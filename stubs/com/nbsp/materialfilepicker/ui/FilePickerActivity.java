// Stand-in for the file-picker library (com.nbsp.materialfilepicker), which is not served: written
// from its callers. It lists external storage, enters folders and returns the chosen file's path.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the folders and the files matching the filter under the current folder, starting at
 * external storage. A tap on a folder enters it, back leaves it (and, at the start folder, cancels),
 * and a tap on a file ends with RESULT_OK and its absolute path as the extra RESULT_FILE_PATH.
 */
public class FilePickerActivity extends Activity {
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private Pattern filter;
    private boolean showHidden;
    private File root;
    private File current;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pattern = getIntent().getStringExtra(ARG_FILTER);
        filter = pattern != null ? Pattern.compile(pattern) : null;
        showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
                    finish();
                }
            }
        });
        setContentView(listView);
        root = Environment.getExternalStorageDirectory();
        showFolder(root);
    }

    /**
     * Shows the folder's sub-folders, then its files that match the filter, each group by name.
     */
    private void showFolder(File folder) {
        current = folder;
        setTitle(folder.getAbsolutePath());
        File[] listed = folder.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> matches = new ArrayList<>();
        for (File file : listed != null ? Arrays.asList(listed) : Collections.<File>emptyList()) {
            if (!showHidden && file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                folders.add(file);
            } else if (filter == null || filter.matcher(file.getName()).matches()) {
                matches.add(file);
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(folders, byName);
        Collections.sort(matches, byName);
        files.clear();
        files.addAll(folders);
        files.addAll(matches);
        adapter.clear();
        for (File file : files) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        File parent = current != null ? current.getParentFile() : null;
        if (parent != null && !current.equals(root)) {
            showFolder(parent);
        } else {
            super.onBackPressed();
        }
    }
}
