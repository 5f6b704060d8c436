/*
 * Runs the project list screen: it loads projects, offers a floating button menu to create a
 * project or edit an existing subtitle file, and shows about and rate dialogs. onCreate launches
 * coroutines that load projects and check for updates, wires the three floating buttons, collapses
 * their menu, and uses a launch counter in shared preferences to decide whether to show the rate
 * dialog. The edit, about and rate dialogs share one dialog field, and the edit dialog's name
 * views are filled in onActivityResult when requests 1, 2 and 3 return.
 */
package com.norverix.subtitlecreator.activities;

import android.app.Dialog;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import app.model.SubtitleProjectData;
import app.srt.SrtFileUtils;
import app.update.ProjectsLoader;
import app.update.UpdateChecker;

import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import unnamed.RateDialogClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class ProjectListActivity extends AppCompatActivity {

    /**
     * Maps view ids to views for findCachedViewById and is created on first use.
     */
    public HashMap viewCache;

    /**
     * Compared with mediaType in onActivityResult to choose which name view receives a picked
     * file's display name.
     */
    private static final String AUDIO = "audio";
    private static final String VIDEO = "video";

    public List<SubtitleProjectData> projectList;
    public List<MainActivity.SrtBitsDataFormat> subtitleItems;

    /**
     * Starts true, so the toggleFabMenu call in onCreate collapses the menu on launch.
     */
    public boolean fabExpanded = true;
    /**
     * Holds whichever of the edit, about or rate dialogs was shown last, and each new show
     * overwrites it.
     */
    public AlertDialog dialog;
    public TextView audioNameView;

    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is set exits.
     */
    public boolean backPressedOnce;
    public String subtitleFileName;
    public TextView subtitleFileNameView;
    public TextView videoNameView;
    /**
     * A name view is filled only when this equals VIDEO or AUDIO. This class reads it but never
     * sets it.
     */
    public String mediaType;

    public String videoUri;
    public String subtitlePath;

    /**
     * Compared with the bundled version string in showAboutDialog, and any difference shows the
     * update hint.
     */
    public String version = "";
    /**
     * Default for the stored launch count "count" when that key is absent.
     */
    public int userLoginCount = 1;
    /**
     * The stored launch count as read in onCreate before it is incremented. Request 3 compares the
     * stored count with it.
     */
    public int savedCount;
    /**
     * Default for "nextCount", the launch count at which the rate dialog appears.
     */
    public int nextLoginCount = 5;

    // Runs the project loader and blocks until it has finished.
    public static final void loadProjects(ProjectListActivity activity) {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ProjectsLoader(activity, null));
        } catch (InterruptedException e) {
            // The checked InterruptedException is rethrown unchecked, so callers need no handler.
            throw new RuntimeException(e);
        }
    }

    public static final void checkStoragePermission(ProjectListActivity activity) {
        // If the permission is already held, the picker opens at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            activity.pickSubtitleFile();
        } else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) == true) {
            Toast.makeText(activity, "Allow external storage reading", Toast.LENGTH_SHORT).show();
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    public static final void openAboutDialog(ProjectListActivity activity) {
        activity.showAboutDialog();
    }

    /**
     * Builds the about dialog, stores it in dialog, and binds AboutClickListener types 0 to 3 to
     * the contact, rating, update check and update hint views. Types 1, 2 and 3 all open the store
     * page.
     */
    public final void showAboutDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(R.layout.dialog_about_us);
        builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
        AlertDialog aboutDialog = builder.show();
        this.dialog = aboutDialog;
        TextView txtContactMail = aboutDialog.findViewById(R.id.idContactMail);
        TextView txtRateUs = this.dialog.findViewById(R.id.idAskForRating);
        TextView checkVersionUpdates = this.dialog.findViewById(R.id.idCheckForUpdates);
        TextView txtVersionUpdateHint = this.dialog.findViewById(R.id.idVersionUpdateHint);
        if (txtVersionUpdateHint != null) {
            // The hint starts hidden and is shown only when version differs from the bundled
            // version string.
            txtVersionUpdateHint.setVisibility(View.GONE);
        }
        // areEqual compares null-safely, and on any mismatch the hint reads "Updates Available "
        // followed by version.
        if (!Intrinsics.areEqual(this.version, getString(R.string.version))) {
            if (txtVersionUpdateHint != null) {
                txtVersionUpdateHint.setVisibility(View.VISIBLE);
            }
            if (txtVersionUpdateHint != null) {
                txtVersionUpdateHint.setText(new StringBuilder().append("Updates Available ").append(this.version).toString());
            }
        }
        if (txtContactMail != null) {
            txtContactMail.setOnClickListener(new AboutClickListener(0, this));
        }
        if (txtRateUs != null) {
            txtRateUs.setOnClickListener(new AboutClickListener(1, this));
        }
        if (checkVersionUpdates != null) {
            checkVersionUpdates.setOnClickListener(new AboutClickListener(2, this));
        }
        if (txtVersionUpdateHint != null) {
            txtVersionUpdateHint.setOnClickListener(new AboutClickListener(3, this));
        }
    }

    /**
     * Starts the file picker under request code 1 with hidden files included, and the chosen path
     * comes back in onActivityResult.
     */
    public final void pickSubtitleFile() {
        MaterialFilePicker picker = new MaterialFilePicker();
        picker.withActivity(this);
        picker.withRequestCode(1);
        picker.withHiddenFiles(true);
        // The match is case-sensitive and anchored at the end: "movie.srt" passes, but "movie.SRT"
        // and "movie.srt.bak" do not.
        picker.withFilter(Pattern.compile(".*\\.(srt)$"));
        picker.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fileName;
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK handles a picked subtitle path. Request 2 handles a picked
        // media Uri and ignores resultCode. Request 3 is the Play Store return.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A successful pick must carry data, and null data throws IllegalArgumentException.
            if (data == null) {
                throw new IllegalArgumentException("data must not be null");
            }
            this.subtitlePath = data.getStringExtra("result_file_path");
            String pathValue = this.subtitlePath;
            if (pathValue != null) {
                // The file name is the text after the last slash: "/sdcard/subs/movie.srt" gives
                // "movie.srt", and a path without a slash is kept whole.
                int delimiterIndex = pathValue.lastIndexOf("/");
                if (delimiterIndex != -1) {
                    fileName = pathValue.substring(delimiterIndex + 1, pathValue.length());
                } else {
                    fileName = pathValue;
                }
            } else {
                fileName = null;
            }
            this.subtitleFileName = fileName;
            TextView textView = this.subtitleFileNameView;
            if (textView != null) {
                textView.setText(fileName);
            }
            Log.d("log subtitleFileName = ", new StringBuilder().append("-> ").append(this.subtitleFileName).toString());
            // The whole subtitle file is parsed into subtitleItems here, on the calling thread.
            this.subtitleItems = SrtFileUtils.readSrtFile(new File(this.subtitlePath));
            Log.d("log", new StringBuilder().append("-> ").append(this.subtitleItems).toString());
        } else if (requestCode == 2 && data != null) {
            Uri selectedVideoUri = data.getData();
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            if (selectedVideoUri != null) {
                // Persisting the read and write URI grants keeps access to the Uri after this
                // activity ends.
                contentResolver.takePersistableUriPermission(selectedVideoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Parsing the string form and converting it back stores the Uri as its string.
                this.videoUri = Uri.parse(selectedVideoUri.toString()).toString();
                // A query with all nulls returns every column. Only the display name is read, from
                // the first row.
                Cursor cursor = getContentResolver().query(selectedVideoUri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // Any mediaType other than the two known values, including null,
                            // leaves both name views unchanged.
                            if (Intrinsics.areEqual(this.mediaType, VIDEO)) {
                                TextView videoView = this.videoNameView;
                                if (videoView != null) {
                                    videoView.setText(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                                }
                            } else if (Intrinsics.areEqual(this.mediaType, AUDIO)) {
                                TextView audioView = this.audioNameView;
                                if (audioView != null) {
                                    audioView.setText(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                                }
                            }
                        }
                    } catch (Throwable error) {
                        // On failure the cursor is closed before the rethrow. The normal path
                        // closes it below, so either way it is closed once.
                        cursor.close();
                        throw error;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // A result without a Uri throws NullPointerException.
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (requestCode == 3) {
            // Request 3 reads the same launch count that onCreate maintains. If it still equals
            // savedCount, onCreate showed the rate dialog without incrementing, so that dialog is
            // dismissed. For example, count 5 and nextCount 5 show the rate dialog and leave count
            // at 5, so on return 5 equals 5.
            SharedPreferences sharedPref = getSharedPreferences("UserLoginCount", MODE_PRIVATE);
            int loginCount = sharedPref.getInt("count", this.userLoginCount);
            System.out.println(new StringBuilder().append(" resultCode userLoginCount => ").append(loginCount).toString());
            if (loginCount == this.savedCount) {
                Dialog currentDialog = this.dialog;
                if (currentDialog != null) {
                    currentDialog.dismiss();
                } else {
                    // A null dialog throws UninitializedPropertyAccessException instead of being
                    // dismissed.
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                }
            }
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        // GlobalScope with an empty context runs on Dispatchers.Default, so the blocking project
        // load stays off the main thread.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OnCreateCoroutine(this, null));
        // FabClickListener type 0 opens the edit dialog, type 1 starts a new project, and type 2
        // toggles the menu.
        findCachedViewById(R.id.idEditExistingSubtitle).setOnClickListener(new FabClickListener(0, this));
        findCachedViewById(R.id.idCreateNewProject).setOnClickListener(new FabClickListener(1, this));
        // Called before the main button's listener is set. Because fabExpanded starts true, this
        // collapses the menu.
        toggleFabMenu();
        findCachedViewById(R.id.idProjectActionFab).setOnClickListener(new FabClickListener(2, this));
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateChecker(this, null));
        SharedPreferences sharedPref = getSharedPreferences("UserLoginCount", MODE_PRIVATE);
        // savedCount ends up equal to the stored count, or to loginCount when nothing is stored.
        // On a first launch with empty preferences, loginCount is 1, savedCount is 1 and nextCount
        // is 5.
        int loginCount = sharedPref.getInt("count", this.userLoginCount);
        this.savedCount = sharedPref.getInt("count", loginCount);
        int nextCount = sharedPref.getInt("nextCount", this.nextLoginCount);
        // The rate dialog shows only when the count equals nextCount and nextCount is below 18.
        // Otherwise the count is incremented and onCreate ends. With the defaults it appears on
        // the launch where count is 5, and because this path does not increment, the same test
        // holds on the next launch unless the stored values change.
        if (loginCount != nextCount || nextCount >= 18) {
            // commit writes synchronously before returning.
            sharedPref.edit().putInt("count", loginCount + 1).commit();
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(R.layout.dialog_rate_the_app);
        builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
        AlertDialog rateDialog = builder.show();
        this.dialog = rateDialog;
        // Touches outside the dialog do not cancel it.
        rateDialog.setCanceledOnTouchOutside(false);
        ImageView imgFiveStar = this.dialog.findViewById(R.id.idFiveStarImage);
        TextView txtAskForRating = this.dialog.findViewById(R.id.idAskForRatingText);
        ImageView imgLogo = this.dialog.findViewById(R.id.idLogo);
        ImageView imgDismiss = this.dialog.findViewById(R.id.id_close_dialog);
        if (imgFiveStar != null) {
            imgFiveStar.setOnClickListener(new RateDialogClickListener(0, this));
        }
        if (txtAskForRating != null) {
            txtAskForRating.setOnClickListener(new RateDialogClickListener(1, this));
        }
        if (imgFiveStar != null) {
            imgFiveStar.setOnClickListener(new RateDialogClickListener(2, this));
        }
        if (imgLogo != null) {
            imgLogo.setOnClickListener(new RateDialogClickListener(3, this));
        }
        if (imgDismiss != null) {
            imgDismiss.setOnClickListener(new RateDialogClickListener(4, this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled here, and any other item falls through to the superclass.
        if (item.getItemId() != R.id.id_about) {
            return super.onOptionsItemSelected(item);
        }
        showAboutDialog();
        return true;
    }

    public static final void onFabClicked(ProjectListActivity activity) {
        activity.toggleFabMenu();
    }

    public final void animateView(View view, int animation) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), animation));
    }

    /**
     * Flips the menu state. Collapsing rotates the main button backward, plays close animations on
     * both small buttons, their labels and the highlighter, and makes both small buttons
     * unclickable, while expanding does the reverse. A view animation changes only how a view is
     * drawn, so setClickable is what stops hidden buttons from taking taps.
     */
    public final void toggleFabMenu() {
        boolean expanded;
        if (this.fabExpanded) {
            FloatingActionButton idProjectActionFab = (FloatingActionButton) findCachedViewById(R.id.idProjectActionFab);
            animateView(idProjectActionFab, R.anim.rotate_backward);
            FloatingActionButton idCreateNewProject = (FloatingActionButton) findCachedViewById(R.id.idCreateNewProject);
            animateView(idCreateNewProject, R.anim.fab_close);
            TextView idCreateNewProjectText = (TextView) findCachedViewById(R.id.idCreateNewProjectText);
            animateView(idCreateNewProjectText, R.anim.fab_close);
            FloatingActionButton idEditExistingSubtitle = (FloatingActionButton) findCachedViewById(R.id.idEditExistingSubtitle);
            animateView(idEditExistingSubtitle, R.anim.fab_close);
            TextView idEditExistingSubtitleText = (TextView) findCachedViewById(R.id.idEditExistingSubtitleText);
            animateView(idEditExistingSubtitleText, R.anim.fab_close);
            View idViewHighLighter = findCachedViewById(R.id.idViewHighLighter);
            animateView(idViewHighLighter, R.anim.fab_close_100);
            FloatingActionButton createNewProjectFab = (FloatingActionButton) findCachedViewById(R.id.idCreateNewProject);
            expanded = false;
            createNewProjectFab.setClickable(false);
            FloatingActionButton editExistingSubtitleFab = (FloatingActionButton) findCachedViewById(R.id.idEditExistingSubtitle);
            editExistingSubtitleFab.setClickable(false);
        } else {
            FloatingActionButton idProjectActionFab = (FloatingActionButton) findCachedViewById(R.id.idProjectActionFab);
            animateView(idProjectActionFab, R.anim.rotate_forward);
            FloatingActionButton idCreateNewProject = (FloatingActionButton) findCachedViewById(R.id.idCreateNewProject);
            animateView(idCreateNewProject, R.anim.fab_open);
            TextView idCreateNewProjectText = (TextView) findCachedViewById(R.id.idCreateNewProjectText);
            animateView(idCreateNewProjectText, R.anim.fab_open);
            FloatingActionButton idEditExistingSubtitle = (FloatingActionButton) findCachedViewById(R.id.idEditExistingSubtitle);
            animateView(idEditExistingSubtitle, R.anim.fab_open);
            TextView idEditExistingSubtitleText = (TextView) findCachedViewById(R.id.idEditExistingSubtitleText);
            animateView(idEditExistingSubtitleText, R.anim.fab_open);
            View idViewHighLighter = findCachedViewById(R.id.idViewHighLighter);
            animateView(idViewHighLighter, R.anim.fab_open_100);
            FloatingActionButton createNewProjectFab = (FloatingActionButton) findCachedViewById(R.id.idCreateNewProject);
            expanded = true;
            createNewProjectFab.setClickable(true);
            FloatingActionButton editExistingSubtitleFab = (FloatingActionButton) findCachedViewById(R.id.idEditExistingSubtitle);
            editExistingSubtitleFab.setClickable(true);
        }
        // Stored last, so the next call takes the opposite branch.
        this.fabExpanded = expanded;
    }

    @Override
    public void onBackPressed() {
        // A second press while backPressedOnce is set sends the task back and ends the process.
        if (this.backPressedOnce) {
            moveTaskToBack(true);
            Process.killProcess(Process.myPid());
            System.exit(1);
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Clears the flag 2000 ms later: presses 1.5 s apart exit, while presses 2.5 s apart only
        // show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ProjectListActivity.this.backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Uses request code 3 so onActivityResult can react when the store page returns. The market
     * scheme is tried first, and the web address is used when no app handles it.
     */
    public final void openPlayStore() {
        String appPackageName = getPackageName();
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 3);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty result array, as for an interrupted request, counts as a denial.
            if (!(grantResults.length == 0) && ArraysKt.first(grantResults) == PackageManager.PERMISSION_GRANTED) {
                pickSubtitleFile();
            } else {
                Toast.makeText(this, "Allow external storage reading", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns dialog, or throws UninitializedPropertyAccessException when none has been shown, so
     * the null return is never reached.
     */
    public final AlertDialog getDialog() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            return alertDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dialog");
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // setStatusBarColor depends on this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // getColor(int) on Context requires API level 23 or higher.
        window.setStatusBarColor(getColor(R.color.colorPrimary));
    }

    /**
     * Looks up each id once and then reuses the view. A null result is stored too, but because get
     * then returns null, the lookup is retried on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
