/*
 * Drives the game screen through touches, keys, dialogs and activity lifecycle steps, then checks
 * the activity's fields, its statics, the stored preferences and the shadows of system services.
 * Each test first calls start, so the activity is built on the ROM the base class made. The
 * helpers build multi-pointer touch events, tap buttons by their index in the activity's button
 * list, click dialog buttons and read private fields by reflection. Dialog clicks idle the main
 * looper so that posted work has run before the assertions.
 */
package org.libsdl.jzintv4droid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends GameScreenTestBase {
	/**
	 * Looks up a control by its index in the activity's button list. In these tests 0 and 12 are
	 * keypad keys, 16 to 21 are change ROM, pause, reset, player, exit and credits, and 22 is the
	 * disc.
	 */
	private Button button(final int index) {
		return (Button) this.activity.buttons.get(index);
	}

	/** Dispatches a touch on the first button with one pointer at the given offset from each button's centre. */
	private void touch(final int action, final int dx, final int dy, final int... indices) {
		// Every pointer is dispatched to the first button, so each position is converted into that
		// button's coordinates: the target's screen offset from the first button, plus half its
		// size, plus the shift. For example, a button 120 px right of the first and 80 px wide
		// gives x = 120 + 40 + dx.
		final Button first = button(indices[0]);
		final int[] origin = new int[2];
		first.getLocationOnScreen(origin);
		final int[] ids = new int[indices.length];
		final PointerCoords[] coords = new PointerCoords[indices.length];
		for (int i = 0; i < indices.length; i++) {
			final Button b = button(indices[i]);
			final int[] at = new int[2];
			b.getLocationOnScreen(at);
			// Pointer ids follow the order of the indices, so pointer index 1 in the action bits
			// refers to the second button given.
			ids[i] = i;
			coords[i] = new PointerCoords();
			coords[i].x = at[0] - origin[0] + b.getWidth() / 2 + dx;
			coords[i].y = at[1] - origin[1] + b.getHeight() / 2 + dy;
		}
		// The event has zero down and event times, unit precision, and no meta state, edge flags,
		// source or flags; the tests vary only the action, the pointer count and the positions.
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, indices.length, ids, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tap(final int index) {
		touch(MotionEvent.ACTION_DOWN, 0, 0, index);
		touch(MotionEvent.ACTION_UP, 0, 0, index);
	}

	/**
	 * Clicks a dialog button, then idles the main looper so that anything the click posted to the
	 * main thread has run before the test asserts.
	 */
	private static void click(final AlertDialog dialog, final int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a declared field by reflection, private or not; pass a null owner for a static field,
	 * as the surface test does for sdlThread.
	 */
	private static Object field(final Class<?> type, final Object owner, final String name) throws Exception {
		final Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Returns the drawable resource id a view's background was created from, which is how the
	 * pause and player icons are checked.
	 */
	private int backgroundOf(final int id) {
		return shadowOf(this.activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * The vibration duration recorded by the shadow vibrator, 0 before any vibration.
	 */
	private long vibrated() {
		return shadowOf((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void keypadSendsPressAndReleaseAndVibratesWhenOn() {
		start();
		// With vibration off, a keypad press sets its pressed flag but records no vibration;
		// turning it on makes the next press vibrate for 50 ms.
		this.activity.buttonsVibration = false;
		touch(MotionEvent.ACTION_DOWN, 0, 0, 0);
		assertEquals(1, this.activity.previousPressed[0]);
		assertEquals(0, vibrated());
		touch(MotionEvent.ACTION_UP, 0, 0, 0);
		assertEquals(0, this.activity.previousPressed[0]);
		this.activity.buttonsVibration = true;
		touch(MotionEvent.ACTION_DOWN, 0, 0, 12);
		assertEquals(1, this.activity.previousPressed[12]);
		assertEquals(50, vibrated());
	}

	@Test
	public void multiTouchPressesEachButtonAndPointerUpReleasesOne() {
		start();
		// Bits from 8 up carry the pointer index, so this action says that pointer 1 (button 1)
		// went down; the event carries both pointers, and both buttons end up pressed.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 0, 0, 1);
		assertEquals(1, this.activity.previousPressed[0]);
		assertEquals(1, this.activity.previousPressed[1]);
		// Pointer 1 going up releases only button 1; button 0 stays pressed until the final
		// ACTION_UP.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 0, 0, 0, 1);
		assertEquals(1, this.activity.previousPressed[0]);
		assertEquals(0, this.activity.previousPressed[1]);
		touch(MotionEvent.ACTION_UP, 0, 0, 0);
		assertEquals(0, this.activity.previousPressed[0]);
	}

	@Test
	public void discSendsOffsetsFromItsCentreInsideTheCircleOnly() throws Exception {
		start();
		assertFalse(this.activity.discStarted);
		// The touch lands 10 px right of the disc's centre and 20 px above it, since screen y
		// grows downward.
		touch(MotionEvent.ACTION_DOWN, 10, -20, 22);
		// The first disc update is preceded by its -1 call.
		assertTrue(this.activity.discStarted);
		assertTrue(this.activity.touchInDisc);
		assertEquals(1, this.activity.previousPressed[22]);
		// Up is positive; the engine reports back what it was handed.
		assertEquals(10, field(SDLActivity.class, this.activity, "lastTouchX"));
		assertEquals(20, field(SDLActivity.class, this.activity, "lastTouchY"));
		assertEquals(50, vibrated());
		touch(MotionEvent.ACTION_UP, 0, 0, 22);
		// Offset by half minus 2 on both axes, the touch sits near a corner of the button, about
		// 1.41 times half from the centre. With half = 100 that is (98, 98), some 139 px away,
		// outside a circle that fits the button, so the disc reports no touch and no press.
		final int half = button(22).getWidth() / 2;
		touch(MotionEvent.ACTION_DOWN, half - 2, half - 2, 22);
		assertFalse(this.activity.touchInDisc);
		assertEquals(0, this.activity.previousPressed[22]);
	}

	@Test
	public void pauseResetAndPlayerButtons() {
		start();
		// The first tap pauses, with a toast and the resume icon; the second tap resumes.
		tap(17);
		assertEquals(1, SDLActivity.pausedState);
		assertEquals(R.drawable.resumex, backgroundOf(R.id.buttonPause));
		assertEquals("jzintv4droid is paused...", ShadowToast.getTextOfLatestToast());
		tap(17);
		assertEquals(0, SDLActivity.pausedState);
		assertEquals(R.drawable.pausex, backgroundOf(R.id.buttonPause));
		tap(17);
		// Reset is tapped while paused and leaves the game unpaused.
		tap(18);
		assertEquals(0, SDLActivity.pausedState);
		// The player button switches between the two players and changes its icon each time;
		// currentPlayer counts from 0.
		tap(19);
		assertEquals(1, this.activity.currentPlayer);
		assertEquals(R.drawable.p2x, backgroundOf(R.id.buttonChangePlayer));
		tap(19);
		assertEquals(0, this.activity.currentPlayer);
		assertEquals(R.drawable.p1x, backgroundOf(R.id.buttonChangePlayer));
	}

	@Test
	public void changeRomAsksAndYesReopensTheChooser() {
		start();
		// A non-empty stored path lets the final check show that answering yes clears it to an
		// empty string.
		this.activity.getSharedPreferences("save_game", 0).edit().putString("game_path", "x").commit();
		// Not while another dialog shows.
		SDLActivity.dialogShowing = true;
		tap(16);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		SDLActivity.dialogShowing = false;
		tap(16);
		final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit game?", shadowOf(ask).getMessage());
		// Asking pauses the game; answering no resumes it and clears the dialog flag, so another
		// dialog may open.
		assertEquals(1, SDLActivity.pausedState);
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, SDLActivity.pausedState);
		assertFalse(SDLActivity.dialogShowing);
		tap(16);
		// Yes finishes this activity and opens the file chooser.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(this.activity.isFinishing());
		assertEquals("", this.activity.getSharedPreferences("save_game", 0).getString("game_path", null));
		assertEquals(FileChooserActivity.class.getName(),
				shadowOf(this.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitAppAsksAndYesStoresTheExit() {
		start();
		// As with the change-ROM button, a dialog that is already showing blocks the question.
		SDLActivity.dialogShowing = true;
		tap(20);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		SDLActivity.dialogShowing = false;
		tap(20);
		final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit app?", shadowOf(ask).getMessage());
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, SDLActivity.pausedState);
		tap(20);
		// The time taken just before the click is a lower bound for the stored finish time.
		final long before = System.currentTimeMillis();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// A new Preferences reads what the activity stored, which shows that the exit flag and
		// time reached the persistent settings.
		final Preferences settings = new Preferences(RuntimeEnvironment.getApplication());
		assertEquals(1, settings.getGoFinish());
		assertTrue(settings.getFinishTime() >= before);
		assertTrue(this.activity.isFinishing());
		assertEquals(FileChooserActivity.class.getName(),
				shadowOf(this.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void creditsShowFourPagesAndRestoreThePause() {
		start();
		// The credits pause the game and open on the last page, so next is disabled; three prev
		// clicks reach the first page, where prev is disabled.
		tap(21);
		final Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(1, SDLActivity.pausedState);
		final TextView text = (TextView) about.findViewById(R.id.jzintv4droidtext);
		final View prev = about.findViewById(R.id.dialogPrevButton);
		final View next = about.findViewById(R.id.dialogNextButton);
		assertEquals(this.activity.getString(R.string.jzintv4droid103desc), text.getText().toString());
		assertFalse(next.isEnabled());
		prev.performClick();
		prev.performClick();
		prev.performClick();
		assertEquals(this.activity.getString(R.string.jzintv4droid100desc), text.getText().toString());
		assertFalse(prev.isEnabled());
		next.performClick();
		assertEquals(this.activity.getString(R.string.jzintv4droid101desc), text.getText().toString());
		// OK closes the dialog and restores the earlier pause state, here unpaused.
		about.findViewById(R.id.dialogOkButton).performClick();
		assertFalse(about.isShowing());
		assertEquals(0, SDLActivity.pausedState);
		tap(21);
		// Closing with the back key restores the pause state as well.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, SDLActivity.pausedState);
	}

	@Test
	public void keysGoToTheEngineTheVolumeOrTheGameView() throws Exception {
		start();
		final AudioManager audio = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
		// A music volume of 5 leaves room to see the drop to 4; the activity consumes the volume
		// key itself.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Pressing shift latches it as 1 in shiftPressed.
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		assertEquals(1, field(SDLActivity.class, this.activity, "shiftPressed"));
		assertTrue(this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// The latch applies to one typed key only.
		assertEquals(0, field(SDLActivity.class, this.activity, "shiftPressed"));
		// Runs the main-looper tasks due within the next 200 ms before focus is checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		// A key the activity does not handle reaches the focused game view, which takes it.
		assertTrue(SDLActivity.gameView.isFocused());
		assertTrue(this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)));
	}

	@Test
	public void optionsMenuPausesAndItsItemsWork() {
		start();
		// Releasing the menu key opens the menu and pauses the game; closing the menu resumes it.
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(1, SDLActivity.pausedState);
		this.activity.onOptionsMenuClosed(null);
		assertEquals(0, SDLActivity.pausedState);
		shadowOf(this.activity).clickMenuItem(R.id.jzintv4droid_show_keyboard);
		assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// Save writes the state beside the ROM, named as the ROM's file name plus .sav; load then
		// runs on that file.
		shadowOf(this.activity).clickMenuItem(R.id.jzintv4droid_save);
		assertTrue(new File(this.rom.getParentFile(), "game.rom.sav").exists());
		shadowOf(this.activity).clickMenuItem(R.id.jzintv4droid_load);
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The options panel is reached through the menu again, and the looper is idled so the
		// fragment change commits.
		shadowOf(this.activity).clickMenuItem(R.id.jzintv4droid_options);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(this.activity.getSupportFragmentManager().findFragmentById(R.id.options_fragment).isVisible());
		// Closing the menu for the options panel leaves the game paused.
		this.activity.onOptionsMenuClosed(null);
		assertEquals(1, SDLActivity.pausedState);
	}

	@Test
	public void leavingSavesAndComingBackResumesTheEngine() {
		start();
		// Pausing the activity pauses the engine, stores the ROM path under game_path and writes
		// the save file.
		this.controller.pause();
		assertEquals(1, SDLActivity.pausedState);
		assertEquals(this.rom.getPath(),
				this.activity.getSharedPreferences("save_game", 0).getString("game_path", null));
		assertTrue(new File(this.rom.getParentFile(), "game.rom.sav").exists());
		// Coming back keeps the game paused, as the toast and the resume icon show.
		this.controller.resume();
		assertEquals("jzintv4droid is paused...", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.resumex, backgroundOf(R.id.buttonPause));
		// An exit message finishes the activity and passes its text to the chooser in the message
		// extra.
		this.activity.setExitMessage("Cannot load the game");
		assertTrue(this.activity.isFinishing());
		final Intent chooser = shadowOf(this.activity).getNextStartedActivity();
		assertEquals("Cannot load the game", chooser.getStringExtra("message"));
		// The framework's own stop that follows does not open the chooser a second time.
		this.controller.pause().stop();
		assertNull(shadowOf(this.activity).getNextStartedActivity());
	}

	@Test
	public void surfaceStartsTheEngineOnceAndItsCallbacksWork() throws Exception {
		start();
		// Set before the surface arrives, so the engine's audio buffer is sized with it.
		this.activity.bufferMultiplier = 3;
		final AtomicInteger written = new AtomicInteger();
		// Counts every byte the activity writes to any shadow audio track.
		final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		// The first surface change starts the engine thread, held in the static sdlThread.
		GameTestSupport.surfaceChanged(480, 800);
		final Object thread = field(SDLActivity.class, null, "sdlThread");
		assertNotNull(thread);
		assertTrue(GameTestSupport.waitFor(() -> written.get() > 0));
		// 8-bit mono: the larger of 1024 frames and the platform minimum, times the multiplier.
		final byte[] buffer = (byte[]) field(SDLActivity.class, null, "audioBuffer");
		assertEquals(0, buffer.length % 3);
		assertTrue(buffer.length >= 3 * 1024);
		// The total written is a whole number of buffers, so audio goes out one full buffer at a
		// time.
		assertEquals(0, written.get() % buffer.length);
		// createGLContext made a window surface for the game view, and the engine swaps frames on it.
		// The stand-in's classes load outside the sandbox, so the test reads them reflectively.
		final Object surface = field(SDLActivity.class, null, "eglSurface");
		assertSame(SDLActivity.gameView, field(surface.getClass(), surface, "window"));
		final AtomicInteger frames = (AtomicInteger) field(surface.getClass(), surface, "framesSwapped");
		assertTrue(GameTestSupport.waitFor(() -> frames.get() > 0));
		// A second surface change keeps the running thread rather than starting another.
		GameTestSupport.surfaceChanged(480, 800);
		assertSame(thread, field(SDLActivity.class, null, "sdlThread"));
		// Stopping the activity ends the thread and releases the audio track, clearing both
		// statics; the listener is removed so it does not outlive this test.
		this.controller.pause().stop();
		ShadowAudioTrack.removeAudioDataListener(listener);
		assertNull(field(SDLActivity.class, null, "sdlThread"));
		assertNull(SDLActivity.audioTrack);
	}

	@Test
	public void aPictureBesideTheRomBecomesTheOverlay() throws Exception {
		start();
		// Without a picture beside the ROM, the keypad panel has no background.
		assertNull(this.activity.findViewById(R.id.keypadPanel).getBackground());
		final Bitmap picture = Bitmap.createBitmap(90, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		// The picture takes the ROM's base name with a .png extension, in the same folder.
		try (FileOutputStream out = new FileOutputStream(new File(this.rom.getParentFile(), "game.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The overlay is read when the game starts, so the activity is stopped and started again.
		this.controller.pause().stop();
		start();
		assertTrue(this.activity.findViewById(R.id.sideButtonsPanel).getBackground() instanceof BitmapDrawable);
		assertTrue(this.activity.findViewById(R.id.keypadPanel).getBackground() instanceof BitmapDrawable);
		// Transparency is off by default, so the keypad panel's alpha animation holds it fully
		// opaque.
		assertEquals(1.0f, GameTestSupport.alphaOf(this.activity.findViewById(R.id.keypadPanel)), 0.001f);
	}
}
