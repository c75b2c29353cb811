/*
 * Keeps the app's settings as string pairs in one private file, jzintv4droid.ini, which the
 * constructor loads once into a Properties map. Each getter reads the in-memory map with a
 * default. If the stored text does not parse as a number, the getter empties both the map and the
 * file and returns the default. Each setter changes one key and then rewrites the whole file from
 * the map, so every key held in memory is saved again. Flags are stored as "1" or "0".
 */
package org.libsdl.jzintv4droid2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

@SuppressLint("WorldWriteableFiles")
public class Preferences {
	private final static String TAG = Preferences.class.getSimpleName();
	/**
	 * In-memory copy of the file. Getters read only this map; setters change it and then write all
	 * of it back.
	 */
	private final Properties props;
	private final Context context;

	public Preferences(Context contextLocal) {
		this.context = contextLocal;
		boolean exists = true;
		try {
			// Probes whether the file exists. A missing file makes openFileInput throw
			// FileNotFoundException, which clears exists so that an empty file is created before
			// loading.
			contextLocal.openFileInput("jzintv4droid.ini");
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
			exists = false;
		}
		props = new Properties();
		if (!exists) {
			recreateFile();
		}

		// Loading an empty file, as on first run, leaves the map empty, so every getter returns
		// its default.
		props.clear();
		try {
			final FileInputStream inStream = contextLocal
					.openFileInput("jzintv4droid.ini");
			props.load(inStream);
			inStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}

	}

