/*
 * Sends button 17 a press edge of 1 and then a release edge of -1 back to back, so one run counts
 * as a complete tap.
 */
package org.libsdl.jzintv4droid2;

class ButtonTapRunnable implements Runnable {
    final SDLActivity activity;

    ButtonTapRunnable(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    @Override
    public final void run() {
        this.activity.setSdlButtonState(17, 1);
        this.activity.setSdlButtonState(17, -1);
    }
}
