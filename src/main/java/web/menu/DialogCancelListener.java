/*
 * Cancels the dialog when any of its buttons is clicked, whatever index it reports.
 */
package web.menu;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
