package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.srt.editor.SrtAdapter.EditDialogFragment
import app.srt.editor.SrtAdapter
import app.srt.SrtFileUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * index is fixed when the listener is built and read from the adapter on each click.
 */
class SrtItemClickListener(
    private val kind: Int, // 0 = seek the player to the item, 1 = open the edit sheet
    private val index: Int,
    private val adapter: SrtAdapter
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (kind == 0) {
            // A null item throws instead of seeking.
            val item = adapter.items[index] ?: throw NullPointerException()
            val converted = SrtFileUtils.parseTimeToMillis(item.timeRange)
            // The position is stored even when there is no player, so it is kept for later.
            SrtFileUtils.playbackPosition = converted
            val player = SrtFileUtils.player
            if (player != null) {
                player.seekTo(
                    SrtFileUtils.currentWindow ?: throw NullPointerException(),
                    SrtFileUtils.playbackPosition ?: throw NullPointerException()
                )
            }
        } else if (kind == 1) {
            val item = adapter.items[index]
            val dialog = EditDialogFragment(adapter, item)
            // The adapter context must be a FragmentActivity, or the cast throws.
            val fm = (adapter.context as FragmentActivity)
                .supportFragmentManager
            dialog.showNow(fm, "ModalBottomSheet")
            var bottomSheetBehavior: BottomSheetBehavior<*>? = null
            // showNow builds the dialog at once, so these behavior settings reach its sheet.
            val bottomSheetDialog = dialog.dialog as BottomSheetDialog?
            if (bottomSheetDialog != null) {
                bottomSheetBehavior = bottomSheetDialog.behavior
            }
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.skipCollapsed = true
            }
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setHideable(true)
            }
        } else throw NullPointerException()
    }
}
