package org.libsdl.jzintv4droid2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import group.pals.android.lib.ui.filechooser.utils.ui.Dlg;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    private final boolean romLoaded;

    BackKeyDismissListener(boolean z) {
        this.romLoaded = z;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Acts only on the key-up of Back (action 1 is ACTION_UP, key 4 is KEYCODE_BACK), like the
        // cancel button. Returning false keeps the dialog's own Back handling.
        if (keyEvent.getAction() == 1 && i == 4) {
            SDLActivity.dialogShowing = false;
            if (!this.romLoaded) {
                Dlg.toast(SDLActivity.instance, "Please choose rom to load", 0);
            } else {
                SDLActivity.instance.setMenuState(SDLActivity.lastMenuState);
            }
        }
        return false;
    }
}
