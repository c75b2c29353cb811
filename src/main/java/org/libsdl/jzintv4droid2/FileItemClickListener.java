/*
 * Handles a tap on a file chooser entry. A directory is opened in place. A file is either returned
 * at once, submitted as a save name, or left for later confirmation, depending on the activity's
 * saveMode, multiSelect and folderOnly flags.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.AdapterView;

import group.pals.android.lib.ui.filechooser.IFileDataModel;
import group.pals.android.lib.ui.filechooser.io.IFile;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileChooserActivity activity;

	FileItemClickListener(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final IFileDataModel model = this.activity.fileAdapter.getItem(position);
		if (model.getFile().isDirectory()) {
			this.activity.openFolder(model.getFile());
		} else {
			if (this.activity.saveMode) {
				// put the file name into the path editor
				this.activity.pathEditor.setText(model.getFile().getName());
			}

			// In multi-select or folder-only mode a tapped file returns nothing. In save mode its
			// name has still been put into the editor just above.
			if (this.activity.multiSelect || this.activity.folderOnly)
				return;
			if (this.activity.saveMode)
				this.activity.submitPath(model.getFile().getName());
			else
				this.activity.returnFiles(new IFile[] { model.getFile() });
		}
	}
}
