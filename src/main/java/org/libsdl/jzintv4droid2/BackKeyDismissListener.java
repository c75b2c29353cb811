/*
 * Handles the Back key on a dialog. On key-up it clears the shared dialog flag, then either shows
 * a toast asking for a rom or restores the activity's previous menu state.
 */
package org.libsdl.jzintv4droid2;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import group.pals.android.lib.ui.filechooser.utils.ui.Dlg;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    /**
     * Fixed when the listener is built: false routes Back to the rom toast instead of restoring
     * lastMenuState.
     */
    private final boolean romLoaded;

    BackKeyDismissListener(boolean romLoaded) {
        this.romLoaded = romLoaded;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Acts only on the key-up of Back, like the cancel button. Returning false keeps the dialog's own Back handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            SDLActivity.dialogShowing = false;
            if (!this.romLoaded) {
                Dlg.toast(SDLActivity.instance, "Please choose rom to load", Toast.LENGTH_SHORT);
            } else {
                SDLActivity.instance.setMenuState(SDLActivity.lastMenuState);
            }
        }
        return false;
    }
}
