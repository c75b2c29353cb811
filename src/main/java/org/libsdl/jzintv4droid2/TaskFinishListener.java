package org.libsdl.jzintv4droid2;

import group.pals.android.lib.ui.filechooser.io.IFile;
import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

class TaskFinishListener implements TaskListener {
    final UpNavigationListener listener;

    TaskFinishListener(UpNavigationListener upNavigationListener) {
        this.listener = upNavigationListener;
    }

    @Override
    public final void onFinish(boolean z, Object obj) {
        // Only on success: back is enabled if history has a location before the current one,
        // forward always is, and the result is pushed.
        if (z) {
            this.listener.chooser.goBackButton.setEnabled(this.listener.chooser.history.prevOf(this.listener.chooser.getLocation()) != null);
            this.listener.chooser.goForwardButton.setEnabled(true);
            this.listener.chooser.visitedLocations.push((IFile) obj);
        }
    }
}
