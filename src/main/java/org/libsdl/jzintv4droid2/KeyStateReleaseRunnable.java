/*
 * Mirror of KeyStatePressRunnable. It releases releaseKey with zero arguments, then presses
 * pressKey with its two extra arguments, so here the extra values travel with the press instead.
 * The old key is still reported up before the new one goes down.
 */
package org.libsdl.jzintv4droid2;

class KeyStateReleaseRunnable implements Runnable {
    final SDLActivity activity;
    private final int releaseKey;
    private final int pressKey;
    private final int pressFirstArg;
    private final int pressSecondArg;

    KeyStateReleaseRunnable(SDLActivity sDLActivity, int releaseKey, int pressKey, int pressFirstArg, int pressSecondArg) {
        this.activity = sDLActivity;
        this.releaseKey = releaseKey;
        this.pressKey = pressKey;
        this.pressFirstArg = pressFirstArg;
        this.pressSecondArg = pressSecondArg;
    }

    @Override
    public final void run() {
        this.activity.setSdlKeyboardState(this.releaseKey, 0, 0, 0);
        this.activity.setSdlKeyboardState(this.pressKey, 1, this.pressFirstArg, this.pressSecondArg);
    }
}
