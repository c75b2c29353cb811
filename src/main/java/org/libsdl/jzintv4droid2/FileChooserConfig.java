/*
 * Read once in FileChooserActivity.onCreate through a public no-argument constructor; a subclass
 * without one leaves every mode off.
 */
package org.libsdl.jzintv4droid2;

/**
 * The chooser's modes, handed to FileChooserActivity as a class under EXTRA_CONFIG_CLASS. The game
 * picks one existing file, so every mode is off; a subclass may switch them on.
 */
public class FileChooserConfig {
	public boolean saveMode = false;
	public boolean multiSelect = false;
	public boolean folderOnly = false;
}
