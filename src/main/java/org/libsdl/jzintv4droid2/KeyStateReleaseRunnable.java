package org.libsdl.jzintv4droid2;

class KeyStateReleaseRunnable implements Runnable {
    final SDLActivity activity;
    private final int releaseKey;
    private final int pressKey;
    private final int pressFirstArg;
    private final int pressSecondArg;

    KeyStateReleaseRunnable(SDLActivity sDLActivity, int i, int i2, int i3, int i4) {
        this.activity = sDLActivity;
        this.releaseKey = i;
        this.pressKey = i2;
        this.pressFirstArg = i3;
        this.pressSecondArg = i4;
    }

    /**
     * The key is released with zero extra arguments before the other is pressed with the stored
     * ones, so the two are never sent as held together.
     */
    @Override
    public final void run() {
        this.activity.setSdlKeyboardState(this.releaseKey, 0, 0, 0);
        this.activity.setSdlKeyboardState(this.pressKey, 1, this.pressFirstArg, this.pressSecondArg);
    }
}
