/*
 * Browses local folders and returns the picked file to SDLActivity, which it starts before
 * finishing itself. onCreate wires the list and buttons to listener classes, then opens the start
 * folder. Every folder change goes through navigateTo, which lists and sorts the folder.
 * openFolder also pushes each successful open onto history, whose change listener enables the up
 * and forward buttons. A pick ends in returnSelectedFiles, which saves where the ROM was so the
 * next session reopens there.
 */
package org.libsdl.jzintv4droid2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import group.pals.android.lib.ui.filechooser.IFileDataModel;
import group.pals.android.lib.ui.filechooser.io.IFile;
import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.utils.history.History;
import group.pals.android.lib.ui.filechooser.utils.ui.Dlg;
import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * Lets the user pick the ROM to play, then hands it to SDLActivity. The modes come from the
 * FileChooserConfig class handed under EXTRA_CONFIG_CLASS.
 */
public class FileChooserActivity extends Activity {
	/**
	 * Carries a Class object, not an instance; onCreate builds the config through that class's
	 * public no-argument constructor.
	 */
	public static final String EXTRA_CONFIG_CLASS = "config_class";
	/**
	 * Holds an ArrayList of LocalFile for SDLActivity; the first entry is the file remembered as
	 * the last ROM.
	 */
	public static final String EXTRA_RESULTS = "results";

