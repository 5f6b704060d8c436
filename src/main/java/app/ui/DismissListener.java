package app.ui;

import android.view.View;

import n.r.b.j;

/**
 * Closes the open dialog
 *
 * @property dialog open dialog to close
 */
public final class DismissListener implements View.OnClickListener {
  public final j dialog;

  @Override
  public final void onClick(View it) {
    ((m.b.k.d) this.dialog.e).dismiss();
  }

  /**
   * onClick reads dialog.e on every click, so it must hold the dialog before the first click.
   */
  public DismissListener(j dialog) {
    super();
    this.dialog = dialog;
  }
}
