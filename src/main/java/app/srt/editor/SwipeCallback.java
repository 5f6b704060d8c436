package app.srt.editor;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeCallback extends ItemTouchHelper.SimpleCallback {

  public final SwipeHost adapter;

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    if(recyclerView == null) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      throw null;
    } else if(viewHolder == null) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      throw null;
    } else {
      super.clearView(recyclerView, viewHolder);
      // restore the item's full opacity once the swipe interaction is over
      View itemView = viewHolder.itemView;
      if(itemView != null)
        itemView.setAlpha(1.0F);
    }
  }

  /**
   * Hands the dragged row's move to the adapter.
   */
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    return this.adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
  }

  /**
   * Rows are only dragged (swipeDirs is 0), so a swipe does nothing.
   */
  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }

  public SwipeCallback(SwipeHost adapter, int dragDirs, int swipeDirs) {
    super(dragDirs, swipeDirs);
    this.adapter = adapter;
  }
}
