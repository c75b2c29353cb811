/*
 * Wraps a single release of one key in a Runnable: the key is sent with state 0 and both trailing
 * arguments set to 0.
 */
package org.libsdl.jzintv4droid2;

class KeyStateClearRunnable implements Runnable {
    final SDLActivity activity;
    private final int key;

    KeyStateClearRunnable(SDLActivity sDLActivity, int key) {
        this.activity = sDLActivity;
        this.key = key;
    }

    @Override
    public final void run() {
        this.activity.setSdlKeyboardState(this.key, 0, 0, 0);
    }
}
