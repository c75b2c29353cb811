/*
 * Stand-in for the file chooser library's task callback.
 */
package group.pals.android.lib.ui.filechooser.utils.ui;

public interface TaskListener {
	void onFinish(boolean success, Object result);
}
