/*
 * Stand-in for the file chooser library's list item model: a file and whether it is selected.
 */
package group.pals.android.lib.ui.filechooser;

import group.pals.android.lib.ui.filechooser.io.IFile;

public class IFileDataModel {
	private final IFile file;
	private boolean selected;

	public IFileDataModel(final IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return this.file;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
