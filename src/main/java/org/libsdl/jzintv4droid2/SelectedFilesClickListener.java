/*
 * Walks every adapter item in list order, keeps the files whose models are marked selected, and
 * hands them to returnSelectedFiles. With nothing selected, it still calls returnSelectedFiles
 * with an empty list.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.ListAdapter;

import group.pals.android.lib.ui.filechooser.IFileDataModel;
import group.pals.android.lib.ui.filechooser.io.IFile;

import java.util.ArrayList;
import java.util.List;

class SelectedFilesClickListener implements View.OnClickListener {
	final FileChooserActivity activity;

	SelectedFilesClickListener(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final List<IFile> files = new ArrayList<IFile>();
		for (int i = 0; i < ((ListAdapter) this.activity.fileList
				.getAdapter()).getCount(); i++) {
			final Object item = ((ListAdapter) this.activity.fileList
					.getAdapter()).getItem(i);
			// Adapter items that are not file models are skipped rather than cast.
			if (item instanceof IFileDataModel) {
				final IFileDataModel model = (IFileDataModel) item;
				if (model.isSelected())
					files.add(model.getFile());
			}
		}
		// The cast holds because files was created as an ArrayList.
		this.activity.returnSelectedFiles((ArrayList<IFile>) files);
	}
}
