/*
 * Binds the main screen layout for data binding. mapBindings collects the layout's views into a
 * 13-slot array using idToIndex, and the constructor hands those slots to the base class and keeps
 * the root. The layout has no variables or observed fields, so binding tracks only one dirty bit,
 * which invalidateAll sets and executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.norverix.subtitlecreator.R;

import androidx.databinding.DataBindingComponent;

public class MainActivityBinding extends MainActivityBindingBase {


    public final CoordinatorLayout rootLayout;

    /**
     * All bits stay set until the constructor replaces them with the single 0b10 flag.
     */
    public long dirtyFlags = -1;

    /**
     * Slot number for each view id in the mapped array. Slot 0 is the root, which has no entry
     * here.
     */
    public static final SparseIntArray idToIndex = new SparseIntArray();

    static {
        idToIndex.put(R.id.id_player_view, 1);
        idToIndex.put(R.id.id_video_errors, 2);
        idToIndex.put(R.id.id_dynamic_subtitle_textview, 3);
        idToIndex.put(R.id.id_srt_bits_display, 4);
        idToIndex.put(R.id.id_open_url, 5);
        idToIndex.put(R.id.id_open_audio, 6);
        idToIndex.put(R.id.id_open_video, 7);
        idToIndex.put(R.id.id_show_media_fab, 8);
        idToIndex.put(R.id.id_textview_layout, 9);
        idToIndex.put(R.id.id_srt_bits, 10);
        idToIndex.put(R.id.id_save_srt_bits, 11);
        idToIndex.put(R.id.standardBottomSheet, 12);
    }

    public MainActivityBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view));
    }

    private MainActivityBinding(DataBindingComponent component, View view, Object[] objArr) {
        // Slot order must match the base constructor's parameters. A wrong slot gives a
        // ClassCastException or binds the wrong view.
        super(component, view, 0, (TextView) objArr[3], (FloatingActionButton) objArr[6], (FloatingActionButton) objArr[5], (FloatingActionButton) objArr[7], (PlayerView) objArr[1], (ImageButton) objArr[11], (FloatingActionButton) objArr[8], (EditText) objArr[10], (FastScrollRecyclerView) objArr[4], (LinearLayout) objArr[9], (TextView) objArr[2], (FrameLayout) objArr[12]);
        rootLayout = (CoordinatorLayout) objArr[0];
        rootLayout.setTag(null);
        // Tags the root view with this binding so the binding can be found from the view later.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            // Set under the instance lock, replacing the all-bits -1 start value, before invalidateAll() is
            // called.
            dirtyFlags = 0b10;
        }
        invalidateAll();
    }

    public static Object[] mapBindings(DataBindingComponent component, View view) {
        // 13 slots: the root plus the 12 ids in idToIndex.
        return ViewDataBinding.mapBindings(component, view, 13, null, idToIndex);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0b10;
        }
        // Schedules a rebind, which ends in executeBindings clearing the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings has run.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag is the whole rebind.
            dirtyFlags = 0;
        }
    }
}
