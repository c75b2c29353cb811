/*
 * Starts playback of the shared audio track, then calls into native audio code on this thread.
 */
package org.libsdl.jzintv4droid2;

class AudioThreadRunnable implements Runnable {
    AudioThreadRunnable() {
    }

    @Override
    public final void run() {
        SDLActivity.audioTrack.play();
        SDLActivity.nativeRunAudioThread();
    }
}
