/*
 * Runs once when the process starts. It copies three preference values into static fields, sets up
 * the app's private working folders, and builds one shared resource helper that other code reads
 * through static fields.
 */
package com.lannoza.audiovideoeditor;

import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.lannoza.audiovideoeditor.activity.MainActivity;

import java.io.File;

import prefs.PreferenceHelper;

import core.BaseApplication;

import resource.ResourceHelper;

import app.util.FileUtils;

public class MyApp extends BaseApplication {
	
	public static File appDir;

	public static File trimDir;

	public static ResourceHelper resourceHelper;

	public static final Class<MainActivity> mainActivityClass = MainActivity.class;


	public static String bannerAdId;
	public static String defaultKey;
	public static String interstitialAdId;

	@Override
	public void onCreate() {
		super.onCreate();

		PreferenceHelper.init(this);

		bannerAdId = PreferenceHelper.getBannerAdId();
		defaultKey = PreferenceHelper.getDefaultKey();
		interstitialAdId = PreferenceHelper.getInterstitialAdId();
		
		// appDir sits under the app's internal files directory, and trimDir is a child of it, so
		// deleting trimDir leaves appDir and its other contents in place.
		appDir = new File(getFilesDir(), ".vidaudeditor");
		trimDir = new File(appDir, "trim/");

		//Delete all trimmed uncompleted files
		if (!MultiConvertService.isServiceRunning()) {
			FileUtils.deleteDirectory(trimDir);
		}

		// If the constructor throws either exception, the error is only printed and resourceHelper
		// stays null; code that reads the static field has to cope with null.
		try {
			resourceHelper = new ResourceHelper(getResources());
		} catch (SecurityException | NoSuchMethodException e) {
			e.printStackTrace();
		}

	}
	
}
