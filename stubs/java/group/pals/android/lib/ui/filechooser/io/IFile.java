/*
 * Stand-in for the file chooser library's file interface.
 */
package group.pals.android.lib.ui.filechooser.io;

public interface IFile {
	boolean isDirectory();

	String getName();

	String getAbsolutePath();

	/** True when the other file has the same absolute path; false for null. */
	boolean equalsToPath(IFile file);
}
