/*
 * Drives MainActivity under Robolectric at a screen height of 1000 dp. Each test opens a generated
 * WAV file through the activity's open-video request and types in entries. It then taps, edits,
 * deletes or drags rows and checks both the SrtAdapter's items and the bound row views. Each tap
 * seeks SrtFileUtils.player first, so the player position is the time the row receives. The static
 * invalidRowIndexes set is cleared after every test so that flags do not carry into the next test.
 */
package app.srt.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norverix.subtitlecreator.MainActivity;
import com.norverix.subtitlecreator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CancellationException;

import app.srt.SrtFileUtils;
import kotlinx.coroutines.Job;

/** The editor's entry list: a silent WAV picked as the media, entries typed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SrtListTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @After
    public void close() {
        // the 3 s controls timer reads the player, which onStop releases (see the report)
        ((Job) ReflectionHelpers.getField(activity, "visibilityJob")).cancel((CancellationException) null);
        // The controller moves the activity through pause, stop and destroy in that order, as
        // Android would when closing it.
        controller.pause().stop().destroy();
        // invalidRowIndexes is static in SrtFileUtils and outlives the activity, so it is emptied
        // here.
        SrtFileUtils.invalidRowIndexes.clear();
    }

    private void open(String... texts) throws Exception {
        // setup runs create, start and resume. The open-video click then starts an activity for
        // result, which Robolectric records instead of launching.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.id_open_video).performClick();
        byte[] wav = new byte[44 + 160_000];  // 20 s of 8-bit mono silence at 8 kHz
        // Every byte starts as 0x80, then the 44 header bytes are copied over the start, leaving
        // the rest as sample data.
        Arrays.fill(wav, (byte) 0x80);
        System.arraycopy(new byte[] {'R', 'I', 'F', 'F', 0x24, 0x71, 2, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0,
                1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0, 'd', 'a', 't', 'a', 0, 0x71, 2, 0}, 0, wav, 0, 44);
        File file = File.createTempFile("silence", ".wav");
        Files.write(file.toPath(), wav);
        // The recorded request's own intent is answered with RESULT_OK and the file's URI, which
        // delivers the pick to the activity as a returning picker would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Each text goes into the input field and is saved with its button, adding one row per
        // text in order.
        for (String text : texts) {
            ((EditText) activity.findViewById(R.id.id_srt_bits)).setText(text);
            activity.findViewById(R.id.id_save_srt_bits).performClick();
        }
        idle();
    }

    private void idle() {
        // Running the main looper's pending tasks applies posted list updates before any row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.id_srt_bits_display);
    }

    /**
     * Returns null when no holder is laid out at that position.
     */
    private SrtAdapter.ItemHolder row(int position) {
        return (SrtAdapter.ItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    private MainActivity.SrtBitsDataFormat entry(int position) {
        // Reads the adapter's stored item, not the row view, so it shows the data itself.
        return ((SrtAdapter) list.getAdapter()).items.get(position);
    }

    private void tap(int position, long millis) {
        // The seek comes before the click, so the click sees millis as the player's current
        // position.
        SrtFileUtils.player.seekTo(millis);
        row(position).itemView.performClick();
        idle();
    }

    private View sheet(int position) {
        // The edit button opens a bottom sheet fragment tagged ModalBottomSheet. If no sheet
        // opened, the lookup by tag gives null and this call fails.
        row(position).getEditButton().performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet").requireView();
    }

    private void click(View sheet, int id) {
        sheet.findViewById(id).performClick();
        idle();
    }

    private static String text(View sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsStampStartThenEndThenReplaceTheEnd() throws Exception {
        // The first tap on a row sets only a start, the second adds the end, and later taps
        // replace the end. For example, 1000 then 3000 give 00:00:01,000 --> 00:00:03,000, and
        // then 4000 makes the end 00:00:04,000.
        open("one", "two");
        tap(0, 1000);
        assertEquals("00:00:01,000", entry(0).timeRange);
        tap(0, 3000);
        assertEquals("00:00:01,000 --> 00:00:03,000", entry(0).timeRange);
        tap(0, 4000);
        assertEquals("00:00:01,000 --> 00:00:04,000", row(0).timeView.getText().toString());
        tap(1, 6000);
        tap(1, 7000);
        assertEquals("00:00:06,000 --> 00:00:07,000", entry(1).timeRange);
        // The row tapped last is drawn in colorSelected.
        assertEquals(activity.getColor(R.color.colorSelected), ((ColorDrawable) row(1).row.getBackground()).getColor());
    }

    @Test
    public void blankRowClosesAStartOnlyRow50msBeforeItsStartAndLeavesTheFlaggedSet() throws Exception {
        open("a", "b", "c");
        // Storage permissions are granted before the save menu item is clicked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.id_save_srt_file);
        idle();
        // With all three rows untimed, saving flags their one-based indexes 1, 2 and 3.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), SrtFileUtils.invalidRowIndexes);
        tap(1, 2000);
        assertEquals("", entry(0).timeRange);
        // Tapping row 2 at 5000 ends the start-only row 1 at 5000 − 50 = 4950 ms and starts row 2
        // at 5000. Only index 1, for the untouched row 0, stays flagged, and that row shows
        // colorWarning.
        tap(2, 5000);
        assertEquals("00:00:02,000 --> 00:00:04,950", entry(1).timeRange);
        assertEquals("00:00:05,000", entry(2).timeRange);
        assertEquals(Collections.singleton(1), SrtFileUtils.invalidRowIndexes);
        assertEquals(activity.getColor(R.color.colorWarning), ((ColorDrawable) row(0).row.getBackground()).getColor());
    }

    @Test
    public void gotoSeeksThePlayerToTheRowStart() throws Exception {
        open("one");
        // The row's range becomes 2500 to 4000, and the player sits at 4000 after the second tap,
        // so a reading of 2500 shows that goto seeked back to the row's start.
        tap(0, 2500);
        tap(0, 4000);
        row(0).gotoButton.performClick();
        assertEquals(2500, SrtFileUtils.player.getCurrentPosition());
    }

    @Test
    public void editSheetPadsItsFieldsAndSavesTimeAndText() throws Exception {
        open("one");
        tap(0, 1000);
        tap(0, 3000);
        View sheet = sheet(0);
        // 3000 ms shows as 03 in the end-seconds field s2.
        assertEquals("03", text(sheet, R.id.s2));
        EditText h1 = sheet.findViewById(R.id.h1), ms1 = sheet.findViewById(R.id.ms1);
        h1.requestFocus();
        h1.setText("1");
        ms1.requestFocus();
        // Moving focus away from h1 pads its single typed digit to 01.
        assertEquals("01", h1.getText().toString());
        ms1.setText("5");
        ((EditText) sheet.findViewById(R.id.m2)).setText("");
        ((EditText) sheet.findViewById(R.id.id_dialog_edit_text_value)).setText("edited");
        click(sheet, R.id.id_dialog_edit_save);
        // With h1 = 01 and ms1 = 5, the start becomes 01:00:01,005. The end stays 00:00:03,000
        // with m2 emptied. Saving also closes the sheet.
        assertEquals("01:00:01,005 --> 00:00:03,000", entry(0).timeRange);
        assertEquals("edited", row(0).textView.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet"));
    }

    @Test
    public void clearTimeSaveEmptiesTheRangeAndCancelLeavesTheRow() throws Exception {
        open("one");
        tap(0, 1000);
        View sheet = sheet(0);
        // Clear empties the sheet's time fields, and only the save stores the empty range; after
        // that the goto button is INVISIBLE.
        click(sheet, R.id.idClearTimeRange);
        click(sheet, R.id.id_dialog_edit_save);
        assertEquals("", entry(0).timeRange);
        assertEquals(View.INVISIBLE, row(0).gotoButton.getVisibility());
        sheet = sheet(0);  // a row without a time opens with empty fields
        assertEquals("", text(sheet, R.id.h1));
        ((EditText) sheet.findViewById(R.id.id_dialog_edit_text_value)).setText("unsaved");
        // Cancel closes the sheet without copying its typed text, so the entry keeps "one".
        click(sheet, R.id.id_dialog_edit_cancel);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet"));
        assertEquals("one", entry(0).srtBit);
    }

    @Test
    public void anOpenSheetClosesWhenTheScreenIsRecreated() throws Exception {
        open("one");
        sheet(0);
        // recreate destroys and rebuilds the activity, and controller.get() then returns the new
        // instance, whose fragment manager must hold no sheet.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ModalBottomSheet"));
    }

    @Test
    public void deleteRemovesTheRowAndRenumbers() throws Exception {
        open("a", "b", "c");
        // Deleting the middle row leaves a and c, and c's shown index becomes 2, so the rows are
        // renumbered after removal.
        click(sheet(1), R.id.id_dialog_edit_delete);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("c", row(1).textView.getText().toString());
        assertEquals("2", row(1).indexView.getText().toString());
    }

    @Test
    public void dragMovesTheEntryAndTheIndexesFollow() throws Exception {
        open("a", "b", "c");
        // The callback is read from the helper's private mCallback field so that its methods can
        // be called without a touch gesture.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(((SrtAdapter) list.getAdapter()).getItemTouchHelper(), "mCallback");
        int dirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        // Rows can be dragged in all four directions, and the swipe flags are 0, so swiping is
        // off.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(dirs, 0), callback.getMovementFlags(list, row(0)));
        SrtAdapter.ItemHolder dragged = row(0);
        dragged.itemView.setAlpha(0.5f);
        // A single onMove from row 0 onto row 2 moves a to the end, giving b, c, a. clearView then
        // ends the drag and must reset the 0.5 alpha to 1.
        callback.onMove(list, dragged, row(2));
        callback.clearView(list, dragged);
        idle();
        assertEquals(1f, dragged.itemView.getAlpha(), 0f);
        // Both the stored index and the shown index must follow the new order as 1, 2, 3.
        for (int i = 0; i < 3; i++) {
            assertEquals("bca".substring(i, i + 1), entry(i).srtBit);
            assertEquals("" + (i + 1), entry(i).index);
            assertEquals("" + (i + 1), row(i).indexView.getText().toString());
        }
    }
}
