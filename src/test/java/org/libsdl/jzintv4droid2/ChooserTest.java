/*
 * Robolectric tests that drive FileChooserActivity as a user would. Each test builds the activity
 * from an intent naming a config class and taps rows or buttons. It then checks the listing, the
 * history buttons, the toasts, the dialogs and the intent started for SDLActivity. The
 * FileChooserConfig subclasses each switch on one mode, and setUp gives every test the same small
 * folder with the last ROM pointing into it.
 */
package org.libsdl.jzintv4droid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
	/**
	 * Public and static with a public no-argument constructor, as the chooser's reflection needs.
	 */
	public static class SaveConfig extends FileChooserConfig {
		public SaveConfig() {
			this.saveMode = true;
		}
	}

	public static class MultiConfig extends FileChooserConfig {
		public MultiConfig() {
			this.multiSelect = true;
		}
	}

	public static class FolderConfig extends FileChooserConfig {
		public FolderConfig() {
			this.folderOnly = true;
		}
	}

	private File dir;

	@Before
	public void setUp() throws Exception {
		GameTestSupport.resetStatics();
		// The folder holds a.rom, b.rom and the subfolder zsub with c.rom; sorted, it lists as
		// zsub, a.rom, b.rom.
		this.dir = GameTestSupport.makeRom("b.rom").getParentFile();
		new File(this.dir, "a.rom").createNewFile();
		new File(this.dir, "zsub").mkdir();
		new File(this.dir, "zsub/c.rom").createNewFile();
		// The chooser opens in the folder of the last ROM picked.
		new Preferences(RuntimeEnvironment.getApplication()).setLastRomFile(new File(this.dir, "a.rom").getPath());
	}

	private FileChooserActivity open(final Class<?> config, final String extra, final int value) {
		// The Class object goes into the intent as a Serializable extra, which is how the chooser
		// reads it.
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class)
				.putExtra(FileChooserActivity.EXTRA_CONFIG_CLASS, config).putExtra(extra, value);
		return Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
	}

	private static String name(final FileChooserActivity chooser, final int position) {
		return chooser.fileAdapter.getItem(position).getFile().getName();
	}

	private static void tap(final FileChooserActivity chooser, final String name) {
		for (int i = 0; i < chooser.fileAdapter.getCount(); i++) {
			if (name(chooser, i).equals(name)) {
				// A null view is enough; the click is routed by position and id.
				chooser.fileList.performItemClick(null, i, i);
				return;
			}
		}
		// Failing here keeps a mistyped name from passing as a tap that did nothing.
		throw new AssertionError(name + " not listed");
	}

	@SuppressWarnings("unchecked")
	private static List<File> results(final FileChooserActivity chooser) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next one
		// or null.
		final Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(SDLActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("appStartByFc", false));
		return (List<File>) next.getSerializableExtra(FileChooserActivity.EXTRA_RESULTS);
	}

	@Test
	public void browsesFromTheLastRomsFolderFoldersFirst() {
		final FileChooserActivity chooser = open(FileChooserConfig.class, "firstTime", 0);
		// The last ROM is a.rom, so the start folder is its parent.
		assertEquals(this.dir.getAbsolutePath(), chooser.getCurrentFolder().getAbsolutePath());
		assertEquals("zsub", name(chooser, 0));
		assertEquals("a.rom", name(chooser, 1));
		assertEquals("b.rom", name(chooser, 2));
		tap(chooser, "zsub");
		assertEquals("zsub", chooser.getCurrentFolder().getName());
		assertEquals("c.rom", name(chooser, 0));
	}

	@Test
	public void opensTheDefaultFolderTheFirstTime() {
		// A last ROM whose parent does not exist sends the chooser to external storage.
		new Preferences(RuntimeEnvironment.getApplication()).setLastRomFile("/no/such/folder/x.rom");
		final FileChooserActivity chooser = open(FileChooserConfig.class, "firstTime", 0);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
				chooser.getCurrentFolder().getAbsolutePath());
	}

	@Test
	public void backAndForwardWalkTheHistory() {
		final FileChooserActivity chooser = open(FileChooserConfig.class, "firstTime", 0);
		// The first folder has nothing before it in history, so up starts disabled.
		assertFalse(chooser.upButton.isEnabled());
		tap(chooser, "zsub");
		assertTrue(chooser.upButton.isEnabled());
		assertFalse(chooser.forwardButton.isEnabled());
		// Up follows history here: after going back, forward turns on because zsub is still the
		// entry after the current one.
		chooser.upButton.performClick();
		assertEquals(this.dir.getAbsolutePath(), chooser.getCurrentFolder().getAbsolutePath());
		assertFalse(chooser.upButton.isEnabled());
		assertTrue(chooser.forwardButton.isEnabled());
		chooser.forwardButton.performClick();
		assertEquals("zsub", chooser.getCurrentFolder().getName());
		assertTrue(chooser.upButton.isEnabled());
		assertFalse(chooser.forwardButton.isEnabled());
	}

	@Test
	public void pickingARomStartsTheGameAndRemembersWhere() {
		final FileChooserActivity chooser = open(FileChooserConfig.class, "firstTime", 0);
		tap(chooser, "b.rom");
		final List<File> files = results(chooser);
		assertEquals(new File(this.dir, "b.rom").getAbsolutePath(), files.get(0).toString());
		assertTrue(chooser.isFinishing());
		final Preferences settings = new Preferences(RuntimeEnvironment.getApplication());
		assertEquals(files.get(0).toString(), settings.getLastRomFile());
		// The listing is zsub, a.rom, b.rom, so b.rom sits at position 2.
		assertEquals(2, settings.getLastItemPos());
	}

	@Test
	public void veryFirstRunShowsTheAboutDialogOnce() {
		// As on a device: the launcher, with no ROM, opens the chooser with firstTime 1.
		final SDLActivity launcher = Robolectric.buildActivity(SDLActivity.class).setup().get();
		final Intent chooserIntent = shadowOf(launcher).getNextStartedActivity();
		final FileChooserActivity chooser = Robolectric
				.buildActivity(FileChooserActivity.class, chooserIntent).setup().get();
		final Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.dialogOkButton).performClick();
		assertFalse(about.isShowing());
		// Dismissing with OK leaves this prompt as the latest toast.
		assertEquals("Please choose rom to load", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A second chooser with the same intent must show no new dialog, because the
		// very-first-time flag was cleared.
		Robolectric.buildActivity(FileChooserActivity.class, chooserIntent).setup();
		assertEquals(about, ShadowDialog.getLatestDialog());
		// Back on the dialog says the same.
		SDLActivity.showAboutDialog(chooser);
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Please choose rom to load", ShadowToast.getTextOfLatestToast());
		// The static dialogShowing flag must be false once the dialog is gone.
		assertFalse(SDLActivity.dialogShowing);
	}

	@Test
	public void showsTheMessageItIsGiven() {
		// No config extra is given, so this also covers the chooser starting with every mode off.
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class)
				.putExtra("message", "Game closed");
		Robolectric.buildActivity(FileChooserActivity.class, intent).setup();
		assertEquals("Game closed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handsAConfirmedExitToTheGameWhichCloses() {
		// goFinish 1 makes the chooser finish at once and start SDLActivity, which in turn
		// finishes and clears the flag to 0.
		new Preferences(RuntimeEnvironment.getApplication()).setGoFinish(1);
		final FileChooserActivity chooser = open(FileChooserConfig.class, "firstTime", 0);
		assertTrue(chooser.isFinishing());
		final Intent next = shadowOf(chooser).getNextStartedActivity();
		// create alone is enough, since the game finishes during onCreate.
		final SDLActivity game = Robolectric.buildActivity(SDLActivity.class, next).create().get();
		assertTrue(game.isFinishing());
		assertEquals(0, new Preferences(RuntimeEnvironment.getApplication()).getGoFinish());
	}

	@Test
	public void saveModeReturnsTheTypedName() {
		final FileChooserActivity chooser = open(SaveConfig.class, "firstTime", 0);
		assertEquals(View.VISIBLE, chooser.pathEditor.getVisibility());
		// Spaces alone count as no name: a toast shows and no game is started.
		chooser.pathEditor.setText("  ");
		chooser.submitButton.performClick();
		assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		chooser.pathEditor.setText("new.sav");
		// The editor's done action submits just as the button does.
		chooser.pathEditor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(new File(this.dir, "new.sav").getAbsolutePath(), results(chooser).get(0).toString());
		// In save mode a tapped file fills the editor and is returned at once.
		tap(chooser, "a.rom");
		assertEquals("a.rom", chooser.pathEditor.getText().toString());
		assertEquals(new File(this.dir, "a.rom").getAbsolutePath(), results(chooser).get(0).toString());
	}

	@Test
	public void multiSelectReturnsTheCheckedFiles() {
		final FileChooserActivity chooser = open(MultiConfig.class, "firstTime", 0);
		tap(chooser, "a.rom");
		// With multi-select on, a tap starts nothing; only the OK button returns the checked
		// files.
		assertNull(shadowOf(chooser).getNextStartedActivity());
		// Positions 1 and 2 are a.rom and b.rom; each getView with a null row inflates a fresh one
		// whose box writes straight into the model.
		for (final int position : new int[] { 1, 2 }) {
			((CheckBox) chooser.fileAdapter.getView(position, null, chooser.fileList)
					.findViewById(R.id.fileSelected)).performClick();
		}
		chooser.findViewById(R.id.okButton).performClick();
		final List<File> files = results(chooser);
		assertEquals(2, files.size());
		assertEquals("b.rom", files.get(1).getName());
	}

	@Test
	public void folderOnlyReturnsNoFile() {
		final FileChooserActivity chooser = open(FolderConfig.class, "firstTime", 0);
		// In folder-only mode, tapping a file neither returns it nor closes the chooser.
		tap(chooser, "a.rom");
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertFalse(chooser.isFinishing());
	}
}