	/**
	 * Opening for output in private mode truncates the file to empty; the loaded props are cleared
	 * with it, so every getter then returns its default.
	 */
	private void recreateFile() {
		props.clear();
		try {
			Log.d(TAG, "reconstruct");
			final FileOutputStream streamTemp = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);
			streamTemp.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "can't create pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "can't create pref file", e);
		}
	}

	/**
	 * Returns goFinish, 0 if absent. For example, a stored "abc" makes parseInt throw;
	 * recreateFile then wipes every key, and the retry reads the default "0", which always parses.
	 */
	public int getGoFinish() {
		int realValue;
		final String goFinish = props.getProperty("goFinish", "0");
		try {
			realValue = Integer.parseInt(goFinish);
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("goFinish", "0"));

		}
		return realValue;
	}

	/**
	 * Opening the output truncates the file before store writes the full map back. If opening
	 * fails, setProperty is never reached and the map keeps its old value. A failure inside store
	 * is only logged, after the map has already changed.
	 */
	public void setGoFinish(final int goFinish) {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("goFinish", goFinish + "");

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * True only when the stored text parses to exactly 1, and also when the key is absent; "0" or
	 * "2" give false.
	 */
	public boolean isVeryFirstTime() {
		boolean realValue;
		final String veryFirstTime = props.getProperty("veryFirstTime", "1");
		try {
			realValue = Integer.parseInt(veryFirstTime) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props
					.getProperty("veryFirstTime", "1")) == 1;
		}
		return realValue;
	}

	/**
	 * Stores 0, so later isVeryFirstTime calls return false, both on this object and after the
	 * file is reloaded.
	 */
	public void resetVeryFirstTime() {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);
			props.setProperty("veryFirstTime", 0 + "");

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Returns the stored list position, or 0 when it is absent or unparsable. The value is not
	 * range-checked, so a stored negative number comes back unchanged.
	 */
	public int getLastItemPos() {
		int realValue;
		final String lastItemPos = props.getProperty("lastItemPos", "0");
		try {
			realValue = Integer.parseInt(lastItemPos);
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props
					.getProperty("lastItemPos", "0"));
		}
		return realValue;
	}

	/**
	 * Writes the position as decimal text; for example, 12 is stored as "12" and read back by
	 * getLastItemPos.
	 */
	public void setLastItemPos(final int lastItemPos) {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("lastItemPos", lastItemPos + "");

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);

		}
	}

	/**
	 * Defaults to 0 when the key is missing. A parse failure also erases every other setting
	 * before returning 0.
	 */
	public int getFrequency() {
		int realValue;
		final String frequency = props.getProperty("frequency", "0");
		try {
			realValue = Integer.parseInt(frequency);
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("frequency", "0"));
		}
		return realValue;
	}

	/**
	 * Rewrites the file with the new frequency plus all other keys currently in the map.
	 */
	public void setFrequency(final int frequency) {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("frequency", frequency + "");

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);

		}
	}

	/**
	 * Returns null when no ROM path has been saved. There is no parsing step here, so this getter
	 * never wipes the file.
	 */
	public String getLastRomFile() {
		return props.getProperty("lastRomFile", null);
	}

	/**
	 * lastRomFile must be non-null: Properties, being a Hashtable, throws NullPointerException for
	 * a null value, and only IO exceptions are caught here.
	 */
	public void setLastRomFile(final String lastRomFile) {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("lastRomFile", lastRomFile);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to true, because an absent key reads as "1".
	 */
	public boolean isUseOverlays() {
		boolean realValue;
		final String useOverlays = props.getProperty("useOverlays", "1");
		try {
			realValue = Integer.parseInt(useOverlays) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("useOverlays", "1")) == 1;

		}
		return realValue;
	}

	/**
	 * The flag is converted to "1" or "0" before the file is opened, matching the getter's test
	 * for exactly 1.
	 */
	public void setUseOverlays(final boolean useOverlays) {
		try {
			final String outUseOverlays = useOverlays ? "1" : "0";

			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("useOverlays", outUseOverlays);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to false, because an absent key reads as "0".
	 */
	public boolean isUseAlpha() {
		boolean realValue;
		final String useAlpha = props.getProperty("useAlpha", "0");
		try {
			realValue = Integer.parseInt(useAlpha) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("useAlpha", "0")) == 1;

		}
		return realValue;
	}

	/**
	 * Same full-map rewrite as the other setters, storing the flag as "1" or "0".
	 */
	public void setUseAlpha(final boolean useAlpha) {
		try {
			final String outUseAlpha = useAlpha ? "1" : "0";

			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("useAlpha", outUseAlpha);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to true when the key is absent; an unparsable value resets every setting and then
	 * also yields true.
	 */
	public boolean isDiscVibration() {
		boolean realValue;
		final String discVibration = props.getProperty("discVibration", "1");
		try {
			realValue = Integer.parseInt(discVibration) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props
					.getProperty("discVibration", "1")) == 1;

		}
		return realValue;
	}

	/**
	 * Persists the disc flag together with all other keys currently in the map.
	 */
	public void setDiscVibration(final boolean discVibration) {
		try {
			final String outDiscVibration = discVibration ? "1" : "0";

			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("discVibration", outDiscVibration);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to true; only a value parsing to exactly 1 counts as enabled.
	 */
	public boolean isButtonsVibration() {
		boolean realValue;
		final String buttonsVibration = props.getProperty("buttonsVibration",
				"1");
		try {
			realValue = Integer.parseInt(buttonsVibration) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("buttonsVibration",
					"1")) == 1;

		}
		return realValue;
	}

	/**
	 * Stores "1" or "0" and rewrites the whole file from the map.
	 */
	public void setButtonsVibration(final boolean buttonsVibration) {
		try {
			final String outButtonsVibration = buttonsVibration ? "1" : "0";

			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("buttonsVibration", outButtonsVibration);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to false; any stored number other than 1 also reads as false.
	 */
	public boolean isUseReversedControls() {
		boolean realValue;
		final String useReversedControls = props.getProperty(
				"useReversedControls", "0");
		try {
			realValue = Integer.parseInt(useReversedControls) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty(
					"useReversedControls", "0")) == 1;

		}
		return realValue;
	}

	/**
	 * Persists the flag as "1" or "0" alongside every other in-memory key.
	 */
	public void setUseReversedControls(final boolean useReversedControls) {
		try {
			final String outUseReversedControls = useReversedControls ? "1"
					: "0";

			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("useReversedControls", outUseReversedControls);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to false when the key is absent or any number other than 1 is stored.
	 */
	public boolean isUseLargeButtons() {
		boolean realValue;
		final String useLargeButtons = props.getProperty("useLargeButtons",
				"0");
		try {
			realValue = Integer.parseInt(useLargeButtons) == 1;
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("useLargeButtons",
					"0")) == 1;

		}
		return realValue;
	}

	/**
	 * Stores the flag as "1" or "0" and rewrites the full file.
	 */
	public void setUseLargeButtons(final boolean useLargeButtons) {
		try {
			final String outUseLargeButtons = useLargeButtons ? "1" : "0";

			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("useLargeButtons", outUseLargeButtons);

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * When the key is absent, the default is the current time in epoch milliseconds, taken on each
	 * call, so two calls without a stored value can differ. Parsing with Long keeps values beyond
	 * the int range intact.
	 */
	public long getFinishTime() {
		long realValue;
		final String defDate = (new Date().getTime()) + "";
		final String finishTime = props.getProperty("finishTime", defDate);
		try {
			realValue = Long.parseLong(finishTime);
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Long.parseLong(props.getProperty("finishTime", defDate));
		}
		return realValue;
	}

	/**
	 * Stores the time as decimal text, which getFinishTime reads back with Long.parseLong.
	 */
	public void setFinishTime(final long finishTime) {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("finishTime", finishTime + "");

			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}

	/**
	 * Defaults to 1. The value is not range-checked, so a stored 0 or negative number is returned
	 * as is.
	 */
	public int getBufferMultiplier() {
		int realValue;
		final String bufferMultiplier = props.getProperty("bufferMultiplier",
				"1");
		try {
			realValue = Integer.parseInt(bufferMultiplier);
		} catch (final Exception e) {
			// file not parsed, expunging file
			recreateFile();
			realValue = Integer.parseInt(props.getProperty("bufferMultiplier",
					"1"));
		}
		return realValue;
	}

	/**
	 * Writes the multiplier as decimal text and rewrites every key in the map.
	 */
	public void setBufferMultiplier(final int mult) {
		try {
			final FileOutputStream outStream = context.openFileOutput(
					"jzintv4droid.ini", Context.MODE_PRIVATE);

			props.setProperty("bufferMultiplier", mult + "");
			props.store(outStream, "jzintv4droid");
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Can't read pref file", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read pref file", e);
		}
	}


}
