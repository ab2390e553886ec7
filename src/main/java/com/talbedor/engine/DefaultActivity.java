/*
 * Base activity for a game. On creation it checks the expansion files named by the subclass
 * against the app's OBB folder. It then relays pause, resume and stop to App's view, the sounds,
 * the MOGA controller and InAppBilling. App.isStopped and App.lastTime are the state it shares
 * with the running game.
 */
package com.talbedor.engine;

import android.app.Activity;
import android.os.Bundle;

import com.talbedor.engine.inAppBilling.InAppBilling;

import java.io.File;

/**
 * The game's activity: checks that the expansion files are delivered, and passes the activity's
 * lifecycle on to App, the sounds, the MOGA controller and the billing observer.
 */
public abstract class DefaultActivity extends Activity {

	/** An expansion file the game needs; version 0 stands for no file. */
	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * Set once in onCreate, and false when any listed file is missing or has the wrong size.
	 * Nothing here acts on it, so it is left to subclasses.
	 */
	protected boolean downloadCompleted;

	/** The expansion files to check, or null when the game has none. */
	public abstract XAPKFile[] getXAPKFilesData();

	/**
	 * Empty hook for subclasses; nothing here calls it.
	 */
	public void startGame() {
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		downloadCompleted = expansionFilesDelivered();
	}

	/**
	 * Returns false at the first listed file that is not a regular file of exactly mFileSize
	 * bytes. For example, isMain true, version 3 and package com.x must be main.3.com.x.obb in
	 * getObbDir().
	 */
	private boolean expansionFilesDelivered() {
		XAPKFile[] files = getXAPKFilesData();
		if (files == null)
			return true;
		for (XAPKFile xf : files) {
			if (xf.mFileVersion == 0)
				continue;
			// The store's expansion-file name, in the app's OBB folder.
			File file = new File(getObbDir(), (xf.mIsMain ? "main." : "patch.") + xf.mFileVersion
					+ "." + getPackageName() + ".obb");
			if (!file.isFile() || file.length() != xf.mFileSize)
				return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.isStopped = true;
		if (App.instance != null)
			App.instance.onPause();
		Sound.pauseAllSounds();
		if (App.mogaController != null)
			App.mogaController.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.isStopped = false;
		// The pause is not counted as a frame.
		App.lastTime = System.currentTimeMillis();
		if (App.instance != null)
			App.instance.onResume();
		Sound.resumeAllSounds();
		if (App.mogaController != null)
			App.mogaController.resume();
		InAppBilling.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		InAppBilling.getInstance().onStop();
	}
}
