package com.syledex.core.android.lang;

import android.app.Application;

import java.io.File;

/**
 * The application's own settings that the framework needs: where the log is written and whether
 * the server was found reachable.
 */
public class ApplicationHelper {
	private Application application;
	/**
	 * This is only written here.
	 */
	private boolean onlineMode;

	public void setApplication(Application application) {
		this.application = application;
	}

	/**
	 * The folder "log" in the application's files folder, made when missing.
	 */
	public String getLogDir() {
		// setApplication must have been called before this.
		File dir = new File(application.getFilesDir(), "log");
		// The result is ignored, so the path is returned whether or not the folder could be made.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}
}
