/*
 * Stand-in for the file chooser library's local file: a java.io.File (so Serializable, and
 * toString gives its path) that is an IFile.
 */
package group.pals.android.lib.ui.filechooser.io.localfile;

import group.pals.android.lib.ui.filechooser.io.IFile;

import java.io.File;

public class LocalFile extends File implements IFile {
	public LocalFile(final File file) {
		super(file.getAbsolutePath());
	}

	public LocalFile(final IFile parent, final String name) {
		super(parent.getAbsolutePath(), name);
	}

	@Override
	public boolean equalsToPath(final IFile file) {
		return file != null && getAbsolutePath().equals(file.getAbsolutePath());
	}
}
