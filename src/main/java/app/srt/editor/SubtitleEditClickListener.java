/*
 * Stamps the player's current position into a subtitle row's time range when that row is tapped.
 * The click first clears the row's invalid mark, highlights the row and shows the new time in its
 * time view. It then sets a start time, or appends or replaces an end time, or, when a new start
 * follows an open previous row, closes that row 50 ms earlier. The adapter's items list is changed
 * in place and notifyDataSetChanged redraws the list; a null item or time range on the checked
 * paths raises a NullPointerException.
 */
package app.srt.editor;

import android.view.View;

import app.srt.SrtFileUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.norverix.subtitlecreator.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Sets the current player position as the timing of the subtitle
 *
 * @property adapter SrtAdapter base class of the Adapter
 * @property position Int position of the item
 * @property highlightAction HighlightAction highlight action of the current element
 * @property holder ItemHolder view holder of the current item
 */
public final class SubtitleEditClickListener implements View.OnClickListener {
  public final SrtAdapter adapter;
  public final int position;
  public final HighlightAction highlightAction;
  public final SrtAdapter.ItemHolder holder;

  @Override
  public final void onClick(View it) {
    // invalidRowIndexes is keyed by position + 1, not by position.
    if (SrtFileUtils.invalidRowIndexes.contains(this.position + 1)) {
      SrtFileUtils.invalidRowIndexes.remove(this.position + 1);
    }

    this.highlightAction.highlight();
    SimpleExoPlayer player = SrtFileUtils.player;
    // The shared player must be set before any row is tapped; without it the click fails here.
    if (player == null) {
      Intrinsics.throwNpe();
      throw null;
    }

    String time = SrtFileUtils.formatTime(player.getCurrentPosition());
    // Pads a two-digit fraction to three digits, for example "00:00:01,50" becomes "00:00:01,500",
    // so the text matches the three-digit millisecond form that the 17-character cut below
    // expects.
    if (StringsKt.substringAfterLast(time, ',', time).length() == 2)
      time = time + "0";

    this.holder.timeView.setText(time);

    // When both this row and the row above are blank, only a start time is stored and the row
    // above is left without times; this check is skipped for the first row.
    if (this.position != 0) {
      MainActivity.SrtBitsDataFormat current = this.adapter.items.get(this.position);
      String currentRange;
      Boolean currentBlank;
      if (current != null && (currentRange = current.timeRange) != null)
        currentBlank = StringsKt.isBlank(currentRange);
      else
        currentBlank = null;
      if (currentBlank == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      if (currentBlank) {
        MainActivity.SrtBitsDataFormat previous = this.adapter.items.get(this.position - 1);
        String previousRange;
        Boolean previousBlank;
        if (previous != null && (previousRange = previous.timeRange) != null)
          previousBlank = StringsKt.isBlank(previousRange);
        else
          previousBlank = null;
        if (previousBlank == null) {
          Intrinsics.throwNpe();
          throw null;
        }

        if (previousBlank) {
          MainActivity.SrtBitsDataFormat item = this.adapter.items.get(this.position);
          if (item != null)
            item.timeRange = time;
          this.adapter.notifyDataSetChanged();
          return;
        }
      }
    }

    // Reached for the first row, for a row that already has text, or when the row above has a
    // time.
    MainActivity.SrtBitsDataFormat checked = this.adapter.items.get(this.position);
    if (checked == null) {
      Intrinsics.throwNpe();
      throw null;
    }

    // A row that already has " --> " keeps its start and gets the new time as its end, so tapping
    // again moves the end time.
    if (StringsKt.contains(checked.timeRange, "-->", false)) {
      MainActivity.SrtBitsDataFormat item = this.adapter.items.get(this.position);
      if (item != null) {
        StringBuilder stringBuilder = new StringBuilder();
        String start = null;
        MainActivity.SrtBitsDataFormat source = this.adapter.items.get(this.position);
        if (source != null) {
          String range = source.timeRange;
          if (range != null) {
            // keep the start time, dropping the old " --> end" part
            int endIndex = range.length() - 17;
            if (endIndex < 0) {
              endIndex = 0;
            }
            if (endIndex < 0) {
              String message = "Requested character count " + endIndex + " is less than zero.";
              throw new IllegalArgumentException(message.toString());
            }

            int length = range.length();
            start = range.substring(0, endIndex > length ? length : endIndex);
          }
        }

        item.timeRange = stringBuilder.append(start).append(" --> ").append(time).toString();
      }
    } else {
      // On the last row a stored start time is closed with the new time as its end.
      if (this.position == this.adapter.items.size() - 1) {
        MainActivity.SrtBitsDataFormat current = this.adapter.items.get(this.position);
        String currentRange;
        Boolean filled;
        if (current != null && (currentRange = current.timeRange) != null)
          filled = !StringsKt.isBlank(currentRange);
        else
          filled = null;
        if (filled == null) {
          Intrinsics.throwNpe();
          throw null;
        }

        if (filled) {
          MainActivity.SrtBitsDataFormat item = this.adapter.items.get(this.position);
          if (item != null) {
            StringBuilder stringBuilder = new StringBuilder();
            MainActivity.SrtBitsDataFormat source = this.adapter.items.get(this.position);
            String start = source != null ? source.timeRange : null;
            item.timeRange = stringBuilder.append(start).append(" --> ").append(time).toString();
          }

          this.adapter.notifyDataSetChanged();
          return;
        }
      }

      MainActivity.SrtBitsDataFormat current = this.adapter.items.get(this.position);
      String currentRange;
      Boolean filled;
      if (current != null && (currentRange = current.timeRange) != null)
        filled = !StringsKt.isBlank(currentRange);
      else
        filled = null;
      if (filled == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      // A blank row takes the new time as its start; the row above is then closed unless this is
      // the first row or that row already has an end.
      if (!filled) {
        MainActivity.SrtBitsDataFormat item = this.adapter.items.get(this.position);
        if (item != null)
          item.timeRange = time;
        if (this.position == 0)
          return;

        MainActivity.SrtBitsDataFormat previous = this.adapter.items.get(this.position - 1);
        if (previous == null) {
          Intrinsics.throwNpe();
          throw null;
        }

        if (StringsKt.contains(previous.timeRange, "-->", false))
          return;

        // the previous subtitle ends just before this one starts
        long previousEnd = SrtFileUtils.parseTimeToMillis(time) - 50L;
        MainActivity.SrtBitsDataFormat previousItem = this.adapter.items.get(this.position - 1);
        if (previousItem != null) {
          StringBuilder stringBuilder = new StringBuilder();
          MainActivity.SrtBitsDataFormat source = this.adapter.items.get(this.position - 1);
          String start = source != null ? source.timeRange : null;
          previousItem.timeRange = stringBuilder.append(start).append(" --> ").append(SrtFileUtils.formatTime(previousEnd)).toString();
        }
      } else {
        // A row holding only a start time gets the new time as its end.
        MainActivity.SrtBitsDataFormat item = this.adapter.items.get(this.position);
        if (item != null) {
          StringBuilder stringBuilder = new StringBuilder();
          MainActivity.SrtBitsDataFormat source = this.adapter.items.get(this.position);
          String start = source != null ? source.timeRange : null;
          item.timeRange = stringBuilder.append(start).append(" --> ").append(time).toString();
        }
      }
    }

    this.adapter.notifyDataSetChanged();
  }

  public SubtitleEditClickListener(SrtAdapter adapter, int position, HighlightAction highlightAction, SrtAdapter.ItemHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.highlightAction = highlightAction;
    this.holder = holder;
  }
}
