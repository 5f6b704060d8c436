package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;

/**
 * Closes the open dialog
 *
 * @property dialog open dialog to close
 */
public final class DismissListener implements View.OnClickListener {
  public final Ref.ObjectRef dialog;

  @Override
  public final void onClick(View it) {
    ((AlertDialog) this.dialog.element).dismiss();
  }

  /**
   * onClick reads dialog.element on every click, so it must hold the dialog before the first click.
   */
  public DismissListener(Ref.ObjectRef dialog) {
    super();
    this.dialog = dialog;
  }
}
