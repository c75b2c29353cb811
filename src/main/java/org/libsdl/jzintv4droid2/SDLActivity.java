package org.libsdl.jzintv4droid2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.utils.ui.Dlg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class SDLActivity extends FragmentActivity {
	private final int displayMode;
	boolean discVibration = true;
	boolean buttonsVibration = true;
	boolean largeSideButtons = false;
	/**
	 * The saved* copies are taken when the Menu key opens the options while no panel is showing.
	 * checkRestartNeeded compares them with the live values to decide whether to show the restart
	 * notice. transparentButtons has no saved copy, so changing it alone raises no notice.
	 */
	private boolean savedLargeSideButtons = false;
	boolean invertControls = false;
	private boolean savedInvertControls = false;
	boolean useOverlays = true;
	private boolean savedUseOverlays = true;
	/**
	 * 0 selects the 22050 rate and 1 selects 44100, both in the "-a" argument built in onCreate
	 * and in the radio buttons of initAudioMenu. Any other value checks neither radio button and
	 * maps to 44100 in onCreate.
	 */
	int audioRateMode = 0;
	private int savedAudioRateMode = 0;
	/**
	 * Scales the length of the sample array returned by audioInit, not the AudioTrack buffer. The
	 * audio seek bar shows this value minus one.
	 */
	int bufferMultiplier = 1;
	private int savedBufferMultiplier = 1;
	boolean transparentButtons = false;
	/**
	 * Last native touch position seen by vibrateOnTouch; a change against these values counts as
	 * movement.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Tag put in Message.arg1 by setActivityTitle so the handler can tell title updates apart; the
	 * static initializer sets it to 1.
	 */
	static int titleMessage;
	/**
	 * Set when the Options menu item opens a panel, so that onOptionsMenuClosed leaves the pause
	 * state alone while the panel is up.
	 */
	private boolean inOptionsMenu;
	private Button buttonDisc;
	private Button buttonChangeRom;
	private Button buttonPause;
	private Button buttonReset;
	private Button buttonExitApp;
	private Button buttonCredits;
	private Button buttonChangePlayer;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button buttonClear;
	private Button button0;
	private Button buttonEnter;
	private Button buttonSideLeftUp;
	private Button buttonSideLeftDown;
	private Button buttonSideRightUp;
	private Button buttonSideRightDown;
	private Intent fileChooserIntent;
	/**
	 * Raw list of 23 buttons in slot order, searched by indexOfButton; the slot indices match
	 * those of previousPressed and currentPressed.
	 */
	Vector buttons;
	private static final int PAUSED_NO = 0;
	private static final int PAUSED_YES = 1;
	/**
	 * Shared by every instance and passed to nativeResume by startSdlThread and onResume, so it
	 * survives activity re-creation within the process.
	 */
	static int pausedState = PAUSED_NO;
	/**
	 * State that closing the menu or options hands back to togglePause; see togglePause for how
	 * the pair of values restores the run state.
	 */
	static int lastMenuState = PAUSED_YES;
	/**
	 * NO_OPTIONS while the control panel shows, LEVEL1 on the options list, LEVEL2 on any
	 * sub-panel; dispatchKeyEvent reads it to route Back and Menu.
	 */
	private OptionsState optionsState = OptionsState.NO_OPTIONS;
	private AudioManager audioManager;
	static boolean surfacePending = true;
	Vibrator vibrator;
	/**
	 * Set by setExitMessage and cleared by onStop after it starts the chooser.
	 */
	boolean exitRequested;
	/**
	 * When true, onPause skips the save and onStop blanks the stored game path, so the next start
	 * does not ask native code to load a saved state.
	 */
	boolean quitGame;
	boolean discStarted;
	Preferences settings;

	/**
	 * Instance field initializers run before this body, so these assignments restate or override
	 * them; the handler must be created here, on the thread that builds the activity, because it
	 * binds to that thread's looper.
	 */
	public SDLActivity() {
		this.displayMode = 1;
		this.inOptionsMenu = false;
		this.buttonLocations = null;
		this.previousPressed = new int[23];
		this.currentPressed = new int[23];
		this.touchInDisc = false;
		this.shiftPressed = 0;
		this.altPressed = 0;
		this.currentPlayer = 0;
		this.exitMessage = "";
		this.startedFromChooser = false;
		this.exitRequested = false;
		this.quitGame = false;
		this.optionsState = OptionsState.NO_OPTIONS;
		this.useOverlays = true;
		this.savedUseOverlays = true;
		this.audioRateMode = 0;
		this.savedAudioRateMode = 0;
		this.bufferMultiplier = 1;
		this.savedBufferMultiplier = 1;
		this.transparentButtons = false;
		// postMessage feeds this handler, whose messages are processed by a TitleMessageHandler
		// holding this activity.
		this.handler = new Handler(new TitleMessageHandler(this));
	}

	/**
	 * Set just before the About dialog is shown; aboutPage restarts at 0 for each new dialog.
	 */
	static boolean dialogShowing = false;
	static int aboutPage = 0;

	static {
		// Runs once when the class initializes, before any native method of this class can be
		// called; SDL is loaded before main.
		System.loadLibrary("SDL");
		System.loadLibrary("main");
		titleMessage = 1;
	}

	/**
	 * Whitespace counts as content, so " " is not empty.
	 */
	public static boolean isEmpty(final String cs) {
		return cs == null || cs.equals("");
	}

	final void vibrateOnTouch() {
		// The coordinates come from the native side's last event. For example, a hold that stays
		// at (100, 40) buzzes on the frame where previousPressed[22] is still 0 and is silent on
		// later frames at that spot, while sliding to (101, 40) buzzes again.
		final int curTouchX = this.getLastEventValueX();
		final int curTouchY = this.getLastEventValueY();
		// Buzzes when the disc slot (index 22) is held and the touch has moved. It also buzzes on
		// the first frame of a hold at the same spot, while previousPressed[22] is still 0. The
		// position is stored on every call, even when vibration is off.
		if (((this.lastTouchX != curTouchX || this.lastTouchY != curTouchY) && this.currentPressed[22] == 1)
				|| (this.lastTouchX == curTouchX && this.lastTouchY == curTouchY && this.currentPressed[22] == 1 && this.previousPressed[22] == 0)) {
			if (this.discVibration) {
				this.vibrator.vibrate(50L);
			}
		}
		this.lastTouchX = curTouchX;
		this.lastTouchY = curTouchY;
	}

	/**
	 * The loop visits 23 indices but only acts on slots 0 to 15, sending state -1 to each; the
	 * disc gets its own reset through setSdlDiscState(0, 0, -1). togglePause calls this when
	 * resuming.
	 */
	private void resetButtons() {
		for (int i = 0; i < 23; ++i) {
			if (i <= 15) {
				this.setSdlButtonState(i, -1);
			}
		}
		this.setSdlDiscState(0, 0, -1);
	}

	private void updatePauseButton() {
		final Button curButton = (Button) this
				.findViewById(R.id.buttonPause);
		// findViewById returns null when the current layout has no pause button, so the image is
		// only swapped when it exists.
		if (curButton != null) {
			if (pausedState == PAUSED_YES) {
				curButton
						.setBackgroundResource(R.drawable.resumex);
			} else {
				curButton.setBackgroundResource(R.drawable.pausex);
			}
		}
	}

	/**
	 * Only a fragment shown with true changes optionsState, so the panel shown decides the final
	 * state; showing the control fragment also restores the pause state saved in lastMenuState.
	 */
	final void showMainPanel() {
		this.showControlFragment(true);
		this.showOptionsFragment(false);
		this.showVibrationFragment(false);
		this.showAudioFragment(false);
		this.showLayoutFragment(false);
	}

	final void showOptionsPanel() {
		// Listeners are attached before the panel is shown; setOnClickListener replaces the
		// previous listener, so calling this each time does not stack handlers.
		this.initMenuButtons();
		this.showControlFragment(false);
		this.showOptionsFragment(true);
		this.showVibrationFragment(false);
		this.showAudioFragment(false);
		this.showLayoutFragment(false);
	}

	final void showVibrationPanel() {
		this.initVibrationMenu();
		this.showControlFragment(false);
		this.showOptionsFragment(false);
		this.showVibrationFragment(true);
		this.showAudioFragment(false);
		this.showLayoutFragment(false);
	}

	final void showAudioPanel() {
		this.initAudioMenu();
		this.showControlFragment(false);
		this.showOptionsFragment(false);
		this.showVibrationFragment(false);
		this.showAudioFragment(true);
		this.showLayoutFragment(false);
	}

	final void showLayoutPanel() {
		this.initLayoutMenu();
		this.showControlFragment(false);
		this.showOptionsFragment(false);
		this.showVibrationFragment(false);
		this.showAudioFragment(false);
		this.showLayoutFragment(true);
	}

	private Bitmap loadBitmap(final URL url) throws IOException {
		// If decodeStream cannot decode the data it returns null, and loadOverlays then throws
		// inside its try block, logs and keeps the default backgrounds.
		final InputStream is = (InputStream) url.getContent();
		final Bitmap bitmap = BitmapFactory
				.decodeStream(new SkipFullyInputStream(is));
		is.close();
		return bitmap;
	}

	/**
	 * The argument is the state pausedState must not differ from for a flip to happen:
	 * togglePause(PAUSED_NO) pauses a running game and does nothing to a paused one. With the game
	 * running, opening the menu sets lastMenuState to 1 and togglePause(0) pauses; closing calls
	 * togglePause(1), which resumes. With the game already paused, lastMenuState is 0, so both
	 * calls leave it paused. Values other than 0 or 1 always flip.
	 */
	void togglePause(final int newState, final boolean doToast) {
		boolean doToggle = true;
		switch (newState) {
		case PAUSED_NO: {
			if (pausedState == PAUSED_YES) {
				doToggle = false;
				break;
			}
			break;
		}
		case PAUSED_YES: {
			if (pausedState == PAUSED_NO) {
				doToggle = false;
				break;
			}
			break;
		}
		}
		if (doToggle) {
			// Muting happens before the flip and unmuting after the button reset, so sound is
			// silenced for as long as pausedState reads 1.
			if (pausedState == PAUSED_NO) {
				nativeChangeVolume(0);
			}
			// new Handler() binds to the calling thread's looper, so togglePause must run on a
			// thread that has one; a ButtonTapRunnable is posted 200 ms after each flip.
			new Handler().postDelayed(new ButtonTapRunnable(this), 200L);
			pausedState = (1 - pausedState);
			if (pausedState == PAUSED_NO) {
				this.resetButtons();
				nativeChangeVolume(1);
			}
		}
		if (pausedState == PAUSED_YES && doToast) {
			Dlg.toast(SDLActivity.instance, "jzintv4droid is paused...",
					Toast.LENGTH_SHORT);
		}
		// Only the paths that ask for a toast refresh the pause button image; the menu paths pass
		// false, so onResume refreshes it later.
		if (doToast) {
			this.updatePauseButton();
		}
	}

	public static void showAboutDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		// Only the running emulator activity counts as paused here; the flag is handed to the OK
		// and Back-key listeners.
		final boolean isPaused = activity == SDLActivity.instance;
		SDLActivity.aboutPage = 0;
		dialog.setContentView(R.layout.jzintv4droid);
		dialog.setTitle(R.string.jzintv4droid103title);
		final TextView jzintv4droidText = (TextView) dialog
				.findViewById(R.id.jzintv4droidtext);
		jzintv4droidText.setText(R.string.jzintv4droid103desc);
		jzintv4droidText.setMovementMethod(new ScrollingMovementMethod());
		final TextView jzintv4droidAuthor = (TextView) dialog
				.findViewById(R.id.jzintv4droidauthor);
		jzintv4droidAuthor.setText(R.string.jzintv4droid100author);
		final ImageView jzintv4droidImage = (ImageView) dialog
				.findViewById(R.id.jzintv4droidimage);
		jzintv4droidImage
				.setImageResource(R.drawable.jzintv4droid);
		final Button ok = (Button) dialog.findViewById(R.id.dialogOkButton);
		ok.setOnClickListener(new DialogCancelListener(dialog, isPaused));
		final Button nextButton = (Button) dialog
				.findViewById(R.id.dialogNextButton);
		nextButton.setText(">");
		// The dialog opens on page 0 with the forward button disabled; the two page listeners
		// share the buttons and text view to move between pages.
		nextButton.setEnabled(false);
		final Button prevButton = (Button) dialog
				.findViewById(R.id.dialogPrevButton);
		prevButton.setText("<");
		prevButton.setOnClickListener(new AboutPreviousPageListener(prevButton,
				nextButton, dialog, jzintv4droidText));
		nextButton.setOnClickListener(new AboutNextPageListener(prevButton,
				nextButton, dialog, jzintv4droidText));
		dialog.setOnKeyListener(new BackKeyDismissListener(isPaused));
		SDLActivity.dialogShowing = true;
		dialog.show();
	}

	// Presses the first key now and the other two after short delays
	private void sendKeySequence(final Vector keyCodes, final int shiftPressed,
			final int altPressed) {
		// keyCodes must hold at least three Integer elements. The shift and alt values arrive as
		// arguments, so the caller can clear its own flags right after this returns while the
		// delayed runnables still see the values of this press.
		final int mod1Key = (Integer) keyCodes.get(0);
		final int mod2Key = (Integer) keyCodes.get(1);
		final int actualKey = (Integer) keyCodes.get(2);
		this.setSdlKeyboardState(mod1Key, 1, 0, 0);
		// Each new Handler binds to the calling thread's looper. The steps are 50 ms apart, so a
		// second sequence started within 150 ms interleaves its steps with the first one.
		new Handler().postDelayed(new KeyStateReleaseRunnable(this, mod1Key,
				mod2Key, shiftPressed, altPressed), 50L);
		new Handler().postDelayed(new KeyStatePressRunnable(this, mod2Key,
				shiftPressed, altPressed, actualKey), 100L);
		new Handler().postDelayed(new KeyStateClearRunnable(this, actualKey),
				150L);
	}

	public static boolean initEgl(final int majorVersion, final int minorVersion) {
		// The first call sets up the display and config; a non-null eglDisplay means setup is
		// done, and later calls only build a new surface.
		if (SDLActivity.eglDisplay == null) {
			try {
				final EGL10 egl = (EGL10) EGLContext.getEGL();
				final EGLDisplay dpy = egl
						.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
				final int[] version = new int[2];
				egl.eglInitialize(dpy, version);
				// EGL_RENDERABLE_TYPE: ES2 bit (4), ES1 bit (1) or none
				final int[] configSpec = { 12352,
						(majorVersion == 2) ? 4
								: ((majorVersion == 1) ? 1 : 0), EGL10.EGL_NONE };
				final EGLConfig[] configs = new EGLConfig[1];
				final int[] numConfig = new int[1];
				// Asks for a single matching config and keeps the first one. Only this no-config
				// case returns false; an exception is logged and the method still returns true,
				// and the result of createSurface is not checked on either path.
				if (!egl.eglChooseConfig(dpy, configSpec, configs, 1, numConfig)
						|| numConfig[0] == 0) {
					Log.e("SDL", "No EGL config available");
					return false;
				}
				SDLActivity.eglDisplay = dpy;
				SDLActivity.eglConfig = configs[0];
				// createContext passes the major version as the client version.
				SDLActivity.glMajorVersion = majorVersion;
				SDLActivity.glMinorVersion = minorVersion;
				createSurface();
			} catch (Exception e) {
				Log.v("SDL", e.toString());
				for (final StackTraceElement s : e.getStackTrace()) {
					Log.v("SDL", s.toString());
				}
			}
		} else {
			createSurface();
		}
		return true;
	}

	public static Object audioInit(final int sampleRate,
			final boolean is16Bit, final boolean isStereo,
			int desiredFrames) {
		final int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO
				: AudioFormat.CHANNEL_OUT_MONO;
		final int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
				: AudioFormat.ENCODING_PCM_8BIT;
		// Bytes per frame: 4 for 16-bit stereo, 2 for 16-bit mono or 8-bit stereo, 1 for 8-bit
		// mono.
		final int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
		Log.v("SDL", "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " "
				+ (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000.0f) + "kHz, "
				+ desiredFrames + " frames buffer");
		// Rounds the platform minimum up to whole frames. For 16-bit stereo at 22050 Hz with a
		// 4410-byte minimum, (4410 + 3) / 4 gives 1103 frames, which replaces any smaller request.
		desiredFrames = Math.max(
				desiredFrames,
				(AudioTrack.getMinBufferSize(sampleRate, channelConfig,
						audioFormat) + frameSize - 1)
						/ frameSize);
		// The track buffer is sized in bytes, frames times frame size, so 1103 frames of 16-bit
		// stereo give 4412 bytes; bufferMultiplier does not enter here.
		SDLActivity.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);
		startAudioThread();
		Log.v("SDL", "SDL audio: got "
				+ ((SDLActivity.audioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " "
				+ ((SDLActivity.audioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT)
						? "16-bit" : "8-bit")
				+ " " + (SDLActivity.audioTrack.getSampleRate() / 1000.0f) + "kHz, "
				+ desiredFrames + " frames buffer");
		// The array length counts samples across channels, times bufferMultiplier: 1103 stereo
		// frames with multiplier 2 give 4412 shorts. Reading bufferMultiplier through instance
		// requires onCreate to have run.
		if (is16Bit) {
			SDLActivity.audioBuffer = new short[SDLActivity.instance.bufferMultiplier
					* desiredFrames * (isStereo ? 2 : 1)];
		} else {
			SDLActivity.audioBuffer = new byte[SDLActivity.instance.bufferMultiplier
					* desiredFrames * (isStereo ? 2 : 1)];
		}
		return SDLActivity.audioBuffer;
	}

	public static void audioQuit() {
		// join waits for the audio thread to end without interrupting it; clearing the reference
		// lets startAudioThread make a fresh thread later.
		if (SDLActivity.audioThread != null) {
			try {
				SDLActivity.audioThread.join();
			} catch (Exception e) {
				Log.v("SDL", "Problem stopping audio thread: " + e);
			}
			SDLActivity.audioThread = null;
		}
		// Stopping and dropping the track means the write methods must not be called again until
		// audioInit builds a new one.
		if (SDLActivity.audioTrack != null) {
			SDLActivity.audioTrack.stop();
			SDLActivity.audioTrack = null;
		}
	}

	/**
	 * Loops until every byte is written: a positive result advances the offset, for example two
	 * writes of 2048 for a 4096-byte buffer. A zero result sleeps 1 ms and retries, and a negative
	 * result logs and leaves the rest unwritten.
	 */
	public static void audioWriteByteBuffer(final byte[] buffer) {
		int i = 0;
		while (i < buffer.length) {
			final int result = SDLActivity.audioTrack.write(buffer, i,
					buffer.length - i);
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException ex) {
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(short)");
				break;
			}
		}
	}

	/**
	 * Same loop as the byte version, with offsets and counts in shorts rather than bytes.
	 */
	public static void audioWriteShortBuffer(final short[] buffer) {
		int i = 0;
		while (i < buffer.length) {
			final int result = SDLActivity.audioTrack.write(buffer, i,
					buffer.length - i);
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException ex) {
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(short)");
				break;
			}
		}
	}

	// Uses a .jpg or .png next to the ROM as keypad overlay
	final void loadOverlays(final String gamePath) {
		// Swaps the last three characters of the path, so "game.rom" looks for "game.jpg" and then
		// "game.png". The path must be at least three characters long, because substring runs
		// before the try block and would throw.
		File image1file = new File(gamePath.substring(0,
				gamePath.length() - 3).concat("jpg"));
		if (!image1file.exists()) {
			image1file = new File(gamePath.substring(0,
					gamePath.length() - 3).concat("png"));
		}
		if (image1file.exists()) {
			final LinearLayout panel = (LinearLayout) this
					.findViewById(R.id.keypadPanel);
			final LinearLayout sideButtonsPanel = (LinearLayout) this
					.findViewById(R.id.sideButtonsPanel);
			try {
				final Bitmap image1 = this.loadBitmap(image1file.toURL());
				// Crop the margins of the overlay image
				final int cutLeft = image1.getWidth() / 15;
				final int cutRight = image1.getWidth() / 18;
				final int cutTop = image1.getHeight() / 4;
				final int cutBottom = image1.getHeight() / 25;
				final Bitmap keypadOnly = Bitmap.createBitmap(image1, cutLeft,
						0, image1.getWidth() - (cutLeft + cutRight), cutTop);
				final Bitmap newSideButtons = Bitmap.createBitmap(
						keypadOnly.getWidth(), keypadOnly.getHeight(),
						Bitmap.Config.ARGB_8888);
				// The top band is redrawn onto an empty ARGB bitmap through a paint with alpha 50
				// or 128, so the side panel background is partly see-through.
				final Canvas canvasbg2 = new Canvas(newSideButtons);
				final Paint pt2 = new Paint();
				if (this.transparentButtons) {
					pt2.setAlpha(50);
				} else {
					pt2.setAlpha(128);
				}
				canvasbg2.drawBitmap(keypadOnly, 0.0f, 0.0f, pt2);
				final Drawable sidePanelBackground = new BitmapDrawable(
						this.getResources(), newSideButtons);
				sideButtonsPanel.setBackgroundDrawable(sidePanelBackground);
				final Bitmap keypadOnly2 = Bitmap.createBitmap(image1, cutLeft,
						cutTop, image1.getWidth() - (cutLeft + cutRight),
						image1.getHeight() - (cutTop + cutBottom));
				final Drawable dr = new BitmapDrawable(
						this.getResources(), keypadOnly2);
				panel.setBackgroundDrawable(dr);
				AlphaAnimation ala;
				if (this.transparentButtons) {
					ala = new AlphaAnimation(0.2f, 0.2f);
				} else {
					ala = new AlphaAnimation(1.0f, 1.0f);
				}
				// A zero-length animation with fill-after holds the panel at alpha 0.2 or 1.0
				// until another animation replaces it.
				ala.setDuration(0L);
				ala.setFillAfter(true);
				panel.startAnimation(ala);
				Button b = this.button1;
				// Slots 0 to 15 follow the order of the buttons list. The case for each index
				// replaces b, so the initial button1 value and the default branch only matter for
				// indices outside that range. With large side buttons, slot 14 maps to
				// buttonSideLeftUp, so the right-up button is left alone.
				for (int i = 0; i <= 15; ++i) {
					switch (i) {
					case 12: {
						b = this.buttonSideLeftUp;
						break;
					}
					case 13: {
						b = this.buttonSideLeftDown;
						break;
					}
					case 14: {
						if (this.largeSideButtons) {
							b = this.buttonSideLeftUp;
							break;
						}
						b = this.buttonSideRightUp;
						break;
					}
					case 15: {
						b = this.buttonSideRightDown;
						break;
					}
					case 0: {
						b = this.button1;
						break;
					}
					case 1: {
						b = this.button2;
						break;
					}
					case 2: {
						b = this.button3;
						break;
					}
					case 3: {
						b = this.button4;
						break;
					}
					case 4: {
						b = this.button5;
						break;
					}
					case 5: {
						b = this.button6;
						break;
					}
					case 6: {
						b = this.button7;
						break;
					}
					case 7: {
						b = this.button8;
						break;
					}
					case 8: {
						b = this.button9;
						break;
					}
					case 9: {
						b = this.buttonClear;
						break;
					}
					case 10: {
						b = this.button0;
						break;
					}
					case 11: {
						b = this.buttonEnter;
						break;
					}
					default: {
						break;
					}
					}
					// Keypad slots 0 to 11 get a transparent background so the overlay behind them
					// shows; side slots 12 to 15 get the sidex drawable rendered at its own size
					// and copied at alpha 128.
					if (i <= 11) {
						b.setBackgroundColor(0);
					} else if (i >= 12 && i <= 15) {
						final Drawable sideButtonImage = this.getResources()
								.getDrawable(R.drawable.sidex);
						final Bitmap newSideButton = Bitmap.createBitmap(
								sideButtonImage.getIntrinsicWidth(),
								sideButtonImage.getIntrinsicHeight(),
								Bitmap.Config.ARGB_8888);
						final Canvas canvasbg3 = new Canvas(newSideButton);
						sideButtonImage.setBounds(0, 0,
								canvasbg3.getWidth(),
								canvasbg3.getHeight());
						sideButtonImage.draw(canvasbg3);
						final Bitmap newSideButton2 = Bitmap.createBitmap(
								newSideButton.getWidth(),
								newSideButton.getHeight(),
								Bitmap.Config.ARGB_8888);
						final Canvas canvasbg4 = new Canvas(newSideButton2);
						final Paint pt3 = new Paint();
						pt3.setAlpha(128);
						canvasbg4
								.drawBitmap(newSideButton, 0.0f, 0.0f, pt3);
						final Drawable sidePanelBackground2 = new BitmapDrawable(
								this.getResources(), newSideButton2);
						b.setBackgroundDrawable(sidePanelBackground2);
					}
				}
			} catch (Exception e) {
				Log.v("SDL", String.valueOf(e.getMessage()));
			}
		}
	}

	public static boolean createGLContext(final int majorVersion,
			final int minorVersion) {
		return initEgl(majorVersion, minorVersion);
	}

	private void showControlFragment(final boolean status) {
		final FragmentManager fragmentManager = this
				.getSupportFragmentManager();
		final ControlFragment fragment = (ControlFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.control_fragment);
		// Returns without change when the fragment is absent or not added.
		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (status) {
			this.optionsState = OptionsState.NO_OPTIONS;
			this.setMenuState(SDLActivity.lastMenuState);
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
		// commit schedules the transaction rather than applying it at once. A
		// LayoutRestoreRunnable is posted to the fragment's view after both show and hide, so it
		// runs later on the UI thread.
		fragmentTransaction.commit();
		fragment.getView().post(new LayoutRestoreRunnable(this));
	}

	public static int getAudioState() {
		// Returns the static globalLayoutHeight value.
		return SDLActivity.globalLayoutHeight;
	}

	void setMenuState(final int newState) {
		// Always goes through the toast and pause-button update path of togglePause.
		this.togglePause(newState, true);
	}

	private void showOptionsFragment(final boolean status) {
		final FragmentManager fragmentManager = this
				.getSupportFragmentManager();
		final OptionsFragment fragment = (OptionsFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.options_fragment);
		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (status) {
			// Shown alone by showOptionsPanel, so optionsState ends at LEVEL1 and Back returns to
			// the main panel.
			this.optionsState = OptionsState.LEVEL1;
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commit();
	}

	public static native void exitSave();

	private void showVibrationFragment(final boolean status) {
		final FragmentManager fragmentManager = this
				.getSupportFragmentManager();
		final OptionsVibrationFragment fragment = (OptionsVibrationFragment) this
				.getSupportFragmentManager().findFragmentById(R.id.options_vibration_fragment);
		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (status) {
			// Each sub-panel sets LEVEL2 when shown, so Back from any of them leads to the options
			// list.
			this.optionsState = OptionsState.LEVEL2;
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commit();
	}

	public static void flipBuffers() {
		flipEgl();
	}

	private void showAudioFragment(final boolean status) {
		final FragmentManager fragmentManager = this
				.getSupportFragmentManager();
		final OptionsAudioFragment fragment = (OptionsAudioFragment) this
				.getSupportFragmentManager().findFragmentById(R.id.options_audio_fragment);
		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (status) {
			this.optionsState = OptionsState.LEVEL2;
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Null until onCreate assigns instance; prepareFileChooser uses it as the intent's context.
	 */
	public static Context getContext() {
		return SDLActivity.instance;
	}

	private native int getLastEventValueX();

	private native int getLastEventValueY();

	private void showLayoutFragment(final boolean status) {
		final FragmentManager fragmentManager = this
				.getSupportFragmentManager();
		final OptionsLayoutFragment fragment = (OptionsLayoutFragment) this
				.getSupportFragmentManager().findFragmentById(R.id.options_layout_fragment);
		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (status) {
			this.optionsState = OptionsState.LEVEL2;
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commit();
	}

	public static native void load();

	public static native void nativeChangeVolume(final int p0);

	public static native void nativeInit();

	public static native void nativeKill();

	public static native void nativeQuit();

	public static native void nativeResume(int p0);

	public static native void nativeRunAudioThread();

	public static native void nativeSetDoLoadOnStartup(final int p0);

	public static native void nativeSetResolutionX(final int p0);

	public static native void onNativeAccel(final float p0, final float p1,
			final float p2);

	public static native void onNativeKeyDown(final int p0);

	public static native void onNativeKeyUp(final int p0);

	public static native void onNativeResize(final int p0, final int p1,
			final int p2);

	public static native void onNativeTouch(final int p0, final int p1,
			final int p2, final float p3, final float p4, final float p5);

	public static void startSdlThread() {
		// The first call starts the thread; while the thread exists, a later call only resumes
		// native code with the current pausedState. onStop clears the reference after joining the
		// thread.
		if (SDLActivity.sdlThread == null) {
			SDLActivity.sdlThread = new Thread(new SdlThreadRunnable(), "SDLThread");
			SDLActivity.sdlThread.start();
		}
		else
			nativeResume(SDLActivity.pausedState);
	}

	public static boolean createContext() {
		final EGL10 egl = (EGL10) EGLContext.getEGL();
		// EGL_CONTEXT_CLIENT_VERSION, version
		final int[] contextAttrs = { 12440, SDLActivity.glMajorVersion, EGL10.EGL_NONE };
		SDLActivity.eglContext = egl
				.eglCreateContext(SDLActivity.eglDisplay, SDLActivity.eglConfig,
						EGL10.EGL_NO_CONTEXT, contextAttrs);
		if (SDLActivity.eglContext == EGL10.EGL_NO_CONTEXT) {
			Log.e("SDL", "Couldn't create context");
			return false;
		}
		return true;
	}

	public static boolean createSurface() {
		// Needs the display and config stored by initEgl, so it returns false until that
		// succeeded.
		if (SDLActivity.eglDisplay == null || SDLActivity.eglConfig == null) {
			return false;
		}
		final EGL10 egl = (EGL10) EGLContext.getEGL();
		// A context is created only when none was ever stored; an existing one is reused for each
		// new surface.
		if (SDLActivity.eglContext == null) {
			createContext();
		}
		Log.v("SDL", "Creating new EGL Surface");
		// The window surface is bound to the static gameView, which onCreate only creates when
		// started from the chooser.
		final EGLSurface surface = egl
				.eglCreateWindowSurface(SDLActivity.eglDisplay,
						SDLActivity.eglConfig, SDLActivity.gameView, null);
		if (surface == EGL10.EGL_NO_SURFACE) {
			Log.e("SDL", "Couldn't create surface");
			return false;
		}
		// If the stored context cannot be made current with the new surface, one fresh context is
		// created and tried once more; eglSurface changes only on success.
		if (!egl.eglMakeCurrent(SDLActivity.eglDisplay, surface, surface,
				SDLActivity.eglContext)) {
			Log.e("SDL", "Old EGL Context doesnt work, trying with a new one");
			createContext();
			if (!egl.eglMakeCurrent(SDLActivity.eglDisplay, surface,
					surface, SDLActivity.eglContext)) {
				Log.e("SDL", "Failed making EGL Context current");
				return false;
			}
		}
		SDLActivity.eglSurface = surface;
		return true;
	}

	public static void flipEgl() {
		try {
			final EGL10 egl = (EGL10) EGLContext.getEGL();
			// Waits for native and GL rendering to finish before the swap; any exception is logged
			// and the frame is dropped without error to the caller.
			egl.eglWaitNative(EGL10.EGL_CORE_NATIVE_ENGINE, null);
			egl.eglWaitGL();
			egl.eglSwapBuffers(SDLActivity.eglDisplay, SDLActivity.eglSurface);
		} catch (Exception e) {
			Log.v("SDL", "flipEGL(): " + e);
			for (final StackTraceElement s : e.getStackTrace()) {
				Log.v("SDL", s.toString());
			}
		}
	}

	public static native void save();

	public static void setActivityTitle(final String title) {
		// Sending goes through the handler, so this may be called from any thread while the title
		// work runs on the thread whose looper the handler uses; instance must be set.
		SDLActivity.instance.postMessage(titleMessage, title);
	}

	private native void setRate(final String p0);

	private native void setRomName(final String p0);

	private native void setRomPath(final String p0);

	final native void setSdlButtonState(final int p0, final int p1);

	final native void setSdlDiscState(final int p0, final int p1, final int p2);

	final native void setSdlKeyboardState(final int p0, final int p1,
			final int p2, final int p3);

	public static void startAudioThread() {
		(SDLActivity.audioThread = new Thread(new AudioThreadRunnable()))
				.setPriority(Thread.MAX_PRIORITY);
		SDLActivity.audioThread.start();
	}

	/**
	 * Compares with equals, which for views is identity, and returns the first match. With large
	 * side buttons, buttonSideLeftUp sits in slots 12 and 14, so it always reports 12. Returns -1
	 * when the button is not listed or the list is empty.
	 */
	protected int indexOfButton(final Button button) {
		for (int i = 0; i < this.buttons.size(); ++i) {
			if (((Button) this.buttons.get(i)).equals(button)) {
				return i;
			}
		}
		return -1;
	}

	void postMessage(final int message, final Object params) {
		// arg1 carries the message type and obj the payload, such as the title string from
		// setActivityTitle.
		final Message msg = this.handler.obtainMessage();
		msg.arg1 = message;
		msg.obj = params;
		this.handler.sendMessage(msg);
	}

	Vector buttonLocations = null;
	/**
	 * 23 slots in the same order as buttons, with slot 22 read as the disc; initButtons zeroes
	 * previousPressed but not currentPressed.
	 */
	int[] previousPressed = new int[23];
	int[] currentPressed = new int[23];
	boolean touchInDisc = false;
	/**
	 * Latched to 1 when Shift or Alt goes down, then consumed and cleared by the next character
	 * key release.
	 */
	private int shiftPressed = 0;
	private int altPressed = 0;
	/**
	 * Chooses the third code of a key sequence: 97 when this is 0 and 98 for any other value.
	 */
	int currentPlayer = 0;
	/**
	 * Handed to the file chooser as the "message" extra when onStop runs after setExitMessage.
	 */
	private String exitMessage;
	/**
	 * Read from the "appStartByFc" intent extra; gates view setup in onCreate and all work in
	 * onPause, onResume and onStop.
	 */
	private boolean startedFromChooser;
	String gamePath;
	Handler handler;

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		// Every key in the branches below reports handled, so the system never sees them; only
		// keys in the default case reach the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
			if (action == KeyEvent.ACTION_DOWN) {
				// The up events of Shift and Alt are consumed with no effect, so the latch
				// survives until a character key is released.
				this.shiftPressed = 1;
			}
		} else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
			if (action == KeyEvent.ACTION_DOWN) {
				this.altPressed = 1;
			}
		} else if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
				|| (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
				|| keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DEL
				|| keyCode == KeyEvent.KEYCODE_SPACE
				|| keyCode == KeyEvent.KEYCODE_EQUALS
				|| keyCode == KeyEvent.KEYCODE_MINUS
				|| keyCode == KeyEvent.KEYCODE_SLASH
				|| keyCode == KeyEvent.KEYCODE_APOSTROPHE
				|| keyCode == KeyEvent.KEYCODE_PLUS
				|| keyCode == KeyEvent.KEYCODE_SEMICOLON
				|| keyCode == KeyEvent.KEYCODE_POUND
				|| keyCode == KeyEvent.KEYCODE_STAR
				|| keyCode == KeyEvent.KEYCODE_PERIOD
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_AT
				|| keyCode == KeyEvent.KEYCODE_COMMA) {
			// Down events of character keys are consumed and ignored; the work happens on release.
			// For example, Shift down then A up with player 0 sends [96, 29, 97] with shift 1,
			// then both latches clear.
			if (action == KeyEvent.ACTION_UP) {
				final Vector keysPressed = new Vector();
				keysPressed.add(96);
				keysPressed.add(keyCode);
				if (this.currentPlayer == 0) {
					keysPressed.add(97);
				} else {
					keysPressed.add(98);
				}
				this.sendKeySequence(keysPressed, this.shiftPressed,
						this.altPressed);
				this.shiftPressed = 0;
				this.altPressed = 0;
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (action == KeyEvent.ACTION_UP) {
					// LEVEL1 saves preferences, warns if a restart is needed and returns to the
					// main panel; LEVEL2 steps back to the options list. With no panel up it opens
					// the system menu and, unlike the Menu key, takes no settings snapshot and
					// leaves lastMenuState as it was.
					switch (this.optionsState) {
					case LEVEL1: {
						this.optionsState = OptionsState.NO_OPTIONS;
						this.savePreferences();
						this.checkRestartNeeded();
						this.showMainPanel();
						this.setMenuState(SDLActivity.lastMenuState);
						break;
					}
					case LEVEL2: {
						this.optionsState = OptionsState.LEVEL1;
						this.showOptionsPanel();
						break;
					}
					default: {
						this.openOptionsMenu();
						break;
					}
					}
					break;
				}
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP: {
				if (action == KeyEvent.ACTION_DOWN) {
					this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				}
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				if (action == KeyEvent.ACTION_DOWN) {
					this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				}
				break;
			}
			case KeyEvent.KEYCODE_MENU: {
				if (action == KeyEvent.ACTION_UP) {
					// The snapshot and lastMenuState are taken before togglePause(PAUSED_NO)
					// pauses the game, so lastMenuState reflects the state from before the menu
					// opened.
					if (this.optionsState == OptionsState.NO_OPTIONS) {
						this.savedLargeSideButtons = this.largeSideButtons;
						this.savedInvertControls = this.invertControls;
						this.savedUseOverlays = this.useOverlays;
						this.savedBufferMultiplier = this.bufferMultiplier;
						this.savedAudioRateMode = this.audioRateMode;
						SDLActivity.lastMenuState = (SDLActivity.pausedState == PAUSED_YES)
								? PAUSED_NO : PAUSED_YES;
						this.inOptionsMenu = false;
						this.togglePause(PAUSED_NO, false);
						this.openOptionsMenu();
						break;
					}
					// With a panel open, Menu closes all panels at once and restores the saved
					// pause state, without saving preferences.
					this.optionsState = OptionsState.NO_OPTIONS;
					this.showMainPanel();
					this.setMenuState(SDLActivity.lastMenuState);
					break;
				}
				break;
			}
			default: {
				handled = super.dispatchKeyEvent(event);
				break;
			}
			}
		}
		return handled;
	}

	/**
	 * Prepared in onCreate so both the no-result path there and the exit path in onStop can launch
	 * the chooser with the same intent.
	 */
	protected void prepareFileChooser() {
		(this.fileChooserIntent = new Intent(
				getContext(), FileChooserActivity.class))
		.putExtra(FileChooserActivity.EXTRA_CONFIG_CLASS,
				FileChooserConfig.class);
	}

	protected void startButtonAnimations() {
		// Uses the same zero-length fill-after animation as loadOverlays, holding alpha at 0.2 or
		// 1.0. The right-up button is skipped with large side buttons, matching initButtons, which
		// attaches no listener to it either.
		AlphaAnimation ala;
		if (this.transparentButtons) {
			ala = new AlphaAnimation(0.2f, 0.2f);
		} else {
			ala = new AlphaAnimation(1.0f, 1.0f);
		}
		ala.setDuration(0L);
		ala.setFillAfter(true);
		this.button1.startAnimation(ala);
		this.button2.startAnimation(ala);
		this.button3.startAnimation(ala);
		this.button4.startAnimation(ala);
		this.button5.startAnimation(ala);
		this.button6.startAnimation(ala);
		this.button7.startAnimation(ala);
		this.button8.startAnimation(ala);
		this.button9.startAnimation(ala);
		this.button0.startAnimation(ala);
		this.buttonClear.startAnimation(ala);
		this.buttonEnter.startAnimation(ala);
		this.buttonSideLeftUp.startAnimation(ala);
		this.buttonSideLeftDown.startAnimation(ala);
		if (!this.largeSideButtons) {
			this.buttonSideRightUp.startAnimation(ala);
		}
		this.buttonSideRightDown.startAnimation(ala);
		this.buttonDisc.startAnimation(ala);
		this.buttonReset.startAnimation(ala);
		this.buttonPause.startAnimation(ala);
		this.buttonChangeRom.startAnimation(ala);
		this.buttonChangePlayer.startAnimation(ala);
		this.buttonExitApp.startAnimation(ala);
		this.buttonCredits.startAnimation(ala);
	}

	/**
	 * buttons must end with the disc at index 22. vibrateOnTouch reads slot 22 of the 23-slot
	 * previousPressed and currentPressed arrays as the disc.
	 */
	protected void initButtons() {
		// Every button other than the right-up one must exist in the inflated layout, because each
		// gets a listener without a null check.
		for (int i = 0; i < 23; ++i) {
			this.previousPressed[i] = 0;
		}
		this.button1 = (Button) this.findViewById(R.id.button1);
		this.button2 = (Button) this.findViewById(R.id.button2);
		this.button3 = (Button) this.findViewById(R.id.button3);
		this.button4 = (Button) this.findViewById(R.id.button4);
		this.button5 = (Button) this.findViewById(R.id.button5);
		this.button6 = (Button) this.findViewById(R.id.button6);
		this.button7 = (Button) this.findViewById(R.id.button7);
		this.button8 = (Button) this.findViewById(R.id.button8);
		this.button9 = (Button) this.findViewById(R.id.button9);
		this.buttonClear = (Button) this.findViewById(R.id.buttonClear);
		this.button0 = (Button) this.findViewById(R.id.button0);
		this.buttonEnter = (Button) this.findViewById(R.id.buttonEnter);
		this.buttonSideLeftUp = (Button) this
				.findViewById(R.id.buttonSideLeftUp);
		this.buttonSideLeftDown = (Button) this
				.findViewById(R.id.buttonSideLeftDown);
		this.buttonSideRightUp = (Button) this
				.findViewById(R.id.buttonSideRightUp);
		this.buttonSideRightDown = (Button) this
				.findViewById(R.id.buttonSideRightDown);
		this.buttonDisc = (Button) this.findViewById(R.id.buttonDisc);
		this.buttonChangeRom = (Button) this
				.findViewById(R.id.buttonChangeRom);
		this.buttonPause = (Button) this.findViewById(R.id.buttonPause);
		this.buttonReset = (Button) this.findViewById(R.id.buttonReset);
		this.buttonExitApp = (Button) this.findViewById(R.id.buttonExitApp);
		this.buttonCredits = (Button) this.findViewById(R.id.buttonCredits);
		this.buttonChangePlayer = (Button) this
				.findViewById(R.id.buttonChangePlayer);
		// One listener instance serves every button, so it tells them apart by the view it
		// receives, as indexOfButton does.
		final TouchPadListener pl = new TouchPadListener(this);
		this.button1.setOnTouchListener(pl);
		this.button2.setOnTouchListener(pl);
		this.button3.setOnTouchListener(pl);
		this.button4.setOnTouchListener(pl);
		this.button5.setOnTouchListener(pl);
		this.button6.setOnTouchListener(pl);
		this.button7.setOnTouchListener(pl);
		this.button8.setOnTouchListener(pl);
		this.button9.setOnTouchListener(pl);
		this.button0.setOnTouchListener(pl);
		this.buttonClear.setOnTouchListener(pl);
		this.buttonEnter.setOnTouchListener(pl);
		this.buttonSideLeftUp.setOnTouchListener(pl);
		this.buttonSideLeftDown
				.setOnTouchListener(pl);
		if (!this.largeSideButtons) {
			this.buttonSideRightUp
					.setOnTouchListener(pl);
		}
		this.buttonSideRightDown
				.setOnTouchListener(pl);
		this.buttonDisc.setOnTouchListener(pl);
		this.buttonPause.setOnTouchListener(pl);
		this.buttonReset.setOnTouchListener(pl);
		this.buttonChangeRom.setOnTouchListener(pl);
		this.buttonChangePlayer.setOnTouchListener(pl);
		this.buttonExitApp.setOnTouchListener(pl);
		this.buttonCredits.setOnTouchListener(pl);
		(this.buttons = new Vector()).add(this.button1);
		this.buttons.add(this.button2);
		this.buttons.add(this.button3);
		this.buttons.add(this.button4);
		this.buttons.add(this.button5);
		this.buttons.add(this.button6);
		this.buttons.add(this.button7);
		this.buttons.add(this.button8);
		this.buttons.add(this.button9);
		this.buttons.add(this.buttonClear);
		this.buttons.add(this.button0);
		this.buttons.add(this.buttonEnter);
		this.buttons.add(this.buttonSideLeftUp);
		this.buttons.add(this.buttonSideLeftDown);
		// Slot order is keypad 0 to 11, side buttons 12 to 15, then change ROM 16, pause 17, reset
		// 18, change player 19, exit 20, credits 21 and disc 22. With large side buttons, slot 14
		// repeats buttonSideLeftUp, which keeps the count at 23.
		if (!this.largeSideButtons) {
			this.buttons.add(this.buttonSideRightUp);
		} else {
			this.buttons.add(this.buttonSideLeftUp);
		}
		this.buttons.add(this.buttonSideRightDown);
		this.buttons.add(this.buttonChangeRom);
		this.buttons.add(this.buttonPause);
		this.buttons.add(this.buttonReset);
		this.buttons.add(this.buttonChangePlayer);
		this.buttons.add(this.buttonExitApp);
		this.buttons.add(this.buttonCredits);
		this.buttons.add(this.buttonDisc);
	}

	protected void initMenuButtons() {
		((Button) this.findViewById(R.id.buttonVibration))
		.setOnClickListener(new VibrationPanelClickListener(
				this));
		((Button) this.findViewById(R.id.buttonAudio))
		.setOnClickListener(new AudioPanelClickListener(
				this));
		((Button) this.findViewById(R.id.buttonLayout))
		.setOnClickListener(new LayoutPanelClickListener(
				this));
		((Button) this.findViewById(R.id.buttonReturn))
		.setOnClickListener(
				new OptionsReturnClickListener(this));
	}

	protected void initVibrationMenu() {
		((Button) this.findViewById(R.id.back1))
		.setOnClickListener(new VibrationBackClickListener(
				this));
		final Button vibrationDiscButton = (Button) this
				.findViewById(R.id.discVibrationButton);
		final CheckBox discVibrationChecked = (CheckBox) this
				.findViewById(R.id.discVibrationCheckBox);
		// Each checkbox is set from the field before its listeners are attached, and both the row
		// button and the box get a listener so either one can change the setting.
		discVibrationChecked.setChecked(this.discVibration);
		vibrationDiscButton.setOnClickListener(
				new DiscVibrationButtonListener(
						this, discVibrationChecked));
		final Button vibrationButtonsButton = (Button) this
				.findViewById(R.id.buttonsVibrationButton);
		final CheckBox buttonsVibrationChecked = (CheckBox) this
				.findViewById(R.id.buttonsVibrationCheckBox);
		buttonsVibrationChecked.setChecked(this.buttonsVibration);
		vibrationButtonsButton.setOnClickListener(
				new ButtonsVibrationButtonListener(
						this, buttonsVibrationChecked));
		((Button) this.findViewById(R.id.buttonVibrationDefault))
		.setOnClickListener(new VibrationDefaultClickListener(
				this, buttonsVibrationChecked, discVibrationChecked));
		discVibrationChecked
		.setOnClickListener(new DiscVibrationCheckListener(
				this, discVibrationChecked));
		buttonsVibrationChecked
		.setOnClickListener(new ButtonsVibrationCheckListener(
				this, buttonsVibrationChecked));
	}

	protected void initLayoutMenu() {
		((Button) this.findViewById(R.id.back3))
		.setOnClickListener(new LayoutBackClickListener(
				this));
		final Button largeSideButtonsButton = (Button) this
				.findViewById(R.id.largeSideButtonsButton);
		final CheckBox largeSideButtonsChecked = (CheckBox) this
				.findViewById(R.id.largeSideButtonsCheckBox);
		// Checkboxes are synced from the fields first; the defaults button receives all four boxes
		// so it can reset them in one click.
		largeSideButtonsChecked.setChecked(this.largeSideButtons);
		largeSideButtonsButton.setOnClickListener(
				new LargeSideButtonsButtonListener(
						this, largeSideButtonsChecked));
		largeSideButtonsChecked
		.setOnClickListener(new LargeButtonsCheckListener(
				this, largeSideButtonsChecked));
		final Button invertControlsButton = (Button) this
				.findViewById(R.id.invertControlsButton);
		final CheckBox invertControlsChecked = (CheckBox) this
				.findViewById(R.id.invertControlsCheckBox);
		invertControlsChecked.setChecked(this.invertControls);
		invertControlsButton.setOnClickListener(
				new InvertControlsButtonListener(
						this, invertControlsChecked));
		invertControlsChecked
		.setOnClickListener(new InvertControlsCheckListener(
				this, invertControlsChecked));
		final Button useOverlaysButton = (Button) this
				.findViewById(R.id.useOverlaysButton);
		final CheckBox useOverlaysChecked = (CheckBox) this
				.findViewById(R.id.useOverlaysCheckBox);
		useOverlaysChecked.setChecked(this.useOverlays);
		useOverlaysButton.setOnClickListener(
				new UseOverlaysButtonListener(
						this, useOverlaysChecked));
		useOverlaysChecked
		.setOnClickListener(new OverlaysCheckListener(
				this, useOverlaysChecked));
		final Button transparentButtonsButton = (Button) this
				.findViewById(R.id.transparentButtonsButton);
		final CheckBox transparentButtonsChecked = (CheckBox) this
				.findViewById(R.id.transparentButtonsCheckBox);
		transparentButtonsChecked.setChecked(this.transparentButtons);
		transparentButtonsButton.setOnClickListener(
				new TransparentButtonsButtonListener(
						this, transparentButtonsChecked));
		transparentButtonsChecked
		.setOnClickListener(new TransparentButtonsCheckListener(
				this, transparentButtonsChecked));
		((Button) this.findViewById(R.id.buttonLayoutDefault))
		.setOnClickListener(
				new LayoutDefaultClickListener(
						this, largeSideButtonsChecked, useOverlaysChecked,
						transparentButtonsChecked, invertControlsChecked));
	}

	protected void initAudioMenu() {
		((Button) this.findViewById(R.id.back2))
		.setOnClickListener(
				new AudioBackClickListener(
						this));
		final SeekBar sb = (SeekBar) this.findViewById(R.id.bufferSeekBar);
		sb.setOnSeekBarChangeListener(new BufferMultiplierSeekListener(
				this));
		// Captured before the bar moves, since the listener is already attached and sees the
		// intermediate positions.
		final int bufTmp = this.bufferMultiplier;
		// Progress is the multiplier minus one, so a multiplier of 3 shows as 2. Stepping through
		// 1 and 2 first makes the listener's last callback carry the final position: for 3 the
		// second step already lands on 2, and for 1 or 2 the last step moves the bar.
		sb.setProgress(1);
		sb.setProgress(2);
		sb.setProgress(bufTmp - 1);
		final RadioButton r1 = (RadioButton) this
				.findViewById(R.id.A22050RadioButton);
		final RadioButton r2 = (RadioButton) this
				.findViewById(R.id.A44100RadioButton);
		r1.setOnClickListener(new LowRateListener(
				this));
		r2.setOnClickListener(
				new HighRateListener(this));
		// Rate mode 0 checks the 22050 button and 1 checks the 44100 button; any other value
		// checks neither.
		if (this.audioRateMode == 0) {
			r1.setChecked(true);
		}
		if (this.audioRateMode == 1) {
			r2.setChecked(true);
		}
		((Button) this.findViewById(R.id.buttonAudioDefault))
		.setOnClickListener(
				new AudioDefaultClickListener(this,
						r1, sb));
	}

	/**
	 * Copies every stored option into the fields; onCreate calls it before choosing a layout, so
	 * the layout options take effect only at creation.
	 */
	protected void loadPreferences() {
		this.buttonsVibration = this.settings.isButtonsVibration();
		this.discVibration = this.settings.isDiscVibration();
		this.largeSideButtons = this.settings.isUseLargeButtons();
		this.invertControls = this.settings.isUseReversedControls();
		this.useOverlays = this.settings.isUseOverlays();
		this.bufferMultiplier = this.settings.getBufferMultiplier();
		this.audioRateMode = this.settings.getFrequency();
		this.transparentButtons = this.settings.isUseAlpha();
	}

	/**
	 * Writes the same eight fields that loadPreferences reads; called when Back leaves the options
	 * list.
	 */
	protected void savePreferences() {
		Log.v("SDL", "Saving preferences");
		this.settings.setButtonsVibration(this.buttonsVibration);
		this.settings.setDiscVibration(this.discVibration);
		this.settings.setUseLargeButtons(this.largeSideButtons);
		this.settings.setUseReversedControls(this.invertControls);
		this.settings.setUseOverlays(this.useOverlays);
		this.settings.setBufferMultiplier(this.bufferMultiplier);
		this.settings.setFrequency(this.audioRateMode);
		this.settings.setUseAlpha(this.transparentButtons);
	}

	protected void checkRestartNeeded() {
		// Only layout and audio options are compared; vibration and transparency changes do not
		// trigger the notice.
		if (this.savedLargeSideButtons != this.largeSideButtons
				|| this.savedInvertControls != this.invertControls
				|| this.savedUseOverlays != this.useOverlays
				|| this.savedBufferMultiplier != this.bufferMultiplier
				|| this.savedAudioRateMode != this.audioRateMode) {
			Dlg.toast(SDLActivity.instance,
					"You must restart completely the game in order to use new settings",
					Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.v("SDL", "onCreate()");
		super.onCreate(savedInstanceState);
		this.audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		this.vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		this.startedFromChooser = this.getIntent().getBooleanExtra(
				"appStartByFc", false);
		// instance is set before anything else that may reach the static methods, which read it
		// for context, audio sizing and titles.
		SDLActivity.instance = this;
		this.settings = new Preferences(this);
		this.loadPreferences();
		// A stored finish flag of 1 is cleared and the activity finishes without building any
		// views.
		if (this.settings.getGoFinish() == 1) {
			this.settings.setGoFinish(0);
			this.finish();
		} else {
			final SharedPreferences pref = this.getSharedPreferences(
					"save_game", Context.MODE_PRIVATE);
			if (this.startedFromChooser) {
				// Built on the application context and kept in a static field, so it outlives this
				// activity instance.
				gameView = new GameView(this.getApplication());
				final Display display = this.getWindowManager()
						.getDefaultDisplay();
				int height = 0;
				int width = 0;
				try {
					final DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					height = metrics.heightPixels;
					width = metrics.widthPixels;
				} catch (Exception e) {
					// Falls back to the display's direct width and height if reading metrics
					// throws.
					width = display.getWidth();
					height = display.getHeight();
				}
				nativeSetResolutionX(width);
				boolean savedStateFound = false;
				// A non-empty stored game path, written by onPause, tells native code to load the
				// saved state on startup.
				if (!isEmpty(pref.getString("game_path", ""))) {
					savedStateFound = true;
					Log.v("SDL", "savedStateFound");
				}
				if (savedStateFound) {
					nativeSetDoLoadOnStartup(1);
				} else {
					nativeSetDoLoadOnStartup(0);
				}
				Log.v("SDL", "Size width:" + width + " Height:" + height);
				int selectedLayout = 0;
				// Screens at least 526 pixels tall get the full layouts, shorter ones the low
				// variants; each group has four, chosen by the large side button and invert
				// options.
				if (height >= 526) {
					if (this.largeSideButtons) {
						if (this.invertControls) {
							selectedLayout = R.layout.controls_large_buttons_rev;
						} else {
							selectedLayout = R.layout.controls_large_buttons;
						}
					} else {
						if (this.invertControls) {
							selectedLayout = R.layout.controls_rev;
						} else {
							selectedLayout = R.layout.controls;
						}
					}
				} else if (this.largeSideButtons) {
					if (this.invertControls) {
						selectedLayout = R.layout.controls_low_large_buttons_rev;
					} else {
						selectedLayout = R.layout.controls_low_large_buttons;
					}
				} else {
					if (this.invertControls) {
						selectedLayout = R.layout.controls_low_rev;
					} else {
						selectedLayout = R.layout.controls_low;
					}
				}
				// The layout choice is handed over before setContentView inflates R.layout.main.
				ControlFragment.setLayout(selectedLayout);
				this.setContentView(R.layout.main);
				this.initButtons();
				this.showMainPanel();
				this.startButtonAnimations();
			}
			this.prepareFileChooser();
			try {
				// With no chooser result, result is null and the get throws, which sends control
				// to the catch block that launches the chooser.
				final List result = (List) this.getIntent()
						.getSerializableExtra(
								FileChooserActivity.EXTRA_RESULTS);
				this.gamePath = ((LocalFile) result.get(0)).toString();
				Log.v("SDL", "Java->Loading game " + this.gamePath);
				// For "/roms/game.rom" this gives folder "/roms" and name "game.rom", and with
				// rate mode 0 the rate argument "-a22050".
				final String romPath = new File(this.gamePath).getParent();
				final String rom = new File(this.gamePath).getName();
				this.setRomPath(romPath);
				this.setRomName(rom);
				this.setRate("-a"
						+ ((this.audioRateMode == 0) ? "22050" : "44100"));
				if (this.useOverlays) {
					this.loadOverlays(this.gamePath);
				}
			} catch (Exception e) {
				boolean forceFinish = false;
				// Kills the process only when the finish flag is 1 and was stamped less than 2000
				// ms ago; otherwise the chooser opens with "firstTime" set to 1. The flag is
				// cleared on both paths.
				if (this.settings.getGoFinish() == 1) {
					final long fitime = this.settings.getFinishTime();
					final long nowtime = new Date().getTime();
					if (nowtime - fitime < 2000L) {
						forceFinish = true;
					}
				}
				this.settings.setGoFinish(0);
				if (!forceFinish) {
					this.fileChooserIntent.putExtra("firstTime", 1);
					this.startActivity(this.fileChooserIntent);
				} else {
					Log.v("SDL", "Forcing exit");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.jzintv4droid_menu, menu);
		// The framework normally calls this once, when the menu is first built, so the pause here
		// applies to that first opening only.
		this.togglePause(PAUSED_NO, false);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("SDL", "onDestroy()");
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.jzintv4droid_show_keyboard) {
			final InputMethodManager mgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(SDLActivity.gameView, 0);
		} else if (item.getItemId() == R.id.jzintv4droid_options) {
			// Marks the menu as closed by the Options item, so onOptionsMenuClosed keeps the game
			// in its menu state while the panel shows.
			this.inOptionsMenu = true;
			this.showOptionsPanel();
			final InputMethodManager mgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(
					SDLActivity.gameView.getWindowToken(), 0);
		} else if (item.getItemId() == R.id.jzintv4droid_save) {
			save();
		} else if (item.getItemId() == R.id.jzintv4droid_load) {
			load();
		}
		// Reports every item as handled, including unknown ids.
		return true;
	}

	@Override
	public void onOptionsMenuClosed(final Menu menu) {
		if (this.inOptionsMenu) {
			return;
		}
		// Hands lastMenuState back to togglePause, which resumes only if the game was running when
		// the menu opened.
		this.togglePause(SDLActivity.lastMenuState, false);
	}

	@Override
	protected void onPause() {
		Log.v("SDL", "onPause()");
		super.onPause();
		if (this.startedFromChooser) {
			// Pauses a running game before saving; a paused one stays paused.
			this.togglePause(PAUSED_NO, false);
			if (!this.quitGame && this.gamePath != null && !isEmpty(this.gamePath)) {
				Log.v("SDL", "saving game[" + this.gamePath + "]");
				// exitSave runs before game_path is stored, and commit writes the preference
				// synchronously, so the path is on disk before this method returns.
				exitSave();
				final SharedPreferences.Editor editor = this
						.getSharedPreferences("save_game", Context.MODE_PRIVATE).edit();
				editor.putString("game_path", this.gamePath);
				editor.commit();
			}
		}
	}

	@Override
	protected void onResume() {
		Log.v("SDL", "onResume()");
		super.onResume();
		if (this.startedFromChooser) {
			if (SDLActivity.pausedState == PAUSED_YES) {
				Dlg.toast(SDLActivity.instance, "jzintv4droid is paused...",
						Toast.LENGTH_SHORT);
			}
			// Passes the current pause state so native code resumes in the state the user left it
			// in.
			nativeResume(SDLActivity.pausedState);
			this.updatePauseButton();
		}
	}

	@Override
	protected void onStop() {
		Log.v("SDL", "onStop()");
		super.onStop();
		if (this.startedFromChooser) {
			if (this.quitGame) {
				// Blanking the stored path means the next onCreate asks native code not to load a
				// saved state.
				this.gamePath = "";
				final SharedPreferences.Editor editor = this
						.getSharedPreferences("save_game", Context.MODE_PRIVATE).edit();
				editor.putString("game_path", this.gamePath);
				editor.commit();
			}
			if (this.exitRequested) {
				this.fileChooserIntent.putExtra("message",
						this.exitMessage);
				this.startActivity(this.fileChooserIntent);
				// Cleared once the chooser is started, so the framework's own onStop after a
				// direct call does not start it again.
				this.exitRequested = false;
			}
			// The activity finishes on every onStop when started from the chooser, so leaving the
			// screen ends this instance.
			this.finish();
			// nativeQuit comes before the join, so the SDL thread is asked to end before this
			// waits on it, and join blocks until it does. Clearing sdlThread lets startSdlThread
			// start a new one, and a later onStop finds no engine left to quit.
			if (SDLActivity.sdlThread != null) {
				nativeQuit();
				try {
					SDLActivity.sdlThread.join();
				} catch (Exception e) {
					Log.v("SDL", "Problem stopping thread: " + e);
				}
				SDLActivity.sdlThread = null;
			}
		}
	}

	public void setExitMessage(final String message) {
		this.exitMessage = message;
		this.exitRequested = true;
		// Runs the onStop sequence at once on the calling thread, so the chooser is started, the
		// activity finishes and the SDL thread is quit and joined before this returns.
		this.onStop();
	}

	/**
	 * Set in onCreate and read by the static methods for context, audio sizing and title updates;
	 * null before the first onCreate.
	 */
	static SDLActivity instance;
	static int globalLayoutHeight;
	/**
	 * Created in onCreate when started from the chooser, and used as the native window for the EGL
	 * surface and as the target of the soft keyboard.
	 */
	static GameView gameView;
	private static Thread sdlThread;
	private static Thread audioThread;
	/**
	 * Holds the last array returned by audioInit, a short[] for 16-bit audio or a byte[]
	 * otherwise.
	 */
	private static Object audioBuffer;
	static AudioTrack audioTrack;
	private static EGLContext eglContext;
	private static EGLSurface eglSurface;
	/**
	 * Together with eglConfig, set once by initEgl; a non-null display marks EGL setup as done for
	 * later calls.
	 */
	private static EGLDisplay eglDisplay;
	private static EGLConfig eglConfig;
	private static int glMajorVersion;
	private static int glMinorVersion;
}
