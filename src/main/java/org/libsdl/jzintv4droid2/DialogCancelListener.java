/*
 * Cancel button for a dialog. It clears the shared dialog flag and cancels the dialog. Without a
 * loaded rom it then shows a toast asking for one; otherwise it restores lastMenuState, the same
 * choice the Back key handler makes.
 */
package org.libsdl.jzintv4droid2;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import group.pals.android.lib.ui.filechooser.utils.ui.Dlg;

class DialogCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    private final boolean romLoaded;

    DialogCancelListener(Dialog dialog, boolean romLoaded) {
        this.dialog = dialog;
        this.romLoaded = romLoaded;
    }

    @Override
    public final void onClick(View view) {
        SDLActivity.dialogShowing = false;
        this.dialog.cancel();
        if (!this.romLoaded) {
            Dlg.toast(SDLActivity.instance, "Please choose rom to load", Toast.LENGTH_SHORT);
        } else {
            SDLActivity.instance.setMenuState(SDLActivity.lastMenuState);
        }
    }
}
