package app.srt.editor;

import android.graphics.Color;
import android.view.View;

import com.norverix.subtitlecreator.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Highlights the current subtitle
 *
 * @property adapter SrtAdapter the adapter class
 * @property holder ItemHolder of the item position to be highlighted
 */
public final class HighlightAction extends Lambda<Unit> implements Function0<Unit> {
  public final SrtAdapter adapter;
  public final SrtAdapter.ItemHolder holder;

  /**
   * Marks a row as current: white text, the selected background colour and a visible goto button.
   * Nothing here undoes these changes.
   */
  public final void highlight() {
    this.holder.indexView.setTextColor(Color.WHITE);
    this.holder.textView.setTextColor(Color.WHITE);
    this.holder.timeView.setTextColor(Color.WHITE);
    this.holder.row.setBackgroundColor(this.adapter.context.getResources().getColor(R.color.colorSelected));
    this.holder.gotoButton.setVisibility(View.VISIBLE);
  }

  @Override
  public Unit invoke() {
    // Callback form: it highlights the row, then returns Unit.INSTANCE.
    this.highlight();
    return Unit.INSTANCE;
  }

  public HighlightAction(SrtAdapter adapter, SrtAdapter.ItemHolder holder) {
    super(0);
    this.adapter = adapter;
    this.holder = holder;
  }
}
