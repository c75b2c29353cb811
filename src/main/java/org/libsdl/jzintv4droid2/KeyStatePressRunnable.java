/*
 * Switches from one key to another in a single run. It first releases releaseKey, passing its two
 * extra arguments, then presses pressKey with zeros for those arguments. The release goes first,
 * so the old key is reported up before the new one goes down.
 */
package org.libsdl.jzintv4droid2;

class KeyStatePressRunnable implements Runnable {
    final SDLActivity activity;
    private final int releaseKey;
    private final int releaseFirstArg;
    private final int releaseSecondArg;
    private final int pressKey;

    KeyStatePressRunnable(SDLActivity sDLActivity, int releaseKey, int releaseFirstArg, int releaseSecondArg, int pressKey) {
        this.activity = sDLActivity;
        this.releaseKey = releaseKey;
        this.releaseFirstArg = releaseFirstArg;
        this.releaseSecondArg = releaseSecondArg;
        this.pressKey = pressKey;
    }

    @Override
    public final void run() {
        this.activity.setSdlKeyboardState(this.releaseKey, 0, this.releaseFirstArg, this.releaseSecondArg);
        this.activity.setSdlKeyboardState(this.pressKey, 1, 0, 0);
    }
}
