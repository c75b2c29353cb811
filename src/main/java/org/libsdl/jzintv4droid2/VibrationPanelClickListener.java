/*
 * Opens the vibration panel on any click; the clicked view is ignored, so one instance can serve
 * several views.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

class VibrationPanelClickListener implements View.OnClickListener {
    final SDLActivity activity;

    VibrationPanelClickListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    /**
     * Delegates to the activity's showVibrationPanel; the listener holds no state.
     */
    @Override
    public final void onClick(View view) {
        this.activity.showVibrationPanel();
    }
}
