/*
 * Click handler that closes the dialog held in a shared reference, read at click time so a dialog
 * stored after construction is the one closed.
 */
package app.srt.editor;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;

public final class DismissDialogListener implements View.OnClickListener {

    public final Ref.ObjectRef dialog;

    public DismissDialogListener(Ref.ObjectRef dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((AlertDialog) dialog.element).dismiss();
    }
}
