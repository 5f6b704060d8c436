package app.srt.editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import m.q.e.n_2;

public final class SwipeCallback extends n_2.g {

  public final SwipeHost adapter;

  @Override
  public void a(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
    if(recyclerView == null) {
      n.r.b.g.f("recyclerView");
      throw null;
    } else if(viewHolder == null) {
      n.r.b.g.f("viewHolder");
      throw null;
    } else {
      super.a(recyclerView, viewHolder);
      // restore the item's full opacity once the swipe interaction is over
      View itemView = viewHolder.a_4;
      if(itemView != null)
        itemView.setAlpha(1.0F);
    }
  }

  public SwipeCallback(SwipeHost adapter, int dragDirs, int swipeDirs) {
    super(dragDirs, swipeDirs);
    this.adapter = adapter;
  }
}