	ArrayAdapter<IFileDataModel> fileAdapter;
	ListView fileList;
	EditText pathEditor;
	Button submitButton;
	Button upButton;
	Button forwardButton;
	boolean saveMode;
	boolean multiSelect;
	boolean folderOnly;
	final History<IFile> history = new History<IFile>();
	/**
	 * Pushed in step with history on every successful openFolder.
	 */
	final Stack<IFile> visited = new Stack<IFile>();
	/**
	 * Changes only when a folder lists successfully, so a failed open keeps showing the old
	 * folder.
	 */
	private IFile currentFolder;
	private Preferences settings;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.settings = new Preferences(this);
		// The exit confirmed in the game ends here too: SDLActivity clears the flag and closes.
		if (this.settings.getGoFinish() == 1) {
			this.startActivity(new Intent(this, SDLActivity.class));
			this.finish();
			return;
		}
		try {
			// A missing extra yields null and the call on it fails; a class without a public
			// no-argument constructor fails too. Both end in the catch.
			final FileChooserConfig config = (FileChooserConfig) ((Class<?>) this
					.getIntent().getSerializableExtra(EXTRA_CONFIG_CLASS))
					.getConstructor().newInstance();
			this.saveMode = config.saveMode;
			this.multiSelect = config.multiSelect;
			this.folderOnly = config.folderOnly;
		} catch (final Exception e) {
			// Without a config class every mode stays off.
		}
		this.setContentView(R.layout.file_chooser);
		this.fileList = (ListView) this.findViewById(R.id.fileList);
		this.pathEditor = (EditText) this.findViewById(R.id.pathEditor);
		this.submitButton = (Button) this.findViewById(R.id.submitButton);
		this.upButton = (Button) this.findViewById(R.id.upButton);
		this.forwardButton = (Button) this.findViewById(R.id.forwardButton);
		final Button okButton = (Button) this.findViewById(R.id.okButton);
		this.fileAdapter = new ArrayAdapter<IFileDataModel>(this, R.layout.file_item) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				// Rows are reused as the list scrolls, so every field of a recycled row must be
				// reset below.
				final View row = convertView != null ? convertView : FileChooserActivity.this
						.getLayoutInflater().inflate(R.layout.file_item, parent, false);
				final IFileDataModel model = this.getItem(position);
				((TextView) row.findViewById(R.id.fileName)).setText(model.getFile()
						.getName() + (model.getFile().isDirectory() ? "/" : ""));
				final CheckBox check = (CheckBox) row.findViewById(R.id.fileSelected);
				// The old listener is removed first; otherwise setChecked on a recycled row would
				// write this row's state into the model that row showed before.
				check.setOnCheckedChangeListener(null);
				check.setChecked(model.isSelected());
				check.setVisibility(FileChooserActivity.this.multiSelect ? View.VISIBLE : View.GONE);
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton b, final boolean checked) {
						model.setSelected(checked);
					}
				});
				return row;
			}
		};
		this.fileList.setAdapter(this.fileAdapter);
		this.fileList.setOnItemClickListener(new FileItemClickListener(this));
		this.pathEditor.setOnEditorActionListener(new PathEditorActionListener(this));
		this.submitButton.setOnClickListener(new PathSubmitListener(this));
		okButton.setOnClickListener(new SelectedFilesClickListener(this));
		this.upButton.setOnClickListener(new UpNavigationListener(this));
		this.forwardButton.setOnClickListener(new HistoryNavigator(this));
		final int editorVisibility = this.saveMode ? View.VISIBLE : View.GONE;
		this.pathEditor.setVisibility(editorVisibility);
		this.submitButton.setVisibility(editorVisibility);
		okButton.setVisibility(this.multiSelect ? View.VISIBLE : View.GONE);
		// Runs on notifyHistoryChanged: up is enabled when history has an entry before the current
		// folder, forward when it has one after.
		this.history.addListener(new Runnable() {
			@Override
			public void run() {
				FileChooserActivity.this.upButton.setEnabled(FileChooserActivity.this.history
						.prevOf(FileChooserActivity.this.currentFolder) != null);
				FileChooserActivity.this.forwardButton.setEnabled(FileChooserActivity.this.history
						.nextOf(FileChooserActivity.this.currentFolder) != null);
			}
		});

		// Opens where the last ROM was picked, at the same place in the list.
		final String lastRom = this.settings.getLastRomFile();
		// getParentFile gives null for a bare file name, and the parent may have been removed,
		// hence the fallback below.
		File start = lastRom == null ? null : new File(lastRom).getParentFile();
		if (start == null || !start.isDirectory()) {
			start = Environment.getExternalStorageDirectory();
		}
		this.openFolder(new LocalFile(start));
		if (lastRom != null) {
			// The position was saved by returnSelectedFiles against the same sorted listing.
			this.fileList.setSelection(this.settings.getLastItemPos());
		}

		// Both must hold, and resetVeryFirstTime clears the stored flag, so the About dialog shows
		// on one launch only.
		if (this.getIntent().getIntExtra("firstTime", 0) == 1
				&& this.settings.isVeryFirstTime()) {
			SDLActivity.showAboutDialog(this);
			this.settings.resetVeryFirstTime();
		}
		final String message = this.getIntent().getStringExtra("message");
		if (!SDLActivity.isEmpty(message)) {
			Dlg.toast(this, message, Toast.LENGTH_LONG);
		}
	}

	IFile getCurrentFolder() {
		return this.currentFolder;
	}

	/**
	 * Opens a folder the user chose: it becomes the newest history entry and is visited.
	 */
	void openFolder(final IFile folder) {
		if (this.navigateTo(folder, null)) {
			this.history.push(folder);
			this.visited.push(folder);
			this.history.notifyHistoryChanged();
		}
	}

	/**
	 * Lists the folder, folders first, then files, each by name, and tells the listener whether
	 * the folder could be read.
	 */
	boolean navigateTo(final IFile folder, final TaskListener listener) {
		// File.listFiles gives null for a folder that cannot be read, and a non-directory is
		// mapped to null here too, so both take the failure branch.
		final File[] files = folder.isDirectory() ? new File(folder.getAbsolutePath())
				.listFiles() : null;
		if (files == null) {
			Dlg.toast(this, "Cannot open " + folder.getAbsolutePath(), Toast.LENGTH_SHORT);
		} else {
			// Folders sort before files, then by name ignoring case: b.rom, zsub, A.rom lists as
			// zsub, A.rom, b.rom.
			Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a
					.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
			this.currentFolder = folder;
			this.fileAdapter.clear();
			for (final File f : files) {
				this.fileAdapter.add(new IFileDataModel(new LocalFile(f)));
			}
		}
		if (listener != null) {
			// The listener gets the folder only on success, and null on failure.
			listener.onFinish(files != null, files != null ? folder : null);
		}
		return files != null;
	}

	/**
	 * Returns the typed name in the current folder; an empty name is refused.
	 */
	void submitPath(final String name) {
		if (SDLActivity.isEmpty(name)) {
			Dlg.toast(this, "Please enter a file name", Toast.LENGTH_SHORT);
			return;
		}
		// The name is joined to the current folder, and the file need not exist yet.
		this.returnFiles(new IFile[] { new LocalFile(this.currentFolder, name) });
	}

	void returnFiles(final IFile[] files) {
		this.returnSelectedFiles(new ArrayList<IFile>(Arrays.asList(files)));
	}

	/**
	 * Starts the game with the files and remembers where the first one was picked.
	 */
	void returnSelectedFiles(final ArrayList<IFile> files) {
		final ArrayList<LocalFile> results = new ArrayList<LocalFile>();
		for (final IFile f : files) {
			// Each file is rebuilt from its absolute path, so the extra holds plain LocalFile
			// objects whatever IFile type came in.
			results.add(new LocalFile(new File(f.getAbsolutePath())));
		}
		if (!results.isEmpty()) {
			this.settings.setLastRomFile(results.get(0).getAbsolutePath());
			// Example: with zsub, a.rom, b.rom listed, picking b.rom saves position 2; if no row
			// matches, the old position stays.
			for (int i = 0; i < this.fileAdapter.getCount(); i++) {
				if (this.fileAdapter.getItem(i).getFile().equalsToPath(results.get(0))) {
					this.settings.setLastItemPos(i);
				}
			}
		}
		// An empty selection still starts the game, with an empty result list.
		final Intent intent = new Intent(this, SDLActivity.class);
		intent.putExtra("appStartByFc", true);
		intent.putExtra(EXTRA_RESULTS, results);
		this.startActivity(intent);
		this.finish();
	}
}
