package app.srt.editor;

import android.view.View;

import n.r.b.j;

/**
 * Click handler that closes the dialog held by the holder passed in.
 */
public final class DismissDialogListener implements View.OnClickListener {

    public final j dialog;

    public DismissDialogListener(j dialog) {
        this.dialog = dialog;
    }

    /**
     * The holder is read at click time, so later assignments to it still count.
     */
    @Override
    public final void onClick(View view) {
        ((m.b.k.d) dialog.e).dismiss();
    }
}
