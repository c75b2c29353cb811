/*
 * Runs when a folder task ends. On success it enables the up button only if the history holds a
 * folder before the current one, always enables forward, and pushes the resulting file onto the
 * visited stack. On failure nothing changes.
 */
package org.libsdl.jzintv4droid2;

import group.pals.android.lib.ui.filechooser.io.IFile;
import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

class TaskFinishListener implements TaskListener {
    final UpNavigationListener listener;

    TaskFinishListener(UpNavigationListener upNavigationListener) {
        this.listener = upNavigationListener;
    }

    @Override
    public final void onFinish(boolean success, Object result) {
        if (success) {
            this.listener.activity.upButton.setEnabled(this.listener.activity.history.prevOf(this.listener.activity.getCurrentFolder()) != null);
            this.listener.activity.forwardButton.setEnabled(true);
            this.listener.activity.visited.push((IFile) result);
        }
    }
}
