/*
 * Runs on its own thread; nativeInit blocks for the whole native session, so the log line marks
 * its end.
 */
package org.libsdl.jzintv4droid2;

import android.util.Log;

class SdlThreadRunnable implements Runnable {
    SdlThreadRunnable() {
    }

    /**
     * The SDL thread's body: the native main loop runs until nativeQuit.
     */
    @Override
    public final void run() {
        SDLActivity.nativeInit();
        Log.v("SDL", "SDL thread terminated");
    }
}
